// Stand-in for TwinklingRefreshLayout's LoadingView (not served): the load-more footer view.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends View implements IBottomView {

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    public View getView() { return this; }
}
