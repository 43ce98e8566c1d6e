// Stand-in for the Tencent GDT SDK's AdError (stubs/, not the real SDK).
package com.qq.e.comm.util;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMsg() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
