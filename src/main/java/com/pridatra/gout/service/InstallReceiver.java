/*
 * Broadcast receiver whose onReceive ignores every broadcast it receives.
 */
package com.pridatra.gout.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
