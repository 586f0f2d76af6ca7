package com.cyridor.social.post;

import org.json.JSONObject;

/**
 * What a post to any social network shares: the company's details and the post's own title.
 */
public class SocialPost {
    private String title;
    private String companyName;
    private String description;
    private String website;
    private JSONObject extra;

    public SocialPost(String title, String companyName, String description, String website, JSONObject extra) {
        this.title = title;
        this.companyName = companyName;
        this.description = description;
        this.website = website;
        this.extra = extra;
    }

    public String getCompanyName() {
        return companyName;
    }
}
