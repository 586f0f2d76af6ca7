/*
 * Kinds of social network events reported to listeners during login and posting.
 */
package com.cyridor.social.event;

public enum SocialEvent {
    SESSION_STATE_CHANGED,
    RECEIVED_USER_DATA,
    BEGAN_POST,
    SUCCESSFUL_POST,
    FAILED_POST,
}
