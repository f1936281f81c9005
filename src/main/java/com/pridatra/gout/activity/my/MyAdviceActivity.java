/*
 * Collects feedback text and an optional contact and submits them with SubmitAdviceTask on a
 * worker thread, behind a full-screen progress dialog. The task gets this activity, and the
 * outcome returns as a handler message that closes the dialog. A second button opens a mini
 * program page through AppUtils.navigateByType.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.task.account.SubmitAdviceTask;
import app.util.AppHelpers;

public class MyAdviceActivity extends BaseActivity implements OnClickListener {

    public TextView submitButton;

    public EditText adviceInput;

    /**
     * Bound to the layout's phoneInput view, though its text is sent only as a free-form contact
     * string.
     */
    public EditText contactInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_myadvice);
	TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
	setupTitleLayout(titleLayout);

	findViewById(R.id.wxButton).setOnClickListener(this);

	submitButton = (TextView) findViewById(R.id.submitButton);
	submitButton.setOnClickListener(this);

	adviceInput = (EditText) findViewById(R.id.adviceInput);
	contactInput = (EditText) findViewById(R.id.phoneInput);
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	if (id == R.id.submitButton) {
	    // Disabled to prevent duplicate submissions; the empty-advice return and every handler
	    // message enable it again.
	    submitButton.setClickable(false);
	    String advice = AppHelpers.getTrimmedText(adviceInput);
	    String contact = AppHelpers.getTrimmedText(contactInput);
	    // Both fields are trimmed, so advice of only spaces counts as empty, while an empty
	    // contact is accepted.
	    if ("".equals(advice)) {
		showToast("请输入你的建议");
		submitButton.setClickable(true);
		return;
	    }
	    dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
	    Thread submitTask = new Thread(new SubmitAdviceTask(this, advice, contact));
	    submitTask.start();
	} else if (id == R.id.wxButton) {
	    // 跳转小程序
	    AppUtils.navigateByType(this, "", "1",
		    "YOUR_MINI_PROGRAM_ID;/pages/home/h5/index?url=https://api.sample-health.example/webPageDrainage/queryWebInfor/6");
	}
    }

    /**
     * Both outcomes dismiss the progress dialog and re-enable submit. what 0 shows the error in
     * obj; 1 confirms and closes without setting a result.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
	@Override
	public void handleMessage(final Message msg) {
	    // 对话框处理
	    dismissDialog();
	    submitButton.setClickable(true);

	    switch (msg.what) {
	    case 0:
		// 提示错误
		showToast((String) msg.obj);
		break;
	    case 1:
		// 提示信息
		showToast("提交成功");
		finish();
		break;
	    }
	}
    };
}
