/*
 * Release contract that every ad handle interface here extends.
 */
package com.elrilin.sdk;

public interface IDestroy {

    /**
     * 释放广告资源，若在调用该方法后再回调监听器的任何事件，将会因空指针异常或无法收到该事件回调而导致程序crash，请注意<p>
     * 如果不是确保不会再使用该AD相关的对象，则不要调用该方法来释放资源，释放后可能导致<p>
     * 您的应用收不到广告回调事件，或者广告相应的跳转能力将会受限
     */
    void destroy();
}
