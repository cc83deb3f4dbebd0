/*
 * Downloads an article's images and user head images into local cache files and saves article
 * content for offline use. CacheArictleCnt starts pool tasks that share one counter to take image
 * indexes. Each task downloads its image, stores the local path in replace and marks progress in
 * imgDownState, while the calling thread polls those marks once a second. Downloaded images are
 * shown by sending JavaScript to a handler of the current Article or CirclesArt screen. Every task
 * reads the StopArtThread flag, which SetArtStopThreadValue or CheckStopMyDownLoadState can raise.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.os.Message;

import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.CirclesArt;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.activity.util.CirclesArtUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.io.File;
import java.util.Date;

/**
 * 此类用于处理 离线
 */
public class CirOffLineUtility {
    private Context context;
    private SettingHelper sh;
    private boolean ImageIsDownLoad;        //是否有图片需要下载
    /**
     * Reset to -1 at the start of CacheArictleCnt and advanced under the instance lock by
     * getImageTask. The worker tasks take their indexes from a local counter instead, and only log
     * this value.
     */
    private int iCurrImage = -1;         //当前下载图片Index
    /**
     * Reset to false on each CacheArictleCnt call. It is checked before each task starts, before
     * each image is taken, after the image's file is created and before the image is shown.
     * Raising it therefore stops work at the next of those points, not in the middle of a
     * download.
     */
    private boolean StopArtThread = false;  //循环下载线程状态（状态会影响每次循环）
    private boolean StopMyDownLoad = false;
    private String artID;                   //促发离线图片下载artID
    /**
     * Static, so all instances share one value, which GetIsStatusDowning returns.
     */
    static boolean IsStatusDowning = false;
    private SQLiteCacheStatic cache = null;
    private String DownLoadType = "0";
    /**
     * Selects the screen that receives displayed images: "circlesart" casts the context to
     * CirclesArt, and any other value casts it to Article.
     */
    private String page = "";

