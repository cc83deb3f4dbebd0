/*
 * Collects everything one HTTP request needs and lets the request run from the result. Chained
 * Builder setters fill in the URL, query string, headers, body, flags, timeouts and callback, and
 * build() hands the builder to the private constructor. The constructor copies those values into
 * read-only fields. requestJson() then passes the whole object to OkhttpManager.request and turns
 * the returned text into a JSONObject.
 */
package com.obvetro.client.util.network

import okhttp3.Callback
import org.json.JSONObject

/**
 * 封装 okhttp 请求参数的辅助类
 */
class OkhttpParam {

    /**
     * Keeps the builder itself, so its sign flag, which has no field of its own here, can still be
     * read through it.
     */
    val build: Builder
    val url: String
    /**
     * This is the builder's own map, not a copy, so calling addHeader on the builder after build()
     * still changes these headers.
     */
    val headerMap: HashMap<String, String>
    val postUserCode: Boolean
    val supportZeroUserCode: Boolean
    val postParams: String?
    val callback: Callback?
    val connectTimeout: Long
    val readTimeout: Long
    val writeTimeout: Long

    /**
     * 是否异步
     */
    val async: Boolean



    class Builder(url: String) {

        val urlBuilder: StringBuilder
        /**
         * 是否参与验签，默认为true
         */
        var sign: Boolean = true
        var postParams: String? = null
        /**
         * 是否自动添加usercode，默认为false
         */
        var postUserCode: Boolean = false
        /**
         * 是否支持游客，默认为false
         */
        var supportZeroUserCode: Boolean = false
        var async: Boolean = false
        var callback: Callback? = null

        /**
         * The unit of these defaults is not fixed here; it depends on whoever reads the values
         * when the request is made.
         */
        var connectTimeout: Long = 15
        var readTimeout: Long = 15
        var writeTimeout: Long = 15

        var headerMap: HashMap<String, String> = HashMap()

        init {
            urlBuilder = StringBuilder(url)
        }


        fun addHeader(name: String, value: String): Builder {
            this.headerMap[name] = value
            return this
        }

        /**
         * 设置超时时间
         */
        fun connectTimeout(connectTimeout: Long): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        /**
         * 设置读取超时时间
         */
        fun readTimeout(readTimeout: Long): Builder {
            this.readTimeout = readTimeout
            return this
        }

        /**
         * 设置写入超时时间
         */
        fun writeTimeout(writeTimeout: Long): Builder {
            this.writeTimeout = writeTimeout
            return this
        }

        fun appendParam(key: Any, value: Any): Builder {
            //自动添加问号
            if (!urlBuilder.toString().contains("?")) {
                urlBuilder.append("?")
            }
            urlBuilder.append("&$key=$value")
            return this
        }

        fun sign(sign: Boolean): Builder {
            this.sign = sign
            return this
        }

        fun postParams(postParams: String?): Builder {
            this.postParams = postParams
            return this
        }

        fun postUserCode(postUserCode: Boolean): Builder {
            this.postUserCode = postUserCode
            return this
        }

        fun supportZeroUserCode(supportZeroUserCode: Boolean): Builder {
            this.supportZeroUserCode = supportZeroUserCode
            return this
        }

        fun async(async: Boolean): Builder {
            this.async = async
            return this
        }

        fun callback(callback: Callback?): Builder {
            this.callback = callback
            return this
        }


        fun build(): OkhttpParam {
            return OkhttpParam(this)
        }
    }

    private constructor(build: Builder) {
        this.build = build

        // The URL is captured as a String at build time, so appendParam calls made later on the
        // builder do not reach this object.
        this.url = this.build.urlBuilder.toString()
        this.postParams = this.build.postParams
        this.postUserCode = this.build.postUserCode
        this.supportZeroUserCode = this.build.supportZeroUserCode
        this.async = this.build.async
        this.callback = this.build.callback
        this.connectTimeout = this.build.connectTimeout
        this.readTimeout = this.build.readTimeout
        this.writeTimeout = this.build.writeTimeout
        this.headerMap = this.build.headerMap
    }

    /**
     * 发送请求, 得到json对象
     */
    fun requestJson(): JSONObject? {
        var result: JSONObject? = null
        try {
            var text = OkhttpManager.request(this)
            //去除前后括号
            if (text.startsWith("(") && text.endsWith(")")) {
                // Drops one outer pair of parentheses, so "({\"a\":1})" becomes "{\"a\":1}" before
                // parsing.
                text = text.substring(1, text.length - 1)
            }
            result = JSONObject(text)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

}
