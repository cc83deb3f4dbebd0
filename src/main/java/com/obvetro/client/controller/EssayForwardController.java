/*
 * Wraps the shared cache's essay-forward methods for storing, counting, listing and deleting the
 * forward records of an essay. Every method prints and swallows its exceptions, so callers get -1,
 * an empty or partial list, or nothing instead of an error.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EssayForwardModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class EssayForwardController {
    /**
     * Taken from the shared helper, so all instances read and write the same database.
     */
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public void InsertEssayForward(EssayForwardModel essayForwardModel) {
        try {
            cache.InsertEssayForwardModel(essayForwardModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSameEssayID(String strEssayID, int iNeedMaxNum) {
        int iRet = -1;
        try {
            iRet = cache.getMaxSameEssayID(strEssayID, iNeedMaxNum);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // any failure yields -1 instead of propagating
            return iRet;
        }
    }

    /**
     * Builds one model per cursor row, mapping columns 0 to 5 in order from forward essay ID to
     * forward date. The cache query decides which rows come back and how iNeedMaxNum limits them,
     * and the parameter order here is the reverse of getSameEssayID.
     */
    public ArrayList<EssayForwardModel> getAllEssayForward(int iNeedMaxNum, String strEssayID) {

        ArrayList<EssayForwardModel> lstEssayForwartModel = new ArrayList<EssayForwardModel>();
        Cursor cursor = null;
        try {

            cursor = cache.getAllMyEssayForwardModel(iNeedMaxNum, strEssayID);

            // A null or empty cursor gives an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EssayForwardModel lEssayForward = new EssayForwardModel();
                    lEssayForward.setForwardessayid(cursor.getString(0));
                    lEssayForward.setEssayid(cursor.getString(1));
                    lEssayForward.setForwarduserid(cursor.getString(2));
                    lEssayForward.setForwardusernickname(cursor.getString(3));
                    lEssayForward.setForwarduserphoto(cursor.getString(4));
                    lEssayForward.setForwardDate(cursor.getString(5));
                    lstEssayForwartModel.add(lEssayForward);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // always hand back what was read so far
            return lstEssayForwartModel;
        }
    }

    public void DeleteEssayFromEssayForward(String strEssayID) {

        try {
            cache.deleteEssayFromMyEssayForward(strEssayID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
