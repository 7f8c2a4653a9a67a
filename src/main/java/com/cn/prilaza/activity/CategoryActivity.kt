/*
 * Shows a two-level device catalog read from the bundled category.json asset: a list of categories
 * beside a grid of the selected category's entries. The asset text is read, stripped of spaces,
 * CRLF pairs and BOM characters, and parsed with GSONUtils. The list adapter gets every category,
 * and the grid starts with the first category's children. Tapping a category scrolls it toward
 * mid-screen and refills the grid. Tapping a grid entry writes some shared Constant flags, then
 * opens an add-device screen chosen by the entry's devType.
 */
package com.cn.prilaza.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ScrollView
import com.cn.prilaza.R
import com.cn.prilaza.adapter.CategoryGridAdapter
import com.cn.prilaza.adapter.CategoryListAdapter
import com.cn.prilaza.bean.CategoryInfo
import com.cn.prilaza.common.Constant
import com.cn.prilaza.util.GSONUtils
import com.cn.prilaza.weight.CustomListView
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class CategoryActivity : AppCompatActivity(), View.OnClickListener {
    private var categoryGridAdapter: CategoryGridAdapter? = null
    private var categoryListAdapter: CategoryListAdapter? = null
    /**
     * Holds the parsed category tree; each entry's categoryList fills the grid.
     */
    private var allCategoryList: List<CategoryInfo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        initData()
    }

    private fun initData() {
        // Both adapters start empty and are attached before data arrives, so later addAll calls
        // only swap contents.
        categoryListAdapter = CategoryListAdapter(this, ArrayList())
        categoryGridAdapter = CategoryGridAdapter(this, ArrayList())
        val lvCategory: CustomListView = findViewById(R.id.lvCategory)
        lvCategory.adapter = categoryListAdapter
        val gvCategory: GridView = findViewById(R.id.gvCategory)
        gvCategory.adapter = categoryGridAdapter
        var categoryJsonStr = getAssetsJson(this, "category.json")
        // This removes every space in the text, including any inside JSON string values such as
        // names.
        categoryJsonStr = categoryJsonStr?.replace(" ", "")
        categoryJsonStr = categoryJsonStr?.replace("\r\n", "")
        // Strips the Unicode byte order mark, which a leading BOM would otherwise leave in front
        // of the JSON.
        categoryJsonStr = categoryJsonStr?.replace("\uFEFF", "")
        allCategoryList = GSONUtils.parseJsonToArray(categoryJsonStr, CategoryInfo::class.java)
        categoryListAdapter?.addAll(allCategoryList, true)
        // Throws if the parsed list is empty, because get(0) is called on it; it does nothing if
        // the list is null.
        categoryGridAdapter?.addAll(allCategoryList?.get(0)?.categoryList, true)
        lvCategory.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val bottom = view?.bottom ?: 0
                val halfHeight = (view?.measuredHeight ?: 0) / 2
                val dm = DisplayMetrics()
                getWindowManager().defaultDisplay.getMetrics(dm)
                var height = dm.heightPixels
                // Aims to centre the tapped row on screen: with bottom 1500, measuredHeight 120
                // (half 60) and a 1920 px screen, the target is 1500 + 60 - 960 = 600.
                val scrollHeight = bottom + halfHeight - height / 2
                val svCategory: ScrollView = findViewById(R.id.svCategory)
                svCategory.smoothScrollTo(0, scrollHeight)
                categoryListAdapter?.setSelectPosition(position)
                val categoryInfo: CategoryInfo? = categoryListAdapter?.getItem(position)
                // Passing true clears the grid before adding, so it only ever shows the tapped
                // category's children.
                categoryGridAdapter?.addAll(categoryInfo?.categoryList, true)
            }
        })
        gvCategory.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val categoryInfo: CategoryInfo? = categoryGridAdapter?.getItem(position)
                val devType = categoryInfo?.devType
                // Entries without a devType do nothing, and any devType not listed below matches
                // no branch, so the tap is ignored.
                if (categoryInfo != null && devType != null) {
                    when (devType) {
                        "custom", "MingVenetian", "SmartClowire", "Panel_Two_Control" -> {
                            goToActivity(categoryInfo, AddDevicecurtainActivity::class.java)
                        }
                        "Wireless_Box" -> {
                            goToActivity(categoryInfo, AddDeviceWifihongwaiActivity::class.java)
                        }
                        "AI_SAILight" -> {
                            // Add_AI_Type is shared static state, so it is set before
                            // startActivity for the next screen to find.
                            Constant.Add_AI_Type = "AI_SAILight"
                            goToActivity(categoryInfo, RegistrationAiActivity::class.java)
                        }
                        "AI_SAI" -> {
                            Constant.Add_AI_Type = "AI_SAI"
                            goToActivity(categoryInfo, RegistrationAiActivity::class.java)
                        }
                        "AI_Mengdou1" -> {
                            // Note the stored value drops the trailing "1" from the devType.
                            Constant.Add_AI_Type = "AI_Mengdou"
                            goToActivity(categoryInfo, RegistrationAiActivity::class.java)
                        }
                        "CapillaryTouch", "SmartLock", "HopeMusic", "AirCenter", "SmartMusic" -> {
                            goToActivity(categoryInfo, AddDeviceIpPortActivity::class.java)
                        }
                        "Zigbee_Gate" -> {
                            Constant.WirelessBoxtype = "Zigbee_Gate"
                            goToActivity(categoryInfo, AddGatewayActivity::class.java)
                        }
                        "Ruiying_Gate" -> {
                            Constant.WirelessBoxtype = "Ruiying_Gate"
                            goToActivity(categoryInfo, AddGatewayActivity::class.java)
                        }
                        "KDSLock" -> {
                            // KDSLock reuses the "Ruiying_Gate" box type but opens the box list
                            // instead of the gateway screen.
                            Constant.WirelessBoxtype = "Ruiying_Gate"
                            goToActivity(categoryInfo, WirelessBoxListActivity::class.java)
                        }
                        "Zigbee_Gate1" -> {
                            // "Zigbee_Gate1" stores "Zigbee_Gate" and goes to the list, unlike
                            // "Zigbee_Gate", which opens AddGatewayActivity.
                            Constant.WirelessBoxtype = "Zigbee_Gate"
                            goToActivity(categoryInfo, WirelessBoxListActivity::class.java)
                        }
                        "NewBus_Dim", "NewBus_Power", "Panel_485_Dim", "Panel_Bus_Dim", "Panel_Bus", "Panel_Can", "Panel_Pwm_Dim", "Panel_Can_Control" -> {
                            goToActivity(categoryInfo, AddDeviceIpPortActivity::class.java)
                        }
                        "Can_Gate", "Sensor_SyreTro_Light", "Panel_Motion_Control", "AI_Mengdou2" -> {
                            goToActivity(categoryInfo, AddDeviceIpPortActivity::class.java)
                        }
                        "YRETurgoscope" -> {
                            goToActivity(categoryInfo, AddDeviceBloodpressureActivity::class.java)
                        }
                        "DoorBell" -> {
                            goToActivity(categoryInfo, AddDoorBellActivity::class.java)
                        }
                        "YsCamera" -> {
                            goToActivity(categoryInfo, AddDevicecurtainActivity::class.java)
                        }
                        "CanRolling" -> {
                            goToActivity(categoryInfo, AddDevicecurtainActivity::class.java)
                        }
                        "AirWifi" -> {
                            Constant.WirelessBoxtype = "AirWifi"
                            // Only this branch sets NewAddair; no branch here resets it.
                            Constant.NewAddair=true
                            goToActivity(categoryInfo, WirelessBoxListActivity::class.java)
                        }
                    }
                }
            }
        })
    }

    /**
     * Each target screen receives the entry's devType as "type" and its categoryName as "name".
     */
    private fun goToActivity(categoryInfo: CategoryInfo, clazz: Class<out Activity>) {
        val intent = Intent(this, clazz)
        intent.putExtra("type", categoryInfo.devType)
        intent.putExtra("name", categoryInfo.categoryName)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ivBack) {
            finish()
        }
    }

    /**
     * Returns the asset bytes decoded with the platform default charset. The result is never null:
     * on an IOException, such as a missing file, it is whatever was read, possibly an empty
     * string.
     */
    private fun getAssetsJson(context: Context, fileName: String): String? {
        val baos = ByteArrayOutputStream()
        try {
            val `is` = context.assets.open(fileName)
            // use closes the buffered stream, and with it the asset stream, on success or error.
            BufferedInputStream(`is`).use { bis ->
                val buffer = ByteArray(1024)
                var len = 0
                while (bis.read(buffer).also { len = it } != -1) {
                    baos.write(buffer, 0, len)
                }
            }
            // Closing a ByteArrayOutputStream has no effect, so the repeat close in finally and
            // the later toString both still work.
            baos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return baos.toString()
    }
}
