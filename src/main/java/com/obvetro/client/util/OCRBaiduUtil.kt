/*
 * Recognises text in an image with the Baidu OCR SDK and stores the text in an OCRResultModel. The
 * blocking ocr entry point first obtains the SDK instance on the main dispatcher. It then runs
 * getToken and ocrSDK in turn on a cached-thread-pool dispatcher, and each of those turns an SDK
 * callback into a suspending call. Recognition compresses the image to a temporary file, asks for
 * paragraph grouping and joins the words into lines. Any exception along the way becomes status -1
 * in the returned Result.
 */
package com.obvetro.client.util

import android.content.Context
import com.alibaba.fastjson.JSON
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.OCRResultModel
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class OCRBaiduUtil {
    suspend fun ocrSDK(imagePath: String): String {
        return suspendCoroutine { continuation ->
            MLog.i(TAG, "ocrInterval");
            try {
                // The compressed copy goes to this path and is deleted in both SDK callbacks once
                // they run.
                val filePath = LocalStorageUtil.getFilePath(1)
                val distFile = File(filePath)
                // Scales the image to fit within max_wh (4096) in width and height before upload.
                ImageUtil.compress(
                    imagePath, filePath, max_wh.toFloat(),
                    max_wh.toFloat()
                )
                MLog.i(TAG, "compress:distFile.length=" + distFile.length());
                val param = GeneralBasicParams()
                param.isDetectDirection = true
                param.imageFile = distFile
                val mParams = param.stringParams
                // Asks for paragraph grouping so the JSON carries paragraphs_result, which the
                // parsing below dereferences with !!; a missing field would throw and fail the
                // call.
                mParams["paragraph"] = "true"
                OCR.getInstance(context)
                    .recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
                        override fun onResult(generalResult: GeneralResult) {
                            MLog.i(TAG, "recognizeGeneralBasic-onResult:" + generalResult);
                            try {
                                // The temporary file is deleted before parsing, so it is removed
                                // even when parsing throws.
                                if (distFile.exists()) {
                                    distFile.delete();
                                }
                                val callbackModel = JSON.parseObject(
                                    generalResult.getJsonRes(),
                                    CallbackModel::class.java
                                )
                                // Holds the index of the last word in each paragraph, which is
                                // where a line break goes.
                                val excuteList: MutableList<Int?> =
                                    ArrayList()
                                for (info in callbackModel.paragraphs_result!!) {
                                    val wordsResultIdx = info.words_result_idx //段落结果，保存每段文字的索引
                                    // Paragraph index lists [[0,1],[2]] give [1,2]; an empty list
                                    // throws here and resumes the caller with the exception.
                                    excuteList.add(wordsResultIdx!!.get(wordsResultIdx.size - 1))
                                }
                                val result = StringBuilder()
                                var i = 0
                                val num = generalResult.wordList.size
                                while (i < num) {
                                    result.append((generalResult.wordList.get(i)).words)
                                    // Words "a","b","c" with breaks after 1 and 2 produce
                                    // "ab\nc\n".
                                    if (excuteList.contains(i)) {
                                        result.append("\n")
                                    }
                                    i++
                                }
                                continuation.resume(result.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                                continuation.resumeWithException(e)
                            }
                        }

                        override fun onError(ocrError: OCRError) {
                            MLog.i(TAG, "recognizeGeneralBasic-onError");
                            if (distFile.exists()) {
                                distFile.delete();
                            }
                            continuation.resumeWithException(ocrError)
                        }
                    })
            } catch (e: Exception) {
                // Covers failures that happen before the SDK call is issued, such as compression
                // errors.
                continuation.resumeWithException(e)
            }
            // Logged right after the request is issued, usually before recognition has finished.
            MLog.i(TAG, "ocrInterval-finish");
        }
    }

    /**
     * Suspends until the SDK reports a token or an OCRError, which is rethrown to the caller.
     */
    suspend fun getToken(): AccessToken {
        return suspendCoroutine { continuation ->
            OCR.getInstance(context)
                .initAccessToken(object : OnResultListener<AccessToken> {
                    override fun onResult(accessToken: AccessToken) {
                        MLog.i(TAG, "getToken-onResult");
                        continuation.resume(accessToken)
                    }

                    override fun onError(error: OCRError) {
                        MLog.i(TAG, "getToken-onError");
                        continuation.resumeWithException(error)
                    }
                }, context)
        }
    }

    /**
     * Field names match the JSON keys that fastjson maps from the raw recognition result.
     */
    class ParagraphsInfo {
        var words_result_idx: Array<Int?>? = null
    }

    class CallbackModel {
        var paragraphs_result: ArrayList<ParagraphsInfo>? = null
    }

    /**
     * Outcome of one ocr call: status 1 on success, -1 when token fetch or recognition failed.
     * message is only set for a prompt to show.
     */
    class Result(var status: Int = 1, var message: String? = null)

    companion object {
        private const val max_wh = 4096
        private val TAG = "OCRUtil"
        /**
         * Application context taken once when the companion is initialised and shared by every SDK
         * call.
         */
        private val context: Context = MyApplication.getMyApplication().getApplicationContext()

        private fun init() {
            MLog.i(TAG, "init")
            OCR.getInstance(context)
        }

        private val dispatcher: ExecutorCoroutineDispatcher =
            MyApplication.getCachedThreadPool().asCoroutineDispatcher()

        /**
         * Blocks the calling thread until every step finishes. It must not be called on the main
         * thread, because the blocked main thread could not run the Dispatchers.Main step.
         */
        fun ocr(ocrResultModel: OCRResultModel): Result {
            val result = Result()
            val ocrUtil = OCRBaiduUtil()
            MLog.i(TAG, "ocr-start")
            runBlocking {
                try {
                    withContext(Dispatchers.Main) { init() }
                    // The withContext calls run in sequence, so recognition starts only after the
                    // token request has succeeded.
                    val token = withContext(dispatcher) { ocrUtil.getToken() }
                    val ocrResult = withContext(dispatcher) { ocrUtil.ocrSDK(ocrResultModel.imagePath) }
                    ocrResultModel.ocrResult = ocrResult
                    ocrResultModel.status = 3
                } catch (e: Exception) {
                    MLog.i(TAG, "ocr-Exception:" + e)
                    // On failure ocrResultModel keeps its previous text and status, and message
                    // stays null.
                    result.status = -1
                }
            }
            MLog.i(TAG, "ocr-end")
            return result
        }

    }
}
