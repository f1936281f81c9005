/*
 * Inflates a row of food-type filter tabs plus a reset control into this LinearLayout and handles
 * clicks on them. onFinishInflate tags each tab with a type id string, and that id drives both the
 * tab's highlight in setBgColor and its label in getTypeName; the reset control is tagged "-1". On
 * a tab click, onClick highlights the chosen tab, shows its name in the owning activity's filter
 * text, stores the id on each food list fragment and starts one reload thread per fragment. Clicks
 * do nothing until a listener has been set through setOnItemClickListener.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.food.FoodTypeListActivity;

import app.food.list.FoodListFragment;
import app.food.list.ReloadRunnable;
import app.food.task.FoodTypeListCallback;

// 食物类目顶部筛选
public class FoodTypesLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Declares no methods; onClick casts the registered listener to FoodTypeListCallback to reach
     * its activity.
     */
    public interface OnTypeSelectedListener {
    }

    /**
     * Null until setOnItemClickListener is called; while it is null, every click is ignored.
     */
    public OnTypeSelectedListener typeListener;
    /**
     * Reset control tagged "-1": clicking it keeps the current tab highlight and reloads nothing.
     */
    public View resetView;

    /**
     * Inflates layout_food_types with this view as the parent, so the tabs become its children and
     * can be looked up in onFinishInflate.
     */
    public FoodTypesLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_food_types, this);
    }

    /**
     * One tab per food type; the tag each gets in onFinishInflate is the type id used by
     * setBgColor, getTypeName and the fragments.
     */
    public TextView tabAll, tabStaple, tabMeat, tabSeafood, tabVegetable, tabFruit, tabDairy, tabBeans, tabNuts, tabOther;


    /**
     * Resets every tab to the unselected background and text colour, then marks only the tab whose
     * id matches. "-1" returns before any reset, so the current highlight stays; an id matching no
     * tab leaves every tab unselected.
     */
    private void setBgColor(String typeId) {
        if ("-1".equals(typeId)) {
            return;
        }
        tabAll.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabStaple.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabMeat.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabSeafood.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabVegetable.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabFruit.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabDairy.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabBeans.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabNuts.setBackgroundResource(R.drawable.bg_filter_type_unseleted);
        tabOther.setBackgroundResource(R.drawable.bg_filter_type_unseleted);

        tabAll.setTextColor(Color.parseColor("#909399"));
        tabStaple.setTextColor(Color.parseColor("#909399"));
        tabMeat.setTextColor(Color.parseColor("#909399"));
        tabSeafood.setTextColor(Color.parseColor("#909399"));
        tabVegetable.setTextColor(Color.parseColor("#909399"));
        tabFruit.setTextColor(Color.parseColor("#909399"));
        tabDairy.setTextColor(Color.parseColor("#909399"));
        tabBeans.setTextColor(Color.parseColor("#909399"));
        tabNuts.setTextColor(Color.parseColor("#909399"));
        tabOther.setTextColor(Color.parseColor("#909399"));

        // The ids do not follow the tab order: vegetables are "6", fruit "7", dairy "4" and beans
        // "5", matching the tags set in onFinishInflate.
        if ("0".equals(typeId)) {
            tabAll.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabAll.setTextColor(Color.parseColor("#2AD181"));
        } else if ("1".equals(typeId)) {
            tabStaple.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabStaple.setTextColor(Color.parseColor("#2AD181"));
        } else if ("2".equals(typeId)) {
            tabMeat.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabMeat.setTextColor(Color.parseColor("#2AD181"));
        } else if ("3".equals(typeId)) {
            tabSeafood.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabSeafood.setTextColor(Color.parseColor("#2AD181"));
        } else if ("6".equals(typeId)) {
            tabVegetable.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabVegetable.setTextColor(Color.parseColor("#2AD181"));
        } else if ("7".equals(typeId)) {
            tabFruit.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabFruit.setTextColor(Color.parseColor("#2AD181"));
        } else if ("4".equals(typeId)) {
            tabDairy.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabDairy.setTextColor(Color.parseColor("#2AD181"));
        } else if ("5".equals(typeId)) {
            tabBeans.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabBeans.setTextColor(Color.parseColor("#2AD181"));
        } else if ("8".equals(typeId)) {
            tabNuts.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabNuts.setTextColor(Color.parseColor("#2AD181"));
        } else if ("9".equals(typeId)) {
            tabOther.setBackgroundResource(R.drawable.bg_filter_type_seleted);
            tabOther.setTextColor(Color.parseColor("#2AD181"));
        }
    }

    /**
     * Maps the same ids to display labels; "-1", null or any unknown id gives an empty string.
     */
    public String getTypeName(String foodType) {
        if ("0".equals(foodType)) {
            return "全部";
        } else if ("1".equals(foodType)) {
            return "主食";
        } else if ("2".equals(foodType)) {
            return "肉/蛋类";
        } else if ("3".equals(foodType)) {
            return "水产品";
        } else if ("6".equals(foodType)) {
            return "蔬菜";
        } else if ("7".equals(foodType)) {
            return "水果";
        } else if ("4".equals(foodType)) {
            return "乳制品";
        } else if ("5".equals(foodType)) {
            return "豆类";
        } else if ("8".equals(foodType)) {
            return "干果";
        } else if ("9".equals(foodType)) {
            return "其他";
        }
        return "";
    }

    /**
     * Serves both the tabs and the reset control, using the clicked view's tag as the id. The
     * activity is expanded in either case, but only a real type updates the filter label and the
     * lists.
     */
    @Override
    public void onClick(View v) {
        if (typeListener == null) return;
        String typeId = (String) v.getTag();
        setBgColor(typeId);
        // The listener must be a FoodTypeListCallback, since the activity and its fragments are
        // reached only through it.
        FoodTypeListCallback callback = (FoodTypeListCallback) typeListener;
        FoodTypeListActivity activity = callback.activity;
        activity.toggleExpanded(true);
        if (!"-1".equals(typeId)) {
            activity.filterText.setText(activity.foodTypesLayout.getTypeName(typeId));
            // reload every list with the selected type
            try {
                // Each fragment receives the id before its reload thread starts. The five reloads
                // run on separate threads, with no set order of completion.
                FoodListFragment first = activity.hotFoodFragment;
                first.foodType = typeId;
                new Thread(new ReloadRunnable(first)).start();
                FoodListFragment second = activity.cautiousFoodFragment;
                second.foodType = typeId;
                new Thread(new ReloadRunnable(second)).start();
                FoodListFragment third = activity.lessFoodFragment;
                third.foodType = typeId;
                new Thread(new ReloadRunnable(third)).start();
                FoodListFragment fourth = activity.reliefFoodFragment;
                fourth.foodType = typeId;
                new Thread(new ReloadRunnable(fourth)).start();
                FoodListFragment fifth = activity.otherFoodFragment;
                fifth.foodType = typeId;
                new Thread(new ReloadRunnable(fifth)).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs after inflation, so the tabs inflated by the constructor exist. It looks them up, gives
     * each its type id tag and routes all their clicks to onClick.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        resetView = findViewById(R.id.layout_reset_filter);
        resetView.setTag("-1");
        resetView.setOnClickListener(this);

        tabAll = findViewById(R.id.tab_all);
        tabStaple = findViewById(R.id.tab_staple);
        tabMeat = findViewById(R.id.tab_meat);
        tabSeafood = findViewById(R.id.tab_seafood);
        tabVegetable = findViewById(R.id.tab_vegetable);
        tabFruit = findViewById(R.id.tab_fruit);
        tabDairy = findViewById(R.id.tab_dairy);
        tabBeans = findViewById(R.id.tab_beans);
        tabNuts = findViewById(R.id.tab_nuts);
        tabOther = findViewById(R.id.tab_other);

        // These are the ids that setBgColor and getTypeName compare against.
        tabAll.setTag("0");
        tabStaple.setTag("1");
        tabMeat.setTag("2");
        tabSeafood.setTag("3");
        tabVegetable.setTag("6");
        tabFruit.setTag("7");
        tabDairy.setTag("4");
        tabBeans.setTag("5");
        tabNuts.setTag("8");
        tabOther.setTag("9");

        tabAll.setOnClickListener(this);
        tabStaple.setOnClickListener(this);
        tabMeat.setOnClickListener(this);
        tabSeafood.setOnClickListener(this);
        tabVegetable.setOnClickListener(this);
        tabFruit.setOnClickListener(this);
        tabDairy.setOnClickListener(this);
        tabBeans.setOnClickListener(this);
        tabNuts.setOnClickListener(this);
        tabOther.setOnClickListener(this);
    }

    /**
     * Registers the listener that onClick needs; passing null switches click handling off again.
     */
    public void setOnItemClickListener(OnTypeSelectedListener listener) {
        this.typeListener = listener;
    }
}
