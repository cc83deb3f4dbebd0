/*
 * Capture modes: text and picture, document scan, and ID card scan.
 */
package com.obvetro.client.activity

enum class CameraType {
    /**文字&图片*/
    PICTURE_WORD,
    /**文档扫描*/
    DOCUMENT_SCAN,
    ID_CARD_SCAN
}
