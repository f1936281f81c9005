// Stand-in for TwinklingRefreshLayout's IHeaderView (not served): the pull-down header.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
