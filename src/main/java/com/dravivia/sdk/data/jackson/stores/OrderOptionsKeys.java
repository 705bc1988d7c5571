/*
 * Pairs an option name with a selected flag. The constructor fixes the name, and only the
 * selection changes afterwards, through setSelected.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOptionsKeys {
    private String optionName;
    private boolean selected;

    public OrderOptionsKeys(String optionName, boolean selected) {
        this.optionName = optionName;
        this.selected = selected;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
