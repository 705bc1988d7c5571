/*
 * Empty response body; with unknown keys ignored, any JSON object reads into it.
 */
package com.dravivia.sdk.data.jackson.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsResponse {
}
