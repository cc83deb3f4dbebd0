// Stand-in for the Baidu OCR SDK: the service access token (never issued by the stand-in).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
