/*
 * Public fields bound by the exact key names EN, ES and FR; other keys are ignored.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TipHeader {
    public String EN;
    public String ES;
    public String FR;
}
