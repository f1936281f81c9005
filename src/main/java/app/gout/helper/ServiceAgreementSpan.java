/*
 * Clickable text span that opens SimpleWebViewActivity with the "服务协议" title and the
 * service-agreement URL when tapped.
 */
package app.gout.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;

public final class ServiceAgreementSpan extends ClickableSpan {

    public final Context context;

    public ServiceAgreementSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("simple_title", "服务协议");
        intent.putExtra("simple_url", ApiUrls.SERVICE_AGREEMENT_URL);

        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so neither the underline nor the link colour is applied, and the
        // text keeps the paint's current colour.
        textPaint.setUnderlineText(false);
    }
}
