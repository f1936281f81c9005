/*
 * Lists lab-result records (UaRecord) with date, name, value, unit, change and note, and opens a
 * detail screen matching the record type on tap. dataType drives both halves: "1" and "2" show
 * bscr in mmol/L and any other value shows value in μmol/L, while onItemClick routes "1" to
 * GluInfoActivity, "2" to ChoInfoActivity and the rest to UaActivity. Rows are filled through
 * setItems or appendItems and recycled with a cached IndicatorHolder. headerCount must match the
 * list's header views for tap positions to line up.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.glu.ChoInfoActivity;
import com.pridatra.gout.activity.glu.GluInfoActivity;
import com.pridatra.gout.activity.health.UaActivity;

import app.gout.helper.AppUtils;
import app.gout.model.UaRecord;
import app.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标列表适配器类
 */
public class IndicatorListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<UaRecord> items;
    /**
     * Number of list header views, subtracted from tap positions in onItemClick.
     */
    public int headerCount;

    public IndicatorListAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<UaRecord>();
    }

    /**
     * A null page is ignored and triggers no refresh.
     */
    public void appendItems(List<UaRecord> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<UaRecord> list) {
        // Clearing happens before the null check, so setItems(null) leaves an empty list.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public UaRecord getItem(int position) {
        // Bad positions yield null, which getView and onItemClick treat as nothing to show or
        // open.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndicatorHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new IndicatorHolder();
            // Views are found once at inflation; recycled rows reuse the holder from the tag.
            convertView = inflater.inflate(R.layout.item_ua_report, null);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);
            holder.nameView = (TextView) convertView.findViewById(R.id.record_name);
            holder.resultView = (TextView) convertView
                    .findViewById(R.id.result);
            holder.changeView = (TextView) convertView
                    .findViewById(R.id.trend_change);
            holder.noteView = (TextView) convertView.findViewById(R.id.note);
            holder.unitView = (TextView) convertView.findViewById(R.id.unit);

            convertView.setTag(holder);
        } else {
            holder = (IndicatorHolder) convertView.getTag();
        }

        UaRecord item = getItem(position);
        if (item != null) {
            String unit;
            // 控制数值与单位的显示
            if ("1".equals(item.dataType) || "2".equals(item.dataType)) {
                holder.resultView.setText(item.bscr);
                unit = "mmol/L";
            } else {
                holder.resultView.setText(item.value);
                unit = "\u03bcmol/L";
            }
            holder.unitView.setText(unit);

            // valueView holds the formatted date; the measurement itself goes into resultView
            // above.
            holder.valueView.setText(AppUtils.formatMonthDayTime(item.date));
            holder.nameView.setText(item.name);
            // A change of "0" or empty hides the label; otherwise changeValue and the unit are
            // shown together, for example "12" with μmol/L.
            if ("0".equals(item.changeValue) || "".equals(item.changeValue)) {
                holder.changeView.setVisibility(View.GONE);
            } else {
                holder.changeView.setVisibility(View.VISIBLE);
                AppHelpers.appendTwoAndShow(new StringBuilder(),
                        item.changeValue, unit, holder.changeView);

                // Only the exact trend 上升 (rising) gets the up arrow; any other non-zero change,
                // including a missing trend, gets the down arrow.
                if ("上升".equals(item.trend)) {
                    holder.changeView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(
                                    R.drawable.icon_goup), null, null, null);
                } else {
                    holder.changeView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(
                                    R.drawable.icon_godown), null, null, null);
                }
            }

            // TextUtils.isEmpty covers both null and empty notes.
            if (TextUtils.isEmpty(item.note)) {
                holder.noteView.setVisibility(View.GONE);
            } else {
                holder.noteView.setVisibility(View.VISIBLE);
                holder.noteView.setText(item.note);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Skips header rows; positions outside the item range are ignored.
        int updatePosition = position - headerCount;
        if (updatePosition < 0 || updatePosition >= getCount()) {
            return;
        }

        UaRecord item = getItem(updatePosition);
        if (item == null) {
            return;
        }

        // 判断不同的指标类型
        if ("1".equals(item.dataType)) {
            // dataType "1" and "2" pass bscrId, and every other type passes acidId, each under the
            // ua_id key.
            Intent intent = new Intent(context, GluInfoActivity.class);
            intent.putExtra("ua_id", item.bscrId);
            context.startActivity(intent);
        } else if ("2".equals(item.dataType)) {
            // 胆固醇项目
            Intent intent = new Intent(context, ChoInfoActivity.class);
            intent.putExtra("ua_id", item.bscrId);
            context.startActivity(intent);
        } else {
            // 尿酸项目
            Intent intent = new Intent(context, UaActivity.class);
            intent.putExtra("ua_id", item.acidId);
            context.startActivity(intent);
        }
    }

    // 指标项目的UI类
    public class IndicatorHolder {
        public TextView valueView;
        public TextView nameView;
        public TextView resultView;
        public TextView changeView;
        public TextView noteView;
        public TextView unitView;
    }
}
