/*
 * Builds a title bar by inflating view_title_layout into itself and reading the title, left and
 * right texts, drawables, left-image flag and right text color from XML attributes in the
 * constructor. onFinishInflate then finds the child views, routes their clicks to this object and
 * applies those values. onClick forwards taps on the left text or image to leftClickListener, and
 * taps on the right ones to rightClickListener.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.gout.R;

public class TitleLayout extends LinearLayout implements View.OnClickListener {

    
    public Drawable leftDrawable, rightDrawable;
    public String leftTextValue, titleValue, rightTextValue;
    public boolean showLeftImage;
    public int rightTextColor;
    
    public ImageView leftImage;
    public ImageView rightImage;
    public TextView titleText;
    public TextView leftText;
    public TextView rightText;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_title_layout, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        showLeftImage = a.getBoolean(1, false);
        leftDrawable = a.getDrawable(2);
        rightDrawable = a.getDrawable(5);
        leftTextValue = a.getString(3);
        titleValue = a.getString(0);
        rightTextValue = a.getString(6);
        // The right text color falls back to this fixed color when the attribute is absent.
        rightTextColor = a.getColor(4, Color.parseColor("#2AD181"));
        a.recycle();
    }

    public String getRightText() {
        // rightText is only assigned in onFinishInflate, so this method and the setters below need
        // that to have run.
        return rightText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_text:
            case R.id.left_image:
                // A tap with no listener registered is ignored.
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                }
                break;
            case R.id.right_text:
            case R.id.right_image:
                if (rightClickListener != null) {
                    rightClickListener.onRightClick();
                }
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftImage = findViewById(R.id.left_image);
        rightImage = findViewById(R.id.right_image);
        titleText = findViewById(R.id.title);
        leftText = findViewById(R.id.left_text);
        rightText = findViewById(R.id.right_text);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        titleText.setText(titleValue);
        // Later checks override earlier ones: a left text beats a left drawable, which beats the
        // plain showLeftImage flag; with both leftDrawable and leftTextValue set, only the text
        // shows.
        if (showLeftImage) {
            leftImage.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        }
        if (leftDrawable != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageDrawable(leftDrawable);
            leftText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftTextValue)) {
            leftImage.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(leftTextValue);
        }
        if (rightDrawable != null) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageDrawable(rightDrawable);
            rightText.setVisibility(View.GONE);
        }
        // On the right side too, a non-empty text hides the image; the configured color applies
        // only here, not to text set later through setRightText.
        if (!TextUtils.isEmpty(rightTextValue)) {
            rightImage.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(rightTextValue);
            rightText.setTextColor(rightTextColor);
        }
    }

    public OnLeftClickListener leftClickListener;

    public void setOnLeftClickListener(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public OnRightClickListener rightClickListener;

    public void setOnRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public void setRightText(String msg) {
        // Forces the right text visible even if the XML chose an image, but leaves the image's own
        // visibility unchanged.
        rightText.setVisibility(VISIBLE);
        rightText.setText(msg);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
