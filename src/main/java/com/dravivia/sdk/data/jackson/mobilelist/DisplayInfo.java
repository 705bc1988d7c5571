/*
 * Holds the title, descriptions and images shown for a catalog entry. It is Serializable, so
 * Parcel.writeValue can store it inside Item, SubGroup and OrderItem.
 */
package com.dravivia.sdk.data.jackson.mobilelist;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DisplayInfo implements Serializable {
    private String title;
    private String shortDescription;
    private String longDescription;
    /**
     * This is a list of image strings, so one entry can carry several medium images.
     */
    private List<String> mediumImage;

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public List<String> getMediumImage() {
        return mediumImage;
    }
}
