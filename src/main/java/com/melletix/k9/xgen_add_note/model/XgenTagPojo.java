/*
 * Holds a tag name with two UI flags, selected and header, which start false and change only
 * through their setters; the name is given at construction and can be replaced later.
 */
package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

@Keep
public class XgenTagPojo {
    private boolean isTagHeader = false;
    private boolean isSelected = false;
    private String tagName;

    public XgenTagPojo(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTagHeader() {
        return isTagHeader;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTagHeader(boolean tagHeader) {
        isTagHeader = tagHeader;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
