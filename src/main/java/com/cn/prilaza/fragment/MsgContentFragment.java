/*
 * Shows the "name" argument as text, with the text view bound by ButterKnife.
 */
package com.cn.prilaza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.prilaza.R;

/**
 * 消息内容面板
 */

public class MsgContentFragment extends Fragment {

    private String name;

    @BindView(R.id.txt_content)
    TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here. A missing "name" falls back to a placeholder text.
        name = getArguments().getString("name");
        if (name == null) {
            name = "参数非法";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_msg_content, container, false);
        // Binding fills tvContent, so it has to happen before setText.
        ButterKnife.bind(this, inflate);
        tvContent.setText(name);
        return inflate;
    }

}
