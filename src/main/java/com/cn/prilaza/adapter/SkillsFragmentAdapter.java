/*
 * Drives a ViewPager with one ItSkillsFragment per entry in names, giving each page its shortened
 * title as "name" and its position as "id" in the arguments Bundle. instantiateItem rebuilds the
 * tag FragmentPagerAdapter gives each page fragment, records it, and forces that fragment to be
 * shown. setNewFragments removes every recorded fragment at once and clears the tags, so pages are
 * built again through getItem rather than reused by tag. setList replaces the names that set the
 * page count and titles.
 */
package com.cn.prilaza.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.cn.prilaza.fragment.ItSkillsFragment;

import java.util.ArrayList;
import java.util.List;

public class SkillsFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names;
    private List<String> tags;
    private FragmentManager fragmentManager;

    public SkillsFragmentAdapter(FragmentManager fm) {
        super(fm);
        names = new ArrayList<>();
        tags = new ArrayList<>();
        this.fragmentManager = fm;
    }

    public void setList(List<String> strings) {
        names.clear();
        names.addAll(strings);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is already registered under the
        // page's tag, so arguments set here are not refreshed for existing pages.
        ItSkillsFragment itSkillsFragment = ItSkillsFragment.newInstance("", "");
        Bundle bundle = new Bundle();
        String name = (String) getPageTitle(position);
        bundle.putString("name", name);
        // The page's category id is its position.
        bundle.putString("id", String.valueOf(position));
        itSkillsFragment.setArguments(bundle);
        return itSkillsFragment;
    }

    private String makeFragmentName(int viewId, long index) {
        // Matches the tag format FragmentPagerAdapter uses; for example, container id 10 and item
        // id 3 give "android:switcher:10:3", and getItemId defaults to the position.
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // 获取每个缓存的Fragment的标签
        String tag = makeFragmentName(container.getId(), getItemId(position));
        tags.add(tag);
        //加载指定Fragment
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // 手动执行加载每个显示或者缓存的fragment
        fragmentManager.beginTransaction().show(fragment).commit();
        //返回被加载的Fragment
        return fragment;
    }

    public void setNewFragments() {
        if (tags != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < tags.size(); i++) {
                // 移除指定标签的Fragment（否则Fragment会重建）
                ft.remove(fragmentManager.findFragmentByTag(tags.get(i)));
            }
            // 这里必须提交Fragment的移除过程
            ft.commit();
            // Runs the removal right away, so the following notifyDataSetChanged cannot find the
            // old fragments by tag.
            fragmentManager.executePendingTransactions();
            tags.clear();
        }
        // 通知适配器数据有改动
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Names longer than 15 characters become their first 15 plus "...", so a 20-character name
        // yields 18 characters; null becomes an empty title.
        String strTag = names.get(position);
        if (strTag == null) {
            strTag = "";
        } else if (strTag.length() > 15) {
            strTag = strTag.substring(0, 15) + "...";
        }
        return strTag;
    }
}
