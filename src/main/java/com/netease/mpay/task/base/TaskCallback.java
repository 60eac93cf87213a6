/*
 * A task's outcome: success with a value, or failure with a network or server type and a message.
 */
package com.netease.mpay.task.base;

public interface TaskCallback<T> {

    enum ErrorType {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    void onFailure(ErrorType reason, String message);

    void onSuccess(T result);
}
