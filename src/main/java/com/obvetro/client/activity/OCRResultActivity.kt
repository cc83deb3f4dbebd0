package com.obvetro.client.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.EditText
import android.widget.LinearLayout

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.OCRResultModel

/**
 * 识别结果：每页一段可编辑文字，可一键复制；关闭时把改过的文字经 "receiver" 按 id 交回
 */
class OCRResultActivity : ActivityBase() {

    @Suppress("UNCHECKED_CAST")
    private val list by lazy { intent.getSerializableExtra("list") as ArrayList<OCRResultModel> }
    private val receiver by lazy { intent.getParcelableExtra<ResultReceiver>("receiver") }
    private val editTexts = ArrayList<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_result)
        initBaseUI()
        val llContent = findViewById<LinearLayout>(R.id.ll_content)
        for (model in list) {
            val etResult = layoutInflater.inflate(R.layout.item_ocr_result, llContent, false) as EditText
            etResult.setText(model.ocrResult)
            llContent.addView(etResult)
            editTexts.add(etResult)
        }
        findViewById<android.view.View>(R.id.tv_copy).setOnClickListener {
            val text = editTexts.joinToString("\n") { it.text.toString() }
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("ocr", text))
            ShowTiShi("已复制")
        }
        setResourceByIsNightMode(IsNightMode)
    }

    override fun finish() {
        editTexts.forEachIndexed { index, editText -> list[index].ocrResult = editText.text.toString() }
        receiver?.send(RESULT_OK, Bundle().apply { putSerializable("list", list) })
        super.finish()
    }
}
