/*
 * Wraps the shared cache's reply methods so callers can store replies to an essay, find a maximum
 * reply ID, list an essay's replies, and delete one reply or all of them. Every method prints and
 * swallows its exceptions, so failures show up as -1, an empty or partial list, or no change.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EssayReplyModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class EssayReplyController {
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public void InsertEssayReply(EssayReplyModel essayReplyModel) {
        try {
            cache.InsertEssayReplyModel(essayReplyModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxReplyID(String strReplyID) {
        int iRet = -1;
        try {
            iRet = cache.getMaxReplyID(strReplyID);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // any failure yields -1 instead of propagating
            return iRet;
        }
    }

    /**
     * Turns each row returned for the essay into a reply model by column position: 0 to 5 describe
     * the reply and its author, 6 to 8 the reply and user being answered, 9 the time, and 10 and
     * 11 the VIP flag and level as integers. A null or empty cursor gives an empty list.
     */
    public ArrayList<EssayReplyModel> getAllEssayReply(String strEssayID) {

        ArrayList<EssayReplyModel> list = new ArrayList<EssayReplyModel>();
        Cursor cursor = null;
        try {

            cursor = cache.getAllMyEssayReplyModel(strEssayID);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EssayReplyModel essayReplyModel = new EssayReplyModel();
                    essayReplyModel.setReplyid(cursor.getString(0));
                    essayReplyModel.setEssayid(cursor.getString(1));
                    essayReplyModel.setContent(cursor.getString(2));
                    essayReplyModel.setReplyuserID(cursor.getString(3));
                    essayReplyModel.setReplyNickName(cursor.getString(4));
                    essayReplyModel.setReplyUserPhoto(cursor.getString(5));

                    essayReplyModel.setToReplyID(cursor.getString(6));
                    essayReplyModel.setTouserID(cursor.getString(7));
                    essayReplyModel.setToNickname(cursor.getString(8));
                    essayReplyModel.setReplyTime(cursor.getString(9));
                    essayReplyModel.setIsVIP(cursor.getInt(10));
                    essayReplyModel.setVipLevel(cursor.getInt(11));

                    list.add(essayReplyModel);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // always hand back what was read so far
            return list;
        }
    }

    /**
     * Removes all cached replies of the essay.
     */
    public void DeleteEssayFromEssayReply(String strEssayID) {

        try {
            cache.deleteEssayFromMyEssayReply(strEssayID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the single reply identified by both the essay ID and the reply ID.
     */
    public void DeleteEssayReply(String strEssayID, String strReplyID) {

        try {
            cache.deleteMyEssayReply(strEssayID, strReplyID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
