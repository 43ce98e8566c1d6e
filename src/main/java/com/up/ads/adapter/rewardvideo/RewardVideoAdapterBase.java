/*
 * Shared base for reward video adapters. It fixes the ad type, supplies the user id and tracks
 * load timing in loadCostTime. That field holds -1 when nothing has been measured or after a
 * reset, -2 after a failed load, and otherwise the milliseconds from markLoadStart to
 * recordLoadCostTime.
 */
package com.up.ads.adapter.rewardvideo;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdType;

public abstract class RewardVideoAdapterBase extends AdAdapterBase {
    protected long loadStartTime;//开始加载的时间戳

    protected long loadCostTime = -1; //加载耗时

    protected long showStartTime;

    /**
     * 获取上一次加载的耗时，在耗时重置前，多次调用都应该返回同一个值。
     *
     * 不过开发者可以通过调用 resetLoadCostTime 主动重置
     * @return 耗时
     */
    public long getLoadCostTime() {
        return loadCostTime;
    }

    /**
     * 主动重置上一次加载耗时
     */
    public void resetLoadCostTime() {
        loadCostTime = -1;
    }

    /**
     * 标记上一次加载发生失败
     */
    public void markLoadFailed() {
        loadCostTime = -2;
    }

    /**
     * 记录加载发生的耗时。
     */
    protected void recordLoadCostTime() {
        // Example: markLoadStart at 1000 ms and success at 3500 ms gives 2500. Without an earlier
        // markLoadStart, loadStartTime is 0 and the result is the full current clock value.
        loadCostTime = System.currentTimeMillis() - loadStartTime;
    }

    /**
     * 标记开始加载
     */
    protected void markLoadStart() {
        loadStartTime = System.currentTimeMillis();
    }

    protected void markShowStart() {
        showStartTime = System.currentTimeMillis();
    }

    /** The game's customer id, which reward networks receive as the user id. */
    protected String getUserId() {
        return UPAdsSdk.getCustomerId();
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }
}
