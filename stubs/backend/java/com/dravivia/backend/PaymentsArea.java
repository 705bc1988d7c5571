/*
 * Backend stand-in, payments area: a user's saved cards, gift-card balances and adding value to
 * them, initialising an order's payment, and buying a gift card to send. Amounts in requests are
 * thousandths of the currency unit; balances are kept as decimals ("12.50"). The Stripe variants
 * only prepare a payment for the app to confirm; nothing is paid until then.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class PaymentsArea implements BackendServer.Area {

    private final BackendState state;

    PaymentsArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/api/payments/instruments", this::instruments);
        server.post("/api/payments/init", this::initPayment);
        server.get("/api/giftcards/{id}/balance", r -> balance(giftCard(r.userId, r.path.get("id"))));
        server.post("/api/giftcards/value", this::addValue);
        server.post("/api/giftcards/value/prepare", r -> {
            giftCard(r.userId, r.body.path("cardIdentifier").asText(null));
            return prepare(r, "giftCardValue");
        });
        server.post("/api/giftcards/send", this::send);
        server.post("/api/giftcards/send/prepare", r -> {
            recipientEmail(r.body);
            return prepare(r, "giftCardToSend");
        });
    }

    private Object instruments(BackendServer.Request r) {
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode cards = answer.putArray("paymentInstruments");
        for (JsonNode card : state.list("paymentInstruments")) {
            if (r.userId.equals(card.path("userId").asText())) {
                cards.add(card);
            }
        }
        return answer;
    }

    private Object initPayment(BackendServer.Request r) throws ApiError {
        if (r.body.path("attributes").path("CLIENT_ID").asText("").isEmpty()) {
            throw new ApiError(400, "CLIENT_ID is required");
        }
        ObjectNode merchant = state.find("merchants", "merchantId", r.body.path("merchantId").asText(null));
        if (merchant == null) {
            throw new ApiError(404, "Unknown merchant");
        }
        String locationId = r.body.path("locationId").asText("");
        boolean known = false;
        for (JsonNode location : merchant.path("locationIds")) {
            known |= location.asText().equals(locationId);
        }
        if (!known) {
            throw new ApiError(404, "Unknown location for this merchant");
        }
        String paymentId = "pay-" + state.nextId();
        state.list("payments").addObject().put("paymentId", paymentId).put("userId", r.userId)
                .put("merchantId", merchant.path("merchantId").asText()).put("locationId", locationId)
                .put("orderId", r.body.path("orderId").asText(null))
                .put("mode", r.body.path("attributes").path("mode").asText("payment"));
        ObjectNode attributes = merchant.path("attributes").deepCopy();
        attributes.put("paymentId", paymentId).put("clientSecret", paymentId + "_secret");
        return JsonNodeFactory.instance.objectNode().set("attributes", attributes);
    }

    private Object addValue(BackendServer.Request r) throws ApiError {
        ObjectNode card = giftCard(r.userId, r.body.path("cardIdentifier").asText(null));
        BigDecimal amount = amount(r.body);
        payingCard(r.userId, r.body);
        card.put("balance", new BigDecimal(card.path("balance").asText("0")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return balance(card);
    }

    private Object send(BackendServer.Request r) throws ApiError {
        String email = recipientEmail(r.body);
        BigDecimal amount = amount(r.body);
        payingCard(r.userId, r.body);
        String number = String.format("6006%012d", state.nextId());
        state.list("sentGiftCards").addObject().put("cardIdentifier", number)
                .put("balance", amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("recipientEmail", email).put("purchasedBy", r.userId)
                .set("sender", r.body.get("sender"));
        return JsonNodeFactory.instance.objectNode().put("cardIdentifier", number);
    }

    /** Checks the amount and payment card, then keeps a payment for the app to confirm. */
    private Object prepare(BackendServer.Request r, String kind) throws ApiError {
        BigDecimal amount = amount(r.body);
        payingCard(r.userId, r.body);
        String txId = "tx-" + state.nextId();
        ObjectNode payment = state.list("preparedPayments").addObject().put("draviviaTxId", txId)
                .put("kind", kind).put("userId", r.userId).put("amount", amount.toPlainString())
                .put("status", "requires_confirmation");
        payment.set("request", r.body);
        ObjectNode attributes = JsonNodeFactory.instance.objectNode()
                .put("draviviaTxId", txId).put("clientSecret", txId + "_secret");
        return JsonNodeFactory.instance.objectNode().set("attributes", attributes);
    }

    /** The user's gift card with this payment instrument id. */
    private ObjectNode giftCard(String userId, String paymentInstrumentId) throws ApiError {
        ObjectNode card = state.find("paymentInstruments", "paymentInstrumentId", paymentInstrumentId);
        if (card == null || !userId.equals(card.path("userId").asText()) || !"GIFT_CARD".equals(card.path("paymentType").asText())) {
            throw new ApiError(404, "Unknown gift card");
        }
        return card;
    }

    private static ObjectNode balance(ObjectNode card) {
        return JsonNodeFactory.instance.objectNode()
                .put("cardIdentifier", card.path("cardIdentifier").asText())
                .put("paymentInstrumentId", card.path("paymentInstrumentId").asText())
                .put("cardAccountBalance", card.path("balance").asText("0.00"));
    }

    /** The request's amount, in currency units. */
    private static BigDecimal amount(JsonNode body) throws ApiError {
        String amount = body.path("amount").asText("");
        if (amount.isEmpty()) {
            throw new ApiError(400, "Amount is required");
        }
        try {
            BigDecimal value = new BigDecimal(amount).movePointLeft(3);
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "Amount must be a positive number");
    }

    /** A one-time card token, or the token of one of the user's saved cards. */
    private void payingCard(String userId, JsonNode body) throws ApiError {
        String token = body.path("paymentToken").asText("");
        if (token.isEmpty()) {
            throw new ApiError(400, "A payment card is required");
        }
        ObjectNode card = state.find("paymentInstruments", "paymentToken", token);
        boolean saved = card != null && userId.equals(card.path("userId").asText()) && !"GIFT_CARD".equals(card.path("paymentType").asText());
        if (!saved && !body.path("oneTimeTransaction").asBoolean(false)) {
            throw new ApiError(404, "Unknown payment card");
        }
    }

    private static String recipientEmail(JsonNode body) throws ApiError {
        String email = body.path("recipient").path("email").asText("");
        if (email.isEmpty()) {
            throw new ApiError(400, "The recipient's email is required");
        }
        return email;
    }
}
