/*
 * Reads video entries from the device media store and grabs a single frame from a video file, both
 * as suspend functions run on a dispatcher built from the application's cached thread pool.
 * loadVideoList returns every matching video newest first. A timeSecond of zero or less returns
 * all videos. Passing a DATE_ADDED value (in seconds) returns only videos added before it. capture
 * turns FFmpegUtil's listener callbacks into a Boolean result.
 */
package com.obvetro.client.activity.m

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.VideoSystemModel
import com.obvetro.client.util.FFmpegUtil
import com.obvetro.client.util.MLog

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoLoadModel : BaseModel() {

    private val dispatcher = MyApplication.getCachedThreadPool().asCoroutineDispatcher()

    /**
     * Keeps only media store rows whose media type is video.
     */
    private val SELECTION: String = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

    /**
     * Adds a strict upper bound on DATE_ADDED bound to the single ? argument. With timeSecond
     * 1700, a row added at 1700 is excluded and one at 1699 is kept.
     */
    private val SELECTION_PAGING: String = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO+ " and " + MediaStore.Files.FileColumns.DATE_ADDED+ "< ?"

    private val MEDIA_PROJECTION = arrayOf(
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Video.Media.SIZE,
        MediaStore.Files.FileColumns._ID
    )

    suspend fun loadVideoList(context: Context, timeSecond:Long): ArrayList<VideoSystemModel> =
        withContext(dispatcher) {
            var cursor: Cursor? = null
            try {

                // A timeSecond of zero or less skips the date bound. Both branches sort by
                // DATE_ADDED descending, so later rows are always older.
                cursor = if (timeSecond <= 0) {
                    context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        MEDIA_PROJECTION,
                        SELECTION ,
                        null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC"
                    )
                }else{
                    context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        MEDIA_PROJECTION,
                        SELECTION_PAGING,
                        arrayOf(timeSecond.toString()),
                        MediaStore.Images.Media.DATE_ADDED + " DESC"
                    )
                }
                val result = ArrayList<VideoSystemModel>()
                // The loop ends when the cursor runs out of rows, or at once if the query returned
                // null, so a null cursor yields an empty list.
                while (true) {

                    if (cursor!=null && cursor.moveToNext()){
                        val model = VideoSystemModel()
                        model.id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                        model.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                        model.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                        model.date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                        // The playable URI is the external video collection URI with the row's _ID
                        // appended.
                        model.uri = Uri.withAppendedPath(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            model.id
                        )
                        result.add(model)
                    }else{
                        break
                    }
                }
                MLog.i("loadVideoList:${result.size}")
                return@withContext result
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is rethrown after printing, so callers must handle query failures;
                // the finally block still closes the cursor.
                throw e
            }finally {
                cursor?.close()
            }
        }

    //截取视频帧
    suspend fun capture(inputFile:String,outputFile:String, ss:String): Boolean = withContext(dispatcher) {
         // The coroutine stays suspended until a listener callback resumes it with true or false.
         // A synchronous throw from FFmpegUtil.capture resumes with false instead of propagating.
         return@withContext suspendCoroutine<Boolean> {
            try {
                FFmpegUtil.capture(inputFile,outputFile,ss,object :FFmpegUtil.VideoHandleListener{
                    override fun onSuccess(message: String?) {
                        it.resume(true)
                    }
                    override fun onFailure(message: String?) {
                        it.resume(false)
                    }
                })
            }catch (e:Exception){
                e.printStackTrace()
                it.resume(false)
            }
        }
    }
}
