/*
 * Shows a full-screen dialog with a three-level province, city and district picker and reports the
 * chosen names joined by commas. onCreate makes an empty frame the dialog content and builds the
 * picker inside it. A thread-pool task then reads ChinaLocation.json from assets, parses it into
 * an AreaModel tree, and flattens that tree into three index-aligned lists. Back on the UI thread,
 * the task hands the lists to the picker, preselects selectedAddress and shows the picker. The
 * finish button makes the picker return its data, which runs the selection lambda. That lambda
 * calls onAddressSelectListener, and "暂不选择" placeholders cut the joined text short.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.AreaModel
import com.obvetro.client.util.FileUtil
import org.json.JSONArray
import org.json.JSONException

class AddressSelector(val activityBase: ActivityBase) : Dialog(activityBase, R.style.comment_dialog) {
    /**
     * Read only after the data has loaded, so it must be set before the dialog is first shown.
     * Names are matched exactly against the file's names.
     */
    var selectedAddress: String? = null // 省市区，用英文逗号分开
    /**
     * Serves both as the dialog's content and as the picker's decor view, so the picker draws
     * inside this dialog.
     */
    private val contentView = FrameLayout(activityBase)
    private var optionsPickerView: OptionsPickerView<String>? = null
    var onAddressSelectListener: OnAddressSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * The three lists are captured by the selection lambda and filled later on a worker thread.
     * This try only catches errors raised while building the picker, not errors inside the pool
     * task.
     */
    private fun initData() {
        try {
            // 选项1
            val options1Items = ArrayList<String?>() // 省

            // 选项2
            val options2Items = ArrayList<ArrayList<String?>?>() // 市

            // 选项3
            val options3Items = ArrayList<ArrayList<ArrayList<String?>?>?>() // 区

            // 三级联动效果
            optionsPickerView = OptionsPickerBuilder(activityBase) { options1, options2, options3, v ->
                val tx = StringBuilder()
                // Example: province P, city C, district D give "P,C,D". If the district is the
                // placeholder, the result is "P,C". If the city is the placeholder, the result is
                // just "P".
                tx.append(options1Items[options1])
                if (!TextUtils.isEmpty(options2Items[options1]!![options2]) && !TextUtils.equals("暂不选择", options2Items[options1]!![options2])) {
                    tx.append(",")
                    tx.append(options2Items[options1]!![options2])
                    if (!TextUtils.isEmpty(options3Items[options1]!![options2]!![options3]) && !TextUtils.equals("暂不选择", options3Items[options1]!![options2]!![options3])) {
                        tx.append(",")
                        tx.append(options3Items[options1]!![options2]!![options3])
                    }
                }

                onAddressSelectListener?.onAddressSelect(tx.toString())
            }
                    .setLayoutRes(R.layout.dialog_address_selector) { v: View ->
                        val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
                        val tvFinish = v.findViewById<TextView>(R.id.tv_finish)

                        // Cancelling closes the dialog without calling the listener.
                        ivCancel.setOnClickListener { dismiss() }
                        tvFinish.setOnClickListener {
                            // returnData runs the selection lambda with the current wheel
                            // positions, so the listener fires before the dialog is dismissed.
                            optionsPickerView?.returnData()
                            dismiss()
                        }
                    }
                    .setOutSideColor(0)
                    .setDecorView(contentView)
                    .build()
            MyApplication.executeInThreadPool {
                val area = FileUtil.readTextFromAssets("ChinaLocation.json")
                val model1List = str2AreaModelList(area, 0)
                // Cities and their district lists are added in the same order, so
                // options2Items[i][j] is city j of province i and options3Items[i][j] holds that
                // city's districts.
                model1List.forEach {
                    val options2Items00 = ArrayList<String?>() // 市
                    val options3Items00 = ArrayList<ArrayList<String?>?>() // 区

                    it.children.forEach {
                        val options3Items000: ArrayList<String?> = ArrayList()
                        it.children.forEach {
                            options3Items000.add(it.name)
                        }
                        // A city with no districts gets ["暂不选择"], so the third wheel never holds
                        // an empty list.
                        if (options3Items000.isEmpty()) {
                            options3Items000.add("暂不选择")
                        }
                        options2Items00.add(it.name)
                        options3Items00.add(options3Items000)
                    }
                    if (options2Items00.isEmpty()) {
                        options2Items00.add("暂不选择")
                    }
                    // A province with no cities gets the placeholder city and one matching
                    // placeholder district list, so index 0 exists on every level.
                    if (options3Items00.isEmpty()) {
                        options3Items00.add(arrayListOf("暂不选择"))
                    }
                    options1Items.add(it.name)
                    options2Items.add(options2Items00)
                    options3Items.add(options3Items00)
                }

                activityBase.runOnUiThread {
                    optionsPickerView?.setPicker(options1Items, options2Items, options3Items)
                    // Closing the picker also closes the dialog that holds it.
                    optionsPickerView?.setOnDismissListener { dismiss() }
                    selectedAddress?.let {
                        if (it.isNotEmpty()) {
                            //设置已经选择的地址
                            val s = it.split(",")
                            if (s.isNotEmpty()) {
                                var option1 = 0
                                var option2 = 0
                                var option3 = 0
                                // indexOfFirst gives -1 when no name matches, and coerceAtLeast(0)
                                // turns that into the first entry. So "P,X" with an unknown city X
                                // selects P's first city.
                                option1 = options1Items.indexOfFirst { it == s[0] }.coerceAtLeast(0)
                                if (s.size > 1) {
                                    option2 = options2Items[option1]!!.indexOfFirst { it == s[1] }.coerceAtLeast(0)
                                    if (s.size > 2) {
                                        option3 = options3Items[option1]!![option2]!!.indexOfFirst { it == s[2] }.coerceAtLeast(0)
                                    }
                                }
                                optionsPickerView?.setSelectOptions(option1, option2, option3)
                            }
                        }
                    }
                    optionsPickerView?.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnAddressSelectListener {
        fun onAddressSelect(address: String)
    }

    private fun initView() {
        setContentView(contentView)
        initWindowParams()
    }

    /**
     * Makes the window full screen, centred and animated, so the picker's own layout decides where
     * the visible part appears.
     */
    private fun initWindowParams() {
        val window = window!!
        window.setWindowAnimations(R.style.dialogWindowAnim) //添加动画
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER) //设置位置
        window.attributes = lp
    }

    /**
     * Parses a JSON array of areas recursively. Level 0 reads the name from "省份" and the children
     * from "市区". Level 1 reads the name from "市区" and the children from "区县". Deeper levels read
     * "名称" and have no children. The child array is read as a string and parsed again one level
     * down.
     */
    private fun str2AreaModelList(area: String, level: Int): ArrayList<AreaModel> {
        var model: AreaModel? = null
        val list: MutableList<AreaModel> = mutableListOf()
        try {
            var name = "名称"
            when (level) {
                0 -> {
                    name = "省份"
                }
                1 -> {
                    name = "市区"
                }
            }
            val provinceArr = JSONArray(area)
            val size = provinceArr.length()
            for (i in 0 until size) {
                val obj = provinceArr.getJSONObject(i)
                model = AreaModel()
                model.id = obj.getString("编号")
                model.name = obj.getString(name)
                when (level) {
                    0 -> {
                        if (obj.has("市区"))
                            model.childrenStr = obj.getString("市区")
                    }
                    1 -> {
                        if (obj.has("区县"))
                            model.childrenStr = obj.getString("区县")
                    }
                }
                if (!TextUtils.isEmpty(model.childrenStr)) {
                    val str = model.childrenStr
                    model.children = str2AreaModelList(str, level + 1)
                }
                list.add(model)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This cast relies on mutableListOf returning a java.util.ArrayList on the JVM.
        return list as ArrayList<AreaModel>
    }
}
