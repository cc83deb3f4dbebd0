/*
 * Serializable record of one OCR job.
 */
package com.obvetro.client.model

import java.io.Serializable

class OCRResultModel(imagePath:String):Serializable{

    //OCR的结果
    var ocrResult:String? = null
    var originalResult:String? = null

    var id = -1
    //数据的状态
    var status = 0
    //图片的路径
    var imagePath = imagePath
    //图片原始的路径
    var originalPath = imagePath
}
