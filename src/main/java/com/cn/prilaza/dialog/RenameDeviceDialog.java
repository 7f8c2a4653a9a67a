/*
 * Edits a device's name and room in a dialog that is prefilled from the arguments bundle built by
 * newInstance or setData. onActivityCreated copies those arguments into fields and then fills the
 * views, so it relies on onCreateView having already inflated contentView. Tapping the room field
 * opens a RoomlistDialog as a child fragment. Because this class is that child's parent, the
 * chosen room comes back through onRoomlistFinish and replaces the shown room name and roomId.
 * Confirm passes the trimmed new name and the current roomId to the parent fragment's listener.
 */
package com.cn.prilaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnRenameDialogListener;
import com.cn.prilaza.Interface.OnRoomlistDialogListener;
import com.cn.prilaza.R;

/**
 * 修改设备信息dialog
 */

public class RenameDeviceDialog extends BaseDialog implements View.OnClickListener, OnRoomlistDialogListener {

    private View contentView;
    private Context context;
    private Bundle bundle;//数据
    /**
     * Oldname and Roomname only prefill the text boxes. roomId starts from the arguments, is
     * overwritten whenever a room is picked, and is the value sent on confirm.
     */
    private String Oldname, Roomname, Newname, roomId;//上次名字、房间名
    private EditText et_mingcheng, et_room;

    /**
     * Created on the first tap of the room field and reused on later taps.
     */
    private RoomlistDialog roomlistDialog;
    //定义接口
    private OnRenameDialogListener listener;

    /*
   * 不带参数的构造函数
   * */
    public RenameDeviceDialog() {
        super();
    }

    /*获取实例，用于传递数据*/
    public static RenameDeviceDialog newInstance(String name, String room, String roomId) {

        RenameDeviceDialog fragment = new RenameDeviceDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("room", room);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must show this dialog from a fragment's child FragmentManager, and that
        // fragment must implement OnRenameDialogListener. A parent of another type fails this
        // cast, and having no parent leaves listener null when confirm calls it.
        listener = (OnRenameDialogListener) getParentFragment();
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
            // Colour value 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCanceledOnTouchOutside(false);//点空白区域不关闭
        contentView = inflater.inflate(R.layout.dialog_rename_device, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initView copies the fields it sets into the text boxes.
        initData();//获取上个页面传过来的数据
        initView();
    }

    private void initData() {
        bundle = new Bundle();
        Oldname = getArguments().getString("name");
        Roomname = getArguments().getString("room");
        roomId = getArguments().getString("roomId");
    }

    private void initView() {
        TextView tv_pingjia = (TextView) contentView.findViewById(R.id.dialog_rename_tv_pingjia);
        et_mingcheng = (EditText) contentView.findViewById(R.id.dialog_rename_et_mingcheng);
        et_room = (EditText) contentView.findViewById(R.id.dialog_rename_et_room);
        FrameLayout La_room = (FrameLayout) contentView.findViewById(R.id.dialog_rename_la_room);
        TextView tv_querenguanbi = (TextView) contentView.findViewById(R.id.dialog_rename_tv_queren);
        TextView tv_quxiaoguanbi = (TextView) contentView.findViewById(R.id.dialog_rename_tv_quxiao);

        et_mingcheng.setText(Oldname);
        et_room.setText(Roomname);
        tv_querenguanbi.setOnClickListener(this);
        tv_quxiaoguanbi.setOnClickListener(this);
        et_room.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_rename_tv_queren:
                // Because the text is trimmed, a name of only spaces counts as empty: a toast is
                // shown and the dialog stays open. Otherwise the listener gets true, the name and
                // roomId, and the dialog closes.
                Newname = et_mingcheng.getText().toString().trim();
                if (Newname.equals("")) {
                    Toast.makeText(context, "名称不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    listener.onRenameDeviceFinish(true, Newname, roomId);
                    dismiss();
                }
                break;
            case R.id.dialog_rename_tv_quxiao:
                dismiss();
                break;

            case R.id.dialog_rename_et_room://点击房间信息
                // Showing on getChildFragmentManager makes this dialog the room list's parent
                // fragment, which is how the room list's result reaches onRoomlistFinish here.
                if (roomlistDialog == null) {
                    roomlistDialog = RoomlistDialog.newInstance("");
                } else {
                    roomlistDialog.setData("");
                }
                roomlistDialog.show(getChildFragmentManager(), "ddd");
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
     * Replaces the whole arguments bundle using the same three keys as newInstance, so the next
     * onActivityCreated prefills from these values.
     */
    public void setData(String name, String room, String roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("room", room);
        bundle.putString("roomId", roomId);
        setArguments(bundle);
    }

    @Override
    public void onRoomlistFinish(boolean isOk, String name,String roomId) {
        et_room.setText(name);
        this.roomId = roomId;
    }

}
