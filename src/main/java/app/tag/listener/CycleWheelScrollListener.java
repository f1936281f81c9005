/*
 * Keeps a wheel view's selected position in sync with its scroll offset and snaps the wheel to the
 * nearest item once scrolling stops. While scrolling, onScroll works out which item sits in the
 * middle of the visible window, stores it in the view's currentPosition, notifies the view's
 * item-selected listener and refreshes the items. When the scroll goes idle, onScrollStateChanged
 * scrolls the list by a small distance so that an item lines up.
 */
package app.tag.listener;

import android.view.View;
import android.widget.AbsListView;

import com.pridatra.gout.view.CycleWheelView;

public class CycleWheelScrollListener implements AbsListView.OnScrollListener {

    public final CycleWheelView cycleWheelView;

    public CycleWheelScrollListener(CycleWheelView cycleWheelView) {
        this.cycleWheelView = cycleWheelView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Offset from the first visible row to the middle row; for example, a wheelSize of 5 gives
        // 2.
        int top = cycleWheelView.wheelSize / 2;
        int firstPosition = cycleWheelView.getFirstVisiblePosition();

        if (cycleWheelView.getChildAt(0) != null) {
            // With the first visible position at 10 and top at 2, the middle item is 12, or 13 if
            // the check below finds the first child more than half out.
            int itemPosition = firstPosition + top;

            // Once the first child is scrolled more than half out, the next item is centered.
            if (Math.abs(cycleWheelView.getChildAt(0).getY()) > (cycleWheelView.itemHeight / 2)) {
                itemPosition += 1;
            }
            // The listener and refresh run only when the middle item changes, not on every scroll
            // frame.
            if (itemPosition != cycleWheelView.currentPosition) {
                cycleWheelView.currentPosition = itemPosition;

                if (cycleWheelView.itemSelectedListener != null) {
                    cycleWheelView.itemSelectedListener.onItemSelected(cycleWheelView.getSelection(),
                            cycleWheelView.getSelectLabel());
                }

                cycleWheelView.refreshItems(firstPosition, itemPosition, top);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final View childView = cycleWheelView.getChildAt(0);

            if (childView != null) {
                float y = childView.getY();
                // A zero offset means an item is already aligned, so no snap scroll is needed.
                if (y == 0) {
                    return;
                }
                // Snap to the nearest item after scrolling stops.
                int dis;
                // With itemHeight 100, a y of -30 passes -30 on, while a y of -70 passes 100 +
                // (-70) = 30.
                if (Math.abs(y) < (cycleWheelView.itemHeight / 2)) {
                    dis = CycleWheelView.computeScrollDistance(cycleWheelView, y);

                    // The second argument is the duration, so the snap animates over 50 ms.
                    cycleWheelView.smoothScrollBy(dis, 50);
                } else {
                    dis = CycleWheelView.computeScrollDistance(cycleWheelView, cycleWheelView.itemHeight + y);

                    cycleWheelView.smoothScrollBy(dis, 50);
                }
            }
        }
    }

}
