/*
 * Shows a paged list of entries fetched from the server, with pull-to-refresh and load-more.
 * onCreate wires the refresh layout and a ClockInAdapter, then calls loadData(1). loadData starts
 * a LoadTask, which posts pageNo with a page size of 20 in the background and parses the returned
 * JSON array into ActivityInfo items. onPostExecute then replaces the adapter's items (mode 1) or
 * appends to them (mode 2). pageNo is shared state: it is reset to 1 on refresh and advanced only
 * after a full page arrives, so the next load-more asks for the following page.
 */
package com.pridatra.gout.activity.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import app.gout.model.ActivityInfo;
import app.gout.helper.DataUtils;
import app.util.AppHelpers;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UricH52ListActivity extends BaseActivity {
	
	public TwinklingRefreshLayout refreshLayout;
	public View emptyView;
	public ClockInAdapter adapter;
	public ListView listView;
	
	/**
	 * Page that the next LoadTask will request; starts at 1 and changes only in loadData (reset)
	 * and onPostExecute (increment).
	 */
	public int pageNo = 1;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ui_activity_uric_h52_list );
		setupTitleLayout( (TitleLayout) findViewById( R.id.title_layout ) );
		this.emptyView = findViewById( R.id.view_empty );
		
		this.refreshLayout = (TwinklingRefreshLayout) findViewById( R.id.refresh_layout );
		initRefreshLayout( this.refreshLayout );
		this.refreshLayout.setOnRefreshListener( this.refreshListener );
		
		this.adapter = new ClockInAdapter( this );
		this.listView = (ListView) findViewById( R.id.list_view );
		this.listView.setAdapter( this.adapter );
		
		// The first load uses refresh mode, so the list is replaced and the empty view is
		// evaluated against the first page.
		this.loadData( 1 );
	}
	
	public class ClockInAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public List<ActivityInfo> items;
		public Context context;
		
		public ClockInAdapter( Context context ) {
			this.context = context;
			this.inflater = LayoutInflater.from( context );
			this.items = new ArrayList<>();
		}
		
		@Override
		public int getCount() {
			return this.items.size();
		}
		
		@Override
		public Object getItem( int position ) {
			// An out-of-range position yields null instead of an exception.
			ActivityInfo info = null;
			try {
				info = this.items.get( position );
			} catch( Exception e ) {
			}
			return info;
		}
		
		@Override
		public long getItemId( int position ) {
			// Every row reports id 0; no stable ids are offered.
			return 0;
		}
		
		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder = null;
			// A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and its child views are cached in a holder to avoid repeated lookups.
			if( convertView == null || convertView.getTag() == null ) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate( R.layout.list_item_uric_h52_list, null );
				holder.titleView = (TextView) convertView.findViewById( R.id.view_title );
				holder.statusView = (TextView) convertView.findViewById( R.id.view_status );
				holder.registerTimeView = (TextView) convertView.findViewById( R.id.view_register_time );
				holder.successDaysView = (TextView) convertView.findViewById( R.id.view_success_days );
				holder.failDaysView = (TextView) convertView.findViewById( R.id.view_fail_days );
				holder.rewardView = (TextView) convertView.findViewById( R.id.view_reward_status );
				convertView.setTag( holder );
			}
			
			holder = (ViewHolder) convertView.getTag();
			ActivityInfo info = null;
			try {
				info = this.items.get( position );
			} catch( Exception e ) {
			}
			
			// When no item exists at this position, the row keeps whatever text a recycled view
			// already held.
			if(info != null){
				holder.titleView.setText( info.title );
				// Status precedence: closedFlag "1" wins over status; then status "1" means ended
				// and "0" means checking in; any other value, null included, shows pending setup.
				if("1".equals( info.closedFlag )){
					holder.statusView.setText( "已关闭" );
				} else if("1".equals( info.status )){
					holder.statusView.setText( "已结束" );
				} else if("0".equals( info.status )){
					holder.statusView.setText( "打卡中" );
				} else {
					holder.statusView.setText( "待设置" );
				}
				
				
				AppHelpers.appendAndSetText( AppHelpers.newBuilderWith( "报名时间：" ), info.registerTime, holder.registerTimeView );
				AppHelpers.appendTwoAndShow( AppHelpers.newBuilderWith( "打卡成功天数：" ), info.successDays, "天", holder.successDaysView );
				// An empty failDays is overwritten with "0" in the model itself, so later binds
				// see "0"; a null value is not replaced here.
				if( "".equals( info.failDays ) ) {
					info.failDays = "0";
				}
				AppHelpers.appendTwoAndShow( AppHelpers.newBuilderWith( "打卡失败天数：" ), info.failDays, "天", holder.failDaysView );
				// Only the exact string "1" counts as a claimed reward; anything else shows
				// unclaimed.
				if( "1".equals( info.rewarded ) ) {
					holder.rewardView.setText( "是否领取奖励：已领取" );
				} else {
					holder.rewardView.setText( "是否领取奖励：未领取" );
				}
			}
			
			return convertView;
		}
		
		public class ViewHolder {
			public TextView
					titleView,
					statusView,
					registerTimeView,
					successDaysView,
					failDaysView,
					rewardView;
		}
	}
	
	public LoadTask loadTask;
	
	public void loadData( int refreshMode ) {
		// While a task is still running, the request is dropped and no second task starts, so
		// pages cannot be fetched twice in parallel.
		if( this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING ) {
		
		} else {
			if( refreshMode == 1 ) { // 下拉刷新
				// pageNo is reset before the task is created because doInBackground reads the
				// field when it runs.
				this.pageNo = 1;
			}
			this.loadTask = new LoadTask( refreshMode );
			// Runs on the shared thread pool rather than the default serial executor, so it does
			// not queue behind other AsyncTasks.
			this.loadTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		}
	}
	
	public class LoadTask extends AsyncTask<Void, Integer, List<ActivityInfo>> {
		public int refreshMode;
		
		public LoadTask( int refreshMode ) {
			this.refreshMode = refreshMode;
		}
		
		@Override
		public List<ActivityInfo> doInBackground( Void... params ) {
			// If postJson throws, the empty string is what ApiResponse.parse receives.
			String response = "";
			try {
				JSONObject body = new JSONObject();
				// pageNo is read from the activity at run time, on the background thread.
				body.put( "pageNo", pageNo );
				body.put( "pageSize", 20 );
				
				response = AppUtils.postJson( ApiUrls.uricListUrl, body );
			} catch( Exception e ) {
			}
			
			ApiResponse apiResponse = ApiResponse.parse( response );
			if( apiResponse.success ) {
				String str = apiResponse.result;
				try {
					if( !TextUtils.isEmpty( str ) ) {
						JSONArray array = new JSONArray( str );
						List<ActivityInfo> items = new ArrayList<>();
						ActivityInfo info;
						// Entries for which DataUtils returns null are dropped; the size later
						// compared with 20 is the size after dropping.
						for( int i = 0; i < array.length(); i++ ) {
							info = DataUtils.parseActivityInfo( array.getString( i ) );
							if( info != null ) {
								items.add( info );
							}
						}
						// A successful but empty array returns an empty list, not null.
						return items;
					}
				} catch( Exception e ) {
				}
			}
			// Null covers a failed request, a non-success response, an empty result and any JSON
			// error; onPostExecute treats it as no items.
			return null;
		}
		
		@Override
		public void onPostExecute( List<ActivityInfo> result ) {
			super.onPostExecute( result );
			// Refresh clears the old rows first, so a null result leaves the list empty.
			if( refreshMode == 1 ) {
				refreshLayout.finishRefreshing();
				
				ClockInAdapter adapter = UricH52ListActivity.this.adapter;
				adapter.items.clear();
				if( result != null ) {
					adapter.items.addAll( result );
				}
				adapter.notifyDataSetChanged();
			} else {
				// Load-more keeps the existing rows; a null result changes nothing.
				refreshLayout.finishLoadmore();
				
				ClockInAdapter adapter = UricH52ListActivity.this.adapter;
				if( result != null ) {
					adapter.items.addAll( result );
					adapter.notifyDataSetChanged();
				}
			}
			
			// The empty view appears only after a refresh that returned nothing; a load-more with
			// no result hides it, because earlier rows are still shown.
			if( refreshMode == 1 && ( result == null || result.size() == 0 ) ) {
				emptyView.setVisibility( View.VISIBLE );
			} else {
				emptyView.setVisibility( View.GONE );
			}
			
			// Example: a page of 20 items moves pageNo from 1 to 2 and keeps load-more on; a page
			// of 7, or null, turns load-more off and leaves pageNo unchanged.
			if(result == null || result.size() < 20){
				refreshLayout.setEnableLoadmore( false );
				refreshLayout.setAutoLoadMore( false );
			} else {
				pageNo++;
				refreshLayout.setEnableLoadmore( true );
				refreshLayout.setAutoLoadMore( true );
			}
		}
	}
	
	/**
	 * Pull-down maps to mode 1 (replace from page 1) and pull-up maps to mode 2 (append the
	 * current pageNo).
	 */
	public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter(){
		@Override
		public void onRefresh( TwinklingRefreshLayout refreshLayout ) {
			loadData( 1 );
		}
		
		@Override
		public void onLoadMore( TwinklingRefreshLayout refreshLayout ) {
			loadData( 2 );
		}
	};
}
