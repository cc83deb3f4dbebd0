/*
 * Caches articles and their images for offline reading and runs the user's background article
 * downloads. DownLoadArticle starts a worker thread that walks a comma-separated list of article
 * IDs, looks each one up in the SQLite cache, fetches content JSON for those not yet cached, and
 * passes the image list to CacheArictleCnt. CacheArictleCnt starts several image threads that take
 * indices from the synchronized getImageTask, waits for them by polling, then writes the content
 * file. Stop requests are polled between steps through SetOLStopThreadValue and
 * CheckStopMyDownLoadState, which set flags that the worker and image threads read.
 * StartOffLineDownLoad and minStartDownLoad decide whether the offline service may start, based on
 * network type, saved state, cache limit and free space; otherwise AlertDialogOffLineCache offers
 * to clear the cache.
 */
package com.obvetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obvetro.client.Article;
import com.obvetro.client.ArticleUtil;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.OffLineDownLoading;
import com.obvetro.client.OfflineClassList;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

/**
 * Instance fields such as iCurrImage, StopArtThread and artID are shared between the thread that
 * calls CacheArictleCnt and the image threads it starts. Each call resets them, so calls on one
 * instance are meant to run one after another, not overlap.
 */
public class OffLineUtility {

    /**
     * Static, so any instance can report it. Set true when a DownLoadArticle worker starts and
     * cleared in that worker's finally block.
     */
    static boolean IsStatusDowning=false;
    private Context context;
    private SettingHelper sh;
    private CommClass comm;
    /**
     * Index of the last image handed out by getImageTask. Starting at -1 makes the first increment
     * yield index 0.
     */
    private int iCurrImage=-1;//图片数组循环是当前位置
    private String artID;//当前文章ID
    /**
     * When true, image threads return and CacheArictleCnt's wait loop exits. Only
     * SetOLStopThreadValue, CheckStopMyDownLoadState and SetArtStopThreadValue set it;
     * CacheArictleCnt clears it at the start of each call.
     */
    private boolean StopArtThread=false;//文章下载循环开关
    private boolean ImageIsDownLoad;//是否下载图片
    /**
     * Mirrors the "StopMyDownLoad" setting as refreshed by CheckStopMyDownLoadState. The
     * DownLoadArticle worker checks it between almost every step.
     */
    private boolean StopMyDownLoad=false;//后台我的文章下载循环开关
    private SQLiteCacheStatic cache = null;
    /**
     * "0" is the only type for which the stop setting is honoured. "2" selects the local cache
     * type and a direct fetch through GetDataString. DownLoadArticle overwrites this field.
     */
    private String DownLoadType="0";//下载类型，2为本地文章缓存
    /**
     * Passed with articleUtilName to Article.getCurrArticleUtilInstance to find the open article
     * view that should receive image updates.
     */
    private String classid="";//文章所属分类ID
    /**
     * Source URL read from "aInf.FromUrl" and handed to image downloads. DownLoadArticle clears it
     * at the start of each call, and again for every type except "2".
     */
    private String strArtSource="";
    /**
     * Exceptions are printed and swallowed, so a failed setup leaves sh, comm or cache null and
     * later calls fail inside their own catch blocks.
     */
    public OffLineUtility(Context activ_){
        try {
            context=activ_;
            sh=new SettingHelper(activ_);
            comm=new CommClass(activ_);
            if(cache==null){
                // DownLoadArticle calls GetSQLiteHelper again before inserting if this is still
                // null.
                cache = SQLiteCacheStatic.GetSQLiteHelper(activ_);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setClassID(String cid){
        classid=cid;
    }
    /**
     * artID ends up as arg1 of the image-refresh messages, so it must parse as an int when the
     * local cache type is used.
     */
    public void UpdateArtIDVaule(String artID){
        this.artID=artID;
    }
    //是否正在下载
    public static boolean GetIsStatusDowning(){

        return IsStatusDowning;
    }
    /**
     * Maps a cache type to its stop source. For the offline type the offline service is asked
     * whether all downloads or only the current task should stop. For the my-download type the
     * check goes to CheckStopMyDownLoadState with the stored DownLoadType. Any other type, such as
     * the local cache, never sets StopArtThread here.
     */
    private void SetOLStopThreadValue(int ThreadType){
        try {
            if(ThreadType== CacheUtility.CACHETYPE_OFFLINE){

                boolean IsNeedStopDownload = Doc360ServiceOffLineDownLoad.GetService().GetStopAllDownload();
                boolean IsStopCurrDownload = Doc360ServiceOffLineDownLoad.GetService().GetIsStopCurrDownload();
                if(IsNeedStopDownload || IsStopCurrDownload) {
                    // Before the flag is raised, the service records how many items the current
                    // task has downloaded. This runs on every check that sees a stop request.
                    Doc360ServiceOffLineDownLoad.GetService().SetCurrTaskDownloadedCount();
                    StopArtThread = true;
                }

            }
            else if(ThreadType==CacheUtility.CACHETYPE_MYDOWN){
                CheckStopMyDownLoadState(DownLoadType);
            }
        }catch (Exception e){
            e.printStackTrace();}
    }
    public void SetArtStopThreadValue(boolean value_){
        StopArtThread=value_;
    }
    /**
     * Downloads an article's images on iThreadNum threads, waits for them, writes cnt to cntPath,
     * and returns {content, comma-joined image paths}. path holds image URLs or local paths.
     * replace starts as a copy of path, and each slot becomes a local file path once that image is
     * saved. In imgDownState each slot is null before pickup, "0" while downloading and "1" when
     * done. The returned content is empty if writing failed or an exception occurred, and callers
     * treat that as failure.
     */
    public String[] CacheArictleCnt(final int threadDownLoadType,int iThreadNum,final String[] path,final String[] replace,final String[] imgDownState,String cnt,String cntPath,boolean imageIsDownLoad,String aID,String articleUtilName,final String strArtSource){
        // Starts true so that the content is still written when there are no images or image
        // download is off.
        boolean IsOlImageFinished=true;
        // Reset on every call, so image threads left over from an earlier call on this instance
        // would see the new values.
        artID=aID;iCurrImage=-1;StopArtThread=false;

        ImageIsDownLoad=imageIsDownLoad;
        try{
            // Threads start only when the image list is non-empty and images are wanted. Otherwise
            // control goes straight to writing the content.
            if(path!=null && path.length>0 && ImageIsDownLoad){
                SetOLStopThreadValue(threadDownLoadType);
                if(threadDownLoadType==CacheUtility.CACHETYPE_MYDOWN)
                {
                    // The user and article IDs are set on the shared CommClass before any image
                    // thread starts using it.
                    comm.userID=sh.ReadItem("userid");
                    comm.artID=artID;
                }
                if(!StopArtThread){
                    //新建线程取图片
                    for(int i=0;i<iThreadNum;i++){
                        // Stop is rechecked before each thread is created, so a stop request
                        // during startup limits how many threads run.
                        SetOLStopThreadValue(threadDownLoadType);
                        if(StopArtThread) break;
                        new Thread(new Runnable(){
                            public void run() {
                                // Each thread keeps taking the next index until getImageTask
                                // returns null because the list is used up, or until a stop is
                                // seen.
                                while(true){
                                    String[] task = null;
                                    try {
                                        SetOLStopThreadValue(threadDownLoadType);
                                        if(StopArtThread) return;
                                        task=getImageTask(path);
                                        if (task == null) return;
                                        String imgHttpUrl=task[1].toString();
                                        // Only imgHttpUrl gets the "&amp;" decoding. It drives the
                                        // local-path check and getPath, while the download call
                                        // below still uses task[1] unchanged.
                                        imgHttpUrl=imgHttpUrl.replace("&amp;", "&");
                                        // Marked in progress before any slow work, so the wait
                                        // loop cannot count this slot as finished.
                                        imgDownState[Integer.parseInt(task[0])]="0";
                                        String path_="";
                                        // Paths beginning with "/storage" in any letter case are
                                        // already on the device and are used as they are, with no
                                        // download.
                                        if(imgHttpUrl.toLowerCase().startsWith("/storage")){//本地图片直接使用原路径
                                            path_= task[1];
                                        }
                                        else path_=comm.getPath(imgHttpUrl,threadDownLoadType,CacheUtility.CACHE_IMAGE);
                                        File file = new File(path_);
                                        // An existing file is reused without downloading. A new
                                        // file is created empty first and filled by updownFile.
                                        if(!file.exists()){
                                            file.createNewFile();
                                            SetOLStopThreadValue(threadDownLoadType);
                                            if(StopArtThread) return;
                                            // URLs containing "tishi.png" are never fetched. The
                                            // empty file created above then has length 0 and is
                                            // deleted just below.
                                            if(task[1].indexOf("tishi.png")==-1){
                                                Log.i("cgdebug","正在下载图片：imgHttpUrl:" + task[1].toString());
                                                comm.updownFile(task[1], file,strArtSource);
                                                // Only a non-empty result adds to the cache size for
                                                // this cache type.
                                                if(file.length()>0)
                                                {CacheUtility.AddCacheSize(file.length(),threadDownLoadType);}
                                            }

                                        }
                                        // A non-empty file makes its replace slot point to the
                                        // local copy. An empty file is deleted, and path_ falls
                                        // back to the URL, so the replace slot keeps its original
                                        // URL.
                                        if(file.exists()){
                                            if(file.length()>0)
                                            {	replace[Integer.parseInt(task[0])]=file.getPath();}
                                            else {
                                                path_=task[1];
                                                file.delete();
                                            }
                                        }
                                        // The slot is marked done whether or not the download
                                        // succeeded, so the wait loop can finish.
                                        imgDownState[Integer.parseInt(task[0])]="1";

                                        if(StopArtThread) {return;}
                                        //如果是本地文章缓存，则刷新本地文章详情图片
                                        if(threadDownLoadType==CacheUtility.CACHETYPE_LOCAL && path_.indexOf("360docImageCacheDirOffLine")==-1){
                                            ArticleUtil artCurrIns =Article.getCurrArticleUtilInstance(articleUtilName,classid);
                                            // No open article view means nothing to refresh, so
                                            // the thread moves on to the next image.
                                            if(artCurrIns==null) continue;
                                            Message msgShowImg=new Message();
                                            msgShowImg.what=1;//显示图片
                                            // A non-numeric article ID throws here; the catch
                                            // below then marks the slot done.
                                            msgShowImg.arg1=Integer.parseInt(artID);//文章ID
                                            msgShowImg.obj="javascript:document.getElementById('img"+task[0]+"').src='"+escapeJsString(path_)+"';";//替换本地文章缓存图片
                                            if(StopArtThread)break;
                                            if(artCurrIns!=null) artCurrIns.handlerShowImage.sendMessage(msgShowImg);
                                        }
                                    } catch (Exception e) {
                                        // The slot is forced to "1" after an error so the wait
                                        // loop is not left waiting on it.
                                        if(task==null)Log.i("e","异常task--isNull:iCurrImage"+iCurrImage+"pateh:"+path.length);
                                        e.printStackTrace();
                                        if(task!=null) imgDownState[Integer.parseInt(task[0])]="1";//保证图片下载状态为完成状态，以免进程中断
                                    }
                                }

                            }
                        },"CacheArictleCnt_"+iThreadNum).start();
                    }

                    // Both times are formatted and parsed again with CommClass.sdf, so they keep
                    // only the precision that format holds.
                    Date beginTime = null,nowTime=null;//开始等待的时间

                    String sTime=CommClass.sdf.format(new Date()).toString();
                    beginTime=CommClass.sdf.parse(sTime);

                    //进程循环等待图片下载完成
                    while(true)
                    {
                        if(imgDownState==null){IsOlImageFinished=true;break;}
                        try {
                            String nTime=CommClass.sdf.format(new Date()).toString();
                            nowTime=CommClass.sdf.parse(nTime);
                            //分
                            long min = (nowTime.getTime() - beginTime.getTime()) / 1000 / 60;
                            // A timeout still sets IsOlImageFinished, so the content is written
                            // anyway. Unfinished replace slots keep their original URLs.
                            if(min>1){IsOlImageFinished=true;break;}//等过1分钟就停止等待
                            SetOLStopThreadValue(threadDownLoadType);
                            if(StopArtThread){IsOlImageFinished=true;break;}//终止文章下载
                            boolean IsOver=true;
                            // Finished only when every slot is non-null and not "0". A null slot
                            // means no thread has taken that image yet.
                            for (int i = 0; i < imgDownState.length; i++){
                                if(imgDownState[i]==null){ IsOver=false;break;}
                                if(imgDownState[i].equals("0"))	{IsOver=false;break;}
                            }
                            if(IsOver){IsOlImageFinished=true;break;}
                        } catch (Exception e) {IsOlImageFinished=true;e.printStackTrace();break;}
                        try {
                            // Polls about once a second. An interrupt ends the wait with
                            // IsOlImageFinished left as it was.
                            Thread.sleep(1000);
                        } catch (Exception e) {break;}
                    }
                }
            }
        }catch (Exception e) {cnt="";e.printStackTrace();
            // Any failure in the image phase empties the content and reports a failed offline
            // download to the service, whatever the cache type.
            Doc360ServiceOffLineDownLoad.GetService().OffLineDownLoadFailed();
        }
        try{
            // Content is written only when non-empty. If comm.print returns false, cnt becomes
            // empty, and DownLoadArticle skips the article.
            if(IsOlImageFinished){
                if(cnt!=null && !cnt.equals(""))
                {	if(!comm.print(cnt, cntPath)) {cnt="";}}
            }
        }catch (Exception e) {cnt="";e.printStackTrace();}
        String strReplac="";
        // Joined with a trailing comma. For replace {"p0","p1"} the result is "p0,p1,".
        if(replace!=null && replace.length>0){for(int i=0;i<replace.length;i++)strReplac+=replace[i]+",";}

        if(cnt==null)cnt="";
        if(strReplac==null)strReplac="";
        Log.i("strReplac",strReplac);
        return new String[]{cnt,strReplac};
    }
    //转义为JavaScript单引号字符串内容
    private static String escapeJsString(String value){
        if(value==null) return "";
        StringBuilder sb=new StringBuilder(value.length());
        for(int i=0;i<value.length();i++){
            char c=value.charAt(i);
            switch(c){
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                default:
                    if(c<0x20 || c==0x2028 || c==0x2029 || c=='<' || c=='>' || c=='%'){
                        sb.append(String.format("\\u%04x",(int)c));
                    }else{
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
    //获取下载图片
    private synchronized String[] getImageTask(String[] path){
        String[] tast=null;
        try{
            iCurrImage++;
            if(iCurrImage<path.length)
                tast= new String[]{Integer.toString(iCurrImage),path[iCurrImage]};
        }catch(Exception e){
            Log.i("getImageTaskpath","path:"+path);
            e.printStackTrace();
        }
        return tast;
    }
    //缓存用户头像
    public String OffLineUserHeadImage(String headImageURL,int downLoadType){
        String savePath="";
        try{
            if (headImageURL!=null && !headImageURL.equals(""))
            {
                savePath=comm.getPath(headImageURL,downLoadType,1);
                File file = new File(savePath);

                if(!file.exists()){
                    file.createNewFile();
                    comm.updownFile(headImageURL, file,"");
                    if(file.length()>0)
                    {CacheUtility.AddCacheSize(file.length(),downLoadType);}
                }
                // A zero-length file makes the method return the URL. The file is kept, so a later
                // call sees it as existing and does not download again.
                if(!file.exists() || file.length()==0)	{savePath=headImageURL;}
            }
        }catch (Exception e) {
            Log.i("OffLineUserHeadImage","headImageURL:"+headImageURL+";savePath:"+savePath);
            savePath=headImageURL;
            e.printStackTrace();}
        return savePath;
    }
    //开始离线文章下载
    public void StartOffLineDownLoad(boolean connstatus,String connType){//连接当前网络状态 true是连接正常
        try
        {

            // Width sent with article requests comes from "WidthArtImage". A stored 1000 becomes
            // 1001, and a missing or zero value becomes 200. A non-numeric value throws and ends
            // the call inside the outer catch.
            int w=0;//文章图片宽度

            String iW=sh.ReadItem("WidthArtImage");
            if(iW!=null && !iW.equals(""))w=Integer.parseInt(iW);//获取文章图片宽度
            if(w==1000)w=1001;
            if(w==0)w=200;
            String s = sh.ReadItem("OfflineDownLoadState");
            if(connstatus){//当前网络是否连接正常
                if(connType.toUpperCase().equals("WIFI")){}//wifi直接下载文章离线文章
                else {//如果不是wifi网络，则根据移动网络下载设置判断是否下载
                    String moveloaded = sh.ReadItem("moveloaded");
                    if(moveloaded==null || moveloaded.equals("") || moveloaded.equals("-1")){
                        ((ActivityBase) context).ShowTiShi("你没有开通移动网络下载离线，无法下载", 3000, true,false);
                        return;//不继续提交下载
                    }

                }
                if(s!=null && s.equals("1")){//是否为下载状态
                    String strInServiceStatus=Doc360ServiceOffLineDownLoad.GetDownloadTaskStr();
                    if(strInServiceStatus!=null && strInServiceStatus!="")	{

                        Intent itent =new Intent();
                        itent.setClass(context, OffLineDownLoading.class);
                        context.startActivity(itent);
                    }
                    else {
                        if(Doc360ServiceOffLineDownLoad.GetService()!=null){
                            minStartDownLoad(w);
                        }

                    }
                }else {

                    String offLineDownloadState = sh.ReadItem("isOffLineDownLoading");
                    if(offLineDownloadState!=null && !offLineDownloadState.equals("") && !offLineDownloadState.equals("false")){

                        Intent itent =new Intent();
                        itent.setClass(context, OffLineDownLoading.class);
                        context.startActivity(itent);
                    }else{
                        minStartDownLoad(w);
                    }
                }
            }
            else{((ActivityBase) context).ShowTiShi("网络连接异常", 3000, false, true);}
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Only type "0" reads the "StopMyDownLoad" setting. The exact text "true" raises
     * StopMyDownLoad and also StopArtThread, which ends the current article's image threads. Any
     * other value or type clears StopMyDownLoad but leaves StopArtThread alone. A null type
     * throws.
     */
    public void CheckStopMyDownLoadState(String DownLoadType){
        if(DownLoadType.equals("0")){
            String strStopMyDownLoad=sh.ReadItem("StopMyDownLoad");
            if(strStopMyDownLoad!=null && strStopMyDownLoad.equals("true")){
                StopMyDownLoad=Boolean.parseBoolean(strStopMyDownLoad);
                if(StopMyDownLoad){
                    SetArtStopThreadValue(StopMyDownLoad);
                }
            }else{
                StopMyDownLoad=false;
            }
        }else{
            StopMyDownLoad=false;
        }
    }
    /**
     * Run when a my-download stop is seen. If the library list mark contains ":artcile", the
     * article view for "MyDowningArtID" gets a finished-state message (what 1, arg1 4). Then the
     * current ID, background status and pending ID list settings are reset.
     */
    private void StopMyDown(){
        String mark=sh.ReadItem("MyLibraryListDataMark");
        if(mark==null)mark="";
        if(mark.indexOf(":artcile")!=-1){
            ArticleUtil currArt=Article.articleUtilMap.get(sh.ReadItem("MyDowningArtID"));
            if(currArt!=null){
                Message msg=new Message();
                msg.what=1;msg.arg1=4;msg.obj=currArt;//显示下载完成状态
                currArt.handlerUpdateDownProgress.sendMessage(msg);
            }

        }
        sh.WriteItem("MyDowningArtID", "all");//正在下载的文章ID
        sh.WriteItem("MyLibraryDownStatus","0");//正在后台下载的状态
        sh.WriteItem("MyDownArtIDS","");//下载文章ID清单
    }
    //清除离线缓存后提示
    private Handler handlerClear = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try{

                        OfflineClassList curr=OfflineClassList.getCurrInstance();
                        if(curr!=null) {//如果离线分类Activity初始化，刷新数据
                            curr.handlerRefresh.sendEmptyMessage(2);
                        }
                        ((ActivityBase)context).ShowTiShi("清除完成", 3000, true);
                    }catch (Exception e){e.printStackTrace();}
                    break;
                case 2:
                    ((ActivityBase)context).ShowTiShi("清除完成", 3000, true);
                    break;
            }
        }
    };
    /**
     * Static and created on the first type "0" download, with the context cast to Activity, so
     * type "0" needs an Activity context. Later instances reuse it.
     */
    private static SvrMyLibraryDownLoad myDownLoad;

    //我的文章后台下载
    public void DownLoadArticle(String arrArtIDs,final String cid,final String userID,int iThreadNum,String DownLoadType){

        strArtSource="";
        if(DownLoadType.equals("0")){
            if(myDownLoad==null){myDownLoad=SvrMyLibraryDownLoad.getInstance(context,(Activity)context);}
            myDownLoad.checkUpdateInfo();
        }


        // Stored on the instance so CheckStopMyDownLoadState, when called through
        // SetOLStopThreadValue from the image threads, sees the same type.
        this.DownLoadType=DownLoadType;

        new Thread(new Runnable(){
            public void run() {IsStatusDowning=true;
                int currDownCurrCount=0;//记录文章下载的个数
                Cursor curosr=null;
                String loserArtID="";//下载失败的文章ID
                // An empty list still splits into one empty ID, which is trimmed and queried like
                // any other.
                final String arrArtID[]=arrArtIDs.split(",");
                try {
                    int w=0;//文章图片宽度
                    String iW=sh.ReadItem("WidthArtImage");
                    if(iW!=null && !iW.equals(""))w=Integer.parseInt(iW);//获取文章图片宽度
                    if(w==1000)w=1001;
                    if(w==0)w=200;
                    String offlineimage=sh.ReadItem("offlineimage");//是否下载文章图片
                    // The stop check runs before each ID, and again before and after every slow
                    // step below.
                    for(int j=0;j<arrArtID.length;j++){
                        CheckStopMyDownLoadState(DownLoadType);
                        if(StopMyDownLoad){
                            StopMyDown();
                            if(DownLoadType.equals("0")){
                                WritMyArtDownLoserArtID(loserArtID);
                            }
                            break;
                        }
                        String artID=arrArtID[j].trim();
                        // Holds the current ID, so a stop or an outer exception records this ID as
                        // failed.
                        loserArtID=artID;
                        if(curosr!=null){curosr.close();curosr=null;}
                        // The previous cursor is closed before a new query. IDs with no row are
                        // skipped without being counted or recorded. Column 1 holds the cached
                        // flag.
                        curosr=cache.GetMyLibraryDownLoadData(artID,comm.GetTABLENAME(cid));

                        if(curosr!=null && curosr.getCount()>0){
                            if(DownLoadType.equals("0"))sh.WriteItem("MyDowningArtID", artID);
                            while (curosr.moveToNext()) {
                                CheckStopMyDownLoadState(DownLoadType);
                                if(StopMyDownLoad){
                                    StopMyDown();
                                    if(DownLoadType.equals("0")){
                                        WritMyArtDownLoserArtID(loserArtID);
                                    }
                                    break;
                                }
                                String hasCache=curosr.getString(1);
                                // A cached article only has its download date refreshed and is
                                // counted and marked finished, with no network request.
                                if (hasCache!=null && hasCache.equals("1")){
                                    //更新缓存时间为当前
                                    cache.UpdateDownLoadDate(comm.GetTABLENAME(cid),Long.toString(new Date().getTime()),artID);
                                    CheckStopMyDownLoadState(DownLoadType);
                                    currDownCurrCount++;
                                    //在我的下载文章中
                                    if(DownLoadType.equals("0")) {
                                        sh.WriteItem("MyDownloadedCurrCount",Integer.toString(currDownCurrCount));
                                        WritMyArtDownfinishedArtID(artID);
                                    }
                                    continue;
                                }

                                CheckStopMyDownLoadState(DownLoadType);
                                if(StopMyDownLoad){
                                    StopMyDown();
                                    if(DownLoadType.equals("0")){
                                        WritMyArtDownLoserArtID(loserArtID);
                                    }
                                    break;
                                }
                                // Relative request path carrying the article, the category and the
                                // image width computed above. Each fetch routine adds its own
                                // host.
                                String httpUrl="/Ajax/article.ashx?"+CommClass.urlparam+"&op=gac&cid="+cid+"&aid="+artID+"&p=1&w="+w+"&arttype=mylibrary"+"&requestType=offline";

                                CheckStopMyDownLoadState(DownLoadType);
                                if(StopMyDownLoad){
                                    StopMyDown();
                                    if(DownLoadType.equals("0")){
                                        WritMyArtDownLoserArtID(loserArtID);
                                    }
                                    break;
                                }
                                String reslutArtData="";
                                // Type "2" uses GetDataString with the user code sent. Other types
                                // use the activity's fetch after enabling its user-code flag.
                                if(DownLoadType.equals("2")){
                                    reslutArtData=GetDataString(httpUrl,true);}
                                else {
                                    ((ActivityBase) context).SendUserCodeValue = true;
                                    reslutArtData = ((ActivityBase) context).GetDataString(httpUrl);
                                }
                                // "-1000" is what GetDataString returns on a non-200 reply or any
                                // exception. Such articles, and "-2000", are skipped without being
                                // recorded as failed.
                                if(reslutArtData.equals("-1000") || reslutArtData.equals("-2000")) continue;
                                try {
                                    JSONObject reslutArtJson;
                                    // Parse or missing-key errors jump to the catch at the end of
                                    // the row loop, which skips the article.
                                    reslutArtJson = NBSJSONObjectInstrumentation.init(reslutArtData);
                                    if(reslutArtJson==null)	continue;

                                    String BigImagePath="";
                                    String imagePath="";
                                    // Content of "" or "-1" means nothing to store, so the article
                                    // is skipped.
                                    String cnt = reslutArtJson.getJSONObject ("aCnt").getString("Cnt");
                                    if (cnt.equals("") ||cnt.equals("-1")) continue;
                                    // BigImagePath is read only when imagePath is present and not
                                    // JSON null. If BigImagePath is then missing, the exception
                                    // skips the article.
                                    if(!reslutArtJson.getJSONObject ("aCnt").isNull("imagePath"))
                                    {
                                        imagePath= reslutArtJson.getJSONObject ("aCnt").getString("imagePath");
                                        BigImagePath=reslutArtJson.getJSONObject ("aCnt").getString ("BigImagePath");
                                    }
                                    try {
                                        // The source URL is optional. Any failure leaves it empty.
                                        strArtSource= reslutArtJson.getJSONObject ("aInf").getString ("FromUrl");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        strArtSource="";
                                    }

                                    String[] replace=null;
                                    String[] path=null;
                                    String[] imgDownState=null;

                                    if(imagePath!=null && !imagePath.equals("")){//文章图片，如果为空，后面就不会循环创建线程进行下载
                                        // path and replace come from separate splits, so
                                        // CacheArictleCnt can overwrite replace slots while path
                                        // stays as it was.
                                        path=imagePath.split(",");
                                        replace=imagePath.split(",");
                                        imgDownState=new String[path.length];
                                    }
                                    boolean imageIsDownload=false;
                                    // Images are downloaded when "offlineimage" is null, "" or
                                    // "1".
                                    if(offlineimage==null || offlineimage.equals("") || offlineimage.equals("1"))
                                        imageIsDownload=true;//是否下载文章图片，为空或1时下载

                                    CheckStopMyDownLoadState(DownLoadType);
                                    if(StopMyDownLoad){
                                        StopMyDown();
                                        if(DownLoadType.equals("0")){
                                            WritMyArtDownLoserArtID(loserArtID);
                                        }
                                        break;
                                    }


                                    comm.userID=userID;
                                    comm.artID=artID;
                                    int CACHE_TYPE;
                                    boolean IsOffline;
                                    // Type "2" marks rows as not offline and keeps the source URL.
                                    // All other types use the my-download cache, mark rows offline
                                    // and clear the source URL.
                                    if(DownLoadType.equals("2")) {
                                        CACHE_TYPE=CacheUtility.CACHETYPE_LOCAL;
                                        IsOffline=false;
                                    }else {
                                        CACHE_TYPE=CacheUtility.CACHETYPE_MYDOWN;
                                        IsOffline=true;strArtSource="";
                                    }

                                    String cntPath=comm.getPath(artID,CACHE_TYPE,CacheUtility.CACHE_CONTENT);

                                    CheckStopMyDownLoadState(DownLoadType);
                                    if(StopMyDownLoad){
                                        StopMyDown();
                                        if(DownLoadType.equals("0")){
                                            WritMyArtDownLoserArtID(loserArtID);
                                        }
                                        break;
                                    }
                                    // Blocks this worker until the images finish or the wait times
                                    // out. The empty articleUtilName is used for the view lookup,
                                    // which matters only for the local type.
                                    String[] cntReplace=CacheArictleCnt(CACHE_TYPE,iThreadNum,path,replace,imgDownState,cnt,cntPath,imageIsDownload,artID,"",strArtSource);

                                    CheckStopMyDownLoadState(DownLoadType);
                                    if(StopMyDownLoad){
                                        StopMyDown();
                                        if(DownLoadType.equals("0")){
                                            WritMyArtDownLoserArtID(loserArtID);
                                        }
                                        break;
                                    }
                                    String newCnt=cntReplace[0].toString();
                                    String replaceImagepath=cntReplace[1].toString();
                                    // Empty content means nothing was stored or writing failed.
                                    // The article is skipped without a failure record.
                                    if (newCnt ==null || newCnt.equals("")) continue;

                                    try {
                                        // Re-fetches the helper if the constructor failed to get
                                        // it.
                                        if(cache==null)cache= SQLiteCacheStatic.GetSQLiteHelper(context);
                                        CheckStopMyDownLoadState(DownLoadType);
                                        if(StopMyDownLoad){
                                            StopMyDown();
                                            break;
                                        }
                                        // Inserts the cache row with the article info JSON as text
                                        // and the comma-joined image paths. It then updates the
                                        // content path and download date in the table that
                                        // GetTABLENAME names.
                                        cache.InsertCacheAddress(artID, cid, "", cntPath,  reslutArtJson.getString("aInf"), replaceImagepath,BigImagePath,"",IsOffline,false,comm.GetCacheArticleTableName(cid));
                                        cache.UpdateCacheAddress(cntPath, artID,IsOffline,comm.GetTABLENAME(cid));
                                        cache.UpdateDownLoadDate(comm.GetTABLENAME(cid),Long.toString(new Date().getTime()),artID);
                                        // Counted only after all three database writes succeed.
                                        currDownCurrCount++;

                                        if(DownLoadType.equals("0")) {
                                            sh.WriteItem("MyDownloadedCurrCount",Integer.toString(currDownCurrCount));
                                            WritMyArtDownfinishedArtID(artID);
                                        }
                                        // When the library screen is open it is asked to show the
                                        // download tip and reload this one row.
                                        if(!DownLoadType.equals("2")){
                                            MyLibrary mylibrary=MyLibrary.getCurrInstance();
                                            if(mylibrary!=null){
                                                mylibrary.handlerShowDownTip.sendEmptyMessage(2);
                                                mylibrary.RefreshDownListData(artID);//刷新一条离线记录
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if(DownLoadType.equals("0")){
                                            // A database failure records the article as failed for
                                            // type "0" and moves on to the next row.
                                            WritMyArtDownLoserArtID(artID);
                                        }
                                        continue;
                                    }
                                    //累加缓存大小
                                    CheckStopMyDownLoadState(DownLoadType);
                                    if(StopMyDownLoad){
                                        StopMyDown();
                                        break;
                                    }
                                    // Adds the content length in UTF-16 characters, not bytes, to
                                    // the cache size.
                                    CacheUtility.AddCacheSize(newCnt.length(),CACHE_TYPE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cursor closed once its rows are handled. A break out of the row loop
                            // also reaches this line.
                            if(curosr!=null){curosr.close();curosr=null;}
                        }
                    }
                }catch (Exception e) {e.printStackTrace();
                    // An exception outside the row loop ends the whole list; the article being
                    // processed is recorded as failed.
                    if(curosr!=null){curosr.close();curosr=null;}
                    if(DownLoadType.equals("0")){
                        WritMyArtDownLoserArtID(loserArtID);
                    }
                } finally{
                    // Always clears the running flag. For type "0" it also resets the same
                    // settings as StopMyDown and closes the notification.
                    IsStatusDowning=false;
                    if(DownLoadType.equals("0")){
                        String mark=sh.ReadItem("MyLibraryListDataMark");
                        if(mark==null)mark="";
                        if(mark.indexOf(":artcile")!=-1){
                            ArticleUtil currArt=Article.articleUtilMap.get(sh.ReadItem("MyDowningArtID"));
                            if(currArt!=null){
                                Message msg=new Message();
                                msg.what=1;msg.arg1=4;msg.obj=currArt;//显示下载完成状态
                                currArt.handlerUpdateDownProgress.sendMessage(msg);
                            }

                        }
                        sh.WriteItem("MyDowningArtID", "all");//正在下载的文章ID
                        sh.WriteItem("MyLibraryDownStatus","0");//正在后台下载的状态
                        sh.WriteItem("MyDownArtIDS","");//下载文章ID清单
                        if(myDownLoad!=null)myDownLoad.closeMylibraryNotification();//关闭通知栏
                    }


                    // The cursor may already be closed here; it is closed again if still held.
                    if(curosr!=null){
                        curosr.close();
                    }
                }

            }
        },"DownLoadArticle").start();

    }
    //下载完成的文章ID
    private void WritMyArtDownfinishedArtID(String artID){
        // Appends the ID and a comma to the finished list without removing duplicates. Starting
        // from "" and adding 12 gives "12,".
        try {
            String myArtDownfinishedArtID=sh.ReadItem("MyArtDownfinishedArtID");
            if(myArtDownfinishedArtID==null)myArtDownfinishedArtID="";
            myArtDownfinishedArtID+=artID+",";
            sh.WriteItem("MyArtDownfinishedArtID",myArtDownfinishedArtID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //下载失败的文章ID
    private void WritMyArtDownLoserArtID(String artID){
        // Same append scheme as the finished list, for IDs that failed or were current when a stop
        // arrived.
        try {
            String myArtDownLoserArtID=sh.ReadItem("MyArtDownLoserArtID");
            if(myArtDownLoserArtID==null)myArtDownLoserArtID="";
            myArtDownLoserArtID+=artID+",";
            sh.WriteItem("MyArtDownLoserArtID",myArtDownLoserArtID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the offline service when allowed. Whole days since the last manual clear are counted
     * with integer division, so 36 hours gives 1.
     */
    private void minStartDownLoad(int w){
        try{
            String clearDate=sh.ReadItem("clearDate_offline");
            String nowTime=CommClass.sdf.format(new Date()).toString();
            long time=0;
            Date begin = null;
            if(clearDate!=null){
                begin=CommClass.sdf.parse(clearDate);
                Date end=CommClass.sdf.parse(nowTime);
                //两个时间之间的天数
                time=(end.getTime()-begin.getTime())/(1000*60*60*24);
            }

            // Starting is allowed if the cache was cleared less than two whole days ago, even when
            // over the limit, or if the offline cache is under its limit. It also needs enough
            // free space and a running service. Otherwise a free-space alert or the clear-cache
            // dialog is shown.
            if((clearDate!=null && time<2) || !CacheUtility.OverrunLimit(CacheUtility.CACHETYPE_OFFLINE)){//两天内清理过或未超过限度
                if(CacheUtility.hasEnoughMemory()) {
                    if(Doc360ServiceOffLineDownLoad.GetService()!=null){

                        Doc360ServiceOffLineDownLoad.GetService().StartDownload((Activity)context,w);//开始下载
                        Intent itent =new Intent();
                        itent.setClass(context, OffLineDownLoading.class);
                        context.startActivity(itent);
                    }
                }
                else{//剩余空间不足提示
                    CacheUtility.AlertDialogResidual();
                }
            }else{
                AlertDialogOffLineCache();
            }

        }catch(Exception e){e.printStackTrace();}
    }
    private void AlertDialogOffLineCache(){
        // Reuses the activity's built-in system dialog rather than creating a new one.
        String tit=CacheUtility.AlertDialogLimitTit(CacheUtility.CACHETYPE_OFFLINE);
        ((ActivityBase)context).txt_systemdialog_tit.setText(tit);
        ((ActivityBase)context).btn_confirm_systemdialog.setText("立即清理");
        ((ActivityBase)context).btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener(){@Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                ((ActivityBase)context).layout_rel_system_dialog.setVisibility(View.GONE);
                // Saving today's clear date lets minStartDownLoad ignore the cache limit for the
                // next two days.
                sh.WriteItem("clearDate_offline", CommClass.sdf.format(new Date()).toString());
                DeleteOffLineCache();
            }});
        //判断皮肤
        if(((ActivityBase)context).IsNightMode.equals("0")){
            ((ActivityBase)context).layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
            ((ActivityBase)context).sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
            ((ActivityBase)context).sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
        }
        else{
            ((ActivityBase)context).layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
            ((ActivityBase)context).sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
            ((ActivityBase)context).sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
        }
        ((ActivityBase)context).layout_rel_system_dialog.setVisibility(View.VISIBLE);
    }
    /**
     * A background thread deletes the offline cache when the stored size is non-zero and then
     * reports through handlerClear. The calling thread also calls DeleteCacheByType directly after
     * starting that thread.
     */
    public void DeleteOffLineCache(){
        try {
            new Thread(new Runnable(){
                public void run() {Message msg=new Message();
                    try{
                        String size=sh.ReadItem("offlineCacheSize");
                        if(size==null)size="";
                        // An empty or non-numeric size makes Float.valueOf throw, which becomes
                        // what 2. That case shows the same message but skips the class-list
                        // refresh.
                        if(Float.valueOf(size)!=0)CacheUtility.DeleteCacheByType(CacheUtility.CACHETYPE_OFFLINE);
                        msg.what=1;
                    }catch(Exception e){
                        msg.what=2;
                        e.printStackTrace();}
                    finally{
                        handlerClear.sendMessage(msg);
                    }
                }
            }, "DeleteOffLineCache").start();
            CacheUtility.DeleteCacheByType(CacheUtility.CACHETYPE_OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches a relative path from a fixed host with a 20-second connect timeout. When asked, and
     * when the stored user code is neither null nor "0", it POSTs the encoded code as a form body;
     * otherwise it sends a plain request. Returns the body on HTTP 200, or "-1000" on any other
     * status or exception. The connection is always disconnected.
     */
    private String GetDataString(String urlStr,Boolean SendUserCodeValue){
        String json="";HttpURLConnection conn=null;
        try {
            String urlHost="https://mobi.reader-host.example/v18";
            String httpUrl=urlHost+urlStr;
            Log.i("httpUrl",httpUrl);
            URL url=new URL(httpUrl);
            conn=(HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(20000);
            String UserCodeValue=sh.ReadItem("usercode");

            if(SendUserCodeValue && UserCodeValue!=null && !UserCodeValue.equals("0")) {
                StringBuilder requestdata =new StringBuilder();
                requestdata.append( "userCode=" + CommClass.EncodeUserCode(UserCodeValue));
                byte[] entitydata = requestdata.toString().getBytes();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
                OutputStream outStream = conn.getOutputStream();
                outStream.write(entitydata);
                outStream.flush();
                outStream.close();
            }
            else{
                conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
                conn.setRequestProperty("Charset", "UTF-8");
            }
            // 如果请求响应成功,可以开始接收数据
            int httpCode=conn.getResponseCode();

            if (httpCode == HttpURLConnection.HTTP_OK) {
                InputStream inStrm = conn.getInputStream();// 得到输入流
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                BufferedReader buffers = new BufferedReader(new InputStreamReader(inStrm));
                String l;
                StringBuffer sb = new StringBuffer();
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line. JSON parsing is not affected.
                while ((l = buffers.readLine())!= null) {sb.append(l);}
                json = sb.toString();
                buffers.close();
                inStrm.close();
            } else {json="-1000";}
        } catch (Exception e) {
            json="-1000";
            e.printStackTrace();
        }finally{if(conn!=null)conn.disconnect();}
        return json;
    }
}
