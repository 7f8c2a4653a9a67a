/*
 * An Android screen that remote-controls one device through MyHttpUtils requests: volume, mute,
 * play/pause and track skipping, plus power, brightness, colour temperature, RGB colour and preset
 * modes for the light variant. onCreate reads the user, device and type values from the launching
 * intent's extras, loads the current volume through one of two request families, and wires every
 * control to a request. The type string picks the family at each step: "AI_Mengdou" uses the plain
 * calls and "AI_SAI" or "AI_SAILight" the "New" calls. The isMute and isStop flags change only
 * inside response handlers that saw code 200, so the controls follow what the server confirmed
 * rather than what was tapped.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.R;
import com.cn.prilaza.bean.MusicBean;
import com.cn.prilaza.bean.MusicListBean;
import com.cn.prilaza.common.MyHttpUtils;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AiMengdouModal;
import com.cn.prilaza.model.OkhttpModal;
import com.cn.prilaza.model.RuntimeinfoModal;
import com.cn.prilaza.util.GSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on view id for every view
 * registered in onCreate.
 */
public class AIMengdouActivity  extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_yinliang;
    private Switch sw_kaiguan;
    private TextView tv_bofang;
    /**
     * Raw progress on these two bars is not what is sent: the listeners add an offset into liangdu
     * and sewen before the value goes out.
     */
    private SeekBar sb_sewen,sb_liangdu;
    private TextView tv_shangyishou;
    private TextView tv_xiayishou;
    private SeekBar subtitle_seek;
    private Spinner sp_richang;
    private Spinner sp_yinyue;
    private Spinner sp_qingjing;
    private ArrayAdapter<String> richangAdapter;
    private ArrayAdapter<String> yinyueAdapter;
    private ArrayAdapter<String> qingjingAdapter;
    private TextView tv_baifenbi;
    private TextView tv_biaoti;
    private ImageView iv_fanhui;
    private String DeviceName;
    private String DeviceSN;
    private String UserId;
    /**
     * An empty DeviceId means "not bound". Every command method that tests it shows a toast and
     * returns before sending, and onAIpostUnBind sets it back to "" after a successful unbind,
     * which blocks further commands from this screen.
     */
    private String DeviceId="";
    /**
     * Filled by onpostSearch's response and read by onMusicPlay, so a search has to complete
     * before playback is built.
     */
    private MusicListBean musicListBean;
    /**
     * Local mirrors of device state. Taps send the negation of these, and the response handlers
     * flip them only on code 200.
     */
    private boolean isStop = false;
    private boolean isMute = false;
    /**
     * Tracks the volume slider through onProgressChanged, so it also changes when a response
     * handler moves the slider with setProgress. The 90 holds only until device details arrive.
     */
    private int volume = 90;
    private int liangdu = 0 ;
    private int sewen = 0 ;
    /**
     * Volume saved at the moment a mute succeeds and put back when an unmute succeeds. It starts
     * at 0, so if the screen opens on a device reporting volume 0 (which sets isMute), a
     * successful unmute restores 0.
     */
    private int Oldvolume = 0;
    private List<String> richangList = new ArrayList<>();
    private List<String> yinyueList = new ArrayList<>();
    private List<String> qingjingList = new ArrayList<>();
    public static final int DIALGE_ID = 0;
    private Dialog loadingdialog;
    private Button bu_yansexuanze;
    private ColorPickerView  colorpickerview;
    /**
     * Mirrors re_view's visibility; the colour button toggles both together.
     */
    private boolean show_view = false;
    private RelativeLayout re_view,re_sailight;
    /**
     * Device kind from the "type" extra. The code compares it against "AI_Mengdou", "AI_SAI" and
     * "AI_SAILight", and a value outside these three leaves most controls sending nothing.
     */
    private String Type;
    /**
     * The "R,G,B" text sent as the light.RGB value. It keeps this starting value until the picker
     * reports a colour while the panel is visible.
     */
    private String rgbColor = "250,0,0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_mengdou);

        iv_fanhui = (ImageView)findViewById(R.id.mengdou_iv_fanhui);
        tv_biaoti = (TextView)findViewById(R.id.mengdou_tv_biaoti);
        subtitle_seek = (SeekBar)findViewById(R.id.mengdou_seekbar_subtitle_seek);
        tv_baifenbi = (TextView)findViewById(R.id.mengdou_seekbar_tv_baifenbi);
        // The volume bar's progress is sent unchanged, so volumes run 0 to 100.
        subtitle_seek.setMax(100);
        tv_yinliang = (TextView)findViewById(R.id.mengdou_seekbar_tv_yinliang);
        tv_bofang = (TextView)findViewById(R.id.mengdou_tv_bofang);
        tv_shangyishou = (TextView)findViewById(R.id.mengdou_tv_shangyishou);
        tv_xiayishou = (TextView)findViewById(R.id.mengdou_tv_xiayishou);
        sw_kaiguan = (Switch)findViewById(R.id.mengdou_seekbar_sw_kaiguan);
        // A click listener rather than a checked-change listener, so only user taps send power
        // commands and a programmatic setChecked would send nothing.
        sw_kaiguan.setOnClickListener(this);
        sb_liangdu = (SeekBar) findViewById(R.id.mengdou_seekbar_sb_liangdu);
        // With the +1 in the listener, brightness spans 1 to 99: progress 0 sends "1" and progress
        // 98 sends "99".
        sb_liangdu.setMax(98);
        sb_sewen = (SeekBar) findViewById(R.id.mengdou_seekbar_sb_sewen);
        // With the +2200 in the listener, colour temperature spans 2200 to 5000: progress 0 sends
        // "2200" and progress 2800 sends "5000".
        sb_sewen.setMax(2800);
        sp_richang = (Spinner)findViewById(R.id.mengdou_seekbar_sp_richang);
        sp_yinyue = (Spinner)findViewById(R.id.mengdou_seekbar_sp_yinyue);
        sp_qingjing = (Spinner)findViewById(R.id.mengdou_seekbar_sp_qingjing);
        re_sailight = (RelativeLayout)findViewById(R.id.mengdou_seekbar_re_sailight);
        bu_yansexuanze= (Button)findViewById(R.id.mengdou_bu_yansexuanze);
        re_view= (RelativeLayout)findViewById(R.id.mengdou_seekbar_re_view);
        // The colour panel starts hidden to match show_view being false.
        re_view.setVisibility(View.GONE);
        colorpickerview= (ColorPickerView)findViewById(R.id.mengdou_colorpickerview);
        // Sends the colour once, when the finger lifts, rather than on every move, using whatever
        // rgbColor the colour listener last stored.
        colorpickerview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()==MotionEvent.ACTION_UP){

                            // Only the light type sends RGB; for the other types the picker still
                            // moves but nothing goes out.
                            if(Type.equals("AI_SAILight")) {
                                onDevicelight("light.RGB", "SET", rgbColor);
                            }

                        }
                        // Returning false passes the event on to the picker's own touch handling,
                        // so its selector keeps moving and it keeps reporting colours.
                        return false;
                    }
                });
        colorpickerview.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                // Colors are recorded only while the picker panel is visible. While it is hidden,
                // rgbColor keeps its last value.
                if(re_view.getVisibility()==View.VISIBLE) {
                    int[] intcolor = new ColorEnvelope(color).getArgb();

                    // ColorEnvelope.getArgb gives alpha, red, green, blue in that order, so indexes
                    // 1 to 3 give "R,G,B" with alpha dropped. Opaque pure red becomes "255,0,0".
                    rgbColor = String.valueOf(intcolor[1]) + "," + String.valueOf(intcolor[2]) + "," + String.valueOf(intcolor[3]);
                }
            }
        });

        // All of these route to onClick, which tells them apart by view id.
        iv_fanhui.setOnClickListener(this);
        tv_yinliang.setOnClickListener(this);
        re_view.setOnClickListener(this);
        bu_yansexuanze.setOnClickListener(this);
        tv_bofang.setOnClickListener(this);
        tv_shangyishou.setOnClickListener(this);
        tv_xiayishou.setOnClickListener(this);

        // The launcher must put these five extras on the intent; Type is dereferenced by almost
        // every later branch, so it in particular has to be present.
        Intent intent = getIntent();
        UserId=intent.getExtras().getString("UserId");
        DeviceName=intent.getExtras().getString("DeviceName");
        DeviceId=intent.getExtras().getString("DeviceId");
        DeviceSN=intent.getExtras().getString("DeviceSN");
        Type = intent.getExtras().getString("type");
        // Three independent checks on Type. "AI_Mengdou" uses the plain details call, while both
        // SAI types use the New call and differ only in whether re_sailight is shown. Any other
        // type loads nothing and leaves re_sailight as the layout set it.
        if(Type.equals("AI_Mengdou")){
            getDevicedetail();
            re_sailight.setVisibility(View.GONE);
        }
        if(Type.equals("AI_SAI")) {
            getDevicedetailNew();
            re_sailight.setVisibility(View.GONE);
        }
        if(Type.equals("AI_SAILight")) {
            getDevicedetailNew();
            re_sailight.setVisibility(View.VISIBLE);
        }
        // The title shows the device name passed in, not one read from the device.
        tv_biaoti.setText(DeviceName);
        //拖动监听
        subtitle_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic setProgress calls too, which is how the mute and detail
                // handlers keep volume and tv_baifenbi in step with the slider.
                volume = progress;
                tv_baifenbi.setText(String.valueOf(volume));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent once per drag, on release. Programmatic setProgress calls never
                // reach this method, so they cause no request.
                if(Type.equals("AI_Mengdou")) {
                    setVolume(volume);
                }else if(Type.equals("AI_SAI")||(Type.equals("AI_SAILight"))) {
                    setVolumeNew(volume);
                }
            }
        });
        sb_liangdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Holds the offset value sent on release; see the setMax(98) above for the range.
                liangdu = progress+1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the light type sends brightness; for other types the bar moves without
                // effect.
                if(Type.equals("AI_SAILight")) {
                    onDevicelight("light.Brightness", "SET", String.valueOf(liangdu));
                }
            }
        });
        sb_sewen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 // Holds the offset value sent on release; see the setMax(2800) above for the
                 // range.
                 sewen = progress+2200;
                }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(Type.equals("AI_SAILight")) {
                    onDevicelight("light.Colortemp", "SET", String.valueOf(sewen));
                }
            }
        });

        //日常灯光模式下拉
        richangList.add("小夜灯");
        richangList.add("阅读灯");
        richangList.add("日光灯");
        richangList.add("蜡烛灯");
        richangList.add("彩虹灯");
        richangList.add("浪漫灯");
        //创建ArrayAdapter
         richangAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,richangList);
        //设置样式
        richangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        sp_richang.setAdapter(richangAdapter);
        sp_richang.setSelection(0, true); //设置默认选中项，此处为默认选中第0个值
        // None of the three spinner listeners checks Type. A selection reaches onDevicelight for
        // every device type, and only the empty-DeviceId guard there stops it.
        sp_richang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.setVisibility(View.VISIBLE);
                 // The entry's display text itself is the value sent, so renaming an entry in richangList
                 // changes what the device receives.
                 onDevicelight("light.Lightshow","SET",richangAdapter.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setVisibility(View.VISIBLE);
            }
        });
        //音乐模式下拉
        yinyueList.add("声光联动");
        yinyueList.add("灯光律动");
        yinyueList.add("声光互动");
        yinyueList.add("灯光和音乐");
        //创建ArrayAdapter
        yinyueAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,yinyueList);
        //设置样式
        yinyueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        sp_yinyue.setAdapter(yinyueAdapter);
        sp_yinyue.setSelection(0, true); //设置默认选中项，此处为默认选中第0个值
        sp_yinyue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.setVisibility(View.VISIBLE);
                // As above, the text in yinyueList is the value sent.
                onDevicelight("light.Lightshow.Sound", "SET", yinyueAdapter.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setVisibility(View.VISIBLE);
            }
        });
        //四个特殊模式下拉
        qingjingList.add("日出唤醒");
        qingjingList.add("日落助眠");
        qingjingList.add("夜间模式");
        qingjingList.add("护眼模式");
        //创建ArrayAdapter
        qingjingAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,qingjingList);
        //设置样式
        qingjingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        sp_qingjing.setAdapter(qingjingAdapter);
        sp_qingjing.setSelection(0, true); //设置默认选中项，此处为默认选中第0个值
        sp_qingjing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.setVisibility(View.VISIBLE);
                // As above, the text in qingjingList is the value sent.
                onDevicelight("light.Lightshow.SepcialMode", "SET", qingjingAdapter.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void initData(){
    }

    @Override
    public void onClick(View v) {
        // For the media buttons each case picks the plain or New call by Type. The mute and play
        // buttons pass the negation of the current flag, so the request asks for the opposite of
        // the mirrored state.
        switch (v.getId()){
            case R.id.mengdou_iv_fanhui:
                finish();
                break;
            case R.id.mengdou_seekbar_tv_yinliang:
                if(Type.equals("AI_Mengdou")) {
                    // Previous and next share one request: false for shangyishou and true for
                    // xiayishou in the cases below.
                    onAIpostMute(!isMute);
                }else if(Type.equals("AI_SAI")||(Type.equals("AI_SAILight"))) {
                    onAIpostMuteNew(!isMute);
                }
                break;
            case R.id.mengdou_tv_bofang:
                if(Type.equals("AI_Mengdou")) {
                    onMusicStop(!isStop);
                }else if(Type.equals("AI_SAI")||(Type.equals("AI_SAILight"))) {
                    onMusicStopNew(!isStop);
                }
                break;
            case R.id.mengdou_tv_shangyishou:
                if(Type.equals("AI_Mengdou")) {
                    onMusicNext(false);
                }else if(Type.equals("AI_SAI")||(Type.equals("AI_SAILight"))) {
                    onMusicNextNew(false);
                }
                break;
            case R.id.mengdou_tv_xiayishou:
                if(Type.equals("AI_Mengdou")) {
                    onMusicNext(true);
                }else if(Type.equals("AI_SAI")||(Type.equals("AI_SAILight"))) {
                    onMusicNextNew(true);
                }
                break;
            case R.id.mengdou_bu_yansexuanze:
                // Shows or hides the colour panel. Hiding it also stops rgbColor from updating,
                // because the colour listener checks re_view's visibility.
                if(show_view){
                    show_view = false;
                    re_view.setVisibility(View.GONE);
                }
                else{
                    show_view = true;
                    re_view.setVisibility(View.VISIBLE);
                }
                break;
            // A Switch toggles before its click listener runs, so isChecked here is already the
            // new state. Checked sends "ON" and unchecked sends "OFF", for the light type only.
            case R.id.mengdou_seekbar_sw_kaiguan:
                if(Type.equals("AI_SAILight")) {
                    if (sw_kaiguan.isChecked()) {
                        onDevicelight("light.power", "SET", "ON");
                    } else {
                        onDevicelight("light.power", "SET", "OFF");
                    }
                }
                break;
        }
    }

    /**
     * AI音乐精简机静音！
     */
    public void onAIpostMute(boolean isMute) {
        // The isMute parameter shadows the field, which is why the handler below names the field
        // through AIMengdouActivity.this.
        MyHttpUtils.postMute(UserId, DeviceId, isMute,new MyHttpUtils.CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys are required: a response missing "data" or "code" throws
                    // JSONException, is only printed, and leaves the controls unchanged.
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    // A non-200 code changes nothing and shows no message.
                    if(code==200){
                        // The flip follows the stored flag, not the requested value, so the two
                        // stay consistent only while the flag matches the device.
                        if(AIMengdouActivity.this.isMute){
                            AIMengdouActivity.this.isMute = false;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                            // Unmute: restoring volume and then setting the slider makes
                            // onProgressChanged write the same value back and refresh tv_baifenbi.
                            volume = Oldvolume;
                            subtitle_seek.setProgress(volume);
                        }else{
                            AIMengdouActivity.this.isMute = true;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                            // Order matters: volume is saved before setProgress(0), because
                            // setProgress calls onProgressChanged, which sets volume to 0. With
                            // volume 40, Oldvolume becomes 40, then volume and the label become 0.
                            Oldvolume = volume;
                            subtitle_seek.setProgress(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 精简-回音壁-机器人静音！
     */
    public void onAIpostMuteNew(boolean isMute) {
        // Same handling as onAIpostMute, including the save and restore through Oldvolume; only
        // the request method differs.
        MyHttpUtils.postMuteNew(UserId, DeviceId, isMute,new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    // Same order rule as above: Oldvolume is saved before setProgress(0) zeroes
                    // volume.
                    if(code==200){
                        if(AIMengdouActivity.this.isMute){
                            AIMengdouActivity.this.isMute = false;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                            volume = Oldvolume;
                            subtitle_seek.setProgress(volume);
                        }else{
                            AIMengdouActivity.this.isMute = true;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                            Oldvolume = volume;
                            subtitle_seek.setProgress(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解绑
     */
    public void onAIpostUnBind() {
        // Unlike the other handlers, the response is mapped with Gson into OkhttpModal and only
        // its code is read.
        MyHttpUtils.postUnBind(UserId, DeviceId, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<OkhttpModal>(){}.getType();
                Gson gson = new Gson();
                // The whole response body is mapped here, not its "data" field.
                OkhttpModal model = gson.fromJson(response, type);
                int code = model.getCode();
                if (code == 200) {
                    // From now on every command method on this screen stops at its empty-DeviceId
                    // guard until the activity is opened again with a device.
                    DeviceId = "";
                    Toast.makeText(AIMengdouActivity.this, "解绑成功！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 查询绑定成功的列表！
     */
    public void getBindList() {
        // Reports how many bound devices the server lists and closes loadingdialog on both success
        // and error.
        MyHttpUtils.getDeviceBindList(UserId, new MyHttpUtils.CallBack(){
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-array "data" throws and is only printed, so the dialog
                    // stays open and no toast appears.
                    JSONArray dataJson = jsonObject.getJSONArray("data");
                    String count = "" + dataJson.length();
                    //解析data字段
                    JSONObject resultJson = new JSONObject(dataJson.get(0).toString());
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(AIMengdouActivity.this, "绑定成功" + count, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据ID和设备ID获取设备资料
     */
    public void getDevicedetail() {
        // Initial volume load for "AI_Mengdou". "data" is read as a string and parsed a second
        // time with Gson into AiMengdouModal, whose runtime info supplies the volume.
        MyHttpUtils.getDevicedetail(UserId, DeviceId, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The TypeToken is built inside the code-200 branch, so a failing code
                        // skips all parsing.
                        Type modalType = new TypeToken<AiMengdouModal>() {
                        }.getType();
                        Gson gson = new Gson();
                        AiMengdouModal information = gson.fromJson(data, modalType);
                        RuntimeinfoModal model = information.getRuntimeInfo();
                        volume = model.getVolume();
                        // Mute state at load is inferred from volume alone: 0 means muted and
                        // anything else unmuted. Oldvolume is not touched, so it is still 0 at
                        // this point.
                        if(volume == 0){
                            AIMengdouActivity.this.isMute = true;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                        }else{
                            AIMengdouActivity.this.isMute = false;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                        }
                        tv_baifenbi.setText(String.valueOf(volume));
                        // setProgress runs onProgressChanged, which writes the same value to
                        // volume and tv_baifenbi. For a reported volume of 35, the icon is the
                        // unmuted one and both the slider and the label show 35.
                        subtitle_seek.setProgress(volume);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 根据ID和设备ID获取设备资料
     */
    public void getDevicedetailNew() {
        // Identical to getDevicedetail apart from the request method; the response is parsed into
        // the same AiMengdouModal shape, so both endpoints must return it.
        MyHttpUtils.getDevicedetailNew(UserId, DeviceId, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Type modalType = new TypeToken<AiMengdouModal>() {
                        }.getType();
                        Gson gson = new Gson();
                        AiMengdouModal information = gson.fromJson(data, modalType);
                        RuntimeinfoModal model = information.getRuntimeInfo();
                        volume = model.getVolume();
                        if(volume == 0){
                            AIMengdouActivity.this.isMute = true;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                        }else{
                            AIMengdouActivity.this.isMute = false;
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                        }
                        tv_baifenbi.setText(String.valueOf(volume));
                        subtitle_seek.setProgress(volume);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据音乐名称查询音乐（精简机-自定义）
     */
    public void onpostSearch() {
        // Every argument except UserId is fixed here; the parsed result only replaces
        // musicListBean and does not change the screen.
        MyHttpUtils.postSearch(UserId, "爱", 5, "music", new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                musicListBean = GSONUtils.parseJsonToObject(response, MusicListBean.class);
            }
        });
    }

    /**
     * 播放音乐2列表（精简机-自定义）
     */
    public void onMusicPlay() {
        // Builds a play request from the current user and device with an empty parameters object.
        // It reads musicListBean.getData(), so onpostSearch must have succeeded first.
        MusicBean musicBean = new MusicBean();
        MusicBean.ParametersBean parametersBean = new MusicBean.ParametersBean();
        musicBean.setUserId(UserId);
        musicBean.setDeviceId(DeviceId);
        musicBean.setParameters(parametersBean);
        ArrayList<MusicBean.UrlListBean> urlListBeans = new ArrayList<>();
        for (int i = 0; i < musicListBean.getData().size(); i++) {
        }
        musicBean.setUrlList(urlListBeans);
        // The response body is ignored; only a transport error reaches the user, as a toast.
        MyHttpUtils.postPlay(musicBean, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * 播放/暂停（精简机）
     */
    public void onMusicStop(boolean isStatus) {
        // Checked before any request, so an unbound screen never sends play or pause.
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        // isStatus is the requested state. The handler ignores it and flips isStop instead,
        // swapping tv_bofang between two drawables on code 200.
        MyHttpUtils.postStop(UserId, DeviceId, isStatus, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        // Same flip rule as the mute handlers: the current flag decides the new
                        // state, and the response content beyond "code" is not used.
                        if(AIMengdouActivity.this.isStop){
                            AIMengdouActivity.this.isStop = false;
                            tv_bofang.setBackgroundResource(R.drawable.ai_zanting);
                        }else{
                            AIMengdouActivity.this.isStop = true;
                            tv_bofang.setBackgroundResource(R.drawable.ai_bofang);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 播放/暂停 精简-回音壁-机器人！
     */
    public void onMusicStopNew(boolean isStatus) {
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        MyHttpUtils.postStopNew(UserId, DeviceId, isStatus, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        if(AIMengdouActivity.this.isStop){
                            AIMengdouActivity.this.isStop = false;
                            tv_bofang.setBackgroundResource(R.drawable.ai_zanting);
                        }else{
                            AIMengdouActivity.this.isStop = true;
                            tv_bofang.setBackgroundResource(R.drawable.ai_bofang);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 音量调节（精简机）
     */
    public void setVolume(int vol) {
        // Sent on slider release for "AI_Mengdou". On success only the volume icon changes; isMute
        // keeps its value.
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        MyHttpUtils.postVolume(UserId, DeviceId, vol, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        // vol is the value captured when the request was made, not the field, so a
                        // later drag does not affect this check. Dragging to 0 shows the muted
                        // icon while isMute stays false, so the next tap on tv_yinliang still
                        // sends a mute request.
                        if(vol == 0){
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                        }else{
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 精简-回音壁-机器人调节 音量调节！
     */
    public void setVolumeNew(int vol) {
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        // Same as setVolume through the New request; the icon rule is the same and isMute is not
        // changed.
        MyHttpUtils.postVolumeNew(UserId, DeviceId, vol, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        if(vol == 0){
                            tv_yinliang.setBackgroundResource(R.drawable.ai_jingyin);
                        }else{
                            tv_yinliang.setBackgroundResource(R.drawable.ai_yinliang);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换歌曲（精简机）
     */
    public void onMusicNext(boolean isNext) {
        // isNext true skips forward and false goes back, as set in onClick. No state is kept and
        // the response is ignored.
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        // The UI never changes after a skip; only a transport error is shown.
        MyHttpUtils.postNext(UserId, DeviceId, isNext, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * 精简-回音壁-机器人音量-切换歌曲！
     */
    public void onMusicNextNew(boolean isNext) {
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        // Same as onMusicNext through the New request; the response is ignored as well.
        MyHttpUtils.postNextNew(UserId, DeviceId, isNext, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }
    /**
     *  退出登录
     */
    public void ongetLogout(){
        // The success toast appears for any response that reaches onResponse, whatever its
        // content; nothing is cleared locally.
        MyHttpUtils.getLogout(UserId, new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(AIMengdouActivity.this, "退出登录成功！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     *  灯光控制
     */
    public void onDevicelight(String actionname,String action,String values){
        // Shared sender for every light command: actionname picks the property (power, brightness,
        // colour temperature, RGB or a preset list), action is "SET" in every call shown, and
        // values is text such as "ON", "50", "3000" or "250,0,0".
        if(DeviceId.equals("")){
            Toast.makeText(this,"要先绑定。",Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty-DeviceId guard above is the only precondition here; callers do their own Type
        // checks where they have any.
        MyHttpUtils.postDevicelightNew(UserId, DeviceId, actionname, action, values,new MyHttpUtils.CallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AIMengdouActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                // The response is parsed but changes nothing on screen, so a rejected light
                // command goes unreported unless the request itself fails and reaches onError.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
