package com.up.ads.preload;

import com.up.ads.preload.request.AdRequest2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdFactory {

    public enum ExecutionMode {

        Parallel;
    }

    /**
     * Strategies live for the whole process, one per type and ad id key.
     */
    public static Map<String, PreloadStrategy> factories = new ConcurrentHashMap<>();

    /**
     * A cached instance is reconfigured by setRequest on every call, so the latest request's
     * settings apply to all holders of it.
     */
    public static PreloadStrategy getFactoryFor(AdRequest2 adRequest2) {
        String key = keyFor(adRequest2);
        if (!factories.containsKey(key)) {
            PreloadStrategy strategy = create(adRequest2.getExecutionMode());
            // Of two threads creating one at once, the first to store it wins and both use it.
            factories.putIfAbsent(key, strategy);
        }
        PreloadStrategy strategy = factories.get(key);
        strategy.setRequest(adRequest2);
        return strategy;
    }

    private static String keyFor(AdRequest2 adRequest2) {
        // A null ad id gives a key ending in "_null", shared by all such requests of one type.
        return adRequest2.getAdType() + "_" + adRequest2.getAdUnitId();
    }

    private static PreloadStrategy create(ExecutionMode concurrencyMode) {

        if (concurrencyMode == ExecutionMode.Parallel) {
            return new ParallelRequestStrategy();
        }
        // Unreachable while Parallel is the only mode.
        return null;
    }
}
