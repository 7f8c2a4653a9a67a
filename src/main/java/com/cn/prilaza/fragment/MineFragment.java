/*
 * Settings page: shows the user name from Constant.NAME and the installed app version, and turns
 * each row click into a navigation. Settings and user management open their activities. Logout
 * asks the host MainActivity to show its notice dialog. About shows a toast. Firmware setup opens
 * AddDeviceIpPortActivity with firmware extras for a result.
 */
package com.cn.prilaza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.activity.AddDeviceIpPortActivity;
import com.cn.prilaza.activity.MineSettingActivity;
import com.cn.prilaza.activity.UserManageActivity;
import com.cn.prilaza.common.Constant;

/**
 * 设置页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnMineFragmentListener mListener;
    protected Context context;
    protected View baseView;
    private LinearLayout la_shezhi, la_zhuxiao, la_guanyu, la_guanli, la_gujian;
    private TextView tv_username, tv_banbenhao;

    public MineFragment() {

    }


    /**
     * Stores both strings as arguments so onCreate can read them back after the fragment is
     * recreated.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves arguments null, so both parameters stay null in that
        // case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        baseView = inflater.inflate(R.layout.fragment_mine, container, false);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        la_shezhi = (LinearLayout) baseView.findViewById(R.id.mine_la_shezhi);
        tv_username = (TextView) baseView.findViewById(R.id.mine_tv_username);
        la_zhuxiao = (LinearLayout) baseView.findViewById(R.id.mine_la_zhuxiao);
        la_guanyu = (LinearLayout) baseView.findViewById(R.id.mine_la_guanyu);
        la_guanli = (LinearLayout) baseView.findViewById(R.id.mine_la_guanli);
        tv_banbenhao = (TextView) baseView.findViewById(R.id.mine_tv_banbenhao);
        la_gujian = (LinearLayout) baseView.findViewById(R.id.mine_la_gujian);

        // Reads the name when the view is set up, so a later change to Constant.NAME shows only
        // after the view is rebuilt.
        tv_username.setText(Constant.NAME);
        la_shezhi.setOnClickListener(this);
        la_zhuxiao.setOnClickListener(this);
        la_guanyu.setOnClickListener(this);
        la_guanli.setOnClickListener(this);
        la_gujian.setOnClickListener(this);
        //初始化版本号
        try {
            // Flag 0 asks for the basic package info. The lookup is for this app's own package,
            // and if it fails the version text keeps its layout default.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
            tv_banbenhao.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_la_shezhi:
                //设置
                Intent intent = new Intent(context, MineSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_la_zhuxiao:
                //注销
                ((MainActivity) getActivity()).showNoticeDialog(true);
                break;
            case R.id.mine_la_guanyu:
                //关于
                Toast.makeText(context, "智能家庭，关心你我他！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_la_guanli:
                //用户管理
                Intent user_manage = new Intent(context, UserManageActivity.class);
                startActivity(user_manage);
                break;
            case R.id.mine_la_gujian:

                Intent firmwareIntent = new Intent();
                firmwareIntent.setClass(context, AddDeviceIpPortActivity.class);
                // The type, name and isConfirm extras set AddDeviceIpPortActivity up for firmware
                // configuration.
                firmwareIntent.putExtra("type", "gujianpeizhi");
                firmwareIntent.putExtra("name", "固件配置");
                firmwareIntent.putExtra("isConfirm", true);
                // Request code 1 identifies this result when it comes back to the fragment.
                startActivityForResult(firmwareIntent, 1);
                break;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    public interface OnMineFragmentListener {
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Confirming ends the whole process with System.exit(0), and cancelling only closes the
     * dialog. Touching outside does not close it.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");// 设置对话框的标题
        builder.setMessage("是否要退出登录？");// 设置对话框的内容

        // 设置对话框的按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
