/*
 * Declares a verification activity that adds nothing to ActivityBase.
 */
package com.obvetro.client.activity

import com.obvetro.client.activity.base.ActivityBase

class VerifyProfessionActivity : ActivityBase() {
}
