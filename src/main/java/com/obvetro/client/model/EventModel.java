/*
 * Carries one event as a bundle that is fixed once built: an int code, a payload of type T, three
 * long slots, three String slots and two untyped Object slots. A model is made either by the short
 * constructors, which set only the code and optionally the payload, or by filling a Builder
 * through chained bind calls and then calling build, which copies every builder field into a new
 * model. After construction the fields are only read through getters, since no setters exist. The
 * int constants at the end name the values that getEventCode can be compared against.
 */
package com.obvetro.client.model;

/**
 * 事件传递model
 * */
public class EventModel<T> {

    /**
     * The three long slots default to 0 when not bound, so a receiver cannot tell an unset slot
     * from one bound to 0.
     */
    private long arg1;

    private long arg2;

    private long arg3;

    /**
     * The String slots stay null unless bound through the Builder; the short constructors never
     * set them.
     */
    private String str1;

    private String str2;

    private String str3;

    /**
     * Untyped slots: a reader must cast the result of getObj1 or getObj2 to the type the sender
     * stored, and a wrong cast fails with ClassCastException at that reader.
     */
    private Object obj1;

    private Object obj2;

    private int eventCode;

    /**
     * Generic payload; with the two- and three-argument constructors it is whatever was passed,
     * possibly null, and with EventModel(int) it is always null.
     */
    private T data;

    /**
     * Copies all ten values from the builder at this moment; later bind calls on the same builder
     * change only the builder, not this model, though object references such as data and obj1 are
     * shared, not cloned.
     */
    public EventModel(Builder<T> builder) {
        this.arg1 = builder.arg1;
        this.arg2 = builder.arg2;
        this.arg3 = builder.arg3;
        this.str1 = builder.str1;
        this.str2 = builder.str2;
        this.str3 = builder.str3;
        this.eventCode = builder.eventCode;
        this.data = builder.data;
        this.obj1 = builder.obj1;
        this.obj2 = builder.obj2;
    }

    /**
     * Sets only the code and payload; every long slot reads 0 and every String and Object slot
     * reads null.
     */
    public EventModel(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }
    public EventModel(int eventCode, String eventMessage, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }
    /**
     * Code-only event: data and all other slots are left at 0 or null.
     */
    public EventModel(int eventCode) {
        this.eventCode = eventCode;
    }


    public long getArg1() {
        return arg1;
    }

    public long getArg2() {
        return arg2;
    }

