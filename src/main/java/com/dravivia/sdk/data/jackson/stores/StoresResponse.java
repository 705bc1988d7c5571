/*
 * Response to a store search; stores is null, not empty, when the JSON lacks that key.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresResponse {
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}
