/*
 * Two constants, SINGLE and MULTIPLE, with no fields or behaviour.
 */
package com.obvetro.client.activity

enum class CountMode {
    SINGLE,
    MULTIPLE
}
