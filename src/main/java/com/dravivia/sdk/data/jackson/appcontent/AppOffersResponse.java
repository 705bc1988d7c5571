/*
 * Maps one page of offer summaries with its paging counters; being Serializable lets
 * AppContentResponse parcel it, and a missing key leaves its field null.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppOffersResponse implements Serializable {
    private List<OfferDetailBrief> offers;
    private Paging paging;

    public List<OfferDetailBrief> getOffers() {
        return offers;
    }

    public Paging getPaging() {
        return paging;
    }
}
