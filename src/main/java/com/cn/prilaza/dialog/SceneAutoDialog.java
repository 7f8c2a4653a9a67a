/*
 * Lets the user tick any number of items from a list passed in the arguments, then returns the
 * ticked ids joined into one string. initData takes the list from the "list" serializable
 * argument, and initView binds it to a RecyclerView whose row icons follow each item's selected
 * flag. Tapping a row flips that flag and refreshes the adapter. Confirm joins the ids of the
 * selected items and sends them to the parent fragment's OnAutoDialogListener, while cancel closes
 * without sending anything.
 */
package com.cn.prilaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.cn.prilaza.Interface.OnAutoDialogListener;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.model.AutolistModal;

import java.util.ArrayList;

/**
 * 情景关联窗
 */

public class SceneAutoDialog extends BaseDialog implements OnItemClickListener, View.OnClickListener {

    private View contentView;
    private Context context;
    private Bundle bundle;//数据
    private RecyclerView rv_list;
    private Button bu_queren, bu_quxiao;
    /**
     * Holds the items read from the arguments. Selection state lives in each AutolistModal and is
     * changed in place by upDataCheckitem.
     */
    private ArrayList<AutolistModal> List = new ArrayList<AutolistModal>();
    private ReusedAdapter<AutolistModal> Adapter;
    //定义接口
    private OnAutoDialogListener listener;

    /*
  * 不带参数的构造函数
  * */
    public SceneAutoDialog() {
        super();
    }

    /*获取实例，用于传递数据*/
    public static SceneAutoDialog newInstance(ArrayList<AutolistModal> list) {

        SceneAutoDialog fragment = new SceneAutoDialog();
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The dialog must be shown from the child FragmentManager of a fragment that implements
        // OnAutoDialogListener, or this cast fails or leaves listener null for confirm.
        listener = (OnAutoDialogListener) getParentFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window win = dialog.getWindow();
        if (win != null) {
            //去掉dialog的标题，需要在setContentView()之前
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCanceledOnTouchOutside(false);//点空白区域不关闭
        contentView = inflater.inflate(R.layout.dialog_scene_auto, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView hands List to the adapter, so initData has to fill it first.
        initData();//获取上个页面传过来的数据
        initView();
    }

    private void initData() {
        bundle = new Bundle();
        // The cast expects the value stored under "list" to be an ArrayList of AutolistModal,
        // which is what newInstance and setData put there.
        List = (ArrayList<AutolistModal>) getArguments().getSerializable("list");
    }

    private void initView() {
        rv_list = (RecyclerView) contentView.findViewById(R.id.dialog_auto_rv_list);
        bu_queren = (Button) contentView.findViewById(R.id.dialog_auto_bu_queren);
        bu_quxiao = (Button) contentView.findViewById(R.id.dialog_auto_bu_quxiao);

        bu_queren.setOnClickListener(this);
        bu_quxiao.setOnClickListener(this);

        Adapter = new ReusedAdapter<AutolistModal>(context, List, R.layout.item_list_auto) {
            @Override
            public void getView(ViewHolder viewHolder, AutolistModal autolistModal, int i) {
                viewHolder.setTextStr(R.id.item_iv_mingcheng_auto, autolistModal.getName());
                // The background follows isSelected, so once upDataCheckitem flips a flag and
                // refreshes, the row redraws with the other drawable.
                viewHolder.setTextBgRes(R.id.item_iv_xuanxiang_auto,
                        autolistModal.isSelected() ? R.drawable.item_selected : R.mipmap.item_no_selected);
                viewHolder.setItemViewClick(-1, SceneAutoDialog.this);

            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(Adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_auto_bu_queren:
                // Starts from a single space and appends each selected id followed by a comma, in
                // list order. For example, with ids "3", "5" and "7" where the first and last are
                // ticked, the result is " 3,7,". With nothing ticked the listener receives just "
                // ".
                String Autotoid = " ";
                for (int i = 0; i < List.size(); i++) {
                    AutolistModal modal = List.get(i);
                    String id = modal.getId();
                    if (modal.isSelected()) {
                        Autotoid = Autotoid + id + ",";
                    }
                }
                // The flag passed is always true; cancel never calls the listener.
                listener.onAutoFinish(true, Autotoid);
                dismiss();
                break;
            case R.id.dialog_auto_bu_quxiao:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Replaces the arguments with a new bundle under the same "list" key, which initData reads on
     * the next onActivityCreated.
     */
    public void setData(ArrayList<AutolistModal> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        setArguments(bundle);
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        if (type == -1) {
            upDataCheckitem(position);
        }
    }

    /**
     * Flips the selected flag of the item at position, which must be a valid index into List. It
     * then passes the same list back to the adapter so the row icons redraw.
     */
    public void upDataCheckitem(int position) {
        AutolistModal modal = List.get(position);
        if (modal.isSelected()) {
            modal.setSelected(false);
        } else {
            modal.setSelected(true);
        }
        Adapter.notifyAdapter(List);
    }
}
