/*
 * Calls ApiClient.getShareUrl off the main thread and posts the string to the fragment's handler
 * as a what=1 message, which updates the message badge.
 */
package app.health.overview;

import app.gout.api.response.ApiClient;

public class CodeFetchRunnable implements Runnable{

	public final HomeFragment fragment;
	
	public CodeFetchRunnable(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}
	
	@Override
	public void run() {
		String qrUrl = ApiClient.getShareUrl();
		this.fragment.messageHandler.sendMessage(this.fragment.messageHandler.obtainMessage(1, qrUrl));
	}

}
