/*
 * Backend stand-in, wallet area: scan to pay (the user's cards, each with a short-lived code to
 * show, and the pending check they pay with its tip, the offers it can take and the one applied);
 * milestone loyalty (the user's points, and the offers they unlock, paged, with their statuses).
 * Listing, saving and deleting cards and buying or adding gift cards are the payments area's.
 * Amounts in requests are thousandths of the currency unit; balances are kept as decimals ("12.50").
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.util.ArrayList;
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
        server.post("/api/scantopay/instruments", this::scanToPayList);
        server.post("/api/scantopay/gratuity", this::updateTip);
        server.post("/api/loyalty/offers", this::loyaltyOffers);
        server.get("/api/loyalty/points", r -> JsonNodeFactory.instance.objectNode().put("confirmedPoints", milestonePoints(r.userId)));
        server.get("/api/scantopay/offers", this::scanToPayOffers);
        server.route("PUT", "/api/scantopay/offers/{offerId}", true, this::applyOffer);
        server.route("DELETE", "/api/scantopay/offers/applied", true, r -> {
            pendingCheck(r.userId).remove("appliedOfferId");
            return JsonNodeFactory.instance.objectNode();
        });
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
            boolean gift = PaymentsArea.isGiftCard(card);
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
        ObjectNode check = pendingCheck(r.userId);
        check.put("tipAmount", tip);
        return JsonNodeFactory.instance.objectNode().put("checkId", check.path("checkId").asText()).put("tipAmount", tip);
    }

    /** The user's check while its codes are valid. */
    private ObjectNode pendingCheck(String userId) throws ApiError {
        ObjectNode check = state.find("scanToPayChecks", "userId", userId);
        if (check == null || check.path("expiresAt").asLong() < System.currentTimeMillis()) {
            throw new ApiError(404, "No pending check");
        }
        return check;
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
    private Object loyaltyOffers(BackendServer.Request r) throws ApiError {
        int points = milestonePoints(r.userId);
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
        ObjectNode answer = BackendState.page(offers, page - 1, count, "offers");
        ((ObjectNode) answer.get("paging")).put("currentPage", page);
        return answer;
    }

    private int milestonePoints(String userId) {
        ObjectNode member = state.find("milestonePoints", "userId", userId);
        return member == null ? 0 : member.path("points").asInt();
    }

    /**
     * The offers the user's pending check can take: the user's offers still to be redeemed and
     * eligible, none of them needing an item. There is no check before the cards are loaded.
     */
    private Object scanToPayOffers(BackendServer.Request r) throws ApiError {
        if (state.find("scanToPayChecks", "userId", r.userId) == null) {
            throw new ApiError(404, "No pending check");
        }
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode applicable = answer.putArray("applicableOffers");
        answer.putArray("itemRequiredOffers");
        for (JsonNode offer : applicableOffers(r.userId)) {
            applicable.addObject().put("offerId", offer.path("offerId").asText()).put("title", offer.path("title").asText())
                    .put("variableAmount", offer.path("variableAmount").asBoolean())
                    .put("variablePoints", offer.path("variablePoints").asBoolean());
        }
        return answer;
    }

    /** The user's offers still to be redeemed and eligible. */
    private List<JsonNode> applicableOffers(String userId) {
        List<JsonNode> applicable = new ArrayList<>();
        for (JsonNode offer : state.list("offers")) {
            if (userId.equals(offer.path("userId").asText()) && offer.path("eligible").asBoolean()
                    && !"REDEEMED".equals(offer.path("status").asText())) {
                applicable.add(offer);
            }
        }
        return applicable;
    }

    /** Applies one of the offers the user's pending check can take, in place of any before. */
    private Object applyOffer(BackendServer.Request r) throws ApiError {
        ObjectNode check = pendingCheck(r.userId);
        String offerId = r.path.get("offerId");
        for (JsonNode offer : applicableOffers(r.userId)) {
            if (offerId.equals(offer.path("offerId").asText())) {
                check.put("appliedOfferId", offerId);
                return JsonNodeFactory.instance.objectNode().put("checkId", check.path("checkId").asText()).put("appliedOfferId", offerId);
            }
        }
        throw new ApiError(400, "This offer can't be applied to the check");
    }
}
