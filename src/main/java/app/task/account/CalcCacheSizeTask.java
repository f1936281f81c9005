/*
 * Totals the file sizes under Glide's photo cache directory by walking it recursively, then stores
 * the figure as text in activity.cacheSize. Only then does it signal the handler, so the handler
 * should read cacheSize after what 2 arrives.
 */
package app.task.account;

import com.bumptech.glide.Glide;
import com.pridatra.gout.activity.my.MySetActivity;

import java.io.File;
import java.util.Locale;

/**
 * Measures the image cache in MB (one decimal) into activity.cacheSize, then posts what 2.
 */
public class CalcCacheSizeTask implements Runnable {

    public final MySetActivity activity;

    public CalcCacheSizeTask(MySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long size = sizeOf(Glide.getPhotoCacheDir(activity));
        // Bytes become MB by two float divisions by 1024, and Locale.US keeps a dot as the decimal
        // mark. For example, 3,670,016 bytes gives 3.5 and is stored as "3.5".
        activity.cacheSize = String.format(Locale.US, "%.1f", size / 1024f / 1024f);
        activity.handler.sendEmptyMessage(2);
    }

    /**
     * A null or missing path counts as 0, and so does a directory whose listFiles returns null.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
