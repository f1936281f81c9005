/*
 * Handles taps on the question screen's photo grid: the first item triggers a request for camera
 * and storage permissions with code 100 unless photoAdapter already holds ten or more items, and
 * other positions do nothing.
 */
package app.forum.task;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.pridatra.gout.activity.qa.QaAddActivity;

/**
 * 照片添加点击事件监听
 */
public class QaAddPhotoClickListener implements AdapterView.OnItemClickListener {

    public final QaAddActivity qaAddActivity;

    public QaAddPhotoClickListener(QaAddActivity context) {
        this.qaAddActivity = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (qaAddActivity.photoAdapter.getCount() >= 10) break;
                qaAddActivity.requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                break;
        }
    }

}
