/*
 * Holds the observable state of a no-network panel: visibility starts as View.GONE, and the button
 * background, text colors and icon start at fixed values that callers can replace. A click on the
 * refresh button is passed on through refreshClickEvent.
 */
package com.obvetro.client.activity.util

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.obvetro.client.R
import com.obvetro.client.event.SingleLiveEvent

class NoNetworkState(val context: Context) {

    // Observable fields
    val visibility: MutableLiveData<Int> = MutableLiveData(View.GONE)

    val btnBackgroundResource: MutableLiveData<Int> = MutableLiveData(R.drawable.shape_btn_no_network_refresh_43)
    val titleTextColor: MutableLiveData<Int> = MutableLiveData(Color.parseColor("#8e8e93"))
    val btnTextColor: MutableLiveData<Int> = MutableLiveData(Color.parseColor("#11D16D"))
    val iconResource: MutableLiveData<Int> = MutableLiveData(R.drawable.ic_refresh)

    // Event callback
    val refreshClickEvent = SingleLiveEvent<Any>()

    // Refresh button click listener
    fun onRefreshClicked(view: View) {
        // Raises the event with no payload; the clicked view is not used.
        refreshClickEvent.call()
    }
}
