/*
 * Starts a food search whenever the food name changes to non-blank text, throttled by the
 * activity's enabled flag.
 */
package app.uric.task;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.activity.payment.UricFoodActivity;

/**
 * 食物名称监听
 */
public class UricFoodTextWatcher implements TextWatcher {

    public final UricFoodActivity activity;

    public UricFoodTextWatcher(UricFoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = activity.foodInput.getText().toString().trim();
        // Input that is blank or only whitespace starts no search.
        if (!"".equals(name)) {
            if (activity.enabled) {
                // Clearing enabled blocks further searches until UricFoodEnableTask sets it back
                // after 300 ms, so edits made within that window start no search of their own.
                activity.enabled = false;
                new Handler().postDelayed(new UricFoodEnableTask(activity), 300);
                new Thread(new UricFoodSearchTask(activity)).start();
            }
        }
    }
}
