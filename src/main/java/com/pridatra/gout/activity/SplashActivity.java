/*
 * First-run guide: a four-page ViewPager whose page changes go to GuidePageChangeListener, with
 * the privacy dialog opened over it at once. Creating the screen stores the user_splash preference
 * and starts InitTask on a background thread. The last page's button opens HomeActivity when saved
 * login info can be restored, and LoginActivity otherwise. In either case the splash then
 * finishes.
 */
package com.pridatra.gout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.login.LoginActivity;
import com.pridatra.gout.web.SimpleWebViewActivity;

import app.gout.helper.AppUtils;

import app.config.ApiUrls;
import app.gout.helper.AppDataUtils;
import app.gout.helper.InitTask;
import app.gout.helper.ShareDialogHelper;
import app.gout.core.listener.GuidePageChangeListener;

public class SplashActivity extends BaseActivity{

    public static final int FLAG =  0;
    public View indicator1;
    public View indicator2;
    public View indicator3;
    public View indicator4;
    public ViewPager viewPager;
    public GuidePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        indicator1 = findViewById(R.id.splash_indicator1);
        indicator2 = findViewById(R.id.splash_indicator2);
        indicator3 = findViewById(R.id.splash_indicator3);
        indicator4= findViewById(R.id.splash_indicator4);

        viewPager = (ViewPager) findViewById(R.id.splash_pager);
        adapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));

        // Written on every creation, before the user has passed the guide.
        AppUtils.putPreference(this, "user_splash", "1");
        new Thread(new InitTask()).start();

        ShareDialogHelper.showPrivacyDialog(this, null, 0);
    }


    /**
     * An inner class, so page buttons can move viewPager and start activities through
     * SplashActivity.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        public Context context;
        public GuidePagerAdapter(Context ctx) {
            context = ctx;
        }
        @Override
        public int getCount() {
            // Fixed at four, matching instantiateItem's branches for positions 0 to 3.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views, because instantiateItem returns the inflated
            // view.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView = LayoutInflater.from(context).inflate(R.layout.page_guide, null,false);
            View pageHome = pageView.findViewById(R.id.page_guide_home);
            View pageLogin = pageView.findViewById(R.id.page_guide_login);
            ImageView img=(ImageView)pageView.findViewById(R.id.et);
            // Positions 0 to 2 show the home section with their own guide image. Position 3 shows
            // the login section instead and sets no image.
            if(position==0){
                pageHome.setVisibility(View.VISIBLE);
                pageLogin.setVisibility(View.GONE);
                img.setImageResource(R.mipmap.index_page1);
            }else if(position==1){
                pageHome.setVisibility(View.VISIBLE);
                pageLogin.setVisibility(View.GONE);
                img.setImageResource(R.mipmap.index_page2);
            }else if(position==2){
                pageHome.setVisibility(View.VISIBLE);
                pageLogin.setVisibility(View.GONE);
                img.setImageResource(R.mipmap.index_page3);
            }else if(position==3){
                pageHome.setVisibility(View.GONE);
                pageLogin.setVisibility(View.VISIBLE);
            }

            View btn = pageView.findViewById(R.id.page_guide_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button advances one page, so position 1 goes to 2. On the last page it
                    // leaves the guide.
                    if(position==0){
                        viewPager.setCurrentItem(1);
                    }else if(position==1){
                        viewPager.setCurrentItem(2);
                    }else if(position==2){
                        viewPager.setCurrentItem(3);
                    }else if(position==3){
                        // Restored login info sends the agreement broadcast and opens home;
                        // otherwise login opens. The splash finishes in both cases.
                        if(AppDataUtils.restoreUserInfo(SplashActivity.this)){
                            AppUtils.sendBroadcast(SplashActivity.this, "panda_agree_xieyi");
                            gotoActivity(HomeActivity.class);
                        }else{
                            gotoActivity(LoginActivity.class);
                        }
                        finish();
                    }
                }
            });

            View mianze=pageView.findViewById(R.id.mianze);
            mianze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the disclaimer in a simple web view, with its title and URL passed as
                    // extras.
                    Intent intent2 = new Intent(context, SimpleWebViewActivity.class);
                    intent2.putExtra("simple_title", "免责声明");
                    intent2.putExtra("simple_url", ApiUrls.disclaimerUrl);
                    startActivity(intent2);
                }
            });
            // The pager expects instantiateItem to add the page to the container itself, and
            // destroyItem removes it again.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }


}
