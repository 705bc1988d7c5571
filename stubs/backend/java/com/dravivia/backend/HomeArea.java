/*
 * Backend stand-in, home area: the application configuration per client id, app compatibility by
 * version, the user's app content (messages and offers, newest first, each paged) and one message
 * by its id, points (the balance, and the points that expire first within some days), the user's
 * open orders and saying "I'm here" for those waiting to be picked up, all the user's orders
 * (newest first, with their store's name), and the default gift card (the stores are the orders
 * area's). The seed gives points' expiry in days from the stand-in's start.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeArea implements BackendServer.Area {

    private final BackendState state;

    HomeArea(BackendState state) {
        this.state = state;
        for (JsonNode account : state.list("pointAccounts")) {
            for (JsonNode expiration : account.path("expirations")) {
                if (expiration.has("expiresInDays")) {
                    ((ObjectNode) expiration).put("expiryDate", LocalDate.now().plusDays(expiration.path("expiresInDays").asLong()).toString());
                }
            }
        }
    }

    @Override
    public void register(BackendServer server) {
        // A client id may be empty, which leaves the last path segment out.
        server.route("GET", "/api/config", false, r -> config(""));
        server.route("GET", "/api/config/{clientId}", false, r -> config(r.path.get("clientId")));
        server.route("POST", "/api/app/compatibility", false, this::compatibility);
        server.get("/api/content/{page}/{count}", this::content);
        server.get("/api/messages/{messageId}", this::message);
        server.get("/api/points/balance", r -> JsonNodeFactory.instance.objectNode()
                .put("confirmedPoints", pointAccount(r.userId).path("confirmedPoints").asInt()));
        server.get("/api/points/expiring/{days}", this::expiringPoints);
        server.get("/api/orders/open/{page}/{count}/{imHereOnly}", this::openOrders);
        server.post("/api/orders/imhere", this::markImHere);
        server.get("/api/users/me/orders", this::pastOrders);
        server.get("/api/giftcards/default", this::defaultGiftCard);
    }

    private Object config(String clientId) throws ApiError {
        for (JsonNode config : state.list("appConfigs")) {
            if (clientId.equals(config.path("clientId").asText())) {
                return config;
            }
        }
        throw new ApiError(404, "Unknown client");
    }

    private Object compatibility(BackendServer.Request r) throws ApiError {
        String version = r.body.path("appVersion").asText("");
        if (version.isEmpty()) {
            throw new ApiError(400, "appVersion is required");
        }
        ObjectNode platform = state.find("appVersions", "platform", r.body.path("platform").asText(null));
        if (platform == null) {
            throw new ApiError(404, "Unknown platform");
        }
        String answer = compare(version, platform.path("minimumVersion").asText()) < 0 ? "UPGRADE_REQUIRED"
                : compare(version, platform.path("recommendedVersion").asText()) < 0 ? "UPGRADE_RECOMMENDED" : "COMPATIBLE";
        return JsonNodeFactory.instance.objectNode().put("sdkCompatibility", answer);
    }

    /** Compares dotted versions number by number ("1.10" is after "1.9"). */
    private static int compare(String a, String b) {
        String[] left = a.split("\\D+");
        String[] right = b.split("\\D+");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Long.compare(part(left, i), part(right, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    /** Content pages count from 1, as the app asks for them. */
    private Object content(BackendServer.Request r) throws ApiError {
        int page = number(r.path.get("page"), 1);
        int count = number(r.path.get("count"), 1);
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        for (String list : new String[]{"messages", "offers"}) {
            ObjectNode onePage = BackendState.page(own(r.userId, list, "distributedDate"), page - 1, count, list);
            ((ObjectNode) onePage.get("paging")).put("currentPage", page);
            answer.set(list.substring(0, list.length() - 1) + "List", onePage);
        }
        return answer;
    }

    private Object message(BackendServer.Request r) throws ApiError {
        for (ObjectNode message : own(r.userId, "messages", "distributedDate")) {
            if (message.path("messageId").asText().equals(r.path.get("messageId"))) {
                return message;
            }
        }
        throw new ApiError(404, "Unknown message");
    }

    /** All the user's orders, newest first, each with its store's name. */
    private Object pastOrders(BackendServer.Request r) {
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode orders = answer.putArray("orders");
        for (ObjectNode order : own(r.userId, "orders", "requestedFulfillTime")) {
            orders.add(order.put("locationName", storeName(order)));
        }
        return answer;
    }

    /** The name of the order's store, or null for an unknown store. */
    private String storeName(JsonNode order) {
        ObjectNode store = state.find("stores", "storeId", order.path("locationId").asText());
        return store == null ? null : store.path("displayInfo").path(0).path("title").asText();
    }

    /** The first date within the coming days on which points expire, and how many. */
    private Object expiringPoints(BackendServer.Request r) throws ApiError {
        int days = number(r.path.get("days"), 0);
        LocalDate today = LocalDate.now();
        LocalDate first = null;
        int points = 0;
        for (JsonNode expiration : pointAccount(r.userId).path("expirations")) {
            LocalDate date = LocalDate.parse(expiration.path("expiryDate").asText());
            if (date.isBefore(today) || date.isAfter(today.plusDays(days)) || first != null && date.isAfter(first)) {
                continue;
            }
            points = date.equals(first) ? points + expiration.path("points").asInt() : expiration.path("points").asInt();
            first = date;
        }
        if (first == null) {
            throw new ApiError(404, "No points expire in the next " + days + " days");
        }
        return JsonNodeFactory.instance.objectNode().put("nextExpiringPoints", points).put("expiryDate", first.toString());
    }

    private JsonNode pointAccount(String userId) {
        ObjectNode account = state.find("pointAccounts", "userId", userId);
        return account == null ? JsonNodeFactory.instance.objectNode() : account;
    }

    private Object openOrders(BackendServer.Request r) throws ApiError {
        boolean imHereOnly = Boolean.parseBoolean(r.path.get("imHereOnly"));
        List<ObjectNode> orders = new ArrayList<>();
        for (ObjectNode order : own(r.userId, "orders", "requestedFulfillTime")) {
            if ("OPEN".equals(order.path("status").asText()) && (!imHereOnly || waitsForArrival(order))) {
                orders.add(order);
            }
        }
        ObjectNode answer = BackendState.page(orders, number(r.path.get("page"), 0), number(r.path.get("count"), 1), "orders");
        answer.remove("paging");
        return answer;
    }

    private static boolean waitsForArrival(JsonNode order) {
        return "OPEN".equals(order.path("status").asText()) && !"DELIVERY".equals(order.path("orderType").asText())
                && !order.path("customerArrived").asBoolean();
    }

    /** Tells the stores that the user is here for each order waiting to be picked up. */
    private Object markImHere(BackendServer.Request r) throws ApiError {
        if (!r.userId.equals(r.body.path("userId").asText())) {
            throw new ApiError(403, "You can only say you are here for your own orders.");
        }
        List<String> marked = new ArrayList<>();
        for (JsonNode order : state.list("orders")) {
            if (r.userId.equals(order.path("userId").asText()) && waitsForArrival(order)) {
                ((ObjectNode) order).put("customerArrived", true)
                        .put("arrivedAt", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
                String store = storeName(order);
                marked.add(order.path("orderId").asText() + (store == null ? "" : " at " + store));
            }
        }
        if (marked.isEmpty()) {
            throw new ApiError(404, "You have no order waiting for pickup.");
        }
        return JsonNodeFactory.instance.objectNode().put("message",
                "Thanks! The store knows you are here for " + String.join(", ", marked) + ".");
    }

    /** The user's default gift card, else their first; an answer without a card when they have none. */
    private Object defaultGiftCard(BackendServer.Request r) {
        JsonNode chosen = null;
        for (JsonNode card : state.list("paymentInstruments")) {
            if (r.userId.equals(card.path("userId").asText()) && PaymentsArea.isGiftCard(card)
                    && (chosen == null || card.path("isDefault").asBoolean() && !chosen.path("isDefault").asBoolean())) {
                chosen = card;
            }
        }
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        if (chosen != null) {
            answer.put("cardIdentifier", chosen.path("cardIdentifier").asText())
                    .put("paymentInstrumentId", chosen.path("paymentInstrumentId").asText())
                    .put("cardAccountBalance", chosen.path("balance").asText("0.00"));
        }
        return answer;
    }

    /** Copies of the user's entries of a collection, newest first by the given date field. */
    private List<ObjectNode> own(String userId, String list, String dateField) {
        List<ObjectNode> entries = new ArrayList<>();
        for (JsonNode entry : state.list(list)) {
            if (userId.equals(entry.path("userId").asText())) {
                ObjectNode copy = entry.deepCopy();
                copy.remove("userId");
                entries.add(copy);
            }
        }
        entries.sort(Comparator.comparing((ObjectNode entry) -> entry.path(dateField).asText()).reversed());
        return entries;
    }

    private static int number(String text, int least) throws ApiError {
        try {
            int value = Integer.parseInt(text);
            if (value >= least) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "Not a number of " + least + " or more: " + text);
    }
}
