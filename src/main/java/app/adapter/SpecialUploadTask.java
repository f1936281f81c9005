/*
 * When run, posts specialId and websiteUrl as a JSON object to ApiUrls.SPECIAL_UPLOAD, then passes
 * the reply to ApiResponse.parse without keeping the result.
 */
package app.adapter;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

public class SpecialUploadTask implements Runnable {
	public final String specialId, websiteUrl;

	public SpecialUploadTask(QaListAdapter adapter, String specialId,
			String websiteUrl) {
		this.specialId = specialId;
		this.websiteUrl = websiteUrl;
	}

	@Override
	public void run() {
		String specialId = this.specialId;
		String websiteUrl = this.websiteUrl;
		String s = "";
		// Any exception while building or posting is caught, leaving s as the empty string, which
		// is still passed to ApiResponse.parse.
		try {
			JSONObject object = new JSONObject();
			object.put("specialId", specialId);
			object.put("websiteUrl", websiteUrl);
			s = AppUtils.postJson(ApiUrls.SPECIAL_UPLOAD, object);
		} catch (Exception e) {}
		ApiResponse.parse(s);
	}
}
