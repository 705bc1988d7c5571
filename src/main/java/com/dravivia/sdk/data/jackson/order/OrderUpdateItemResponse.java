/*
 * Empty answer body: Jackson ignores every field, so only whether the call succeeded carries
 * information.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateItemResponse {
}
