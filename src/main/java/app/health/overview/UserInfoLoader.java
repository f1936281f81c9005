/*
 * Runnable that checks the token with ApiClient.checkInviteCode. On success it copies the returned
 * headerImg and nickname into AppDataUtils.currentUser, each defaulting to empty, then sends
 * message 2 to the owning HomeFragment. On failure it sends message 0 carrying the response's
 * message text.
 */
package app.health.overview;

import app.gout.helper.AppUtils;
import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;

import org.json.JSONObject;

public class UserInfoLoader implements Runnable {
    public final HomeFragment owner;
    public final String token;

    public UserInfoLoader(HomeFragment owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiClient.checkInviteCode(token);
        if (resp.success) {
            try {
                JSONObject o = new JSONObject(resp.result);
                String img = AppUtils.getJsonString(o, "headerImg", "");
                String nick = AppUtils.getJsonString(o, "nickname", "");
                // WeChat is marked bound ("1") before the fields are read back; a JSON parse failure
                // leaves the old values and still sends message 2.
                AppDataUtils.currentUser.wxInfo = "1";
                // If currentUser is null, the first assignment above throws inside the try; the
                // exception is swallowed and message 2 is still sent.
                AppDataUtils.currentUser.headerImg = img;
                AppDataUtils.currentUser.nickname = nick;
            } catch (Exception e) {
            }
            owner.messageHandler.sendEmptyMessage(2);
        } else {
            owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(0, resp.message));
        }
    }
}
