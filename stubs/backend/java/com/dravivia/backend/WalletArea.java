/*
 * Backend stand-in, wallet area: adding an existing gift card by its number (a card seeded as
 * unclaimed, or one bought for someone through api/giftcards/send), buying a new gift card,
 * deleting a saved card or gift card and marking one default; scan to pay (the user's cards, each
 * with a short-lived code to show, and the pending check they pay with its tip); milestone loyalty
 * (the offers the user's points unlock, paged, with their statuses). Listing the cards and adding
 * value to a gift card are the payments area's. Amounts in requests are thousandths of the
 * currency unit; balances are kept as decimals ("12.50").
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

final class WalletArea implements BackendServer.Area {

    /** How long a scan-to-pay code, and the pending check it belongs to, stays valid. */
    static final long CODE_LIFETIME_MILLIS = 5 * 60 * 1000;

    private final BackendState state;

    WalletArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        server.post("/api/giftcards/existing", this::addExistingGiftCard);
        server.post("/api/giftcards/purchase", this::purchaseGiftCard);
        server.route("DELETE", "/api/wallet/instruments/{id}", true, r -> {
            ObjectNode card = instrument(r.userId, r.path.get("id"));
            for (Iterator<JsonNode> cards = state.list("paymentInstruments").elements(); cards.hasNext(); ) {
                if (cards.next() == card) {
                    cards.remove();
                }
            }
            return card;
        });
        server.post("/api/wallet/instruments/{id}/default", r -> {
            ObjectNode card = instrument(r.userId, r.path.get("id"));
            makeDefault(r.userId, card);
            return card;
        });
        server.post("/api/scantopay/instruments", this::scanToPayList);
        server.post("/api/scantopay/gratuity", this::updateTip);
        server.post("/api/loyalty/offers", this::loyaltyOffers);
    }

    /** Claims a gift card by its number (paymentToken) and PIN (cardSecurityCode) for the user. */
    private Object addExistingGiftCard(BackendServer.Request r) throws ApiError {
        String number = r.body.path("paymentToken").asText("");
        ObjectNode card = state.find("unclaimedGiftCards", "cardIdentifier", number);
        if (card == null) {
            card = state.find("sentGiftCards", "cardIdentifier", number);
        }
        boolean pinFits = card != null && (!card.has("pin") || card.path("pin").asText().equals(r.body.path("cardSecurityCode").asText()));
        if (!pinFits || card.has("claimedBy")) {
            throw new ApiError(404, "Invalid gift card number or PIN");
        }
        card.put("claimedBy", r.userId);
        return balance(addGiftCard(r.userId, number, card.path("balance").asText("0.00"), r.body.path("isDefault").asBoolean(false)));
    }

    /** Buys a new gift card holding the amount, paid with a saved card or a one-time card token. */
    private Object purchaseGiftCard(BackendServer.Request r) throws ApiError {
        String amount = r.body.path("amount").asText("");
        BigDecimal value;
        try {
            value = new BigDecimal(amount).movePointLeft(3).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Amount must be a positive number");
        }
        if (value.signum() <= 0) {
            throw new ApiError(400, "Amount must be a positive number");
        }
        String token = r.body.path("paymentToken").asText("");
        if (token.isEmpty()) {
            throw new ApiError(400, "A payment card is required");
        }
        ObjectNode payingCard = state.find("paymentInstruments", "paymentToken", token);
        boolean saved = payingCard != null && r.userId.equals(payingCard.path("userId").asText()) && !isGiftCard(payingCard);
        if (!saved && !r.body.path("oneTimeTransaction").asBoolean(false)) {
            throw new ApiError(404, "Unknown payment card");
        }
        String number = String.format("6006%012d", state.nextId());
        return balance(addGiftCard(r.userId, number, value.toPlainString(), r.body.path("isDefault").asBoolean(false)));
    }

    /** A new gift card among the user's payment instruments; the user's first one is the default. */
    private ObjectNode addGiftCard(String userId, String number, String balance, boolean isDefault) {
        boolean first = true;
        for (JsonNode card : state.list("paymentInstruments")) {
            first &= !(userId.equals(card.path("userId").asText()) && isGiftCard(card));
        }
        ObjectNode card = state.list("paymentInstruments").addObject()
                .put("paymentInstrumentId", "pi-gift-" + state.nextId()).put("userId", userId)
                .put("paymentType", "GIFT_CARD").put("cardType", "gift")
                .put("lastFour", number.substring(number.length() - 4)).put("cardIdentifier", number)
                .put("nickname", "Gift card").put("balance", balance).put("isDefault", false);
        if (isDefault || first) {
            makeDefault(userId, card);
        }
        return card;
    }

    /** The card becomes the user's default of its kind (gift card or payment card). */
    private void makeDefault(String userId, ObjectNode card) {
        for (JsonNode other : state.list("paymentInstruments")) {
            if (userId.equals(other.path("userId").asText()) && isGiftCard(other) == isGiftCard(card)) {
                ((ObjectNode) other).put("isDefault", other == card);
            }
        }
    }

    /**
     * The user's cards for scan to pay, each with a new code that the point of sale scans. Loading
     * them opens (or renews) the user's pending check, with the tip sent.
     */
    private Object scanToPayList(BackendServer.Request r) throws ApiError {
        ObjectNode check = state.find("scanToPayChecks", "userId", r.userId);
        if (check == null) {
            check = state.list("scanToPayChecks").addObject().put("checkId", "check-" + state.nextId()).put("userId", r.userId);
        }
        check.put("tipAmount", tip(r.body)).put("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MILLIS);
        ArrayNode codes = check.putArray("codes");
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode cards = answer.putArray("paymentInstruments");
        for (JsonNode card : state.list("paymentInstruments")) {
            if (!r.userId.equals(card.path("userId").asText())) {
                continue;
            }
            String code = String.format("%016d", ThreadLocalRandom.current().nextLong(10_000_000_000_000_000L));
            codes.addObject().put("code", code).put("paymentInstrumentId", card.path("paymentInstrumentId").asText());
            boolean gift = isGiftCard(card);
            ObjectNode shown = cards.addObject()
                    .put("paymentInstrumentId", card.path("paymentInstrumentId").asText())
                    .put("cardType", gift ? "Gift Card" : card.path("cardType").asText())
                    .put("paymentType", gift ? "Gift Card" : card.path("paymentType").asText())
                    .put("accountNumber", gift ? card.path("cardIdentifier").asText() : "************" + card.path("lastFour").asText())
                    .put("paymentToken", gift ? card.path("cardIdentifier").asText() : card.path("paymentToken").asText())
                    .put("expirationMonth", card.path("expirationMonth").asInt())
                    .put("expirationYear", card.path("expirationYear").asInt())
                    .put("nickname", card.path("nickname").asText(null))
                    .put("zipCode", card.path("zipCode").asText(null))
                    .put("isDefault", card.path("isDefault").asBoolean());
            ObjectNode attributes = shown.putObject("extendedAttributes").put("TOKEN", code);
            if (gift) {
                attributes.put("GIFTCARDBALANCE", card.path("balance").asText("0.00"));
            }
        }
        return answer;
    }

    /** Sets the tip on the user's pending check, while its codes are valid. */
    private Object updateTip(BackendServer.Request r) throws ApiError {
        int tip = tip(r.body);
        ObjectNode check = state.find("scanToPayChecks", "userId", r.userId);
        if (check == null || check.path("expiresAt").asLong() < System.currentTimeMillis()) {
            throw new ApiError(404, "No pending check");
        }
        check.put("tipAmount", tip);
        return JsonNodeFactory.instance.objectNode().put("checkId", check.path("checkId").asText()).put("tipAmount", tip);
    }

    private static int tip(JsonNode body) throws ApiError {
        int tip = body.path("tipAmount").asInt(0);
        if (tip < 0) {
            throw new ApiError(400, "The tip must not be negative");
        }
        return tip;
    }

    /**
     * The milestone offers as the user's app offers: one whose milestone the user's points reach is
     * ACTIVE and eligible, else LOCKED; past its end date EXPIRED; once redeemed USER_REDEEMED.
     */
    private Object loyaltyOffers(BackendServer.Request r) {
        ObjectNode member = state.find("milestonePoints", "userId", r.userId);
        int points = member == null ? 0 : member.path("points").asInt();
        String now = LocalDateTime.now().withNano(0).toString();
        List<ObjectNode> offers = new ArrayList<>();
        for (JsonNode offer : state.list("milestoneOffers")) {
            if (r.body.path("loyaltyOnly").asBoolean(false) && !offer.path("loyaltyOffer").asBoolean()) {
                continue;
            }
            String end = offer.path("redemptionEndDate").asText(null);
            boolean redeemed = false;
            for (JsonNode user : offer.path("redeemedBy")) {
                redeemed |= r.userId.equals(user.asText());
            }
            boolean reached = points >= offer.path("milestone").asInt();
            String status = end != null && end.compareTo(now) < 0 ? "EXPIRED" : redeemed ? "USER_REDEEMED" : reached ? "ACTIVE" : "LOCKED";
            ObjectNode shown = offer.deepCopy();
            shown.remove("redeemedBy");
            offers.add(shown.put("distributedOfferId", offer.path("offerId").asText() + "-" + r.userId)
                    .put("status", status).put("eligible", "ACTIVE".equals(status)));
        }
        int count = Math.max(1, r.body.path("count").asInt(100));
        int page = Math.max(1, r.body.path("currentPage").asInt(1));
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode shown = answer.putArray("offers");
        for (int i = (page - 1) * count; i < Math.min(offers.size(), page * count); i++) {
            shown.add(offers.get(i));
        }
        answer.putObject("paging").put("count", count).put("currentPage", page)
                .put("totalPages", (offers.size() + count - 1) / count).put("total", offers.size());
        return answer;
    }

    /** The user's own payment instrument with this id. */
    private ObjectNode instrument(String userId, String paymentInstrumentId) throws ApiError {
        ObjectNode card = state.find("paymentInstruments", "paymentInstrumentId", paymentInstrumentId);
        if (card == null || !userId.equals(card.path("userId").asText())) {
            throw new ApiError(404, "Unknown payment card");
        }
        return card;
    }

    private static boolean isGiftCard(JsonNode card) {
        return "GIFT_CARD".equals(card.path("paymentType").asText());
    }

    private static ObjectNode balance(ObjectNode card) {
        return JsonNodeFactory.instance.objectNode()
                .put("cardIdentifier", card.path("cardIdentifier").asText())
                .put("paymentInstrumentId", card.path("paymentInstrumentId").asText())
                .put("cardAccountBalance", card.path("balance").asText("0.00"));
    }
}
