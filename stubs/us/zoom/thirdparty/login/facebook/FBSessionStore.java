package us.zoom.thirdparty.login.facebook;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the third-party sign-in's token store: tokens by key, in memory. A key with no
 * token gives an empty token (no session), never null.
 */
public class FBSessionStore {

    private static final Map<String, AuthToken> sessions = new HashMap<>();

    public static synchronized AuthToken getSession(Context context, String key) {
        AuthToken token = sessions.get(key);
        return token != null ? token : new AuthToken(null, 0);
    }

    public static synchronized void saveSession(Context context, String key, AuthToken token) {
        sessions.put(key, token);
    }
}
