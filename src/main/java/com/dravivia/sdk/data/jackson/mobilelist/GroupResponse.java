/*
 * Describes one top-level catalog group: its items plus the option groups set at group level.
 * Unknown JSON keys are ignored.
 */
package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupResponse {
    private String groupId;
    private List<Item> items;
    private List<SubGroup> optionGroups;

    public String getGroupId() {
        return groupId;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<SubGroup> getOptionGroups() {
        return optionGroups;
    }
}
