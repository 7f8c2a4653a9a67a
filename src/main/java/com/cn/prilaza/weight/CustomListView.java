/*
 * ListView whose measurement lets it grow to the full height of all its rows, so inside a
 * ScrollView it shows every item instead of a clipped scrolling area.
 */
package com.cn.prilaza.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 创建自定义控件CustomListview
 * 应用场景:在ScrollView里面，需要加入一个ListView，会出现控件冲突处理
 * 继承自ListView，重写onMeasure
 */
public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec packs the mode into the top two
        // bits; AT_MOST with this huge bound lets the list take as much height as its rows need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
