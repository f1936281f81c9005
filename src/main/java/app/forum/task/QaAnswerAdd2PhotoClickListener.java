/*
 * Handles taps on the answer screen's photo grid: tapping the first item asks the activity for
 * camera and storage permissions under request code 100, but only while photoAdapter holds fewer
 * than ten items, and taps on any other position are ignored.
 */
package app.forum.task;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.pridatra.gout.activity.qa.QaAnswerAdd2Activity;

/**
 * 照片添加点击事件监听
 */
public class QaAnswerAdd2PhotoClickListener implements AdapterView.OnItemClickListener {

    public final QaAnswerAdd2Activity qaAnswerAdd2Activity;

    public QaAnswerAdd2PhotoClickListener(QaAnswerAdd2Activity context) {
        this.qaAnswerAdd2Activity = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (qaAnswerAdd2Activity.photoAdapter.getCount() >= 10) break;
                qaAnswerAdd2Activity.requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                break;
        }
    }

}
