/*
 * Carries one message's summary as received in JSON, skipping unknown keys, and is Serializable so
 * it can be stored or passed whole. Every field is a String, including both dates.
 */
package com.dravivia.sdk.data.jackson.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDetailBrief implements Serializable {
    private String messageId;
    private String distributedMessageId;
    private String messageType;
    private String surveyId;
    private String status;
    private String title;
    private String shortDescription;
    private String longDescription;
    private String smallImage;
    private String mediumImage;
    /**
     * The dates stay as the raw strings from the payload, so any parsing or comparison is up to
     * callers.
     */
    private String distributedDate;
    private String distributedEndDate;

    public String getMessageId() {
        return messageId;
    }

    public String getDistributedMessageId() {
        return distributedMessageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it is the one value callers can change after the
     * object is built.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getDistributedDate() {
        return distributedDate;
    }

    public String getDistributedEndDate() {
        return distributedEndDate;
    }
}
