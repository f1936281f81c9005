/*
 * On click, restyles a group of three options: the one passed as selected gets the chosen look and
 * the two others get the plain look. It then stores score as the tag of editText and leaves the
 * field's text untouched.
 */
package app.gout.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;

/**
 * Rating dialog option: highlights the chosen option, dims the other two and keeps the score
 * in the tag of the input.
 */
public final class RatingOptionListener implements View.OnClickListener {

    public final String score;
    public final EditText editText;
    public final View selected, other1, other2;
    public final TextView selectedText, otherText1, otherText2;

    public RatingOptionListener(String score, EditText editText, View selected, View other1,
                                View other2, TextView selectedText, TextView otherText1,
                                TextView otherText2) {
        this.score = score;
        this.editText = editText;
        this.selected = selected;
        this.other1 = other1;
        this.other2 = other2;
        this.selectedText = selectedText;
        this.otherText1 = otherText1;
        this.otherText2 = otherText2;
    }

    @Override
    public void onClick(View view) {
        // All three views are set on every click, so repeated clicks or switching between options
        // leave exactly one highlighted, provided each option's listener names the other two.
        selected.setBackgroundResource(R.drawable.btn_green_border);
        other1.setBackgroundResource(R.drawable.reason_option_dark);
        other2.setBackgroundResource(R.drawable.reason_option_dark);
        selectedText.setTextColor(Color.parseColor("#FFFFFF"));
        otherText1.setTextColor(Color.parseColor("#252528"));
        otherText2.setTextColor(Color.parseColor("#252528"));
        // The score is kept as a tag object, so it is read with getTag, not getText.
        editText.setTag(score);
    }
}
