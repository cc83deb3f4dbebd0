/*
 * Looks up the R.id.cl_yiji ConstraintLayout inside the AlmanacView on every invoke, yielding null
 * when absent.
 */
package com.obvetro.client.widget

import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R

internal class AlmanacViewClYijiProvider(private val view: AlmanacView) : Function0<ConstraintLayout?> {
    override fun invoke(): ConstraintLayout? {
        return view.findViewById(R.id.cl_yiji)
    }
}
