/*
 * Handles taps on the post screen's photo grid: a tap on the first item asks the activity for
 * camera and storage permissions with request code 100, unless its image adapter already holds ten
 * or more items. Other positions fall through the switch with no action.
 */
package app.forum.task;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.pridatra.gout.activity.qa.BbsAdd2Activity;

/**
 * 照片添加点击事件监听
 */
public class BbsAdd2PhotoClickListener implements AdapterView.OnItemClickListener {

    public final BbsAdd2Activity bbsAdd2Activity;

    public BbsAdd2PhotoClickListener(BbsAdd2Activity context) {
        this.bbsAdd2Activity = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (bbsAdd2Activity.imageAdapter.getCount() >= 10) break;
                bbsAdd2Activity.requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                break;
        }
    }

}
