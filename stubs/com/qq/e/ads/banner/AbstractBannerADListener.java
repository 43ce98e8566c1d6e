// Stand-in for the Tencent GDT SDK's AbstractBannerADListener (stubs/, not the real SDK).
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onADReceiv();

    public abstract void onNoAD(AdError error);

    public abstract void onADClicked();
}