    public CirOffLineUtility(Context context) {
        try {
            this.context = context;
            sh = SettingHelper.getInstance();
            cache = SQLiteCacheStatic.GetSQLiteHelper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void SetPageValue(String value) {
        page = value;
    }

    public void UpdateArtIDVaule(String artID) {
        this.artID = artID;
    }

    public static boolean GetIsStatusDowning() {
        return IsStatusDowning;
    }

    /**
     * 描述：检查线程是否需要停止（当前不做处理）
     */
    private void SetOLStopThreadValue(int ThreadType) {
    }

    /**
     * 描述：设置离线图片启动停止（true-停止,false-不停止）
     */
    public void SetArtStopThreadValue(boolean value_) {
        StopArtThread = value_;
    }

    /**
     * 描述：文章内容及图片图片集下载
     * path  图片路径
     * aID 文章
     * imgDownState 图片集下载状态
     * cnt 内容
     * cntPath 文章内容路径
     * imageIsDownLoad true-表示图片需要下载   false-表示图片不需要下载离线
     * fromurl 文章源url
     */
    public String[] CacheArictleCnt(final int threadDownLoadType, final int iThreadNum, final String[] path, final String[] replace, final String[] imgDownState, String cnt, String cntPath, boolean imageIsDownLoad, String aID, final String articleUtilName, final String fromurl) {
        boolean IsOlImageFinished = true;
        final String taskArtID = aID;
        // A one-element array so the anonymous Runnables can change the shared counter. It starts
        // at -1 so the first increment gives index 0, and nextImageTask locks on it while
        // advancing it.
        final int[] imageCounter = {-1};
        try {
            artID = aID;
            iCurrImage = -1;
            StopArtThread = false;
            ImageIsDownLoad = imageIsDownLoad;
            // With no paths, or with imageIsDownLoad false, no tasks start and the method goes
            // straight to saving the content.
            if (path != null && path.length > 0 && ImageIsDownLoad) {
                SetOLStopThreadValue(threadDownLoadType);
                if (!StopArtThread) {
                    // Starts iThreadNum tasks in the application thread pool. Each task loops over
                    // the remaining images until nextImageTask returns null, so fewer tasks simply
                    // take longer.
                    for (int i = 0; i < iThreadNum; i++) {
                        SetOLStopThreadValue(threadDownLoadType);
                        if (StopArtThread) {
                            break;
                        }

                        //开启下载图片线程
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                int index = 0;
                                while (true) {
                                    String[] task = null;
                                    try {
                                        SetOLStopThreadValue(threadDownLoadType);
                                        if (StopArtThread) {
                                            break;
                                        }
                                        task = nextImageTask(path, imageCounter);
                                        if (task != null) {
                                            index = Integer.parseInt(task[0]);
                                            String strsrc = task[1];
                                            // Marked "0" while in progress and "1" when done. The
                                            // polling loop below treats both "0" and null as
                                            // unfinished.
                                            imgDownState[index] = "0";
                                            String newSrc = LocalStorageUtil.getPath(strsrc, threadDownLoadType, 1, taskArtID);
                                            File file = new File(newSrc);
                                            // An existing file is reused without downloading. A
                                            // new file is created empty first. Images whose source
                                            // contains tishi.png are not fetched, so their file
                                            // stays empty and is deleted below.
                                            if (!file.exists()) {
                                                file.createNewFile();
                                                SetOLStopThreadValue(threadDownLoadType);
                                                if (StopArtThread) {
                                                    break;
                                                }
                                                if (strsrc.indexOf("tishi.png") == -1) {
                                                    RequestServerUtil.downloadFile(strsrc, file, fromurl);
                                                    if (file.length() > 0) {
                                                        CacheUtility.AddCacheSize(file.length(), threadDownLoadType);
                                                    }
                                                }
                                            }
                                            // A non-empty file becomes the replacement path. An
                                            // empty one is removed and newSrc falls back to the
                                            // source URL, so the page keeps the remote address.
                                            if (file.exists()) {
                                                if (file.length() > 0) {
                                                    replace[index] = file.getPath();
                                                } else {
                                                    newSrc = strsrc;
                                                    file.delete();
                                                }
                                            }
                                            imgDownState[index] = "1";
                                            //展示图片
                                            if (!StopArtThread) {
                                                // Images are shown as they arrive only for the local
                                                // cache type, and only when the new path lacks the
                                                // marker string checked on the next line. In other
                                                // cases the path is just recorded.
                                                if (threadDownLoadType == CacheUtility.CACHETYPE_LOCAL) {
                                                    if (newSrc.indexOf("360docImageCacheDirOffLine") != -1) {

                                                    } else {

                                                        //展示图片
                                                        ArticleUtil artCurrIns;
                                                        CirclesArtUtil artCirlcesIns;
                                                        Message msgShowImg = new Message();
                                                        msgShowImg.what = 1;
                                                        // arg1 carries the article ID as an int. A
                                                        // non-numeric ID makes parseInt throw, and the catch
                                                        // below then marks the image as done.
                                                        msgShowImg.arg1 = Integer.parseInt(taskArtID);
                                                        // Builds a statement that sets the src of the
                                                        // element whose id is img plus the index, for
                                                        // example img3. The path is escaped because it sits
                                                        // inside single quotes.
                                                        msgShowImg.obj = "javascript:document.getElementById('img" + index + "').src='" + escapeJsString(newSrc) + "';";
                                                        if (page.equals("circlesart")) {
                                                            artCirlcesIns = ((CirclesArt) context).getCurrUtilInstance(articleUtilName);
                                                            if (artCirlcesIns != null && artCirlcesIns != null) {
                                                                if (!StopArtThread) {
                                                                    artCirlcesIns.handlerShowImage.sendMessage(msgShowImg);
                                                                }
                                                            }
                                                        } else {
                                                            if (articleUtilName.contains("hs")) {
                                                                artCurrIns = ((Article) context).getCurrArticleUtilInstance(articleUtilName, "-50");
                                                            } else {
                                                                artCurrIns = ((Article) context).getCurrArticleUtilInstance(articleUtilName, "");
                                                            }
                                                            if (artCurrIns != null) {
                                                                if (!StopArtThread) {
                                                                    artCurrIns.handlerShowImage.sendMessage(msgShowImg);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        // Marking the image "1" after a failure lets the polling
                                        // loop finish instead of waiting for it. The while loop
                                        // then goes on to the next image.
                                        if (task == null) {
                                            MLog.i("e", "异常task--isNull:iCurrImage" + iCurrImage + "pateh:" + path.length);
                                        }
                                        ex.printStackTrace();
                                        if (task != null) {
                                            imgDownState[index] = "1";
                                        }
                                    }
                                }
                            }
                        });
                    }
                    String sTime = CommClass.sdf.format(new Date()).toString();
                    Date beginTime = CommClass.sdf.parse(sTime);
                    while (true) {
                        if (imgDownState == null) {
                            IsOlImageFinished = true;
                            break;
                        }
                        try {
                            String nTime = CommClass.sdf.format(new Date()).toString();
                            Date nowTime = CommClass.sdf.parse(nTime);
                            // Integer division makes this whole minutes: 119 seconds gives 1 and
                            // polling goes on, while 120 seconds gives 2 and polling stops.
                            long time = (nowTime.getTime() - beginTime.getTime()) / 1000 / 60;//分钟
                            if (time > 1) {//超过1分钟
                                IsOlImageFinished = true;
                                break;
                            }
                            SetOLStopThreadValue(threadDownLoadType);
                            if (StopArtThread) {
                                IsOlImageFinished = true;
                                break;
                            }
                            boolean IsOver = true;
                            // Every entry must be non-null and not "0". With states {"1","0"}
                            // polling continues, and with {"1","1"} it stops. Slots for images
                            // that no task has reached yet must hold null or "0" from the caller,
                            // or they count as finished.
                            for (int i = 0; i < imgDownState.length; i++) {
                                if (imgDownState[i] != null && !imgDownState[i].equals("0")) {

                                } else {
                                    IsOver = false;
                                    break;
                                }
                            }
                            if (IsOver) {
                                IsOlImageFinished = true;
                                break;
                            }
                        } catch (Exception e) {
                            IsOlImageFinished = true;
                            e.printStackTrace();
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            }
            //保存文章内容
            try {
                // Content is written to cntPath only when it is non-empty. A failed write or an
                // exception clears cnt, so the caller gets an empty first element.
                if (IsOlImageFinished && cnt != null && !cnt.equals("")) {
                    if (!LocalStorageUtil.print(cnt, cntPath)) {
                        cnt = "";
                    }
                }
            } catch (Exception e) {
                cnt = "";
                e.printStackTrace();
            }
        } catch (Exception e) {
            cnt = "";
            e.printStackTrace();
        }
        // Joins replace with a comma after every entry, so {"a","b"} gives "a,b,". Slots that no
        // download filled keep the caller's value, and null slots appear as the text null.
        String strReplac = "";
        if (replace != null && replace.length > 0) {
            for (int i = 0; i < replace.length; i++) {
                strReplac = strReplac + replace[i] + ",";
            }
        }
        if (cnt == null) {
            cnt = "";
        }
        if (strReplac == null) {
            strReplac = "";
        }
        MLog.i("strReplac", strReplac);
        return new String[]{cnt, strReplac};
    }

    /**
     * 描述：获取图片实体对象方法集
     */
    private String[] getImageTask(String[] path) {
        // Locks on the instance so that concurrent callers each get a distinct index from the
        // shared iCurrImage. Once the index passes the last path, it returns null.
        synchronized (CirOffLineUtility.this) {
            String[] task = null;
            try {
                iCurrImage += 1;
                if (iCurrImage < path.length) {
                    task = new String[]{Integer.toString(iCurrImage), path[iCurrImage]};
                } else {
                    task = null;
                }
            } catch (Exception ex) {
                MLog.i("getImageTaskpath", "path:" + path);
                ex.printStackTrace();
            }
            return task;
        }
    }

    private String[] nextImageTask(String[] path, int[] counter) {
        // Locking on the counter created for each call keeps indexes unique among the tasks of one
        // CacheArictleCnt call without blocking the tasks of other calls. For three paths it hands
        // out 0, 1 and 2, then null from then on.
        synchronized (counter) {
            counter[0] += 1;
            return counter[0] < path.length ? new String[]{Integer.toString(counter[0]), path[counter[0]]} : null;
        }
    }

    /**
     * Backslashes are doubled first so that the ones added for quotes are not doubled again. For
     * example, a'b becomes a\'b, and line breaks become \n and \r escapes.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //离线用户头像下载
    public String OffLineUserHeadImage(String headImageURL, int downLoadType) {
        // Returns the local path when a non-empty file is there, and the original URL when the
        // download left nothing or threw. A null or empty URL returns an empty string.
        String savePath = "";
        try {
            if (headImageURL != null) {
                if (!headImageURL.equals("")) {
                    savePath = LocalStorageUtil.getPath(headImageURL, downLoadType, 1, "");
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.createNewFile();
                        RequestServerUtil.downloadFile(headImageURL, file, "");
                        if (file.length() > 0) {
                            CacheUtility.AddCacheSize(file.length(), downLoadType);
                        }
                    }
                    // An existing empty file is kept but its URL is returned, so the next call
                    // finds the file present and does not download it again.
                    if (!file.exists() || file.length() == 0) {
                        savePath = headImageURL;
                    }
                }
            }
        } catch (Exception e) {
            MLog.i("OffLineUserHeadImage", "headImageURL:" + headImageURL + ";savePath:" + savePath);
            savePath = headImageURL;
            e.printStackTrace();
        }
        return savePath;
    }

    //检查终止标志
    public void CheckStopMyDownLoadState(String DownLoadType) {
        // Only download type "0" reads the StopMyDownLoad setting, and a null argument throws
        // NullPointerException. A setting of "true" tells the article image tasks to stop. A later
        // other value only clears StopMyDownLoad and leaves StopArtThread as it was.
        if (DownLoadType.equals("0")) {
            String strStopMyDownLoad = sh.ReadItem("StopMyDownLoad");
            if (strStopMyDownLoad != null && strStopMyDownLoad.equals("true") == true) {
                StopMyDownLoad = Boolean.parseBoolean(strStopMyDownLoad);
                if (StopMyDownLoad) {
                    //停止正在下载
                    SetArtStopThreadValue(StopMyDownLoad);
                }
            } else {
                StopMyDownLoad = false;
            }
        } else {
            StopMyDownLoad = false;
        }
    }

    //停止我的知识库
    private void StopMyDown() {
        String mark = sh.ReadItem("MyLibraryListDataMark");
        if (mark == null) {
            mark = "";
        }
        //文章,专辑标注
        if (mark.indexOf(":artcile") != -1) {

            // Finds the utility of the article being downloaded by the MyDowningArtID setting.
            // With no current Article instance or no matching entry, no message is sent.
            ArticleUtil currArt = Article.getCurrArticleInstance() == null ? null : Article.getCurrArticleInstance().articleUtilMap.get(sh.ReadItem("MyDowningArtID"));
            if (currArt != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 4;
                msg.obj = currArt;
                currArt.handlerUpdateDownProgress.sendMessage(msg);
            }
        }
        // These settings are reset whether or not the mark matched: the downloading ID becomes
        // all, the status becomes 0 and the ID list becomes empty.
        sh.WriteItem("MyDowningArtID", "all");
        sh.WriteItem("MyLibraryDownStatus", "0");
        sh.WriteItem("MyDownArtIDS", "");
    }
}
