/*
 * Receives callbacks from the WeChat SDK: requests launched from WeChat open the login or home
 * screen, and responses are rebroadcast to the app as intents. handleIntent, in both onCreate and
 * onNewIntent, dispatches to onReq or onResp on this activity. onResp finishes the activity every
 * time, while onReq finishes it only after handling a show-message request.
 */
package com.pridatra.gout.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.login.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.gout.helper.AppDataUtils;

/**
 * 微信的通知
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        Intent intent = getIntent();
        api.handleIntent(intent, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already-running instance gets later intents here, and they pass through the same api.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        int type = req.getType();

        // Other request types are ignored, and the activity stays open.
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {

            if (req instanceof ShowMessageFromWX.Req) {

                // The boolean from restoreUserInfo decides between the login screen and the home
                // screen.
                boolean logged = AppDataUtils.restoreUserInfo(this);

                if (!logged) {
                    // 用户未登录去登录页面
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    WXMediaMessage wxMsg = showReq.message;
                    String msgExt = wxMsg.messageExt;
                    // Splits at the first comma only, so "article,42" gives type "article" and id
                    // "42", while "a,b,c" gives "a" and "b,c". Text with no comma gives one
                    // element and a null value gives none, so no redirect extras are added in
                    // either case.
                    String params[] = msgExt != null ? msgExt.split(",", 2) : new String[0];

                    Intent intent = new Intent(this, HomeActivity.class);
                    if (params.length == 2) {
                        intent.putExtra("redirectType", params[0]);
                        intent.putExtra("redirectId", params[1]);
                    }
                    startActivity(intent);
                }
                this.finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // The broadcast action is "panda_weixin_bind_home" when the transaction contains "home",
        // as in "bind_home_1". A null, empty or other transaction gives "panda_weixin_bind".
        String notify = "";
        String transaction = resp.transaction;

        if (transaction != null && !"".equals(transaction)) {
            if (transaction.contains("home")) {
                notify = "panda_weixin_bind_home";
            } else {
                notify = "panda_weixin_bind";
            }
        } else {
            notify = "panda_weixin_bind";
        }

        switch (resp.errCode) {
            // Denial sends wechat_cancel "2", a user cancel sends "1", and success sends the auth
            // code only when resp is a SendAuth.Resp. Other error codes broadcast nothing.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Intent deniedIntent = new Intent(notify);
                deniedIntent.putExtra("wechat_cancel", "2");
                sendBroadcast(deniedIntent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Intent cancelIntent = new Intent(notify);
                cancelIntent.putExtra("wechat_cancel", "1");
                sendBroadcast(cancelIntent);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    String code = newResp.code;
                    Intent intent = new Intent(notify);
                    intent.putExtra("wechat_code", code);
                    sendBroadcast(intent);
                }
                break;
        }
        // Finishes whatever the outcome, so this activity does not stay on screen after WeChat
        // returns.
        this.finish();
    }
}
