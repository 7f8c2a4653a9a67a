/*
 * Screen showing a device list where tapping a row toggles its selection mark. The save button
 * returns to MainActivity. The adapter and upDataCheckitem share devicelist: the adapter draws
 * each row's name, icon and selection state from it, and a tap flips that row's flag and redraws.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.model.DevicelistModal;

import java.util.ArrayList;

public class AddDeviceActivity extends AppCompatActivity implements View.OnClickListener,OnItemClickListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayout reglost_la;
    private ImageView iv_fanhui;
    private TextView tv_biaocun;
    private ArrayList<DevicelistModal> devicelist = new ArrayList<>();
    private ReusedAdapter<DevicelistModal> devicelistAdapter;
    /**
     * Indexed by item.getIntTu(), so that value must be 0 to 3, or binding the row throws
     * ArrayIndexOutOfBoundsException.
     */
    private int icons[] = {R.drawable.icon_kaiguan, R.drawable.icon_thbg,
            R.drawable.icon_controlbg, R.drawable.icon_sensorbg};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_adddevice);

        rv_list = (RecyclerView) findViewById(R.id.adddevice_rv_list);
        reglost_la = (SwipeRefreshLayout) findViewById(R.id.reglost_srla);
        iv_fanhui = (ImageView) findViewById(R.id.adddevice_iv_fanhui);
        tv_biaocun = (TextView) findViewById(R.id.adddevice_tv_biaocun);

        iv_fanhui.setOnClickListener(this);
        tv_biaocun.setOnClickListener(this);

        // The list is emptied before the adapter is built, so the adapter starts from an empty
        // list.
        initData();
        devicelistAdapter = new ReusedAdapter<DevicelistModal>(this,
                devicelist, R.layout.item_list_adddevice) {

            @Override
            public void getView(ViewHolder holder, DevicelistModal item,
                                int position) {
                holder.setTextStr(R.id.tvName, item.getName());
                holder.setTextBgRes(R.id.ivAdd, icons[item.getIntTu()]);
                // The selection icon is read from the item on every bind, so redrawing after a
                // toggle shows the new state.
                holder.setImageBgRes(R.id.ivSelect,
                        item.isSelected() ? R.drawable.item_selected : R.mipmap.item_no_selected);
                // Rows register type -1, the only code onItemClick acts on.
                holder.setItemViewClick(-1, AddDeviceActivity.this);
            }

        };

        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        rv_list.setAdapter(devicelistAdapter);

    }

    public void initData() {

        if(devicelist.size()>0) {
            devicelist.clear();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adddevice_iv_fanhui:
                finish();
                break;
            case R.id.adddevice_tv_biaocun:
                onFinishdata();
                break;
            default:
                break;
        }
    }

    public void onFinishdata() {

        Intent intent =  new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
        // one included, are closed. The selection is not put into the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onItemClick(View v,int type,int position) {
        if (type == -1) {
            upDataCheckitem(position);
        }
    }


    /**
     * position must be a valid index into devicelist, or get throws. The whole list is handed back
     * to the adapter after the flag flips.
     */
    public void upDataCheckitem(int position) {
        DevicelistModal item = devicelist.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
        } else {
            item.setSelected(true);
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }
}
