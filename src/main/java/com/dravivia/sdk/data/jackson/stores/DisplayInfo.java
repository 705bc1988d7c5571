/*
 * A store's display entry with its title, Serializable so Store can write it into a Parcel.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DisplayInfo implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
