package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogResponse {
    private String catalogId;
    private boolean largeMenuMode;
    /** In large menu mode the groups' items come without option groups; the item details have them. */
    private List<GroupResponse> groups;

    public String getCatalogId() {
        return catalogId;
    }

    public boolean getLargeMenuMode() {
        return largeMenuMode;
    }

    public List<GroupResponse> getGroups() {
        return groups;
    }
}
