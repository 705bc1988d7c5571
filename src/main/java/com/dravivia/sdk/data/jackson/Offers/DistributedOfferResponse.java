/*
 * Maps a response whose body is not read at all; with every unknown key ignored, any JSON object
 * parses into it.
 */
package com.dravivia.sdk.data.jackson.Offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedOfferResponse {
}
