/*
 * Shows blood-pressure readings for one device, whose id arrives in the launching intent's
 * "devmac" extra. On creation it fetches the latest record on a background thread, and the
 * "latest" tab shows it through initDataZuixin. Choosing the history tab or pulling to refresh
 * fetches all records, which initDataLishi turns into BloodpressureModal rows for the
 * RecyclerView. Every fetch checks the network first, shows a loading dialog and posts its result
 * back to the UI thread, and each result, failure or exception closes the dialog again. The JSON
 * codes for rhythm and user become display labels, and systolic and diastolic values are graded
 * into a status.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.DataService;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.BloodpressureModal;
import com.cn.prilaza.model.BloodpressurehttpModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BloodPressureActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    private ImageView iv_fanhui;
    private TextView tv_zuixin,tv_lishi,tv_man ,tv_shijian,tv_zhuangkuang,tv_shousuoya,tv_shuzhangya,tv_xintiao,tv_xinlv;
    private LinearLayout li_zuixin,li_lishi;
    private Dialog lodialog;
    private SwipeRefreshLayout reglost_la;
    private RecyclerView rv_list;
    /**
     * Backing list of devicelistAdapter; initDataLishi clears and refills it and then notifies the
     * adapter.
     */
    private ArrayList<BloodpressureModal> devicelist = new ArrayList<BloodpressureModal>();
    private ReusedAdapter<BloodpressureModal> devicelistAdapter;
    /**
     * Device id read from the launching intent and sent as the imei query parameter of both
     * requests.
     */
    private String devmac="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        iv_fanhui = (ImageView) findViewById(R.id.blood_iv_fanhui);
        tv_zuixin = (TextView) findViewById(R.id.blood_tv_zuixin);
        tv_lishi = (TextView) findViewById(R.id.blood_tv_lishi);
        //最新纪录
        tv_zhuangkuang = (TextView) findViewById(R.id.blood_tv_zhuangkuang);
        tv_shijian = (TextView) findViewById(R.id.blood_tv_shijian);
        tv_man = (TextView) findViewById(R.id.blood_tv_man);
        tv_shousuoya = (TextView) findViewById(R.id.blood_tv_shousuoya);
        tv_shuzhangya = (TextView) findViewById(R.id.blood_tv_shuzhangya);
        tv_xintiao = (TextView) findViewById(R.id.blood_tv_xintiao);
        tv_xinlv = (TextView) findViewById(R.id.blood_tv_xinlv);
        li_zuixin = (LinearLayout) findViewById(R.id.blood_li_zuixin);
        li_lishi = (LinearLayout) findViewById(R.id.blood_li_lishi);
        reglost_la = (SwipeRefreshLayout) findViewById(R.id.blood_reglost_srla);
        rv_list = (RecyclerView) findViewById(R.id.blood_rv_list);
        // Binds one history row. A rhythm marked "不正常" is drawn in the accent colour and any other
        // value in menu_itgray; the whole item is wired to onItemClick.
        devicelistAdapter = new ReusedAdapter<BloodpressureModal>(this, devicelist, R.layout.item_list_blood) {
            @Override
            public void getView(ViewHolder holder, BloodpressureModal device, int position) {
                //刷新子布局
                holder.setTextStr(R.id.blood_list_item_name,device.getName());
                holder.setTextStr(R.id.blood_list_item_shijian,device.getShijian());
                holder.setTextStr(R.id.blood_list_tv_gaoya, device.getGaoya());
                holder.setTextStr(R.id.blood_list_tv_diya, device.getDiya());
                holder.setTextStr(R.id.blood_list_tv_xinlv, device.getXinlv());
                holder.setTextStr(R.id.blood_list_tv_xintiao, device.getXintiao());
                // getXinlv must not be null; initDataLishi always sets it to "正常" or "不正常".
                if(device.getXinlv().equals("不正常"))
                {
                    holder.setTextColor(R.id.blood_list_tv_xinlv,getResources().getColor(R.color.colorAccent));
                }else{
                    holder.setTextColor(R.id.blood_list_tv_xinlv,getResources().getColor(R.color.menu_itgray));
                }
                holder.setItemViewClick(-1, BloodPressureActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(devicelistAdapter);
        // Pull-to-refresh reloads only the history list; the spinner is stopped in every branch of
        // getfindAllByImei.
        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getfindAllByImei();
            }
        });
        iv_fanhui.setOnClickListener(this);
        tv_zuixin.setOnClickListener(this);
        tv_lishi.setOnClickListener(this);
        // The screen opens on the latest-record tab with the history panel hidden.
        li_lishi.setVisibility(View.GONE);
        li_zuixin.setVisibility(View.VISIBLE);
        // The launching intent must carry extras with "devmac"; getExtras returns null otherwise.
        Bundle bundle = getIntent().getExtras();
        devmac = bundle.getString("devmac");
        // Only the latest record loads at creation; history waits until its tab is chosen or a
        // refresh happens.
        getOneByIdAndImei();
    }
    /**
     * Clears the list without notifying the adapter, so the visible rows stay until the next
     * notifyAdapter.
     */
    public void initData() {
        if(devicelist.size()>0)
        {
            devicelist.clear();
        }
    }
    @Override
    public void onItemClick(View v, int type, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blood_iv_fanhui:
                finish();
                break;
            case R.id.blood_tv_zuixin:
                    // Switching to the latest tab only swaps colours and panels; it does not fetch
                    // again.
                    tv_lishi.setTextColor(getResources().getColor(R.color.menu_gray));
                    tv_zuixin.setTextColor(getResources().getColor(R.color.menu_itgray));
                    li_lishi.setVisibility(View.GONE);
                    li_zuixin.setVisibility(View.VISIBLE);
                    break;
            case R.id.blood_tv_lishi:
                    tv_zuixin.setTextColor(getResources().getColor(R.color.menu_gray));
                    tv_lishi.setTextColor(getResources().getColor(R.color.menu_itgray));
                    li_zuixin.setVisibility(View.GONE);
                    li_lishi.setVisibility(View.VISIBLE);
                    // The history tab fetches again every time it is selected.
                    getfindAllByImei();
                break;
        }

    }
    /**
     * Fills the latest-record panel from a JSON array of BloodpressurehttpModal. Every element
     * overwrites the same locals, so the last element's values are the ones displayed. An empty
     * array leaves status "正常" and every other field empty.
     */
    public void initDataZuixin(String data){
        String shijian="";
        String xinlv="";
        String jiuzhen="";
        String zhuangkuang="正常";
        String gaoya="";
        String diya="";
        String xintiao="";
        Gson gson = new Gson();
        ArrayList<BloodpressurehttpModal> list = gson.fromJson(data, new TypeToken<ArrayList<BloodpressurehttpModal>>() {  }.getType());
        for(int i=0;i<list.size();i++) {
            BloodpressurehttpModal devicehttpModal = list.get(i);
            // Reset for each element so that a grade from an earlier element does not carry over.
            zhuangkuang = "正常";
            // sys and dia must parse as decimal integers, or parseInt throws
            // NumberFormatException.
            int Maxp = Integer.parseInt(devicehttpModal.getSys());
            int Minp = Integer.parseInt(devicehttpModal.getDia());
            // Grading uses either value. Sys 150 and dia 85 enter because 150>=140 and give "轻高",
            // since 150<160 and 85<100. Sys 170 and dia 95 fail the first test and give "中高",
            // since 170<180 and 95<110. Sys 185 gives "重高". Sys 120 and dia 80 stay "正常".
            if (Maxp >= 140 || Minp >= 90) {
                if (Maxp < 160 && Minp < 100) {
                    zhuangkuang = "轻高";
                } else if (Maxp < 180 && Minp < 110) {
                    zhuangkuang = "中高";
                } else {
                    zhuangkuang = "重高";
                }
            }
            // ano "0" means a normal rhythm and any other value is marked "不正常". user "1" and "2"
            // map to the two family labels; anything else gets "客人".
            if(devicehttpModal.getAno().equals("0"))
            {
                xinlv = "正常";
            }else{
                xinlv = "不正常";
            }
            if(devicehttpModal.getUser().equals("1"))
            {
                jiuzhen = "爸爸";
            }else if(devicehttpModal.getUser().equals("2")) {
                jiuzhen = "妈妈";
            }else{
                jiuzhen = "客人";
            }
            gaoya = devicehttpModal.getSys();
            // Removes only leading zeros: "085" becomes "85", while "000" becomes an empty string.
            diya = devicehttpModal.getDia().replaceAll("^(0+)", "");//去除字符串前导0的方法//
            xintiao = devicehttpModal.getPul();
            shijian = devicehttpModal.getTime();
        }
        tv_zhuangkuang.setText(zhuangkuang);
        tv_shijian.setText(shijian);
        tv_man.setText(jiuzhen);
        tv_shousuoya.setText(gaoya);
        tv_shuzhangya.setText(diya);
        tv_xintiao.setText(xintiao);
        // The text colour changes only in the abnormal case; otherwise it keeps its current
        // colour.
        if(xinlv.equals("不正常"))
        {
            tv_xinlv.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        tv_xinlv.setText(xinlv);
    }
    /**
     * Rebuilds the whole history list from the JSON array with the same rhythm and user mapping as
     * initDataZuixin. It clears first, so a refresh replaces the rows instead of appending to
     * them.
     */
    public void initDataLishi(String data){
        if(devicelist.size()>0)
        {
            devicelist.clear();
        }
        Gson gson = new Gson();
        ArrayList<BloodpressurehttpModal> list = gson.fromJson(data, new TypeToken<ArrayList<BloodpressurehttpModal>>() {  }.getType());
        for(int i=0;i<list.size();i++) {
            BloodpressurehttpModal devicehttpModal = list.get(i);
            BloodpressureModal record = new BloodpressureModal();
            String xinlv = "";
            String jiuzhen = "";
            if(devicehttpModal.getAno().equals("0"))
            {
                xinlv = "正常";
            }else{
                xinlv = "不正常";
            }
            if(devicehttpModal.getUser().equals("1"))
            {
                jiuzhen = "爸爸";
            }else if(devicehttpModal.getUser().equals("2")) {
                jiuzhen = "妈妈";
            }else{
                jiuzhen = "客人";
            }
            record.setName(jiuzhen);
            record.setGaoya(devicehttpModal.getSys());
            record.setDiya(devicehttpModal.getDia().replaceAll("^(0+)", ""));//去除字符串前导0的方法//
            record.setXintiao(devicehttpModal.getPul());
            record.setXinlv(xinlv);
            record.setShijian(devicehttpModal.getTime());
            devicelist.add(record);
        }
        // The adapter receives the same list object that it was built with.
        devicelistAdapter.notifyAdapter(devicelist);
    }
    /**
     * Fetches the latest record. Without a network it shows a toast and returns before creating
     * the dialog, so nothing has to be closed.
     */
    public void getOneByIdAndImei(){
        if(!DataService.isNetworkAvailable(this))
        {
            Toast.makeText(BloodPressureActivity.this, "此网络不可用，请重新连接网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created on the UI thread before the worker starts, and each of the three
        // outcomes below closes it.
        lodialog=LoadingDialog.createLoadingDialog(this, "加载中...",0);
        final String httpUrl = "http://blood.example/findOneByIdAndImei?imei="+devmac;
        // getServerSS runs on a worker thread because Android does not allow blocking network
        // calls on the main thread; every view change is posted back with runOnUiThread.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                     final String lianjiedata=DataService.getServerSS(httpUrl);
                    // A null response means the server did not answer successfully, which is
                    // reported separately from an exception.
                    if (lianjiedata != null)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // The panel is filled before the dialog closes, so the user sees
                                // the new values as soon as the dialog disappears.
                                initDataZuixin(lianjiedata);
                                LoadingDialog.closeDialog(lodialog);
                            }
                        });
                    } else
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                LoadingDialog.closeDialog(lodialog);
                                Toast.makeText(BloodPressureActivity.this, "服务器没有成功返回。",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e)
                {
                    // Any exception from the request lands here and gets its own "无法访问服务器" toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                                LoadingDialog.closeDialog(lodialog);
                                Toast.makeText(BloodPressureActivity.this, "无法访问服务器。",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();
    }
    /**
     * Same flow as getOneByIdAndImei, for all records and the history list. Each branch also stops
     * the pull-to-refresh spinner, because this method is called both from the tab and from
     * onRefresh.
     */
    public void getfindAllByImei(){
        if(!DataService.isNetworkAvailable(this))
        {
            Toast.makeText(BloodPressureActivity.this, "此网络不可用，请重新连接网络！", Toast.LENGTH_SHORT).show();
            // The spinner is stopped on this early return too; otherwise a refresh started without
            // a network would keep spinning.
            reglost_la.setRefreshing(false);
            return;
        }
        // lodialog is overwritten here; the worker closes whatever dialog the field holds when its
        // Runnable runs.
        lodialog=LoadingDialog.createLoadingDialog(this, "加载中...",0);
        final String httpUrl = "http://blood.example/findAllByImei?imei="+devmac;
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    final String lianjiedata=DataService.getServerSS(httpUrl);
                    if (lianjiedata != null)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                initDataLishi(lianjiedata);
                                LoadingDialog.closeDialog(lodialog);
                                reglost_la.setRefreshing(false);
                            }
                        });
                    } else
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                LoadingDialog.closeDialog(lodialog);
                                reglost_la.setRefreshing(false);
                                Toast.makeText(BloodPressureActivity.this, "服务器没有成功返回。",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            LoadingDialog.closeDialog(lodialog);
                            reglost_la.setRefreshing(false);
                            Toast.makeText(BloodPressureActivity.this, "无法访问服务器。",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();
    }
}
