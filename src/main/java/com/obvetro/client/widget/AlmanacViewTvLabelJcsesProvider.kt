/*
 * Finds the R.id.tv_label_jcses TextView in the AlmanacView on each invoke, null when the id is
 * missing.
 */
package com.obvetro.client.widget

import android.widget.TextView
import com.obvetro.client.R

internal class AlmanacViewTvLabelJcsesProvider(private val view: AlmanacView) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return view.findViewById(R.id.tv_label_jcses)
    }
}
