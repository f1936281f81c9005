/*
 * Requests the given link URL through AppUtils.visitUrl, off the main thread when run in its own
 * Thread.
 */
package app.health.overview;

import app.gout.helper.AppUtils;

public class OpenLinkRunnable implements Runnable{
	
	public final String url;
	
	public OpenLinkRunnable(HomeFragment fragment, String url) {
		this.url = url;
	}
	
	public void run() {
		AppUtils.visitUrl(url);
	}
}
