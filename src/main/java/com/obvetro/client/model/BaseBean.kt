/*
 * Base class holding an integer status, zero until set, which subclasses inherit.
 */
package com.obvetro.client.model

/** 请求返回状态基类 */
open class BaseBean {
    var status = 0
}
