/*
 * Keeps released AliPlayer instances on a stack so they can be reused. getAliPlayer pops the most
 * recently returned player, or creates a new one when the stack is empty. push returns a player to
 * the stack.
 */
package com.obvetro.client.util

import android.app.Application
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import java.util.Stack

object AliPlayerPool {

    private const val TAG = "AliPlayerPool"

    private val pool = Stack<AliPlayer>()

    fun getAliPlayer(application: Application): AliPlayer {
        return if (pool.isEmpty()) {
            MLog.i(TAG, "new")
            AliPlayerFactory.createAliPlayer(application)
        } else {
            pool.pop().also {
                MLog.i(TAG, "pop:size=${pool.size}")
            }
        }
    }

    fun push(aliPlayer: AliPlayer) {
        pool.push(aliPlayer).also {
            MLog.i(TAG, "push:size=${pool.size}")
        }
    }

    /**
     * Only players currently on the stack get release(); players still handed out are untouched.
     */
    fun clear() {
        MLog.i(TAG, "clear:size=${pool.size}")
        while (pool.isNotEmpty()) {
            pool.pop().release()
        }
    }


}
