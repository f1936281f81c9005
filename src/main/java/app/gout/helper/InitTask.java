package app.gout.helper;

/**
 * Runnable that creates the app directories (AppUtils.createAppDirs).
 */
public final class InitTask implements Runnable {

    @Override
    public void run() {
        AppUtils.createAppDirs();
    }

}
