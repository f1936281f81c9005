/*
 * TimerTask that asks the InputMethodManager to show the soft keyboard for one EditText; a Timer
 * runs it on the Timer's own background thread, not the UI thread.
 */
package app.gout.helper;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

public final class ShowKeyboardTask extends TimerTask {

	public final InputMethodManager inputMethodManager;
	
	public final EditText editText;

	public ShowKeyboardTask(InputMethodManager inputMethodManager,
			EditText editText) {
		this.inputMethodManager = inputMethodManager;
		this.editText = editText;
	}

	@Override
	public void run() {
		inputMethodManager.showSoftInput(editText, 0);
	}

}
