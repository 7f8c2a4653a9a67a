/*
 * Edits one text value of a scene entry in a dialog whose heading the caller supplies, then
 * returns the value to the host activity. newInstance or setData store a title, a type, a name and
 * the current value in the arguments. onActivityCreated copies them into fields, then shows the
 * title and prefills the value. Confirm sends the trimmed text with the unchanged type and name to
 * the activity's OnSceneEditintDialogListener, so the receiver can tell which entry was edited.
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
import android.widget.TextView;

import com.cn.prilaza.Interface.OnSceneEditintDialogListener;
import com.cn.prilaza.R;

/**
 * 情景  int  编辑
 */

public class SceneEditintDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;
    private Context context;
    private Bundle bundle;//数据
    /**
     * type and name are never displayed; they are only passed back so onSceneEditintFinish can
     * identify the edited entry.
     */
    private String biaoti, type, name, value;//上次名字
    private TextView tv_pingjia;
    private EditText et_mingcheng;
    private String Newname;

    //定义接口
    private OnSceneEditintDialogListener listener;

    /*
  * 不带参数的构造函数
  * */
    public SceneEditintDialog() {
        super();
    }

    /*获取实例，用于传递数据*/
    public static SceneEditintDialog newInstance(String biaoti, String type, String name, String value) {

        SceneEditintDialog fragment = new SceneEditintDialog();
        Bundle args = new Bundle();
        args.putString("biaoti", biaoti);
        args.putString("type", type);
        args.putString("name", name);
        args.putString("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Unlike the other dialogs here, this listener is the host activity, which must implement
        // OnSceneEditintDialogListener or this cast fails.
        listener = (OnSceneEditintDialogListener) getActivity();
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
            // Colour value 0 is fully transparent, so only the layout's own background shows.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCanceledOnTouchOutside(false);//点空白区域不关闭
        contentView = inflater.inflate(R.layout.dialog_sceneedit_int, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView shows biaoti and value, so initData must set them first.
        initData();//获取上个页面传过来的数据
        initView();
    }

    private void initData() {
        bundle = new Bundle();
        biaoti = getArguments().getString("biaoti");
        type = getArguments().getString("type");
        name = getArguments().getString("name");
        value = getArguments().getString("value");
    }

    private void initView() {
        tv_pingjia = (TextView) contentView.findViewById(R.id.dialog_sceneedit_tv_pingjia);
        et_mingcheng = (EditText) contentView.findViewById(R.id.dialog_sceneedit_et_mingcheng);
        TextView tv_querenguanbi = (TextView) contentView.findViewById(R.id.dialog_sceneedit_tv_queren);
        TextView tv_quxiaoguanbi = (TextView) contentView.findViewById(R.id.dialog_sceneedit_tv_quxiao);

        // The caller's title becomes the heading, and only value prefills the editable field.
        tv_pingjia.setText(biaoti);
        et_mingcheng.setText(value);
        tv_querenguanbi.setOnClickListener(this);
        tv_quxiaoguanbi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sceneedit_tv_queren:
                // There is no emptiness check here: blank or space-only input is trimmed to "" and
                // still sent, and then the dialog closes.
                value = et_mingcheng.getText().toString().trim();
                listener.onSceneEditintFinish(true, type, name, value);

                dismiss();
                break;
            case R.id.dialog_sceneedit_tv_quxiao:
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
     * Replaces the arguments with the same four keys that newInstance uses, so the next
     * onActivityCreated shows these values.
     */
    public void setData(String biaoti, String type, String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("biaoti", biaoti);
        bundle.putString("type", type);
        bundle.putString("name", name);
        bundle.putString("value", value);
        setArguments(bundle);
    }
}
