/*
 * Timer task that shows the soft keyboard for the given EditText with flags 0; it runs on the
 * Timer's thread, not the UI thread.
 */
package app.gout.helper;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 延迟弹出输入法
 */
public final class ShowKeyboardTask2 extends TimerTask {

	public final InputMethodManager inputMethodManager;
	public final EditText editText;

	public ShowKeyboardTask2(InputMethodManager inputMethodManager, EditText editText) {
		this.inputMethodManager = inputMethodManager;
		this.editText = editText;
	}

	@Override
	public void run() {
		inputMethodManager.showSoftInput(editText, 0);
	}
}
