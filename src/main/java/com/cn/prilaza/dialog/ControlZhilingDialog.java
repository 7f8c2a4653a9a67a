/*
 * Shows a single-choice list of AutolistModal items in a borderless dialog and reports the chosen
 * name to the host activity. The list arrives through the arguments bundle, is read in
 * onActivityCreated and is bound to a RecyclerView whose row taps come back to onItemClick with
 * type -1. upDataCheckitem keeps at most one row selected, and the confirm button passes that
 * row's name to onControlFinish before closing. The host activity must implement
 * OnControlDialogListener, because onAttach casts it.
 */
package com.cn.prilaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cn.prilaza.Interface.OnControlDialogListener;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.model.AutolistModal;

import java.util.ArrayList;

public class ControlZhilingDialog extends BaseDialog implements OnItemClickListener, View.OnClickListener {
   
    private RecyclerView rv_list;                       //列表
    private Button bu_queren,bu_quxiao;                               //控件
    /**
     * Replaced by the list from the arguments in initData. Rows are marked in place, so the
     * confirm handler sees the same objects the adapter shows.
     */
    private ArrayList<AutolistModal> List = new ArrayList<>();//数据源
    private View contentView;
    private Bundle bundle;
    private Context context;
    private OnControlDialogListener listener; // Container Activity must implement this interface
    private ReusedAdapter<AutolistModal> Adapter;
    /**
     * Stores the list under the "list" key, which initData reads back.
     */
    public static ControlZhilingDialog newInstance(ArrayList<AutolistModal> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list",list);
        ControlZhilingDialog dialog = new ControlZhilingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement
        // OnControlDialogListener.
        listener = (OnControlDialogListener) getActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // Done before the view is returned and installed as the dialog content, because
            // Android accepts window features only before content is added. The transparent
            // background lets the layout draw its own frame.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A touch outside the dialog does not close it, so the user must leave through the button.
        dialog.setCanceledOnTouchOutside(false);

        contentView = inflater.inflate(R.layout.dialog_control_zhiling, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView hands List to the adapter, so initData must load it first.
        initData();
        initView();
    }

    /**
     *<dl><dd>描述：初始化数据源</dd></dl>
     */
    private void initData() {
        bundle = new Bundle();
        List = (ArrayList<AutolistModal>) getArguments().getSerializable("list");
    }

    /**
     * <dl>
     * <dd>描述：初始化布局-----建议在onActivityCreated调用</dd>
     * </dl>
     */
    private void initView() {

        rv_list = (RecyclerView) contentView.findViewById(R.id.dialog_zhiling_rv_list);
        bu_queren = (Button) contentView.findViewById(R.id.dialog_zhiling_bu_queren);

        bu_queren.setOnClickListener(this);

        Adapter  = new ReusedAdapter<AutolistModal>(context,List, R.layout.item_list_auto) {

            @Override
            public void getView(ViewHolder viewHolder, AutolistModal modal, int position) {
                viewHolder.setTextStr(R.id.item_iv_mingcheng_auto, modal.getName());
                viewHolder.setTextBgRes(R.id.item_iv_xuanxiang_auto,modal.isSelected()?R.drawable.item_selected:R.mipmap.item_no_selected);
                // Registers the row click with type -1, the only type onItemClick acts on.
                viewHolder.setItemViewClick(-1, ControlZhilingDialog.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(Adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_zhiling_bu_queren:
                // Stays a single space when no row is selected. If several rows were selected the
                // last one would win, but upDataCheckitem leaves at most one.
                String name = " ";
                for (int i = 0; i < List.size(); i++) {
                    AutolistModal modal = List.get(i);
                    String itemName = modal.getName();
                    if (modal.isSelected()) {
                        name = itemName;
                    }
                }   listener.onControlFinish(true, name);
                    dismiss();
                break;
        }
    }
    /**
     * Replaces the arguments, which are read only in onActivityCreated, so the new list affects
     * only a view set up afterwards.
     */
    public void setData(ArrayList<AutolistModal> list) {
        Bundle bundles = new Bundle();
        bundles.putSerializable("list", list);
        setArguments(bundles);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        if (type == -1) {
            upDataCheckitem(position);
        }
    }
    /**
     * Marks the row at position as selected and clears all others. A position outside the list
     * clears every row.
     */
    public void upDataCheckitem(int position) {
        // Example: with three rows and position 1, rows 0 and 2 are cleared and row 1 is set, then
        // the adapter is refreshed with the same list.
        int len = List.size();
        for (int i = 0; i < len; i++) {
            AutolistModal modal = List.get(i);
            if (i == position) {
                modal.setSelected(true);
            } else {
                modal.setSelected(false);
            }
        }
       Adapter.notifyAdapter(List);
    }
}
