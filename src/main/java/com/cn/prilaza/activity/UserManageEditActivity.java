/*
 * Edits one user, new or existing, and sends the result as a single encoded request through a
 * local broadcast. The isnew extra picks the path. A new user starts with rb_yes and rb_noall
 * checked and no rooms selected. An existing user is read from the serializable modal extra, and
 * its stored room string is turned back into selections. Room rows come from Constant.AllRoomList
 * with posid 0 left out, and the all-rooms button is kept in step with the row selections. Saving
 * validates the fields, builds a UserManageModal, compresses and Base64-encodes its string form,
 * then closes the screen.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.RoomlistModal;
import com.cn.prilaza.model.UserManageModal;
import com.cn.prilaza.model.usereditlistModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserManageEditActivity extends AppCompatActivity implements  View.OnClickListener, OnItemClickListener
{
    private ImageView iv_fanhui;
    private RadioButton rb_yes, rb_no, rb_all, rb_noall;
    private RecyclerView rv_list;
    private TextView tv_baocun;
    private EditText et_usename, et_mm;
    /**
     * Binds each room row's name and selection drawable; a tap on a row (view id -1) toggles it
     * through onItemClick.
     */
    private ReusedAdapter<usereditlistModal> Adapter;
    private boolean isnew;
    private UserManageModal Modal;
    private long userID;
    /**
     * Room rows shown by Adapter in AllRoomList order; the saved device string is built from their
     * selections.
     */
    private ArrayList<usereditlistModal> List = new ArrayList<usereditlistModal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermanage_edit);
        iv_fanhui = (ImageView) findViewById(R.id.useredit_iv_fanhui);
        tv_baocun = (TextView) findViewById(R.id.useredit_tv_baocun);
        et_usename = (EditText) findViewById(R.id.useredit_et_usename);
        et_mm = (EditText) findViewById(R.id.useredit_et_mm);
        rb_yes = (RadioButton) findViewById(R.id.useredit_rb_yes);
        rb_no = (RadioButton) findViewById(R.id.useredit_rb_no);
        rb_all = (RadioButton) findViewById(R.id.useredit_rb_all);
        rb_noall = (RadioButton) findViewById(R.id.useredit_rb_noall);
        rv_list = (RecyclerView) findViewById(R.id.useredit_rv_list);
        et_usename.clearFocus();
        et_mm.clearFocus();
        iv_fanhui.setOnClickListener(this);
        tv_baocun.setOnClickListener(this);
        // Only rb_all gets a click listener; tapping it selects every room.
        rb_all.setOnClickListener(this);
        Adapter = new ReusedAdapter<usereditlistModal>(this,List,R.layout.item_list_edit) {
            @Override
            public void getView(ViewHolder holder, usereditlistModal item, int position) {
                holder.setTextStr(R.id.item_iv_mingcheng_edit,item.getName());
                holder.setTextBgRes(R.id.item_iv_xuanxiang_edit,item.isSelected() ? R.drawable.item_selected
                        : R.mipmap.item_no_selected);
                holder.setItemViewClick(-1,UserManageEditActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_list.setAdapter(Adapter);
        // The caller must supply extras; both launches in UserManageActivity set isnew.
        Bundle isnewbdl = getIntent().getExtras();
        isnew = isnewbdl.getBoolean("isnew");
        if (isnew) {
            rb_yes.setChecked(true);
            rb_no.setChecked(false);
            rb_all.setChecked(false);
            rb_noall.setChecked(true);
            for (int posindex = 0; posindex < Constant.AllRoomList.size(); posindex++) {
                RoomlistModal posmodal = Constant.AllRoomList.get(posindex);
                // Entries with posid 0 are left out of the choosable rooms, in both the new and
                // the edit path.
                if (!posmodal.getPosid().equals("0")) {
                    usereditlistModal item=new usereditlistModal();
                    item.setName(posmodal.getChinaname());
                    item.setId(posmodal.getPosid());
                    item.setSelected(false);
                    List.add(item);
                }
            }
        }
        else {
            initData();
        }

    }

    public void initData()
    {
        Bundle modalbdl = getIntent().getExtras();
        // Only reached for existing users, where the caller put a UserManageModal under modal.
        Modal = (UserManageModal) modalbdl.getSerializable("modal");
        et_usename.setText(Modal.getName());
        et_mm.setText(Modal.getPass());
        userID=Modal.getId();
        // Type 1 checks rb_yes and any other number checks rb_no; a non-numeric type makes
        // Integer.valueOf throw.
        if(Integer.valueOf(Modal.getType())==1)
        {
            rb_yes.setChecked(true);
            rb_no.setChecked(false);
        }
        else
        {
            rb_yes.setChecked(false);
            rb_no.setChecked(true);
        }
        String positionIDstr = Modal.getUserdevice();
        // The stored device string is either All or a comma-separated list of posids, as
        // onUserEdit writes it.
        if (positionIDstr.equals("All")) {
            rb_all.setChecked(true);
            rb_noall.setChecked(false);
        } else {
            rb_all.setChecked(false);
            rb_noall.setChecked(true);
        }
        for (int posindex = 0; posindex < Constant.AllRoomList.size(); posindex++) {
            RoomlistModal posmodal = Constant.AllRoomList.get(posindex);
            if (!posmodal.getPosid().equals("0")) {
                usereditlistModal item=new usereditlistModal();
                item.setName(posmodal.getChinaname());
                item.setId(posmodal.getPosid());

                if (positionIDstr.equals("All")) {
                    item.setSelected(true);
                } else {
                    // Wrapping both sides in commas makes the match whole-id only. For a stored
                    // value of 3,12, posid 12 finds ,12, in ,3,12, while posid 1 finds no ,1,.
                    if (("," + positionIDstr + ",").indexOf("," + posmodal.getPosid() + ",") > -1) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                List.add(item);
            }
        }
        // Needed because the rows were added after the adapter was attached.
        Adapter.notifyAdapter(List);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.useredit_iv_fanhui:
                finish();
                break;
            case  R.id.useredit_rb_all://全部设备
                upDataCheckitem();
                break;
            case R.id.useredit_tv_baocun:
                onUserEdit(isnew);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int ViewId, int position)
    {
        switch (ViewId)
        {
            case  -1:
                upDataCheckitem(position);
                break;
        }
    }

    /**
     * Toggles one row, then recounts the selections so the radio buttons match them: all rows
     * selected checks rb_all, otherwise rb_noall. With 4 rooms and 3 selected, tapping the fourth
     * gives 4 of 4 and checks rb_all.
     */
    public void upDataCheckitem(int position) {
        usereditlistModal usereditlistmodal = List.get(position);
        if (usereditlistmodal.isSelected()) {
            usereditlistmodal.setSelected(false);
        } else {
            usereditlistmodal.setSelected(true);
        }
        Adapter.notifyAdapter(List);
        int sizeCint = 0;//选中数量
        for (int index = 0; index < List.size(); index++) {
            usereditlistModal room = List.get(index);
            if (room.isSelected()) {
                sizeCint += 1;
            }
        }
        if (sizeCint == List.size()) {
            rb_all.setChecked(true);
            rb_noall.setChecked(false);
        } else {
            rb_all.setChecked(false);
            rb_noall.setChecked(true);
        }
    }
    /**一键全选**/
    public void upDataCheckitem() {
        // Only selects; no row is cleared here.
        for (int size = 0; size < List.size(); size++) {
            usereditlistModal usereditlist = List.get(size);
            usereditlist.setSelected(true);
        }
        Adapter.notifyAdapter(List);
    }
    public void onUserEdit(boolean newif) {
        // A name or password that is empty after trimming stops the save with a toast, and the
        // trimmed text is what gets stored.
        String name = et_usename.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        String mm = et_mm.getText().toString().trim();
        if (mm.equals("")) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        UserManageModal bean = new UserManageModal();
        if (newif) {
            // New ids are the current time formatted as MMddHHmmssSSS, at most 13 digits, which
            // fits a long; Long.valueOf drops a leading zero in the month.
            Date nowTime = new Date(System.currentTimeMillis());
            SimpleDateFormat sdFormatter = new SimpleDateFormat("MMddHHmmssSSS");
            sdFormatter.format(nowTime);
            bean.setId(Long.valueOf(sdFormatter.format(nowTime)));

        }
        else
        {
            // Edits keep the id read in initData.
            bean.setId(userID);
        }
        bean.setName(name);
        bean.setPass(mm);
        // If neither type button is checked, no setType call is made.
        if(rb_yes.isChecked())
        {
            bean.setType("1");
        }
        if(rb_no.isChecked())
        {
            bean.setType("0");
        }
        if(rb_all.isChecked())
        {
            bean.setUserdevice("All");
        }
        else
        {
            // Selected posids are joined with commas and the trailing comma is cut, so rooms 3 and
            // 7 give 3,7, and then 3,7; no selection stores an empty string.
            String devicestr="";
            for (int index = 0; index < List.size(); index++) {
                usereditlistModal item = List.get(index);
                if (item.isSelected()) {
                    devicestr += item.getId() + ",";
                }
            }
            if (!devicestr.equals("")) {
                devicestr = devicestr.substring(0, devicestr.length() - 1);
                bean.setUserdevice(devicestr);
            } else {
                bean.setUserdevice("");
            }
        }
        // The remaining fields get the same fixed values on every save.
        bean.setImage("userpic");
        bean.setDrawable(0L);
        bean.setControltype(false);
        bean.setUsertime("");
        bean.setSortcount("0");
        bean.setPosition(0);
        bean.setBlnew(newif);
        // The bean's toString output is compressed, Base64-encoded and appended after 1;113;all;.
        // The screen then closes without waiting; the list screen reloads when its receiver gets a
        // 113 reply.
        sendsocket(888, "1;113;all;" + Base64Util.encode(Base64Util.compress(bean.toString())));
        finish();
    }
    /**
     * Same broadcast as in UserManageActivity: action android.intent.action.socket with cmd and
     * value extras.
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
