/*
 * The view model pages a diary list into a RecyclerView adapter that always ends in one footer
 * row, and asks for the next page when scrolling stops on that footer. loadData clears the list
 * and calls getData(false), while the scroll listener calls getData(true). getData launches a
 * coroutine that fetches the page after the last diaryID, appends it, and marks the end of data
 * when a page is short. It then recomputes the month labels. The flags isLoadingData, noMoreData
 * and showFooter are shared by the listener, the coroutine and the footer binding. EventBus
 * events, registered in init and unregistered in onCleared, reload the list or patch one edited
 * entry.
 */
package com.obvetro.client.activity.vm

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.DiaryDetailActivity
import com.obvetro.client.activity.DiaryEditActivity
import com.obvetro.client.activity.m.MyDiaryLoadModel
import com.obvetro.client.databinding.ItemMyDiaryBinding
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MyDiaryModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.RequestException
import com.nostra13.universalimageloader.core.ImageLoader
import java.text.SimpleDateFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyDiaryViewModel(application: Application) : BaseViewModel(application) {

    val noDataVisibility: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = View.GONE
    }

    val loadingVisibility: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = View.GONE
    }

    /**
     * Stops getData from starting a second request while one is running; it is cleared in the
     * coroutine's finally block or by loadData.
     */
    private var isLoadingData = false
    /**
     * Set when a page comes back with fewer than 20 items; it blocks scroll-triggered loads until
     * a full reload resets it.
     */
    private var noMoreData = false
    private var showFooter = false
    private var loadJob: Job? = null

    private val loadModel = MyDiaryLoadModel()
    /**
     * Formats diaryTime as a year-month label, so entries from the same month produce equal
     * strings.
     */
    private val sdf = SimpleDateFormat("·yyyy年M月·")
    private val list = arrayListOf<MyDiaryModel>()

    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val footer = LayoutInflater.from(application).inflate(R.layout.footer, parent, false)
                return FooterViewHolder(footer)
            }
            val view = LayoutInflater.from(application).inflate(R.layout.item_my_diary, parent, false)
            return DiaryViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is DiaryViewHolder -> {
                    val model = list[position]
                    holder.bind(model)
                }
                is FooterViewHolder -> {
                    holder.bind(showFooter)
                }
            }
        }

        override fun getItemCount(): Int {
            // The extra slot is the footer: with 3 diaries the count is 4, positions 0 to 2 are
            // type 0 and position 3 is type 1, so the footer's index equals list.size.
            return list.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position < list.size) {
                0
            } else {
                1
            }
        }
    }

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    //停止滑动
                    ImageLoader.getInstance().resume()
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    //手指拖动
                    ImageLoader.getInstance().pause()
                }
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    //自动滚动
                    ImageLoader.getInstance().pause()
                }
            }

            // Loads more only when the last fully visible position is the footer, scrolling has
            // stopped and more pages may exist; getData also ignores the call while a load is
            // running.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE && !noMoreData) {
                getData(true)
            }
        }
    }

    /**
     * The scroll listener above reads this only when a scroll event fires, and by then the
     * property is initialized.
     */
    val layoutManager =
        LinearLayoutManager(application)

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    override fun setup() {
        super.setup()
        loadData(false)
    }

    override fun loadData(refreshClick: Boolean) {
        super.loadData(refreshClick)
        // A cancelled job skips its finally cleanup because isActive is false, so the loading flag
        // is cleared here by hand before the list is emptied.
        loadJob?.cancel()
        isLoadingData = false
        list.clear()
        adapter.notifyDataSetChanged()
        getData(false)
    }

    private fun getData(up: Boolean) {
        if (isLoadingData) {
            return
        }
        // An append shows the footer spinner; a full load shows the central spinner instead and
        // allows paging again.
        if (up) {
            showFooter = true
            adapter.notifyItemChanged(list.size)
        } else {
            noMoreData = false
            loadingVisibility.value = View.VISIBLE
        }
        noNetworkState.visibility.value = View.GONE
        loadJob = viewModelScope.launch {
            try {
                //加载动画和底部栏
                isLoadingData = true

                //id
                val id = if (list.size > 0) {
                    list[list.size - 1].diaryID
                } else {
                    "-1"
                }

                //请求
                val newList = loadModel.loadList(id)
                // A page that arrives after loadData cancelled this job is dropped here rather
                // than appended to the newly cleared list.
                ensureActive()

                //添加数据
                if (newList.isNotEmpty()) {
                    list.addAll(newList)
                    adapter.notifyDataSetChanged()
                }

                //没有更多了
                if (newList.size < 20) {
                    noMoreData = true
                }

                //全表判断时间
                if (list.isNotEmpty()) {
                    var time: String? = null
                    list.forEach {
                        val label = sdf.format(it.diaryTime)
                        if (!TextUtils.equals(time, label)) {
                            time = label
                            it.label = label
                        } else {
                            it.label = null
                        }
                    }
                    noDataVisibility.value = View.GONE
                } else {
                    noDataVisibility.value = View.VISIBLE
                }
            } catch (e: RequestException) {
                e.printStackTrace()
                // Append errors only show a toast: statuses -1000 and -100 get a network message,
                // 10001 gets the server's message, and other statuses show nothing. A full-load
                // error shows the no-network panel.
                if (up) {
                    when (e.status) {
                        -1000, -100 -> uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                        10001 -> uc.showToastEvent?.value = e.message
                    }
                } else {
                    noNetworkState.visibility.value = View.VISIBLE
                }
            } finally {
                //加载动画和底部栏
                if (isActive) {
                    showFooter = false
                    isLoadingData = false
                    adapter.notifyItemChanged(list.size)
                    loadingVisibility.value = View.GONE
                }
            }
        }
    }

    fun onEditClicked(view: View) {
        uc.startActivityEvent?.value = hashMapOf(
            ParameterField.CLASS to DiaryEditActivity::class.java
        )
    }

    override fun setResourceByIsNightMode(s: String) {
        super.setResourceByIsNightMode(s)
        // The no-network panel's colours and drawables are chosen by night mode, then every row is
        // rebound so DiaryViewHolder picks up the new isNightMode value.
        if (isNightMode.value != 0) {
            noNetworkState.titleTextColor.value = Color.parseColor("#666666")
            noNetworkState.btnBackgroundResource.value = R.drawable.shape_btn_no_network_refresh_1
            noNetworkState.iconResource.value = R.drawable.ic_refresh_1
        } else {
            noNetworkState.titleTextColor.value = Color.parseColor("#8e8e93")
            noNetworkState.btnBackgroundResource.value = R.drawable.shape_btn_no_network_refresh
            noNetworkState.iconResource.value = R.drawable.ic_refresh
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(eventModel: EventModel<Any>) {
        // Event 135 triggers a full reload from the first page.
        if (eventModel.eventCode == 135) {
            loadData(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEdit(eventModel: EventModel<MyDiaryModel>) {
        // Event 136 carries an edited diary. Every entry with the same diaryID gets the new
        // content, and gets the first image's small URL as its picture when the image list is not
        // empty; otherwise the old picture stays. Exceptions are printed and the rest of the
        // update is skipped.
        if (eventModel.eventCode == 136) {
            try {
                val model = eventModel.data
                for (n in list) {
                    if (n.diaryID == model.diaryID) {
                        n.content = model.content
                        if (!CommClass.isEmptyList(model.imageList)) {
                            n.image = model.imageList[0].smallImage.url
                        }
                        adapter.notifyItemChanged(list.indexOf(n))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class DiaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        //binding
        private var itemMyDiaryBinding: ItemMyDiaryBinding? = null

        init {

            //binding
            itemMyDiaryBinding = DataBindingUtil.bind(view)
        }

        /**
         * Beyond the model and the night-mode flag, the binding gets a click listener that opens
         * the detail screen with the diary's id in the "id" bundle entry.
         */
        fun bind(model: MyDiaryModel) {
            itemMyDiaryBinding?.vm = model

            itemMyDiaryBinding?.isNightMode = isNightMode.value

            itemMyDiaryBinding?.contentClickListener = View.OnClickListener {
                uc.startActivityEvent?.value = hashMapOf(
                    ParameterField.CLASS to DiaryDetailActivity::class.java,
                    ParameterField.BUNDLE to Bundle().also {
                        it.putString("id", model.diaryID)
                    }
                )
            }

        }
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The footer takes no space (GONE) while no append is running, so the list shows no blank
         * row at its end.
         */
        fun bind(showFooter: Boolean) {
            if (showFooter) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
            }
        }
    }

}
