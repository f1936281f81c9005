/*
 * Shows an on/off alert switch whose state is loaded by LoadAlertSwitchTask on a worker thread at
 * creation. The state is applied when handler message 1 arrives, based on alertStatus. Checked
 * changes are handled by SwitchChangeListener, which is given this activity. The privacy row opens
 * MyPrivateActivity with request 1, and a RESULT_OK from it closes this screen with RESULT_OK too.
 */
package com.pridatra.gout.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Switch;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.tag.listener.ThrottledClickListener;
import app.task.account.LoadAlertSwitchTask;
import app.task.account.SwitchChangeListener;

public class MyAlertActivity extends BaseActivity {

    public Switch alertSwitch;

    /**
     * Read by handler message 1: "0" checks the switch and any other value unchecks it. Starts as
     * "0" until something else sets it.
     */
    public String alertStatus = "0";

    public static final int defaultRequestCode;

    static {
        defaultRequestCode = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request 1, the privacy screen, passes RESULT_OK on to this screen's caller.
            if (requestCode == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_myalert);
	TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
	setupTitleLayout(titleLayout);

	alertSwitch = (Switch) findViewById(R.id.alertSwitch);
	// Attached before the load starts, so setChecked from the handler also fires
	// SwitchChangeListener whenever it changes the state.
	alertSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this));

	findViewById(R.id.privacyLayout).setOnClickListener(privacyClickListener);

	new Thread(new LoadAlertSwitchTask(this)).start();
    }

    /**
     * The id check only matches the privacy row, the single view this listener is attached to in
     * onCreate.
     */
    public ThrottledClickListener privacyClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            if (id == R.id.privacyLayout){
                gotoActivityForResult(MyPrivateActivity.class, 1);
            }
        }
    };

    /**
     * Only what 1 is handled; other codes are ignored and leave the switch as it is.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
	@Override
	public void handleMessage(final Message msg) {
	    switch (msg.what) {
	    case 1:
		if ("0".equals(alertStatus)) {
		    alertSwitch.setChecked(true);
		} else {
		    alertSwitch.setChecked(false);
		}
		break;
	    }
	}
    };
}
