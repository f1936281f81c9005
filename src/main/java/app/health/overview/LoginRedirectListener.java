/*
 * Click handler that cancels the home task's dialog, opens LoginActivity and finishes the current
 * activity, so going back does not return to it.
 */
package app.health.overview;

import android.view.View;

import com.pridatra.gout.activity.login.LoginActivity;

public class LoginRedirectListener implements View.OnClickListener {
    public final HomeFragment.LoadHomeTask t;

    public LoginRedirectListener(HomeFragment.LoadHomeTask task) {
        t = task;
    }

    @Override
    public void onClick(View v) {
        t.fragment.dialog.cancel();
        t.fragment.openActivity(LoginActivity.class);
        t.fragment.activity.finish();
    }
}
