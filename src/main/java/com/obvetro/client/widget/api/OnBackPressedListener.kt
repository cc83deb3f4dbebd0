/*
 * Back-press callback contract whose implementers must answer each call with a Boolean result.
 */
package com.obvetro.client.widget.api

interface OnBackPressedListener {

    fun onBackPressed(): Boolean
}
