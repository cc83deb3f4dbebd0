/*
 * Fetches the chat grid for one chat user as a raw string, with the shared URL parameters and that
 * user's ID.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.model.ChatOneListModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.RequestServerUtil

suspend fun chatOneListData(chatOneListModel: ChatOneListModel): String {
    return RequestServerUtil.GetDataString(
        "/Ajax/chat.ashx?${CommClass.urlparam}&op=grid&uid=${chatOneListModel.chatUserID}",
        true)
}
