/*
 * Base class for the forum tests. Before each test it points at the shared test server, creates an
 * external storage directory, runs the app's startup task and grants camera, storage and all-files
 * access. Subclasses then seed posts, comments and marks straight into the server store, query
 * collections by field, and feed picked photos to a screen as the album would return them.
 */
package com.pridatra.gout.activity.qa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pridatra.gout.Album.MyAlbum;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.activity.BaseActivity;

import app.gout.helper.InitTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.Server;

/** Support for the forum's tests: the app's folders and photo permissions, posts on the server, pictures to pick. */
public abstract class ForumJobs {
    /**
     * The Robolectric application is used for permissions, the cache directory and broadcast
     * checks in the subclasses.
     */
    Application context = RuntimeEnvironment.getApplication();
    Server server;

    @Before
    public void setUp() throws Exception {
        server = Jobs.server();
        // A fake external directory has to exist before InitTask runs, since the startup task
        // works with the app's folders.
        ShadowEnvironment.addExternalDir("sdcard");
        new InitTask().run();
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The all-files app-op is allowed for the app's own uid and package, alongside the granted
        // storage permission.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A post stored on the server as the app would have published it. */
    JSONObject post(String userId, String type, String parentId, String title) throws Exception {
        synchronized (server.store) {
            // The body wraps the title in <p> tags, which is why ForumTest expects "insertHTML('"
            // + title + "的内容')" without them.
            return server.store.add("posts", "bbsId", new JSONObject().put("userId", userId).put("bbsType", type).put("parentId", parentId)
                    .put("title", title).put("bbsContent", "<p>" + title + "的内容</p>").put("imageUrls", "").put("coverUrl", ""));
        }
    }

    /** A comment (given an id) or a mark such as a like or a follow, stored on the server. */
    JSONObject add(String collection, JSONObject item) throws Exception {
        synchronized (server.store) {
            // Only comments are given a generated "id" key; other collections pass null as the key
            // name.
            return server.store.add(collection, collection.equals("comments") ? "id" : null, item);
        }
    }

    List<JSONObject> stored(String collection, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : server.collection(collection)) {
            // optString gives "" for a missing key, so an empty value would also match items
            // without the field.
            if (value.equals(item.optString(key))) {
                found.add(item);
            }
        }
        return found;
    }

    String picture(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×40 PNG is written into the cache, replacing any earlier file of the same
            // name.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Picks photos as the album hands them back. */
    void pick(BaseActivity activity, String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(picture(name));
        }
        // Request code 102 and the path list under KEY_SELECT_PATHS are what the screen reads back
        // from the album.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MyAlbum.KEY_SELECT_PATHS, paths));
    }
}
