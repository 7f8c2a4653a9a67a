/*
 * Shows each CategoryInfo in a list as one grid cell with its category name. The list given to the
 * constructor is kept by reference, and addAll changes it in place, so the caller's list changes
 * too.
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
 * Right grid of CategoryActivity: the device entries of the selected category.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CategoryInfo> list;

    public CategoryGridAdapter(Context context, ArrayList<CategoryInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * With clear true the content is replaced, and with false it is appended. A null infos with
     * clear true empties the grid. A redraw is requested in every case.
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
        // A recycled cell is reused and only its text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_category_grid, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.item_category_grid_name);
        tvName.setText(getItem(position).getCategoryName());
        return convertView;
    }
}
