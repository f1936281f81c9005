/*
 * Handles a tap on a cup-size option. The tapped view's tag becomes activity.selectedCupValue, and
 * the view's id picks the highlightCup index from 1 to 6, in option order 250, 300, 450, 500, 700,
 * 1000. Any other id still sets the value but highlights nothing.
 */
package app.gout.alert.ui;

import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.alert.WaterAlertActivity;

public class WaterAlertTypeClickListener implements View.OnClickListener {

    public final WaterAlertActivity activity;

    public WaterAlertTypeClickListener(WaterAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The amount saved later comes from the tag, not the id. The tag must be a String, or this
        // cast throws.
        this.activity.selectedCupValue = (String) v.getTag();
        switch (v.getId()) {
            case R.id.water_alert_plus_dialog_option_250_layout:
                this.activity.highlightCup(1);
                break;
            case R.id.water_alert_plus_dialog_option_300_layout:
                this.activity.highlightCup(2);
                break;
            case R.id.water_alert_plus_dialog_option_450_layout:
                this.activity.highlightCup(3);
                break;
            case R.id.water_alert_plus_dialog_option_500_layout:
                this.activity.highlightCup(4);
                break;
            case R.id.water_alert_plus_dialog_option_700_layout:
                this.activity.highlightCup(5);
                break;
            case R.id.water_alert_plus_dialog_option_1000_layout:
                this.activity.highlightCup(6);
                break;
        }
    }
}
