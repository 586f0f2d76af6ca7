/*
 * Base that each social network handler extends. Its lifecycle methods follow the hosting
 * activity's callbacks, and each one receives the listener through which the handler reports
 * SocialEvents. The other methods supply display resources and colors, handle login, save and
 * restore a session keyed by a long vid, and publish SocialPost objects.
 */
package com.cyridor.social.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyridor.social.event.SocialEventListener;
import com.cyridor.social.post.SocialPost;

import java.util.List;

public abstract class SocialNetwork {

    /**
     * The saved Bundle is passed in so a handler can restore its state on creation, and
     * onSaveInstanceState gets the matching outState.
     */
    public abstract void onCreate(SocialEventListener socialListner, Bundle savedInstanceState);
    public abstract void onResume(SocialEventListener socialListner);
    public abstract void onPause(SocialEventListener socialListner);
    public abstract void onDestroy(SocialEventListener socialListner);
    public abstract void onSaveInstanceState(SocialEventListener socialListner, Bundle outState);
    public abstract void onActivityResult(SocialEventListener socialListner, int requestCode, int resultCode, Intent data);

    public abstract int getNameResId();
    public abstract String getFontAwesomeString();
    public abstract int getBackgroundColor();
    public abstract int getHeaderColor();
    public abstract int getHeaderBackgroundColor();
    public abstract boolean isLoggedIn();
    public abstract boolean openLogin(SocialEventListener socialListner);
    /**
     * Both session methods return a boolean, so callers can tell whether saving or loading
     * succeeded for that vid.
     */
    public abstract boolean saveAndEndSession(Context context, long vid);
    public abstract boolean loadAndStartSession(Context context, long vid);
    /**
     * Results are reported through the listener, presumably as post events, and not as a return
     * value.
     */
    public abstract void makePost(SocialEventListener socialListener, SocialPost socialPost);
    public abstract List<SocialPost> getSocialPosts();
    public abstract void setSocialPosts(List<SocialPost> socialPosts);
}
