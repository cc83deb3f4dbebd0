/*
 * Callback contract that delivers a single Int status value to the implementer.
 */
package com.obvetro.client.widget.api

interface OnResultListener {

    fun onResult(status: Int)

}
