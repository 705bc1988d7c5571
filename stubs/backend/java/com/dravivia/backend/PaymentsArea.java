/*
 * Backend stand-in, payments area: a user's saved cards (listing, saving a gateway token, renaming,
 * making one the default, deleting), gift-card balances and adding value to them, buying a gift
 * card for the wallet or to send, adding a gift card the user holds, initialising an order's
 * payment with the merchant's gateway configuration, and paying an order (a saved card, a one-time
 * card token, a gift card whose balance falls by the amount, or pay in store; guests pay through
 * the guest route). Amounts in requests are thousandths of the currency unit; balances are kept as
 * decimals ("12.50"). The order's amount is the one the app sends. The Stripe variants only prepare
 * a payment for the app to confirm; nothing is paid until then.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.Iterator;
import java.util.Map;

final class PaymentsArea implements BackendServer.Area {

    /** The error the app shows when a gift card's balance is below the amount to pay. */
    static final String INSUFFICIENT_GIFT_CARD_FUNDS = "INSUFFICIENT_GIFT_CARD_FUNDS";

    private final BackendState state;
    private BackendServer server;

    PaymentsArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.get("/api/payments/instruments", this::instruments);
        server.post("/api/payments/instruments", this::saveCard);
        server.route("DELETE", "/api/payments/instruments/{id}", true, this::deleteCard);
        server.route("PUT", "/api/payments/instruments/{id}", true, this::updateCard);
        server.post("/api/orders/{orderId}/payments", this::payOrder);
        server.route("POST", "/api/orders/{orderId}/payments/guest", false, this::payOrder);
        server.post("/api/orders/{orderId}/payments/prepare", this::prepareOrder);
        server.route("POST", "/api/orders/{orderId}/payments/guest/prepare", false, this::prepareOrder);
        server.post("/api/giftcards/purchase", this::purchase);
        server.post("/api/giftcards/purchase/prepare", r -> prepare(r, "giftCardPurchase"));
        server.post("/api/giftcards/existing", this::addExisting);
        // Guests initialise their payment too; a signed-in user is named by the USER_ID attribute.
        server.route("POST", "/api/payments/init", false, this::initPayment);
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
        state.list("payments").addObject().put("paymentId", paymentId).put("userId", r.body.path("attributes").path("USER_ID").asText(null))
                .put("merchantId", merchant.path("merchantId").asText()).put("locationId", locationId)
                .put("orderId", r.body.path("orderId").asText(null))
                .put("mode", r.body.path("attributes").path("mode").asText("payment"));
        ObjectNode attributes = merchant.path("attributes").deepCopy();
        ObjectNode gateway = state.find("paymentGateways", "gateway", merchant.path("paymentGateway").asText(null));
        if (gateway != null) {
            for (Iterator<Map.Entry<String, JsonNode>> it = gateway.path("attributes").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> attribute = it.next();
                String value = attribute.getValue().asText();
                // The gateway's pages are given relative to this server.
                attributes.put(attribute.getKey(), attribute.getKey().toLowerCase().endsWith("url") && !value.contains("://")
                        ? server.baseUrl() + value : value);
            }
        }
        attributes.put("paymentId", paymentId).put("clientSecret", paymentId + "_secret");
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        answer.set("attributes", attributes);
        answer.set("paymentConfigs", merchant.path("paymentConfigs").deepCopy());
        return answer;
    }

    /**
     * Pays an order: nothing now (pay in store, or a zero total), or with a card. The card is one
     * of the user's saved cards (by token or instrument id), a gift card by its number, or a
     * one-time token from the gateway. A gift card's balance falls by the amount; an expired card
     * is declined (PAYMENT_FAILED, the order stays unpaid).
     */
    private Object payOrder(BackendServer.Request r) throws ApiError {
        String orderId = r.path.get("orderId");
        if (state.find("orderPayments", "orderId", orderId) != null) {
            throw new ApiError(409, "Order already paid");
        }
        JsonNode body = r.body;
        BigDecimal amount = new BigDecimal(body.path("amount").asText("0")).movePointLeft(3);
        String type = body.path("paymentType").asText("CARD_NOT_PRESENT");
        ObjectNode payment = JsonNodeFactory.instance.objectNode().put("orderId", orderId).put("userId", r.userId)
                .put("paymentType", type).put("amount", amount.toPlainString())
                .put("gratuity", new BigDecimal(body.path("gratuity").asText("0")).movePointLeft(3).toPlainString());
        if (type.equals("NO_PAYMENT")) {
            payment.put("status", "PAY_IN_STORE");
        } else if (type.equals("PAYMENT_SKIPPED")) {
            if (amount.signum() > 0) {
                throw new ApiError(400, "The order has an amount to pay");
            }
            payment.put("status", "NOTHING_TO_PAY");
        } else {
            String token = body.path("paymentToken").asText("");
            if (token.isEmpty()) {
                throw new ApiError(400, "A payment card is required");
            }
            ObjectNode card = userInstrument(r.userId, token);
            if (card == null && type.equals("GIFT_CARD")) {
                card = giftCardByNumber(token);
                if (card == null) {
                    throw new ApiError(404, "Unknown gift card");
                }
            }
            // Gift cards outside a wallet carry no payment type.
            if (card != null && "GIFT_CARD".equals(card.path("paymentType").asText("GIFT_CARD"))) {
                BigDecimal balance = new BigDecimal(card.path("balance").asText("0"));
                if (balance.compareTo(amount) < 0) {
                    throw new ApiError(400, INSUFFICIENT_GIFT_CARD_FUNDS);
                }
                card.put("balance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
            } else {
                if (card == null && !body.path("isOneTimeTransaction").asBoolean(false) && !type.equals("GOOGLE_PAY")) {
                    throw new ApiError(404, "Unknown payment card");
                }
                if (expired(card != null ? card : body)) {
                    return JsonNodeFactory.instance.objectNode().put("orderStatus", "PAYMENT_FAILED");
                }
                if (card == null && r.userId != null && body.path("savePaymentInstrument").asBoolean(false)) {
                    card = newInstrument(r.userId, "Credit Card", body.path("cardType").asText(null), null)
                            .put("paymentToken", token).put("nickname", body.path("cardNickname").asText(null))
                            .put("expirationMonth", body.path("expirationMonth").asInt())
                            .put("expirationYear", body.path("expirationYear").asInt());
                }
            }
            payment.put("status", "PAID").put("paymentInstrumentId", card == null ? null : card.path("paymentInstrumentId").asText(null))
                    .put("cardIdentifier", card == null ? null : card.path("cardIdentifier").asText(null));
        }
        String orderNumber = String.valueOf(state.nextId());
        state.list("orderPayments").add(payment.put("orderNumber", orderNumber));
        ObjectNode answer = JsonNodeFactory.instance.objectNode().put("orderStatus", "ORDER_SUCCESS").put("orderNumber", orderNumber);
        answer.putObject("attributes").put("paymentStatus", payment.path("status").asText());
        return answer;
    }

    /**
     * Keeps an order payment for the app to confirm with its gateway (a saved card's token, or
     * "ONE_TIME_PAYMENT" for a card the gateway takes then); nothing is paid until then.
     */
    private Object prepareOrder(BackendServer.Request r) throws ApiError {
        BigDecimal amount = amount(r.body);
        if (r.body.path("paymentToken").asText("").isEmpty()) {
            throw new ApiError(400, "A payment card is required");
        }
        String txId = "tx-" + state.nextId();
        ObjectNode payment = state.list("preparedPayments").addObject().put("draviviaTxId", txId)
                .put("kind", "order").put("orderId", r.path.get("orderId")).put("userId", r.userId)
                .put("amount", amount.toPlainString()).put("status", "requires_confirmation");
        payment.set("request", r.body);
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        answer.putObject("attributes").put("draviviaTxId", txId).put("clientSecret", txId + "_secret");
        return answer;
    }

    /** Saves a gateway's card token as a new payment instrument of the user. */
    private Object saveCard(BackendServer.Request r) throws ApiError {
        String token = r.body.path("paymentToken").asText("");
        if (token.isEmpty()) {
            throw new ApiError(400, "A card token is required");
        }
        ObjectNode card = newInstrument(r.userId, "Credit Card", r.body.path("cardType").asText(null), r.body.path("lastFour").asText(null))
                .put("paymentToken", token).put("nickname", r.body.path("nickname").asText(null))
                .put("zipCode", r.body.path("zipCode").asText(null))
                .put("expirationMonth", r.body.path("expirationMonth").asInt())
                .put("expirationYear", r.body.path("expirationYear").asInt());
        makeDefault(card, r.body.path("isDefault").asBoolean(false));
        return card;
    }

    /** Changes one of the user's cards: its nickname, and whether it is the default of its kind. */
    private Object updateCard(BackendServer.Request r) throws ApiError {
        ObjectNode card = savedCard(r);
        card.put("nickname", r.body.path("nickname").asText(card.path("nickname").asText(null)));
        card.put("isDefault", false);
        makeDefault(card, r.body.path("isDefault").asBoolean(false));
        return card;
    }

    /** Deletes one of the user's cards; answers the cards left. */
    private Object deleteCard(BackendServer.Request r) throws ApiError {
        ObjectNode card = savedCard(r);
        ArrayNode cards = state.list("paymentInstruments");
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) == card) {
                cards.remove(i);
                break;
            }
        }
        return instruments(r);
    }

    /** Buys a new gift card for the user's wallet, paid with the request's card. */
    private Object purchase(BackendServer.Request r) throws ApiError {
        BigDecimal amount = amount(r.body);
        payingCard(r.userId, r.body);
        String number = String.format("6006%012d", state.nextId());
        ObjectNode card = newInstrument(r.userId, "GIFT_CARD", "gift", number.substring(12))
                .put("cardIdentifier", number).put("nickname", "Gift card")
                .put("balance", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        makeDefault(card, r.body.path("isDefault").asBoolean(false));
        return balance(card);
    }

    /** Adds to the user's wallet a gift card not yet in any wallet, by its number and PIN. */
    private Object addExisting(BackendServer.Request r) throws ApiError {
        String number = r.body.path("paymentToken").asText("");
        for (String list : new String[]{"giftCards", "sentGiftCards"}) {
            ArrayNode cards = state.list(list);
            for (int i = 0; i < cards.size(); i++) {
                JsonNode held = cards.get(i);
                if (!number.equals(held.path("cardIdentifier").asText())) {
                    continue;
                }
                if (held.has("pin") && !held.path("pin").asText().equals(r.body.path("cardSecurityCode").asText(""))) {
                    throw new ApiError(400, "Invalid gift card PIN");
                }
                cards.remove(i);
                ObjectNode card = newInstrument(r.userId, "GIFT_CARD", "gift", number.substring(Math.max(0, number.length() - 4)))
                        .put("cardIdentifier", number).put("nickname", "Gift card")
                        .put("balance", held.path("balance").asText("0.00"));
                makeDefault(card, r.body.path("isDefault").asBoolean(false));
                return balance(card);
            }
        }
        throw new ApiError(404, "Unknown gift card");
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
        if (card == null || !userId.equals(card.path("userId").asText()) || !isGiftCard(card)) {
            throw new ApiError(404, "Unknown gift card");
        }
        return card;
    }

    private static ObjectNode balance(ObjectNode card) {
        return JsonNodeFactory.instance.objectNode()
                .put("cardIdentifier", card.path("cardIdentifier").asText())
                .put("paymentInstrumentId", card.path("paymentInstrumentId").asText())
                .put("cardAccountBalance", card.path("balance").asText("0.00"))
                .put("cardType", card.path("cardType").asText(null));
    }

    /** The user's card whose instrument id the path names. */
    private ObjectNode savedCard(BackendServer.Request r) throws ApiError {
        ObjectNode card = userInstrument(r.userId, r.path.get("id"));
        if (card == null || !r.path.get("id").equals(card.path("paymentInstrumentId").asText())) {
            throw new ApiError(404, "Unknown payment card");
        }
        return card;
    }

    /** The user's payment instrument whose token or instrument id is given, or null. */
    private ObjectNode userInstrument(String userId, String tokenOrId) {
        for (JsonNode card : state.list("paymentInstruments")) {
            if (userId != null && userId.equals(card.path("userId").asText())
                    && (tokenOrId.equals(card.path("paymentToken").asText()) || tokenOrId.equals(card.path("paymentInstrumentId").asText()))) {
                return (ObjectNode) card;
            }
        }
        return null;
    }

    /** A gift card by its number, in a wallet or not, or null. */
    private ObjectNode giftCardByNumber(String number) {
        for (String list : new String[]{"paymentInstruments", "giftCards", "sentGiftCards"}) {
            ObjectNode card = state.find(list, "cardIdentifier", number);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    private ObjectNode newInstrument(String userId, String paymentType, String cardType, String lastFour) {
        return state.list("paymentInstruments").addObject().put("paymentInstrumentId", "pi-" + state.nextId())
                .put("userId", userId).put("paymentType", paymentType).put("cardType", cardType).put("lastFour", lastFour)
                .put("isDefault", false);
    }

    /** Makes the card the user's default of its kind, in place of the one before. */
    private void makeDefault(ObjectNode card, boolean isDefault) {
        if (!isDefault) {
            return;
        }
        for (JsonNode other : state.list("paymentInstruments")) {
            if (card.path("userId").equals(other.path("userId")) && card.path("paymentType").equals(other.path("paymentType"))) {
                ((ObjectNode) other).put("isDefault", other == card);
            }
        }
    }

    /** Whether the card's expiry month (two or four digit year) has passed; no expiry: not expired. */
    private static boolean expired(JsonNode card) {
        int year = card.path("expirationYear").asInt();
        int month = card.path("expirationMonth").asInt();
        if (year <= 0 || month < 1 || month > 12) {
            return false;
        }
        return YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now());
    }

    /** Whether the wallet's card is a gift card. */
    static boolean isGiftCard(JsonNode card) {
        return "GIFT_CARD".equals(card.path("paymentType").asText());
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
        boolean saved = card != null && userId.equals(card.path("userId").asText()) && !isGiftCard(card);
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
