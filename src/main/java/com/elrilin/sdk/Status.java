/*
 * Ad lifecycle events as enum constants that also carry mutable code, message, throwable and
 * variable fields. Each constant is a single shared instance, so setting a field changes it for
 * every holder, and the value stays until overwritten. setThrowable and setVariable ignore
 * constants that don't use those fields. All three setters return the constant for chaining, and
 * toString prints only fields that differ from their defaults.
 */
package com.elrilin.sdk;

import android.util.Log;

public enum Status {
    CHANGED,

    PRESENTED,
    EXPOSED,
    REWARDS,
    CLICKED,

    TICK,//表示已到时间，具体见{@link #variable}的描述

    CLOSED,

    ERROR,

    VIDEO_CACHED,
    VIDEO_READY,
    VIDEO_START,

    VIDEO_RESUME,
    VIDEO_PAUSE,
    VIDEO_STOP,
    VIDEO_COMPLETE,
    VIDEO_ERROR,

    DOWNLOAD_DIALOG_SHOW,
    DOWNLOAD_DIALOG_DISMISS,
    DOWNLOAD_PENDING,
    DOWNLOADING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_SUCCESSFUL,//下载成功
    DOWNLOAD_FAILED;

    public int code = 0;
    public String message = "";

    /**
     * 仅在[ERROR]、[VIDEO_ERROR]、[DOWNLOAD_FAILED]时记录的异常详细信息
     */
    public Throwable throwable;

    /**
     * 当为以下值时才有效
     * * 1.[CHANGED] 已改变的时长
     * * 2.[TICK] 剩余的时长
     * * 3.[VIDEO_READY] 视频的时长
     * * 4.[VIDEO_RESUME] 已播放的时长
     * * 5.[DOWNLOADING]
     */
    public long variable = 0L;

    /**
     * Works on any constant and leaves throwable and variable untouched.
     */
    public Status apply(int code, String message) {
        this.code = code;
        this.message = message;
        return this;
    }

    public Status setThrowable(Throwable throwable) {
        // Other constants silently keep their throwable unchanged.
        if (this == ERROR || this == VIDEO_ERROR ||this == DOWNLOAD_FAILED) {
            this.throwable = throwable;
        }
        return this;
    }

    public Status setVariable(long variable) {
        // Example: TICK.setVariable(3000) stores 3000, while CLICKED.setVariable(3000) leaves
        // variable at its current value.
        if (this == TICK || this == VIDEO_READY || this == VIDEO_RESUME || this == CHANGED || this == DOWNLOADING) {
            this.variable = variable;
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(name());
        // Example: ERROR.apply(5, "x") prints "ERROR -> code: 5, message: x"; with code 0 the
        // message is omitted even if set.
        if (code != 0) {
            builder.append(" -> code: ");
            builder.append(code);
            builder.append(", message: ");
            builder.append(message);
        }
        if (variable != 0) {
            builder.append(" -> variable: ");
            builder.append(variable);
        }
        if (throwable != null) {
            builder.append("\n -> throwable: ");
            // Appends the full stack trace on a new line.
            builder.append(Log.getStackTraceString(throwable));
        }
        return builder.toString();
    }
}
