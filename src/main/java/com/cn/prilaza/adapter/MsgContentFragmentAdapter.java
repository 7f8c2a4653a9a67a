package com.cn.prilaza.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.prilaza.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Room pager: one MeFragment per room name. The full name is the tab text, because FindFragment
 * matches the tab text against the room names.
 */
public class MsgContentFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names;

    public MsgContentFragmentAdapter(FragmentManager fm) {
        super(fm);
        names = new ArrayList<>();
    }

    public void setList(List<String> strings) {
        names = new ArrayList<>(strings);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        MeFragment fragment = new MeFragment();
        // The page's position is its tab's, so it can tell its own room's device list.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Rooms can be added or deleted, so every page is rebuilt after setList.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }
}
