/*
 * Plain data holder for a section's tags, null until set.
 */
package com.techzit.dtos.entity;

import java.util.List;

public class Section {

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
