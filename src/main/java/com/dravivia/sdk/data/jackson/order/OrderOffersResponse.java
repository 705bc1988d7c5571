/*
 * Jackson-read answer with an order's offers in two lists, applicable and item-required; either
 * list stays null when the JSON leaves it out.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffersResponse {
    private List<OrderOffer> applicableOffers;
    private List<OrderOffer> itemRequiredOffers;

    public List<OrderOffer> getApplicableOffers() {
        return applicableOffers;
    }

    public List<OrderOffer> getItemRequiredOffers() {
        return itemRequiredOffers;
    }
}
