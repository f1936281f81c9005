/*
 * Clickable text span that opens SimpleWebViewActivity with the privacy-policy title and URL when
 * tapped.
 */
package app.gout.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;

public final class PrivacyPolicySpan extends ClickableSpan {

    public final Context context;

    public PrivacyPolicySpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("simple_title", "隐私协议");
        intent.putExtra("simple_url", ApiUrls.PRIVACY_POLICY_URL);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so the span neither draws an underline nor applies the link colour;
        // the text keeps the paint's current colour.
        textPaint.setUnderlineText(false);
    }
}
