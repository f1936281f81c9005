/*
 * Removes the most recently entered digit from a code entry layout when the delete key is pressed,
 * then has the layout redraw its digits.
 */
package app.tag.listener;

import android.view.KeyEvent;
import android.view.View;

import com.pridatra.gout.view.CodeLayout;

public class HistoryKeyListener implements View.OnKeyListener {

    public final CodeLayout codeLayout;

    public HistoryKeyListener(CodeLayout codeLayout) {
        this.codeLayout = codeLayout;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Only the key-down event counts, so a single press removes one entry rather than one on
        // down and one on up.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            if (codeLayout.codeList.size() > 0) {

                codeLayout.codeList.remove(codeLayout.codeList.size() - 1);

                CodeLayout.updateDigits(codeLayout);

                // Returning true consumes the delete key only when there was something to remove.
                return true;

            }

        }

        return false;

    }

}
