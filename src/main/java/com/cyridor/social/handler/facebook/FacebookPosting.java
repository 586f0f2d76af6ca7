/*
 * Holds the posting settings as static state and builds FacebookPost objects from them. setup must
 * run before createPost, because until then createPost returns null. The settings are global, so
 * calling setup again changes every later post.
 */
package com.cyridor.social.handler.facebook;

import org.json.JSONObject;

public class FacebookPosting {
    private static String sNamespace;
    private static String sCompanyName;
    private static String sDescription;
    private static String sWebsite;
    private static String sLogo;

    public static void setup(String namespace,
                             String companyName,
                             String description,
                             String website,
                             String logo) {
        // The colon is added once here. With namespace "app", the action "share" becomes
        // "app:share". A null namespace still becomes the string "null:", because string
        // concatenation turns null into "null".
        sNamespace = namespace + ":";
        sCompanyName = companyName;
        sDescription = description;
        sWebsite = website;
        sLogo = logo;
    }

    public static FacebookPost createPost(String title,
                                          String action,
                                          String object,
                                          JSONObject extra) {
        FacebookPost post;
        // sNamespace is set only by setup, so checking it tells whether setup has run. Callers
        // must handle a null post.
        if (sNamespace != null) {
            post =  new FacebookPost(title, sCompanyName, sDescription, sWebsite, sLogo, sNamespace + action, sNamespace + object, extra);
        } else {
            post = null;
        }
        return post;
    }
}
