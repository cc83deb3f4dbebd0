/*
 * Reports to the server how many op-log article entries for the current user are still unsynced.
 * The database read and the request run on the application thread pool. A user id of "0" returns
 * before any work, and all exceptions are printed and swallowed.
 */
package com.obvetro.client.util

import com.obvetro.client.application.MyApplication
import com.obvetro.client.sql.SQLiteCacheStatic

object UploadNotSyncArticleNumUtil {

    fun upload(){
        try {
            val mUserID = SettingHelper.getUserID()
            if("0" == mUserID) return

            MyApplication.executeInThreadPool {
                try {
                    val unSyncAnnArrayList = SQLiteCacheStatic.GetSQLiteHelper().GetClientUserOpLogArtByUserID(mUserID)
                    // 11 entries sends num=11, while 10 or fewer, or no network, sends nothing.
                    if(unSyncAnnArrayList.size > 10 && NetworkManager.isConnection()){
                        val param = "&op=uploadunsyncartnum&num=${unSyncAnnArrayList.size}"
                        RequestServerUtil.GetDataString(
                            "/ajax/sync.ashx?" + CommClass.urlparam + param,
                            true
                        )
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
