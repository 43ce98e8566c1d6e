package com.up.ads.unity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up.ads.cache.CacheFileUtils;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.wrapper.icon.IconAd;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the settings' icon ads over the game's window. show places the icon of that type with its
 * top left corner at (gravity, hegivity) from the window's top left corner, width by height, all
 * four counted in units of grainSize pixels (pixels when grainSize is 1 or less); its image must be
 * cached. A click opens the icon's URL. The game hears ICON_SHOWN, ICON_CLICKED and ICON_FAILED,
 * with the icon type as the ad id.
 */
public class IconAdHelper {
    public static final String ICON_SHOWN = "icon_ad_did_show";
    public static final String ICON_CLICKED = "icon_ad_did_click";
    public static final String ICON_FAILED = "icon_ad_did_fail";

    private static IconAdHelper instance;

    private WeakReference<Activity> activityRef;
    private PolyProxyCallback callback;
    private final Map<String, ImageView> shown = new HashMap<>();

    public static synchronized IconAdHelper getInstance() {
        if (instance == null) {
            instance = new IconAdHelper();
        }
        return instance;
    }

    /** The game's activity, over whose window the icons are drawn. */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setCallback(PolyProxyCallback callback) {
        this.callback = callback;
    }

    public void show(final int width, final int height, final int gravity, final int hegivity,
                     final int grainSize, final String iconType) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef == null ? null : activityRef.get();
                final IconAd icon = find(iconType);
                File image = icon == null ? null : CacheFileUtils.getFile(icon.image);
                Bitmap bitmap = image != null && image.exists() ? BitmapFactory.decodeFile(image.getPath()) : null;
                if (activity == null || bitmap == null) {
                    send(ICON_FAILED, "no icon ad ready", iconType);
                    return;
                }
                removeView(iconType);
                int unit = Math.max(grainSize, 1);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * unit, height * unit, Gravity.TOP | Gravity.LEFT);
                params.leftMargin = gravity * unit;
                params.topMargin = hegivity * unit;
                ImageView view = new ImageView(activity);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageBitmap(bitmap);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(icon.clickUrl)));
                        } catch (Throwable e) {
                            LogHelper.w("Can't open the icon ad's URL " + icon.clickUrl + ": " + e);
                        }
                        send(ICON_CLICKED, icon.clickUrl, iconType);
                    }
                });
                activity.addContentView(view, params);
                shown.put(iconType, view);
                send(ICON_SHOWN, "icon ad shown", iconType);
            }
        });
    }

    public void remove(final String iconType) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeView(iconType);
            }
        });
    }

    private void removeView(String iconType) {
        ImageView view = shown.remove(iconType);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The settings' icon of that type, or null. */
    private static IconAd find(String iconType) {
        for (IconAd icon : AdLoadConfig.getInstance().getIcons()) {
            if (icon.iconType.equals(iconType)) {
                return icon;
            }
        }
        return null;
    }

    private void send(String name, String message, String iconType) {
        LogHelper.i("Icon ad " + iconType + ": " + name);
        if (callback != null) {
            callback.invokeUnitySendMessage(name, message, iconType);
        }
    }
}
