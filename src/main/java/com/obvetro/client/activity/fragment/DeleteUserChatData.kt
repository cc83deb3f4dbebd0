/*
 * Asks the chat endpoint to delete the chat with the given user and returns the raw reply.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.util.RequestServerUtil

suspend fun deleteUserChatData(deleteID: String): String {
    return RequestServerUtil.GetDataString("/Ajax/chat.ashx?op=deleteuserchat&touserid=$deleteID", true)
}
