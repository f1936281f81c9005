/*
 * Shows drugs in two linked vertical lists: a category column on the left and a drug column on the
 * right. The drug column is one flat list in which each category's drugs follow a header row whose
 * id is "-1". Setup in onCreate wires both RecyclerViews, attaches a DrugListScrollListener bound
 * to this activity, and starts a DrugListLoadTask on a new thread. When updateHandler receives a
 * message with what == 1, it rebuilds the flat list and the header indices from categories and
 * refreshes both adapters. The public fields are shared state that the listener classes built from
 * this activity or its adapters can reach.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gout.helper.AppUtils;
import app.gout.model.Drug;
import app.gout.model.DrugType;
import app.health.task.DrugItemClickListener;
import app.health.task.DrugListLoadTask;
import app.health.task.DrugListScrollListener;
import app.health.task.DrugTypeClickListener;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品列表
 */
public class DrugListActivity extends BaseActivity implements View.OnClickListener{

    public RecyclerView categoryList;
    public RecyclerView drugList;

    public CategoryAdapter categoryAdapter;
    public DrugAdapter drugAdapter;
    public LinearLayoutManager categoryLayoutManager;
    public LinearLayoutManager drugLayoutManager;

    /**
     * Category order drives both lists: CategoryAdapter position i shows categories.get(i), and
     * the i-th header row in drugs belongs to the same category.
     */
    public List<DrugType> categories = new ArrayList<>();
    public List<Drug> drugs = new ArrayList<>();
    /**
     * Indices in drugs where header rows sit, in category order, so entry i is the drug-list row
     * of category i's header.
     */
    public List<Integer> categoryPositions = new ArrayList<>();

    /**
     * Index into categories of the highlighted row; 0 highlights the first category before any
     * selection is made.
     */
    public int selectedCategoryIndex = 0;
    public int lastSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drug_list);

        //init top title layout
        TitleLayout titleLayout = findViewById(R.id.layout_title);
        setupTitleLayout(titleLayout);
        findViewById(R.id.search_layout).setOnClickListener(this);

        categoryList = findViewById(R.id.category_list);
        drugList = findViewById(R.id.drug_list);

        categoryLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        categoryList.setLayoutManager(categoryLayoutManager);

        categoryAdapter = new CategoryAdapter(this);
        categoryList.setAdapter(categoryAdapter);

        drugLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        drugList.setLayoutManager(drugLayoutManager);

        drugAdapter = new DrugAdapter(this);
        drugList.setAdapter(drugAdapter);

        drugList.addOnScrollListener(new DrugListScrollListener(this));

        // Loading runs off the main thread; the list fields are rebuilt only inside updateHandler.
        new Thread(new DrugListLoadTask(this)).start();
    }

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){

                // With a null categories, the branch below swaps in an empty list so getItemCount
                // and onBindViewHolder in CategoryAdapter do not dereference null.
                if (categories != null) {

                    // Both derived lists are cleared first so repeated messages rebuild them
                    // instead of appending duplicates.
                    drugs.clear();
                    categoryPositions.clear();

                    for(int i = 0; i < categories.size(); i++){
                        DrugType category = categories.get(i);

                        //add category header info
                        Drug drug = new Drug();
                        drug.id = "-1";
                        drug.name = category.name;
                        drug.typeId = category.id;
                        drugs.add(drug);

                        if(category.drugs != null){
                            drugs.addAll(category.drugs);
                        }
                    }

                    // Example: category A with two drugs and B with one give drugs = [A header,
                    // a1, a2, B header, b1] and categoryPositions = [0, 3]. Any entry with id "-1"
                    // counts as a header here and in DrugAdapter.
                    for(int i = 0; i < drugs.size(); i ++){
                        if("-1".equals(drugs.get(i).id)){
                            categoryPositions.add(i);
                        }
                    }

                    categoryAdapter.notifyDataSetChanged();
                    drugAdapter.notifyDataSetChanged();
                }
                else {
                    categories = new ArrayList<>();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_layout) {
            gotoActivity(SearchDrugsActivity.class);
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter{
        public Context context;
        public final DrugListActivity activity = DrugListActivity.this;
        public LayoutInflater inflater;

        public CategoryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_drug_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder)holder;
            DrugType category = categories.get(position);
            categoryHolder.nameText.setText(category.name);

            // Both branches set every style property because RecyclerView reuses holders; a
            // recycled selected row would otherwise keep its bold text, white background and
            // indicator.
            if(position == selectedCategoryIndex){
                categoryHolder.nameText.getPaint().setFakeBoldText(true);
                categoryHolder.nameText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                categoryHolder.indicator.setVisibility(View.VISIBLE);
            }
            else{
                categoryHolder.nameText.getPaint().setFakeBoldText(false);
                categoryHolder.nameText.setBackgroundColor(Color.parseColor("#F3F3F3"));
                categoryHolder.indicator.setVisibility(View.GONE);
            }

            // A new listener is built on each bind so it carries this row's current position.
            categoryHolder.nameText.setOnClickListener(new DrugTypeClickListener(
                    CategoryAdapter.this, position));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder
        {
            public TextView nameText;
            public View indicator;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.category_name);
                this.indicator = itemView.findViewById(R.id.left_indicator);
            }
        }
    }

    public class DrugAdapter extends RecyclerView.Adapter{
        public Context context;
        public final DrugListActivity activity = DrugListActivity.this;
        public LayoutInflater inflater;

        public DrugAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_drug, parent, false);
            return new DrugViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DrugViewHolder drugHolder = (DrugViewHolder)holder;
            Drug drug = drugs.get(position);

            // One layout serves both row kinds: header rows show only the header part, drug rows
            // only the content part. Both branches set visibility because holders are recycled
            // between kinds.
            if ("-1".equals(drug.id)){
                drugHolder.contentLayout.setVisibility(View.GONE);
                drugHolder.headerLayout.setVisibility(View.VISIBLE);
                drugHolder.headerText.setText(drug.name);
            }
            else {
                drugHolder.contentLayout.setVisibility(View.VISIBLE);
                drugHolder.headerLayout.setVisibility(View.GONE);
                AppUtils.loadImageWithBitmapTarget(context, drug.imgUrl, drugHolder.icon);
                drugHolder.nameText.setText(drug.name);
                drugHolder.detailText.setText(drug.indication);
                // Only drug rows get a click listener, and it carries the bound Drug rather than a
                // position.
                drugHolder.contentLayout.setOnClickListener(new DrugItemClickListener(
                        DrugAdapter.this, drug));
            }
        }

        @Override
        public int getItemCount() {
            return drugs.size();
        }

        public class DrugViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView icon;
            public TextView nameText;
            public TextView detailText;
            public TextView headerText;
            public View headerLayout;
            public View contentLayout;

            public DrugViewHolder(@NonNull View itemView) {
                super(itemView);
                this.contentLayout = itemView.findViewById(R.id.layout_content);
                this.icon = itemView.findViewById(R.id.drug_icon);
                this.nameText = itemView.findViewById(R.id.drug_name);
                this.detailText = itemView.findViewById(R.id.drug_detail);
                this.headerLayout = itemView.findViewById(R.id.layout_header);
                this.headerText = itemView.findViewById(R.id.header_name);
            }
        }
    }
}
