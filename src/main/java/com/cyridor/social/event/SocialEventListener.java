/*
 * Receives social events together with the network they came from.
 */
package com.cyridor.social.event;

import com.cyridor.social.SocialNetworkIdentifier;

public interface SocialEventListener {
    void onSocialEvent(SocialNetworkIdentifier identifier, SocialEvent event);
}
