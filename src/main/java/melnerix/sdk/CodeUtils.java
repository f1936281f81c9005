/*
 * Stores an app key and secret in static fields and derives MD5-based signatures from them, and
 * also tests whether the default camera can be opened. getMD5 always yields 32 lowercase hex
 * characters for non-null input, which getSign and getCheck hash again together with a timestamp.
 * getSign needs setAppKey and setAppSercet to have been called first.
 */
package melnerix.sdk;

import android.hardware.Camera;
import android.util.Log;

import e.b.a.a.StringHelper;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CodeUtils {
	public static String TAG = "ndf";
	private static String appKey;
	private static String appSercet;

	/**
	 * Filled by NDFUtils.init only when its request succeeds and parses; until then it stays null.
	 */
	public static PermissionsModle mPermissionsModle;

	public static PermissionsModle getmPermissionsModle() {
		return mPermissionsModle;
	}

	/**
	 * 设置appKey
	 * 
	 * @param appKey
	 */
	public static void setAppKey(String appKey) {
		CodeUtils.appKey = appKey;
	}

	/**
	 * 获取appKey
	 * 
	 * @return
	 */
	public static String getAppKey() {
		return appKey;
	}

	/**
	 * 设置appSercet
	 * 
	 * @param appSercet
	 */
	public static void setAppSercet(String appSercet) {
		CodeUtils.appSercet = appSercet;
	}

	/**
	 * 获取appSercet
	 * 
	 * @return
	 */
	public static String getAppSercet() {
		return appSercet;
	}

	/**
	 * 加密 MD5
	 * 
	 * @param pwd
	 * @return
	 */
	public static String getMD5(String pwd) {
		String encryptedPwd = pwd;
		if (pwd != null) {
			try {
				MessageDigest md = MessageDigest
						.getInstance("MD5");
				md.update(pwd.getBytes());
				// Signum 1 keeps the digest non-negative, but toString(16) drops leading zero
				// digits, so a digest starting with byte 0x0a gives only 31 hex characters.
				BigInteger hash = new BigInteger(1, md.digest());
				encryptedPwd = hash.toString(16);
				if (encryptedPwd.length() % 2 != 0)
					encryptedPwd = "0" + encryptedPwd;
				// The loop bound grows as zeros are prepended, so padding continues up to 32
				// characters; a digest starting 0x00 0x00 gives 28 characters and gains four
				// zeros.
				for (int i = 0; i < encryptedPwd.length(); i++)
					if (encryptedPwd.length() < 32)
						encryptedPwd = "0" + encryptedPwd;
			} catch (Exception e) {
				encryptedPwd = "";
			}
		}
		return encryptedPwd;
	}

	/**
	 * md5(md5(appKey+” : ”+SDKappSercet).substr(8,24)+” : ”+atime);
	 * 
	 * @return
	 */
	public static String getSign(long atime) {
		// Callers get null instead of a signature when either value is unset.
		if (appKey == null) {
			Log.e(TAG, "appKey不能为空");
			return null;
		}

		if (appSercet == null) {
			Log.e(TAG, "appSercet不能为空");
			return null;
		}

		String s = getMD5(appKey + ":" + appSercet); // md5
		// Keeps the middle 16 characters, indexes 8 through 23, of the 32-character hash.
		String m = s.substring(8, 24); // 8-24截取
		String ck = getMD5(m + ":" + atime);
		return ck;
	}

	/**
	 * check = md5(appKey+a22.substring(10,30)+":"+atime);
	 * 
	 * @param atime
	 * @param a22
	 * @return
	 */
	public static String getCheck(long atime, String a22) {
		// a22 must have at least 30 characters; indexes 10 through 29 are used.
		String subs = a22.substring(10, 30);
		String mSb = StringHelper.join(new StringBuilder(), appKey, subs).toString();

		return getMD5(mSb + ":" + atime);
	}

	/**
	 * 判断 相机是否能够使用
	 * 
	 * @return
	 */
	public static boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			// Any failure while opening the camera or writing back its own parameters marks it
			// unusable.
			mCamera = Camera.open();
			Camera.Parameters mParameters;
			mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}
		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed release does not change the result already decided.
				return isCanUse;
			}
		}
		return isCanUse;
	}
}
