/*
 * Lets the user pick one of three reading styles for the read room and passes the choice to the
 * running ReadRoomActivity. When the host activity is created, the fragment wires up the three
 * style rows and applies day or night colours and selector images. It then loads the saved style
 * for the current user and marks the matching row. Picking a different style updates the marks,
 * calls setReadMode on that activity and finishes the host activity; picking the current style
 * does nothing. The readStyle field holds the state that the UI refresh reads and that every click
 * is compared against.
 */
package com.obvetro.client.activity.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obvetro.client.R
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.util.StatManager

class ReadRoomReadModeFragment : BaseFragment() {
    // 1: text only, 2: text with images, 3: cards
    private var readStyle = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // resolved against the container; the fragment framework adds the returned view to the
        // container afterwards.
        return inflater.inflate(R.layout.layout_class_manage_read_mode, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs first so the selector images are already set before initData marks which
        // one is selected.
        initView()
        initData()
    }


    private fun initData() {
        sh.apply {
            // The stored value is read per user. An empty result falls back to style 2; otherwise
            // the text is parsed as the style number, so "3" gives card style.
            ReadItem("readroomClassStyle_$userID").apply {
                readStyle = if (TextUtils.isEmpty(this)) {
                    2
                } else {
                    Integer.parseInt(this)
                }
            }
        }
        // Marks the row for the loaded style. A stored number outside 1 to 3 matches no branch
        // there and leaves every row as inflated.
        updateStyleButtonUI()
    }

    private fun initView() {
        // Each row passes its own style number and records a click with its own fixed tag. The
        // click is recorded even when the style is unchanged and setReadStyle returns early.
        requireView().findViewById<LinearLayout>(R.id.llStyleWordImg).setOnClickListener { setReadStyle(2); StatManager.statClick("a2-p18-b1") }
        requireView().findViewById<LinearLayout>(R.id.llStyleWord).setOnClickListener { setReadStyle(1); StatManager.statClick("a2-p18-b2") }
        requireView().findViewById<LinearLayout>(R.id.llStyleCard).setOnClickListener { setReadStyle(3); StatManager.statClick("a2-p18-b3") }
        // Applied here so the first render already uses the current day or night resources.
        setResourceByIsNightMode()
    }

    override fun setResourceByIsNightMode() {
        super.setResourceByIsNightMode()
        // Any exception, such as requireView failing when no view exists yet, is printed, and
        // resources not yet set stay as they were.
        try {
            // A mode of "0" selects the day resources; any other value selects the night variants.
            if (activityBase.IsNightMode == "0") {
                requireView().findViewById<TextView>(R.id.tvChangeStyle).setTextColor(activityBase.resources.getColor(R.color.text_tit))
                requireView().findViewById<TextView>(R.id.tvChangeStyleDesc).setTextColor(activityBase.resources.getColor(R.color.text_tip))
                requireView().findViewById<ImageView>(R.id.ivStyleWordImg).setImageResource(R.drawable.selector_readroom_style_word_img)
                requireView().findViewById<ImageView>(R.id.ivStyleWord).setImageResource(R.drawable.selector_readroom_style_word)
                requireView().findViewById<ImageView>(R.id.ivStyleCard).setImageResource(R.drawable.selector_readroom_style_card)
            } else {
                requireView().findViewById<TextView>(R.id.tvChangeStyle).setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                requireView().findViewById<TextView>(R.id.tvChangeStyleDesc).setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                requireView().findViewById<ImageView>(R.id.ivStyleWordImg).setImageResource(R.drawable.selector_readroom_style_word_img_1)
                requireView().findViewById<ImageView>(R.id.ivStyleWord).setImageResource(R.drawable.selector_readroom_style_word_1)
                requireView().findViewById<ImageView>(R.id.ivStyleCard).setImageResource(R.drawable.selector_readroom_style_card_1)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setReadStyle(readMode: Int) {
        try {
            // Clicking the style already in use returns before the activity is told anything or
            // closed.
            if (readStyle == readMode) {
                return
            }
            // The new choice is not written back to the per-user stored value here.
            readStyle = readMode
            updateStyleButtonUI()
            // The field and marks change first, then the reading activity gets the new mode, then
            // the host closes. If getCurrInstance or setReadMode throws, the exception is printed
            // and the host stays open showing the new marks.
            ReadRoomActivity.getCurrInstance().setReadMode(readMode)
            activityBase.finish()
        } catch (ex :Exception){
            ex.printStackTrace()
        }
    }

    private fun updateStyleButtonUI(){
        try {
            // Unselected labels take one fixed colour when IsNightMode is "0" and another
            // otherwise; the selected label takes the same fixed colour in both modes.
            val tvNoSelectColor = if (activityBase.IsNightMode.equals("0")) {
                0xFF494F5A.toInt()
            } else {
                0xFF6F747B.toInt()
            }
            // Each branch selects the image and label of one row and clears the other two, so
            // exactly one row shows as selected. For example, readStyle 3 selects ivStyleCard and
            // tvStyleCard and clears both word rows. Values other than 1, 2 or 3 change nothing.
            when(readStyle) {
                1 -> {
                    requireView().findViewById<ImageView>(R.id.ivStyleWord).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tvStyleWord).setSelected(true)
                    requireView().findViewById<ImageView>(R.id.ivStyleWordImg).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setSelected(false)
                    requireView().findViewById<ImageView>(R.id.ivStyleCard).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setSelected(false)

                    requireView().findViewById<TextView>(R.id.tvStyleWord).setTextColor(0xFF0DAD51.toInt())
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setTextColor(tvNoSelectColor)
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setTextColor(tvNoSelectColor)
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.ivStyleWord).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleWord).setSelected(false)
                    requireView().findViewById<ImageView>(R.id.ivStyleWordImg).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setSelected(true)
                    requireView().findViewById<ImageView>(R.id.ivStyleCard).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setSelected(false)

                    requireView().findViewById<TextView>(R.id.tvStyleWord).setTextColor(tvNoSelectColor)
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setTextColor(0xFF0DAD51.toInt())
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setTextColor(tvNoSelectColor)
                }
                3 -> {
                    requireView().findViewById<ImageView>(R.id.ivStyleWord).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleWord).setSelected(false)
                    requireView().findViewById<ImageView>(R.id.ivStyleWordImg).setSelected(false)
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setSelected(false)
                    requireView().findViewById<ImageView>(R.id.ivStyleCard).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setSelected(true)

                    requireView().findViewById<TextView>(R.id.tvStyleWord).setTextColor(tvNoSelectColor)
                    requireView().findViewById<TextView>(R.id.tvStyleWordImg).setTextColor(tvNoSelectColor)
                    requireView().findViewById<TextView>(R.id.tvStyleCard).setTextColor(0xFF0DAD51.toInt())
                }
            }
        } catch (ex: Exception){
            // If a lookup fails partway, the views already updated keep their new state and the
            // rest keep their old state.
            ex.printStackTrace()
        }
    }
}
