/*
 * Asks the user for a count in a borderless dialog and returns it to the host activity. Confirm
 * trims the text and, if it is not empty, passes it to onLeanTimeFinish with true and closes. An
 * empty entry shows a toast and keeps the dialog open. Cancel passes false with an empty string,
 * and the host activity must implement OnLeanTimeDialogListener, because onAttach casts it.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnLeanTimeDialogListener;
import com.cn.prilaza.R;

public class LeanTimeDialog extends BaseDialog implements View.OnClickListener {
   
    private EditText et_cishu;        //控件
    private View contentView;
    private Bundle bundle;
    private Context context;
    private OnLeanTimeDialogListener listener; // Container Activity must implement this interface
    private String i_cishu;

    public static LeanTimeDialog newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("name", msg);
        LeanTimeDialog dialog = new LeanTimeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement OnLeanTimeDialogListener.
        listener = (OnLeanTimeDialogListener) getActivity();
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
            // Requested here, before the inflated view becomes the dialog content, because Android
            // rejects window features after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A touch outside the dialog does not close it; the confirm and cancel views do.
        dialog.setCanceledOnTouchOutside(false);

        contentView = inflater.inflate(R.layout.dialog_lean_time, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    /**
     *<dl><dd>描述：初始化数据源</dd></dl>
     */
    private void initData() {
        bundle = new Bundle();

    }

    /**
     * <dl>
     * <dd>描述：初始化布局-----建议在onActivityCreated调用</dd>
     * </dl>
     */
    private void initView() {
        // Both action views route to onClick, which tells them apart by id.
        et_cishu = (EditText) contentView.findViewById(R.id.dialog_lean_et_cishu);
        TextView tv_queren = (TextView) contentView.findViewById(R.id.dialog_lean_tv_queren);
        TextView tv_quxiao = (TextView) contentView.findViewById(R.id.dialog_lean_tv_quxiao);
        tv_queren.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_lean_tv_queren:
                // Trimming means input made only of spaces counts as empty; for example "  12 " is
                // sent as "12".
                i_cishu = et_cishu.getText().toString().trim();
                if(i_cishu.equals("")){
                    // The dialog stays open here, so the user can correct the entry and confirm
                    // again.
                    Toast.makeText(context,"次数不能为空！",Toast.LENGTH_SHORT).show();
                }else{
                    listener.onLeanTimeFinish(true, i_cishu);
                    dismiss();
                }
                break;
            case R.id.dialog_lean_tv_quxiao:
                // Cancel reports false with an empty string, so the host can tell it apart from a
                // confirmed value.
                listener.onLeanTimeFinish(false, "");
                dismiss();
                break;
        }
    }

    public void setData(String msg) {
        Bundle bundles = new Bundle();
        setArguments(bundles);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return false;
    }
}
