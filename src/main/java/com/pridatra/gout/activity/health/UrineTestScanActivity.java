/*
 * Declares an activity with no behavior beyond Activity's; the countdown screen opens it.
 */
package com.pridatra.gout.activity.health;

import android.app.Activity;

public class UrineTestScanActivity extends Activity {
}
