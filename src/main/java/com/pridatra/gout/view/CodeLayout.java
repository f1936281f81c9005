/*
 * Four-digit code entry view: an EditText receives input, and four TextViews show the entries held
 * in codeList. initView inflates b_phone_code_layout and attaches a text watcher and a key
 * listener that both receive this view. updateDigits redraws the four boxes from codeList. Once
 * the list holds exactly four entries, it writes the joined code into the listener's activity.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tag.listener.HistoryKeyListener;
import app.tag.listener.SearchHistoryWatcher;
import app.nsy.task.NsyBindLayoutListener;

import com.pridatra.gout.R;

import java.util.ArrayList;
import java.util.List;

public class CodeLayout extends RelativeLayout {

	/**
	 * Entries in input order. Only the first four are shown, and the handoff in updateDigits
	 * happens only at size exactly 4.
	 */
	public List<String> codeList = new ArrayList<String>();

	public EditText codeInput;
	public TextView digitView1;
	public TextView digitView2;
	public TextView digitView3;
	public TextView digitView4;
	public Context context;

	public OnInputListener inputListener;

	public CodeLayout(Context context) {
		super(context);
		this.context = context;
		// initView reads the context field, so the field must be assigned first.
		initView();
	}

	public static void updateDigits(CodeLayout codeLayout) {
		// Missing positions show an empty string, so fewer entries blank the trailing boxes.
		String code1 = codeLayout.codeList.size() >= 1 ? codeLayout.codeList.get(0) : "";
		String code2 = codeLayout.codeList.size() >= 2 ? codeLayout.codeList.get(1) : "";
		String code3 = codeLayout.codeList.size() >= 3 ? codeLayout.codeList.get(2) : "";
		String code4 = codeLayout.codeList.size() >= 4 ? codeLayout.codeList.get(3) : "";
		codeLayout.digitView1.setText(code1);
		codeLayout.digitView2.setText(code2);
		codeLayout.digitView3.setText(code3);
		codeLayout.digitView4.setText(code4);
		if(codeLayout.inputListener != null) {
			// 输入满四位后把验证码交给监听者
			if(codeLayout.codeList.size() == 4) {
				// The listener must be an NsyBindLayoutListener, or the cast below throws
				// ClassCastException. The joined code replaces its activity's code field.
				String phoneCode = codeLayout.getPhoneCode();
				((NsyBindLayoutListener) codeLayout.inputListener).activity.code=phoneCode;
			}
		}
	}

	public final void initView() {
		InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.b_phone_code_layout, this);
		digitView1 = (TextView)layout.findViewById(R.id.b_phone_code_input_digit1);
		digitView2 = (TextView)layout.findViewById(R.id.b_phone_code_input_digit2);
		digitView3 = (TextView)layout.findViewById(R.id.b_phone_code_input_digit3);
		digitView4 = (TextView)layout.findViewById(R.id.b_phone_code_input_digit4);
		codeInput = (EditText)layout.findViewById(R.id.b_phone_code_input);

		codeInput.addTextChangedListener(new SearchHistoryWatcher(this));
		codeInput.setOnKeyListener(new HistoryKeyListener(this));
	}

	public CodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Joins every entry in list order; for example, ["1","2","3","4"] gives "1234".
	 */
	public String getPhoneCode() {
		StringBuilder sb = new StringBuilder();
		for(String code : codeList) {
			sb.append(code);
		}
		return sb.toString();
	}

	/**
	 * updateDigits checks only that the listener is set, but still casts it to
	 * NsyBindLayoutListener.
	 */
	public void setOnInputListener(OnInputListener inputListener) {
		this.inputListener = inputListener;
	}

	/**
	 * Declares no methods; it serves only as the type of inputListener.
	 */
	public interface OnInputListener {
	}
}
