/*
 * Uploads articles that were saved locally to the server, driven by a queue of pending operations
 * stored in the SQLite cache. SaveArticle writes an article's content files and cache rows with a
 * negative local ID, queues an op-log row, then starts CheckClientUserOpLog on a new thread.
 * CheckClientUserOpLog drains the queue row by row: it reloads the article's info and content into
 * instance fields, and UploadArticle pushes each new image through UpLoadImage and then posts the
 * article itself through HttpPostData. On success the cache, files and open screens are updated to
 * the server's result; on a definite failure Failure deletes the local copy and reports the error
 * on a background thread. Because nearly all per-article data lives in shared instance fields,
 * these methods must run in this order for one article at a time.
 */
package com.obvetro.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.obvetro.client.Article;
import com.obvetro.client.ArticleUtil;
import com.obvetro.client.Editor;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadArticleUtil { 
      
       /**
        * Server base read from a string resource in CheckClientUserOpLog; every request URL here,
        * including the error report, is built on it, so uploads before that call would use an
        * empty host.
        */
       String urlHost="";
       /**
        * Error text for the current article, filled by the HTTP and upload methods and passed to
        * Failure; UploadArticle clears it before the article post, so image-upload errors do not
        * carry over into it.
        */
       String errInfo="";
       String artID; 
      
       String keyword="";  
       String artInfo="";  
       /**
        * httpContent is the body sent to the server and cacheContent is the copy kept on the
        * device; UpLoadImage rewrites image paths in both as images are uploaded.
        */
       String httpContent="";  
       String cacheContent="";  
       String artTit="";  
       String artFromUrl="";
       String editType; 
        
       /**
        * Read from the op-log JSON and sent as the newimg parameter when an edited article is
        * posted.
        */
       String changImg="0";//默认值0  
       boolean IsDeleteCache=false;  
         
       String imagePaths,oldchCntPath,htCntPath;//imagePaths---非HTTP图片，oldchCntPath---原本地存储内容地址，htCntPath---线上正文地址  
       SQLiteCacheStatic cache=null;  
       String[] arrImagePath=null;  
       JSONObject obJson=null;  
         
       String status="";  
       /**
        * Total attempts allowed per image, counting the first one: with 3, the "-3" or exception
        * paths retry while count is 1 or 2, so an image is tried at most three times.
        */
       int imageLoadCount=3;  
       File fileImage;  
         
       String permission;  
         
       String UserCodeValue;  
       String httpUserHeadPath;  
       String UNName;  
       String categoryID;  
         
       String uploadImageURL;  
       String uploadArtURL; 
        
       String jsonData; 
       JSONObject jsonObj; 
        
       /**
        * Both maps are keyed by the small local image path, one giving the new local cache path
        * and the other the returned image URL; they are handed to the cache update after a
        * successful post.
        */
       HashMap<String, String> newImagePath=new HashMap<String, String>();//非http图片,小图本地真实地址  
       HashMap<String, String> newBigImagePath=new HashMap<String, String>();//非http图片,大图真实地址  
       /**
        * Multipart parts for the next request; it is cleared and refilled before each image or
        * article post, so only one request may be built at a time.
        */
       HashMap<String, ContentBody> hasEntity=new HashMap<String, ContentBody>();  
       String ArticleURL;  
       Context mContext; 
       public SettingHelper sh; 
       CommClass comm; 
       Editor currEdit=null; 
       ArticleUtil artUtil=null; 
       Article currArt=null; 
       String queryItem;  
       String cid;//目录ID  
       ListActivityBase base=null;  
       /**
        * Guard so that only one drain loop runs per instance; it is checked and set under the
        * instance lock, and clearing it also ends the outer loop in CheckClientUserOpLog.
        */
       boolean IsUpLoading=false;  //是否正在上传内容
       OffLineUtility offLineUtility;  
       /**
        * Local content path the uploaded article ends up at; set in CheckClientUserOpLog before
        * UpdateArticleItemID reads it, and emptied there when the cache is deleted.
        */
       String newCntPath; 
       String opData; 
       MyLibrary myLibrary; 
       /**
        * Failed attempts for the image now being uploaded; UploadArticle resets it to 0 before
        * each image and UpLoadImage increments it on every retry path.
        */
       int count=0;//同一张图片上传失败重传次数
 
       /**
        * Sets up the settings and helper objects used by all other methods; cid is fixed at "-100"
        * and feeds every table-name lookup in this class.
        */
       public UploadArticleUtil(Context mcontext) { 
            mContext=mcontext; 
            sh=new SettingHelper(mContext); 
            comm=new CommClass(mContext); 
            cid="-100"; 
       } 
 
       /**
        * Drains the pending-operation queue: each row names an article, its edit type (1 new, 2
        * edit) and extra op data as JSON. Rows are marked as syncing before upload, then either
        * removed after success, removed with the local article on a definite failure, or put back
        * to unsynced on a network failure. The outer loop queries again after each batch, so rows
        * added by SaveArticle while a drain is running are picked up by that drain.
        */
       public void CheckClientUserOpLog(){
           // Only the check and set are locked; a second caller that finds a drain already running
           // returns at once, leaving its new rows to the running loop.
           synchronized(this){
           if(IsUpLoading){
               return;
           }
            
          IsUpLoading=true;
           }
           Cursor cursor=null;
           
        try {  
               urlHost=mContext.getString(R.string.app_Resaveart_api_host);  
               userID=sh.ReadItem("userid");  
              // With no signed-in user (empty, null or "0") nothing is uploaded and the guard is
              // released.
              if(userID!=null&&!userID.equals("")&&!userID.equals("0")){  
                   cache=SQLiteCacheStatic.GetSQLiteHelper(mContext);  
                   cache.SetUserID(userID); 
              }else{ 
                  IsUpLoading=false;
                  return;
              } 
               
               while(IsUpLoading){
                   if(cursor!=null)
                    cursor.close();
                   // The previous batch's cursor is closed before each new query so only one
                   // cursor stays open; the finally block closes the last one.
                   cursor=cache.GetClientUserOpLog();
                   if(cursor!=null&&cursor.getCount()>0){
                       myLibrary=MyLibrary.getCurrInstance();
                       if(myLibrary!=null){
                           // Message 1 asks the library screen to show its upload layer; message 2
                           // after the loop hides it.
                           myLibrary.handlerShowUploadDataLayer.sendEmptyMessage(1);
                       }
                   }else{
                       Log.i("t","没有要上传的数据");
                       IsUpLoading=false; 
                       break;
                   }
                   
                   while (cursor.moveToNext()) {
                                 try {  
                                      UserCodeValue=cursor.getString(0);  
                                      editType=cursor.getString(1);//1新建文章，2编辑文章  
                                      artID=cursor.getString(2);  
                                      // Marked as syncing before any work, so a failure later in
                                      // this row still leaves the flag set until the row is
                                      // deleted or reset in the network-failure branch.
                                      cache.SetClientUserOpLogIsSyncStatus(1, artID);  
                                      opData=cursor.getString(3);  
                                      artInfo=cache.getArticleAInf(artID, comm.GetCacheArticleTableName(cid));  
                                      comm.artID=artID;  
                                      // The edit-cache folder holds two versions: the local
                                      // display content under the article ID, and the content to
                                      // send under the ID with "http" appended.
                                      oldchCntPath=comm.getPath(artID, CacheUtility.CACHETYPE_EDITARTICLE, CacheUtility.CACHE_CONTENT);  
                                      htCntPath=comm.getPath(artID+"http", CacheUtility.CACHETYPE_EDITARTICLE, CacheUtility.CACHE_CONTENT);  
                                      httpContent="";
                                      cacheContent="";
                                      File chFile=new File(oldchCntPath);  
                                      File htFile=new File(htCntPath);  
                                      if(chFile.exists())  
                                       cacheContent=comm.ReadTxtFile(chFile);  
                                      if(htFile.exists())  
                                       httpContent=comm.ReadTxtFile(htFile);  
                                      // Without the stored info or the content to send there is
                                      // nothing to post, so the article is dropped through Failure
                                      // and the loop moves to the next row.
                                      if(artInfo.equals("")||httpContent.equals("")){//数据不全  
                                           errInfo="数据不全删除文章。参考信息artInfo："+artInfo+"---httpContent:"+httpContent;  
                                           Failure(artID,errInfo);  
                                           continue;  
                                      }  
                                    JSONObject infoJson=NBSJSONObjectInstrumentation.init(artInfo);  
                                    artTit=infoJson.getString("Tit");  
                                    UNName=infoJson.getString("SNName");  
                                    categoryID=infoJson.getString("CategoryID");  
                                    keyword=infoJson.getString("Tags");  
                                    httpUserHeadPath=infoJson.getString("SUH");  
                                    permission=infoJson.getString("Permission");  
                                    artFromUrl=infoJson.getString("FromUrl");  
                                      
                                    // When opData is empty, obJson, changImg and IsDeleteCache
                                    // keep the values an earlier row set.
                                    if(opData!=null&&!opData.equals("")){  
                                         obJson=NBSJSONObjectInstrumentation.init(opData);  
                                         changImg=obJson.getString("changImg");  
                                         if(!obJson.isNull("deleteCache"))  
                                          IsDeleteCache=obJson.getBoolean("deleteCache");  
                                    }  
                                      
                                    imagePaths="";
                                    arrImagePath=null;
                                    // New articles take their images from the stored info; edits
                                    // take only the new images listed in the op data, so unchanged
                                    // images are not sent again.
                                    if(editType.equals("1")){  
                                         imagePaths=infoJson.getString("imagePath");  
                                    }else{  
                                         if(obJson!=null&&!obJson.isNull("newImagePath")){//含有新的图片数据
                                          imagePaths=obJson.getString("newImagePath");  
                                         }  
                                    }  
                                      
                                    // A list made only of commas and spaces counts as empty: ", ,"
                                    // becomes " " after removing commas, trims to "" and leaves
                                    // arrImagePath null.
                                    if(!imagePaths.equals("")&&!imagePaths.replace(",", "").trim().equals("")){//获取需要上传的图片地址  
                                         arrImagePath=imagePaths.split(",");  
                                    }  
                                      
                                    // The result is a numeric string; a value the parse cannot
                                    // read throws, and the catch below treats that as a failure of
                                    // this article.
                                    String status=UploadArticle();  
                                    CacheUtility.SetActivity(mContext);  
                                    // A positive result means success; for a new article it is
                                    // also the server's article ID, so the content path and cache
                                    // rows move from the negative local ID to that value.
                                    if(Integer.parseInt(status)>0){//内容上传成功  
                                         if(editType.equals("1")){  
                                          newCntPath=comm.getPath(status, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_CONTENT);  
                                          UpdateArticleItemID(artID,status);  
                                         }else{  
                                          newCntPath=comm.getPath(artID, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_CONTENT);//正文本地缓存地址  
                                          // For edits the local content is rewritten with the
                                          // image paths UpLoadImage replaced, and the
                                          // offline-download copy is refreshed only if one already
                                          // exists.
                                          comm.print(cacheContent, newCntPath);//重新保存正文信息  
                                          comm.userID=userID;  
                                          String offlineChCntPath= comm.getPath(artID, CacheUtility.CACHETYPE_MYDOWN, CacheUtility.CACHE_CONTENT);  
                                          if((new File(offlineChCntPath)).exists())  
                                           comm.print(cacheContent, offlineChCntPath);  
                                         }  
                                         // A result of "1" keeps the cache row under the local
                                         // artID; any other positive result keys the row by the
                                         // returned ID, and that update is skipped when the op
                                         // data asked to delete the cache.
                                         if(!status.equals("1")){  
                                          if(!IsDeleteCache){
                                           cache.UpdateArticleCacheImagePath(newImagePath,newBigImagePath, newCntPath,status,comm.GetCacheArticleTableName(cid));//更新缓存信息  
                                          }  
                                         }else{  
                                          cache.UpdateArticleCacheImagePath(newImagePath,newBigImagePath, newCntPath,artID,comm.GetCacheArticleTableName(cid));  
                                         }  
                                         // Only after success is the queue row removed and the
                                         // "http" content file deleted.
                                         cache.DelteClientUserOpLog(artID);//删除操作记录  
                                         htFile.delete();  
                                           
                                         CacheUtility.AddCacheSize(cacheContent.length(), CacheUtility.CACHETYPE_LOCAL);  
                                           
                                         // For a new article each open screen that may still show
                                         // it under the local ID gets message 1 with the old ID in
                                         // arg1 and the server ID in arg2; parseInt also works on
                                         // the negative local ID.
                                         if(editType.equals("1")){  
                                          base=ListActivityBase.getActivity("mylibrary");  
                                          if(base!=null){  
                                                Message msg=new Message();  
                                                msg.what=1;  
                                                msg.arg1=Integer.parseInt(artID);  
                                                msg.arg2=Integer.parseInt(status); 
                                                
                                                base.handlerRefreshUpdatetArt.sendMessage(msg);  
                                           }  
                                          currEdit=Editor.getCurrInstance();  
                                          if(currEdit!=null){  
                                                Message msg=new Message();  
                                                msg.what=1;  
                                                msg.arg1=Integer.parseInt(artID);  
                                                msg.arg2=Integer.parseInt(status); 
                                               
                                                
                                                currEdit.handlerUpdate.sendMessage(msg);  
                                           }  
                                          artUtil=Article.getCurrArticleUtilInstance(artID,cid);  
                                          if(artUtil!=null){  
                                                Message msg=new Message();  
                                                msg.what=1;  
                                                msg.arg1=Integer.parseInt(artID);  
                                                msg.arg2=Integer.parseInt(status); 
                                                
                                                
                                                artUtil.handlerUpdateArtID.sendMessage(msg);  
                                           }  
                                          currArt=Article.getCurrArticleInstance();  
                                          if(currArt!=null){  
                                                Message msg=new Message();  
                                                msg.what=1;  
                                                msg.arg1=Integer.parseInt(artID);  
                                                msg.arg2=Integer.parseInt(status);  
                                                
                                                 
                                                currArt.handlerUpdateArtID.sendMessage(msg);  
                                           }  
                                         }else{//编辑文章  
                                          // Edits keep their ID, so only the library list is told
                                          // to refresh, with message 2.
                                          base=ListActivityBase.getActivity("mylibrary");  
                                          if(base!=null){  
                                                Message msg=new Message();  
                                                msg.what=2;  
                                                msg.arg1=Integer.parseInt(artID);  
                                                msg.arg2=Integer.parseInt(status);  
                                                base.handlerRefreshUpdatetArt.sendMessage(msg);  
                                           }  
                                         }  
                                          
                                         // A new article saved with deleteCache, as SaveArticle
                                         // always queues it, is downloaded again under its server
                                         // ID when an OffLineUtility was given.
                                         if(editType.equals("1")&&IsDeleteCache){//新增文章，但是删除缓存  
                                          if(offLineUtility!=null)  
                                                offLineUtility.DownLoadArticle(status, cid, userID, 2, "2");  
                                         }  
                                         comm.DeleteEditDir(artID);  
                                    }else {  
                                         // These server codes and "-1000" (raised locally on
                                         // errors other than IOException) drop the local article
                                         // and report the error.
                                         if(status.equals("-1")||status.equals("-4")||status.equals("-5")||status.equals("-6")){//删除本地的相关信息  
                                          errInfo="上传失败，参考信息服务返回值status："+status+"errInfo:"+errInfo;  
                                          Failure(artID,errInfo);  
                                         }else if(status.equals("-1000")){  
                                          errInfo+="参考信息status："+status;  
                                          Failure(artID,errInfo);  
                                         }else if(status.equals("-3000")){//网络异常  
                                          cache.SetClientUserOpLogIsSyncStatus(0, artID);  
                                          IsUpLoading=false;  
                                         }else{  
                                          errInfo+="其他情况，上传失败删除数据。参考信息status："+status;  
                                          Failure(artID,errInfo);  
                                         }  
                                    }  
                                 } catch (Exception e) {  
                                    // Any exception while handling one row drops that article with
                                    // a stack trace as the report, so one bad row does not stop
                                    // the rest of the batch.
                                    e.printStackTrace(); 
                                    errInfo=e.toString();
                                    errInfo+="\n"+GetError(e.getStackTrace());
                                    errInfo+="参考信息：while (cursor.moveToNext())异常。";
                                    Failure(artID,errInfo);  
                                 }  
                             } //while
              } //while 
               
               // Sent even when the loop ends because the queue is empty.
               myLibrary=MyLibrary.getCurrInstance();
               if(myLibrary!=null){
                   myLibrary.handlerShowUploadDataLayer.sendEmptyMessage(2);
               }

        } catch (Exception e) {  
            // Errors outside the per-row handling, such as the setup or query steps, end the drain
            // quietly; the guard is released so a later call can start again.
            IsUpLoading=false; 
             
            e.printStackTrace(); 
            
        }finally{  
              
            if(cursor!=null) 
             cursor.close();  
        }  
          
        IsUpLoading=false;
    }  
      
    /** 
     * 上传图片 
     */ 
    private String UpLoadImage(String smallpath){  
        // Uploads one image given its small-image path and returns the server's status, "-1000"
        // when the file is missing or empty or an exception occurred. On success it moves the file
        // into the local cache, rewrites both content strings and records the path mappings.
        String imgloadStatus="-1000";  
        
        try {  
            // The full-size file path is the small path with its small-image marker removed; that
            // file is what is uploaded.
            String bigImgPath=smallpath.replace("_doc360imagesmall", "");  
            fileImage=new File(bigImgPath);  
            if(fileImage.exists()&&fileImage.length()>0){  
                 uploadImageURL=urlHost+"/Ajax/ArtImgUploadASHX.ashx?"+CommClass.urlparam+"&op=uploadimg&ext=jpg";  
                 hasEntity.clear();  
                 hasEntity.put("userCode", new StringBody(UserCodeValue));  
                 hasEntity.put("image", new FileBody(fileImage));  
                         
                 String jsonData=HttpPostData(hasEntity, uploadImageURL);  
                 
                 jsonObj=NBSJSONObjectInstrumentation.init(jsonData);  
                 imgloadStatus=jsonObj.getString("status");  
                 String imgHttpUrl=jsonObj.getString("imgUrl");//上传图片后返回的图片地址  
                 if(imgloadStatus.equals("1")){  
                     String newImgPath=comm.getPath(imgHttpUrl, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_IMAGE);//http图片缓存真实地址  
                     
                     //将本地原文章图片改名到新的缓存图片名字下 
                     File fileNewImage=new File(newImgPath);  
                     // The uploaded file is renamed to the cache file named from the returned URL,
                     // so the local copy is not stored twice.
                     fileImage.renameTo(fileNewImage);  
                       
                     // The content sent to the server points to the remote URL in place of the
                     // full-size local path.
                     httpContent=httpContent.replace(bigImgPath, imgHttpUrl);//替换正文中图片http地址  
                     // Order matters: the showBigImage argument is changed to the remote URL
                     // first, because the next replace would otherwise turn it into the local
                     // cache path along with every other small path.
                     cacheContent=cacheContent.replace("showBigImage('"+smallpath+"',", "showBigImage('"+imgHttpUrl+"',");  
                     cacheContent=cacheContent.replace(smallpath, newImgPath);//替换正文中图片路径  
                       
                     newImagePath.put(smallpath, newImgPath);  
                     newBigImagePath.put(smallpath, imgHttpUrl);  
                       
                     CacheUtility.AddCacheSize(fileNewImage.length(),CacheUtility.CACHETYPE_LOCAL); //系统缓存大小累加  
                     
                 }else if(imgloadStatus.equals("-3")){//重传图片  
                     count++;
                     if(count<imageLoadCount){//小于imageLoadCount次重传，imageLoadCount为总共传图片次数  
                          UpLoadImage(smallpath);
                     }
                 }
            }  
             
        } catch (Exception e) {  
             e.printStackTrace();  
             count++;
             // Exceptions, such as a reply that is not JSON, use the same attempt counter, so "-3"
             // replies and exceptions together allow at most three attempts.
             if(count<imageLoadCount){//小于imageLoadCount次重传，imageLoadCount为总共传图片次数  
                 imgloadStatus="-1000";  
                 UpLoadImage(smallpath);
            }
        }  
         
        return imgloadStatus;  
   } 

    /** 
     * 上传文章 
     */ 
       public String UploadArticle(){  
            // Uploads the images queued in arrImagePath and then posts the article, returning the
            // server's status or "-3000" or "-1000". The image results are not checked, so the
            // article is posted even when an image failed and its local path stays in the content.
            String strSuccess="-1000";  
              
            try {  
                   if(arrImagePath!=null&&arrImagePath.length>0){  
                        for(int i=0;i<arrImagePath.length;i++){  
                             // Skips empty entries and the literal "null" that a split of a joined
                             // list can produce; count is reset so each image gets its own
                             // attempts.
                             if(arrImagePath[i]!=null&&!arrImagePath[i].equals("")&&!arrImagePath[i].equals("null")){//新的非HTTP图片地址  
                            	 count=0;
                                 //上传图片  
                                 UpLoadImage(arrImagePath[i]);  
                             }  
                        }  
                   }  
                      
              } catch (Exception e) {  
                   e.printStackTrace();
              }
	                    try {  
	                          errInfo="";  
	                          // Edits send the article ID and the title; the category and tags are
	                          // added only when the op data's queryItem mentions them. New
	                          // articles always send category, tags and source URL.
	                          if(editType.equals("2")){//编辑文章  
	                             uploadArtURL=urlHost+"/Ajax/article.ashx?"+CommClass.urlparam+"&op=editart&sf=1&aid="+artID+"&permission="+permission+"&newimg="+changImg+"&title="+URLEncoder.encode(artTit);//含有更换标题/更换图片 
	                             if(obJson!=null&&!obJson.isNull("queryItem")){  
                                     queryItem=obJson.getString("queryItem");  
                                     if(queryItem.indexOf("CategoryID")!=-1) 
                                            uploadArtURL+="&categoryid="+categoryID;  
                                     if(queryItem.indexOf("keyWord")!=-1) 
                                            uploadArtURL+="&tags="+URLEncoder.encode(keyword);  
                                }  
	                       }else{//新增文章  
	                            uploadArtURL=urlHost+"/Ajax/article.ashx?"+CommClass.urlparam+"&op=newart&sf=1&categoryid="+categoryID+"&permission="+permission+"&title="+URLEncoder.encode(artTit)+"&tags="+URLEncoder.encode(keyword)+"&url="+URLEncoder.encode(artFromUrl);  
	                       }  
	                          
	                          Log.i("uploadArtURL", "uploadArtURL:"+uploadArtURL);
	                          Log.i("httpContent", "上传正文："+httpContent);
	                          Log.i("cacheContent", "本地存储："+cacheContent);
	                          Log.i("ok", "开始上传文章...");  
	                          hasEntity.clear();  
	                          hasEntity.put("userCode", new StringBody(UserCodeValue));   
	                          // This inline style block is removed from the content before it is
	                          // sent; the body is URL-encoded as UTF-8 inside a multipart string
	                          // part.
	                          httpContent=httpContent.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>", "");  
	                          hasEntity.put("ArtHtml", new StringBody(URLEncoder.encode(httpContent,"UTF-8")));  
	                          strSuccess=HttpPostData(hasEntity, uploadArtURL);//上传文章信息和正文  
	                            
	                          // "-3000" and "-1000" are HttpPostData's own error markers and are
	                          // returned unchanged; any other reply is parsed as JSON, and a parse
	                          // failure falls into the catch that returns "-1000".
	                          if(strSuccess!=null&&!strSuccess.equals("-3000")&&!strSuccess.equals("-1000")){  
	                               jsonObj=NBSJSONObjectInstrumentation.init(strSuccess);  
	                               strSuccess=jsonObj.getString("status");  
	                               if(editType.equals("1")){//新增文章  
	                                  // Only new articles get a url back; UpdateArticleItemID
	                                  // stores it with the new ID.
	                                  ArticleURL=jsonObj.getString("url");  
	                               }  
	                          }  
	                      } catch (IOException e) {  
	                           strSuccess="-3000";  
	                           e.printStackTrace();  
	                           errInfo=e.toString();
	                           errInfo+="\n"+GetError(e.getStackTrace());
	                      } catch (Exception e) {  
	                           e.printStackTrace();  
	                           strSuccess="-1000";  
	                           errInfo=e.toString();
	                           errInfo+="\n"+GetError(e.getStackTrace());
	                      }  
            return strSuccess;  
       }  
         
       /**
        * Moves a newly created article's local content from the local ID to the server ID and
        * updates its library row. Nothing happens when the old content file is absent, so the
        * library row then keeps the old ID; newCntPath must be set before the call.
        */
       public void UpdateArticleItemID(String oldItmeID,String newItemID){  
            try {  
                   File newFile=new File(newCntPath);//ItemID变更，内容从oldPath移到newPath  
                   File oldFile=new File(oldchCntPath);  
                   if(oldFile.exists()){  
                        // The delete after renameTo removes the old file when the rename did not
                        // move it.
                        oldFile.renameTo(newFile);  
                        oldFile.delete();  
                        // With deleteCache set the moved content is deleted and an empty path is
                        // stored, so the cache keeps no local body for this article.
                        if(IsDeleteCache){//删除缓存正文  
                             if(newFile.exists()) 
                                 newFile.delete();  
                             newCntPath="";  
                        }  
                        else 
                             comm.print(cacheContent, newCntPath);  
                        cache.UpdateMyLibrarItem(oldItmeID, newItemID,newCntPath, ArticleURL, comm.GetTABLENAME(cid));//更新相关数据表中信息  
                   }  
              } catch (Exception e) {  
                   e.printStackTrace();  
              }  
       } 
         
       /**
        * Posts a multipart form built from the given map and returns the reply body as text.
        * Returns "-3000" for a non-200 status or an IOException, "-1000" for any other exception,
        * and records the error in errInfo. A new client is created per call and shut down in
        * finally.
        */
       public String HttpPostData(HashMap<String, ContentBody> hashMapEntity,String RequestURL)  
       {  
         String jsonData="";  
          HttpClient httpClient=new DefaultHttpClient();  
          HttpContext localContext=new BasicHttpContext();  
          HttpPost httpPost =new HttpPost(RequestURL);  
          try {  
             MultipartEntity multipartEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
             Iterator<String> iter=hashMapEntity.keySet().iterator();  
             while( iter.hasNext())  
             {  
                    String key=iter.next().toString();  
                    ContentBody val=hashMapEntity.get(key);  
                    multipartEntity.addPart(key, val);  
             }  
             httpPost.setEntity(multipartEntity);  
                
             HttpResponse response=null;
             // httpClient is a non-null DefaultHttpClient, so the instanceof test always holds and
             // the request always goes through NBSInstrumentation.execute.
             if (!(httpClient instanceof HttpClient)) {
              response=httpClient.execute(httpPost,localContext);  
             } else {
             response= NBSInstrumentation.execute((HttpClient) httpClient, httpPost, localContext);
             }
             int statusCode=response.getStatusLine().getStatusCode();  
             if(statusCode==200)  
             {  
               HttpEntity entity=response.getEntity();  
                 
               // If reading the body fails, the entity's toString text is returned, and callers
               // that parse it as JSON treat that as an error.
               jsonData= entity.toString();  
               try{  
                    jsonData=InputStreamTOString(entity.getContent());  
               }catch(Exception e){  
                    e.printStackTrace();  
               }  
             }else {
            	 
            	 jsonData="-3000";  
            	 errInfo="code:"+statusCode;
            	 
			}  
               
          } catch (IOException e) { 
        	  jsonData="-3000";  
              e.printStackTrace();  
              errInfo=e.toString();
              errInfo+="\n"+GetError(e.getStackTrace());

          }catch(Exception ex){  
              jsonData="-1000";  
              ex.printStackTrace();  
              errInfo=ex.toString();
              errInfo+="\n"+GetError(ex.getStackTrace());
          }finally{
              httpClient.getConnectionManager().shutdown();
          }  
          return jsonData;  
       }  
         
       /**
        * Reads the stream to its end in 1024-byte chunks and turns the bytes into text as
        * ISO-8859-1, which maps each byte to one character; multi-byte UTF-8 text therefore
        * arrives as several characters rather than failing to decode.
        */
       private String InputStreamTOString(InputStream in) throws Exception{  
             ByteArrayOutputStream outStream = new ByteArrayOutputStream();    
             byte[] data = new byte[1024];    
             int count = -1;    
             while((count = in.read(data,0,1024)) != -1)    
                  
                 outStream.write(data, 0, count);          
             return new String(outStream.toByteArray(),"ISO-8859-1");  
            }  
      
      
      long time;  
      String json;  
       /**
        * Builds the library-list JSON for one article row by string concatenation; only the title
        * is escaped with JSONObject.quote, and the other values are inserted as given. The current
        * time in milliseconds fills both SD and SvrTime.
        */
       public String GetJsonArtContent(String itemID,String artTit,String categoryID,String strPermission){  
            Calendar calendar=Calendar.getInstance();  
             time=calendar.getTimeInMillis();  
            json="{\"NAItem\":[{\"Aid\":\""+itemID+"\",\"Tit\":"+JSONObject.quote(artTit)+",\"SD\":\""+time+"\",\"UID\":\"\",\"UName\":\"\",\"CategoryID\":\""+categoryID+"\",\"Permission\":\""+strPermission+"\"}]," +  
                  "\"EndLogID\":\"0\",\"status\":\"1\",\"SvrTime\":\""+time+"\",\"IsFirst\":\"0\"}";  
             return json;  
       }  
      
      
       String userID;  
         
        /**
         * Builds the article-info JSON that CheckClientUserOpLog later reads back (Tit, SNName,
         * CategoryID, Tags, SUH, Permission, FromUrl, imagePath). Returns "" on any exception,
         * such as userinfo that is not valid JSON or has no NAItem entry.
         */
        public String GetJsonInfo(String userinfo,String userID,String artTit,String imagePath,String permission,String artType,String keyword,String fromUrl){//新增文章  
               json="";  
              try {  
                 
                   Calendar calendar=Calendar.getInstance();  
                    time=calendar.getTimeInMillis();  
                    
                    
                    // User "0" gets no profile lookup: an empty head path and the name "0".
                    if(userID.equals("0")){  
                         httpUserHeadPath="";  
                         UNName="0";  
                    }else{  
                    	JSONObject jsonObjectMl=NBSJSONObjectInstrumentation.init(userinfo);
                    	JSONArray jsonarray=jsonObjectMl.getJSONArray("NAItem");  
                         // Name and photo come from the first NAItem entry of the stored user
                         // info, and are also kept in the shared fields.
                         httpUserHeadPath=((JSONObject) jsonarray.get(0)).getString("UPhoto");  
                         UNName=((JSONObject) jsonarray.get(0)).getString("UNName");  
                    }  
                    // Title, source URL and tags are escaped with JSONObject.quote; image path,
                    // user ID, name, head path, permission and type are inserted as given.
                    json+="{\"Tit\":"+JSONObject.quote(artTit)+",\"SaverUserid\":\""+userID+"\",\"SNName\":\""+UNName+"\"," +  
                                  "\"SDVN\":\"\",\"SD\":\""+time+"\",\"SNum\":\"0\",\"RefNum\":\"0\",\"SUH\":\""+httpUserHeadPath+"\"," +  
                                   "\"imagePath\":\""+imagePath+"\",\"ArtUrl\":\"\",\"FromUrl\":"+JSONObject.quote(fromUrl)+",\"Tags\":"+JSONObject.quote(keyword)+",\"Permission\":\"" +  
                                   ""+permission+"\",\"Abstract\":\"\",\"ArtType\":\""+artType+"\"}";  
                   
              } catch (Exception e) {  
                   json="";  
                   e.printStackTrace();  
              }  
               return json;  
        }  
         
        
        /**
         * Saves a new article on the device and queues it for upload, returning "true" or "false",
         * an underscore and the local ID, such as "true_-10001". Its locals shadow the same-named
         * fields, so it changes only cache, comm.artID and offLineUtility on this object.
         */
        public String SaveArticle( String artFromUrl,OffLineUtility offLineUtility,String artTit,String httpContent,String categoryID,String cid,String imagePath,String keyWord,String permission,String artType ){  
           String strCurrArtID=""; 
        	boolean IsSuccessed;
            try {  
                
                this.offLineUtility=offLineUtility;
                  String userID=sh.ReadItem("userid");  
                  String userinfo=sh.ReadItem("UserInfo_"+userID);  
                  String UserCodeValue=sh.ReadItem("usercode");  
                  cache=SQLiteCacheStatic.GetSQLiteHelper(mContext);  
                  cache.SetUserID(userID);  
                   
                  // The op data comes out as {"queryItem":"","changImg":"0","deleteCache":"true"};
                  // getBoolean in the drain accepts the string "true", so new articles are
                  // downloaded again after upload and their local cache is dropped.
                  String opData="";  
                  opData="\"queryItem\":\""+opData+"\"";  
                  opData+=",\"changImg\":\"0\",\"deleteCache\":\"true\"";  
                  opData="{"+opData+"}";  
                  Log.i("opData", opData);  
                    
                  // Local IDs count down from the last one stored: with nothing stored the start
                  // is "-10000", so the first save gets -10001, the next -10002, and the new value
                  // is written back at once.
                  strCurrArtID=sh.ReadItem("unSyncLastArtID");//保存本地时候使用负数ID  
                  if(strCurrArtID==null||strCurrArtID.equals(""))  
                   strCurrArtID="-10000";  
                  strCurrArtID=Integer.toString((Integer.parseInt(strCurrArtID)-1));  
                  comm.artID=strCurrArtID;  
                  sh.WriteItem("unSyncLastArtID", strCurrArtID);  
                  String cacheContent=httpContent;  
                    
                  String loacChCntPath=comm.getPath(strCurrArtID, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_CONTENT);  
                  String chCntPath=comm.getPath(strCurrArtID, CacheUtility.CACHETYPE_EDITARTICLE, CacheUtility.CACHE_CONTENT);//文章原始内容缓存  
                  String htCntPath=comm.getPath(strCurrArtID+"http", CacheUtility.CACHETYPE_EDITARTICLE, CacheUtility.CACHE_CONTENT);//文章更新上传时刻正文内容  
                    
                  // The same text goes to the edit-cache display file, the "http" file and the
                  // local content file; && stops at the first failed write, and no cache rows are
                  // written in that case.
                  if(comm.print(cacheContent, chCntPath)&&comm.print(httpContent, htCntPath)&&comm.print(cacheContent, loacChCntPath)){  
                    
                       Log.d("SaveArticle", "开始保存...");  
                  	cache.SaveMyLibraryList(GetJsonArtContent(strCurrArtID,artTit,categoryID,permission),cid, true,false, comm.GetTABLENAME(cid));//静态保存插入一条数据  
                      Log.d("SaveArticle", "保存SaveMyLibraryList");  
                  	cache.UpdateCacheIsRead(strCurrArtID,"CacheMyLibrary");//静态保存修改为已读  
                      Log.d("SaveArticle", "更新UpdateCacheIsRead");  
                  	cache.InsertCacheAddress(strCurrArtID,cid,"",chCntPath,GetJsonInfo(userinfo,userID,artTit,imagePath,permission,artType,keyWord,artFromUrl),imagePath,imagePath,categoryID,false,false,comm.GetCacheArticleTableName(cid));   
                      Log.d("SaveArticle", "InsertCacheAddress");  
                  	cache.UpdateFolderArtNum(categoryID,"1",true);   
                      Log.d("SaveArticle", "UpdateFolderArtNum");  
                  	cache.UpdateCacheAddress(chCntPath, strCurrArtID, false,"CacheMyLibrary");   
                      Log.d("SaveArticle", "UpdateCacheAddress");  
                  	cache.UpateArticleCategoryID(strCurrArtID, categoryID, comm.GetTABLENAME("-100"));   
                       Log.d("SaveArticle", "UpateArticleCategoryID");  
                  	// The queue row is written last, after the library and cache rows it depends
                  	// on.
                  	cache.InsertClientUserOpLog(UserCodeValue, "1", strCurrArtID, opData);   
                      Log.d("SaveArticle", "InsertClientUserOpLog");  
                     IsSuccessed=true;   
                     Log.d("SaveArticle", "IsSuccessed");  
                     
                    // The drain runs off the calling thread; if one is already running this call
                    // returns at once and the running loop picks up the new row on its next query.
                    new Thread(new Runnable() {//保存信息到本地后，异步开启上传数据线程  
                           @Override  
                           public void run() {  
                                CheckClientUserOpLog();  
                           }  
                      }).start();  
                }else{  
                     IsSuccessed=false;  
                }  
                  
              } catch (Exception e) {  
            	  IsSuccessed=false;  
                   e.printStackTrace();
                   Log.d("SaveArticle", "异常。。。");  
              }  
              // The ID is returned even on failure, because it was already taken from the counter.
              return Boolean.toString(IsSuccessed)+"_"+strCurrArtID;
             
        }  
         
        /**
         * Joins the stack frames one per line, each with a leading newline; returns "" for a null
         * or empty array.
         */
        private String GetError(StackTraceElement[] element){  
             String err="";  
             try {  
                  if(element!=null&&element.length>0){  
                       for(int j=0;j<element.length;j++){  
                            err+="\n"+element[j].toString();  
                       }  
                  }  
                    
             } catch (Exception e) {  
                  e.printStackTrace();  
             }  
             return err;  
        }  
         
        /**
         * Deletes the article's library row, its queue row and its edit folder, then posts the
         * error report on a new thread so the drain does not wait for the network.
         */
        private void Failure(String deletArtID,String err){  
         try{  
              cache.DeleteDataByArtID(deletArtID, comm.GetTABLENAME(cid));  
              cache.DelteClientUserOpLog(deletArtID);  
              comm.DeleteEditDir(deletArtID);  
              // Local copies of this article's values, read by the report thread below.
              final String UserCodeValue=this.UserCodeValue;
              final String artFromUrl=this.artFromUrl;
              new Thread(new Runnable() {  
                       @Override  
                       public void run() {  
                            try {  
                                 // The report uses the upload host and sends the user code, the
                                 // article's source URL and the error text, the last two
                                 // URL-encoded as UTF-8.
                                 String errURL=urlHost+"/Ajax/errorcollector.ashx?"+CommClass.urlparam+"&op=postsyncarterror";  
                                  
                                 HashMap<String, ContentBody> errEntity=new HashMap<String, ContentBody>();  
                                 errEntity.put("userCode", new StringBody(UserCodeValue));                         
                                 errEntity.put("artorigurl", new StringBody(URLEncoder.encode(artFromUrl,"UTF-8")));  
                                 errEntity.put("errorinfo", new StringBody(URLEncoder.encode(err, "UTF-8")));  
                                 PostErrData(errEntity, errURL);  
                            } catch (Exception ex) {  
                                 ex.printStackTrace();  
                            }  
                       }  
                  }).start();  
         }catch(Exception e){  
              e.printStackTrace();  
         }  
            
        }  
         
        /**
         * Same multipart post as HttpPostData but used only for error reports: it leaves errInfo
         * untouched, returns "-3000" only for a non-200 status and "" when an exception is thrown,
         * and Failure ignores the result.
         */
        public String PostErrData(HashMap<String, ContentBody> hashMapEntity,String RequestURL)  
        {  
          String jsonData="";  
           HttpClient httpClient=new DefaultHttpClient();  
           HttpContext localContext=new BasicHttpContext();  
           HttpPost httpPost =new HttpPost(RequestURL);  
           try {  
              MultipartEntity multipartEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
              Iterator<String> iter=hashMapEntity.keySet().iterator();  
              while( iter.hasNext())  
              {  
                     String key=iter.next().toString();  
                     ContentBody val=hashMapEntity.get(key);  
                     multipartEntity.addPart(key, val);  
               }  
              httpPost.setEntity(multipartEntity);  
              HttpResponse response=null;
              if (!(httpClient instanceof HttpClient)) {
              response=httpClient.execute(httpPost,localContext);  
              } else {
            	response=NBSInstrumentation.execute((HttpClient) httpClient, httpPost ,localContext);
			  }
              int statusCode=response.getStatusLine().getStatusCode();  
              if(statusCode==200)  
              {  
                HttpEntity entity=response.getEntity();  
                  
                jsonData= entity.toString();  
                try{  
                     jsonData=InputStreamTOString(entity.getContent());  
                }catch(Exception e){  
                     e.printStackTrace();  
                }  
              }else{
            	  
            	  jsonData="-3000";  
            	  
			  }  
                
           } catch (IOException e) {  
               e.printStackTrace();  
           }catch(Exception ex){  
               ex.printStackTrace();  
           }  
           return jsonData;  
        }      
         
}
