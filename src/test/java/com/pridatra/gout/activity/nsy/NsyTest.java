/*
 * Robolectric tests for the meter screens: binding a meter code, measuring over Bluetooth LE,
 * adopting another meter and unbinding. The helpers set up what each screen expects before it
 * starts: a signed-in user whose code is on the server and in ApiUrls.bluetoothCode, scan results
 * for nearby devices, and a GATT service that the test connects and feeds frames through. The
 * choreographer is paused, so time only moves when await or seconds idles the main looper. The
 * server store and the static bluetoothCode are shared with the app, and the assertions read them
 * after each screen acts.
 */
package com.pridatra.gout.activity.nsy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import app.config.ApiUrls;
import app.gout.helper.AppUtils;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.glu.ChoInfoActivity;
import com.pridatra.gout.activity.glu.GluInfoActivity;
import com.pridatra.gout.activity.health.UaActivity;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The uric acid meter: bind, measure over Bluetooth LE (the test plays the meter), adopt another, unbind. */
@RunWith(RobolectricTestRunner.class)
public class NsyTest {
    /**
     * connect offers this service and characteristic pair and notify looks it up again, so the
     * screen must discover this service and subscribe to this characteristic before any frame can
     * reach it.
     */
    static final UUID SERVICE = UUID.fromString("00001000-0000-1000-8000-00805F9B34FB");
    static final UUID CHARACTERISTIC = UUID.fromString("00001002-0000-1000-8000-00805F9B34FB");
    /**
     * Both fields are set again by host before every test.
     */
    Application app;
    BluetoothAdapter adapter;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions start granted so that the check screen reaches scanning;
        // checksBeforeScanning later denies the fine one to reach the refusal path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS on, the location-service check passes; checksBeforeScanning turns off both GPS
        // and network to bring up the prompt.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter keeps the check screen from asking the user to turn Bluetooth on.
        shadowOf(adapter).setEnabled(true);
        // Paused frames keep the screen's endless animations from running; await and seconds move
        // the looper clock by hand instead.
        ShadowChoreographer.setPaused(true);
    }

    /** Signs phone in with the meter code bound on the server, as the home tab leaves it. */
    static JSONObject bound(String phone, String code) throws Exception {
        JSONObject user = Jobs.signIn(phone);
        // The user record is edited while holding the store's lock, the same lock the forum
        // helpers take before writing.
        synchronized (Jobs.server().store) {
            Jobs.server().store.find("users", "telephone", phone).put("snCode", code);
        }
        // Setting the static code directly skips the bind screen; the check screen then treats an
        // advertised name ending in this code as the user's own meter.
        ApiUrls.bluetoothCode = code;
        return user;
    }

    /** A meter nearby, advertising its name. */
    BluetoothDevice advertise(String name, String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The RSSI is -60 and the timestamp 0, with no scan record, so the name the screen reads
        // comes from the device shadow set above.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        return device;
    }

    /** The meter takes the app's connection and offers its reading service. */
    static BluetoothGatt connect(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Each connection attempt by the app adds a GATT to the device, and
        // framesOfEachTypeAreConvertedAndRecorded reconnects the same device five times, so the
        // newest one belongs to the screen now open.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard client configuration descriptor; the app enables notifications by
        // writing to it, which measureAndRecordTheReading checks.
        reading.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(reading);
        // The service is registered before the connection change so that the discovery the app
        // starts on connecting finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The meter's notification frame, given as hex. */
    static void notify(BluetoothGatt gatt, String hex) {
        BluetoothGattCharacteristic reading = gatt.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        // Two hex characters make one byte, so a 16-character frame gives 8 bytes and a
        // 6-character one gives 3; parsed values above 127 wrap negative when cast, e.g. 200
        // becomes -56.
        byte[] frame = new byte[hex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        reading.setValue(frame);
        // The app's own callback is called directly on the test thread, in the way the platform
        // delivers a notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading);
    }

    static NsyCheckActivity check(String from) {
        // setup runs create, start and resume; ua_from is passed as given, "0" in most tests and
        // the loop index in framesOfEachTypeAreConvertedAndRecorded.
        return Robolectric.buildActivity(NsyCheckActivity.class, new Intent().putExtra("ua_from", from)).setup().get();
    }

    /** Waits for a dialog other than before, titled title. */
    static AlertDialog dialog(String title, AlertDialog before) {
        await(() -> {
            // Comparing against before stops a dialog left by an earlier screen from ending the
            // wait, and the null check skips dialogs built without a status title.
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != before && latest.findViewById(R.id.status_title_tv) != null
                    && title.equals(((TextView) latest.findViewById(R.id.status_title_tv)).getText().toString());
        });
        // This is the dialog that await has just confirmed matches.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Jobs.until with the clock moving on by a frame each round: with the choreographer paused (the meter screen's
     * animations loop forever), a pending layout pass holds back the screen's messages until a frame runs.
     */
    static void await(BooleanSupplier check) {
        Jobs.until(() -> {
            // Each polling round moves the clock 10 ms, which lets one frame run and releases the
            // screen messages held behind layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return check.getAsBoolean();
        });
    }

    static void seconds(int n) {
        // n seconds are walked as n × 10 steps of 100 ms, so seconds(19) idles 190 times.
        for (int i = 0; i < n * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static List<JSONObject> records(String collection, JSONObject user) throws Exception {
        // Records are matched on the user's userId only, in the order the store returns them.
        return Jobs.server().store.where(collection, new JSONObject().put("userId", user.getString("userId")));
    }

    static void type(NsyBindActivity bind, String code) {
        for (char c : code.toCharArray()) {
            // Each setText carries a single character, which the code layout takes as one digit;
            // "C3D4" makes four calls and leaves "4" in the fourth digit view.
            bind.codeLayout.codeInput.setText(String.valueOf(c));
        }
    }

    @Test
    public void bindTheMeterByItsNumber() throws Exception {
        Jobs.signIn("13900002101");
        NsyBindActivity bind = Robolectric.buildActivity(NsyBindActivity.class).setup().get();
        type(bind, "C3D4");
        assertEquals("4", bind.codeLayout.digitView4.getText().toString());
        bind.bindButton.performClick();
        // Binding answers asynchronously, so the test waits for the screen to close before reading
        // what it saved.
        await(() -> bind.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NsyCheckActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The code must end up in three places: the static field, the saved preference and the
        // user's record on the server.
        assertEquals("C3D4", ApiUrls.bluetoothCode);
        assertEquals("C3D4", AppUtils.getPreference(app, "user_bluetooth_code", ""));
        assertEquals("C3D4", Jobs.server().store.find("users", "telephone", "13900002101").getString("snCode"));
        // The last broadcast sent tells other screens that a meter was added.
        assertEquals("panda_nsy_add_success", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aNumberMustBeGivenKnownAndFree() throws Exception {
        Jobs.signIn("13900002102");
        // A first user binds K9M0 so that the second user's attempt finds it taken.
        NsyBindActivity first = Robolectric.buildActivity(NsyBindActivity.class).setup().get();
        type(first, "K9M0");
        first.bindButton.performClick();
        await(() -> first.isFinishing());

        Jobs.signIn("13900002103");
        NsyBindActivity bind = Robolectric.buildActivity(NsyBindActivity.class).setup().get();
        // With no digits entered, the click is refused locally with a toast.
        bind.bindButton.performClick();
        assertEquals("请输入编号", ShadowToast.getTextOfLatestToast());
        // The server has no meter with the code ZZZZ, so this attempt is refused.
        type(bind, "ZZZZ");
        bind.bindButton.performClick();
        await(() -> "设备编号不存在，请核对检测仪背面的编号".equals(ShadowToast.getTextOfLatestToast()));
        // The entered digits are emptied so that the next four form a fresh code instead of adding
        // to ZZZZ.
        bind.codeLayout.codeList.clear();
        type(bind, "K9M0");
        bind.bindButton.performClick();
        await(() -> "该设备已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the screen open, makes the button clickable again and writes no
        // snCode.
        assertFalse(bind.isFinishing());
        assertTrue(bind.bindButton.isClickable());
        assertFalse(Jobs.server().store.find("users", "telephone", "13900002103").has("snCode"));
    }

    @Test
    public void measureAndRecordTheReading() throws Exception {
        JSONObject user = bound("13900002104", "A1B2");
        BluetoothDevice meter = advertise("BeneCheck-A1B2", "00:11:22:33:44:01");
        NsyCheckActivity check = check("0");
        // Because the advertised name matches the bound code, the screen connects as soon as it
        // starts, before any timeout.
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
        BluetoothGatt gatt = connect(meter);
        await(() -> "连接中...".equals(check.titleText.getText().toString()));
        // The screen has written the enable value to the 0x2902 descriptor, subscribing to the
        // meter's frames.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        // Two seconds after connecting, the title moves on to the next instruction.
        seconds(2);
        assertEquals("请规范采血", check.titleText.getText().toString());

        // The reading of 452 checked below is taken from this frame; the screen saves it and then
        // shows the success dialog.
        notify(gatt, "AA550701514C005E");
        AlertDialog result = dialog("提交成功", null);
        JSONObject record = records("acid", user).get(0);
        assertEquals("452", record.getString("uric"));
        assertEquals("A1B2", record.getString("snCode"));
        assertTrue(((TextView) result.findViewById(R.id.tip_tv)).getText().toString().startsWith("本次尿酸值452"));
        assertEquals("panda_ua_add_success", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // Confirming opens the uric acid record just saved, by its acidId, and closes the
        // measuring screen.
        result.findViewById(R.id.confirm_tv).performClick();
        Intent open = shadowOf(check).getNextStartedActivity();
        assertEquals(UaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(record.getString("acidId"), open.getStringExtra("ua_id"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void framesOfEachTypeAreConvertedAndRecorded() throws Exception {
        JSONObject user = bound("13900002107", "V8W9");
        // Each index gets its own check screen; the first three frames save records, while the
        // last two save none, and the test checks only for a failure toast and a single acid
        // record.
        String[] frames = {"AA550701416C0033", "AA55070161C80041", "AA550701515E0100", "AA5507", "AA550701710A0000"};
        BluetoothDevice meter = advertise("BeneCheck-V8W9", "00:11:22:33:45:01");
        for (int i = 0; i < frames.length; i++) {
            // The dialog from the previous round is kept so that dialog() waits for a new one.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            NsyCheckActivity check = check(String.valueOf(i));
            // connect picks the newest GATT, which is the one this round's screen just opened.
            notify(connect(meter), frames[i]);
            if (i == 0) {
                // After the first frame, the dialog's secondary button opens the glucose details.
                dialog("提交成功", before).findViewById(R.id.sub_btn_tv).performClick();
                assertEquals(GluInfoActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
            } else if (i == 1) {
                // After the second frame, the confirm button opens the cholesterol details.
                dialog("提交成功", before).findViewById(R.id.confirm_tv).performClick();
                assertEquals(ChoInfoActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
            } else if (i == 2) {
                dialog("提交成功", before);
            }
        }
        // 0x6C = 108 / 18 = 6 mmol/L; 0xC8 = 200 / 38.66 = 5.17 mmol/L; 0x015E = 350 * 100 / 16.81 = 2082 µmol/L
        assertEquals("6", records("bscr", user).get(0).getString("bscr"));
        // dataType tells the two kinds of bscr record apart: 1 for the first frame and 2 for the
        // second.
        assertEquals("1", records("bscr", user).get(0).getString("dataType"));
        assertEquals("5.17", records("bscr", user).get(1).getString("bscr"));
        assertEquals("2", records("bscr", user).get(1).getString("dataType"));
        assertEquals("2082", records("acid", user).get(0).getString("uric"));
        // The failure toast comes asynchronously, so it is polled for instead of read at once.
        await(() -> "数据转换失败，请手动添加记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, records("acid", user).size());
    }

    @Test
    public void adoptAnotherMeterAfterTwentySeconds() throws Exception {
        bound("13900002105", "G7H8");
        // Only a meter with a different code is nearby.
        BluetoothDevice other = advertise("BeneCheck-E5F6", "00:11:22:33:46:01");
        NsyCheckActivity check = check("0");
        // Up to 19 seconds the screen waits for the bound meter and does not connect to the other
        // one.
        seconds(19);
        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        // Once 20 seconds have passed, the screen offers the other meter.
        seconds(2);
        AlertDialog found = dialog("检测到新设备", null);
        // The dialog names the meter by the last four characters after the dash in its advertised
        // name.
        assertEquals("发现产品编号后四位为E5F6的智能检测仪。", ((TextView) found.findViewById(R.id.des_tv)).getText().toString());
        // Accepting connects to the new meter and rebinds the account to its code, checked in the
        // same three places as binding.
        found.findViewById(R.id.right_tv).performClick();
        assertEquals(1, shadowOf(other).getBluetoothGatts().size());
        await(() -> "E5F6".equals(ApiUrls.bluetoothCode));
        assertEquals("E5F6", AppUtils.getPreference(app, "user_bluetooth_code", ""));
        assertEquals("E5F6", Jobs.server().store.find("users", "telephone", "13900002105").getString("snCode"));
        // The screen stays open so that the adopted meter can measure.
        assertFalse(check.isFinishing());
    }

    @Test
    public void noMeterFoundAfterAMinute() throws Exception {
        // No device is advertised in this test.
        bound("13900002106", "P2Q3");
        NsyCheckActivity check = check("0");
        seconds(21);
        // At 21 seconds there is no other meter to offer, so no dialog appears yet.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // At 61 seconds in all, the screen gives up and reports that no device was found.
        seconds(40);
        AlertDialog none = dialog("未检测到设备", null);
        assertEquals("修改编号", ((TextView) none.findViewById(R.id.left_tv)).getText().toString());
        // The left button leads to the bind screen to change the code, and closes the check
        // screen.
        none.findViewById(R.id.left_tv).performClick();
        assertEquals(NsyBindActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void checksBeforeScanning() throws Exception {
        bound("13900002106", "P2Q3");
        // With Bluetooth off, the screen toasts and asks the system to enable it.
        shadowOf(adapter).setEnabled(false);
        NsyCheckActivity off = check("0");
        assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());
        Intent enable = shadowOf(off).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Cancelling the enable request toasts again and closes the screen.
        shadowOf(off).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙开启失败，请重新开启", ShadowToast.getTextOfLatestToast());
        assertTrue(off.isFinishing());

        shadowOf(adapter).setEnabled(true);
        // Both providers must be off for the location-service prompt to appear.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NsyCheckActivity noLocation = check("0");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启位置服务", ((TextView) ask.findViewById(R.id.confirmText)).getText().toString());
        // Confirming the prompt opens the system location settings.
        ask.findViewById(R.id.confirm).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(noLocation).getNextStartedActivity().getAction());

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Re-enabling GPS leaves only the missing fine-location permission in the way.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<NsyCheckActivity> denied = Robolectric.buildActivity(NsyCheckActivity.class).setup();
        // The result denies fine location (-1, PERMISSION_DENIED) and grants coarse (0); a single
        // denial is enough for the screen to toast and finish.
        denied.get().onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, 0});
        assertEquals("请先打开位置信息权限", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.get().isFinishing());
    }

    @Test
    public void myMeterShowsTheNumberAndUnbindsOnLongPress() throws Exception {
        bound("13900002108", "X1Y2");
        NsyMyActivity my = Robolectric.buildActivity(NsyMyActivity.class).setup().get();
        // The device details load asynchronously, so the test waits for the code text.
        await(() -> my.deviceCodeView.getText().length() > 0);
        assertEquals("设备名称：BeneCheck-X1Y2", my.deviceNameView.getText().toString());
        assertEquals("设备编号：X1Y2", my.deviceCodeView.getText().toString());
        // The unbind button stays hidden until a long press on the close tip.
        assertFalse(my.unbindButton.isShown());
        my.closeTipView.performLongClick();
        assertTrue(my.unbindButton.isShown());
        my.unbindButton.performClick();
        await(() -> my.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Unbinding clears the static code to "" and removes snCode from the server record.
        assertEquals("", ApiUrls.bluetoothCode);
        assertFalse(Jobs.server().store.find("users", "telephone", "13900002108").has("snCode"));

        NsyMyActivity none = Robolectric.buildActivity(NsyMyActivity.class).setup().get();
        await(() -> none.deviceCodeView.getText().length() > 0);
        // With no meter bound, the screen shows a placeholder code, and a long press does not
        // reveal the unbind button.
        assertEquals("设备编号：无", none.deviceCodeView.getText().toString());
        none.closeTipView.performLongClick();
        assertFalse(none.unbindButton.isShown());
    }
}
