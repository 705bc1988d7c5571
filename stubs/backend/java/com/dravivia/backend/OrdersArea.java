/*
 * Backend stand-in, orders area: a store's details, its pickup and delivery availability and time
 * slots, the stores around a point (for delivery, those whose delivery radius covers it), and the
 * signed-in user's saved delivery addresses. Stores live under "stores": the fields the app's
 * Store maps, plus "latitude"/"longitude" (degrees), "deliveryRadius" (metres) and
 * "deliveryOffDays". Times are computed in the store's own time zone, from its weekly hours
 * ("dayOfWeek" MONDAY…, "startTime"/"endTime" HH:mm), temporary hours by date, off days
 * (yyyy-MM-dd), processing time and slot interval (minutes).
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class OrdersArea implements BackendServer.Area {

    private static final DateTimeFormatter SLOT_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final int DEFAULT_INTERVAL = 15;
    private static final double EARTH_RADIUS = 6371000;

    private final BackendState state;

    OrdersArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        // Guests order too: the store calls need no session.
        server.route("GET", "/api/stores/{storeId}", false, r -> store(r.path.get("storeId")).deepCopy());
        server.route("POST", "/api/stores/{storeId}/availability", false, this::availability);
        server.route("POST", "/api/stores/search", false, this::search);
        server.get("/api/addresses", this::addresses);
        server.post("/api/addresses", this::addAddresses);
    }

    private ObjectNode store(String storeId) throws ApiError {
        ObjectNode store = state.find("stores", "storeId", storeId);
        if (store == null) {
            throw new ApiError(404, "Unknown store");
        }
        return store;
    }

    private Object availability(BackendServer.Request r) throws ApiError {
        ObjectNode store = store(r.path.get("storeId"));
        LocalDateTime now = LocalDateTime.now(state.clock().withZone(ZoneId.of(store.path("timeZone").asText("UTC"))));
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        orderTimes(answer, store, "pickup", "Pickup", now);
        orderTimes(answer, store, "delivery", "Delivery", now);
        JsonNode address = r.body.path("deliveryAddress");
        answer.put("withinDeliveryDistance", address.isObject()
                && distance(store, address.path("lat").asDouble(), address.path("lon").asDouble())
                <= store.path("deliveryRadius").asDouble(0));
        return answer;
    }

    /**
     * Fills in one order type's answer: its slots by date from today to the days out (at least
     * tomorrow), none before now plus the processing time or before opening plus it; ASAP while the
     * store is open and can finish before closing; available when orders are accepted and some time
     * is left.
     */
    private static void orderTimes(ObjectNode answer, ObjectNode store, String kind, String title, LocalDateTime now) {
        int processing = store.path(kind + "ProcessingTime").asInt(0);
        int interval = store.path(kind + "AvailabilityInterval").asInt(0);
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        JsonNode offDays = store.path(kind + "OffDays");
        LocalDateTime earliest = now.plusMinutes(processing);
        ObjectNode slots = answer.putObject(kind + "TimeSlots");
        String first = null;
        boolean open = false;
        int daysOut = Math.max(1, store.path(kind + "MaxDaysOut").asInt(0));
        for (int day = 0; day <= daysOut; day++) {
            LocalDate date = now.toLocalDate().plusDays(day);
            if (contains(offDays, date.toString())) {
                continue;
            }
            for (JsonNode hours : hours(store, kind, date)) {
                LocalDateTime start = date.atTime(LocalTime.parse(hours.path("startTime").asText()));
                LocalDateTime end = date.atTime(LocalTime.parse(hours.path("endTime").asText()));
                open |= !now.isBefore(start) && !earliest.isAfter(end);
                for (LocalDateTime time = start.plusMinutes(processing); !time.isAfter(end); time = time.plusMinutes(interval)) {
                    if (time.isBefore(earliest)) {
                        continue;
                    }
                    ArrayNode daySlots = slots.has(date.toString()) ? (ArrayNode) slots.get(date.toString()) : slots.putArray(date.toString());
                    daySlots.addObject().put("time", time.format(SLOT_TIME)).put("valid", true);
                    if (first == null) {
                        first = time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                    }
                }
            }
        }
        boolean accepted = store.path(kind + "OrdersAccepted").asBoolean(false);
        boolean asap = accepted && open && store.path(kind + "AsapSupported").asBoolean(false);
        answer.put(kind + "Available", accepted && (asap || first != null));
        answer.put(kind + "AsapAvailable", asap);
        answer.put("firstAvailable" + title + "Time", first);
        answer.set(kind + "OffDays", offDays.isArray() ? offDays.deepCopy() : answer.arrayNode());
    }

    /** The day's opening hours: its temporary hours when it has any, else its weekday's. */
    private static JsonNode hours(ObjectNode store, String kind, LocalDate date) {
        JsonNode temporary = store.path(kind + "TemporaryHours").path(date.toString());
        if (temporary.size() > 0) {
            return temporary;
        }
        for (JsonNode day : store.path(kind + "OrderHours")) {
            if (day.path("dayOfWeek").asText().equalsIgnoreCase(date.getDayOfWeek().name())) {
                return day.path("timeSlots");
            }
        }
        return JsonNodeFactory.instance.arrayNode();
    }

    /**
     * The stores within the request's radius of its point, nearest first, each saying whether its
     * delivery radius covers the point; for delivery only those that do. One page of them; none
     * without a point.
     */
    private Object search(BackendServer.Request r) {
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode found = answer.putArray("stores");
        boolean located = r.body.hasNonNull("latitude") && r.body.hasNonNull("longitude");
        double lat = r.body.path("latitude").asDouble();
        double lon = r.body.path("longitude").asDouble();
        boolean delivery = r.body.path("delivery").asBoolean(false);
        List<ObjectNode> near = new ArrayList<>();
        for (JsonNode store : state.list("stores")) {
            if (r.body.path("catering").asBoolean(false) && !store.path("catering").asBoolean(false)) {
                continue;
            }
            if (!located) {
                // Without a location every store is listed, with no distance.
                near.add(store.deepCopy());
                continue;
            }
            double distance = distance(store, lat, lon);
            boolean delivers = distance <= store.path("deliveryRadius").asDouble(0);
            if (distance <= r.body.path("radius").asDouble(0) && (delivers || !delivery)) {
                near.add(((ObjectNode) store.deepCopy()).put("withInDeliveryRadius", delivers).put("distance", distance));
            }
        }
        near.sort(Comparator.comparingDouble(store -> store.path("distance").asDouble()));
        int count = r.body.path("paging").path("count").asInt(0);
        int from = count <= 0 ? 0 : Math.min(near.size(), count * r.body.path("paging").path("currentPage").asInt(0));
        found.addAll(near.subList(from, count <= 0 ? near.size() : Math.min(near.size(), from + count)));
        return answer;
    }

    /** Metres along the earth's surface from the store to the point. */
    private static double distance(JsonNode store, double lat, double lon) {
        double lat1 = Math.toRadians(store.path("latitude").asDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - store.path("longitude").asDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private Object addresses(BackendServer.Request r) {
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode list = answer.putArray("deliveryAddressList");
        for (JsonNode address : state.list("deliveryAddresses")) {
            if (r.userId.equals(address.path("userId").asText())) {
                list.add(((ObjectNode) address.deepCopy()).without("userId"));
            }
        }
        return answer;
    }

    /** Saves each address of the request for the user, under a new id; answers the user's list. */
    private Object addAddresses(BackendServer.Request r) throws ApiError {
        JsonNode addresses = r.body.path("addresses");
        if (addresses.size() == 0) {
            throw new ApiError(400, "An address is required");
        }
        for (JsonNode address : addresses) {
            if (address.path("street1").asText("").trim().isEmpty()) {
                throw new ApiError(400, "The address's street is required");
            }
        }
        for (JsonNode address : addresses) {
            ObjectNode saved = state.list("deliveryAddresses").addObject();
            saved.setAll((ObjectNode) address);
            saved.put("addressId", state.nextId()).put("userId", r.userId);
        }
        return addresses(r);
    }

    private static boolean contains(JsonNode values, String value) {
        for (JsonNode entry : values) {
            if (value.equals(entry.asText())) {
                return true;
            }
        }
        return false;
    }
}
