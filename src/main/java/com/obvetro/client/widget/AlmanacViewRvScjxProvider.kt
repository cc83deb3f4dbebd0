/*
 * Finds the R.id.rv_scjx RecyclerView in the AlmanacView on each invoke, null when the id is
 * missing.
 */
package com.obvetro.client.widget

import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R

internal class AlmanacViewRvScjxProvider(private val view: AlmanacView) : Function0<RecyclerView?> {
    override fun invoke(): RecyclerView? {
        return view.findViewById(R.id.rv_scjx)
    }
}
