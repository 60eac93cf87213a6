package com.netease.mpay;

import com.netease.mpay.task.base.TaskCallback;

public class MpayApi {

    /**
     * The SDK's error codes: 4 network error, 5 server error, 8 not supported on this device.
     */
    public static class ErrorCode {

        public static final int NETWORK_ERROR = 4;

        public static final int SERVER_ERROR = 5;

        public static int convertErrCode(TaskCallback.ErrorType type) {
            return type == TaskCallback.ErrorType.NETWORK_ERROR ? NETWORK_ERROR : SERVER_ERROR;
        }
    }
}
