/*
 * Shows category names one per row and marks the row at selectPosition as selected with its own
 * background and text colors. addAll and setSelectPosition each change state and then call
 * notifyDataSetChanged so the rows redraw. The list given to the constructor is the one changed in
 * place.
 */
package com.cn.prilaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.prilaza.R;
import com.cn.prilaza.bean.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Left list of CategoryActivity: one row per category, the selected row highlighted.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CategoryInfo> list;
    /**
     * Starts at 0 so the first row shows as selected. A position outside the list marks no row.
     */
    private int selectPosition = 0;

    public CategoryListAdapter(Context context, ArrayList<CategoryInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * With clear true the rows are replaced, and with false they are appended. A null infos only
     * clears when clear is true.
     */
    public void addAll(List<CategoryInfo> infos, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (infos != null) {
            list.addAll(infos);
        }
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CategoryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_category, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.item_category_name);
        tvName.setText(getItem(position).getCategoryName());
        // Both branches set both colors because a recycled row may come from the row that was
        // selected before.
        if (position == selectPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvName.setTextColor(context.getResources().getColor(R.color.menu_itgray));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.colorGray1));
            tvName.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
