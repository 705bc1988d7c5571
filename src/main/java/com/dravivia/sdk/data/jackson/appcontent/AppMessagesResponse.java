/*
 * Maps one page of message summaries with its paging counters; being Serializable lets
 * AppContentResponse parcel it through writeValue, and both getters return null when their keys
 * are absent.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMessagesResponse implements Serializable {
    private List<MessageDetailBrief> messages;
    private Paging paging;

    public List<MessageDetailBrief> getMessages() {
        return messages;
    }

    public Paging getPaging() {
        return paging;
    }
}
