package com.cyridor.social;

/**
 * The social networks the app can raise events for.
 */
public enum SocialNetworkIdentifier {
    FACEBOOK,
}
