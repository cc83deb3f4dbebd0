/*
 * Groups four shared string constants, each holding a value identical to its own name.
 */
package com.obvetro.client.databinding

object ParameterField {
    val CLASS: String = "CLASS"

    /**
     * 类名
     */
    val CANONICAL_NAME: String = "CANONICAL_NAME"

    val BUNDLE: String = "BUNDLE"

    val REQUEST_CODE: String = "REQUEST_CODE"
}
