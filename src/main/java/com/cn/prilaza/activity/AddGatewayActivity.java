/*
 * Lets the user search for a gateway of the type in Constant.WirelessBoxtype, pick one from a list
 * and register it under a typed name. Requests go out as local broadcasts on the socket action,
 * and replies come back through MyGatewayReceiver on the task action. The receiver appends each
 * new gateway to the '#'-separated foundNames string and rebuilds the list from it. Clicking a row
 * stores its name in Macname, and both submit methods refuse to run while Macname is empty.
 * Submitting builds an AddDeviceModal, compresses and Base64-encodes it, sends it and opens
 * MainActivity.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.DevicelistModal;
import com.cn.prilaza.model.DeviceparaModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for searching and adding a gateway. Found gateways are kept in foundNames and shown as a
 * selectable list; submit sends the new device and returns to MainActivity.
 */
public class AddGatewayActivity extends AddDeviceBaseActivity implements View.OnClickListener, OnItemClickListener {

   private int[] icons = {R.drawable.icon_kaiguan,R.drawable.icon_thbg,R.drawable.icon_controlbg, R.drawable.icon_sensorbg};
   private RecyclerView rv_list;
   private EditText et_mingcheng;
   private TextView tv_sousuo, tv_tijiao,tvTitle;
   private ReusedAdapter<DevicelistModal> devicelistAdapter;
   private ArrayList<DevicelistModal> devicelist = new ArrayList<DevicelistModal>();
   /**
    * Starts as "#", and each name is appended followed by "#", so the value has the form
    * "#name1#name2#"; duplicate checks use indexOf on this whole string.
    */
   private String foundNames = "#";
   /**
    * Name of the row last clicked, or empty when none is chosen; list rebuilds and deselects reset
    * it to empty.
    */
   private String Macname ="";
   /**
    * Filled by a 855 reply. While it is empty, every name from a 116 reply is accepted; otherwise
    * only names equal to some entry's devmac are accepted.
    */
   private ArrayList<AllDevicelistModal> Beelist = new ArrayList<AllDevicelistModal>();
   /**
    * cmd, receivedStr and receivedValue are overwritten by every broadcast the receiver handles,
    * so they hold only the latest reply.
    */
   private int cmd;
   private String receivedValue;
   private String receivedStr;
   private MyGatewayReceiver receiver;
   private Dialog loadingdialog;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_addgateway_zigbee);
      rv_list = (RecyclerView) findViewById(R.id.addgateway_rv_list);
      et_mingcheng = (EditText) findViewById(R.id.addgateway_et_mingcheng);
      tv_sousuo = (TextView) findViewById(R.id.addgateway_tv_sousuo);
      tv_tijiao = (TextView) findViewById(R.id.addgateway_tv_tijiao);
      tvTitle=(TextView)findViewById(R.id.tvTitle);
      tv_sousuo.setOnClickListener(this);
      tv_tijiao.setOnClickListener(this);

      devicelistAdapter = new ReusedAdapter<DevicelistModal>(this, devicelist, R.layout.item_list_adddevice) {
         @Override
         public void getView(ViewHolder holder, DevicelistModal m, int position) {
            holder.setTextStr(R.id.tvName, m.getName());
            holder.setImageBgRes(R.id.ivSelect, m.isSelected() ? R.drawable.item_selected : R.mipmap.item_no_selected);
            // Passing -1 as the view type is what onItemClick checks before treating the click as
            // a row selection.
            holder.setItemViewClick(-1, AddGatewayActivity.this);
         }
      };
      rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      rv_list.setAdapter(devicelistAdapter);

      /**接收传递过来的socket消息*/
      if (receiver == null) {
         receiver = new MyGatewayReceiver();
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.intent.action.task");
         // Registered with the local manager, so it only gets broadcasts sent inside this app's
         // process; onDestroy unregisters it.
         LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
      }

      if(Constant.WirelessBoxtype.equals("Zigbee_Gate"))
      {
         tvTitle.setText("添加zigbee网关");
         loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
         // Both requests are sent from a worker thread; the dialog created above stays open until
         // a handled reply, such as 855, closes it.
         new Thread(new Runnable() {
            @Override
            public void run() {
                sendsocket(119,"");

               sendsocket(888, "8;855;0;Zigbee_Gate");
            }
         }).start();
      }else if(Constant.WirelessBoxtype.equals("Ruiying_Gate"))
      {
         tvTitle.setText("添加名门网关");
      }
   }

   /** 初始化数据 */
   public void initData() {
      // The list is rebuilt from foundNames each time, so every earlier selection is cleared.
      Macname = "";
      if (devicelist.size() > 0) {
         devicelist.clear();
      }
      // Example: "#A#B#" splits into "", "A" and "B", because trailing empty strings are dropped;
      // the leading empty piece is skipped below.
      String[] str_s = foundNames.split("#");
      for (int i = 0; i < str_s.length; i++) {
         if(!str_s[i].isEmpty())
         {
            DevicelistModal m = new DevicelistModal();
            m.setName(str_s[i]);
            m.setSelected(false);
            devicelist.add(m);
         }

      }
      devicelistAdapter.notifyAdapter(devicelist);

   }

   /** 初始化数据 */
   public void initDataRuiying() {
      // Does the same rebuild as initData. It is called from the 8761 branch, whose names have the
      // form 名门网关(mac).
      Macname = "";
      if (devicelist.size() > 0) {
         devicelist.clear();
      }
      String[] str_s = foundNames.split("#");
      for (int i = 0; i < str_s.length; i++) {
         if(!str_s[i].isEmpty())
         {
            DevicelistModal m = new DevicelistModal();
            m.setName(str_s[i]);
            m.setSelected(false);
            devicelist.add(m);
         }
      }
      devicelistAdapter.notifyAdapter(devicelist);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.ivBack: {
            finish();
         }
         break;
         case R.id.addgateway_tv_sousuo: {
            if(Constant.WirelessBoxtype.equals("Zigbee_Gate"))
            {
               loadingdialog = LoadingDialog.createLoadingDialog(this, "搜索中...",0);
               new Thread(new Runnable() {
                  @Override
                  public void run() {
                     try {
                        // Waits 100 ms on the worker thread before the search request is
                        // broadcast.
                        Thread.sleep(100);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }
                     // Unlike sendsocket, this carries a JSON message and a port and has no byte
                     // payload.
                     sendsocketnew(16, null, "{\"code\":1,\"key\":\"shuncom_device\"}", 8888);
                  }
               }).start();
            }else if(Constant.WirelessBoxtype.equals("Ruiying_Gate"))
            {
               loadingdialog = LoadingDialog.createLoadingDialog(this, "搜索中...",0);
               // Sent directly on the UI thread; the receiver's 8761 branch parses a JSON device
               // list and fills the Ruiying list.
               sendsocket(888, "8;8761;1");
            }
         }
         break;
         case R.id.addgateway_tv_tijiao: {
            if(Constant.WirelessBoxtype.equals("Zigbee_Gate"))
            {
               onFinishdata();
            }else if(Constant.WirelessBoxtype.equals("Ruiying_Gate"))
            {
               onFinishdataRuiying();
            }

         }
         break;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Unregisters the receiver registered in onCreate so it stops getting broadcasts once the
      // screen is gone.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
   }

   /**
    * 添加zigbee网关
    */
   public void onFinishdata() {
      String strname=et_mingcheng.getText().toString();
      if (strname.equals("")){
         Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
         return;
      }
      if (Macname.equals("")){
         Toast.makeText(this, "请先选择要添加的网关！", Toast.LENGTH_SHORT).show();
         return;
      }
      Date date = new Date(System.currentTimeMillis());
      // The id is 13 digits: two each for month, day, hour, minute and second, then three for
      // milliseconds.
      SimpleDateFormat sdFormat = new SimpleDateFormat("MMddHHmmssSSS");
      DeviceparaModal paramodal = new DeviceparaModal();
      AddDeviceModal addmodal = new AddDeviceModal();
      addmodal.setDeviceid(sdFormat.format(date));
      addmodal.setChinaname(strname);
      addmodal.setDevtype("Zigbee_Gate");
      addmodal.setClassfid("8");
      addmodal.setImageid("dev105");
      addmodal.setDevip(Macname);
      addmodal.setDevmac(Macname);
      addmodal.setDevport("13579");
      addmodal.setDevposition(Constant.Homeposid);
      addmodal.setUserid(Constant.Username);
      addmodal.setNewRecord(true);
      addmodal.setDevregcode("");
      addmodal.setDevpara(paramodal);

      // The zigbee path wraps the single record in brackets as a one-element array and sends
      // command 8211; the Ruiying path sends the bare record with 821.
      String zipstr = "[" + addmodal.toString() + "]";
      String GzipStr = Base64Util.compress(zipstr);
      // The payload is compressed and then Base64-encoded, and the result is placed after the last
      // semicolon of the command string.
      String socstr = Base64Util.encode(GzipStr);
      // Copies the current home position and tab into the _tem fields and sets bRefresh before
      // MainActivity is started.
      Constant.Homeposid_tem = Constant.Homeposid;
      Constant.Tabposition_tem=Constant.Tabposition;
      Constant.bRefresh = true;
      sendSocket(888, "8;8211;ALL;" + socstr);

      Intent t = new Intent(this, MainActivity.class);//需要跳转的界面
      // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it,
      // including this one.
      t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(t);
   }

   /** 添加网关 */
   public void onFinishdataRuiying() {
      String strname=et_mingcheng.getText().toString();
      if (strname.equals("")){
         Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
         return;
      }
      if (Macname.equals("")){
         Toast.makeText(this, "请先选择要添加的网关！", Toast.LENGTH_SHORT).show();
         return;
      }
      // Names from the 8761 branch look like 名门网关(AB12), so this takes the text between the
      // parentheses, AB12, as both IP and MAC.
      String gatewayMac = Macname.substring(Macname.indexOf("(") + 1, Macname.indexOf(")"));

      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat sdFormat = new SimpleDateFormat("MMddHHmmssSSS");
      DeviceparaModal paramodal = new DeviceparaModal();
      AddDeviceModal addmodal = new AddDeviceModal();
      addmodal.setDeviceid(sdFormat.format(date));
      addmodal.setChinaname(strname);
      addmodal.setDevtype("Ruiying_Gate");
      addmodal.setClassfid("8");
      addmodal.setImageid("dev105");
      addmodal.setDevip(gatewayMac);
      addmodal.setDevmac(gatewayMac);
      addmodal.setDevport("13579");
      addmodal.setDevposition(Constant.Homeposid);
      addmodal.setUserid(Constant.Username);
      addmodal.setNewRecord(true);
      addmodal.setDevregcode("");
      addmodal.setDevpara(paramodal);

      String zipstr = addmodal.toString();
      String GzipStr = Base64Util.compress(zipstr);
      String socstr = Base64Util.encode(GzipStr);
      Constant.Homeposid_tem = Constant.Homeposid;
      Constant.Tabposition_tem=Constant.Tabposition;
      Constant.bRefresh = true;
      sendSocket(888, "8;821;ALL;" + socstr);

      Intent t = new Intent(this, MainActivity.class);//需要跳转的界面
      t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(t);
   }

   @Override
   public void onItemClick(View v, int viewType, int position) {
      if (viewType==-1) {
         upDataCheckitem(position);
      }
   }

   /** 选中网关 */
   public void upDataCheckitem(int i) {
      // Example: clicking row 0 and then row 1 leaves both marked, with Macname set to row 1's
      // name. Clicking row 1 again clears Macname even though row 0 stays marked.
      DevicelistModal subm = devicelist.get(i);
      // Submit uses the last clicked name, not the set of selected rows; a deselect clears it.
      Macname = subm.getName();
      if (subm.isSelected()) {
         subm.setSelected(false);
         Macname = "";
      } else {
         subm.setSelected(true);
      }
      devicelistAdapter.notifyAdapter(devicelist);
   }

   /**
    * Sends the request as a local broadcast and returns at once; any answer arrives later,
    * asynchronously, through MyGatewayReceiver.
    */
   public void sendsocket(int cmd, String str) {
      Intent t = new Intent();
      t.setAction("android.intent.action.socket");
      t.putExtra("cmd", cmd);
      t.putExtra("value", str);
      LocalBroadcastManager.getInstance(this).sendBroadcast(t);

   }

   /**
    * Carries the cmd, port, JSON message and raw value extras, and logs each message before it is
    * broadcast.
    */
   public void sendsocketnew(int cmd, byte[] value, String message, int port) {
      Intent t = new Intent();
      Log.e("发送消息" + cmd, "发送消息" + message);
      t.setAction("android.intent.action.socket");
      t.putExtra("cmd", cmd);
      t.putExtra("port", port);
      t.putExtra("message", message);
      t.putExtra("value", value);
      LocalBroadcastManager.getInstance(this).sendBroadcast(t);
   }

   /** 接收 */
   public class MyGatewayReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         Bundle bundle = intent.getExtras();
         cmd = bundle.getInt("cmd");
         receivedStr = bundle.getString("str");
         receivedValue = bundle.getString("value");

         if (cmd == 116) {
            // A name already in foundNames is not added again, but the list is still rebuilt and
            // the dialog closed.
            if (foundNames.indexOf(receivedStr) == -1) {
               if (Beelist.size() > 0) {
                  for (int i = 0; i < Beelist.size(); i++) {
                     AllDevicelistModal dl = Beelist.get(i);
                     if (dl.getDevmac().equals(receivedStr)){
                        foundNames = foundNames + receivedStr + "#";
                     }
                  }
               } else {
                  foundNames = foundNames + receivedStr + "#";
               }

            }
            initData();
            LoadingDialog.closeDialog(loadingdialog);
         } else if (cmd == 855) {
            // Replaces Beelist with the parsed JSON array, which then filters the names accepted
            // from later 116 replies.
            Beelist = new Gson().fromJson(receivedValue, new TypeToken<ArrayList<AllDevicelistModal>>() {}.getType());
            LoadingDialog.closeDialog(loadingdialog);
         } else if (cmd == 8761) {
            // This local list shadows the field. The field is rebuilt from foundNames in
            // initDataRuiying.
            ArrayList<AllDevicelistModal> devicelist = new Gson().fromJson(receivedValue, new TypeToken<ArrayList<AllDevicelistModal>>() {}.getType());
            for (int i = 0; i < devicelist.size(); i++) {
               String gatewayName ="名门网关("+devicelist.get(i).getDevmac()+")";
               // Skips gateways whose labelled name is already in foundNames, so repeated searches
               // do not add duplicate rows.
               if (foundNames.indexOf(gatewayName) == -1) {
                  foundNames = foundNames + gatewayName + "#";
               }

            }
            initDataRuiying();
            LoadingDialog.closeDialog(loadingdialog);
         } else if(cmd ==44444444)
         {
            // Shows the reply's str text as a toast after closing the loading dialog.
            String str= bundle.getString("str");
            LoadingDialog.closeDialog(loadingdialog);
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
         }
      }

   }

}
