/*
 * Makes a plain TextView act as a checkbox: each click flips its tag between "1" and "0" and swaps
 * the left drawable to match. CameraPermissionClickListener reads the tag later, so the tag, not
 * the icon, is the state that counts.
 */
package app.health.checklist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.checklist.CheckListHomeActivity;

public class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckListHomeActivity activity;
    public final TextView checkBox;

    public CheckBoxToggleListener(CheckListHomeActivity activity, TextView checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Any tag other than "1", including null on the first click, counts as unchecked, so the
        // first click checks the box.
        if (!"1".equals(checkBox.getTag())) {
            checkBox.setTag("1");

            Drawable icon = activity.getResources().getDrawable(R.drawable.checklist_sel1);
            // Only a left drawable is given; the nulls clear any top, right or bottom icon.
            checkBox.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            checkBox.setTag("0");

            Drawable icon = activity.getResources().getDrawable(R.drawable.checklist_sel0);
            checkBox.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
}
