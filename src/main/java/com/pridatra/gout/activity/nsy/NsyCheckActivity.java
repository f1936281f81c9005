/*
 * Finds a Bluetooth LE meter whose advertised name equals a target name, connects to it,
 * subscribes to one notifying characteristic and turns the first reading of each scan round into a
 * uric acid, glucose or cholesterol value handed to a task on a new thread. Control runs from
 * onCreate through the Bluetooth-enable request (100), the location-service check, and the
 * permission request (200) to onPermissionResult, which starts a scan and arms two timeout
 * messages. The scan callback and the broadcast receiver call connectGatt on a match; gattCallback
 * runs on a Bluetooth thread and reports only through handler messages, so views are touched on
 * the main thread. The handler drives the state: message 2 cancels the timeouts, 4 parses the
 * reading, 10 and 11 show status dialogs, and 5 to 7 show result dialogs whose buttons open a
 * detail screen and finish. Each retry choice calls checkLocationPermission again, which starts a
 * fresh scan round.
 */
package com.pridatra.gout.activity.nsy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.glu.ChoAddActivity;
import com.pridatra.gout.activity.glu.ChoInfoActivity;
import com.pridatra.gout.activity.glu.GluAddActivity;
import com.pridatra.gout.activity.glu.GluInfoActivity;
import com.pridatra.gout.activity.health.UaActivity;
import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.view.TitleLayout;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;
import app.gout.helper.ShareDialogHelper;
import app.nsy.task.NsyCheckCodeTask;
import app.nsy.task.NsyCheckDataTypeTask;
import app.nsy.task.NsyCheckUricTask;
import app.util.AppHelpers;

import app.gout.helper.AppUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Also handles the three bottom actions registered in onCreate; the dialog field used by the
 * location listeners is inherited from BaseActivity.
 */
public class NsyCheckActivity extends BaseActivity implements View.OnClickListener {

    // Instance fields
    public static final int zero = 0;
    /**
     * Assigned in onCreate and switched between three looping animations by showStep and message
     * 13.
     */
    public LottieAnimationView animationView;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * Null when the device has no Bluetooth, in which case onCreate finishes the screen.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced on each scan round; the old scanner is stopped with the same callback before a new
     * scan starts.
     */
    public BluetoothLeScanner scanner;
    public BluetoothDevice bluetoothDevice;
    /**
     * Holds the latest connection, replaced by every connectGatt call; onDestroy disconnects it.
     */
    public BluetoothGatt gatt;
    /**
     * Cleared at the start of each round and set true on a name match or by stopScanning.
     */
    public boolean deviceFound = false;
    /**
     * Written from the Bluetooth thread and the main thread, so every access is inside
     * synchronized(this); it lets only the first notification of a round become message 4.
     */
    public boolean dataReceived = false;
    /**
     * Set by the GATT callback; onActivityResult reads it to skip rescanning after the tutorial if
     * the meter is already connected.
     */
    public boolean connected = false;
    /**
     * UUID.toString() yields lowercase text, so these uppercase strings are compared with
     * equalsIgnoreCase.
     */
    public String serviceUuid = "00001000-0000-1000-8000-00805F9B34FB";
    public String characteristicUuid = "00001002-0000-1000-8000-00805F9B34FB";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, written to switch
     * notifications on.
     */
    public String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Despite the name, compared with equals against the whole advertised name; onCreate appends
     * the stored code, and StatusRightListener replaces the whole value.
     */
    public String deviceNamePrefix = "BeneCheck-";
    /**
     * Milliseconds: message 10 fires after 20000 ms and message 11 after 60000 ms unless a
     * connection or stopScanning removes them.
     */
    public int scanTimeout = 20 * 1000;
    public int totalTimeout = 60 * 1000;
    /**
     * Last advertised name containing "BeneCheck"; when non-empty it has at least nine characters,
     * so taking its last four never goes out of range.
     */
    public String deviceName = "";
    /**
     * Null when the extra is absent, which falls through to the uric acid add screen in onClick.
     */
    public String uaFrom = "";

