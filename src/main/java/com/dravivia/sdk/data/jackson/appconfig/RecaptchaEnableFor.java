/*
 * Maps which flows ask for a reCAPTCHA check: login, account creation, adding a gift card and
 * payment; each flag reads as false when its key is missing.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecaptchaEnableFor {
    private boolean login;
    private boolean createAccount;
    private boolean addGiftCard;
    private boolean payment;

    public boolean isLogin() {
        return login;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public boolean isAddGiftCard() {
        return addGiftCard;
    }

    public boolean isPayment() {
        return payment;
    }
}
