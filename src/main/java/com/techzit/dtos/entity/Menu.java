/*
 * Plain data holder: tags and background URL stay null until set, and setTags stores the list as
 * given.
 */
package com.techzit.dtos.entity;

import java.util.List;

public class Menu {

    private List<String> tags;
    private String bgImageUrl;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }
}
