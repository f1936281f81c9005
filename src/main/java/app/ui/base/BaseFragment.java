/*
 * Provides shared fragment plumbing. Once the host activity is created, it caches the activity and
 * the inflated root view in public fields. Subclasses then use these fields to style
 * pull-to-refresh layouts and to start other activities. Subclasses must call
 * super.onActivityCreated before they read activity or rootView, because both stay null until
 * then.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pridatra.gout.R;

public class BaseFragment extends Fragment {
    public FragmentActivity activity;
    public AlertDialog dialog;
    public View rootView;

    public BaseFragment() {
    }

    /**
     * Needs activity to be set, so call it only after onActivityCreated. It gives the header a
     * drawable arrow and light grey text, and uses a loading view as the footer.
     */
    public void initRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        SinaRefreshView headerView = new SinaRefreshView(activity);
        headerView.setArrowResource(R.drawable.pull_refresh_down_arrow);
        int textColor = Color.parseColor("#CCCCCC");
        headerView.setTextColor(textColor);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(new LoadingView(activity));
    }

    public void openActivity(Class<?> clz){
        Intent intent = new Intent(activity, clz);
        this.startActivity(intent);
    }

    public void openActivityForResult(Class<?> clz, int requestCode){
        Intent intent = new Intent(activity, clz);
        this.startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }
}
