// Stand-in for Tencent TBS's VideoActivity (not served): plays the video the intent's data names in a plain VideoView.
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        if (getIntent().getData() != null) {
            video.setVideoURI(getIntent().getData());
            video.start();
        }
    }
}
