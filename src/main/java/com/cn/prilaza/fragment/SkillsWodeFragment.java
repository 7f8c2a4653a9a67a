/*
 * Lists the user's scenes in a RecyclerView through a ReusedAdapter over sceneList. The list is
 * requested by sending "9;923;ALL" through BaseFragment's sendsocket, once when the view is set up
 * and again on each pull to refresh. The reply arrives in getItSceneList as a JSON array; it
 * replaces sceneList and is handed to the adapter. Tapping a row starts SceneEditActivity with
 * that scene's taskid and name.
 */
package com.cn.prilaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.activity.SceneEditActivity;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.model.SceneModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 我的场景：the user's scenes. A row opens the scene's parameter editor.
 */
public class SkillsWodeFragment extends BaseFragment implements OnItemClickListener {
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

    private SwipeRefreshLayout reglost_srla;
    private RecyclerView all_list;
    /**
     * Starts empty so the adapter has a list before the first reply arrives. getItSceneList
     * replaces it rather than clearing it.
     */
    private ArrayList<SceneModal> sceneList = new ArrayList<>();
    private ReusedAdapter<SceneModal> sceneAdapter;

    public SkillsWodeFragment() {
    }

    public static SkillsWodeFragment newInstance(String param1, String param2) {
        SkillsWodeFragment fragment = new SkillsWodeFragment();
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
        return baseView = inflater.inflate(R.layout.fragment_skills_wode, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reglost_srla = (SwipeRefreshLayout) baseView.findViewById(R.id.skills_wode_reglost_srla);
        all_list = (RecyclerView) baseView.findViewById(R.id.skills_wode_all_list);

        // Each bound row shows the scene name and registers this fragment as its click listener.
        sceneAdapter = new ReusedAdapter<SceneModal>(context, sceneList, R.layout.item_list_scene) {
            @Override
            public void getView(ReusedAdapter<SceneModal>.ViewHolder holder, SceneModal model, int position) {
                holder.setTextStr(R.id.item_scene_name, model.getName());
                holder.setItemViewClick(-1, SkillsWodeFragment.this);
            }
        };
        all_list.setLayoutManager(new LinearLayoutManager(context));
        all_list.setAdapter(sceneAdapter);

        reglost_srla.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same request as the first load; the spinner is stopped in getItSceneList.
                sendsocket(888, "9;923;ALL");
            }
        });
        // The initial load runs without showing the refresh spinner.
        sendsocket(888, "9;923;ALL");
    }

    @Override
    public void onItemClick(View v, int id, int position) {
        // position indexes sceneList, so it must be the same list the adapter shows;
        // getItSceneList hands each new list to the adapter to keep them in step.
        SceneModal val = sceneList.get(position);
        Intent intent = new Intent(context, SceneEditActivity.class);
        // "taskid" and "name" are the extra keys SceneEditActivity has to read.
        intent.putExtra("taskid", val.getTaskid());
        intent.putExtra("name", val.getName());
        startActivity(intent);
    }

    @Override
    protected void getItSceneList(boolean success, String msg) {
        // The TypeToken keeps the element type, so Gson builds SceneModal objects instead of
        // generic maps.
        sceneList = new Gson().fromJson(msg, new TypeToken<ArrayList<SceneModal>>() {
        }.getType());
        // The adapter must be given the new list, because sceneList now refers to a different
        // object from the one passed at construction.
        sceneAdapter.notifyAdapter(sceneList);
        // Stops the spinner whether the reply followed a pull or the first load.
        reglost_srla.setRefreshing(false);
    }

    /**
     * These BaseFragment callbacks have no work on this screen, so they are left empty.
     */
    @Override
    protected void getItDeviceList(boolean success, String msg) {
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
