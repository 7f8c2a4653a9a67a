/*
 * Add-room form: the input field, clear button, save and cancel links are looked up in the host
 * activity's view tree, not in the fragment's own inflated view. On save, the entered name goes in
 * a Bundle under "mingcheng" to the host's OnRoomFragmentListener.onRoomAddFinish. onAttach makes
 * sure the host implements that listener and throws a RuntimeException if it does not.
 */
package com.cn.prilaza.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.prilaza.Interface.OnRoomFragmentListener;
import com.cn.prilaza.R;

/**
 * 添加房间的页面
 */

public class RoomAddFragment extends Fragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnRoomFragmentListener mListener;
    private ImageView iv_fanhui;
    private TextView tv_tu, tv_biaocun, tv_quxiao;
    private EditText et_mingcheng;
    private Button bt_hclear;
    private Context context;

    public RoomAddFragment() {
    }

    /**
     * Stores both strings as arguments so onCreate can read them back after the fragment is
     * recreated.
     */
    public static RoomAddFragment newInstance(String param1, String param2) {
        RoomAddFragment fragment = new RoomAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        // The view is returned without keeping a reference. onActivityCreated finds its widgets
        // through the activity instead.
        return inflater.inflate(R.layout.fragment_addroom, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups search the activity's whole view hierarchy, so these ids must resolve there
        // when this runs.
        iv_fanhui = (ImageView) getActivity().findViewById(R.id.addroom_iv_fanhui);
        tv_tu = (TextView) getActivity().findViewById(R.id.addroom_tv_tu);
        et_mingcheng = (EditText) getActivity().findViewById(R.id.addroom_et_mingcheng);
        bt_hclear = (Button) getActivity().findViewById(R.id.addroom_bt_hclear);
        tv_biaocun = (TextView) getActivity().findViewById(R.id.addroom_tv_biaocun);
        tv_quxiao = (TextView) getActivity().findViewById(R.id.addroom_tv_quxiao);
        // The back icon and tv_tu are registered too but match no case in onClick, so their clicks
        // do nothing.
        iv_fanhui.setOnClickListener(this);
        tv_tu.setOnClickListener(this);
        bt_hclear.setOnClickListener(this);
        tv_biaocun.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that lacks the listener fails as soon as it attaches, not later on save.
        if (context instanceof OnRoomFragmentListener) {
            mListener = (OnRoomFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. onClick relies on the fragment being attached when save is tapped.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addroom_bt_hclear:
                et_mingcheng.setText("");
                break;
            case R.id.addroom_tv_biaocun:
                Bundle bundles = new Bundle();
                // The text is sent as typed, with no check; an empty field gives "".
                bundles.putString("mingcheng", et_mingcheng.getText().toString());
                mListener.onRoomAddFinish(true,bundles);
                break;
            // Cancel has an empty body, so tapping it does nothing.
            case R.id.addroom_tv_quxiao:

                break;
        }
    }

    public void onButtonPressed(Uri uri) {

    }
}
