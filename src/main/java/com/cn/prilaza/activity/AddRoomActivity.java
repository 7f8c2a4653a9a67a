/*
 * Creates or edits a room's name and icon and passes them back to the calling screen through
 * setResult. The isConfirm extra chooses create or edit mode. Both modes return mingcheng, an
 * imageid from room1 to room8, the unchanged isConfirm flag and posid.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.R;

public class AddRoomActivity extends AppCompatActivity implements View.OnClickListener {
   private ImageView iv_fanhui;
   private TextView tv_biaoti, tv_tu, tv_biaocun, tv_quxiao;
   private EditText et_mingcheng;
   private Button bt_hclear;
   private int[] roomicons = {R.drawable.room1, R.drawable.room2, R.drawable.room3, R.drawable.room4, R.drawable.room5, R.drawable.room6, R.drawable.room7, R.drawable.room8};
   /**
    * Zero-based index into roomicons, from 0 to 7; the returned imageid uses this index plus one.
    */
   private int Icon = 0;
   /** true：新建，false：修改. */
   private boolean bStat; 
   private String posid;
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_room);
      iv_fanhui = (ImageView) findViewById(R.id.addroom_iv_fanhui);
      tv_biaoti = (TextView) findViewById(R.id.addroom_tv_biaoti);
      tv_tu = (TextView) findViewById(R.id.addroom_tv_tu);
      et_mingcheng = (EditText) findViewById(R.id.addroom_et_mingcheng);
      bt_hclear = (Button) findViewById(R.id.addroom_bt_hclear);
      tv_biaocun = (TextView) findViewById(R.id.addroom_tv_biaocun);
      tv_quxiao = (TextView) findViewById(R.id.addroom_tv_quxiao);
      iv_fanhui.setOnClickListener(this);
      tv_tu.setOnClickListener(this);
      bt_hclear.setOnClickListener(this);
      tv_biaocun.setOnClickListener(this);
      tv_quxiao.setOnClickListener(this);
      Intent t = getIntent();
      bStat = t.getExtras().getBoolean("isConfirm");
      posid=t.getExtras().getString("posid");
      if (bStat)
      {
         // Index 4 matches the room5 background set two lines below.
         Icon = 4;
         et_mingcheng.setText("");
         tv_tu.setBackgroundResource(R.drawable.room5);
         tv_biaoti.setText("新增房间");
         tv_biaocun.setText("新增");
      }
      else
      {
         String strName = t.getExtras().getString("mingcheng");
         String strImage = t.getExtras().getString("imageid");
         // Only the last character is read: room3 gives 3 - 1 = 2, so imageid must end in a single
         // digit from 1 to 8 to index roomicons.
         int iImage = Integer.parseInt(strImage.substring(strImage.length()-1))-1;
         et_mingcheng.setText(strName);
         tv_tu.setBackgroundResource(roomicons[iImage]);
         tv_biaoti.setText("编辑房间");
         tv_biaocun.setText("编辑");
         Icon = iImage;
      }
   }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
      case R.id.addroom_iv_fanhui:
      {
         finish();
         break;
      }
      case R.id.addroom_tv_biaocun:
      {
    	  // The emptiness check trims spaces, but the untrimmed text is what gets returned.
    	  if(et_mingcheng.getText().toString().trim().equals("")){
    		  Toast.makeText(AddRoomActivity.this, "房间名不能为空！", Toast.LENGTH_SHORT).show();
    		  return;
    	  }
         Intent t = new Intent();
         String strID=String.valueOf(Icon+1);
         t.putExtra("mingcheng", et_mingcheng.getText().toString());
         t.putExtra("imageid", "room" + strID);
         t.putExtra("isConfirm", bStat);
         t.putExtra("posid", posid);
         this.setResult(RESULT_OK, t);
         finish();
         break;
      }
      case R.id.addroom_bt_hclear:
      {
         et_mingcheng.setText("");
         break;
      }
      case R.id.addroom_tv_quxiao:
      {
         finish();
         break;
      }
      case R.id.addroom_tv_tu:
      {
         Icon++;
         // Wraps after the eighth icon, so tapping past index 7 returns to 0.
         if (Icon > 7)
         {
            Icon = 0;
         }
         tv_tu.setBackgroundResource(roomicons[Icon]);
         break;
      }
      }
   }
}
