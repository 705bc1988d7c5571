/*
 * Maps paging counters from JSON; each is a primitive int, so a missing key reads as 0 rather than
 * null.
 */
package com.dravivia.sdk.data.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Paging implements Serializable {
    private int count;
    private int currentPage;
    private int totalPages;
    private int total;

    public int getCount() {
        return count;
    }

    /**
     * Only count and currentPage have setters; Jackson fills totalPages and total through their
     * private fields.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotal() {
        return total;
    }
}
