package com.pridatra.gout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;
import androidx.core.content.FileProvider;
import app.config.AppPaths;
import app.gout.helper.AppDataUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import server.Server;

/** Support for the jobs' tests: the replacement server, a signed-in user, waiting for the app's background work. */
public final class Jobs {
    private Jobs() {
    }

    public static Server server() throws Exception {
        return Server.start();
    }

    /** Signs phone in on the server and stores the session as the app's login does. */
    public static JSONObject signIn(String phone) throws Exception {
        JSONObject user = server().session(phone);
        Context context = RuntimeEnvironment.getApplication();
        AppDataUtils.saveUserInfo(context, AppDataUtils.parseUserInfo(user.toString()));
        AppDataUtils.restoreUserInfo(context);
        return user;
    }

    /**
     * The device's shared storage, with all-files access: the app's AppPaths keep the directory of the first test
     * in the JVM, so it is made again and used as this test's storage; FileProvider forgets the earlier test's roots.
     */
    public static void sharedStorage() throws Exception {
        File root = new File(AppPaths.DIR).getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir(root.getPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A pull-to-refresh while the server is down: it empties adapter, and list must be told of it (else it keeps
     * the old rows' count). A fresh server is started after it.
     */
    public static void refreshFails(TwinklingRefreshLayout refresh, BaseAdapter adapter, ListView list) throws Exception {
        Server.stop();
        refresh.startRefresh();
        until(() -> adapter.getCount() == 0);
        server();
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** Runs the main looper, where the app's threads post their results, until check holds (10 s at most). */
    public static void until(BooleanSupplier check) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
