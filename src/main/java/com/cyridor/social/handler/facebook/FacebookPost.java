/*
 * A SocialPost that also carries an image link, an action and an object. The constructor passes
 * the shared title, company, description, website and extra JSON to SocialPost and keeps these
 * three fields itself, and the setters can replace them afterwards.
 */
package com.cyridor.social.handler.facebook;

import com.cyridor.social.post.SocialPost;

import org.json.JSONObject;

public class FacebookPost extends SocialPost{
    private String imageLink;
    private String object;
    private String action;

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getAction() {
        return action;
    }

    public String getObject() {
        return object;
    }

    /**
     * The image link comes before the action and the object. FacebookPosting.createPost relies on
     * this order when it passes the configured logo and the namespaced action and object.
     */
    public FacebookPost(String title,
                        String companyName,
                        String description,
                        String website,
                        String imageLink,
                        String action,
                        String object,
                        JSONObject extra) {
        super(title, companyName, description, website, extra);

        this.imageLink = imageLink;
        this.action = action;
        this.object = object;
    }
}
