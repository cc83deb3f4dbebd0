/*
 * Reads and maintains a local cache of follow events for one user, passing every query to the
 * shared SQLiteCacheStatic helper together with the userID given to the constructor. Rows come
 * back as cursors whose 13 columns are copied into FollowEventModel objects. The stored JSON
 * payload of each row is turned into a typed detail list by parseJsonToList, according to the
 * event type. A caller uses getMaxEventTimeAllType and getRequestToServiceEventsAllType to find
 * the newest cached time and the events still lacking details, then stores what comes back with
 * insertFollowEventAllType and updateJsonOfAllType. Most methods print and swallow exceptions, so
 * callers get defaults instead of failures.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.myfollow.ArtInfo;
import com.obvetro.client.model.myfollow.EbookInfo;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.model.myfollow.RefInfo;
import com.obvetro.client.model.myfollow.UserInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class FollowEventController {

    private SQLiteCacheStatic cache = null;

    /**
     * Scopes every cache call and is set only by the one-argument constructor. It is also compared
     * against each row's user ID to mark the current user's own events.
     */
    private String userID;

    public FollowEventController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
    }

    /**
     * 用户ID
     */
    public FollowEventController(String userID) {
        this.userID = userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
    }

    /**
     * 获取数据库事件列表(包含所有事件)
     *
     * @param dEventTime
     * @param isAll
     * @return
     */
    public ArrayList<FollowEventModel> getFollowEventAllType(Double dEventTime, boolean isAll) {
        ArrayList<FollowEventModel> list = new ArrayList<FollowEventModel>();
        Cursor cursor = null;
        try {
            // The cursor is read by position below: 0 event ID, 1 time, 2 type, 3 user ID, 4 name,
            // 5 photo, 6 num, 7 JSON, 8 fill flag, 9 real time, 10 time as double, 11 VIP flag, 12
            // VIP level.
            cursor = cache.getFollowEventModelAllType(dEventTime, isAll,userID);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FollowEventModel model = new FollowEventModel();
                    model.setEventID(cursor.getString(0));
                    model.setTime(cursor.getString(1));
                    String type = cursor.getString(2);
                    model.setType(type);
                    model.setUserID(cursor.getString(3));
                    // isMine is true only when the row's user ID equals the ID this controller was
                    // built with.
                    model.setMine(userID.equals(model.getUserID()));
                    model.setUserName(cursor.getString(4));
                    model.setUserPhoto(cursor.getString(5));
                    model.setNum(cursor.getString(6));

                    // 处理Json数据
                    String dataJson = cursor.getString(7);
                    model.setDataJson(dataJson);
                    // An empty JSON string leaves the detail list unset. Any exception in the
                    // loop, such as a non-numeric type reaching parseJsonToList, ends the loop,
                    // and the returned list holds only the rows read before it.
                    if (!dataJson.equals("")) {
                        model.setListDetail(parseJsonToList(dataJson, type));
                    }
                    // This fill flag is what getRequestToServiceEventsAllType compares with "0" to
                    // decide which events still need details from the server.
                    model.setIsFillEventInfo(cursor.getString(8));
                    model.setRealTime(cursor.getString(9));
                    model.setEventTimeDouble(cursor.getDouble(10));
                    model.setIsVip(cursor.getInt(11));
                    model.setVipLevel(cursor.getInt(12));
                    // The verification flags aren't kept in this table (its query holds 13 columns), so they stay 0.

                    list.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * 获取数据库事件列表(单独特殊事件，不包含在allType中)
     *
     * @param dEventTime
     * @param iType
     * @param isAll
     * @return
     */
    @Deprecated
    public ArrayList<FollowEventModel> getFollowEventSpecialType(Double dEventTime, int iType, boolean isAll) {
        ArrayList<FollowEventModel> list = new ArrayList<FollowEventModel>();
        Cursor cursor = null;
        try {
            // Same column mapping as getFollowEventAllType, but the cache query is limited to the
            // given type, passed as a string.
            cursor = cache.getFollowEventModelSpecialType(dEventTime, String.valueOf(iType), isAll,userID);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FollowEventModel model = new FollowEventModel();
                    model.setEventID(cursor.getString(0));
                    model.setTime(cursor.getString(1));
                    String type = cursor.getString(2);
                    model.setType(type);
                    model.setUserID(cursor.getString(3));
                    model.setMine(userID.equals(model.getUserID()));
                    model.setUserName(cursor.getString(4));
                    model.setUserPhoto(cursor.getString(5));
                    model.setNum(cursor.getString(6));

                    // 处理Json数据
                    String dataJson = cursor.getString(7);
                    model.setDataJson(dataJson);
                    if (!dataJson.equals("")) {
                        model.setListDetail(parseJsonToList(dataJson, type));
                    }

                    model.setIsFillEventInfo(cursor.getString(8));
                    model.setRealTime(cursor.getString(9));
                    model.setEventTimeDouble(cursor.getDouble(10));
                    model.setIsVip(cursor.getInt(11));
                    model.setVipLevel(cursor.getInt(12));

                    list.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * 获取数据库当前事件列表(包含所有事件)中最大的事件时间
     *
     * @return 最大的事件时间
     */
    public String getMaxEventTimeAllType() {
        // "-1" means no stored time. It is kept when the cache returns null or empty, and also
        // when the call throws, because the assignment then never completes.
        String strMaxEventTime = "-1";

        try {
            strMaxEventTime = cache.getMaxEventTimeAllType(userID);

            if (strMaxEventTime == null || strMaxEventTime.equals("")) {
                strMaxEventTime = "-1";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strMaxEventTime;
    }

    /**
     * 获取数据库当前特殊事件列表(单独事件)中最大的事件时间
     *
     * @param iType 特殊事件类型
     * @return 最大的事件时间
     */
    @Deprecated
    public String getMaxEventTimeSpecialType(int iType) {
        String strMaxEventTime = "-1";

        try {
            // Same "-1" fallback as getMaxEventTimeAllType, for events of the given type only.
            strMaxEventTime = cache.getMaxEventTimeSpecialType(String.valueOf(iType),userID);

            if (strMaxEventTime == null || strMaxEventTime.equals("")) {
                strMaxEventTime = "-1";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strMaxEventTime;
    }

    /**
     * 删除事件
     *
     * @param strEventID
     */
    public void deleteFollowEventAllType(String strEventID) {
        try {
            cache.deleteFollowEventAllType(strEventID,userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除特殊事件
     *
     * @param strEventID
     */
    @Deprecated
    public void deleteFollowEventSpecialType(String strEventID) {
        try {
            cache.deleteFollowEventSpecialType(strEventID,userID);
        } catch (Exception ex) {

        }

    }

    /**
     * 添加事件(插入全部)
     *
     * @param followEventModel
     */
    public void insertFollowEventAllType(FollowEventModel followEventModel) {
        try {
            // Deleting by event ID first turns the insert into a replace, so storing an event that
            // is already cached leaves one row rather than two. A failed delete is swallowed
            // inside deleteFollowEventAllType, and the insert still runs.
            deleteFollowEventAllType(followEventModel.getEventID());
            cache.InsertFollowEventModelAllType(followEventModel,userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 添加事件(插入特殊)
     *
     * @param followEventModel
     */
    @Deprecated
    public void insertFollowEventSpecialType(FollowEventModel followEventModel) {
        try {
            // Same replace-by-ID order as insertFollowEventAllType; here a failed delete is
            // dropped without printing anything.
            deleteFollowEventSpecialType(followEventModel.getEventID());
            cache.InsertFollowEventModelSpecialType(followEventModel,userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用来获取，哪些事件需要请求服务器补全数据
     *
     * @param dEventTime 事件时间为dEventTime之前(包含)的事件
     * @return 事件ID和时间，12776|-1,8926|-14, 两个数据间用","(逗号)分隔
     */
    public String getRequestToServiceEventsAllType(Double dEventTime) {
        String strReturnRequestEvents = "";
        ArrayList<FollowEventModel> listReturnRequestEventModels = new ArrayList<FollowEventModel>();
        // isAll is passed as false; the cache query decides which rows that selects.
        listReturnRequestEventModels = getFollowEventAllType(dEventTime, false);
        if (listReturnRequestEventModels.size() > 0) {
            for (int i = 0; i < listReturnRequestEventModels.size(); i++) {
                FollowEventModel model = listReturnRequestEventModels.get(i);
                String strEventID = model.getEventID();
                String strEventTime = model.getTime();
                // Only events whose fill flag is "0" are listed. For events 7 (time 3, flag "0"),
                // 8 (flag "1") and 9 (time 5, flag "0"), the loop builds "7|3,9|5,"; the trailing
                // comma is then cut, giving "7|3,9|5".
                if (model.getIsFillEventInfo().equals("0")) {
                    strReturnRequestEvents = strReturnRequestEvents + strEventID + "|" + strEventTime + ",";
                }
            }
            // Removes only the last comma. When nothing matched, the string is empty and the
            // result returned is "".
            if (strReturnRequestEvents.endsWith(",")) {
                strReturnRequestEvents = strReturnRequestEvents.substring(0, strReturnRequestEvents.lastIndexOf(","));
            }
        }
        return strReturnRequestEvents;
    }

    /**
     * 获取需要请求服务器补全事件数据信息的事件列表
     *
     * @param dEventTime 事件时间
     * @param iType      事件类型
     * @return
     */
    @Deprecated
    public String getRequestToServiceEventsSpecialType(Double dEventTime, int iType) {
        String strReturnRequestEvents = "";
        ArrayList<FollowEventModel> listReturnRequestEventModels = new ArrayList<FollowEventModel>();
        // Same filtering and formatting as getRequestToServiceEventsAllType, over events of one
        // type.
        listReturnRequestEventModels = getFollowEventSpecialType(dEventTime, iType, false);
        if (listReturnRequestEventModels.size() > 0) {
            for (int i = 0; i < listReturnRequestEventModels.size(); i++) {
                FollowEventModel model = listReturnRequestEventModels.get(i);
                String strEventID = model.getEventID();
                String strEventTime = model.getTime();
                if (model.getIsFillEventInfo().equals("0")) {
                    strReturnRequestEvents = strReturnRequestEvents + strEventID + "|" + strEventTime + ",";
                }
            }
            if (strReturnRequestEvents.endsWith(",")) {
                strReturnRequestEvents = strReturnRequestEvents.substring(0, strReturnRequestEvents.lastIndexOf(","));
            }
        }
        return strReturnRequestEvents;

    }

    /**
     * 处理数据库溢出数据(所有类型)
     */
    public void deleteOverFlowDataAllType() {
        try {
            // The trimming rule is defined in the cache's dealOverFlowDataAllType; this method
            // only scopes it to the user and swallows failures.
            cache.dealOverFlowDataAllType(userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * 删除关注数据
     */
    public void deleteFollowData(){
        try{
            // Removes this user's follow data through the cache; exceptions are printed and
            // ignored.
            cache.deleteFollowData(userID);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理数据库溢出数据(特殊)
     *
     * @param iType
     */
    @Deprecated
    public void deleteOverFlowDataSpecialType(int iType) {
        try {
            cache.dealOverFlowDataSpecialType(String.valueOf(iType),userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据事件的类型解析服务器返回的事件JSON数据使其变成事件(Json数据数组)的对象
     *
     * @param strJson 事件Json数据
     * @param strType 事件类型
     * @return
     */
    public ArrayList parseJsonToList(String strJson, String strType) {
        ArrayList list = null;
        // A non-numeric type throws NumberFormatException here, outside the per-case try blocks,
        // so the exception reaches the caller. Type 8 and any unlisted number fall to default and
        // return null.
        switch (Integer.parseInt(strType)) {
            case 1:// 收到的推荐
                try {
                    // Types 1, 2 and 5 all parse as ArtInfo. A parse failure is printed and leaves
                    // the list null.
                    list = (ArrayList) JSON.parseArray(strJson, ArtInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:// 收到的关注(收到推荐--换成关注)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, ArtInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:// 推荐的书籍(换成关注：关注的书籍)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, RefInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 4:// 推荐的人(关注的网友)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, UserInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5:// 推荐的帖子(关注的帖子)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, ArtInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 6:// 推荐的沙龙(关注的沙龙)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, EssayInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 7:// 推荐的沙龙回复(关注的回复)
                try {
                    list = (ArrayList) JSON.parseArray(strJson, ReEssayInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 9:// 推荐的书籍(书评)
                // Types 9 to 12 all parse as EbookInfo.
                try {
                    list = (ArrayList) JSON.parseArray(strJson, EbookInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10:// 书籍点赞信息
                try {
                    list = (ArrayList) JSON.parseArray(strJson, EbookInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 11:// 书籍收藏
                try {
                    list = (ArrayList) JSON.parseArray(strJson, EbookInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 12:// 推荐的书籍
                try {
                    list = (ArrayList) JSON.parseArray(strJson, EbookInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 更新事件(所有事件)Json数据
     *
     * @param strEventID
     * @param strJson
     */
    public void updateJsonOfAllType(String strEventID, String strJson) {
        try {
            // Replaces the stored JSON of one event for this user. This does not change any
            // FollowEventModel already built; reading the event again parses the new JSON.
            cache.updateJsonOfAllType(strEventID, strJson,userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 更新事件(更新单个特殊事件)Json数据
     *
     * @param strEventID
     * @param strJson
     */
    @Deprecated
    public void updateJsonOfAllSpecialType(String strEventID, String strJson) {
        try {
            // Same as updateJsonOfAllType, but through the cache's special-type update.
            cache.updateJsonOfSpecialType(strEventID, strJson,userID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
