/*
 * Keeps a bundled SQLite database in app-private storage and answers date, time-slot, term-lookup,
 * class-list and qian queries against it. When the object is first touched, the init block unpacks
 * the first entry of a zip asset into local_databases whenever the file is missing, empty or older
 * than the stored version number. The lazily opened db handle is shared by every query method.
 * Each query wraps its cursor in try/finally, prints any exception, and returns whatever it has
 * filled in so far, so callers get empty or default-valued models rather than errors.
 */
package com.obvetro.client.util

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.AlmanacModel
import com.obvetro.client.model.AlmanacTimeModel
import com.obvetro.client.model.GoodDayDetailModel
import com.obvetro.client.model.ItemModel
import com.obvetro.client.model.QianModel
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.zip.ZipInputStream

object AlmanacDatabaseManager {

    /**
     * Application context resolved once when the object is initialised; it is used for filesDir
     * and assets.
     */
    private val context = MyApplication.getMyApplication().applicationContext
    private val fileName = "huangli.db"
    private val rootPath = "${context.filesDir.path}${File.separator}local_databases"
    private val filePath = "${rootPath}${File.separator}${fileName}"
    private val sdf = SimpleDateFormat("yyyy-MM-dd")
    private val version = 5
    /**
     * Lazy so the file is opened only on first query. Kotlin runs property initializers and the
     * init block before any member is used, so this always opens the copy that init has already
     * unpacked. An eager open declared above init would run before the extraction.
     */
    private val db: SQLiteDatabase by lazy {
        var database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE)
        database
    }

    init {
        try {
            val databaseFile = File(filePath)
            //获取数据库版本
            val databaseVersion = SettingHelper.getInstance().ReadItem("almanacDatabaseVersion","1").toInt()
            // Re-extracts on any of three conditions: no file, a zero-length file, or a recorded
            // version below version. Raising version therefore forces every existing install to
            // overwrite its copy.
            if (!databaseFile.exists() || databaseFile.length() == 0L || databaseVersion < version) {
                //获取zip压缩文件
                val input = context.assets.open("databases/${fileName.split(".")[0]}.zip")
                // Only the first entry in the archive is read. Any further entries are ignored.
                ZipInputStream(input).use { zipInputStream ->
                //1，解压数据库到本地
                if (zipInputStream.nextEntry != null) {
                    //解压数据库
                    val databasePath = filePath
                    val databaseFile = File(databasePath)
                    //创建目录
                    databaseFile.parentFile?.mkdirs()
                    // 先删除原有文件
                    databaseFile.delete()
                    //创建文件
                    databaseFile.createNewFile()
                    //复制数据库到新文件
                    FileOutputStream(databaseFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    // Copies in 1024-byte chunks until read returns -1, which ZipInputStream
                    // returns at the end of the current entry.
                    var count = zipInputStream.read(buffer)
                    while (count != -1) {
                        outputStream.write(buffer, 0, count)
                        outputStream.flush()
                        count = zipInputStream.read(buffer)
                    }
                    }
                }
                }
                //2,数据库版本更新
                SettingHelper.getInstance().WriteItem("almanacDatabaseVersion",version.toString())
            }
        } catch (e : Exception) {
            // A failed extraction is only logged. Object setup still completes, and the failure
            // surfaces later, when db is first opened.
            e.printStackTrace()
        }
    }

    /**
     * Fills one AlmanacModel for the given day from four queries. Each query runs in its own try,
     * so one failing does not stop the rest. The second query depends on the jx and gz read by the
     * first. The third and fourth use code and dayGz, which are computed from the date text rather
     * than read from the database.
     */
    fun generateAlmanacModel(date: Date) : AlmanacModel {
        val model = AlmanacModel()
        //1,设置数据
        model.date = date
        // Days are keyed by yyyy-MM-dd text, the same format stored in DateIndex._Date.
        model.dateText = sdf.format(date)
        model.code = LunarCalendarFestivalUtils.getLunarTermMonth(model.dateText)
        model.dayGz = LunarCalendarFestivalUtils.calDayStemBranch(model.dateText)
        //2,通过数据库获取数据
        var cursor : Cursor? = null
        try {
            // If no row matches, jx and gz keep AlmanacModel's default values, and those defaults
            // are then used as the keys for the next query.
            cursor = db.rawQuery("select jx,gz from DateIndex where _Date=?", arrayOf(model.dateText))
            if (cursor.moveToNext()) {
                //2.1 jx,gz
                model.jx = cursor.getInt(0)
                model.gz = cursor.getInt(1)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        cursor = null
        try {
            // Looks the day up by its jx/gz pair, not by date, so many dates share one
            // Yi_ji_Data_Perday row.
            cursor = db.rawQuery("select ji,yi from Yi_ji_Data_Perday where jx=? and gz=?", arrayOf(model.jx.toString(),model.gz.toString()))
            if (cursor.moveToNext()) {
                //2.2 ji,yi
                model.ji = cursor.getString(0)
                model.yi = cursor.getString(1)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        cursor = null
        try {
            // Keyed by the term-month code plus the day stem-branch string; the fifteen columns
            // map to the model fields in select order.
            cursor = db.rawQuery("select fetus,favonian,terrible,wuxing,pengzutian,pengzudi,chongsha,fushen,xishen,caishen,yanggui,yingui,zhishen,jianchu,chongshadetail from Base_Data_Perday where code=? and dayGz=?", arrayOf(model.code.toString(),model.dayGz))
            if (cursor.moveToNext()) {
                //2.3 others
                model.fetus = cursor.getString(0)
                model.favonian = cursor.getString(1)
                model.terrible = cursor.getString(2)
                model.wuxing = cursor.getString(3)
                model.pengzutian = cursor.getString(4)
                model.pengzudi = cursor.getString(5)
                model.chongsha = cursor.getString(6)
                model.fushen = cursor.getString(7)
                model.xishen = cursor.getString(8)
                model.caishen = cursor.getString(9)
                model.yanggui = cursor.getString(10)
                model.yingui = cursor.getString(11)
                model.zhishen = cursor.getString(12)
                model.jianchu = cursor.getString(13)
                model.chongshadetail = cursor.getString(14)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        cursor = null
        try {
            // Shichen's _Date column is matched against the day stem-branch string, not the
            // calendar date.
            cursor = db.rawQuery("select shichen,shichenxiongji from Shichen where _Date=?", arrayOf(model.dayGz))
            if (cursor.moveToNext()) {
                //2.4
                val shichen : String = cursor.getString(0)
                // Both columns are comma-separated lists. Each is split into its own ArrayList,
                // and no length check is made.
                model.shichenList = ArrayList(shichen.split(","))
                val shichenxiongji : String = cursor.getString(1)
                model.shichenxiongjiList = ArrayList(shichenxiongji.split(","))
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return model
    }

    /**
     * Builds one AlmanacTimeModel per slot for the day's Shichen row and marks the slot containing
     * the time of day of date. Returns an empty list if no row matches.
     */
    fun generateAlmanacTimeModelList(date: Date) : ArrayList<AlmanacTimeModel> {
        val result = ArrayList<AlmanacTimeModel>()
        //1） 获取日期
        val dateTemp = sdf.format(date)
        val daygz = LunarCalendarFestivalUtils.calDayStemBranch(dateTemp)
        var cursor : Cursor? = null
        var arrayList : List<String>
        try {
            //2）查询日期对应时辰的详情
            cursor = db.rawQuery("select * from Shichen where _Date=?", arrayOf(daygz))
            if (cursor.moveToNext()) {
                //2.1 取出对应的时辰，凶吉列表
                arrayList = cursor.getString(25).split(",")
                val shichenList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(26).split(",")
                val shichenxiongjiList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(27).split(",")
                val fushenList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(28).split(",")
                val xishenList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(29).split(",")
                val caishenList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(32).split(",")
                val timespanList : List<String> = ArrayList(arrayList)
                arrayList = cursor.getString(33).split(",")
                val chongshaList : List<String> = ArrayList(arrayList)
                //2.2 计算当前时间位于哪个时辰列表
                val calendarInstance = Calendar.getInstance()
                calendarInstance.time = date
                val hourOfDay = calendarInstance.get(Calendar.HOUR_OF_DAY)
                // Maps the hour to a slot index. Hours 23 and 0 give 0; otherwise (hour-1)/2+1 is
                // used, so hour 1 or 2 gives 1, hour 3 gives 2, and hour 22 gives 10+1=11.
                val index : Int = if (hourOfDay == 0 || hourOfDay == 23) 0 else (hourOfDay - 1) / 2 + 1
                //2.3 获取数据
                for (i in 0..11) {
                    //创建实体类，添加到数组中
                    val item = AlmanacTimeModel()
                    // The item is added before its fields are set. If a list has fewer than 12
                    // elements, the index error is caught, and the result keeps the items already
                    // added, including this partly filled one.
                    result.add(item)
                    //2.4 设置数据
                    val k = 2 * i
                    item.yi = cursor.getString(k + 1)
                    item.ji = cursor.getString(k + 2)
                    item.gz = shichenList[i]
                    item.xiongji = shichenxiongjiList[i]
                    item.fushen = fushenList[i]
                    item.xishen = xishenList[i]
                    item.caishen = caishenList[i]
                    item.timespan = timespanList[i]
                    item.chongsha = chongshaList[i]
                    //2.5 判断是否选中
                    item.selected = (index == i)
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * Returns a prose value for each ancient term in array that has a row in explain. Terms with
     * no row are simply absent from the map.
     */
    fun generateExplainMap(array: Array<String>): HashMap<String,String> {
        val map = HashMap<String,String>()
        var cursor : Cursor? = null
        try {
            val sql = StringBuilder()
            sql.append("select ancient,prose from explain where ancient in (")
            val args = ArrayList<String>()
            array.forEach {
                // Adds one placeholder per non-empty string. For example, ["a","","b"] builds "in
                // (?,?)" with args [a, b].
                if (!TextUtils.isEmpty(it)) {
                    sql.append("?").append(",")
                    args.add(it)
                }
            }
            // Removes the trailing comma left by the loop. With no non-empty input nothing is
            // removed, and the clause becomes "in ()".
            if (sql.endsWith(",")) {
                sql.deleteCharAt(sql.length - 1)
            }
            sql.append(")")
            cursor = db.rawQuery(sql.toString(), args.toTypedArray())
            while (cursor.moveToNext()) {
                val key : String = cursor.getString(0)
                val value : String = cursor.getString(1)
                // If several rows share an ancient value, the last row read wins.
                map[key] = value
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return map
    }

    fun generateClassList(pid : Int) : ArrayList<ItemModel>{
        val result = ArrayList<ItemModel>()
        var cursor : Cursor? = null
        try {
            // Rows come back in _id order, and only the name column is kept, as each item's title.
            cursor = db.rawQuery("select name from GroupClass where pid=? order by _id asc", arrayOf(pid.toString()))
            while (cursor.moveToNext()) {
                val item = ItemModel()
                item.title = cursor.getString(0)
                result.add(item)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * Finds dates between start and end, both inclusive, whose yi (type 0) or ji (any other type)
     * text contains yiji. Only dates that also have a Base_Data_Perday row are returned.
     */
    fun queryYijiDayList(yiji : String , type : Int, start : Date , end : Date) : ArrayList<GoodDayDetailModel> {
        val result = ArrayList<GoodDayDetailModel>()
        // Temp_Yi_Ji is cleared and refilled on every call, so it holds only the jx/gz pairs of
        // the latest search.
        db.execSQL("delete from Temp_Yi_Ji")
        if (type == 0) {
            // LIKE with % on both sides matches yiji anywhere in the column text.
            db.execSQL("insert into Temp_Yi_Ji(jx,gz) select jx,gz from Yi_ji_Data_Perday where yi like ?", arrayOf("%$yiji%"))
        } else {
            db.execSQL("insert into Temp_Yi_Ji(jx,gz) select jx,gz from Yi_ji_Data_Perday where ji like ?", arrayOf("%$yiji%"))
        }
        var cursor : Cursor? = null
        val dateList = ArrayList<String>()
        var selectionArgs : Array<String>
        try {
            selectionArgs = arrayOf(sdf.format(start),sdf.format(end))
            // The range test compares yyyy-MM-dd strings, which order the same way as the dates
            // they stand for.
            cursor = db.rawQuery("select _Date from DateIndex join Temp_Yi_Ji ON DateIndex.jx = Temp_Yi_Ji.jx AND DateIndex.gz = Temp_Yi_Ji.gz where _Date>=? and _Date<=? order by _Date asc", selectionArgs)
            while (cursor.moveToNext()) {
                dateList.add(cursor.getString(0))
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        if (dateList.isNotEmpty()) {
            dateList.forEach {
                val item = GoodDayDetailModel()
                item.date = sdf.parse(it)
                val lunarCalendarInfo = LunarCalendarFestivalUtils()
                lunarCalendarInfo.initLunarCalendarInfo(it)
                // Builds the lunar label from the month value, the character 月, and the day value.
                item.lunar = "${lunarCalendarInfo.lunarMonth}月${lunarCalendarInfo.lunarDay}"
                item.lunarDetail = LunarCalendarFestivalUtils.calStemBranch3(item.date)
                item.code = LunarCalendarFestivalUtils.getLunarTermMonth(it).toString()
                item.dayGz = LunarCalendarFestivalUtils.calDayStemBranch(it)
                //查询详情
                var cursor : Cursor? = null
                try {
                    cursor = db.rawQuery("select zhishen,jianchu from Base_Data_Perday where code=? and dayGz=?",
                        arrayOf(item.code,item.dayGz))
                    if (cursor.moveToNext()) {
                        //获得详情
                        item.zhishen = cursor.getString(0)
                        item.jianchu = cursor.getString(1)
                        // Added only when the detail row exists, so dates without a
                        // Base_Data_Perday match are dropped from the result.
                        result.add(item)
                    }
                } catch (e : Exception) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }
            }
        }
        return result
    }

    /**
     * Returns the image of the first baseinfo_qian row for the number, or null if none matches or
     * the query fails.
     */
    fun queryQianImage(number : Int) : String? {
        var cursor : Cursor? = null
        var result : String? = null
        try {
            cursor = db.rawQuery("select image from baseinfo_qian where qiannumber=?", arrayOf(number.toString()))
            while (cursor.moveToNext()) {
                result = cursor.getString(0)
                break
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }
    /**
     * Fills a QianModel from two tables. Each has its own try and reads only the first matching
     * row, so a missing row leaves that group of fields at QianModel's defaults while number is
     * always set.
     */
    fun queryQianDetail(number: Int) : QianModel {
        val result = QianModel()
        result.number = number
        //1) 查找基本信息
        var cursor : Cursor? = null
        try {
            cursor = db.rawQuery("select image,name,shiwen,xiongji,gongwei,shiyi,jieyue,jingsui,zhengtijieshi,diangu from baseinfo_qian where qiannumber=?", arrayOf(number.toString()))
            while (cursor.moveToNext()) {
                result.image = cursor.getString(0)
                result.name = cursor.getString(1)
                result.shiwen = cursor.getString(2)
                result.xiongji = cursor.getString(3)
                result.gongwei = cursor.getString(4)
                result.shiyi = cursor.getString(5)
                result.jieyue = cursor.getString(6)
                result.jingsui = cursor.getString(7)
                result.zhengtijieshi = cursor.getString(8)
                result.diangu = cursor.getString(9)
                break
            }

        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        //2）查找详细解释
        cursor = null
        try {
            // detailexplain_qian is read independently of the first query, so detail fields can be
            // filled even when no base row exists.
            cursor = db.rawQuery("select zuoshi,aiqing,gongzuo,kaoshi,touzi,jingshang,fangchan,zhibing,zhuanhuan,qiuzi,guansi,xunren,yuanxing from detailexplain_qian where qiannumber=?", arrayOf(number.toString()))
            while (cursor.moveToNext()) {
                result.zuoshi = cursor.getString(0)
                result.aiqing = cursor.getString(1)
                result.gongzuo = cursor.getString(2)
                result.kaoshi = cursor.getString(3)
                result.touzi = cursor.getString(4)
                result.jingshang = cursor.getString(5)
                result.fangchan = cursor.getString(6)
                result.zhibing = cursor.getString(7)
                result.zhuanhuan = cursor.getString(8)
                result.qiuzi = cursor.getString(9)
                result.guansi = cursor.getString(10)
                result.xunren = cursor.getString(11)
                result.yuanxing = cursor.getString(12)
                break
            }

        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

}
