/*
 * An EditText that handles the paste menu action itself instead of leaving it to the framework:
 * the first clipboard item, coerced to text, is put in at the cursor.
 */
package com.obvetro.client.widget

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class ETEditText : EditText {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Returning true for paste skips the framework paste, while every other menu action gets the
     * default handling.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        return if (id == android.R.id.paste) {
            onTextPasted()
            true
        } else {
            super.onTextContextMenuItem(id)
        }
    }

    private fun onTextPasted() {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        if (clipboardManager != null) {
            val clipData = clipboardManager.primaryClip
            if (clipData != null && clipData.itemCount > 0) {
                val editable = text
                // Only the selection start is used, so a selected range is kept and the pasted
                // text goes in before it.
                val curPosi = selectionStart
                // A negative start (no cursor) or a start at the end appends; e.g. with "abc" and
                // the cursor at 3, the text is added after "c".
                if (curPosi < 0 || curPosi >= editable.length) {
                    editable.append(clipData.getItemAt(0).coerceToText(context).toString())
                } else {
                    //在光标处添加剪贴板内容
                    editable.insert(
                        curPosi,
                        clipData.getItemAt(0).coerceToText(context).toString()
                    )
                }
            }
        }
    }


}
