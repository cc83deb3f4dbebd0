// Stand-in for the Tencent GDT (Youlianghui) ad SDK: the answer to an app-download confirmation.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
