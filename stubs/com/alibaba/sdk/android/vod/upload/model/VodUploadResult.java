// Stand-in for the Aliyun VOD upload SDK: the result of a finished upload.
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
}
