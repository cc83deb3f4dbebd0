/*
 * Wraps essay writes in the SQLite cache for the user whose ID is stored in settings. Most methods
 * pass one call on to the cache and print any exception instead of throwing it.
 * insertEssayWithUnique and deleteEssayComplete add an existence check through checkEssayInDb, and
 * each runs under its own static lock that all instances share. The full delete also removes the
 * related forward and reply rows and lowers the user's stored essay count.
 */
package com.obvetro.client.controller;

import android.text.TextUtils;

import com.obvetro.client.model.EssayModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * description：随笔控制管理
 */
public class EssayController {
    /**
     * Static, so inserts from every EssayController instance run one at a time. Deletes use the
     * separate lockDelete, so an insert and a delete can still run at the same time.
     */
    private static Lock lockInsert = new ReentrantLock();
    private static Lock lockDelete = new ReentrantLock();
    private SQLiteCacheStatic cache;

    public EssayController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        String userid = SettingHelper.getInstance().ReadItem("userid");
        // An empty or "0" user ID leaves the cache's user setting as it was.
        if (!TextUtils.isEmpty(userid) && !userid.equals("0")) {
            cache.SetUserID(userid);
        }
    }

    public void InsertEssay(EssayModel essayModel) {
        try {
            this.cache.InsertEssay(essayModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean insertEssayWithUnique(EssayModel essayModel) {
        boolean bIsSuccess = false;
        try {
            // The check and the insert run under the lock so that two callers cannot both see the
            // essay as missing and insert it twice. A null model throws inside the try and ends as
            // false. Because checkEssayInDb answers true on error, a failed lookup also skips the
            // insert and returns false.
            lockInsert.lock();
            if (essayModel == null) {
                throw new RuntimeException("insertEssayUnique method,insert null Object!");
            }
            if (!checkEssayInDb(essayModel.getEssayid() + "")) {
                cache.InsertEssay(essayModel);
                bIsSuccess = true;
            }
        } catch (Exception e) {
            bIsSuccess = false;
            e.printStackTrace();
        } finally {
            lockInsert.unlock();
            return bIsSuccess;
        }
    }


    public void addReplyNumOne(EssayModel essayModel) {
        try {
            this.cache.addReplyNumOne(essayModel.getEssayid() + "", essayModel.getReplyNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateResaveRefNum(String strResaveNum, String strRefNum, String strEssayID) {
        try {
            this.cache.updateReplyResaveNum(strResaveNum, strRefNum, strEssayID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePermission(String strEssayID, String strPermission) {
        try {
            this.cache.updateEssayPermission(strEssayID, strPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DeleteEssay(String strEssayID) {
        try {
            this.cache.deleteEssayFromMyEssay(strEssayID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRefNumMinus(String strEssayID, int iMinusNum) {
        try {
            this.cache.updateReplyNumOfEssayReplyMinus(strEssayID, iMinusNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateForwardNum(String strEssayID, int forWardNum) {
        try {
            this.cache.updateForwardNum(strEssayID, forWardNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description：判断随笔数据是否存在（出错时视为存在）
     */
    public boolean checkEssayInDb(String strEssayID) {
        boolean isExist = true;
        try {
            String userID = SettingHelper.getInstance().ReadItem("userid");
            String sDBName = "MyEssay_" + userID;
            // The table name joins MyEssay_ with the settings user ID, so user 42 gives
            // MyEssay_42. A non-zero result from IsCacheData is read as a match.
            long l = cache.IsCacheData("EssayID", strEssayID, sDBName);//判断是否存在
            isExist = (l != 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return isExist;
        }
    }

    public boolean deleteEssayComplete(String strEssayID) {
        // Frame 0 is this method, so s[1] is its caller, and that caller's class and method name
        // tag every log line.
        StackTraceElement[] s = new Exception().getStackTrace();
        String strLog = "类名:" + s[1].getClassName() + " 方法名:" + s[1].getMethodName();
        boolean isSuccess = false;
        try {
            MLog.d("deleteEssayComplete", strLog + " in");
            lockDelete.lock();
            if (TextUtils.isEmpty(strEssayID)) {
                throw new RuntimeException("deleteEssayComplete is empty!");
            }
            MLog.d("deleteEssayComplete", strLog + " 开始排重");
            // Only an essay found in the table is deleted; otherwise the result is false. Forward
            // rows and reply rows are removed first, then the essay itself.
            if (checkEssayInDb(strEssayID)) {
                EssayForwardController essayForwardController = new EssayForwardController();
                essayForwardController.DeleteEssayFromEssayForward(strEssayID);
                EssayReplyController essayReplyController = new EssayReplyController();
                essayReplyController.DeleteEssayFromEssayReply(strEssayID);
                //删除随笔.
                DeleteEssay(strEssayID);
                // A row still found after the delete means the delete failed: nothing is counted.
                if (checkEssayInDb(strEssayID)) {
                    throw new RuntimeException("deleteEssayComplete delete failed!");
                }
                //删除一定的My随笔数量
                UserInfoController userInfoController = new UserInfoController();
                String userid = SettingHelper.getInstance().ReadItem("userid");
                String EssayNum = userInfoController.getEssayNumByUserID(userid);
                // A stored count of "0" is left alone so it cannot go below zero; a count of "5"
                // is written back as "4". A value that parseInt cannot read throws, and the method
                // then returns false even though the rows have already been removed.
                if (!EssayNum.equals("0")) {
                    EssayNum = (Integer.parseInt(EssayNum) - 1) + "";
                    userInfoController.updateByUserID("essayNum", EssayNum, userid);
                }
                MLog.d("deleteEssayComplete", strLog + "删除随笔");
                isSuccess = true;
            } else {
                MLog.d("deleteEssayComplete", strLog + " 重复，不做处理");
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            lockDelete.unlock();
            MLog.d("deleteEssayComplete", strLog + "结束");
            return isSuccess;
        }
    }
}
