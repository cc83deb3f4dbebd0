/*
 * Finds the R.id.ll_scjx LinearLayout in the AlmanacView per invoke, null when the id is missing.
 */
package com.obvetro.client.widget

import android.widget.LinearLayout
import com.obvetro.client.R

internal class AlmanacViewLlScjxProvider(private val view: AlmanacView) : Function0<LinearLayout?> {
    override fun invoke(): LinearLayout? {
        return view.findViewById(R.id.ll_scjx)
    }
}
