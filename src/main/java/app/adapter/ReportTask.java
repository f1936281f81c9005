package app.adapter;

import app.gout.helper.AppUtils;

/**
 * Runnable that passes the banner's url to AppUtils.visitUrl off the UI thread; the adapter argument is not
 * kept.
 */
public class ReportTask implements Runnable {
	public final String url;

	public ReportTask(BannerAdapter adapter, String url) {
		this.url = url;
	}

	@Override
	public void run() {
		AppUtils.visitUrl(url);
	}
}
