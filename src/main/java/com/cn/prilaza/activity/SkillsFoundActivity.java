/*
 * Hosts two tabs as fragments in one container and switches between them by hiding one and showing
 * the other. onCreate adds SkillsFoundFragment and SkillsWodeFragment once, with the second
 * hidden. showFragment later restyles both tab labels and shows the fragment that was clicked, so
 * both fragments stay alive and keep their state while the user switches.
 */
package com.cn.prilaza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.fragment.SkillsFoundFragment;
import com.cn.prilaza.fragment.SkillsWodeFragment;
import com.cn.prilaza.model.SceneModal;

import java.util.ArrayList;

/**
 * 发现技能
 */
public class SkillsFoundActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rv_list;      //recycleview列表
    private ReusedAdapter<SceneModal> devicelistAdapter;

    private ImageView iv_fanhui;            //返回图标
    private TextView tv_faxian,tv_wode;     //发现,我的
    private SkillsFoundFragment skillsFoundFragment;
    private SkillsWodeFragment skillsWodeFragment;
    private FrameLayout fragment_main;
    private ArrayList<SceneModal> devicelist=new  ArrayList<SceneModal>();
    private SwipeRefreshLayout reglost_la;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_found);
        fragment_main = (FrameLayout)findViewById(R.id.skills_fragment_main);
        iv_fanhui = (ImageView)findViewById(R.id.skills_iv_fanhui);
        tv_faxian = (TextView)findViewById(R.id.skills_tv_faxian);
        tv_wode = (TextView)findViewById(R.id.skills_tv_wode);

        iv_fanhui.setOnClickListener(this);
        tv_faxian.setOnClickListener(this);
        tv_wode.setOnClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A recreated activity gets its old fragments back first. They are removed, so only the
        // two added here stay, and the Found tab that the tab bar marks is the one shown.
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            transaction.remove(old);
        }
        // Both fragments get empty newInstance arguments; the tags "ss" and "sss" identify them in
        // the fragment manager.
        skillsFoundFragment = SkillsFoundFragment.newInstance("","");
        skillsWodeFragment = SkillsWodeFragment.newInstance("","");
        // Both are added here and one is hidden, because showFragment only hides and shows and
        // never adds.
        transaction.add(R.id.skills_fragment_main,skillsFoundFragment,"ss").add(R.id.skills_fragment_main,skillsWodeFragment,"sss")
                .hide(skillsWodeFragment);
        transaction.commit();
        initData();
    }
    /**
     * Empties devicelist if it has rows. The list starts empty, so the call from onCreate clears
     * nothing.
     */
    public void initData(){
        if(devicelist.size()>0){
            devicelist.clear();
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab click passes its own label, so showFragment can mark it as selected.
        switch (v.getId()){
            case R.id.skills_iv_fanhui:
                finish();
                break;
            case R.id.skills_tv_faxian:
                showFragment(skillsFoundFragment,tv_faxian);
                break;
            case R.id.skills_tv_wode:
                showFragment(skillsWodeFragment,tv_wode);
                break;
        }
    }
    /**
     * 针对顶部中间按钮点击事件的初步操作
     *
     * @param yFragment
     * @param tv
     */
    private void showFragment(Fragment yFragment,TextView tv) {
        //重置顶部中间按钮的背景和文字颜色
        tv_faxian.setBackgroundResource(R.drawable.item_list_white_bgg);
        tv_wode.setBackgroundResource(R.drawable.item_list_white_bgg);
        tv_faxian.setTextColor(getResources().getColor(R.color.white));
        tv_wode.setTextColor(getResources().getColor(R.color.white));
        // Both labels are reset first, then only the clicked one gets the selected background and
        // gray text.
        tv.setBackgroundResource(R.drawable.item_list_white_bg);
        tv.setTextColor(getResources().getColor(R.color.menu_itgray));
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        //隐藏两个Fragment
        transaction.hide(skillsFoundFragment).hide(skillsWodeFragment);
        // Hiding both fragments first means exactly one is visible afterwards, whichever tab was
        // showing before.
        transaction.show(yFragment);
        transaction.commit();
    }
}
