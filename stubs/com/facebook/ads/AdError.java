// Stand-in for the Facebook Audience Network SDK's AdError (stubs/, not the real SDK).
package com.facebook.ads;

public final class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
