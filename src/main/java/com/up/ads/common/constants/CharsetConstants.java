package com.up.ads.common.constants;

public final class CharsetConstants {

    private CharsetConstants() {
    }

    /** The charset of URL-encoded parameters. */
    public static final String ENCODING = "UTF-8";

    /** Storage key under which the SDK keeps whether GDPR applies to this user (1) or not. */
    public static final String GDPR_KEY = "up_gdpr_required";
}
