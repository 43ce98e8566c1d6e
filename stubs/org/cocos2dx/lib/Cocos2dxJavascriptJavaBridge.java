// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (stubs/, not part of the SDK): keeps what the game receives.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    /** Every JS line the game evaluated. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void evalString(String js) {
        System.out.println("Cocos game received: " + js);
        received.add(js);
    }
}
