package com.dravivia.sdk.exceptions;

import android.content.Context;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.database.ErrorMessageDb;

import java.sql.SQLException;
import java.util.List;

/**
 * A failed SDK call: the backend's HTTP status (0 when no answer came), its error message (a code
 * such as "invalid_grant" for sign-in errors) and the description to show the user.
 */
public class DraviviaException extends Exception {

    private final int statusCode;
    private final String errorMessage;
    private final String errorDescription;

    public DraviviaException(int statusCode, String errorMessage) {
        this(statusCode, errorMessage, errorMessage);
    }

    public DraviviaException(int statusCode, String errorMessage, String errorDescription) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.errorDescription = errorDescription;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * The description in the user's language: with multi-language support, the stored message of
     * this error's scenario (its error message) for the SDK's language code; else, or when none is
     * stored, the backend's description.
     */
    public String getErrorDescription(Context context) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        if (sdkContext.isMultiLanguageSupport() && errorMessage != null && sdkContext.getLanguageCode() != null) {
            try {
                List<ErrorMessages> messages = ErrorMessageDb.getErrorMessageDb(context).getErrorMessagesDao().queryBuilder()
                        .where().eq("errorScenario", errorMessage).and().eq("languageCode", sdkContext.getLanguageCode().toLowerCase())
                        .query();
                if (!messages.isEmpty() && messages.get(0).getMessage() != null && !messages.get(0).getMessage().isEmpty()) {
                    return messages.get(0).getMessage();
                }
            } catch (SQLException e) {
                return errorDescription;
            }
        }
        return errorDescription;
    }
}
