// Stand-in for the Aliyun VOD upload SDK: the result of a finished upload (never produced by the stand-in).
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
}
