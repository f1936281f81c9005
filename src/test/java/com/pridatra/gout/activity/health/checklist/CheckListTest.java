/*
 * Drives the lab-report screens end to end under Robolectric against the test server that Jobs
 * provides. Each test signs in under its own phone number. Helpers write solid-colour JPEG photos,
 * upload reports the way the submit screen does, and read the stored checklist records straight
 * from the server store. Most tests run in one order: start a screen, click, wait with Jobs.until
 * for the background work, then check the next started intent, the views and the server record
 * against each other.
 */
package com.pridatra.gout.activity.health.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import app.config.ApiUrls;
import app.config.AppPaths;
import app.gout.helper.AppUtils;
import app.ui.checklist.CheckListItemFragment;
import app.ui.checklist.CheckListResultFragment;
import com.pridatra.gout.Jobs;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Lab reports: photo → crop → upload → analysis; the history, the report screen and the items. */
@RunWith(RobolectricTestRunner.class)
public class CheckListTest {
    /**
     * Set in host before each test; the tests use it for preferences, the granted permissions and
     * the recorded broadcasts.
     */
    Application app;

    /**
     * Runs before every test. The permissions are granted so the screens' camera and storage
     * checks pass. The app directories are created before any photo is written under AppPaths.DIR,
     * because FileOutputStream cannot create a file in a directory that does not exist.
     */
    @Before
    public void host() throws Exception {
        Jobs.sharedStorage();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.createAppDirs();
    }

    /** The gallery app: its picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. A test sets it after
         * registering the provider and before delivering the pick result.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        /**
         * Insert, delete and update change nothing; the tests only read from this provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo of a report, as the camera or the gallery leaves it. */
    static File photo(String path, int color) throws Exception {
        // The image is portrait, 300 wide and 400 high, so a rotation is visible as swapped width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the solid colour only changes the file's bytes, not its size in
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Reports uploaded earlier, as the submit screen uploads them; their ids. */
    static String[] uploaded(int count) throws Exception {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            // The red channel steps by 40 modulo 256, so uploads get different images: i = 7 gives
            // 280 % 256 = 24. The values repeat only after 32 uploads.
            File file = photo(AppPaths.DIR + "/old" + i + ".jpg", Color.rgb(i * 40 % 256, 90, 200));
            // The upload response carries "result" as a JSON string, not an object, so it is
            // parsed a second time to reach checklistId.
            ids[i] = new JSONObject(new JSONObject(AppUtils.uploadFileForResult(file)).getString("result")).getString("checklistId");
        }
        return ids;
    }

    /** The next activity started for a result, once the screen's background check lets it start. */
    static Intent started(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable but can write
        // into an array slot.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls until an intent started for a result shows up. getNextStartedActivityForResult
        // removes the intent it returns, so the value captured in the poll is the one used.
        Jobs.until(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0].intent;
    }

    /**
     * Returns null once the record is gone; the delete test relies on this.
     */
    static JSONObject stored(String id) throws Exception {
        return Jobs.server().store.find("checklists", "checklistId", id);
    }

