/*
 * Registers the app with a remote key-check endpoint and turns float data into JSON arrays. init
 * posts the key, the current time in seconds and a signature from CodeUtils.getSign. When the
 * response arrives, it reads four flags from data.have into a PermissionsModle and publishes it
 * through CodeUtils.mPermissionsModle. The two converters write each float row as an object
 * holding its index and its values as comma-separated text.
 */
package melnerix.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import e.h.a.a.ResponseHandler;
import e.h.a.a.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melnerix.sdk.http.NetRestClient;

public class NDFUtils {
	private static String PATH = "https://open.sdk-host.example/sdk/v2/opensdk/checkkey";

	public static void init(final Context mContext, String appKey) {

		// md5(md5(appKey+”:”+SDKappSercet).substr(8,24)+”:”+atime);
		long atime = System.currentTimeMillis() / 1000; // 当前时间戳 秒

		RequestParams mParams = new RequestParams();
		mParams.put("appkey", appKey);
		mParams.put("atime", atime + "");
		// The signature uses the key and secret stored in CodeUtils, not the appKey argument, and
		// is null if those are unset.
		mParams.put("sign", CodeUtils.getSign(atime));

		Log.e("TAG", "mParams " + mParams.toString());

		NetRestClient.post(mContext, PATH, mParams, new ResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject mObject) {
				super.onSuccess(statusCode, headers, mObject);

				try {
					JSONObject data = mObject.getJSONObject("data");
					JSONObject have = data.getJSONObject("have");


					PermissionsModle mModle = new PermissionsModle();
					// A flag value of 0 becomes true; any other number becomes false.
					mModle.setType11(have.getInt("type_11") == 0 ? true : false);
					mModle.setType14(have.getInt("type_14") == 0 ? true : false);
					mModle.setTypeOV(have.getInt("type_OV") == 0 ? true : false);
					mModle.setTypePreg(have.getInt("type_Pregnancy") == 0 ? true : false);

					// Published only after all four flags parse; a JSONException leaves the
					// earlier value, or null, in place.
					CodeUtils.mPermissionsModle = mModle;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed request only shows a toast and logs, so the permissions keep their
				// previous value.
				Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
				Log.e("NDF", responseString);
			}
		});

	}

	/**
	 * 将二维数组装换 JsonArray
	 * 
	 * @param data
	 * @return
	 */
	public static JSONArray toArray14(List<List<float[]>> data) {
		JSONArray mArray = new JSONArray();
		try {
			for (int i = 0; i < data.size(); i++) {
				JSONArray mArray1 = new JSONArray();
				for (int j1 = 0; j1 < data.get(i).size(); j1++) {
					JSONObject mObject = new JSONObject();
					List<float[]> mList = data.get(i);
					// The id is the position within the inner list and restarts at 0 for each
					// outer entry.
					mObject.put("id", j1);

					String value = Arrays.toString(mList.get(j1));
					// Strips the brackets from Arrays.toString, so {1.0f, 2.5f} becomes "1.0,
					// 2.5".
					value = value.substring(1, value.length() - 1);
					mObject.put("value", value);
					mArray1.put(mObject);
				}
				mArray.put(mArray1);
			}
			return mArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; an empty outer list returns an empty array.
		return null;
	}

	/**
	 * 将二维数组装换 JsonArray
	 * 
	 * @param data
	 * @return
	 */
	public static JSONArray toArrayOVandPREG(float[][] data) {
		JSONArray mArray = new JSONArray();
		List<float[]> mList = new ArrayList<float[]>();

		for (int i = 0; i < data.length; i++) {
			// Rows are added by reference, so the list shares arrays with data.
			mList.add(data[i]);
		}

		try {
			for (int i = 0; i < mList.size(); i++) {
				JSONObject mObject = new JSONObject();
				// The id is the row index in data.
				mObject.put("id", i);
				String value = Arrays.toString(mList.get(i));
				value = value.substring(1, value.length() - 1);
				mObject.put("value", value);
				mArray.put(mObject);
			}
			return mArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
