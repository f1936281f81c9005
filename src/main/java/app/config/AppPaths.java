/*
 * Builds two fixed storage paths once, when the class loads: an app folder at the external storage
 * root and an image folder inside it.
 */
package app.config;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static final String DIR = Environment.getExternalStorageDirectory() + File.separator + "PandaGout";

    // Camera shots of meals
    public static final String imageDir = DIR + File.separator + "image";
}
