package com.cyridor.social.handler.facebook;

/**
 * A Facebook access token and the time it expires, in ms.
 */
public class FacebookToken {
    private String accessToken;
    private long expires;

    public FacebookToken(String accessToken, long expires) {
        this.accessToken = accessToken;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
