/*
 * Lists every room from a shared list and reports the tapped room to the fragment that opened this
 * dialog. initData points roomlist at Constant.AllRoomList, and initView binds that list to a
 * vertical RecyclerView through a ReusedAdapter whose rows send their clicks back here tagged with
 * type -1. onItemClick then passes that room's display name and posid to the parent fragment's
 * OnRoomlistDialogListener and closes the dialog. Cancel closes it without reporting anything.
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
import android.widget.TextView;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.Interface.OnRoomlistDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.RoomlistModal;

import java.util.ArrayList;

/**
 * 房间列表dialog
 */

public class RoomlistDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private View contentView;
    private Context context;
    private RecyclerView rv_list;
    /**
     * initData replaces this field with the Constant.AllRoomList reference, so the rows show that
     * shared list itself rather than a copy of it.
     */
    private ArrayList<RoomlistModal> roomlist = new ArrayList<RoomlistModal>();
    private ReusedAdapter<RoomlistModal> roomlistAdapter;
    //定义接口
    private OnRoomlistDialogListener listener;

    /*
  * 不带参数的构造函数
  * */
    public RoomlistDialog() {
        super();
    }

    /*获取实例，用于传递数据*/
    public static RoomlistDialog newInstance(String name) {

        RoomlistDialog fragment = new RoomlistDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The parent fragment must implement OnRoomlistDialogListener. RenameDeviceDialog meets
        // this by showing this dialog from its child FragmentManager.
        listener = (OnRoomlistDialogListener) getParentFragment();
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
            // Colour value 0 is fully transparent, so the window draws no background of its own.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }

        dialog.setCanceledOnTouchOutside(false);//点空白区域不关闭
        contentView = inflater.inflate(R.layout.dialog_room_list, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView builds the adapter over roomlist, so initData must have set roomlist first.
        initData();//获取上个页面传过来的数据
        initView();
    }

    private void initData() {
        // If the shared list is empty, the RecyclerView shows no rows and only the cancel button
        // does anything.
        roomlist = Constant.AllRoomList;
    }

    private void initView() {
        rv_list = (RecyclerView) contentView.findViewById(R.id.dialog_roomlist_re);
        TextView tv_quxiaoguanbi = (TextView) contentView.findViewById(R.id.dialog_roomlist_tv_quxiao);


        tv_quxiaoguanbi.setOnClickListener(this);

        // Each row shows the room's display name from getChinaname, which is also the name
        // reported back when that row is tapped.
        roomlistAdapter = new ReusedAdapter<RoomlistModal>(context, roomlist, R.layout.item_list_room) {
            @Override
            public void getView(ViewHolder viewHolder, RoomlistModal roomlistModal, int i) {
                viewHolder.setTextStr(R.id.item_room_name, roomlistModal.getChinaname());
                // Registers this dialog as the row's click target with type -1, the value
                // onItemClick checks before reporting.
                viewHolder.setItemViewClick(-1, RoomlistDialog.this);
            }
        };

        rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(roomlistAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_roomlist_tv_quxiao:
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
     * Replaces the arguments with a new bundle holding name under the same key that newInstance
     * uses.
     */
    public void setData(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        setArguments(bundle);
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        // position must be a valid index into roomlist. The row at that index supplies the name
        // and posid.
        RoomlistModal modal = roomlist.get(position);
        // Only clicks tagged -1 report and dismiss; for any other type the dialog stays open and
        // nothing is sent.
        if (type == -1) {
            listener.onRoomlistFinish(true, modal.getChinaname(), modal.getPosid());
            dismiss();
        }
    }
}
