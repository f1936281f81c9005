/*
 * Checks two parts of the home tab: the unread-message badge and the recurring prompt to bind
 * WeChat. Which one appears depends on server data and on the stored date the prompt was last
 * shown. Messages and users are changed directly in the test server's store. WeChat's reply is
 * delivered by calling WXEntryActivity.onResp with a hand-made auth response, so no WeChat app is
 * needed.
 */
package app.health.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.gout.helper.AppUtils;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** The home tab's unread badge and its periodic prompt to bind WeChat. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * The controller is returned rather than the activity so that tests can pause and resume Home
     * to make it reload.
     */
    ActivityController<HomeActivity> open() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        HomeFragment feed = home.get().homeFragment;
        Jobs.until(() -> feed.adapter != null && feed.adapter.getCount() > 0);
        return home;
    }

    /**
     * ShadowDialog keeps every dialog shown since its last reset, including closed ones. This
     * count is therefore every bind prompt ever shown.
     */
    static long bindPrompts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_goto_bind) != null).count();
    }

    static Dialog bindPrompt() {
        // Only a prompt still showing is picked, so an old closed prompt is never clicked.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_goto_bind) != null).findFirst().get();
    }

    /**
     * Builds the reply WeChat would send after authorisation and hands it to WXEntryActivity, as
     * the SDK would.
     */
    static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.transaction = "home" + System.currentTimeMillis();
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void unreadBadgeShowsTheCountCappedAt99() throws Exception {
        JSONObject user = Jobs.signIn("13900000811");
        // Today's date as the last prompt date keeps the bind prompt from covering the badge.
        AppUtils.putPreference(context, "user_bind_wechat_date", AppUtils.getToday());
        Server server = Jobs.server();
        // 150 unread messages exceed the badge's limit, so it reads "99", not "150".
        for (int i = 0; i < 150; i++) {
            server.store.add("messages", "msgId", new JSONObject().put("kind", "1").put("useredId", user.getString("userId")).put("readStatus", "0"));
        }
        ActivityController<HomeActivity> home = open();
        View badge = home.get().homeFragment.tvMsgBadge;
        Jobs.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99", home.get().homeFragment.tvMsgBadge.getText().toString());

        // Marking every message read in the store, then pausing and resuming, makes the tab reload
        // its count and hide the badge.
        for (JSONObject message : server.store.where("messages", new JSONObject().put("useredId", user.getString("userId")))) {
            message.put("readStatus", "1");
        }
        home.pause().resume();
        Jobs.until(() -> badge.getVisibility() == View.GONE);
        // Three unread messages of another kind are counted too, and the badge shows the exact
        // number below the cap.
        for (int i = 0; i < 3; i++) {
            server.store.add("messages", "msgId", new JSONObject().put("kind", "0").put("useredId", user.getString("userId")).put("readStatus", "0"));
        }
        home.pause().resume();
        Jobs.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", home.get().homeFragment.tvMsgBadge.getText().toString());
    }

    @Test
    public void bindPromptBindsWechatThroughTheWechatAnswer() throws Exception {
        Jobs.signIn("13900000812");
        // An empty last-prompt date makes the prompt show at once; showing it records today's
        // date.
        AppUtils.putPreference(context, "user_bind_wechat_date", "");
        open();
        assertEquals(1, bindPrompts());
        assertEquals(AppUtils.getToday(), AppUtils.getPreference(context, "user_bind_wechat_date", ""));
        Dialog prompt = bindPrompt();
        prompt.findViewById(R.id.tv_goto_bind).performClick();
        assertFalse(prompt.isShowing());

        // A successful reply with a code must update the server's user (wechatCode, wxInfor "1")
        // and the user_info preference saved on the device.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-0812");
        Jobs.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject user = Jobs.server().store.find("users", "telephone", "13900000812");
        assertEquals("wx-0812", user.getString("wechatCode"));
        assertEquals("1", user.getString("wxInfor"));
        JSONObject saved = new JSONObject(AppUtils.getPreference(context, "user_info", ""));
        assertEquals(user.getString("nickname"), saved.getString("nickname"));
        assertEquals("1", saved.getString("wxInfor"));

        // once bound the server's dayTimes is 0: no more prompts
        AppUtils.putPreference(context, "user_bind_wechat_date", "");
        // Clearing the dialog record lets the count below start from zero.
        ShadowDialog.reset();
        open();
        assertEquals(0, bindPrompts());
    }

    @Test
    public void promptWaitsDayTimesDaysAndCancelledAnswersFail() throws Exception {
        Jobs.signIn("13900000813");
        // The prompt shows again only after enough days have passed: 3 days ago is too soon, 8
        // days ago is enough.
        AppUtils.putPreference(context, "user_bind_wechat_date", LocalDate.now().minusDays(3).toString());
        open();
        assertEquals(0, bindPrompts());

        AppUtils.putPreference(context, "user_bind_wechat_date", LocalDate.now().minusDays(8).toString());
        open();
        assertEquals(1, bindPrompts());
        assertEquals(AppUtils.getToday(), AppUtils.getPreference(context, "user_bind_wechat_date", ""));

        bindPrompt().findViewById(R.id.tv_goto_bind).performClick();
        // A cancelled or denied reply carries no code; each shows its own failure toast and leaves
        // the server's wxInfor at "0".
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        Jobs.until(() -> "微信授权已取消，绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        Jobs.until(() -> "微信授权已拒绝，绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Jobs.server().store.find("users", "telephone", "13900000813").getString("wxInfor"));
    }
}
