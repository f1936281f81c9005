package app.gout.helper;

import app.config.AppPaths;

/**
 * Runnable that hands the app directory path to g.t.s.m.
 */
public final class InitTask implements Runnable {

    @Override
    public void run() {
        g.t.s.m(AppPaths.DIR);
    }

}
