package com.up.ads.tool;

import android.content.Context;

import com.up.ads.common.util.PrivacyHelper;

/**
 * The player's consent to the use of private information, kept in storage.
 */
public class AccessPrivacyInfoManager {
    private static final String KEY_STATUS = "up_access_privacy_info_status";

    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined
    }

    public static UPAccessPrivacyInfoStatusEnum getStatus(Context context) {
        return UPAccessPrivacyInfoStatusEnum.values()[PrivacyHelper.getInt(context, KEY_STATUS)];
    }

    public static void setStatus(Context context, UPAccessPrivacyInfoStatusEnum status) {
        PrivacyHelper.putInt(context, KEY_STATUS, status.ordinal());
    }

    /** True once the player has accepted; the networks are told so before they load. */
    public static boolean isPrivacyInfoAccepted(Context context) {
        return getStatus(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted;
    }
}
