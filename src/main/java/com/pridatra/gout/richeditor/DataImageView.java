/*
 * An ImageView that also keeps the source file's absolute path and the bitmap it shows, so the
 * rich editor can read them back when it collects content.
 */
package com.pridatra.gout.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 保存图片路径和位图的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class DataImageView extends ImageView {

    //文件绝对路径
    public String absolutePath;
    //图片位图
    public Bitmap bitmap;

    /**
     * All constructors chain into the three-argument one, with a null attribute set and a default
     * style of 0.
     */
    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
}
