/*
 * Keeps one category's skills in a single-column RecyclerView and updates it from the base
 * fragment's socket hooks. Both list hooks compare typeId with the shared Constant.SkillsTypeId,
 * so among several such pages only the one whose category was last requested clears or fills its
 * list. The list is requested as 9;927;<typeId> at creation, when this is already the requested
 * category, and on pull-to-refresh; each reply stops the spinner. The download button sends the
 * skill's URL, id and name, compressed and encoded, in a 9;928 request.
 */
package com.cn.prilaza.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.SkillslistModal;
import com.cn.prilaza.model.SocaillistModal;
import com.cn.prilaza.model.UserlistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the skills of its own category (the "id" argument). It takes the list replies only while
 * Constant.SkillsTypeId, the category last asked for, is its own. Pull-to-refresh requests its list
 * again, and an item's download button sends that skill to the server.
 */
public class ItSkillsFragment extends BaseFragment implements View.OnClickListener ,OnItemClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnMineFragmentListener mListener;
    protected Context context;
    protected View baseView;

    private SwipeRefreshLayout reglost_srla;
    private RecyclerView all_list;
    private ArrayList<SkillslistModal> allSkillsList = new ArrayList<>();
    private ReusedAdapter<SkillslistModal> allSkillsAdapter;

    private TextView tv_username;
    private LinearLayout la_shezhi;
    private String valuestr="";
    /**
     * This page's category; it must not be null, since the gates below call typeId.equals.
     */
    private String typeId;

    public ItSkillsFragment() {
        // Required empty public constructor
    }

    public static ItSkillsFragment newInstance(String param1, String param2) {
        ItSkillsFragment fragment = new ItSkillsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // newInstance puts only param1 and param2, so whoever creates the fragment has to add
            // the "id" argument.
            typeId = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return baseView = inflater.inflate(R.layout.fragment_skills_it, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reglost_srla = (SwipeRefreshLayout) baseView.findViewById(R.id.it_skills_reglost_srla);
        all_list = (RecyclerView) baseView.findViewById(R.id.it_skills_all_list);

        // Each row shows the author's name, the creation time, the skill name and five social
        // counts. The whole row is registered with type -1 and the download area with its view id,
        // and both report to onItemClick.
        allSkillsAdapter = new ReusedAdapter<SkillslistModal>(context, allSkillsList, R.layout.item_list_skill) {
            @Override
            public void getView(ReusedAdapter<SkillslistModal>.ViewHolder holder, SkillslistModal model, int position) {
                UserlistModal user = model.getUser();
                SocaillistModal social = model.getSocail();

                holder.setTextStr(R.id.item_li_skill_name, user.getName());
                holder.setTextStr(R.id.item_li_skill_shijian, model.getCreateAt());
                holder.setTextStr(R.id.item_li_skill_xiangqing, model.getName());
                holder.setTextStr(R.id.item_tv_skill_yulan, String.valueOf(social.getAccess()));
                holder.setTextStr(R.id.item_tv_skill_dianzan, String.valueOf(social.getLike()));
                holder.setTextStr(R.id.item_tv_skill_liuyan, String.valueOf(social.getComment()));
                holder.setTextStr(R.id.item_tv_skill_zhuanfa, String.valueOf(social.getShare()));
                holder.setTextStr(R.id.item_tv_skill_xiazai, String.valueOf(social.getDownload()));
                holder.setItemViewClick(-1, ItSkillsFragment.this);
                holder.setItemClick(R.id.item_li_skill_xiazai, ItSkillsFragment.this);
            }
        };

        // One span, vertical: a plain single-column list.
        all_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        all_list.setAdapter(allSkillsAdapter);

        reglost_srla.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops when the reply fills or empties the list.
                Constant.SkillsTypeId = typeId;
                // Recording this category first lets the reply pass this page's gate and be
                // ignored by the other pages.
                String sendstrs = "9;927;" + Constant.SkillsTypeId;
                sendsocket(888, sendstrs);
            }
        });
        // The page in view, made after the parent asked for its list (the tab was hidden), asks too.
        if (typeId.equals(Constant.SkillsTypeId)) {
            sendsocket(888, "9;927;" + typeId);
        }
    }

    public void onButtonPressed(Uri uri) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.la_dingdan:

                break;
            case R.id.la_yonghu:

                break;

            case R.id.la_shezhi:

                break;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, int type, int position) {
        // Reads from allSkillsList, which getItSkillsList replaces on each reply, so the position
        // refers to the list the adapter got last. Only the download type sends anything.
        SkillslistModal val = allSkillsList.get(position);
        // Example: xml URL u, id 7 and name n give u@7@n, which is compressed, Base64-encoded and
        // sent as 9;928;all;<encoded>.
        String urlname = val.getXmlUrl()+"@"+val.getId()+"@"+val.getName();
        if (type ==R.id.item_li_skill_xiazai){
            lodialog = LoadingDialog.createLoadingDialog(context, "下载中...", 0);
            String encode = Base64Util.encode(Base64Util.compress(urlname));
            String upsendstr = "9;928;all;"+encode;
            sendsocket(888, upsendstr);

        }
    }
    public interface OnMineFragmentListener {
    }


    /******************************socket异步任务方法******************************/

    @Override
    protected void ClearItSkillsListdata(boolean success) {
        // Both outcomes refresh the adapter and stop the spinner; only success empties the list.
        if (!typeId.equals(Constant.SkillsTypeId)) {
            return;
        }
        if (success){
            if (allSkillsList.size()>0){
                allSkillsList.clear();
            }
            allSkillsAdapter.notifyAdapter(allSkillsList);
        }else {
            allSkillsAdapter.notifyAdapter(allSkillsList);
        }
        reglost_srla.setRefreshing(false);

    }
    /**
     * The device, switch, safety, tab, scene, state and room hooks are empty; this page reacts
     * only to the two skills-list replies.
     */
    @Override
    protected void ClearItDeviceListdata(boolean success) {
    }

    @Override
    protected void addOnoffList(boolean success, String msg) {
    }

    @Override
    protected void setSafesetting(boolean success) {

    }

    @Override
    protected void setTabSelect(boolean success, int positon) {
    }

    @Override
    protected void getItSkillsList(boolean success, String msg) {
        if (!typeId.equals(Constant.SkillsTypeId)) {
            return;
        }
        Gson gson = new Gson();
        // Replaces the list object rather than filling the old one, and the new list is then
        // passed to notifyAdapter.
        allSkillsList = gson.fromJson(msg, new TypeToken<ArrayList<SkillslistModal>>(){}.getType());
        allSkillsAdapter.notifyAdapter(allSkillsList);
        reglost_srla.setRefreshing(false);
    }
    @Override
    protected void getItDeviceList(boolean success, String msg) {
    }

    @Override
    protected void getItSceneList(boolean success, String msg) {
    }





    @Override
    protected void setDevstateitem(boolean success, String msg) {
    }

    @Override
    protected void EditRoomFinish(boolean success, String msg) {
    }

    @Override
    protected void Devrefresh(String deviceid,String state) {
    }
}
