/*
 * Drops a full-width panel from the top of the screen listing every room in the shared room list,
 * and reports the user's choices to the parent fragment through OnTabDialogListener. A tap on a
 * room sends its position to onSelectTabFinish and closes the dialog. A long press remembers the
 * room name and opens a darkened bottom popup whose two actions edit or delete that room, except
 * for the room named 我的家. The add view sends onTabFinish(true, "xinzeng") and the up view just
 * closes; the listener comes from the parent fragment, so this dialog must be shown as a child of
 * a fragment implementing that interface.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.Interface.OnTabDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.RoomlistModal;
import com.cn.prilaza.popuwindow.CustomPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintabDialog extends BaseDialog implements View.OnClickListener,OnItemClickListener {

    private RecyclerView rv_list;//列表控件
    private View contentView;
    private Bundle bundle;
    private Context context;
    private OnTabDialogListener listener; // Container Activity must implement this interface
    private ArrayList<String> names;
    private GridView gv_gridview;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter adapter;
    /**
     * Reassigned in initView to Constant.AllRoomList itself, so the adapter and onItemClick read
     * the same shared list object.
     */
    private ArrayList<RoomlistModal> roomlist = new ArrayList<>();
    private ReusedAdapter<RoomlistModal> roomlistAdapter;
    private String nasId, nasSize, nasName;
    private String	roomName = "";
    private CustomPopWindow mCustomPopWindow;

    /**
     * Stores the names under "name", the key initData reads.
     */
    public static MaintabDialog newInstance(ArrayList<String> msg) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("name", msg);
        MaintabDialog dialog = new MaintabDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the parent fragment does not implement OnTabDialogListener;
        // with no parent fragment the listener is null.
        listener = (OnTabDialogListener) getParentFragment();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置弹窗宽高
        Dialog dialog  = getDialog();
        WindowManager.LayoutParams params;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        params = dialog.getWindow().getAttributes();

        // Anchors the window to the top edge, and y pushes it down 60 pixels from there.
        params.gravity = Gravity.TOP;
        params.y = 60;
        dialog.getWindow().setAttributes(params);
        // The width is the full screen width taken from the display metrics, and the height wraps
        // the content; for example, a 1080-pixel-wide screen gives a 1080-pixel-wide panel.
        dialog.getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // Requested before the inflated view becomes the dialog content, because Android
            // rejects window features after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);

        contentView = inflater.inflate(R.layout.dialog_main_tab, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only initView runs here, so the rows come from Constant.AllRoomList rather than from the
        // arguments.
        initView();
    }

    /**
     *<dl><dd>描述：初始化数据源</dd></dl>
     */
    private void initData() {
        bundle = new Bundle();
        roomName = "";
        names = getArguments().getStringArrayList("name");
        data_list = new ArrayList<Map<String, Object>>();
        // Each name becomes a one-entry map under the key "text"; for example ["A", "B"] becomes
        // [{text=A}, {text=B}].
        for (int i = 0; i < names.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text",names.get(i));
            data_list.add(map);
        }
    }

    /**
     * <dl>
     * <dd>描述：初始化布局-----建议在onActivityCreated调用</dd>
     * </dl>
     */
    private void initView() {
        TextView tv_shanchu = (TextView) contentView.findViewById(R.id.dialog_main_tab_tv_shanchu);
        TextView tv_xinzeng = (TextView) contentView.findViewById(R.id.dialog_main_tab_tv_xinzeng);
        TextView tv_up = (TextView) contentView.findViewById(R.id.dialog_main_tab_tv_up);
        tv_up.setOnClickListener(this);
        tv_xinzeng.setOnClickListener(this);
        tv_shanchu.setOnClickListener(this);
        // Shares the list object rather than copying it, so rows reflect whatever
        // Constant.AllRoomList holds when the adapter binds.
        roomlist = Constant.AllRoomList;

        rv_list = (RecyclerView) contentView.findViewById(R.id.dialog_main_roomlist_re);
        roomlistAdapter = new ReusedAdapter<RoomlistModal>(context,roomlist, R.layout.item_list_room) {

            @Override
            public void getView(ViewHolder viewHolder, RoomlistModal modal, int position) {
                viewHolder.setTextStr(R.id.item_room_name, modal.getChinaname());
                // Tap is registered with type -1 and long press with type -2, the two types
                // onItemClick dispatches on.
                viewHolder.setItemViewClick(-1, MaintabDialog.this);
                viewHolder.setOnLongClickListener(-2,MaintabDialog.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(roomlistAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.dialog_main_tab_tv_up:
                dismiss();
                break;
            case R.id.dialog_main_tab_tv_xinzeng:
                // True marks an add request; the popup's edit action sends false with the room
                // name through the same callback.
                listener.onTabFinish(true,"xinzeng");
                dismiss();
                break;

        }
    }

    public void setData(ArrayList<String> msg) {
        Bundle bundles = new Bundle();
        bundles.putStringArrayList("name", msg);
        setArguments(bundles);
    }
    @Override
    public void onItemClick(View view, int type, int position) {

        // Stored before dispatch because the popup menu reads roomName for its title and both of its
        // actions.
        roomName = roomlist.get(position).getChinaname();

        if(type == -1){
            // Passes the list position, which indexes Constant.AllRoomList, and then closes.
            listener.onSelectTabFinish(true, position);
            dismiss();
        }else if(type == -2){

            // The main dialog is not dismissed here; it stays open beneath the popup.
            showPopTopWithDarkBg();
        }

    }
    /***
     *
     * PopupWindow在底部展示，背景变暗
     *
     */
    private void showPopTopWithDarkBg() {

        // handleLogic wires the menu before the popup is built, and it reads roomName, which
        // onItemClick set just before.
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_menu_room, null);
        //处理弹窗内控件的点击事件
        handleLogic(popView);
        DisplayMetrics dm = new DisplayMetrics();
        // The popup is full width and a tenth of the screen height; for example, 1080 by 1920
        // gives 1080 by 192. It is shown at the bottom over contentView with the background dimmed
        // to 0.7 alpha.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(popView)
                .size(dm.widthPixels, dm.heightPixels / 10)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");

                    }
                })
                .setAnimationStyle(R.style.anim_menu_bottombar)
                .create()
                .showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 处理弹出显示内容点击事件
     * @param contentView
     */
    private void handleLogic(View contentView){
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first on either action, so it is gone even when the toast path
                // leaves the main dialog open.
                if (mCustomPopWindow != null){
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()){
                    case R.id.room_menu1:
                        // The room named 我的家 cannot be edited; a toast is shown and this dialog
                        // stays open.
                        if(roomName.equals("我的家")){
                            Toast.makeText(context,"我的家不能编辑！",Toast.LENGTH_SHORT).show();
                        }else {
                            listener.onTabFinish(false,roomName);
                            dismiss();
                        }
                        break;
                    case R.id.room_menu2:
                        // The same room also cannot be deleted. Any other name goes to
                        // onShanchuTabFinish, and then the dialog closes.
                        if(roomName.equals("我的家")){
                            Toast.makeText(context,"我的家禁止删除！",Toast.LENGTH_SHORT).show();
                        }else {
                            listener.onShanchuTabFinish(true, roomName);
                            dismiss();
                        }
                        break;
                }
            }
        };
        contentView.findViewById(R.id.room_menu1).setOnClickListener(clickListener);
        contentView.findViewById(R.id.room_menu2).setOnClickListener(clickListener);
        TextView tv = (TextView) contentView.findViewById(R.id.room_menu_name);
        // The title shows the room name stored by the long press.
        tv.setText(roomName);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return false;
    }

}
