/*
 * Shows skill categories as scrollable tabs over a ViewPager whose pages come from
 * SkillsFragmentAdapter, filled with the strings of R.array.strs_skills_type. Choosing a tab
 * stores its position in the shared Constant.SkillsTypeId. It then calls sendtask and sends
 * "9;927;<position>" through sendsocket, both inherited from BaseFragment. The "wode" text opens
 * SkillsFoundActivity. The list callbacks from BaseFragment are left empty here.
 */
package com.cn.prilaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.prilaza.R;
import com.cn.prilaza.activity.SkillsFoundActivity;
import com.cn.prilaza.adapter.SkillsFragmentAdapter;
import com.cn.prilaza.common.Constant;

import java.util.Arrays;

/**
 * 技能市场：one ItSkillsFragment page per skill category. The category's position in
 * R.array.strs_skills_type is its id.
 */
public class SkillsFoundFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Kept so that onActivityCreated can look up views after onCreateView has returned.
     */
    protected View baseView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_wode;
    private SkillsFragmentAdapter adapter;

    public SkillsFoundFragment() {
    }

    /**
     * Arguments travel in the Bundle so the framework can restore them when it recreates the
     * fragment.
     */
    public static SkillsFoundFragment newInstance(String param1, String param2) {
        SkillsFoundFragment fragment = new SkillsFoundFragment();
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
        // Stores the inflated view in baseView as it returns it.
        return baseView = inflater.inflate(R.layout.fragment_skills_found, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = (TabLayout) baseView.findViewById(R.id.skillsfound_tab_layout);
        viewPager = (ViewPager) baseView.findViewById(R.id.skillsfound_view_pager);
        tv_wode = (TextView) baseView.findViewById(R.id.skillsfound_tv_wode);
        tv_wode.setOnClickListener(this);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        adapter = new SkillsFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets many categories fit without shrinking each tab.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The order of this array fixes each category's id: the tab at position 3 sends "9;927;3".
        adapter.setList(Arrays.asList(getResources().getStringArray(R.array.strs_skills_type)));

        // Only a new selection acts; tapping the tab that is already selected does not reload it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSkillsType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is selected before the listener exists, so its list is asked for here.
        onSkillsType(0);
    }

    /**
     * Empties the skill pages, then asks for the skills of the category.
     */
    private void onSkillsType(int position) {
        // A shared static field, so other screens can read which category was requested last.
        Constant.SkillsTypeId = String.valueOf(position);
        // Sent before the request, so the clear is queued ahead of the new category's data.
        sendtask(44444, "清空数据");
        // For example, tab 2 sends "9;927;2".
        sendsocket(888, "9;927;" + Constant.SkillsTypeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skillsfound_tv_wode:
                startActivity(new Intent(context, SkillsFoundActivity.class));
                break;
        }
    }

    /**
     * These BaseFragment callbacks have no work on this screen, so they are left empty.
     */
    @Override
    protected void getItDeviceList(boolean success, String msg) {
    }

    @Override
    protected void getItSceneList(boolean success, String msg) {
    }

    @Override
    protected void getItSkillsList(boolean success, String msg) {
    }

    @Override
    protected void setTabSelect(boolean success, int position) {
    }

    @Override
    protected void EditRoomFinish(boolean success, String msg) {
    }

    @Override
    protected void ClearItDeviceListdata(boolean success) {
    }

    @Override
    protected void ClearItSkillsListdata(boolean success) {
    }

    @Override
    protected void addOnoffList(boolean success, String msg) {
    }

    @Override
    protected void setSafesetting(boolean success) {
    }

    @Override
    protected void Devrefresh(String deviceid, String state) {
    }

    @Override
    protected void setDevstateitem(boolean success, String msg) {
    }
}
