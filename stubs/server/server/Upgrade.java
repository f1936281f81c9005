package server;

import app.config.ApiUrls;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * The replacement server's app versions ("appVersions": {versionType, versionNumber, versionName, apkUrl,
 * updateDesc, upgradeStatus "1" optional / "2" forced}): the version check compares the app's version code with
 * the newest; a forced version between them makes the upgrade forced. The package it serves at apkUrl is the app's
 * own package as this build made it (target/resources.ap_).
 */
public class Upgrade {

    static void register(Server server) {
        server.on(ApiUrls.checkVersionUrl, r -> {
            int current = r.num("appVersionNumber", 0);
            JSONObject newest = null;
            boolean forced = false;
            for (JSONObject version : server.store.where("appVersions", new JSONObject().put("versionType", r.str("versionType")))) {
                if (version.getInt("versionNumber") > current) {
                    forced |= "2".equals(version.optString("upgradeStatus"));
                    newest = newest == null || version.getInt("versionNumber") > newest.getInt("versionNumber") ? version : newest;
                }
            }
            if (newest == null) {
                return new JSONObject().put("apkUrl", "").put("upgradeStatus", "0");
            }
            return new JSONObject().put("apkUrl", server.base + newest.getString("apkUrl")).put("versionName", newest.getString("versionName"))
                    .put("updateDesc", newest.getString("updateDesc")).put("upgradeStatus", forced ? "2" : "1");
        });
        server.on("/apk/", r -> {
            File apk = new File(System.getProperty("user.dir"), "target/resources.ap_");
            return server.store.find("appVersions", "apkUrl", r.path) != null && apk.exists()
                    ? Reply.raw("application/vnd.android.package-archive", Files.readAllBytes(apk.toPath())) : Reply.notFound();
        });
    }
}
