/*
 * Backend stand-in, account area: sign-up, which makes a member of a new email and signs them in;
 * sign-in with email and password, which issues an access token that expires and a refresh token
 * that trades for a new pair; logout, which ends the session of the token it is given; resending
 * the verification code of an account not verified yet; a password reset mail (counted on the
 * account, as no mail leaves here); the signed-in user's details and their update. Passwords are
 * kept as SHA-256 hashes. Google and Apple sign-in can't be checked here (their ID tokens can't be
 * verified without the providers), so no account is linked to one: it answers "invalid_grant",
 * which the app takes to sign-up.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

final class AccountArea implements BackendServer.Area {

    /** How long an access token lasts, in seconds. */
    static final int ACCESS_TOKEN_LIFETIME = 3600;

    /** The user details a user may change; extendedAttributes are merged into theirs. */
    private static final List<String> EDITABLE = List.of("firstName", "lastName", "gender", "email", "phoneNumber",
            "dateOfBirth", "userProfileImageUrl", "baseLanguagePrefrerence", "howAcquired", "address");

    private final BackendState state;

    AccountArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        server.route("POST", "/api/users", false, this::signUp);
        server.route("POST", "/api/oauth/token", false, this::signIn);
        server.route("POST", "/api/oauth/token/refresh", false, this::refresh);
        server.route("POST", "/api/oauth/social", false, r -> {
            throw new ApiError(400, "invalid_grant", "No account is linked to this "
                    + r.body.path("provider").asText("social") + " sign-in.");
        });
        server.post("/api/oauth/logout", this::logout);
        server.route("POST", "/api/users/verification/resend", false, this::resendCode);
        server.route("POST", "/api/users/password/reset", false, this::requestPasswordReset);
        server.get("/api/users/me", r -> details(user(r.userId)));
        server.route("PUT", "/api/users/me", true, this::update);
    }

    /** A new member with a name, an email no account uses and a password; answers their session. */
    private Object signUp(BackendServer.Request r) throws ApiError {
        for (String field : List.of("firstName", "lastName", "email", "password")) {
            if (r.body.path(field).asText("").trim().isEmpty()) {
                throw new ApiError(400, "invalid_request", "Enter your first and last name, email and password.");
            }
        }
        String email = r.body.path("email").asText().trim();
        if (userByEmail(email) != null) {
            throw new ApiError(409, "email_in_use", "An account already uses this email.");
        }
        String userId = "user-" + UUID.randomUUID();
        state.list("users").addObject().put("userId", userId).put("email", email)
                .put("passwordSha256", sha256(r.body.path("password").asText()))
                .put("firstName", r.body.path("firstName").asText().trim()).put("lastName", r.body.path("lastName").asText().trim())
                .put("verified", true).putObject("extendedAttributes");
        return newSession(userId);
    }

    private Object signIn(BackendServer.Request r) throws ApiError {
        String email = r.body.path("username").asText("").trim();
        String password = r.body.path("password").asText("");
        if (email.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "invalid_request", "Enter your email and password.");
        }
        ObjectNode user = userByEmail(email);
        if (user == null || !sha256(password).equals(user.path("passwordSha256").asText())) {
            throw new ApiError(400, "invalid_grant", "The email or password is incorrect.");
        }
        if (!user.path("verified").asBoolean(true)) {
            throw new ApiError(400, "invalid_grant", "user not verified");
        }
        return newSession(user.path("userId").asText());
    }

    /** Trades a refresh token for a new token pair; the old pair ends. */
    private Object refresh(BackendServer.Request r) throws ApiError {
        ObjectNode session = state.find("sessions", "refreshToken", r.body.path("refreshToken").asText(null));
        if (session == null) {
            throw new ApiError(400, "invalid_grant", "Your session has ended. Please sign in again.");
        }
        remove(state.list("sessions"), session);
        return newSession(session.path("userId").asText());
    }

    private Object logout(BackendServer.Request r) throws ApiError {
        ObjectNode session = state.find("sessions", "accessToken", r.body.path("token").asText(null));
        if (session == null || !r.userId.equals(session.path("userId").asText())) {
            throw new ApiError(400, "invalid_request", "No such session.");
        }
        remove(state.list("sessions"), session);
        return JsonNodeFactory.instance.objectNode();
    }

    private Object resendCode(BackendServer.Request r) throws ApiError {
        ObjectNode user = account(r);
        if (user.path("verified").asBoolean(true)) {
            throw new ApiError(400, "This account is already verified.");
        }
        user.put("verificationCodesSent", user.path("verificationCodesSent").asInt() + 1);
        return JsonNodeFactory.instance.objectNode();
    }

    private Object requestPasswordReset(BackendServer.Request r) throws ApiError {
        ObjectNode user = account(r);
        user.put("passwordResetsSent", user.path("passwordResetsSent").asInt() + 1);
        return JsonNodeFactory.instance.objectNode();
    }

    private Object update(BackendServer.Request r) throws ApiError {
        ObjectNode user = user(r.userId);
        String email = r.body.path("email").asText(null);
        if (email != null) {
            ObjectNode owner = userByEmail(email.trim());
            if (email.trim().isEmpty() || owner != null && owner != user) {
                throw new ApiError(409, "This email can't be used for your account.");
            }
        }
        for (String field : EDITABLE) {
            if (r.body.has(field)) {
                user.set(field, r.body.get(field));
            }
        }
        if (r.body.path("extendedAttributes").isObject()) {
            user.with("extendedAttributes").setAll((ObjectNode) r.body.get("extendedAttributes"));
        }
        return details(user);
    }

    private ObjectNode newSession(String userId) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        state.list("sessions").addObject().put("accessToken", accessToken).put("refreshToken", refreshToken)
                .put("userId", userId).put("expiresAt", System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME * 1000L);
        return JsonNodeFactory.instance.objectNode().put("accessToken", accessToken).put("refreshToken", refreshToken)
                .put("accountId", userId).put("expiresIn", ACCESS_TOKEN_LIFETIME);
    }

    private ObjectNode user(String userId) throws ApiError {
        ObjectNode user = state.find("users", "userId", userId);
        if (user == null) {
            throw new ApiError(404, "Unknown user");
        }
        return user;
    }

    /** The account of the request's "email". */
    private ObjectNode account(BackendServer.Request r) throws ApiError {
        ObjectNode user = userByEmail(r.body.path("email").asText("").trim());
        if (user == null) {
            throw new ApiError(404, "No account uses this email.");
        }
        return user;
    }

    private ObjectNode userByEmail(String email) {
        for (JsonNode user : state.list("users")) {
            if (user.path("email").asText().equalsIgnoreCase(email)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    /** What the user sees of their account: all but the password, verification and reset records. */
    private static ObjectNode details(ObjectNode user) {
        return user.deepCopy().remove(List.of("passwordSha256", "verified", "verificationCodesSent", "passwordResetsSent"));
    }

    private static void remove(ArrayNode list, JsonNode entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == entry) {
                list.remove(i);
                return;
            }
        }
    }

    static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
