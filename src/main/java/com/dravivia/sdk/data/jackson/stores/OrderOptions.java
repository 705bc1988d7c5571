/*
 * One order option of a store, as listed in Store's pickup and delivery option lists. Serializable
 * so Store can parcel it.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOptions implements Serializable {
    private String optionName;
    private String title;
    private String instructions;
    private String informationField;
    private String errorMessageIfInformationFieldIsEmpty;
    /**
     * A primitive int, so a missing displayRank reads as 0; this class does no sorting by it.
     */
    private int displayRank;

    public String getOptionName() {
        return optionName;
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getInformationField() {
        return informationField;
    }

    public String getErrorMessageIfInformationFieldIsEmpty() {
        return errorMessageIfInformationFieldIsEmpty;
    }

    public int getDisplayRank() {
        return displayRank;
    }
}
