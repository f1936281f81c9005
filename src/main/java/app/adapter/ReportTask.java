package app.adapter;

/**
 * Runnable that passes the banner's url to g.t.s.f off the UI thread; the adapter argument is not
 * kept.
 */
public class ReportTask implements Runnable {
	public final String url;

	public ReportTask(BannerAdapter adapter, String url) {
		this.url = url;
	}

	@Override
	public void run() {
		g.t.s.f(url);
	}
}
