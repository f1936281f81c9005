package app.gout.helper;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import org.json.JSONObject;

/**
 * 检测新版本任务
 */
public class UpgradeCheckTask implements Runnable {

	public final UpgradeChecker checker;

	public UpgradeCheckTask(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject();
			// 版本类型
			json.put("versionType", "1");
			//app类型
			json.put("pushKey", ApiUrls.pushKey);
			int version = AppUtils.getVersionCode(checker.activity);
			// 当前版本号(vn)
			json.put("appVersionNumber", version);

			// 拉取检测更新
			String responseText = AppUtils.postJson(ApiUrls.checkVersionUrl, json);
			ApiResponse response = ApiResponse.parse(responseText);
			if (response.success) {
				JSONObject upgradeObj = new JSONObject(response.result);
				String apkUrl = AppUtils.getJsonString(upgradeObj, "apkUrl",
						"");

				// apkUrl为空，不提供升级
				if ("".equals(apkUrl)) {
					// 0x01 and 0x02 must match MSG_NO_UPGRADE and MSG_UPGRADE in UpgradeChecker.
					// Failed responses and exceptions send nothing, so a failed check is not
					// shown as up to date.
					checker.messageHandler.sendEmptyMessage(0x01);
				} else {
					checker.messageHandler.sendMessage(checker.messageHandler
								.obtainMessage(0x02, upgradeObj));
				}
			}
		} catch (Exception e) {
		}
	}
}