    static Intent next(Activity activity) {
        // Consumes the intent it returns, so repeated calls walk through the started activities in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void photographCropAndUploadAReport() throws Exception {
        JSONObject user = Jobs.signIn("13900002001");
        CheckListHomeActivity home = Robolectric.buildActivity(CheckListHomeActivity.class).setup().get();
        home.findViewById(R.id.photograph_button).performClick();
        // The tips dialog appears asynchronously after the click, so the test waits for it.
        Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking "don't show again" before OK is what stores "1" under checklist_camera_alert.
        tips.findViewById(R.id.no_show_again_text_view).performClick();
        tips.findViewById(R.id.alert_ok_button).performClick();
        assertEquals("1", AppUtils.getPreference(app, "checklist_camera_alert", ""));
        // Read without waiting: clicking OK starts the camera intent directly.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the path the screen handed to the camera before the result is
        // delivered, as a real camera would do.
        photo(home.cameraImagePath, Color.WHITE);
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ImgCropActivity crop = Robolectric.buildActivity(ImgCropActivity.class, next(home)).setup().get();
        assertEquals(home.cameraImagePath, crop.imagePath);
        // The crop screen loads its bitmap in the background.
        Jobs.until(() -> crop.bitmap != null);
        int height = crop.bitmap.getHeight();
        crop.findViewById(R.id.btn_rotate_right).performClick();
        // A right rotation swaps the dimensions: the 400-pixel height of the portrait photo
        // becomes the width.
        assertEquals(height, crop.bitmap.getWidth());
        crop.findViewById(R.id.btn_crop_finish).performClick();
        Intent submitIntent = next(crop);
        assertTrue(new File(submitIntent.getStringExtra("img_path")).length() > 0);

        CheckListSubmitActivity submit = Robolectric.buildActivity(CheckListSubmitActivity.class, submitIntent).setup().get();
        submit.findViewById(R.id.btn_submit).performClick();
        // The submit screen finishes only after the upload returns; its next intent carries the
        // new item_id.
        Jobs.until(submit::isFinishing);
        Intent result = next(submit);
        JSONObject checklist = stored(result.getStringExtra("item_id"));
        assertEquals(user.getString("userId"), checklist.getString("userId"));
        assertTrue(checklist.getString("checkListUrl").startsWith(Jobs.server().base + "/file/"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, since earlier ones stay recorded on the
        // application.
        assertEquals("panda_checklist_add_success", broadcasts.get(broadcasts.size() - 1).getAction());

        CheckListResultActivity report = Robolectric.buildActivity(CheckListResultActivity.class, result).setup().get();
        Jobs.until(() -> report.report != null);
        assertEquals(checklist.getString("hospital"), report.reportSubtitleView.getText().toString());
        // The name line is the stored fullName with the "姓名：" prefix.
        assertEquals("姓名：" + checklist.getString("fullName"), report.nameView.getText().toString());
    }

    @Test
    public void theGateTheTipsOnceAndTheGallery() throws Exception {
        Jobs.signIn("13900002002");
        // With appVersion "0" the upload button shows the update dialog and starts nothing. It is
        // set back to "1" afterwards because it is a static that later tests share.
        ApiUrls.appVersion = "0";
        CheckListHomeActivity old = Robolectric.buildActivity(CheckListHomeActivity.class).setup().get();
        old.findViewById(R.id.upload_photos_button).performClick();
        Jobs.until(() -> old.dialog != null);
        assertEquals("检查单拍照分析功能更新", ((TextView) old.dialog.findViewById(R.id.confirmText)).getText().toString());
        assertEquals(null, shadowOf(old).getNextStartedActivity());
        ApiUrls.appVersion = "1";

        // With the tips already dismissed, the photograph button goes straight to the camera.
        AppUtils.putPreference(app, "checklist_camera_alert", "1");
        CheckListHomeActivity home = Robolectric.buildActivity(CheckListHomeActivity.class).setup().get();
        home.findViewById(R.id.photograph_empty).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(home).getAction());
        // The latest dialog is still the old screen's, which shows that no tips dialog opened this
        // time.
        assertEquals(old.dialog, ShadowAlertDialog.getLatestAlertDialog());

        home.findViewById(R.id.upload_photos_empty).performClick();
        Intent pick = started(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = photo(AppPaths.DIR + "/picked.jpg", Color.GRAY);
        // Registered under the authority "gallery", matching the content URI delivered below.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.path = picked.getAbsolutePath();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        // The crop screen receives the file path that the cursor's DATA column returned.
        assertEquals(picked.getAbsolutePath(), next(home).getStringExtra("img_path"));
    }

    @Test
    public void anUnreadablePhotoOffersARetake() throws Exception {
        Jobs.signIn("13900002007");
        // The image path names a file that is never written, so the upload cannot read it.
        CheckListSubmitActivity submit = Robolectric.buildActivity(CheckListSubmitActivity.class,
                new Intent().putExtra("img_path", AppPaths.DIR + "/missing.jpg")).setup().get();
        submit.findViewById(R.id.btn_submit).performClick();
        Jobs.until(() -> submit.dialog != null);
        // Once the retake dialog shows, the loading view is hidden again.
        assertEquals(View.GONE, submit.loadingView.getVisibility());
        submit.dialog.findViewById(R.id.btn_dialog_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(submit).getAction());
        assertFalse(submit.dialog.isShowing());
    }

    @Test
    public void historyOfReportsIsPaged() throws Exception {
        Jobs.signIn("13900002003");
        // 21 reports, one more than the first page holds.
        String[] ids = uploaded(21);
        CheckListHomeActivity home = Robolectric.buildActivity(CheckListHomeActivity.class).setup().get();
        CheckListResultFragment history = (CheckListResultFragment) home.fragments.get(0);
        // The first page holds 20 rows; loading more brings in the 21st.
        Jobs.until(() -> history.adapter != null && history.adapter.getCount() == 20);
        history.refreshLayout.startLoadMore();
        Jobs.until(() -> history.adapter.getCount() == 21);
        // Row 0 holds the newest upload, ids[20], so the list runs newest first.
        JSONObject last = stored(ids[20]);
        View row = history.adapter.getView(0, null, history.listView);
        assertEquals(AppUtils.formatChineseDate(last.getString("checklistTime")), ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(last.getString("hospital"), ((TextView) row.findViewById(R.id.hospital)).getText().toString());
        // The summary line ends in "有异常" for these uploads.
        assertTrue(((TextView) row.findViewById(R.id.summary)).getText().toString().endsWith("有异常"));
        history.listView.performItemClick(row, 0, 0);
        assertEquals(ids[20], next(home).getStringExtra("item_id"));
    }

    @Test
    public void reportAnalysisTabsDeleteSaveAndShare() throws Exception {
        Jobs.signIn("13900002004");
        String id = uploaded(1)[0];
        JSONObject checklist = stored(id);
        CheckListResultActivity report = Robolectric.buildActivity(CheckListResultActivity.class, new Intent().putExtra("item_id", id)).setup().get();
        Jobs.until(() -> report.report != null);
        // Counts the items whose status is anything but "0"; the analysis tab shows one view per
        // such item, and the detail tab one per item.
        int abnormal = 0;
        for (int i = 0; i < checklist.getJSONArray("items").length(); i++) {
            abnormal += "0".equals(checklist.getJSONArray("items").getJSONObject(i).getString("status")) ? 0 : 1;
        }
        assertEquals(abnormal, report.abnormalLayout.getChildCount());
        assertEquals(checklist.getJSONArray("items").length(), report.detailLayout.getChildCount());
        // Picking tab three shows its marker and hides tab one's.
        report.tabThree.performClick();
        assertEquals(View.VISIBLE, report.tabThreeIcon.getVisibility());
        assertEquals(View.GONE, report.tabOneIcon.getVisibility());

        report.saveButton.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        report.shareButton.performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        share.findViewById(R.id.share_to_forum).performClick();
        Intent forum = next(report);
        assertEquals(BbsAdd2Activity.class.getName(), forum.getComponent().getClassName());
        // from_type "2" and the report's checklistTime tell the forum screen where the image came
        // from.
        assertEquals("2", forum.getStringExtra("from_type"));
        assertTrue(new File(forum.getStringExtra("img_path")).exists());
        assertEquals(report.report.checklistTime, forum.getStringExtra("from_time"));

        // Deleting needs the confirm button in the dialog; on success the screen finishes and the
        // record leaves the store.
        report.deleteButton.performClick();
        report.dialog.findViewById(R.id.confirm).performClick();
        Jobs.until(report::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(id));

        // A screen opened on the deleted id, without waiting for it to load, gets a failure toast
        // on delete and stays open.
        CheckListResultActivity gone = Robolectric.buildActivity(CheckListResultActivity.class, new Intent().putExtra("item_id", id)).setup().get();
        gone.deleteButton.performClick();
        gone.dialog.findViewById(R.id.confirm).performClick();
        Jobs.until(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gone.isFinishing());
    }

    @Test
    public void allItemsAndOneItemsHistory() throws Exception {
        Jobs.signIn("13900002005");
        // Two uploads give each item two records.
        String[] ids = uploaded(2);
        CheckListHomeActivity home = Robolectric.buildActivity(CheckListHomeActivity.class).setup().get();
        CheckListItemFragment items = (CheckListItemFragment) home.fragments.get(1);
        Jobs.until(() -> items.adapter != null && items.adapter.getCount() > 0);
        assertEquals("尿酸", items.adapter.getItem(0).name);
        // recordCount is a string; the row renders it as "2条记录".
        assertEquals("2", items.adapter.getItem(0).recordCount);
        View row = items.adapter.getView(0, null, items.listView);
        assertEquals("2条记录", ((TextView) row.findViewById(R.id.record_count)).getText().toString());
        items.listView.performItemClick(row, 0, 0);
        Intent open = next(home);
        assertEquals("尿酸", open.getStringExtra("item_name"));

        CheckListItemListctivity history = Robolectric.buildActivity(CheckListItemListctivity.class, open).setup().get();
        Jobs.until(() -> history.adapter.getCount() == 2);
        assertEquals("2条记录", history.totalText.getText().toString());
        // The item history is newest first: its first value comes from ids[1].
        assertEquals(stored(ids[1]).getJSONArray("items").getJSONObject(0).getString("value"), history.adapter.getItem(0).value);
        // Position 1 is the older report, ids[0]; a null view is enough for the click listener.
        history.listView.performItemClick(null, 1, 0);
        assertEquals(ids[0], next(history).getStringExtra("item_id"));
    }

    @Test
    public void theOlderScreensWorkWhenStarted() throws Exception {
        Jobs.signIn("13900002006");
        File file = photo(AppPaths.DIR + "/older.jpg", Color.LTGRAY);
        // PictureInfoActivity uploads the photo and finishes, just as the submit screen does.
        PictureInfoActivity picture = Robolectric.buildActivity(PictureInfoActivity.class, new Intent().putExtra("img_path", file.getAbsolutePath())).setup().get();
        picture.findViewById(R.id.btn_submit).performClick();
        Jobs.until(picture::isFinishing);
        String id = next(picture).getStringExtra("item_id");
        assertNotNull(stored(id));

        CheckListItemAllctivity all = Robolectric.buildActivity(CheckListItemAllctivity.class).setup().get();
        // The all-items screen lists items from the uploads made so far for this user.
        Jobs.until(() -> all.adapter.getCount() > 0);
        all.listView.performItemClick(null, 0, 0);
        assertEquals(all.adapter.getItem(0).name, next(all).getStringExtra("item_name"));
    }
}
