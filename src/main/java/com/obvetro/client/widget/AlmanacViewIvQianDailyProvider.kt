/*
 * Looks up the R.id.iv_qian_daily image view inside the AlmanacView on every invoke, yielding null
 * when absent.
 */
package com.obvetro.client.widget

import androidx.appcompat.widget.AppCompatImageView
import com.obvetro.client.R

internal class AlmanacViewIvQianDailyProvider(private val view: AlmanacView) : Function0<AppCompatImageView?> {
    override fun invoke(): AppCompatImageView? {
        return view.findViewById(R.id.iv_qian_daily)
    }
}
