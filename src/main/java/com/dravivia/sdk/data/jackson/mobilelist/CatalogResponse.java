package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogResponse {
    private boolean largeMenuMode;

    public boolean getLargeMenuMode() {
        return largeMenuMode;
    }
}
