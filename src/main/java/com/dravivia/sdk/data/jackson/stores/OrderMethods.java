/*
 * Pairs a title with a selected flag. The constructor sets both, and callers toggle the flag
 * afterwards through setSelected.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderMethods {
    private String title;
    /**
     * The only field with a setter; title is fixed once constructed.
     */
    private boolean selected;

    public OrderMethods(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
