package com.obvetro.client.sql;
import android.database.Cursor;
import android.text.TextUtils;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *数据存储操作类
 */
public class SQLiteCacheStatic extends SQLiteCacheStaticBase{

    /**
     * Shared by every instance. Methods that call setLockTable with the same table name
     * synchronize on the same map entry. If the name has no entry, synchronized throws
     * NullPointerException and the method's catch swallows it.
     */
    private static HashMap<String, String> tablelockObj = new HashMap<>();
    private String userID;

    /**
     * Runs the column add and the optional fill in one transaction. On an exception
     * setTransactionSuccessful is skipped, so endTransaction rolls both back together. If the
     * table is missing or the column already exists, an empty transaction is committed.
     */
    public void addCulomnForTableWithInitData(String tablename,String fieldName,String fieldType,String defaultValue,String initData){

        String defaultValueTemp = "";
        db.beginTransaction();
        try {
            if(ExistTable(tablename) ){
                if( !checkColumnExist1(tablename,fieldName)){
                    if(!TextUtils.isEmpty(defaultValue)){
                        // defaultValue is inserted as written. "0" on an integer field gives
                        // "ALTER TABLE t ADD f integer default 0 ".
                        defaultValueTemp = " default " + defaultValue + " ";
                    }
                    String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " " + fieldType + defaultValueTemp;
                    db.execSQL(sql);
                    MLog.d("AddField","AddField:" + tablename + " ADD " + fieldName + defaultValueTemp);
                    // The fill is skipped when initData equals defaultValue, because the ALTER
                    // already gives existing rows the default. For example, default "0" with
                    // initData "0" runs no update; default "0" with initData "1" sets every row to
                    // 1.
                    if(!TextUtils.isEmpty(initData) && (defaultValue == null || !defaultValue.equals(initData))){
                        MLog.d("AddField","update " + fieldName + "字段为" +initData);
                        // There is no where clause, so every row gets initData. The value is
                        // spliced in as written, so text values must carry their own quotes.
                        sql = "update  " + tablename + " set "  + fieldName + " = " + initData ;
                        db.execSQL(sql);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();

        }

    }


    /**
     * 新增表字段
     * @param tablename
     * @param fieldName
     * @param fieldType
     * @param defaultValue
     */
    public void addColumnForTable(String tablename,String fieldName,String fieldType,String defaultValue){

        // Runs without a transaction. It does nothing if the table is missing or the column
        // exists, and errors are only printed.
        String defaultValueTemp = "";
        try {
            if(ExistTable(tablename) ){
                if( !checkColumnExist1(tablename,fieldName)){
                    if(!TextUtils.isEmpty(defaultValue)){
                        defaultValueTemp = " default " + defaultValue + " ";
                    }
                    String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " " + fieldType + defaultValueTemp;
                    db.execSQL(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *  将表中该字段的值全部更新为defaultValue。
     * 只会对现有的表修改
     * @param tablename
     * @param fieldName
     * @param defaultValue 更新后的值
     */
    public void updateFieldDefaultValue(String tablename,String fieldName,String defaultValue){
        // Takes the per-table lock so this full-table update does not interleave with other
        // writers that lock the same name. It has no where clause, and defaultValue is spliced in
        // as written.
        try {
            if(ExistTable(tablename)){
                setLockTable(tablename);
                synchronized (tablelockObj.get(tablename)){
                    if(checkColumnExist1(tablename,fieldName)){
                        String sql = "update  " + tablename + " set "  + fieldName + " = " + defaultValue ;
                        db.execSQL(sql);
                        MLog.i("AddField","update  " + tablename + " set "  + fieldName + " = " + defaultValue);
                    }else{
                        MLog.i("AddField",tablename+" 不存在  "  + fieldName + " 字段不update" );
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取ItemID最大的num篇文章的ArtID和离线状态
     * @param num
     * @return
     */
    public Cursor getNeedToOfflineArticles(int num){
        Cursor cursor =null;
        try{
            // A num of zero or less throws, and the catch turns that into a null return. Callers
            // must check for null and close the cursor they get.
            if(num>0){
                // Rows with ItemID 0 or below are never selected.
                String sql="select ArtID,IsOffline from CacheMyLibrary_"+userID+" where ItemID>0 order by ItemID desc limit "+num;
                cursor = db.rawQuery(sql,null);
            }else{
                throw new RuntimeException("Method getNeedToOfflineArticles input illegal");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 更新文章离线状态
     * @param isOfflineState
     * @param artID
     */
    public void updateIsOffline(int isOfflineState, int artID){
        try{
            String sql = "update  CacheMyLibrary_"+userID+" set IsOffline =? where ArtID=?";
            db.execSQL(sql, new Integer[] { isOfflineState, artID });
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * 更新表中下载状态为0
     */
    public void updateIsOfflineToZero(){
        try{
            // Only states 1 and 2 are reset. Any other IsOffline value is left as it is.
            String sql = "update  CacheMyLibrary_"+userID+" set IsOffline = 0 where IsOffline = 1 or IsOffline = 2";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据userID 删除存储数据
     * @param strUserID
     * @return
     */
    public boolean deleteUserListByUserID(String strUserID){
        // Returns true when the table does not exist, since there is nothing to delete. It returns
        // false only when the delete throws.
        String tableName="UserList";
        String sql="delete from "+tableName+" where userid=?";
        boolean bResult=false;
        try{
            if(ExistTable(tableName)){
                db.execSQL(sql,new Object[]{strUserID});
                bResult=true;
            }
            else
                bResult=true;
        }catch(Exception ex){
            bResult=false;
            ex.printStackTrace();
        }
        return  bResult;
    }

    /**
     * 获取需要重新下载的文章数
     * @return
     */
    public int getNeedReDownLoadArtCount(){
        String tablename="MySingleDownLoad_"+userID;
        int count=0;
        Cursor c=null;
        try{
            String sql="Select Count(id) as idCount from "+tablename+" where isNeedReDownload=1 ";
            c=db.rawQuery(sql,null);
            // Count always yields one row, so the loop reads it once. A missing table or any error
            // leaves 0.
            if(c!=null&&c.getCount()>0){
                while(c.moveToNext()){
                    count=c.getInt(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c!=null)
                c.close();
        }
        return count;
    }

    /**
     * 根据文章ID获取收藏日期
     * @param artID
     * @return
     */
    public String getArticleSaveDate(int artID){
        // If several rows share the ArtID, the last one read wins. No row or an error gives "".
        String strArticleSaveDate="";
        Cursor cursor=null;
        String tablename="CacheMyLibrary_"+userID;
        String sql="select SaveDate from "+tablename+" where ArtID=?";
        try{
            cursor=db.rawQuery(sql,new String[]{String.valueOf(artID)});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    strArticleSaveDate=cursor.getString(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            strArticleSaveDate="";
        }finally {
            if(cursor!=null)
                cursor.close();
            return strArticleSaveDate;
        }
    }

    /**
     * 获取收藏日期早于saveDate的已离线文章ID
     * @param saveDate
     * @return
     */
    public ArrayList<Integer> getExcessOfflineArticleIDs(String saveDate){
        ArrayList<Integer> arrayArtIDs=new ArrayList<>();
        Cursor cursor=null;
        String tablename="CacheMyLibrary_"+userID;
        // SaveDate is compared as text. The stored date strings must sort in time order as
        // strings, as a zero-padded, year-first format does.
        String sql="select ArtID from "+tablename+" where SaveDate<? and ( IsOffline=1 or IsOffline=2)";
        try{
            cursor=db.rawQuery(sql,new String[]{saveDate});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    arrayArtIDs.add(cursor.getInt(0));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
            return arrayArtIDs;
        }
    }

    /**
     * 获取需要重新下载的文章数据
     * @return
     */
    public Cursor getReDownloadArtData(){
        Cursor result=null;
        String tablename="MySingleDownLoad_"+userID;
        try{
            if(ExistTable(tablename)){
                // Returns an open cursor that the caller must close. It is null when the table is
                // missing or the query fails.
                String sql="Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl,SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID  from "+tablename+" where  isNeedReDownload=1 order by DownLoadDate desc ";
                result=db.rawQuery(sql,null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据文章ID将重新下载标记置为0
     * @param strArticleID
     */
    public void updateIsNeedReDownloadByArticleID(String strArticleID){
        try{
            String tablename="MySingleDownLoad_"+userID;
            String sql="update "+tablename+" set IsNeedReDownload=0 where ArticleID=?";
            db.execSQL(sql,new Object[]{strArticleID});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户操作记录中未同步的文章ID（去重）
     * @param strUserID
     * @return
     */
    public ArrayList<String> GetClientUserOpLogArtByUserID(String strUserID){
        Cursor cursor=null;
        ArrayList<String> arrayList=new ArrayList<>();
        try{
            if(ExistTable("ClientUserOpLog_"+strUserID)){
                // Rows are read in id order and repeats are dropped, so the first occurrence fixes
                // the position. ArtIDs 5, 3, 5 give [5, 3].
                String sql="select [ArtID] from ClientUserOpLog_"+strUserID+" where [IsSync]=0 order by id asc";
                cursor=db.rawQuery(sql,null);
                if(cursor!=null&&cursor.getCount()>0){
                    while(cursor.moveToNext()){
                        if(!arrayList.contains(cursor.getString(0))){
                            arrayList.add(cursor.getString(0));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
            return arrayList;
        }
    }

    /**
     * 获取所有单篇下载文章ID
     * @return
     */
    public Cursor getAllMySingleDownloadArticleIDs(){
        // Returns null if the query throws, for example when the user's table does not exist.
        Cursor cursor=null;
        try{
            String tablename="MySingleDownLoad_"+userID;
            String sql="Select ArticleID from "+tablename;
            cursor=db.rawQuery(sql,null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            return cursor;
        }
    }

    /**
     * 更新该用户所有收藏文章的已读状态
     * @param userID
     * @param strIsRead
     */
    public void updateCacheMylibrary(String userID,String strIsRead){
        // The userID parameter shadows the field, so the table of the user passed in is updated.
        // An empty userID changes nothing, and with no where clause every row's IsRead is set.
        try{
            if(!TextUtils.isEmpty(userID)){
                String tablename="CacheMyLibrary_"+userID;
                String sql="update "+tablename+" set IsRead=? ";
                db.execSQL(sql,new Object[]{strIsRead});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取单篇下载文章数据
     * @param iUserID
     * @return
     */
    public Cursor getDownloadArtData(int iUserID){
        // The table is named from the iUserID argument, not the userID field.
        Cursor result=null;
        String tablename="MySingleDownLoad_"+iUserID;
        try{
            if(ExistTable(tablename)){
                String sql="Select ArticleID,fromSaverUserID,fromUserName  from "+tablename+"  order by DownLoadDate desc ";
                result=db.rawQuery(sql,null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断表是否存在
     * @param tablename
     * @return
     */
    @Override
    public boolean ExistTable(String tablename){
        boolean flg=false;
        Cursor cursor=null;
        try{
            // count(*) always returns one row. Only entries of type 'table' match, so a view with
            // this name reports false.
            String sql="select count(*) as c from Sqlite_master  where type =? and name =?";
            cursor=db.rawQuery(sql,new String[]{"table",tablename});
            while(cursor!=null&&cursor.moveToNext()){
                if(cursor.getInt(0)>0){
                    flg=true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            flg=false;
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return flg;
    }

    /**
     * 同步群文章保存数
     * @param groupid
     * @param artid
     * @param SaverNum
     */
    public void UpateMyGroupArtSNum(String groupid,String artid,String SaverNum){

    }

    /**
     *  同步分享属性
     * @param groupid
     * @param artid
     * @param isshare
     */
    public void UpateMyGroupArtIsshare(String groupid,String artid,int isshare){

    }

    public void DeletMyGroupArt(String groupid,String artid){

    }

    /**
     * @param groupid
     * @param artid
     * @param cntPath
     * @param imagePath
     * @param bigImagePath
     * @param aInf
     */
    public void UpateMyGroupArtInfo(String groupid,String artid,String cntPath,String imagePath,String bigImagePath,String aInf){

    }

    /**
     * @param groupid
     * @param artid
     * @param imagePath
     */
    public void UpateMyGroupArtImagePath(String groupid,String artid,String imagePath){

    }

    /**
     * 获取群文章保存属性
     * @param groupid
     * @param artid
     * @return
     */
    public String getGroupArtAInf(String groupid,String artid){

        return "";


    }

    /**
     * 根据groupId和artyId得到Article_id文章的Html内容
     * @param groupid
     * @param artid
     * @return
     */
    public String GetMyGroupArtHtml(String groupid,String artid){

        return "";

    }

    /**
     * 根据RoomID消息列表消息是否存在
     * @param roomid
     * @param msgid
     * @return
     */
    public boolean hasMessage(String roomid,String msgid){
        boolean bResult=false;
        try{
            // The message table is chosen from roomid. For "12_34" only the part before the first
            // underscore is used, giving User_<userID>_Msg_12_0. For "56" the table is
            // User_<userID>_Msg_56. A null roomid throws, which is caught, and the method returns
            // false.
            String tablename="User_"+userID+"_Msg_";
            if(roomid.contains("_")){
                String groupID=roomid.split("_")[0];
                tablename+=groupID+"_0";
            }else{
                tablename+=roomid;
            }
            if(ExistTable(tablename)){  //表存在
                // Any nonzero result from IsCacheData counts as the message being present.
                int iSign=IsCacheData("msgID",msgid,tablename);
                if(iSign!=0)
                    bResult=true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return bResult;
    }

    /**
     *
     * @param userID
     * @param phone
     * @param name
     */
    public void InsertLocalMobiles(String userID,String phone,String name){
        String tablename="mylocalmobiles";
        try{
            // The lock covers the existence check, the create and the insert, so concurrent
            // callers for this table run them one at a time. No duplicate check is made: the same
            // phone inserted twice gives two rows.
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename))
            {
            String sql="";
            if(!ExistTable(tablename)){
                sql="CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[userid] TEXT,[phone] TEXT,[name] TEXT)";
                db.execSQL(sql);
            }
            sql="INSERT INTO "+tablename+" ([userid],[phone],[name]) VALUES(?,?,?)";
            db.execSQL(sql,new Object[]{userID,phone,name});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除当前userid下面所有的通讯录好友名字缓存
     * @param userID
     */
    public void DeleteLocalMobiles(String userID){
        String tablename="mylocalmobiles";
        try{
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename))
            {
                if(ExistTable(tablename)){
                    String sql="delete from "+tablename+" where userid=?";
                    db.execSQL(sql,new String[]{userID});
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据手机号从本地通讯录名称缓存表取对应的名字
     * @param userID
     * @param phone
     * @return
     */
    public String GetLocalMobilesName(String userID,String phone){
        // If several cached rows match, the last name read is returned. No match gives "".
        String name="";
        String tablename="mylocalmobiles";
        Cursor cursor=null;
        String sql="";
        try{
            if(ExistTable(tablename)){
                sql="select [name] from "+tablename+" where userid=? and phone=?";
            }
            cursor=db.rawQuery(sql,new String[]{userID,phone});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    name= cursor.getString(0);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return name;
    }

    /**
     * 插入数据到缓存手机好友表
     * @param userID
     * @param data
     */
    public void InsertMobileAddress(String userID,String data){
        try{
            String tablename="mymobileaddress";
            String sql="";
            if(!ExistTable(tablename)){
                sql="CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[userid] TEXT,[addressmobile] TEXT,[relation] TEXT,[addressuserid] TEXT,[usernickname] TEXT,[mobilename] TEXT)";
                db.execSQL(sql);
            }
            JSONObject jsonObject=new JSONObject(data);
            int status=jsonObject.getInt("status");
            // Only status 1 is handled. The user's rows are replaced only when the list is
            // non-empty, so an empty list keeps the old cache. A missing key makes getString
            // throw, which ends the loop in the catch.
            if(status==1){
                JSONArray jsonArray=jsonObject.getJSONArray("list");
                if(jsonArray.length()>0){
                    sql="delete from "+tablename+" where userid=?";
                    db.execSQL(sql,new String[]{userID});
                    String mobilename="";
                    String addressuserid="";
                    String addressmobile="";
                    String relation="";
                    String usernickname="";
                    for(int i=0;i<jsonArray.length();i++){
                        jsonObject=jsonArray.getJSONObject(i);
                        // The display name comes from the mylocalmobiles cache. InsertLocalMobiles
                        // must have run first for names to appear.
                        mobilename=GetLocalMobilesName(userID,jsonObject.getString("addressmobile"));
                        addressuserid= jsonObject.getString("addressuserid");
                        addressmobile=jsonObject.getString("addressmobile");
                        relation=jsonObject.getString("relation");
                        usernickname=jsonObject.getString("usernickname");
                        sql="INSERT INTO "+tablename+" ([userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename]) VALUES(?,?,?,?,?,?)";
                        db.execSQL(sql,new Object[]{userID,addressmobile,relation,addressuserid,usernickname,mobilename});
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取以一个userid用户所有缓存的手机联系人
     * @param userID
     * @return
     */
    public Cursor GetMobileAddress(String userID,String search){
        Cursor cursor =null;
        String tablename="mymobileaddress";
        String sql="";
        try{
            if(ExistTable(tablename)){
                // A null search returns all of the user's rows. Any non-null search, even "", goes
                // through LIKE. "" matches every non-null mobilename, and % or _ in search act as
                // wildcards.
                if(search==null){
                    sql="select [userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename] from "+tablename+" where userid=?";
                    cursor=db.rawQuery(sql,new String[]{userID});
                }else{
                    sql="select [userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename] from "+tablename+" where userid=? and mobilename like ?";
                    cursor=db.rawQuery(sql,new String[]{userID,"%"+search+"%"});
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * 根据手机号检测有没有在通讯录缓存表
     * @param userID
     * @param mobile
     * @return
     */
    public boolean ExistMobileAddress(String userID,String mobile){
        int count=0;
        String tablename="mymobileaddress";
        String sql="";
        try{
            if(ExistTable(tablename)){
                sql="select Count(addressmobile) as idCount from "+tablename+" where userid=? and addressmobile=?";
            }
            Cursor cursor = db.rawQuery(sql, new String[]{userID,mobile});
            if (cursor != null && cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    count=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // A count of zero, or an error before the count is read, returns false.
        if(count<=0)
            return false;
        else
            return  true;
    }

    /**
     * 判断分类是否存在子类
     * @param fcid
     * @return
     */
    public boolean isHaveChildren(String fcid){
        boolean bool =false;
        Cursor cursor =null;
        try{
            String sql="select Count(id) from CategoryMyLibrary_"+userID+" where FatherCategoryID=?  ";
            cursor=db.rawQuery(sql,new String[]{fcid});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    // Any child row with this FatherCategoryID makes the result true.
                    int childCount = cursor.getInt(0);
                    if(childCount > 0){
                        bool = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return bool;
    }

    /** 创建个人文章缓存表*/
    private void createCacheMylibraryTable() {
        try{
            // CREATE TABLE IF NOT EXISTS leaves an existing table's columns unchanged. Columns
            // added later must also go through addColumnForTable to reach older tables. IsOffline
            // starts at 0, artType at -1 and isExtractImage at 0.
            String sql="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] " +
                    "integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer," +
                    "[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT," +
                    "[SaveDate] Text,[DownLoadDate] Text,[Permission] integer,[SourceName] Text,[ReadNum] integer," +
                    "[SaverNum] integer,[Original] integer,[IsOffline] integer default 0,[artType] integer default -1," +
                    "[imagePath] TEXT ,[isExtractImage] integer default 0)";
            db.execSQL(sql);
        }catch(Exception e){
            MLog.d("sql", "创建馆藏文章列表失败（CacheMyLibrary_"+userID+"）");
            e.printStackTrace();
        }
    }
}
