/*
 * Holds selection limits for an option group and a flag for inheriting group settings. It is
 * Serializable, so it is parceled through Java serialization inside SubGroup.
 */
package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionGroupSetting implements Serializable {
    private boolean inheritGroupSettings;
    private int maxItemSelections;
    private int minItemSelections;

    public boolean isInheritGroupSettings() {
        return inheritGroupSettings;
    }

    public int getMaxItemSelections() {
        return maxItemSelections;
    }

    public int getMinItemSelections() {
        return minItemSelections;
    }
}
