/*
 * Accepts any JSON object as a response and discards every property.
 */
package com.dravivia.sdk.data.jackson.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedMessageResponse {
}
