/*
 * Moves each character typed into the code input into the layout's code list, up to four entries,
 * and clears the input box after each one.
 */
package app.tag.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.view.CodeLayout;

public class SearchHistoryWatcher implements TextWatcher {

    public final CodeLayout codeLayout;

    public SearchHistoryWatcher(CodeLayout codeLayout) {
        this.codeLayout = codeLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {

        if (s != null && s.length() > 0) {

            // Clearing the input fires this watcher again with empty text, which the length check
            // above ignores.
            codeLayout.codeInput.setText("");

            // Once four entries are stored, further input is still cleared but no longer kept.
            if (codeLayout.codeList.size() < 4) {

                codeLayout.codeList.add(s.toString());

                CodeLayout.updateDigits(codeLayout);

            }

        }

    }

}
