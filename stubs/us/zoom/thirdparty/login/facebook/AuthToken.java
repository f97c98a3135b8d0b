package us.zoom.thirdparty.login.facebook;

/**
 * Stand-in for the third-party sign-in's access token: the token and when it expires (ms since
 * the epoch). An empty token is no session.
 */
public class AuthToken {

    /** Tokens that expire within this time should be extended. */
    static final long EXTEND_WITHIN_MS = 24L * 60 * 60 * 1000;

    private final String token;
    private final long expiresAt;

    public AuthToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && expiresAt > System.currentTimeMillis();
    }

    /** A valid token that expires within a day. */
    public boolean shouldExtendAccessToken() {
        return isSessionValid() && expiresAt - System.currentTimeMillis() < EXTEND_WITHIN_MS;
    }
}
