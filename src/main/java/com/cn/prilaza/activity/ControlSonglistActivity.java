/*
 * Shows a static song list with a count and play and download buttons. onCreate calls initData
 * first, which fills songlist with ten entries numbered 1 to 10. After that the count label is set
 * and the list is bound to a RecyclerView through ReusedAdapter. Row taps go through onItemClick
 * to upDataCheckitem, which tells the adapter to refresh. A local receiver for "task" broadcasts
 * is registered in onCreate and removed in onDestroy. It only stores each broadcast's cmd and
 * value.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.model.SonglistModal;

import java.util.ArrayList;

public class ControlSonglistActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView rv_songlist;
    private ImageView iv_fanhui;
    private SwipeRefreshLayout reglost_la;
    public MyReceiver receiver;
    private int cmd;
    private ReusedAdapter<SonglistModal> songAdapter;
    private Dialog loadingdialog;
    private TextView tv_name,tv_man,tv_faxing,tv_num;
    private LinearLayout la_bofang , la_xiazai;

    private String valuestr = "";
    /**
     * Filled only by initData. Nothing in this class adds or removes items afterwards, so the
     * count stays at ten.
     */
    private ArrayList<SonglistModal> songlist = new ArrayList<>();
    private String Type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_song_list);
        // Must run before tv_num is set and the adapter is created, so the label shows 10 and the
        // first layout already has the rows.
        initData();
        rv_songlist = findViewById(R.id.control_songlist_re_song_item);
        iv_fanhui = findViewById(R.id.control_songlist_iv_fanhui);
        reglost_la = findViewById(R.id.control_songlist_treglost_srl);
        tv_name = findViewById(R.id.control_songlist_tv_name);
        tv_man = findViewById(R.id.control_songlist_tv_man);
        tv_faxing = findViewById(R.id.control_songlist_tv_faxing);
        tv_num = findViewById(R.id.control_songlist_tv_num);
        la_bofang = findViewById(R.id.control_songlist_la_bofang);
        la_xiazai = findViewById(R.id.control_songlist_la_xiazai);

        iv_fanhui.setOnClickListener(this);
        la_bofang.setOnClickListener(this);
        la_xiazai.setOnClickListener(this);
        // Set once. The label does not change later, because nothing shown here changes the list's
        // size.
        tv_num.setText(String.valueOf(songlist.size()));

        songAdapter = new ReusedAdapter<SonglistModal>(this, songlist, R.layout.item_list_music_song) {
            @Override
            public void getView(ViewHolder holder, SonglistModal item, int position) {
                // The row number shown is the item's id, which runs from 1 to 10, not its
                // position, which runs from 0 to 9.
                holder.setTextStr(R.id.item_tv_song_num, String.valueOf(item.getId()));
                holder.setTextStr(R.id.item_tv_song_name, item.getName());
                holder.setTextStr(R.id.item_tv_song_jian, item.getMan());
                // Row clicks reach onItemClick with type -1.
                holder.setItemViewClick(-1, ControlSonglistActivity.this);
            }
        };
        rv_songlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_songlist.setAdapter(songAdapter);
        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //下拉刷新的时候调用
            @Override
            public void onRefresh() {
                // Only stops the spinner, because there is no request to repeat.
                reglost_la.setRefreshing(false);
            }
        });
        // Registered on the same "task" action used by the device list screen.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        }



    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initData(){
        // Builds ten entries with ids 1 to 10, the same name and artist text, and stat set to
        // false.
        for (int i =0;i<10;i++){
            SonglistModal item = new SonglistModal();
            item.setId(i+1);
            item.setName("冰雨");
            item.setMan("冰雨-刘德华");
            item.setStat(false);
            songlist.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. Clicks on the other views that use this listener do
        // nothing.
        switch (v.getId()){
            case R.id.control_songlist_iv_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Stores the latest cmd and value in the activity's fields. It does not update the list or the
     * UI.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");

        }
    }

    /**
     * Sends a local "android.intent.action.socket" broadcast with "cmd" and "value" extras, in the
     * same format as the device list screen.
     */
    public void sendsocket(int cmd,String str){

        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd",cmd);
        intent.putExtra("value",str);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Walks the list without changing any item, then asks the adapter to redraw all rows.
     */
    public void upDataCheckitem(int index) {
        for (int i = 0; i < songlist.size(); i++) {
            SonglistModal item = songlist.get(i);

        }
        songAdapter.notifyAdapter(songlist);
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        switch (type) {
            case -1:
                upDataCheckitem(position);
                break;
        }
    }

}
