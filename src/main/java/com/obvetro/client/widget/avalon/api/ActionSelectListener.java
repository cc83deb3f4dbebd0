/*
 * Callback contract that receives a chosen action string and its parameters.
 */
package com.obvetro.client.widget.avalon.api;

/**
 * 弹出层事件监听
 */
public interface ActionSelectListener {
    void onClick(String actionStr, String params);
}
