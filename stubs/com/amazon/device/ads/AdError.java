// Stand-in for the Amazon Mobile Ads SDK's AdError (stubs/, not the real SDK).
package com.amazon.device.ads;

public final class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
