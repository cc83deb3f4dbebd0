/*
 * Payment outcome callback: onFinished for a successful payment, onCancel for a cancelled or
 * failed one.
 */
package com.obvetro.client.widget.api;

public interface OnPayFinishedConfirmListener {


    /**
     * 支付完成且支付成功
     *
     *
     */
    void onFinished();

    /**
     * 取消支付或支付失败
     *
     *
     */
    void onCancel();


}
