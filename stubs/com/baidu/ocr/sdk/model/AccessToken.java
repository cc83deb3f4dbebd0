// Stand-in for the Baidu OCR SDK: the service access token (issued when the stand-in has a text to answer with).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
