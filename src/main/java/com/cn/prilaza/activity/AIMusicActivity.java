/*
 * Screen that sends playback commands for one device and shows a popup song list. onCreate reads
 * the deviceid and devstate extras and sets the play button icon from devstate. It registers
 * MyAiMusicReceiver for "android.intent.action.task" broadcasts, and onDestroy unregisters it.
 * Button taps go through sendsocket as "android.intent.action.socket" local broadcasts with cmd
 * 888 and a semicolon-separated value built from deviceID. The popup's adapter and onItemClick
 * share MusicList: opening the popup refills it with ten rows, and each row tap appends five more.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.MusiclistModal;
import com.cn.prilaza.popuwindow.CustomPopWindow;

import java.util.ArrayList;

public class AIMusicActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Created and registered only once, guarded by the null check in onCreate, and unregistered in
     * onDestroy.
     */
    private MyAiMusicReceiver receiver;
    /**
     * Both fields are overwritten by every broadcast the receiver gets, so they only hold the
     * latest reply.
     */
    private int cmd;
    private String valuestr = "";
    private ImageView iv_fanhui;
    private TextView tv_shangyishou, tv_xiayishou, tv_bofang, tv_baifenbi, tv_gedan;
    private SeekBar subtitle_seek;
    /**
     * Toggled by the play button. When true, the button shows ai_zanting and the next tap sends
     * 8145. When false, it shows ai_bofang and the next tap sends 8135.
     */
    private boolean devState;
    private CustomPopWindow mCustomPopWindow;
    private String deviceID;
    private RecyclerView all_list;
    /**
     * The popup adapter and onItemClick work on this same list object, so rows appended there
     * appear in the open popup.
     */
    private ArrayList<MusiclistModal> MusicList = new ArrayList<>();
    private ReusedAdapter<MusiclistModal> musicAdapter;
    private Dialog loadingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ai_music);
        iv_fanhui = findViewById(R.id.music_iv_fanhui);
        tv_shangyishou = findViewById(R.id.music_tv_shangyishou);
        tv_xiayishou = findViewById(R.id.music_tv_xiayishou);
        tv_bofang = findViewById(R.id.music_tv_bofang);
        subtitle_seek = findViewById(R.id.music_seekbar_subtitle_seek);
        tv_baifenbi = findViewById(R.id.mengdou_seekbar_tv_baifenbi);
        tv_gedan = findViewById(R.id.music_tv_gedan);

        iv_fanhui.setOnClickListener(this);
        tv_shangyishou.setOnClickListener(this);
        tv_xiayishou.setOnClickListener(this);
        tv_bofang.setOnClickListener(this);
        tv_gedan.setOnClickListener(this);

        Intent i = getIntent();
        // Both extras are required. getExtras() returns null when the launching intent carries no
        // extras, and then this line throws.
        deviceID = i.getExtras().getString("deviceid");
        devState = i.getExtras().getBoolean("devstate");
        // The starting icon follows the same mapping that the toggle in onClick uses, so the icon
        // and the next command stay in step.
        if (devState) {
            tv_bofang.setBackgroundResource(R.drawable.ai_zanting);
        } else {
            tv_bofang.setBackgroundResource(R.drawable.ai_bofang);
        }

        //注册广播
        if (receiver == null) {
            receiver = new MyAiMusicReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            // LocalBroadcastManager delivers only inside this app process, so the reply broadcasts
            // must come from within the app.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();

        subtitle_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_iv_fanhui:
                finish();
                break;
            case R.id.music_tv_shangyishou:
                // With deviceID "D1", this sends the value "8;8133;D1;185,1". The next-track
                // button differs only in 186.
                sendsocket(888, "8" + ";" + "8133" + ";" + deviceID
                        + ";" + "185," + "1");
                break;
            case R.id.music_tv_xiayishou:
                sendsocket(888, "8" + ";" + "8133" + ";" + deviceID
                        + ";" + "186," + "1");
                break;
            case R.id.music_tv_bofang:
                // The flag flips and the icon changes at once, before any reply arrives. The
                // command sent is chosen from the state before the flip.
                if (devState) {
                    devState = false;
                    sendsocket(888, "8" + ";" + "8145" + ";" + deviceID);
                    tv_bofang.setBackgroundResource(R.drawable.ai_bofang);
                } else {
                    devState = true;
                    sendsocket(888, "8" + ";" + "8135" + ";" + deviceID);
                    tv_bofang.setBackgroundResource(R.drawable.ai_zanting);
                }
                break;
            case R.id.music_tv_gedan:
                showPopTopMusic("", "");
                break;
            default:
                break;
        }
    }

    /**
     * The content view is inflated and filled first, then wrapped in a popup anchored to the
     * bottom of the ai_music view.
     */
    private void showPopTopMusic(String title, String url) {
        View view;
        //设置自定义视图

        view = LayoutInflater.from(this).inflate(R.layout.pop_music_list, null);
        //获取自定义视图中的控件

        handleLogicMusic(view, title, url);
        //创建PopupWindow
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the current display size, which then sets the popup size.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is full width and half the height, using integer division. On a 1080x1921
        // display it is 1080x960.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(dm.widthPixels, (dm.heightPixels) / 2)//显示大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .setAnimationStyle(R.style.anim_menu_seebar)
                .create()
                .showAtLocation(findViewById(R.id.ai_music), Gravity.BOTTOM, 0, 0);
    }

    /**
     * MusicList lives on the activity and is cleared here, so each opening starts with ten rows.
     */
    private void handleLogicMusic(View contentView, String title, String url) {
        // The list is looked up in the inflated popup view, not in the activity layout.
        all_list = contentView.findViewById(R.id.it_music_all_list);

        MusicList.clear();
        for(int i=0;i<10;i++){
            MusiclistModal musiclist = new MusiclistModal();
            musiclist.setName("歌曲1");
            MusicList.add(musiclist);
        }
        // A new adapter is built on every opening, but always over the same MusicList object.
        musicAdapter = new ReusedAdapter<MusiclistModal>(this, MusicList, R.layout.item_list_music) {
            @Override
            public void getView(ViewHolder holder, MusiclistModal item, int position) {
                holder.setTextStr(R.id.item_iv_name_music, item.getName());
                // Every row registers type -1, which is the code that onItemClick checks before
                // appending rows.
                holder.setItemViewClick(-1, AIMusicActivity.this);
            }
        };
        // A staggered grid with a single span gives one vertical column.
        all_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        all_list.setAdapter(musicAdapter);
    }


    /**
     * Reads cmd and value from every task broadcast. A broadcast without extras makes getExtras()
     * return null, and reading from it throws.
     */
    public class MyAiMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle b = intent.getExtras();
            cmd = b.getInt("cmd");
            valuestr = b.getString("value");

            if (cmd == 8133) {

            } else if (cmd == 8135) {

            } else if (cmd == 8145) {

            }else if(cmd == 44444444){
                // The message shown on cmd 44444444 comes from the "str" extra, not from "value".
                String info = b.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Fire-and-forget: it returns at once, and any result comes back later as a task broadcast to
     * the receiver.
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(AIMusicActivity.this).sendBroadcast(intent);
    }
    @Override
    public void onItemClick(View v, int type, int position) {
        // Each tap on a row appends five rows, so an open popup grows from 10 to 15 to 20 rows.
        // Reopening it resets the list to ten through the clear in handleLogicMusic.
        if (type == -1) {
            for(int i=0;i<5;i++){
                MusiclistModal musiclist = new MusiclistModal();
                musiclist.setName("歌曲2");
                MusicList.add(musiclist);
            }
            musicAdapter.notifyAdapter(MusicList);
        }
    }
}
