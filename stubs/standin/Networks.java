// Stand-in helper shared by the ad network stand-ins (stubs/, not a real SDK).
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in shared by every ad network stand-in under stubs/ (not a real SDK): the one switch by
 * which a test makes a network refuse, and the main looper on which the stand-ins answer.
 */
public final class Networks {

    /** Network names (as each stand-in names itself) or unit ids whose loads are refused. */
    public static final Set<String> REFUSED = new CopyOnWriteArraySet<>();

    /** The user id each network last received, by network name. */
    public static final Map<String, String> USER_IDS = new ConcurrentHashMap<>();

    private static Handler sMain;

    private Networks() {
    }

    /** True when a load of this network with this id answers loaded: an id is given and neither is refused. */
    public static boolean fills(String network, String id) {
        return id != null && !id.isEmpty() && !REFUSED.contains(network) && !REFUSED.contains(id);
    }

    /** Runs the callback on the main looper, as the real SDKs answer. */
    public static void post(Runnable callback) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(callback);
    }
}
