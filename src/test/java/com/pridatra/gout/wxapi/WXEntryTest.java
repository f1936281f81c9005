/*
 * Builds WXEntryActivity and calls its onReq and onResp directly with hand-made WeChat SDK
 * objects. A message opened from WeChat must start HomeActivity, with the redirect from the
 * message's extension when there is one, or LoginActivity once the user info is cleared. Sign-in
 * answers must be passed on as broadcasts for the bind screens, and a share answer only finishes
 * the screen.
 */
package com.pridatra.gout.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pridatra.gout.Jobs;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.login.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.gout.helper.AppDataUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's calls into the app: a message opened from WeChat, and the answers to sign-in and sharing requests. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {
    Context context = RuntimeEnvironment.getApplication();

    /** The entry screen as WeChat opens it; the SDK hands it the request or answer WeChat sent. */
    WXEntryActivity entry() {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(context, WXEntryActivity.class)).setup().get();
    }

    /**
     * A request of the kind WeChat sends when a shared message is opened; ext becomes the
     * message's messageExt.
     */
    static ShowMessageFromWX.Req message(String ext) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        return req;
    }

    @Test
    public void messageFromWeChatOpensHomeWithItsRedirectOrLogin() throws Exception {
        Jobs.signIn("13900002311");
        WXEntryActivity entry = entry();
        // The extension "202,5" is split at the comma into redirectType "202" and redirectId "5".
        entry.onReq(message("202,5"));
        Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("202", home.getStringExtra("redirectType"));
        assertEquals("5", home.getStringExtra("redirectId"));
        assertTrue(entry.isFinishing());
        WXEntryActivity plain = entry();
        // A message with no extension opens home with no redirect extras.
        plain.onReq(message(null));
        Intent bare = shadowOf(plain).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), bare.getComponent().getClassName());
        assertNull(bare.getStringExtra("redirectType"));

        // After clearing the user info the same message leads to the login screen instead of home.
        AppDataUtils.clearUserInfo(context);
        WXEntryActivity signedOut = entry();
        signedOut.onReq(message("202,5"));
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    static SendAuth.Resp auth(int errCode, String transaction, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        resp.code = code;
        return resp;
    }

    @Test
    public void signInAnswersGoToTheBindScreens() {
        // The test rereads this list after each answer, so it relies on it showing broadcasts sent
        // later; the last element is the newest.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // A successful sign-in with transaction "home1700000000" goes to panda_weixin_bind_home,
        // carrying WeChat's code.
        entry().onResp(auth(BaseResp.ErrCode.ERR_OK, "home1700000000", "wx-code-1"));
        Intent bound = sent.get(sent.size() - 1);
        assertEquals("panda_weixin_bind_home", bound.getAction());
        assertEquals("wx-code-1", bound.getStringExtra("wechat_code"));

        // A cancelled sign-in with transaction "account" goes to panda_weixin_bind with
        // wechat_cancel "1"; a denied one, even with no transaction, sends wechat_cancel "2".
        entry().onResp(auth(BaseResp.ErrCode.ERR_USER_CANCEL, "account", null));
        assertEquals("panda_weixin_bind", sent.get(sent.size() - 1).getAction());
        assertEquals("1", sent.get(sent.size() - 1).getStringExtra("wechat_cancel"));
        entry().onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null, null));
        assertEquals("2", sent.get(sent.size() - 1).getStringExtra("wechat_cancel"));

        // a share's answer is not a sign-in: nothing is sent on
        int before = sent.size();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = entry();
        entry.onResp(shared);
        // The screen finishes after a share answer too.
        assertEquals(before, sent.size());
        assertTrue(entry.isFinishing());
    }
}