    /**
     * Dismisses the location-service prompt and closes the screen, because a scan round only
     * starts once checkLocationPermission finds a location provider enabled.
     */
    final class LocationCancelListener implements View.OnClickListener {
        LocationCancelListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            NsyCheckActivity.this.dialog.cancel();
            NsyCheckActivity.this.finish();
        }
    }

    /**
     * Opens the system location settings with request 102; onActivityResult reruns the check
     * whatever the result, so the prompt returns if location is still off.
     */
    final class LocationSettingsListener implements View.OnClickListener {
        LocationSettingsListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            NsyCheckActivity.this.dialog.cancel();
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            NsyCheckActivity.this.startActivityForResult(intent, 102);
        }
    }

    /**
     * Makes the bracketed tutorial title in the status dialog tappable; it cancels the owning
     * dialog first so the dialog does not remain open behind the tutorial.
     */
    final class TutorialSpan extends ClickableSpan {
        final AlertDialog alertDialog;

        TutorialSpan(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
        }

        @Override // android.text.style.ClickableSpan
        public void onClick(View widget) {
            this.alertDialog.cancel();
            NsyCheckActivity.this.openTutorial();
        }

        @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
        public void updateDrawState(TextPaint ds) {
            // Keeps the link look to the blue color span only.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Left button of the status dialog. In status "1" it opens NsyBindActivity and finishes; in
     * status "2" it rescans with the target name unchanged, so the device just found keeps being
     * ignored. Status "3" hides this button.
     */
    final class StatusLeftListener implements View.OnClickListener {
        final String status;
        final AlertDialog alertDialog;

        StatusLeftListener(String status, AlertDialog dialog) {
            this.status = status;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            if ("1".equals(this.status)) {
                NsyCheckActivity.this.gotoActivity(NsyBindActivity.class);
                NsyCheckActivity.this.finish();
            } else if ("2".equals(this.status)) {
                NsyCheckActivity.this.checkLocationPermission();
            }
        }
    }

    /**
     * Right button of the status dialog. Status "1" retries with the same target name; status "2"
     * adopts the device just found as the new target.
     */
    final class StatusRightListener implements View.OnClickListener {
        final String status;
        final AlertDialog alertDialog;

        StatusRightListener(String status, AlertDialog dialog) {
            this.status = status;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            if ("1".equals(this.status)) {
                NsyCheckActivity.this.checkLocationPermission();
            } else if ("2".equals(this.status)) {
                // Example: deviceName "BeneCheck-A1B2" gives code "A1B2", and the target name
                // becomes "BeneCheck-A1B2", so the next round matches exactly that device.
                String code = NsyCheckActivity.this.deviceName.substring(NsyCheckActivity.this.deviceName.length() - 4);
                new Thread(new NsyCheckCodeTask(NsyCheckActivity.this, code)).start();
                NsyCheckActivity.this.deviceNamePrefix = AppHelpers.concat2("BeneCheck-", code);
                NsyCheckActivity.this.checkLocationPermission();
            }
        }
    }

    /**
     * Only visible in status "3" (connection lost); starts a new scan round.
     */
    final class RecheckListener implements View.OnClickListener {
        final AlertDialog alertDialog;

        RecheckListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            NsyCheckActivity.this.checkLocationPermission();
        }
    }

    /**
     * Shares its behaviour with UaResultButtonListener: both open UaActivity with the record id
     * under "ua_id" and close this screen.
     */
    final class UaResultConfirmListener implements View.OnClickListener {
        final String recordId;
        final AlertDialog alertDialog;

        UaResultConfirmListener(String recordId, AlertDialog dialog) {
            this.recordId = recordId;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            Intent intent = new Intent(NsyCheckActivity.this, UaActivity.class);
            intent.putExtra("ua_id", this.recordId);
            NsyCheckActivity.this.startActivity(intent);
            NsyCheckActivity.this.finish();
        }
    }

    final class UaResultButtonListener implements View.OnClickListener {
        final String recordId;
        final AlertDialog alertDialog;

        UaResultButtonListener(String recordId, AlertDialog dialog) {
            this.recordId = recordId;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            Intent intent = new Intent(NsyCheckActivity.this, UaActivity.class);
            intent.putExtra("ua_id", this.recordId);
            NsyCheckActivity.this.startActivity(intent);
            NsyCheckActivity.this.finish();
        }
    }

    /**
     * Shares its behaviour with ResultButtonListener: type "2" opens ChoInfoActivity, any other
     * type GluInfoActivity, both with the id under the key "ua_id".
     */
    final class ResultConfirmListener implements View.OnClickListener {
        final String type;
        final String recordId;
        final AlertDialog alertDialog;

        ResultConfirmListener(String type, String recordId, AlertDialog dialog) {
            this.type = type;
            this.recordId = recordId;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            if ("2".equals(this.type)) {
                Intent intent = new Intent(NsyCheckActivity.this, ChoInfoActivity.class);
                intent.putExtra("ua_id", this.recordId);
                NsyCheckActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(NsyCheckActivity.this, GluInfoActivity.class);
                intent.putExtra("ua_id", this.recordId);
                NsyCheckActivity.this.startActivity(intent);
            }
            NsyCheckActivity.this.finish();
        }
    }

    final class ResultButtonListener implements View.OnClickListener {
        final String type;
        final String recordId;
        final AlertDialog alertDialog;

        ResultButtonListener(String type, String recordId, AlertDialog dialog) {
            this.type = type;
            this.recordId = recordId;
            this.alertDialog = dialog;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            this.alertDialog.cancel();
            if ("2".equals(this.type)) {
                Intent intent = new Intent(NsyCheckActivity.this, ChoInfoActivity.class);
                intent.putExtra("ua_id", this.recordId);
                NsyCheckActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(NsyCheckActivity.this, GluInfoActivity.class);
                intent.putExtra("ua_id", this.recordId);
                NsyCheckActivity.this.startActivity(intent);
            }
            NsyCheckActivity.this.finish();
        }
    }

    /**
     * Step 1 shows the insert-strip prompt; any other step shows the connecting text and chains to
     * the blood-sample prompt.
     */
    public static void showStep(NsyCheckActivity activity, int step) {
        if (step == 1) {
            activity.animationView.setAnimation("data1.json");
            // Loops the animation before it is started by playAnimation().
            activity.animationView.loop(true);
            activity.animationView.setImageAssetsFolder("images1");
            activity.animationView.playAnimation();
            activity.titleText.setText("请插入试纸");
            activity.subtitleText.setText("设备将自动开机并连接");
        } else {
            activity.titleText.setText("连接中...");
            activity.subtitleText.setText("");
            activity.animationView.setAnimation("data2.json");
            activity.animationView.setImageAssetsFolder("images2");
            activity.animationView.loop(true);
            activity.animationView.playAnimation();
            // After 1.5 s message 13 replaces the connecting animation with the third one; it is
            // never removed, so it fires even if the link drops first.
            activity.handler.sendEmptyMessageDelayed(13, 1500);
        }
    }

    /**
     * Runs on the main thread for the three actions registered in onCreate.
     */
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    // 10 is BluetoothAdapter.STATE_OFF; scanning and the connection cannot
                    // continue, so the screen closes.
                    if (state == 10) {
                        NsyCheckActivity.this.showToast("蓝牙已关闭，请重新开启");
                        NsyCheckActivity.this.finish();
                    }
                } else if (action.equals("android.bluetooth.device.action.FOUND")) {
                    // Classic discovery results get the same name matching as scanCallback, with
                    // cancelDiscovery in place of stopScan.
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String name = device.getName();
                    if (name != null && name.contains("BeneCheck")) {
                        NsyCheckActivity.this.deviceName = name;
                    }
                    if (NsyCheckActivity.this.deviceNamePrefix.equals(name)) {
                        NsyCheckActivity.this.deviceFound = true;
                        NsyCheckActivity.this.bluetoothAdapter.cancelDiscovery();
                        NsyCheckActivity.this.bluetoothDevice = device;
                        NsyCheckActivity.this.gatt = NsyCheckActivity.this.bluetoothDevice.connectGatt(NsyCheckActivity.this, false, NsyCheckActivity.this.gattCallback);
                    }
                } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED") && intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1) == 12) {
                    if (NsyCheckActivity.this.bluetoothDevice != null) {
                        NsyCheckActivity.this.gatt = NsyCheckActivity.this.bluetoothDevice.connectGatt(NsyCheckActivity.this, false, NsyCheckActivity.this.gattCallback);
                    }
                }
            }
        }
    };

    @SuppressLint({"NewApi"})
    public ScanCallback scanCallback = new ScanCallback() {
        @Override // android.bluetooth.le.ScanCallback
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override // android.bluetooth.le.ScanCallback
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override // android.bluetooth.le.ScanCallback
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            // Remembered even when it is not the target, so the 20-second timeout can offer it as
            // a new device.
            if (name != null && name.contains("BeneCheck")) {
                NsyCheckActivity.this.deviceName = name;
            }
            // equals(null) is false, so devices without a name never match.
            if (NsyCheckActivity.this.deviceNamePrefix.equals(name)) {
                NsyCheckActivity.this.deviceFound = true;
                // Stopping the scan keeps repeated advertisements from triggering further
                // connectGatt calls for the same device.
                NsyCheckActivity.this.scanner.stopScan(NsyCheckActivity.this.scanCallback);
                NsyCheckActivity.this.bluetoothDevice = device;
                NsyCheckActivity.this.gatt = NsyCheckActivity.this.bluetoothDevice.connectGatt(NsyCheckActivity.this, false, NsyCheckActivity.this.gattCallback);
            }
        }
    };

    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

            } else if (msg.what == 2) {
                // Once connected, both scan timeouts are cancelled so no status dialog interrupts
                // the measurement.
                NsyCheckActivity.this.handler.removeMessages(10);
                NsyCheckActivity.this.handler.removeMessages(11);
                NsyCheckActivity.showStep(NsyCheckActivity.this, 2);
            } else if (msg.what == 3) {
                // Skipped while finishing because onDestroy's disconnect also produces a
                // disconnect callback.
                if (!NsyCheckActivity.this.isFinishing()) {
                    NsyCheckActivity.showStep(NsyCheckActivity.this, 1);
                    NsyCheckActivity.this.showStatusDialog("3");
                }
            } else if (msg.what == 4) {
                String hex = (String) msg.obj;
                try {
                    int hexLength = hex.length();
                    // Characters 8 and 9 are the fifth byte, used as the reading type; a payload
                    // shorter than five bytes throws here and reaches the toast below.
                    String typeCode = hex.substring(8, 10);
                    // 16-bit value, low byte first, in the third- and second-to-last bytes
                    int resultValue = Integer.parseInt(hex.substring(hexLength - 4, hexLength - 2) + hex.substring(hexLength - 6, hexLength - 4), 16);
                    if ("51".equals(typeCode)) {
                        // Example: trailing bytes 2C 01 xx give "012C" = 300, and 100 * 300 /
                        // 16.81 = 1784.65 rounds to "1785".
                        new Thread(new NsyCheckUricTask(NsyCheckActivity.this, String.valueOf(Math.round((100 * resultValue) / 16.81d)))).start();
                    } else if ("41".equals(typeCode)) {
                        // Example: 300 / 18.0 = 16.67 formats as "16.7"; "1" marks this as the
                        // glucose type for the task.
                        new Thread(new NsyCheckDataTypeTask(NsyCheckActivity.this, new DecimalFormat("#.#").format(resultValue / 18.0d), "1")).start();
                    } else if ("61".equals(typeCode)) {
                        // Example: 300 / 38.66 = 7.7599 formats as "7.76"; "2" marks the
                        // cholesterol type. Any other type code is ignored and the screen stays
                        // waiting.
                        new Thread(new NsyCheckDataTypeTask(NsyCheckActivity.this, new DecimalFormat("#.##").format(resultValue / 38.66d), "2")).start();
                    }
                } catch (Exception e) {
                    NsyCheckActivity.this.showToast("数据转换失败，请手动添加记录");
                }
            } else if (msg.what == 5) {
                // The broadcast goes out before parsing, so listeners are notified even if the
                // JSON below is malformed; a parse failure then shows no dialog.
                AppUtils.sendBroadcast(NsyCheckActivity.this, "panda_ua_add_success");
                try {
                    String json = (String) msg.obj;
                    JSONObject obj = new JSONObject(json);
                    // Keys are read as they stand; a missing key yields "", which the dialog shows
                    // as a neutral "提交成功" title.
                    String description = AppUtils.getJsonString(obj, "counent", "");
                    String type = AppUtils.getJsonString(obj, "upDown", "");
                    String recordId = AppUtils.getJsonString(obj, "recordId", "");
                    NsyCheckActivity.this.showUaResultDialog(type, description, recordId);
                } catch (Exception e) {

                }
            } else if (msg.what == 6) {
                // Same as message 5, with the glucose broadcast and type "1" passed to the result
                // dialog.
                AppUtils.sendBroadcast(NsyCheckActivity.this, "panda_glu_add_success");
                try {
                    String json = (String) msg.obj;
                    JSONObject obj = new JSONObject(json);
                    String description = AppUtils.getJsonString(obj, "counent", "");
                    String type = AppUtils.getJsonString(obj, "upDown", "");
                    String recordId = AppUtils.getJsonString(obj, "recordId", "");
                    NsyCheckActivity.this.showResultDialog(type, description, "1", recordId);
                } catch (Exception e) {

                }
            } else if (msg.what == 7) {
                // Same as message 5, with the cholesterol broadcast and type "2".
                AppUtils.sendBroadcast(NsyCheckActivity.this, "panda_cho_add_success");
                try {
                    String json = (String) msg.obj;
                    JSONObject obj = new JSONObject(json);
                    String description = AppUtils.getJsonString(obj, "counent", "");
                    String type = AppUtils.getJsonString(obj, "upDown", "");
                    String recordId = AppUtils.getJsonString(obj, "recordId", "");
                    NsyCheckActivity.this.showResultDialog(type, description, "2", recordId);
                } catch (Exception e) {

                }
            } else if (msg.what == 0) {
                NsyCheckActivity.this.showToast("自动记录失败，请手动添加记录");
            } else if (msg.what == 10) {
                // At 20 s the round ends only if some BeneCheck device was seen; otherwise
                // scanning continues until message 11 at 60 s.
                if (!TextUtils.isEmpty(NsyCheckActivity.this.deviceName)) {
                    NsyCheckActivity.this.stopScanning();
                    NsyCheckActivity.this.showStatusDialog("2");
                }
            } else if (msg.what == 11) {
                // Nothing matched within 60 s: stop and offer to change the code or keep trying.
                NsyCheckActivity.this.stopScanning();
                NsyCheckActivity.this.showStatusDialog("1");
            } else if (msg.what == 12) {
                String code = (String) msg.obj;
                // onCreate appends ApiUrls.bluetoothCode to the target name, so later launches
                // look for this code; it is also saved under the preference key.
                ApiUrls.bluetoothCode = code;
                AppUtils.putPreference(NsyCheckActivity.this, "user_bluetooth_code", code);
            } else if (msg.what == 13) {
                NsyCheckActivity.this.titleText.setText("请规范采血");
                NsyCheckActivity.this.subtitleText.setText("并等待获取结果");
                NsyCheckActivity.this.animationView.setAnimation("data3.json");
                NsyCheckActivity.this.animationView.setImageAssetsFolder("images3");
                NsyCheckActivity.this.animationView.loop(true);
                NsyCheckActivity.this.animationView.playAnimation();
            }
        }
    };
    /**
     * Invoked on a Bluetooth thread, so each callback only updates flags and posts handler
     * messages.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();
            String hex = "";

            // Builds two uppercase hex digits per byte; the & 255 stops sign extension, so byte -1
            // becomes "FF" and byte 5 becomes "05".
            for (byte b : value) {
                String byteVal = Integer.toHexString(b & 255);
                if (byteVal.length() == 1) {
                    byteVal = "0" + byteVal;
                }

                hex = AppHelpers.newBuilderWith(hex).append(byteVal.toUpperCase(Locale.CHINA)).toString();
            }

            // Locks the activity, the same monitor onPermissionResult uses when clearing
            // dataReceived.
            synchronized(NsyCheckActivity.this) {
                if (!dataReceived) {
                    dataReceived = true;
                    handler.sendMessage(handler.obtainMessage(4, hex));
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // 2 is BluetoothProfile.STATE_CONNECTED; discovery results arrive in
            // onServicesDiscovered.
            if (newState == 2) {
                NsyCheckActivity.this.connected = true;
                gatt.discoverServices();
                NsyCheckActivity.this.handler.sendEmptyMessage(2);
            } else if (newState == 0) {
                // 0 is STATE_DISCONNECTED; close releases this client, and a later round creates a
                // new one through connectGatt.
                NsyCheckActivity.this.connected = false;
                gatt.close();
                NsyCheckActivity.this.handler.sendEmptyMessage(3);
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Only the first service with the matching UUID is searched; the return ends the loop
            // even if it lacks the characteristic.
            for (BluetoothGattService service : gatt.getServices()) {
                if (service.getUuid().toString().equalsIgnoreCase(serviceUuid)) {
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    Iterator<BluetoothGattCharacteristic> characteristic = characteristics.iterator();

                    while(characteristic.hasNext()) {
                        BluetoothGattCharacteristic item = characteristic.next();
                        if (item.getUuid().toString().equalsIgnoreCase(characteristicUuid)) {
                            // Writing the descriptor asks the meter to send notifications, while
                            // setCharacteristicNotification lets the local stack deliver them to
                            // onCharacteristicChanged; both are needed.
                            BluetoothGattDescriptor descriptor = item.getDescriptor(UUID.fromString(descriptorUuid));
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                            gatt.setCharacteristicNotification(item, true);
                            break;
                        }
                    }

                    return;
                }
            }

        }
    };

    @Override
    public void onPermissionResult(int requestCode, int[] result) {
        if (requestCode == 200) {
            // 0 is PackageManager.PERMISSION_GRANTED, and both location permissions must be
            // granted.
            if (result[0] == 0 && result[1] == 0) {
                // Resets per-round state so a previous device name, match or reading cannot carry
                // over.
                this.deviceFound = false;
                this.deviceName = "";
                synchronized (this) { this.dataReceived = false; }
                // Removing before sending keeps repeated rounds from stacking timeout messages.
                this.handler.removeMessages(10);
                this.handler.removeMessages(11);
                this.handler.sendEmptyMessageDelayed(10, this.scanTimeout);
                this.handler.sendEmptyMessageDelayed(11, this.totalTimeout);
                if (!this.deviceFound) {
                    if (this.scanner != null) {
                        this.scanner.stopScan(this.scanCallback);
                    }
                    this.scanner = this.bluetoothAdapter.getBluetoothLeScanner();
                    this.scanner.startScan(this.scanCallback);
                }
            } else {
                showToast("请先打开位置信息权限");
                finish();
            }
        }
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // -1 is Activity.RESULT_OK, meaning the user turned Bluetooth on.
            if (resultCode == -1) {
                checkLocationPermission();
            } else {
                showToast("蓝牙开启失败，请重新开启");
                finish();
            }
        } else if (requestCode == 101) {
            // openTutorial stopped scanning, so a new round starts unless the meter is already
            // connected.
            if (!this.connected) {
                checkLocationPermission();
            }
        } else if (requestCode == 102) {
            checkLocationPermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_nsy_check);

        uaFrom = getIntent().getStringExtra("ua_from");

        TitleLayout layout = this.findViewById(R.id.title_layout);
        this.setupTitleLayout(layout);

        this.findViewById(R.id.retest_ll).setOnClickListener(this);
        this.findViewById(R.id.manual_add_uric_ll).setOnClickListener(this);
        this.findViewById(R.id.tutorial_ll).setOnClickListener(this);

        this.animationView = this.findViewById(R.id.anim_view);
        this.titleText = this.findViewById(R.id.title_tv);
        this.subtitleText = this.findViewById(R.id.sub_title_tv);

        // Example: a stored code "A1B2" makes the target name "BeneCheck-A1B2".
        this.deviceNamePrefix += ApiUrls.bluetoothCode;

        BluetoothManager manager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager.getAdapter();
        if (this.bluetoothAdapter == null) {
            showToast("不支持蓝牙");
            finish();
        } else if (!this.bluetoothAdapter.isEnabled()) {
            showToast("请开启蓝牙");
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(intent, 100);
        } else {
            checkLocationPermission();
        }

        // Registered after the Bluetooth branch on every path, including the one that finishes,
        // since onDestroy always unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.registerReceiver(this.bluetoothReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.bluetoothReceiver);
        this.handler.removeMessages(10);
        this.handler.removeMessages(11);
        if (this.gatt != null) {
            this.gatt.disconnect();
        }

        this.stopScanning();
    }

    /**
     * Entry point of every scan round: a location provider must be on before the location
     * permissions are requested with code 200.
     */
    public final void checkLocationPermission() {
        LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled("gps");
        boolean network = lm.isProviderEnabled("network");
        // Either the GPS or the network provider being enabled is enough.
        boolean isHas = gps || network;
        if (isHas) {
            requestAllPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 200);
        } else {
            // Stored in the inherited dialog field so the two listeners can cancel it.
            dialog = ShareDialogHelper.showCustomDialog(this, false, new LocationCancelListener(), new LocationSettingsListener(), "请开启位置服务", "", "取消", "去开启");
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.retest_ll) {
            this.gotoActivity(NsyMyActivity.class);
            this.finish();
        } else if (id == R.id.manual_add_uric_ll) {
            // "1" opens glucose entry, "2" cholesterol entry, anything else including null the
            // uric acid entry.
            if ("1".equals(uaFrom)) {
                this.gotoActivity(GluAddActivity.class);
            } else if ("2".equals(uaFrom)) {
                this.gotoActivity(ChoAddActivity.class);
            } else {
                this.gotoActivity(UaAdd2Activity.class);
            }
            this.finish();
        } else if (id == R.id.tutorial_ll) {
            this.openTutorial();
        }
    }

    /**
     * Scanning and the timeouts stop first so no status dialog appears while the tutorial is open;
     * request 101 decides on return whether to rescan.
     */
    public final void openTutorial() {
        this.stopScanning();
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("simple_title", "智能检测仪使用教程");
        intent.putExtra("simple_url", ApiUrls.tutorialUrl);
        this.startActivityForResult(intent, 101);
    }

    /**
     * Builds a non-cancellable full-width dialog whose sections are shown per status: "1" nothing
     * found, "2" other device found, "3" connection lost.
     */
    public AlertDialog showStatusDialog(final String status) {
        final AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the 17 passed below equals Gravity.CENTER.
        params.width = -1;
        params.height = -2;
        TextView titleTv = (TextView) AppHelpers.configureWindow(window, params, 17, R.layout.dialog_nsy_check, R.id.status_title_tv);
        View tipView = window.findViewById(R.id.tip_view);
        TextView tipTv = window.findViewById(R.id.tip_tv);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("您可以查看《智能检测仪使用教程》");
        // The text has 16 characters and index 5 is the opening bracket, so the span covers the
        // whole bracketed title; 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        style.setSpan(new TutorialSpan(dialog), 5, 16, 33);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), 5, 16, 33);
        // A ClickableSpan only receives taps with LinkMovementMethod; the transparent highlight
        // hides the tap flash.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(style);
        tipTv.setHighlightColor(this.getResources().getColor(android.R.color.transparent));

        View devicesFound = window.findViewById(R.id.devices_found_view);
        TextView deviceNameTv = window.findViewById(R.id.device_name_tv);
        TextView desTv = window.findViewById(R.id.des_tv);
        View devicesNotFound = window.findViewById(R.id.devices_not_found_view);
        TextView recheckTv = window.findViewById(R.id.retest_tv);
        View bottomLay = window.findViewById(R.id.bottom_lay);
        TextView leftTv = window.findViewById(R.id.left_tv);
        TextView rightTv = window.findViewById(R.id.right_tv);
        if ("1".equals(status)) {
            titleTv.setText("未检测到设备");
            // 0 is View.VISIBLE and 8 is View.GONE.
            tipView.setVisibility(0);
            devicesFound.setVisibility(8);
            devicesNotFound.setVisibility(8);
            tipTv.setVisibility(0);
            recheckTv.setVisibility(8);
            bottomLay.setVisibility(0);
            leftTv.setText("修改编号");
            rightTv.setText("继续连接");
        } else if ("2".equals(status)) {
            titleTv.setText("检测到新设备");
            tipView.setVisibility(8);
            devicesFound.setVisibility(0);
            devicesNotFound.setVisibility(8);
            tipTv.setVisibility(8);
            recheckTv.setVisibility(8);
            deviceNameTv.setText(this.deviceName);
                // Example: "BeneCheck-A1B2" shows "A1B2" as the last four digits.
                desTv.setText("发现产品编号后四位为" + this.deviceName.substring(this.deviceName.length() - 4)
                    + "的智能检测仪。");
            bottomLay.setVisibility(0);
            leftTv.setText("不是我的设备");
            rightTv.setText("连接");
        } else if ("3".equals(status)) {
                titleTv.setText("蓝牙设备连接丢失");
            tipView.setVisibility(8);
            devicesFound.setVisibility(8);
            devicesNotFound.setVisibility(0);
            tipTv.setVisibility(0);
            recheckTv.setVisibility(0);
            bottomLay.setVisibility(8);
        }

        // Listeners are attached for every status; in status "3" the bottom bar is gone, so only
        // the recheck button can be tapped.
        leftTv.setOnClickListener(new StatusLeftListener(status, dialog));
        rightTv.setOnClickListener(new StatusRightListener(status, dialog));
        recheckTv.setOnClickListener(new RecheckListener(dialog));
        return dialog;
    }

    /**
     * upDown "1" shows the up icon and a rise title; "2" a fall title; any other value a submitted
     * title; all but "1" use the down icon.
     */
    public AlertDialog showUaResultDialog(final String upDown, String description, final String recordId) {
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        ImageView resultImage = (ImageView) AppHelpers.configureWindow(window, params, 17, R.layout.dialog_result, R.id.icon_image);
        TextView resultTitle = window.findViewById(R.id.status_title_tv);
        TextView resultDes = window.findViewById(R.id.tip_tv);
        resultDes.setText(description);
        if ("1".equals(upDown)) {
            resultImage.setImageResource(R.drawable.ic_up);
            resultTitle.setText("尿酸上升了");
        } else {
            if ("2".equals(upDown)) {
                resultTitle.setText("尿酸下降了");
            } else {
                resultTitle.setText("提交成功");
            }
            resultImage.setImageResource(R.drawable.ic_down);
        }

        window.findViewById(R.id.confirm_tv).setOnClickListener(new UaResultConfirmListener(recordId, dialog));
        window.findViewById(R.id.sub_btn_tv).setOnClickListener(new UaResultButtonListener(recordId, dialog));
        return dialog;
    }

    /**
     * Same layout and upDown rules as showUaResultDialog, with the title built from the item name
     * chosen by type.
     */
    public AlertDialog showResultDialog(final String upDown, String description, final String type, final String recordId) {
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        ImageView resultImage = (ImageView) AppHelpers.configureWindow(window, params, 17, R.layout.dialog_result, R.id.icon_image);
        TextView resultTitle = window.findViewById(R.id.status_title_tv);
        TextView resultDes = window.findViewById(R.id.tip_tv);
        resultDes.setText(description);
        String itemName;
        if ("2".equals(type)) {
            itemName = "总胆固醇";
        } else {
            itemName = "血糖";
        }

        if ("1".equals(upDown)) {
            resultImage.setImageResource(R.drawable.ic_up);
            resultTitle.setText(itemName + "上升了");
        } else {
            if ("2".equals(upDown)) {
                AppHelpers.setConcatText(itemName, "下降了", resultTitle);
            } else {
                resultTitle.setText("提交成功");
            }
            resultImage.setImageResource(R.drawable.ic_down);
        }

        window.findViewById(R.id.confirm_tv).setOnClickListener(new ResultConfirmListener(type, recordId, dialog));
        window.findViewById(R.id.sub_btn_tv).setOnClickListener(new ResultButtonListener(type, recordId, dialog));
        return dialog;
    }

    /**
     * Also marks the round as ended by setting deviceFound, and cancels both timeouts so no status
     * dialog follows.
     */
    public void stopScanning() {
        this.deviceFound = true;

        // Any exception from stopScan is ignored so onDestroy and the timeout paths still remove
        // their messages.
        try {
            if (this.scanner != null) {
                this.scanner.stopScan(this.scanCallback);
            }
        } catch (Exception e) {
        }

        this.handler.removeMessages(10);
        this.handler.removeMessages(11);
    }
}
