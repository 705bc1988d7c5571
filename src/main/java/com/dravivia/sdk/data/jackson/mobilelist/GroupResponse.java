package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupResponse {
    private List<Item> items;
    private List<SubGroup> optionGroups;

    public List<Item> getItems() {
        return items;
    }

    public List<SubGroup> getOptionGroups() {
        return optionGroups;
    }
}
