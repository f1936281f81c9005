/*
 * An EditText whose input connection turns the soft keyboard's delete of one character before the
 * cursor into a DEL key down/up pair, so key listeners see keyboard backspaces as key events.
 */
package com.pridatra.gout.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 把软键盘的单字删除转为删除键事件的输入框
 */
@SuppressLint("AppCompatCustomView")
public class DeletableEditText extends EditText {

    public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps every connection the base class creates, passing mutable as true.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * 自定义InputConnection实现对删除键的监听
     */
    public class DeleteInputConnection extends InputConnectionWrapper {

        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only the one-character-before, none-after case is turned into key events. The result
            // is true only if both events were sent, and the up event is skipped when the down
            // event fails. Every other delete passes straight through.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }
    }
    
}
