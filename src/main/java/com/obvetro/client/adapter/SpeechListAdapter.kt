/*
 * Shows one scrollable list of speech options whose kind (content, speed, style or timer) comes
 * from the first item given to setData, always followed by a single footer row. getItemViewType
 * maps each model's runtime class to a view type, onCreateViewHolder inflates the matching layout,
 * and each holder reads the shared speechList by position when bound. The footer reads
 * loadingData, contentType and the SpeechFloatManager singleton to choose among "no more",
 * "loading" and a load-more button. Callers set the listeners and loadingData, call setData, and
 * then must notify the adapter themselves, since setData does not.
 */
package com.obvetro.client.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.BookSpeechModel
import com.obvetro.client.model.SpeechConstants
import com.obvetro.client.model.SpeechContentModel
import com.obvetro.client.model.SpeechModel
import com.obvetro.client.model.SpeedModel
import com.obvetro.client.model.StyleModel
import com.obvetro.client.model.TimerModel
import com.obvetro.client.util.SpeechFloatManager
import com.obvetro.client.widget.api.OnItemClickListener

/**
 * activityBase supplies the LayoutInflater context and the resources used for the unselected title
 * color.
 */
class SpeechListAdapter(val activityBase: ActivityBase) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * TYPE_FOOT is never matched by name in onCreateViewHolder: any view type other than the
         * four content types gets the footer layout.
         */
        val TYPE_FOOT = -1
        val TYPE_SPEECH = 0
        val TYPE_SPEED = 1
        val TYPE_STYLE = 2
        val TYPE_TIMER = 3
    }

    /**
     * Holds only real items. The footer is not stored here and is added only through getItemCount.
     */
    private val speechList = ArrayList<SpeechModel>()
    //列表内容类型，由第一条数据决定
    var contentType = TYPE_SPEECH
        private set
    //是否正在加载数据
    var loadingData = false
    //加载更多点击事件
    var onLoadMoreClickListener: View.OnClickListener? = null
    //声音item点击事件
    var onSpeechItemClickListener: OnItemClickListener? = null
    /**
     * A single animation instance is shared by every loading icon the adapter shows, so all
     * spinning icons stay in the same phase.
     */
    val mRotateAnimation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    /**
     * One full turn per 1000 ms, repeated forever from 0 degrees, with constant speed.
     */
    init {
        mRotateAnimation.apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = RotateAnimation.INFINITE
            repeatMode = RotateAnimation.RESTART
        }
    }

    /**
     * contentType is taken from the first item after merging, not from the new list. Appending
     * style items with clearOldList false after speech items keeps TYPE_SPEECH. An empty result,
     * or a first item of another class, leaves contentType at its previous value.
     */
    fun setData(list: ArrayList<out SpeechModel>, clearOldList: Boolean = true) {
        if (clearOldList) {
            speechList.clear()
        }
        speechList.addAll(list)
        if (speechList.size > 0) {
            when (speechList[0]) {
                is SpeechContentModel -> {
                    contentType = TYPE_SPEECH
                }
                is StyleModel -> {
                    contentType = TYPE_STYLE
                }
                is SpeedModel -> {
                    contentType = TYPE_SPEED
                }
                is TimerModel -> {
                    contentType = TYPE_TIMER
                }
            }
        }
    }

    /**
     * Timer rows reuse the speed row layout and differ only in their holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        return if (viewType == TYPE_SPEED) {
            val view =
                LayoutInflater.from(activityBase)
                    .inflate(R.layout.item_speech_speed_list, parent, false)
            holder = SpeedViewHolder(view)
            holder
        } else if (viewType == TYPE_STYLE) {
            val view =
                LayoutInflater.from(activityBase)
                    .inflate(R.layout.item_speech_style_list, parent, false)
            holder = StyleViewHolder(view)
            holder
        } else if (viewType == TYPE_SPEECH) {
            val view = LayoutInflater.from(activityBase).inflate(R.layout.item_speech_list, parent, false)
            holder = ViewHolder(view)
            holder
        } else if(viewType == TYPE_TIMER) {
            val view =
                LayoutInflater.from(activityBase)
                    .inflate(R.layout.item_speech_speed_list, parent, false)
            holder = TimerViewHolder(view)
            holder
        } else {
            val view = LayoutInflater.from(activityBase).inflate(R.layout.item_foot, parent, false)
            holder = FooterViewHolder(view)
            holder
        }
    }

    /**
     * The extra row is the footer. It is present even with no data, so an empty list still shows
     * one row.
     */
    override fun getItemCount(): Int {
        return speechList.size + 1
    }

    /**
     * The footer check must come first, because speechList has no element at the last position.
     * With 3 models, itemCount is 4 and position 3 is the footer. Any model that matches none of
     * the three listed classes is treated as a speech row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return TYPE_FOOT
        }
        return when (speechList[position]) {
            is SpeedModel -> {
                TYPE_SPEED
            }
            is StyleModel -> {
                TYPE_STYLE
            }
            is TimerModel -> {
                TYPE_TIMER
            }
            else -> {
                TYPE_SPEECH
            }
        }
    }

    /**
     * All holders created here extend BaseViewHolder, so each one binds itself.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) {
            holder.onBindViewHolder(position)
        }
    }

    private abstract inner class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun onBindViewHolder(position: Int)
    }

    private inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var ivStatus = itemView.findViewById<ImageView>(R.id.ivStatus)
        /**
         * Captured once from the inflated layout so that a row recycled from the loading state,
         * which switches to MATRIX, can be restored.
         */
        private val defaultScaleType = ivStatus.scaleType

        override fun onBindViewHolder(position: Int) {
            try {
                val model = speechList[position]
                // The click reports adapterPosition at click time, not the position bound here, so
                // it stays correct if rows shift later.
                itemView.setOnClickListener {
                    onSpeechItemClickListener?.onItemClick(this.itemView, this.adapterPosition)
                }

                // Recycled rows may still carry the shared rotation or the MATRIX scale from an
                // earlier loading item, so both are reset before any state is drawn.
                ivStatus.clearAnimation()
                ivStatus.scaleType = defaultScaleType
                if (model is SpeechContentModel) {
                    tvTitle.text = model.title
                    if (model.selected) {
                        tvTitle.setTextColor(Color.parseColor("#11D16D"))
                        // The playing state starts the frame animation of the anim_speech
                        // drawable. The other states stop any running frame animation before
                        // replacing the image.
                        if (model.status == SpeechConstants.STATUS_SPEECHING) {
                            ivStatus.setImageResource(R.drawable.anim_speech)
                            (ivStatus.drawable as? AnimationDrawable)?.start()
                        } else if (model.status == SpeechConstants.STATUS_LOADING) {
                            // MATRIX scale is applied only while the loading icon rotates. Every
                            // other state goes back to defaultScaleType on the next bind.
                            ivStatus.scaleType = ImageView.ScaleType.MATRIX
                            ivStatus.setImageResource(R.drawable.ic_speech_status_loading)
                            ivStatus.startAnimation(mRotateAnimation)
                        } else {
                            (ivStatus.drawable as? AnimationDrawable)?.stop()
                            ivStatus.setImageResource(R.drawable.ic_speech_status_stop)
                        }
                    } else {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        (ivStatus.drawable as? AnimationDrawable)?.stop()
                        ivStatus.setImageResource(R.drawable.ic_speech_status_wait)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Selection is shown by the accent title color and by ivStatus being visible. INVISIBLE keeps
     * the row layout the same width either way.
     */
    private inner class SpeedViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var ivStatus = itemView.findViewById<ImageView>(R.id.ivStatus)

        override fun onBindViewHolder(position: Int) {
            try {
                val model = speechList[position]
                if (model is SpeedModel) {
                    tvTitle.text = model.title
                    if (model.selected) {
                        tvTitle.setTextColor(Color.parseColor("#11D16D"))
                        ivStatus.visibility = View.VISIBLE
                    } else {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        ivStatus.visibility = View.INVISIBLE
                    }

                    // Clicks go to the listener carried by the model itself, not to an
                    // adapter-level listener. A row whose model is not a SpeedModel keeps its old
                    // listener.
                    itemView.setOnClickListener {
                        model.onClickListener?.onClick(it)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same behavior as the speed holder, for TimerModel items in the reused speed layout.
     */
    private inner class TimerViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var ivStatus = itemView.findViewById<ImageView>(R.id.ivStatus)

        override fun onBindViewHolder(position: Int) {
            try {
                val model = speechList[position]
                if (model is TimerModel) {
                    tvTitle.text = model.title
                    if (model.selected) {
                        tvTitle.setTextColor(Color.parseColor("#11D16D"))
                        ivStatus.visibility = View.VISIBLE
                    } else {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        ivStatus.visibility = View.INVISIBLE
                    }

                    itemView.setOnClickListener {
                        model.onClickListener?.onClick(it)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class StyleViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var ivStatus = itemView.findViewById<ImageView>(R.id.ivStatus)
        var ivVip = itemView.findViewById<ImageView>(R.id.ivVip)
        var ivHighQuality = itemView.findViewById<ImageView>(R.id.ivHighQuality)
        var tvTrial = itemView.findViewById<TextView>(R.id.tvTrial)

        override fun onBindViewHolder(position: Int) {
            try {
                val model = speechList[position]
                // Title and click handler come from SpeechModel, so they are set before the type
                // check and apply to any model at this position.
                tvTitle.text = model.title

                itemView.setOnClickListener {
                    model.onClickListener?.onClick(it)
                }

                if (model is StyleModel) {
                    //选中
                    if (model.selected) {
                        tvTitle.setTextColor(Color.parseColor("#11D16D"))
                        ivStatus.visibility = View.VISIBLE
                    } else {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        ivStatus.visibility = View.INVISIBLE
                    }

                    // Only the three listed style values show both the VIP and high-quality
                    // badges. Every other value removes both badges with GONE.
                    when (model.style) {
                        "x2_xiaoguo", "x2_wanshu", "x2_xiaoya" -> {
                            ivVip.visibility = View.VISIBLE
                            ivHighQuality.visibility = View.VISIBLE
                        }
                        else -> {
                            ivVip.visibility = View.GONE
                            ivHighQuality.visibility = View.GONE
                        }
                    }

                    // The trial label has its own listener, so tapping it is handled apart from a
                    // tap on the row.
                    if (model.trial) {
                        tvTrial.visibility = View.VISIBLE
                        tvTrial.setOnClickListener {
                            model.onTrialClickListener?.onClick(it)
                        }
                    } else {
                        tvTrial.visibility = View.GONE
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The footer content applies only to speech lists. For speed, style or timer lists the row is
     * INVISIBLE, so it still takes up space but shows nothing.
     */
    private inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            if (contentType == TYPE_SPEECH) {
                // Reset to visible because a recycled footer may have been hidden while
                // contentType was not speech.
                itemView.visibility = View.VISIBLE
                // The no-more-data flag is global state in SpeechFloatManager, not adapter state.
                // The message text depends on whether that manager's current model is a
                // BookSpeechModel.
                if (SpeechFloatManager.noMoreData) {
                    if (SpeechFloatManager.currentModel is BookSpeechModel) {
                        itemView.findViewById<TextView>(R.id.tvFooter).text = "无更多可朗读章节"
                    } else {
                        itemView.findViewById<TextView>(R.id.tvFooter).text = "无更多可朗读文章"
                    }
                    itemView.findViewById<TextView>(R.id.tvFooter).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvFooterLoadMore).visibility = View.GONE

                } else {
                    // loadingData is read only at bind time. After the caller changes it, the
                    // footer must be rebound for the "loading" text to replace the load-more
                    // button.
                    if (loadingData) {
                        itemView.findViewById<TextView>(R.id.tvFooter).text = "加载中……"
                        itemView.findViewById<TextView>(R.id.tvFooterLoadMore).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.tvFooter).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tvFooterLoadMore).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvFooter).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvFooterLoadMore).setOnClickListener {
                            onLoadMoreClickListener?.onClick(it)
                        }
                    }
                }
            } else {
                itemView.visibility = View.INVISIBLE
            }
        }
    }
}
