/*
 * Maps one row of the error_messages table through ORMLite and one JSON object through Jackson,
 * skipping unknown JSON keys. Outside code can only read message.
 */
package com.dravivia.sdk.data.jackson.language;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A translated error message, stored per error scenario and language code. */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "error_messages")
public class ErrorMessages {
    /**
     * ORMLite generates this value on insert, so a new instance keeps a null id until it is saved.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    @JsonProperty
    @DatabaseField
    private String errorScenario;
    @JsonProperty
    @DatabaseField
    private String languageCode;
    @DatabaseField
    private String message;

    public String getMessage() {
        return message;
    }
}
