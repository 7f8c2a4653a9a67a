/*
 * Displays one ShowDevicelistModal's name, id, IP, MAC, channel and port in a borderless,
 * read-only dialog with a single view that closes it. The device arrives through the arguments
 * bundle, is unpacked in initData and is written into the text views in initView, both run from
 * onActivityCreated. No result is sent back to the host.
 */
package com.cn.prilaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cn.prilaza.R;
import com.cn.prilaza.model.ShowDevicelistModal;

public class MessageDeviceDialog extends BaseDialog implements View.OnClickListener{

    private TextView tv_biaoti, tv_id,tv_ip, tv_mac, tv_tt, tv_dk;//控件
    private View contentView;
    private Bundle bundle;
    private Context context;
    private ShowDevicelistModal Modal;

    /**
     * Stores the device under "modal", the key initData reads, and the boolean under "stat".
     */
    public static MessageDeviceDialog newInstance(ShowDevicelistModal modal,boolean msg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("stat", msg);
        bundle.putSerializable("modal",modal);
        MessageDeviceDialog dialog = new MessageDeviceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
            // Requested before the inflated view becomes the dialog content, because Android
            // rejects window features after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A touch outside the dialog does not close it; only the tv_qd view does.
        dialog.setCanceledOnTouchOutside(false);

        contentView = inflater.inflate(R.layout.dialog_device_message, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because initView dereferences Modal and would throw
        // NullPointerException if it were still unset.
        initData();
        initView();
    }

    /**
     *<dl><dd>描述：初始化数据源</dd></dl>
     */
    private void initData() {
        bundle = new Bundle();
        // Throws if the fragment has no arguments, so it must be created through newInstance or
        // given arguments with setData.
        Modal = (ShowDevicelistModal) getArguments().getSerializable("modal");
    }

    /**
     * <dl>
     * <dd>描述：初始化布局-----建议在onActivityCreated调用</dd>
     * </dl>
     */
    private void initView() {
        tv_biaoti = (TextView) contentView.findViewById(R.id.dialog_message_tv_biaoti);
        tv_id = (TextView) contentView.findViewById(R.id.dialog_message_tv_id);
        tv_ip = (TextView) contentView.findViewById(R.id.dialog_message_tv_ip);
        tv_mac = (TextView) contentView.findViewById(R.id.dialog_message_tv_mac);
        tv_tt = (TextView) contentView.findViewById(R.id.dialog_message_tv_tt);
        tv_dk = (TextView) contentView.findViewById(R.id.dialog_message_tv_dk);
        TextView tv_qd = (TextView) contentView.findViewById(R.id.dialog_message_tv_qd);
        tv_qd.setOnClickListener(this);
        tv_biaoti.setText(Modal.getChinaname());
        tv_id.setText(Modal.getDeviceid());
        tv_ip.setText(Modal.getDevip());
        tv_mac.setText(Modal.getDevmac());
        tv_tt.setText(Modal.getDevchannel());
        tv_dk.setText(Modal.getDevport());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_message_tv_qd:
                dismiss();
                break;
        }
    }

    /**
     * Writes the same keys as newInstance; the new device appears only when onActivityCreated next
     * reads the arguments.
     */
    public void setData(ShowDevicelistModal modal, boolean msg) {
        Bundle bundles = new Bundle();
        bundles.putBoolean("stat", msg);
        bundles.putSerializable("modal",modal);
        setArguments(bundles);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Returns false for every event; nothing in this dialog consumes touches here.
        return false;
    }
}
