package com.ce.android.base.app.util;

/**
 * What a Google or Apple sign-in returned: the provider's token, the account's email and name, and
 * the provider's name, kept to sign in with the backend or to start a social sign-up.
 */
public class SocialSignInData {

    private String jwt;
    private String userName;
    private String firstName;
    private String lastName;
    private String authenticationProvider;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAuthenticationProvider() {
        return authenticationProvider;
    }

    public void setAuthenticationProvider(String authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }
}
