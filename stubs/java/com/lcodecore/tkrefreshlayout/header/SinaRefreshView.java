// Stand-in for TwinklingRefreshLayout's SinaRefreshView (not served): a header that holds its arrow and text colour.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class SinaRefreshView extends FrameLayout implements IHeaderView {
    private int mArrowResource;
    private int mTextColor;

    public SinaRefreshView(Context context) {
        super(context);
    }

    /**
     * Only stored; the library's header draws this arrow.
     */
    public void setArrowResource(int resId) { mArrowResource = resId; }

    public void setTextColor(int color) { mTextColor = color; }

    @Override
    public View getView() { return this; }
}
