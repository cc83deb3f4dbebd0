package com.obvetro.client.activity.vm

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.VideoPreviewActivity
import com.obvetro.client.activity.VideoUploadActivity
import com.obvetro.client.activity.m.VideoLoadModel
import com.obvetro.client.application.MyApplication
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.VideoSystemModel
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Lists the device's videos; one can be previewed or taken on to the upload screen.
 */
class ChooseVideoViewModel(app: Application) : BaseViewModel(app) {
    private val videoLoadModel = VideoLoadModel()
    private var selected = -1
    val itemSelected = MutableLiveData(false)
    val layoutManager = GridLayoutManager(app, 4)
    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(2, 2, 2, 2)
        }
    }
    val adapter = object : BaseQuickAdapter<VideoSystemModel, BaseViewHolder>(R.layout.item_choose_video) {
        override fun convert(holder: BaseViewHolder, item: VideoSystemModel) {
            ImageLoader.getInstance().displayImage(item.uri.toString(), holder.getView<ImageView>(R.id.iv_image))
            holder.getView<View>(R.id.iv_check).isSelected = holder.adapterPosition == selected
        }
    }

    init {
        adapter.setOnItemClickListener { _, _, position ->
            selected = if (selected == position) -1 else position
            itemSelected.value = selected >= 0
            adapter.notifyDataSetChanged()
        }
    }

    override fun setup() {
        loadData()
    }

    override fun loadData(refreshClick: Boolean) {
        viewModelScope.launch {
            try {
                adapter.setNewData(videoLoadModel.loadVideoList(getApplication(), 0))
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "读取本地视频失败"
            }
        }
    }

    fun preview(v: View) {
        if (selected < 0) return
        val model = adapter.getItem(selected) ?: return
        val bundle = Bundle()
        bundle.putString("path", model.uri.toString())
        uc.startActivityEvent?.value = mapOf(ParameterField.CLASS to VideoPreviewActivity::class.java, ParameterField.BUNDLE to bundle)
    }

    /** Copies the video into the app's files, takes five cover frames, then opens the upload screen. */
    fun confirm(v: View) {
        if (selected < 0) return
        val model = adapter.getItem(selected) ?: return
        uc.loadingEvent?.value = View.VISIBLE
        viewModelScope.launch {
            try {
                withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    val app = getApplication<Application>()
                    val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "video").apply { mkdirs() }
                    val out = File(dir, "${model.id}.mp4")
                    app.contentResolver.openInputStream(model.uri)!!.use { input -> FileOutputStream(out).use { input.copyTo(it) } }
                    model.outPath = out.absolutePath
                    val covers = ArrayList<String>()
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(out.absolutePath)
                        val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * 1000
                        for (i in 0 until 5) {
                            val frame = retriever.getFrameAtTime(durationUs * i / 5) ?: continue
                            val cover = File(dir, "${model.id}_$i.jpg")
                            FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                            covers.add(cover.absolutePath)
                        }
                    } finally {
                        retriever.release()
                    }
                    model.coverList = covers
                }
                val bundle = Bundle()
                bundle.putSerializable("model", model)
                uc.startActivityEvent?.value = mapOf(ParameterField.CLASS to VideoUploadActivity::class.java, ParameterField.BUNDLE to bundle)
                uc.finishEvent?.call()
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "视频读取失败"
            } finally {
                uc.loadingEvent?.value = View.GONE
            }
        }
    }
}