    public long getArg3() {
        return arg3;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public String getStr3() {
        return str3;
    }

    public Object getObj1() {
        return obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    /**
     * Returns the int that the EVENT_CODE_ constants name; a model built without bindEventCode
     * returns 0, which none of the constants here uses, the smallest being 1.
     */
    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }

    /**
     * Mutable staging object for EventModel; its fields mirror the model's one for one and each
     * starts at 0 or null until a bind method sets it.
     */
    public static class Builder<T>{
        private long arg1;
        private long arg2;
        private long arg3;
        private String str1;
        private String str2;
        private String str3;
        private Object obj1;
        private Object obj2;
        private int eventCode;
        private T data;

        public Builder() {
        }

        /**
         * Can be called more than once; each call makes a separate model from the builder's
         * current values, so one builder can produce several events that differ only in the fields
         * rebound between calls.
         */
        public EventModel build(){
            return new EventModel<>(this);
        }

        /**
         * Each bind method stores its argument and returns this same builder, so calls chain: new
         * Builder<>().bindEventCode(EVENT_CODE_SHARE_SUCCESS).bindArg1(5).build() yields code
         * 0x1008 with arg1 5 and every other slot at its default. Binding the same field twice
         * keeps the last value.
         */
        public Builder bindEventCode(int eventCode){
            this.eventCode = eventCode;
            return this;
        }

        /**
         * The payload is stored as given, including null, which leaves getData returning null.
         */
        public Builder bindData(T data){
            this.data = data;
            return this;
        }

        public Builder bindArg1(long arg1){
            this.arg1 = arg1;
            return this;
        }

        public Builder bindArg2(long arg2){
            this.arg2 = arg2;
            return this;
        }

        public Builder bindArg3(long arg3){
            this.arg3 = arg3;
            return this;
        }

        public Builder bindStr1(String str1){
            this.str1 = str1;
            return this;
        }

        public Builder bindStr2(String str2){
            this.str2 = str2;
            return this;
        }

        public Builder bindStr3(String str3){
            this.str3 = str3;
            return this;
        }

        /**
         * Any object is accepted; the model does not record its type, so whoever reads getObj1 has
         * to know what was stored.
         */
        public Builder bindObj1(Object obj1){
            this.obj1 = obj1;
            return this;
        }

        public Builder bindObj2(Object obj2){
            this.obj2 = obj2;
            return this;
        }

    }

    //定义事件通知编码
    public static final int EVENT_CODE_LOGIN_STATUS_CHANGE = 1;

    /**
     * Codes fall in two bands, small values from 1 up to 0x008C and a band from 0x1001 to 0x101D,
     * and declaration order follows neither; since a receiver tells events apart only by this int,
     * a new value has to be checked against the whole list.
     */
    public static final int EVENT_CODE_VIP_DIALOG_LOGIN = 0x101C;

    public static final int EVENT_CODE_VIP_DETAILS_LOGIN = 0x1005;
    public static final int EVENT_CODE_BOOK_DETAILS_LOGIN = 0x1006;
    public static final int EVENT_CODE_WX_PAY_CANCEL = 0x1004;
    public static final int EVENT_CODE_CHANGE_BOOK_CATEORY = 0x1012;
    public static final int EVENT_CODE_REMOVE_BOOK_IN_SEARCH = 0x1011;

    public static final int EVENT_CODE_INFRINGEMENT_COMMIT = 0x101B;

    public static final int EVENT_CODE_CHANGE_ARTICLE_IN_SEARCH = 0x1018;
    public static final int EVENT_CODE_CHANGE_ESSAY_IN_SEARCH = 0x1014;
    public static final int EVENT_CODE_REMOVE_ESSAY_IN_SEARCH = 0x1013;

    public static final int EVENT_CODE_DOWNLOAD_ARTICLE_SUCCESS = 0x1016;
    public static final int EVENT_CODE_REMOVE_ARTICLE_IN_SEARCH = 0x1017;

    public static final int EVENT_CODE_BOTTOM_BAR_CHANGE = 0x1002;

    public static final int EVENT_CODE_SET_PASSWORD_SUCCESS= 0x100A;

    public static final int EVENT_CODE_VIP_SAFESETTING_CANCEL= 0x1007;
    public static final int EVENT_CODE_SHARE_SUCCESS= 0x1008;
    public static final int EVENT_CODE_SHARE_FAIL= 0x1009;

    public static final int EVENT_CODE_REPORT_USER_SUCCESS= 0x101D;

    public  static final int EVENT_CODE_SELECT_AREA_OK = 0x1001;

    public static final int EVENT_CODE_VIP_INFO_CHANGE = 0x1003;

    public static final int EVENT_CODE_SHARE_APP= 0x100B;
    public static final int EVENT_CODE_SHARE_FINISH= 0x100C;

    public static final int EVENT_CODE_WATERMARK_CHANGE= 0x100D;

    public static final int EVENT_CODE_ARTICLERATING_CHANGE = 0x100E;

    /**
     * 0x0022 is 34, in the small band, although it is declared among the 0x10xx codes.
     */
    public static final int EVENT_CODE_CONFIRM_IDENTITY_SUCCESS=0x0022;

    public static final int EVENT_CODE_MOVE_ESSAY_IN_SEARCH = 0x1015;

    public  static final int EVENT_CODE_MOVE_ARTICLE_IN_SEARCH = 0x1019;
    public  static final int EVENT_CODE_ORIGINAL_ARTICLE_IN_SEARCH = 0x101A;

    public  static final int EVENT_CODE_NIGHT_MODE_CHANGED = 0x0056;
    public  static final int EVENT_CODE_CLAW_UPDATE_TITLE = 0x0055;
    public  static final int EVENT_CODE_CLAW_ADD = 0x0054;
    public  static final int EVENT_CODE_CLAW_FINISHED = 0x0053;

    public  static final int EVENT_CODE_PERSONAL_VERIFY_CHANGED = 0x0070;
    public  static final int EVENT_CODE_BIND_MOBILE_CHANGED = 0x0071;
    public  static final int EVENT_CODE_ORGANIZATION_ORDER_REFRESH = 0x0072;
    public  static final int EVENT_CODE_ORGANIZATION_VERIFY_CHANGED = 0x0073;

    public static final int EVENT_CODE_REPORT_COMMENT_SUCCESS = 0x007B;
    public static final int EVENT_CODE_COMMENT_APPEAL_SUCCESS = 0x007E;
    public static final int EVENT_CODE_SIGN_IN_SUCCESS = 0x007C;

    public static final int EVENT_CODE_NEW_HAND_TASK_FINISHED = 0x0046;
    public static final int EVENT_CODE_REWARD_TIME_START = 0x008C;
    public static final int EVENT_CODE_NEW_HAND_TASK_REFRESH = 0x0075;
    public static final int EVENT_CODE_NEW_BOOK_COMMENT = 0x0077;
    public static final int EVENT_CODE_FB_NEW_MARK = 0x0076;
    public static final int EVENT_CODE_BOOK_CLASS_SWITCH = 0x0078;

    /** 用户加关注 */
    public static final int EVENT_CODE_FOLLOW  = 0x0079;
    public static final int EVENT_CODE_USER_RANKING_TO  = 0x007A;

    public static final int EVENT_CODE_DOCUMENT_DOWNLOAD_STATUS_CHANGE= 0x0039;
    public static final int EVENT_CODE_DEFAULT_CATEGORY_CHANGE= 0x003A;
    public static final int EVENT_CODE_CHECK_EDITOR_CHANGE= 0x003B;
    /**
     * 0x3B and 0x3C are 59 and 60, consecutive values for the CHANGE and CHANGE_RESULT pair.
     */
    public static final int EVENT_CODE_CHECK_EDITOR_CHANGE_RESULT= 0x003C;
    //退出编辑器
    public static final int EVENT_CODE_CLOSE_EDITOR= 0x003D;

    public static final int EVENT_CODE_GET_MORE_IMAGE = 0x003F;
    public static final int EVENT_CODE_GET_MORE_IMAGE_FINISHED = 0x0040;
    public static final int EVENT_CODE_IMAGE_INSERT_SUBMIT = 0x0042;
    public static final int EVENT_CODE_IMAGE_SELECT_CHANGED = 0x0041;
    public static final int EVENT_CODE_GET_MORE_IMAGE_ERROR = 0x0044;
    public static final int EVENT_CODE_IMAGE_PREVIEW_SHOW_INTERNET_TIP = 0x0045;

    public static final int EVENT_CODE_LIBRARY_ARTICLE_CATEGORY_CHANGE = 0x0005;
    public static final int EVENT_CODE_LIBRARY_TAB_SHOW_RETURN_TOP = 0x0002;
    public static final int EVENT_CODE_LIBRARY_TAB_SHOW = 0x0003;
    public static final int EVENT_CODE_LIBRARY_REFRESH_ARTICLE = 0x0004;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_CATEGORY_RENAME = 0x0027;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_CATEGORY_REFRESH = 0x0047;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_CATEGORY_DELETE = 0x0026;
    public static final int EVENT_CODE_MOVE_ARTICLE_SHOW_TIP_DIALOG = 0x0028;
    /**
     * Hex digit case has no effect, so 0x000a and 0x000A are the same value 10; lowercase and
     * uppercase literals both appear in this list.
     */
    public static final int EVENT_CODE_LIBRARY_GET_MORE_ACTION_FROM_ARTICLE= 0x000a;
    public static final int EVENT_CODE_GET_MORE_TELL_ARTICLE = 0x000b;
    public static final int EVENT_CODE_LIBRARY_MOVE_ARTICLE = 0x000c;
    public static final int EVENT_CODE_LIBRARY_CLEAR_TRENDS_RED_POINT = 0x0018;
    public static final int EVENT_CODE_ARTICLE_FOLDER_NEW = 0x0049;;
    public static final int EVENT_CODE_SEARCH_FOLDER_FINISHED = 0x0048;
    public static final int EVENT_CODE_CATEGORY_LIMIT = 0x004A;
    public static final int EVENT_CODE_SHOW_DELETE_ARTICLE_HELP_BUBBLE = 0x004B;
    public static final int EVENT_CODE_SHOW_DELETE_ESSAY_HELP_BUBBLE = 0x004C;
    public static final int EVENT_CODE_CLASS_MANAGE_EDIT_CHANGE = 0x004E;
    public static final int EVENT_CODE_CLASS_MANAGE_SAVE = 0x004F;
    public static final int EVENT_CODE_CLASS_SYNC_SUCCESS = 0x0050;
    public static final int EVENT_CODE_DRAFT_CHANGE = 0x100F;
    public static final int EVENT_CODE_DRAFT_DELETE = 0x1010;
    //编辑器检测是否有新版本
    public static final int  EVENT_CODE_EDITOR_CHECK_NEW_FEATURES = 0x0051;
    public static final int  EVENT_CODE_LOCK_SETTING_CHANGE = 0x0052;

    public static final int  EVENT_CODE_CLOSE_BUY_VIP_DIALOG = 0x0084;

    public static final int  EVENT_CODE_FONT_SIZE_CHANGE = 0x007f;

    public static final int  EVENT_CODE_VIDEO_EDIT_SUCCESS = 0x007d;


    public static final int  EVENT_CODE_VIDEO_LOAD_MORE = 0x0082;

    public static final int EVENT_CODE_SIGN_IN_CLOSED = 0x008B;

    public static final int EVENT_CODE_READ_ROOM_SCROLL_STATE_CHANGED = 0x0089;
    public static final int EVENT_CODE_ARTICLE_SCROLL_STATE_CHANGED = 0x008A;
    public static final int EVENT_CODE_READ_ROOM_SWITCH_CLASS = 0x004D;
    public static final int EVENT_CODE_REFRESH_DIARY_LIST = 0x0087;
    public static final int  EVENT_CODE_EDIT_DIARY = 0x0088;        //编辑日记
    public static final int EVENT_CODE_EYE_MODE_CHANGE =0x0080;
    public static final int EVENT_CODE_DELETE_HIGHLIGHT =0x006C;
    public static final int EVENT_CODE_LIBRARY_REFRESH_DELETE_CACHE =0x0033;
    public static final int EVENT_CODE_LIBRARY_READ_STYLE_CHANGE =0x000e;
    public static final int EVENT_CODE_LIBRARY_REFRESH_DOWNLOAD =0x0034;
    public static final int EVENT_CODE_LIBRARY_REFRESH_BOOK =0x002F;
    public static final int EVENT_CODE_LIBRARY_REFRESH_BOOK_ITEM =0x0030;
    public static final int EVENT_CODE_LIBRARY_SHOW_BUBBLE =0x0035;
    public static final int EVENT_CODE_LIBRARY_REFRESH_MESSAGE_RED =0x0038;
    public static final int  EVENT_CODE_LIBRARY_TAB_RED_REFRESH = 0x0086;

    public static final int  EVENT_CODE_ARTICLE_HIGHLIGHT_COUNT_UPDATE = 0x0066;

    public static final int  EVENT_CODE_LIBRARY_TAB_POPUP = 0x0085;
    public static final int  EVENT_CODE_ARTICLE_SUPPORT_HOME_PAGE = 0x0083;
    public static final int  EVENT_CODE_BOOK_ADD_FAVORITE = 0x0021;
    public static final int  EVENT_CODE_ARTICLE_TITLE_CHANGE = 0x0020;

    public static final int  EVENT_CODE_LIBRARY_START_POPUP = 0x006e;
    //重新发送
    public static final int  EVENT_CODE_RE_SAVE = 0x006F;

    public static final int EVENT_CODE_REFRESH_USER_INFO_MINE = 0x0063;

    /**
     * 0x1A is 26 and is distinct from 0x101A (4122) used by EVENT_CODE_ORIGINAL_ARTICLE_IN_SEARCH;
     * leading zeros in other literals do not change their value.
     */
    public static final int EVENT_CODE_REFRESH_USER_BACKGROUND_IMAGE = 0x1A;

    public static final int EVENT_CODE_REFRESH_FEEDBACK_NEW = 0x59;

    public static final int EVENT_CODE_WITHDRAW_SUCCESS = 0x58;

    public static final int EVENT_CODE_DELETE_STICKY = 0x65;

    public static final int EVENT_CODE_CONTINUOUS_CANCEL = 0x60;
    public static final int EVENT_CODE_CONTINUOUS_CALLBACK = 0x61;

    /**
     * Written in decimal: 98 equals 0x62, which sits between 0x61 and 0x63 of the hex codes, so
     * decimal entries must be converted before checking a new value against them.
     */
    public static final int EVENT_CODE_WX_ENTRY = 98;
    /* 文章置顶 */
    public static final int EVENT_CODE_ARTICLE_TOP = 0x74;


    public static final int EVENT_CODE_LIBRARY_EDIT_CHANGE = 0x0007;
    public static final int EVENT_CODE_LIBRARY_EDIT_SELECT_STATE_CHANGE = 0x0008;
    public static final int EVENT_CODE_LIBRARY_PAGE_SELECTED = 0x0009;
    public static final int EVENT_CODE_LIBRARY_ESSAY_CATEGORY_CHANGE = 0x0006;
    public static final int EVENT_CODE_LIBRARY_RETURN_TOP = 0x000d;
    public static final int EVENT_CODE_LIBRARY_RED_POINT_REFRESH = 0x000f;
    public static final int EVENT_CODE_LIBRARY_SET_ARTICLE_READ = 0x0010;
    public static final int EVENT_CODE_LIBRARY_SET_ARTICLE_UN_READ = 0x0029;
    public static final int EVENT_CODE_ARTICLE_DELETE = 0x0011;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_INSERT = 0x0012;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_WRITE = 0x0013;
    public static final int EVENT_CODE_LIBRARY_ESSAY_WRITE = 0x0014;
    public static final int EVENT_CODE_LIBRARY_ARTICLE_EDIT = 0x0043;
    public static final int EVENT_CODE_REFRESH_ARTICLE_COMMENT = 0x006b;
    public static final int EVENT_CODE_DELETE_ARTICLE_COMMENT = 0x006a;

    public static final int EVENT_CODE_LIBRARY_SHOW_UPLOAD_TIP = 0x0016;
    public static final int EVENT_CODE_LIBRARY_SHOW_UPLOAD_ESSAY_TIP = 0x002a;
    public static final int EVENT_CODE_LIBRARY_ON_UPLOAD_ESSAY_SUCCESS = 0x002b;
    public static final int EVENT_CODE_LIBRARY_ON_UPLOAD_ARTICLE_SUCCESS = 0x0017;
    public static final int EVENT_CODE_LIBRARY_REFRESH_ESSAY = 0x0019;
    public static final int EVENT_CODE_USER_HOME_PAGE_LOGIN = 0x001b;
    public static final int EVENT_CODE_USER_HOME_PAGE_GET_MORE_ACTION_FROM_ARTICLE = 0x001c;
    public static final int EVENT_CODE_USER_HOME_PAGE_DATA_UPDATE = 0x001e;
    public static final int EVENT_CODE_HISTORY_DATA_COUNT_CHANGE = 0x001f;
    public static final int EVENT_CODE_USER_HOME_PAGE_ARTICLE_CATEGORY_CHANGE = 0x001d;

    public static final int EVENT_CODE_ESSAY_UPDATE_REPLY_FORWARD_NUM = 0x0023;
    public static final int EVENT_CODE_ESSAY_DELETE = 0x0024;
    public static final int EVENT_CODE_ESSAY_FORWARD_REFRESH = 0x0025;

    public static final int EVENT_CODE_NETWORK_CHANGED = 0x002d;// 网络状态变更了
    public static final int EVENT_CODE_DOWNLOAD_EPUB_UPDATE_UI = 0x002e;
    public static final int EVENT_CODE_REFRESH_ARTICLE_REWARD = 0x003e;
    public static final int EVENT_CODE_DELETE_ANNOTATION_REFRESH_UI = 0x0031;
    public static final int EVENT_CODE_LIBRARY_BOOK_ITEM_CHANGE_POSITION = 0x0032;
    /**
     * 129 is 0x81, one below EVENT_CODE_VIDEO_LOAD_MORE at 0x82.
     */
    public static final int EVENT_CODE_VIDEO_REQUEST_LOAD_MORE = 129;
    /**
     * 87 is 0x57, next to 0x56 and 0x58 used by other codes.
     */
    public static final int  EVENT_CODE_SPEECH_CONTENT_CHANGED = 87;

    public static final int EVENT_CODE_YOUNG_MODE_REFRESH =0x64;

    public static final int EVENT_CODE_EXPORT_MIND_MAP =0x67;

    public static final int EVENT_CODE_REFRESH_ACCOUNT_LIST =0x68;

    public static final int EVENT_CODE_STICKY_EDIT =0x69;

    public static final int EVENT_CODE_SYSTEM_CONFIG_UPDATE =0x6D;

    /**
     * EVENT_CODE_REQUEST_USER_LIST and EVENT_CODE_REQUEST_USER_LIST_RESULT take the consecutive
     * values 0x36 and 0x37 (54 and 55).
     */
    public static final int EVENT_CODE_REQUEST_USER_LIST   = 0x0036;

    public static final int EVENT_CODE_REQUEST_USER_LIST_RESULT   = 0x0037;


}
