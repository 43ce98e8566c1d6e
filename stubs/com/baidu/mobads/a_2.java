// Stand-in for the Baidu ads SDK's a_2 class (stubs/, not the real SDK).
package com.baidu.mobads;

public final class a_2 {

    private static volatile boolean sEnabled;

    private a_2() {
    }

    public static void a(boolean enabled) {
        sEnabled = enabled;
    }
}
