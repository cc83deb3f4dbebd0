/*
 * Callback handed the TypesettingModel that has been selected.
 */
package com.obvetro.client.widget

import com.obvetro.client.model.TypesettingModel

interface OnModelSelectedListener {
    fun onModelSelected(typesettingModel: TypesettingModel)
}
