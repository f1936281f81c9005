/*
 * Shows a paged, pull-to-refresh list of foods whose source depends on typeId. Types 10 to 14
 * fetch a category list plus up to three banners, and types 1 and 2 post to their own list
 * endpoints. Otherwise a selected hot category or a search keyword drives the query.
 * onActivityCreated builds the header, footer and optional banner rows, then starts loadData(1).
 * LoadTask fetches page pageNo off the main thread, and its onPostExecute replaces or appends
 * rows, toggles the empty view and advances pageNo after a full page of 20. Background code writes
 * banners or foods and posts to handler, which updates the views on its own thread.
 */
package app.food.list;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import app.gout.main.R;
import app.adapter.FoodAdapter;
import app.config.ApiUrls;
import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.DataParser;
import app.gout.model.BannerItem;
import app.gout.model.FoodCategory;
import app.gout.model.FoodItem;
import app.ui.base.BaseFragment;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.List;

import org.json.JSONObject;

public class FoodListFragment extends BaseFragment implements View.OnClickListener {

    public TwinklingRefreshLayout refreshLayout;
    public ListView listView;
    public FoodAdapter adapter;
    public View emptyView;
    public View headerView, footerView;
    public View headerContent, footerContent;
    public boolean initialized = false;
    public FoodCategory selectedCategory;
    public String typeId;
    public String keyword;
    /**
     * Replaced by the "food_type" argument whenever arguments exist, so a bundle without that key
     * leaves it null.
     */
    public String foodType = "0";
    /**
     * Pull-up appends the next page with mode 2; pull-down reloads from page 1 with mode 1.
     */
    public RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(2);
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(1);
        }
    };
    /**
     * Next page to request. It returns to 1 on every reload and grows only after a page of 20 or
     * more arrives: a first page of 20 moves it to 2, and a later page of 7 leaves it at 2 and
     * turns load-more off.
     */
    public int pageNo = 1;
    /**
     * Written by ReloadRunnable off the main thread and read only when the handler gets message 2.
     */
    public List<FoodItem> foods;
    /**
     * Kept so loadData can refuse to start a second load while this one is still running.
     */
    public FoodListFragment.LoadTask loadTask;

    // what == 1: banners loaded, what == 2: first page of foods reloaded
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that builds the fragment, so
        // this runs there and may touch views that background threads only fill with data.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The left cell shows the first banner, and the center and right cells are hidden
                // when there are fewer than two or three banners; with two banners, left and
                // center show and right is hidden. Message 1 only comes from loadBanners, which
                // runs only for types 10 to 14, the same types that create the banner views.
                if (banners != null && banners.size() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    if (banners.size() >= 1) {
                        BannerItem banner = banners.get(0);
                        AppUtils.loadImagePlaceholderA(activity, banner.imageUrl,
                                bannerLeftImage);
                    }
                    if (banners.size() >= 2) {
                        bannerCenterImage.setVisibility(View.VISIBLE);
                        BannerItem banner = banners.get(1);
                        AppUtils.loadImagePlaceholderA(activity, banner.imageUrl,
                                bannerCenterImage);
                    } else {
                        bannerCenterImage.setVisibility(View.GONE);
                    }
                    if (banners.size() >= 3) {
                        bannerRightImage.setVisibility(View.VISIBLE);
                        BannerItem banner = banners.get(2);
                        AppUtils.loadImagePlaceholderA(activity, banner.imageUrl,
                                bannerRightImage);
                    } else {
                        bannerRightImage.setVisibility(View.GONE);
                    }
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }

            } else if (msg.what == 2) {
                // Replaces the whole list with foods, as a reload does, and scrolls back to the
                // first row.
                listView.smoothScrollToPosition(0);
                adapter.setFoods(foods);
                if (foods == null || foods.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    headerContent.setVisibility(View.GONE);
                    footerContent.setVisibility(View.GONE);
                } else {
                    headerContent.setVisibility(View.VISIBLE);
                    footerContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // a full page (20 items) means more may follow
                if (foods != null && foods.size() >= 20) {
                    pageNo++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                }
            }

        }

    };
    public View bannerLeft;
    public View bannerCenter;
    public View bannerRight;
    public ImageView bannerLeftImage;
    public ImageView bannerCenterImage;
    public ImageView bannerRightImage;
    public List<BannerItem> banners;
    public View bannerContainer;
    public View bannerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments typeId stays null and foodType keeps "0", so only the category or
        // keyword branches of LoadTask can return data.
        if (args != null) {
            typeId = args.getString("type_id");
            foodType = args.getString("food_type");
        }
        // Inflated without a parent because the ListView itself attaches them as header and footer
        // rows.
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.view_header_food_list, null);
        footerView = LayoutInflater.from(activity).inflate(
                R.layout.view_footer_food_list, null);
        headerContent = headerView.findViewById(R.id.header_content);
        footerContent = footerView.findViewById(R.id.footer_content);
        // Kept hidden until a load returns rows, so an empty list shows only the empty view.
        headerContent.setVisibility(View.GONE);
        footerContent.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.view_empty);
        refreshLayout = (TwinklingRefreshLayout) rootView
                .findViewById(R.id.refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new FoodAdapter(activity);
        // type ids 10 to 14 are food categories that show a banner header
        if ("10".equals(typeId) || "11".equals(typeId) || "12".equals(typeId) || "13".equals(typeId) || "14".equals(typeId)) {
            adapter.source = "food";
            bannerView = LayoutInflater.from(activity).inflate(
                    R.layout.view_header_banner, null);
            bannerContainer = bannerView.findViewById(R.id.banner_container);
            bannerLeft = bannerView.findViewById(R.id.banner_left_content);
            bannerCenter = bannerView.findViewById(R.id.banner_center_content);
            bannerRight = bannerView.findViewById(R.id.banner_right_content);
            // Each banner cell is half of the screen width less 60dp, and 9/32 of that width tall,
            // which is a 16:9 box; with 1020 px available a cell is 510 by 286 px.
            int width = AppUtils.getScreenWidth(activity)
                    - AppUtils.dp2px(getContext(), 60);
            LinearLayout.LayoutParams bannerLeftParams = (LinearLayout.LayoutParams) bannerLeft
                    .getLayoutParams();
            bannerLeftParams.width = width/2;
            bannerLeftParams.height = width * 9 /32;
            bannerLeft.setLayoutParams(bannerLeftParams);
            LinearLayout.LayoutParams bannerCenterParams = (LinearLayout.LayoutParams) bannerCenter
                    .getLayoutParams();
            bannerCenterParams.width = width/2;
            bannerCenterParams.height = width * 9 /32;
            bannerCenter.setLayoutParams(bannerCenterParams);
            LinearLayout.LayoutParams bannerRightParams = (LinearLayout.LayoutParams) bannerRight
                    .getLayoutParams();
            bannerRightParams.width = width/2;
            bannerRightParams.height = width * 9 /32;
            bannerRight.setLayoutParams(bannerRightParams);
            bannerLeftImage = (ImageView) bannerView
                    .findViewById(R.id.banner_left_image);
            bannerCenterImage = (ImageView) bannerView
                    .findViewById(R.id.banner_center_image);
            bannerRightImage = (ImageView) bannerView
                    .findViewById(R.id.banner_right_image);
            bannerLeftImage.setOnClickListener(this);
            bannerCenterImage.setOnClickListener(this);
            bannerRightImage.setOnClickListener(this);
            // The banner row goes first so it sits above the text header; headerCount records how
            // many header rows the ListView places before the first food row.
            listView.addHeaderView(bannerView);
            listView.addHeaderView(headerView);
            adapter.headerCount = 2;
        } else {
            listView.addHeaderView(headerView);
            adapter.headerCount = 1;
        }
        // Headers and footer are added before setAdapter, which older platform versions require
        // for addHeaderView.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        initialized = true;
        // First load of page 1 happens only once every view exists, since onPostExecute touches
        // refreshLayout, adapter and the header contents.
        loadData(1);
    }

    /**
     * Requests the URL on a fresh thread so the click handler on the main thread does no network
     * I/O; the response is ignored.
     */
    public final void downloadUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.visitUrl(url);
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_list, container,
                false);
        return view;
    }

    /**
     * Called from LoadTask's background thread: the banner list is fetched there, and only message
     * 1 to the handler touches the banner views.
     */
    public static void loadBanners(FoodListFragment fragment) {
        fragment.banners = AppUtils.getBanners("4");
        fragment.handler.sendEmptyMessage(1);
    }

    public void loadData(int action) {
        // A request that arrives while a load is running is dropped, so at most one LoadTask
        // fetches at a time.
        if (loadTask == null
                || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The reset happens before the task starts so doInBackground reads page 1; other modes
            // reuse the pageNo already advanced by the previous full page.
            if (action == 1) {
                pageNo = 1;
            }
            loadTask = new FoodListFragment.LoadTask(action);
            // The thread pool lets this task run alongside other AsyncTasks instead of waiting in
            // the default serial queue.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View v) {
        // Each image maps to banner 0, 1 or 2, and the size checks ignore a click whose banner is
        // missing from the current list. A hit both navigates by the banner's type and requests
        // its linkUrl in the background.
        int id = v.getId();

        if (id == R.id.banner_left_image) {
            if (banners != null && banners.size() >= 1) {
                BannerItem banner = banners.get(0);
                if (banner != null) {
                    AppUtils.navigateByType(activity, banner.type,
                            banner.redirectId, banner.title);
                    downloadUrl(banner.linkUrl);
                }
            }

        } else if (id == R.id.banner_center_image) {
            if (banners != null && banners.size() >= 2) {
                BannerItem banner = banners.get(1);
                if (banner != null) {
                    AppUtils.navigateByType(activity, banner.type,
                            banner.redirectId, banner.title);
                    downloadUrl(banner.linkUrl);
                }
            }

        } else if (id == R.id.banner_right_image) {
            if (banners != null && banners.size() >= 3) {
                BannerItem banner = banners.get(2);
                if (banner != null) {
                    AppUtils.navigateByType(activity, banner.type,
                            banner.redirectId, banner.title);
                    downloadUrl(banner.linkUrl);
                }
            }

        }
    }

    // loadMode 1 reloads the first page, any other value appends the next page
    public class LoadTask extends AsyncTask<Void, Void, List<FoodItem>> {

        /**
         * 1 means reload, which clears the adapter before adding rows and ends the refresh
         * animation; any other value appends and ends load-more.
         */
        public int loadMode;

        public LoadTask(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        public List<FoodItem> doInBackground(Void... params) {
            // Each category type makes the same list call with its own second argument, and
            // refreshes the banners first on this same background thread.
            if ("10".equals(typeId)) {
                loadBanners(FoodListFragment.this);
                return ApiClient.getFoodList(pageNo, "0", "1", foodType);
            } else if ("11".equals(typeId)) {
                loadBanners(FoodListFragment.this);
                return ApiClient.getFoodList(pageNo, "3", "1", foodType);
            } else if ("12".equals(typeId)) {
                loadBanners(FoodListFragment.this);
                return ApiClient.getFoodList(pageNo, "2", "1", foodType);
            } else if ("13".equals(typeId)) {
                loadBanners(FoodListFragment.this);
                return ApiClient.getFoodList(pageNo, "1", "1", foodType);
            } else if ("14".equals(typeId)) {
                loadBanners(FoodListFragment.this);
                return ApiClient.getFoodList(pageNo, "4", "1", foodType);
            } else if ("1".equals(typeId)) {
                // Types 1 and 2 post a JSON body of pageNo and a page size of 20. If building or
                // sending it throws, the exception is swallowed and the initial text is parsed;
                // only a successful response yields a list.
                String text = "";
                try {
                    JSONObject request = new JSONObject();
                    request.put("pageNo", pageNo);
                    request.put("pageSize", 20);
                    text = AppUtils.postJson(ApiUrls.LIST_TYPE_1_URL, request);
                } catch (Exception e) {
                }
                ApiResponse response = ApiResponse.parse(text);
                if (response.success) {
                    return DataParser.parseFoodList(response.result);
                }
            } else if ("2".equals(typeId)) {
                String text = "";
                try {
                    JSONObject request = new JSONObject();
                    request.put("pageNo", pageNo);
                    request.put("pageSize", 20);
                    text = AppUtils.postJson(ApiUrls.LIST_TYPE_2_URL, request);
                } catch (Exception e) {
                }
                ApiResponse response = ApiResponse.parse(text);
                if (response.success) {
                    return DataParser.parseFoodList(response.result);
                }
            } else if (selectedCategory != null) {
                String text = "";
                try {
                    JSONObject request = new JSONObject();
                    request.put("foodName", "");
                    request.put("hotId", selectedCategory.id);
                    request.put("pageNo", pageNo);
                    request.put("pageSize", 20);
                    text = AppUtils.postJson(ApiUrls.HOT_SEARCH_FOODS_URL, request);
                } catch (Exception e) {
                }
                ApiResponse response = ApiResponse.parse(text);
                if (response.success) {
                    return DataParser.parseFoodList(response.result);
                }
            } else if (keyword != null && !"".equals(keyword)) {
                return ApiClient.searchFoods(pageNo, keyword);
            }
            // Reached when no branch matched or the response failed; onPostExecute treats null
            // like an empty page.
            return null;
        }

        @Override
        public void onPostExecute(List<FoodItem> result) {
            super.onPostExecute(result);
            // The category name wins over the keyword when both are set; with neither, the adapter
            // keeps its previous keyword.
            if (selectedCategory != null) {
                adapter.keyword = selectedCategory.name;
            } else if (keyword != null) {
                adapter.keyword = keyword;
            }
            if (loadMode == 1) {
                refreshLayout.finishRefreshing();
                adapter.mFoods.clear();
                if (result != null) {
                    adapter.mFoods.addAll(result);
                }
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.finishLoadmore();
                adapter.appendFoods(result);
            }

            // After load-more the header and footer stay visible even for an empty page, because
            // earlier rows are still shown.
            if (loadMode == 1) {
                if (result == null || result.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    headerContent.setVisibility(View.GONE);
                    footerContent.setVisibility(View.GONE);
                } else {
                    headerContent.setVisibility(View.VISIBLE);
                    footerContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                headerContent.setVisibility(View.VISIBLE);
                footerContent.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // a full page (20 items) means more may follow
            if (result != null && result.size() >= 20) {
                // Runs on the main thread after doInBackground has already used the old value, so
                // the next load-more asks for the following page.
                pageNo++;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setAutoLoadMore(false);
            }
        }

    }

}
