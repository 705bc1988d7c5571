/*
 * Response listing out-of-stock items as strings; the list is null when the JSON omits it.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OutOfStockResponse {
    private List<String> outOfStockItemList;

    public List<String> getOutOfStockItemList() {
        return outOfStockItemList;
    }
}
