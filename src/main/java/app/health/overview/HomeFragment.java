/*
 * Builds the home tab: a ListView whose header holds entry tiles, a uric-acid activity card,
 * device cards and an ad carousel, above paged article rows. onActivityCreated wires the views and
 * receivers and starts the first load. LoadHomeTask posts the page request in the background,
 * parses it into a HomeInfo and applies it in onPostExecute, setting pageNo, uricState, hdId and
 * adInfo, which onClick reads later. CodeFetchRunnable and the WeChat bind receiver report back
 * through messageHandler, which also cancels the shared progress dialog. Pull-to-refresh, the two
 * success broadcasts and an OK return from request 101 all reload page 1.
 */
package app.health.overview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.HomeActivity;
import com.pridatra.gout.activity.food.FoodTypeListActivity;
import com.pridatra.gout.activity.food.SearchAllActivity;
import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.activity.health.UaHomeActivity;
import com.pridatra.gout.activity.msg.MsgActivity;
import com.pridatra.gout.activity.nsy.NsyBindActivity;
import com.pridatra.gout.activity.nsy.NsyCheckActivity;
import com.pridatra.gout.activity.payment.UricH52Activity;
import com.pridatra.gout.activity.payment.UricHome2Activity;
import com.pridatra.gout.activity.payment.UricSet1Activity;
import com.pridatra.gout.activity.qa.UaThemeListActivity;
import com.pridatra.gout.view.AdLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.adapter.BbsListAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.gout.helper.DataUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.ActivityInfo;
import app.gout.model.ArticleItem;
import app.gout.model.BannerItem;
import app.gout.model.HomeInfo;
import app.ui.base.BaseFragment;
import app.util.AppHelpers;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * One onClick serves every header and top-bar view and dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Inflated list header holding the entry tiles, uric card, device cards and ad carousel; it is
	 * added to the list before setAdapter, and the adapter's headerCount is set to match it.
	 */
	public View headerView;
	
	/**
	 * Last started load; loadHomeData checks its status so that only one load runs at a time.
	 */
	public LoadHomeTask loadTask;
	/**
	 * Next page to request. It is reset to 1 for a refresh and advanced only after a full page of
	 * 20 arrives.
	 */
	public int pageNo = 1;
	public ListView listView;
	public BbsListAdapter adapter;
	public TwinklingRefreshLayout refreshLayout;
	
	public View searchEntry;
	/**
	 * Unread badge, shown or hidden only by the handler's what=1 branch.
	 */
	public TextView tvMsgBadge;
	
	public TextView tvUricValue;	// 尿酸值
	public TextView tvDateTime;	// 时间
	public ImageView ivUricIcon;
	public TextView tvUricTitle;
	public TextView tvSubtitle;
	
	public View foodType1Item;
	public View foodType2Item;
	public View foodType3Item;
	public View foodType4Item;
	public View foodType5Item;
	public View foodType6Item;
	public View foodType7Item;
	public View foodType8Item;
	public View foodType9Item;
	
	public AdLayout adLayout;				// 轮播广告
	public View uricEntry;
	public View nsyBindEntry;
	public View uaAddEntry;
	public View nsyCheckEntry;
	
	/**
	 * Set in onPostExecute. It is empty while the card is hidden, otherwise "1", "2" or "3", and
	 * it picks the screen the card opens in onClick; when it is empty, a click on the card does
	 * nothing.
	 */
	public String uricState = "";	// 尿酸状态
	/**
	 * Activity id from the last load, passed as "hd_id" when the card opens in state "1".
	 */
	public String hdId = "";			// 活动号
	
	public ImageView ivBanner;
	/**
	 * Single banner ad from the last successful load; null hides the floating banner and makes its
	 * clicks do nothing.
	 */
	public BannerItem adInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_home,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Inflated without a parent because ListView.addHeaderView attaches it later.
		headerView = LayoutInflater.from(activity).inflate(R.layout.z_head_home, null);
		int screenWidth = AppUtils.getScreenWidth(activity);
		int margin24 = AppUtils.dp2px(activity, 24);
		
		headerView.findViewById(R.id.iv_entry_food_type).setOnClickListener(this);
		headerView.findViewById(R.id.iv_entry_health).setOnClickListener(this);
		headerView.findViewById(R.id.iv_entry_function).setOnClickListener(this);
		headerView.findViewById(R.id.tv_entry_add_urea).setOnClickListener(this);
		headerView.findViewById(R.id.tv_entry_add_blood).setOnClickListener(this);
		headerView.findViewById(R.id.tv_entry_add_weight).setOnClickListener(this);
		
		tvUricValue = (TextView) headerView.findViewById(R.id.tv_uric_value);
		tvDateTime = (TextView) headerView.findViewById(R.id.tv_uric_datetime);
		nsyBindEntry = headerView.findViewById(R.id.rl_nsy_bind);
		uaAddEntry = headerView.findViewById(R.id.rl_ua_add);
		nsyCheckEntry = headerView.findViewById(R.id.rl_nsy_check);
		nsyBindEntry.setOnClickListener(this);
		uaAddEntry.setOnClickListener(this);
		nsyCheckEntry.setOnClickListener(this);
		
		uricEntry = headerView.findViewById(R.id.rl_uric_entry);
		uricEntry.setOnClickListener(this);
		ivUricIcon = (ImageView) headerView.findViewById(R.id.iv_uric_icon);
		tvUricTitle = (TextView) headerView.findViewById(R.id.tv_uric_title);
		tvSubtitle = (TextView) headerView.findViewById(R.id.tv_uric_subtitle);
		
		// 设置控件的高度
		ViewGroup.LayoutParams layoutParams = uricEntry.getLayoutParams();
		// The card height comes from AppHelpers.scaledDifference, fed with the screen width and a
		// 24dp margin, so it follows the device width rather than a fixed dp value.
		layoutParams.height = AppHelpers.scaledDifference(screenWidth, margin24, 156, 702);
		uricEntry.setLayoutParams(layoutParams);
		
		headerView.findViewById(R.id.tv_food_more).setOnClickListener(this);
		foodType1Item = headerView.findViewById(R.id.rl_food_type_1);
		foodType1Item.setOnClickListener(this);
		foodType2Item = headerView.findViewById(R.id.rl_food_type_2);
		foodType2Item.setOnClickListener(this);
		foodType3Item = headerView.findViewById(R.id.rl_food_type_3);
		foodType3Item.setOnClickListener(this);
		foodType6Item = headerView.findViewById(R.id.rl_food_type_6);
		foodType6Item.setOnClickListener(this);
		foodType7Item = headerView.findViewById(R.id.rl_food_type_7);
		foodType7Item.setOnClickListener(this);
		foodType4Item = headerView.findViewById(R.id.rl_food_type_4);
		foodType4Item.setOnClickListener(this);
		foodType5Item = headerView.findViewById(R.id.rl_food_type_5);
		foodType5Item.setOnClickListener(this);
		foodType8Item = headerView.findViewById(R.id.rl_food_type_8);
		foodType8Item.setOnClickListener(this);
		foodType9Item = headerView.findViewById(R.id.rl_food_type_9);
		foodType9Item.setOnClickListener(this);

		adLayout = (AdLayout) headerView.findViewById(R.id.layout_ad);
		
		refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		initRefreshLayout(refreshLayout);
		refreshLayout.setOnRefreshListener(refreshListener);
		adapter = new BbsListAdapter(activity);
		listView = (ListView) rootView.findViewById(R.id.list);
		// The header goes in before setAdapter. headerCount is set to 1 because the adapter is
		// also the item click listener, and the list positions it receives count the header.
		listView.addHeaderView(headerView);
		adapter.headerCount = 1;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		
		int screenWidth2 = AppUtils.getScreenWidth(activity);
		int statusBarH = AppUtils.getStatusBarHeight(activity);
		searchEntry = rootView.findViewById(R.id.layout_head_top);
		searchEntry.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParamsTop = (LinearLayout.LayoutParams) searchEntry.getLayoutParams();
		// The top bar is 48dp tall plus the status bar height; for example, at 3x density with a
		// 72px status bar that is 144 + 72 = 216px.
		layoutParamsTop.height = AppUtils.dp2px(activity, 48) + statusBarH;
		searchEntry.setLayoutParams(layoutParamsTop);
		
		rootView.findViewById(R.id.iv_msg).setOnClickListener(this);
		tvMsgBadge = (TextView) rootView.findViewById(R.id.tv_msg_badge);
		
		ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
		RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) ivBanner.getLayoutParams();
		// The banner is square at 16% of the screen width, using integer maths: a 1080px screen
		// gives 1080 * 16 / 100 = 172px. Its top margin is 555dp plus the status bar height.
		layoutParamsB.height = layoutParamsB.width = screenWidth2 * 16 / 100;
		layoutParamsB.topMargin = AppUtils.dp2px(activity, 555) + statusBarH;
		ivBanner.setLayoutParams(layoutParamsB);
		ivBanner.setOnClickListener(this);
		
		// Both receivers registered here are unregistered in onDestroy; each registration needs its
		// matching unregister.
		AppUtils.registerReceiver(activity, "panda_weixin_bind_home", wechatBindReceiver);
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("panda_ua_add_success");
		actionFilter.addAction("panda_nsy_add_success");
		activity.registerReceiver(actionReceiver, actionFilter);
		
		// First load uses mode 1, which resets pageNo and replaces the list.
		loadHomeData(1);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		int index = ((HomeActivity) activity).currentIndex;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A resume starts the background fetch only while the home tab, index 0, is current.
		int index = ((HomeActivity) activity).currentIndex;
		if(index == 0){
			new Thread(new CodeFetchRunnable(this)).start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This must pair with the registrations in onActivityCreated; unregistering a receiver that was never
		// registered throws.
		AppUtils.unregisterReceiver(activity, wechatBindReceiver);
		activity.unregisterReceiver(actionReceiver);
	}
	
	@Override
	public void onClick(View v) {
		// Ids not matched below fall through with no effect.
		int id = v.getId();
		if(id == R.id.iv_entry_food_type){
			MobclickAgent.onEvent(activity, "home_clicktopicon", "嘌呤查询");
			openActivity(FoodTypeListActivity.class);
		}else if(id == R.id.iv_entry_health){
			MobclickAgent.onEvent(activity, "home_clicktopicon", "健康管理");	
			HomeActivity homeActivity = (HomeActivity) activity;
			// Switches HomeActivity to tab 2 rather than starting a screen; the add-urea entry
			// below switches to tab 1.
			homeActivity.switchTab(2);
		}else if(id == R.id.iv_entry_function){
			AppUtils.navigateByType(activity, "", "1", "");
		}else if(id == R.id.tv_entry_add_urea){
			HomeActivity homeActivity = (HomeActivity) activity;
			homeActivity.switchTab(1);
		}else if(id == R.id.tv_entry_add_blood){
			openActivity(UaThemeListActivity.class);
		}else if(id == R.id.tv_entry_add_weight){
			openActivity(UaHomeActivity.class);
		}else if(id == R.id.rl_nsy_bind){
			openActivity(NsyBindActivity.class);
		}else if(id == R.id.rl_ua_add){
			openActivity(UaAdd2Activity.class);
		}else if(id == R.id.rl_nsy_check){
			openActivity(NsyCheckActivity.class);
		}else if(id == R.id.tv_food_more){
			MobclickAgent.onEvent(activity, "home_clickhotfoodmore");
			openActivity(FoodTypeListActivity.class);
		}else if(id == R.id.layout_head_top){
			MobclickAgent.onEvent(activity, "home_clicksearchbaer");
			openActivity(SearchAllActivity.class);
		}else if(id == R.id.rl_food_type_1){
			// Each food tile opens the same list with its tile number as the string "food_type"
			// extra, whereas the plain food entries open it with no extra.
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "1");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_2){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "2");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_3){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "3");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_6){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "6");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_7){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "7");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_4){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "4");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_5){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "5");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_8){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "8");
			startActivity(intent);
		}else if(id == R.id.rl_food_type_9){
			Intent intent = new Intent(activity, FoodTypeListActivity.class);
			intent.putExtra("food_type", "9");
			startActivity(intent);
		}else if(id == R.id.iv_msg){
			openActivity(MsgActivity.class);
		}else if(id == R.id.rl_uric_entry){
			// The card's target depends on uricState from the last load: "1" opens UricH52Activity
			// with hdId, "2" starts UricSet1Activity for request 101, "3" opens UricHome2Activity,
			// and an empty state ignores the click.
			if("1".equals(uricState)){
				Intent intent = new Intent(activity, UricH52Activity.class);
				intent.putExtra("hd_id", hdId);
				startActivity(intent);
			}else if("2".equals(uricState)){
				openActivityForResult(UricSet1Activity.class, 101);
			}else if("3".equals(uricState)){
				openActivity(UricHome2Activity.class);
			}
		}else if(id == R.id.iv_banner){
			if(adInfo != null){
				// A banner click does two things: it navigates in-app by the ad's type and
				// redirect id, and it requests the ad's link URL on a separate thread, which keeps
				// the network call off the main thread.
				AppUtils.navigateByType(activity, adInfo.type, adInfo.redirectId, adInfo.title);
				String linkUrl = adInfo.linkUrl;
				new Thread(new OpenLinkRunnable(this, linkUrl)).start();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK return for request 101, from the setup screen opened by the card in
		// state "2", reloads page 1.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 101){
				loadHomeData(1);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
				dialog = null;
			}
			
			int what = msg.what;
			if(what == 1){
				String msgBadge = (String) msg.obj;
				// Null, empty and "0" hide the badge; any other count is shown capped at 99, so
				// "150" displays as 99.
				if(msgBadge != null && !"".equals(msgBadge) && !"0".equals(msgBadge)){
					int badge = Integer.parseInt(msgBadge);
					if(badge > 99){
						badge = 99;
					}
					tvMsgBadge.setVisibility(View.VISIBLE);
					tvMsgBadge.setText(String.valueOf(badge));
				}else{
					tvMsgBadge.setVisibility(View.GONE);
				}
			}else if(what == 2){
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				AppDataUtils.saveUserInfo(activity, AppDataUtils.currentUser);
			}else if(what == 0){
				String errorMessage = (String) msg.obj;
				Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	public static final int defaultFlag;
	
	static{
		defaultFlag = 0;
	}
	
	/**
	 * Loads one page of home data off the main thread. A mode of 1 refreshes; any other mode
	 * appends as load-more.
	 */
	public class LoadHomeTask extends AsyncTask<Void, Void, HomeInfo>{
		public final HomeFragment fragment = HomeFragment.this;
		public int mode;
		
		public LoadHomeTask(int mode) {
			this.mode = mode;
		}
		
		@Override
		public HomeInfo doInBackground(Void... params) {
			// pageNo is read once here; onPostExecute advances it only after a full page.
			int pn = pageNo;
			
			String result = "";
			try {
				JSONObject parameters = new JSONObject();
				parameters.put("pageNo", pn);
				// The page size of 20 must match the full-page check in onPostExecute, which
				// decides whether load-more stays on.
				parameters.put("pageSize", 20);
				result = AppUtils.postJson(ApiUrls.homeDataUrl, parameters);
			} catch (Exception e) {}
			
			// Any exception while posting is swallowed, leaving result as the empty string handed
			// to ApiResponse.parse.
			ApiResponse response = ApiResponse.parse(result);
			// A HomeInfo is built only for a successful response with a non-empty result. Any JSON
			// error falls through to return null, which onPostExecute treats as a failed load.
			if(response.success){
				String dataString = response.result;
				
				try {
					if(!TextUtils.isEmpty(dataString)){
						HomeInfo homeInfo = new HomeInfo(); // 首页信息
						
						JSONObject tData = new JSONObject(dataString);
						if(tData.has("adInforList")){
							homeInfo.bannerList = AppDataUtils.parseBannerItemList(tData.getString("adInforList"));	// 轮播信息
						}
						if(tData.has("bbsTopicAnswerArticleList")){
							homeInfo.articleList = AppDataUtils.parseBbsPostList(tData.getString("bbsTopicAnswerArticleList"));
						}
						if(tData.has("adInfor")){
							homeInfo.adInfo = AppDataUtils.parseBannerItem(tData.getString("adInfor"));
						}
						
						AppUtils.getJsonString(tData, "msmUnread", "0");	// 未读消息条数
						homeInfo.activitySet = AppUtils.getJsonString(tData, "activitySet", "0");
						// A default of "1" when absent hides the uric card in onPostExecute.
						homeInfo.activityStatus = AppUtils.getJsonString(tData, "activityStatus", "1");	// 活动状态
						homeInfo.deacidification = AppUtils.getJsonString(tData, "deacidification", "0");
						AppUtils.getJsonString(tData, "peopleNumber", "0");
						AppUtils.getJsonString(tData, "days", "0");
						// A value of "0", also the default, turns off the periodic WeChat bind
						// prompt.
						homeInfo.dayTimes = AppUtils.getJsonString(tData, "dayTimes", "0");	// 绑定提醒间隔天数
						homeInfo.snCode = AppUtils.getJsonString(tData, "snCode", "");
						homeInfo.dateTime = AppUtils.getJsonString(tData, "dateTime", "暂无记录");
						// An absent uric value defaults to "0" before AppUtils.formatTwoDecimals
						// formats it for tvUricValue.
						homeInfo.uric = AppUtils.formatTwoDecimals(AppUtils.getJsonString(tData, "uric", "0"));
						
						// The activity fields sit at the top level of the data rather than in a
						// nested object, and they are gathered into one ActivityInfo for the uric
						// card.
						ActivityInfo activityInfo = new ActivityInfo();
						activityInfo.packageId = AppUtils.getJsonString(tData, "packageId", "");
						activityInfo.activityId = AppUtils.getJsonString(tData, "activityId", "");
						activityInfo.activityName = AppUtils.getJsonString(tData, "activityName", "");
						activityInfo.coverUrl = AppUtils.getJsonString(tData, "coverUrl", "");
						activityInfo.coverUrlBelowContent = AppUtils.getJsonString(tData, "coverUrlBelowContent", "");
						activityInfo.coverUrlTopContent = AppUtils.getJsonString(tData, "coverUrlTopContent", "");
						homeInfo.activityInfo = activityInfo; // 活动信息
						
						return homeInfo;
					}
				} catch (Exception e) {}
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(HomeInfo homeInfo) {
			super.onPostExecute(homeInfo);
			
			// The login-expired prompt is checked on every completion, whether or not the load
			// succeeded. Any dialog already showing is cancelled first, so the dialog field holds
			// only one.
			if(HomeActivity.needLogin && !HomeActivity.loginExpiredShown){
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
					dialog = null;
				}
				dialog = ShareDialogHelper.showSingleButtonDialog(activity, new LoginRedirectListener(this), "提示", "登录已失效，请重新登录", "确定");
			}
			
			if(homeInfo != null){
				// adInfo is replaced on each successful load, so a banner click acts on the latest
				// ad.
				adInfo = homeInfo.adInfo;
				
				if(adInfo == null){
					ivBanner.setVisibility(View.GONE);
				}else{
					ivBanner.setVisibility(View.VISIBLE);
					AppUtils.loadImagePlaceholderA(activity, adInfo.imageUrl, ivBanner);
				}
				
				// Card state is chosen in order. The card is hidden when the status is "1" or
				// activity data is missing. Otherwise deacidification "0" gives state "1", then
				// activitySet "0" gives state "2", and anything else gives state "3". Each state
				// has its own fallback icon when coverUrl is empty. For example, status "0",
				// deacidification "1" and activitySet "0" give state "2".
				if("1".equals(homeInfo.activityStatus) || homeInfo.activityInfo == null){
					uricEntry.setVisibility(View.GONE);
					uricState = "";
				}else{
					uricEntry.setVisibility(View.VISIBLE);
					tvUricTitle.setText(homeInfo.activityInfo.coverUrlTopContent);
					tvSubtitle.setText(homeInfo.activityInfo.coverUrlBelowContent);
					hdId = homeInfo.activityInfo.activityId;
					// The packageId is published into the shared static DataUtils.textValue.
					DataUtils.textValue = homeInfo.activityInfo.packageId;
					if("0".equals(homeInfo.deacidification)){
						if(TextUtils.isEmpty(homeInfo.activityInfo.coverUrl)){
							ivUricIcon.setImageResource(R.drawable.icon_ur_1);
						}else{
							AppUtils.loadImagePlaceholderB(activity, homeInfo.activityInfo.coverUrl, ivUricIcon);
						}
						uricState = "1";
					}else if("0".equals(homeInfo.activitySet)){
						if(TextUtils.isEmpty(homeInfo.activityInfo.coverUrl)){
							ivUricIcon.setImageResource(R.drawable.icon_ur_2);
						}else{
							AppUtils.loadImagePlaceholderB(activity, homeInfo.activityInfo.coverUrl, ivUricIcon);
						}
						uricState = "2";
					}else{
						if(TextUtils.isEmpty(homeInfo.activityInfo.coverUrl)){
							ivUricIcon.setImageResource(R.drawable.icon_ur_3);
						}else{
							AppUtils.loadImagePlaceholderB(activity, homeInfo.activityInfo.coverUrl, ivUricIcon);
						}
						uricState = "3";
					}
				}
				
				tvUricValue.setText(homeInfo.uric);
				tvDateTime.setText(homeInfo.dateTime);
				
				// The carousel is refilled on every successful load, including load-more pages.
				adLayout.showAds(homeInfo.bannerList, false, true);
				
				// 间隔微信绑定
				String dayTimes = homeInfo.dayTimes;
				// The bind prompt is off when dayTimes is "0". With no saved date it shows at once
				// and today is saved. Otherwise it shows once at least dayTimes days have passed;
				// for example, with dayTimes "7" and a date saved seven days back, it shows and
				// today is saved again. A parse or date error skips the prompt silently.
				if(!"0".equals(dayTimes)){
					String lastDate = AppUtils.getPreference(activity, "user_bind_wechat_date", "");
					if(lastDate != null && !"".equals(lastDate)){
						try {
							String thisDate = AppUtils.getToday();
							if(AppUtils.daysBetween(lastDate, thisDate) >= Integer.parseInt(dayTimes)){
								showWechatBindDialog();
								AppUtils.putPreference(activity, "user_bind_wechat_date", thisDate);
							}
						} catch (Exception e) {}
					}else{
						showWechatBindDialog();
						AppUtils.putPreference(activity, "user_bind_wechat_date", AppUtils.getToday());
					}
				}
				
				// An empty snCode shows the bind and add cards and clears any stored bluetooth
				// code. A present snCode shows only the check card and, when it differs, stores
				// the code in ApiUrls.bluetoothCode and in preferences.
				if(TextUtils.isEmpty(homeInfo.snCode)){
					nsyBindEntry.setVisibility(View.VISIBLE);
					uaAddEntry.setVisibility(View.VISIBLE);
					nsyCheckEntry.setVisibility(View.GONE);
					
					if(!"".equals(ApiUrls.bluetoothCode)){
						ApiUrls.bluetoothCode = "";
						AppUtils.putPreference(activity, "user_bluetooth_code", "");
					}
				}else{
					nsyBindEntry.setVisibility(View.GONE);
					uaAddEntry.setVisibility(View.GONE);
					nsyCheckEntry.setVisibility(View.VISIBLE);
					
					if("".equals(ApiUrls.bluetoothCode) || !ApiUrls.bluetoothCode.equals(homeInfo.snCode)){
						ApiUrls.bluetoothCode = homeInfo.snCode;
						AppUtils.putPreference(activity, "user_bluetooth_code", ApiUrls.bluetoothCode);
					}
				}
				
				List<ArticleItem> articleList = homeInfo.articleList;
				// Mode 1 replaces the list and ends the pull-down spinner; any other mode appends
				// and ends the load-more spinner.
				if(mode == 1){
					refreshLayout.finishRefreshing();
					adapter.setItems(articleList);
				}else{
					refreshLayout.finishLoadmore();
					adapter.appendItems(articleList);
				}
				// A full page of 20 means more may exist, so pageNo advances and load-more stays
				// on. For example, page 1 with 20 items sets pageNo to 2, while a later page with
				// 12 items is appended and turns load-more off.
				if(articleList != null && articleList.size() >= 20){
					pageNo++;
					refreshLayout.setEnableLoadmore(true);
					refreshLayout.setAutoLoadMore(true);
				}else{
					refreshLayout.setEnableLoadmore(false);
					refreshLayout.setAutoLoadMore(false);
				}
			}else{
				// On failure both spinners stop and pageNo stays as it was, so the next load-more
				// asks for the same page again.
				refreshLayout.finishRefreshing();
				refreshLayout.finishLoadmore();
			}
		}
	}
	
	public void loadHomeData(int m){
		// A request made while a load is RUNNING is dropped, not queued. Mode 1 resets pageNo
		// before the new task reads it in doInBackground.
		if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING){
			if(m == 1){
				pageNo = 1;
			}
			loadTask = new LoadHomeTask(m);
			// Runs on the shared thread pool instead of AsyncTask's default serial executor.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Pulling down reloads page 1; reaching the bottom fetches the next page with mode 2.
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
		
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			loadHomeData(1);
		}
		
		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			loadHomeData(2);
		}
	};
	
	/**
	 * Shows the bind prompt first, then sets its window to full width with centre gravity and the
	 * dialog_wechat_bind layout. Tapping the view returned by configureWindow dismisses the
	 * prompt.
	 */
	public AlertDialog showWechatBindDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		View dialogLayout = AppHelpers.configureWindow(window, params, Gravity.CENTER, R.layout.dialog_wechat_bind, R.id.dialog_bg);
		dialogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		window.findViewById(R.id.tv_goto_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the prompt and shows a progress dialog in the dialog field, which the
				// next message handled by messageHandler cancels. It then sends a WeChat SendAuth
				// request with state "gout_bind" and a transaction tag built from "home" and the
				// current time.
				alertDialog.cancel();
				dialog = ShareDialogHelper.showFullScreenDialog(activity, "正在绑定...");
				
				String APP_ID = "YOUR_WECHAT_APP_ID";
				IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
				api.registerApp(APP_ID);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "gout_bind";
				req.transaction = AppHelpers.newBuilderWith("home").append(System.currentTimeMillis()).toString();
				api.sendReq(req);
			}
		});
		return alertDialog;
	}
	
	/**
	 * Takes the WeChat authorization result. A wechat_cancel of "1" (cancelled) or "2" (refused)
	 * is reported as a what=0 error through messageHandler, which also closes the progress dialog;
	 * anything else hands wechat_code to UserInfoLoader on a new thread.
	 */
	public BroadcastReceiver wechatBindReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, android.content.Intent intent) {
			if(intent == null){
				return;
			}
			
			String wechatCode = intent.getStringExtra("wechat_code");
			String cancelState = intent.getStringExtra("wechat_cancel");
			if("1".equals(cancelState)){
				messageHandler.sendMessage(messageHandler.obtainMessage(0, "微信授权已取消，绑定失败"));
			}else if("2".equals(cancelState)){
				messageHandler.sendMessage(messageHandler.obtainMessage(0, "微信授权已拒绝，绑定失败"));
			}else{
				new Thread(new UserInfoLoader(HomeFragment.this, wechatCode)).start();
			}
		};
	};
	
	/**
	 * Handles the two success actions registered in onActivityCreated.
	 */
	public BroadcastReceiver actionReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, android.content.Intent intent) {
			if(intent == null){
				return;
			}
			
			String action = intent.getAction();
			if(action.equals("panda_ua_add_success")){
				
			}else if(action.equals("panda_nsy_add_success")){
				
			}
			
			loadHomeData(1); // 目前什么也不做，只是刷新数据
		};
	};

}
