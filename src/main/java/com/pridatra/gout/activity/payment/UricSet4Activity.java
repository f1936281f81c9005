/*
 * Final wizard step: a web view renders HTML content from uricInfo, a text view shows the date
 * range it covers, and the next button starts a save task. Two background tasks are given this
 * activity. Messages on the handler are processed on the main thread, and each one first closes
 * the progress dialog and re-enables the button. Code 0 shows msg.obj as a toast. Code 1 opens
 * UricHome2Activity and finishes with RESULT_OK so the earlier steps close too. Code 2 fills the
 * date range and web view from uricInfo.
 */
package com.pridatra.gout.activity.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.BaseWebViewActivity;

import app.gout.helper.ShareDialogHelper;
import app.gout.model.ActivityInfo;
import app.uric.task.UricSet4MealTimeSaveTask;
import app.uric.task.UricSet4PackageLoadTask;
import app.util.AppHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UricSet4Activity extends BaseWebViewActivity implements View.OnClickListener {

    public TextView nextButton, dateText;
    /**
     * Read by case 2 of the handler, which hides the web view when it is null.
     */
    public ActivityInfo uricInfo;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissDialog();
            nextButton.setClickable(true);

            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;

                case 1:
                    gotoActivity(UricHome2Activity.class);
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 2:
                    if (null == uricInfo) {
                        webView.setVisibility(View.GONE);
                        return;
                    }

                    // days must be a decimal integer string; the range runs from today to today
                    // plus that many days, in the same pattern as the default set in onCreate.
                    int days = Integer.parseInt(uricInfo.days);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    String date0 = format.format(calendar.getTime());
                    calendar.add(Calendar.DATE, days);
                    String date1 = format.format(calendar.getTime());
                    dateText.setText(date0 + "-" + date1);

                    // Removing newlines first lets a body ending in a trailing newline still match
                    // the endsWith check below.
                    uricInfo.content = uricInfo.content.replaceAll("\n", "");
                    // strip a single enclosing paragraph tag
                    if (uricInfo.content.startsWith("<p>") && uricInfo.content.endsWith("</p>")) {
                        uricInfo.content = AppHelpers.substringFrom(uricInfo.content, -4, 3);
                    }
                    // The escaped content becomes the single-quoted argument of an insertHTML
                    // call, stored in pageTitle before loadUrl runs.
                    pageTitle = AppHelpers.appendTwo(AppHelpers.newBuilderWith("insertHTML('"), escapeJsString(uricInfo.content), "')");
                    loadUrl();
                    break;

            }
        }
    };

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            // Keeping the button unclickable until the handler runs blocks a second submission
            // while the save thread works.
            nextButton.setClickable(false);
            dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
            new Thread(new UricSet4MealTimeSaveTask(this)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uric_set4);
        setupTitleLayout((TitleLayout) findViewById(R.id.titleLayout));

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        dateText = findViewById(R.id.dateText);
        webView = (WebView) findViewById(R.id.webView);
        url = "file:///android_asset/hdinfo.html";
        initWebView();

        // The handler was created on the main thread, so nothing it does runs before onCreate
        // returns; the 30-day range below is only a default that case 2 replaces.
        new Thread(new UricSet4PackageLoadTask(this)).start();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String date0 = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, 30);
        String date1 = format.format(calendar.getTime());
        dateText.setText(date0 + "-" + date1);
    }

}
