package com.obvetro.client.util;

import com.obvetro.client.model.ChatMsgEntity;

import java.util.Comparator;

/** Orders chat messages by time, then by message id (numbers compared as numbers). */
public class MsgComparator implements Comparator<ChatMsgEntity> {

    @Override
    public int compare(ChatMsgEntity lhs, ChatMsgEntity rhs) {
        int c = compareValues(lhs.getTime(), rhs.getTime());
        return c != 0 ? c : compareValues(lhs.getMsgsID(), rhs.getMsgsID());
    }

    private static int compareValues(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
