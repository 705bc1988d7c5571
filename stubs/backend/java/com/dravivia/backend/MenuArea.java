/*
 * Backend stand-in, menu area: each store's catalogs (groups, items, option groups with their
 * selection limits and nested options), its out-of-stock items, and the orders built from them:
 * creating or updating an order, reading it, adding, pricing and updating its lines, and the order's totals
 * (subtotal, discount, taxes, charges, total). Amounts are thousandths of the currency unit; the
 * "display" amounts are in currency units. Lines are always priced from the catalog, never from
 * the prices a request carries.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class MenuArea implements BackendServer.Area {

    /** The order fields a create or update request may set. */
    private static final String[] ORDER_FIELDS = {"clientId", "locationId", "orderType", "requestedFulfillTime", "status", "delivery", "customer"};

    private final BackendState state;

    MenuArea(BackendState state) {
        this.state = state;
    }

    @Override
    public void register(BackendServer server) {
        server.route("GET", "/api/stores/{storeId}/catalogs", false, r -> catalogs(r.path.get("storeId")));
        server.route("GET", "/api/stores/{storeId}/outofstock", false, r -> outOfStock(r.path.get("storeId")));
        server.route("GET", "/api/stores/{storeId}/catalogs/{catalogId}/groups/{groupId}/items/{itemId}", false, this::itemDetails);
        // Guests order too (the brand lets them check out): their orders belong to no user.
        server.route("POST", "/api/orders", false, this::createOrder);
        server.route("GET", "/api/orders/{orderId}", false, r -> cart(order(r)));
        server.route("POST", "/api/orders/{orderId}/items", false, this::addItem);
        server.route("PUT", "/api/orders/{orderId}/items", false, this::updateItems);
        server.route("POST", "/api/orders/{orderId}/items/price", false, r -> {
            ObjectNode order = order(r);
            ObjectNode alone = order.deepCopy();
            alone.remove("orderDiscounts");
            alone.putArray("orderItems").add(line(order.path("locationId").asText(), r.body));
            return totals(alone);
        });
    }

    /** The store's catalogs; in large menu mode the items come without their option groups. */
    private Object catalogs(String storeId) throws ApiError {
        ArrayNode answer = JsonNodeFactory.instance.arrayNode();
        for (JsonNode catalog : state.list("catalogs")) {
            if (storeId.equals(catalog.path("storeId").asText())) {
                ObjectNode copy = catalog.deepCopy();
                for (JsonNode group : copy.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        ((ObjectNode) item).put("catalogId", copy.path("catalogId").asText());
                        if (copy.path("largeMenuMode").asBoolean()) {
                            ((ObjectNode) item).remove("optionGroups");
                        }
                    }
                }
                answer.add(copy);
            }
        }
        if (answer.isEmpty()) {
            throw new ApiError(404, "No menu for this store");
        }
        return answer;
    }

    private Object outOfStock(String storeId) {
        ObjectNode entry = state.find("outOfStockItems", "storeId", storeId);
        return entry != null ? entry : JsonNodeFactory.instance.objectNode().set("outOfStockItemList", JsonNodeFactory.instance.arrayNode());
    }

    private Object itemDetails(BackendServer.Request r) throws ApiError {
        for (JsonNode catalog : state.list("catalogs")) {
            if (r.path.get("storeId").equals(catalog.path("storeId").asText()) && r.path.get("catalogId").equals(catalog.path("catalogId").asText())) {
                JsonNode group = child(catalog.path("groups"), "groupId", r.path.get("groupId"));
                JsonNode item = group == null ? null : child(group.path("items"), "itemId", r.path.get("itemId"));
                if (item != null) {
                    return ((ObjectNode) item.deepCopy()).put("catalogId", r.path.get("catalogId"));
                }
            }
        }
        throw new ApiError(404, "Unknown item");
    }

    /** Creates an order for a store with a menu, or updates the user's order the request names. */
    private Object createOrder(BackendServer.Request r) throws ApiError {
        boolean update = r.body.hasNonNull("orderId");
        if (!update && !r.body.hasNonNull("locationId")) {
            throw new ApiError(400, "The order's store is required");
        }
        String storeId = r.body.path("locationId").asText(null);
        if (storeId != null && state.find("catalogs", "storeId", storeId) == null) {
            throw new ApiError(404, "No menu for this store");
        }
        ObjectNode order = update ? order(r.userId, r.body.path("orderId").asText()) : state.list("orders").addObject()
                .put("orderId", "order-" + state.nextId()).put("userId", r.userId).put("status", "OPEN");
        if (!update) {
            order.putArray("orderItems");
        }
        for (String field : ORDER_FIELDS) {
            if (r.body.hasNonNull(field)) {
                order.set(field, r.body.get(field));
            }
        }
        order.put("merchantId", merchant(order.path("locationId").asText()));
        totals(order);
        return order;
    }

    /** The merchant that takes the store's payments: the first whose locations hold the store. */
    private String merchant(String storeId) {
        for (JsonNode merchant : state.list("merchants")) {
            for (JsonNode location : merchant.path("locationIds")) {
                if (location.asText().equals(storeId)) {
                    return merchant.path("merchantId").asText();
                }
            }
        }
        return null;
    }

    private Object addItem(BackendServer.Request r) throws ApiError {
        ObjectNode order = order(r);
        ObjectNode line = line(order.path("locationId").asText(), r.body);
        line.put("orderItemId", "oi-" + state.nextId());
        ((ArrayNode) order.get("orderItems")).add(line);
        return cart(order);
    }

    /** Replaces each named line with the request's choices; nothing changes if one is refused. */
    private Object updateItems(BackendServer.Request r) throws ApiError {
        ObjectNode order = order(r);
        ArrayNode lines = (ArrayNode) order.get("orderItems");
        List<Integer> positions = new ArrayList<>();
        List<ObjectNode> replacements = new ArrayList<>();
        for (JsonNode update : r.body.path("orderItems")) {
            int position = -1;
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).path("orderItemId").asText().equals(update.path("orderItemId").asText())) {
                    position = i;
                }
            }
            if (position < 0) {
                throw new ApiError(404, "Unknown order item");
            }
            ObjectNode line = line(order.path("locationId").asText(), update);
            line.put("orderItemId", update.path("orderItemId").asText());
            if (!update.hasNonNull("additionalAttributes") && lines.get(position).has("additionalAttributes")) {
                line.set("additionalAttributes", lines.get(position).get("additionalAttributes"));
            }
            positions.add(position);
            replacements.add(line);
        }
        for (int i = 0; i < positions.size(); i++) {
            lines.set(positions.get(i), replacements.get(i));
        }
        return cart(order);
    }

    private ObjectNode order(BackendServer.Request r) throws ApiError {
        return order(r.userId, r.path.get("orderId"));
    }

    /** The user's order with this id. */
    private ObjectNode order(String userId, String orderId) throws ApiError {
        ObjectNode order = state.find("orders", "orderId", orderId);
        if (order == null || !Objects.equals(userId, order.path("userId").textValue())) {
            throw new ApiError(404, "Unknown order");
        }
        return order;
    }

    /** The order's lines, totals and the quantity ordered of each item. */
    private ObjectNode cart(ObjectNode order) {
        ObjectNode answer = JsonNodeFactory.instance.objectNode().put("orderId", order.path("orderId").asText());
        answer.set("orderItems", order.get("orderItems"));
        answer.set("orderTotal", totals(order));
        ObjectNode counts = answer.putObject("itemsCountDetails");
        for (JsonNode line : order.get("orderItems")) {
            String itemId = line.path("itemId").asText();
            counts.put(itemId, counts.path(itemId).asInt(0) + line.path("quantity").asInt());
        }
        return answer;
    }

    /** A line for the requested item of the store's catalog (the request's catalog, if named), priced with its options. */
    private ObjectNode line(String storeId, JsonNode request) throws ApiError {
        String catalogId = request.path("catalogId").asText(null);
        for (JsonNode catalog : state.list("catalogs")) {
            if (!storeId.equals(catalog.path("storeId").asText()) || (catalogId != null && !catalogId.equals(catalog.path("catalogId").asText()))) {
                continue;
            }
            JsonNode group = child(catalog.path("groups"), "groupId", request.path("groupId").asText(null));
            JsonNode item = group == null ? null : child(group.path("items"), "itemId", request.path("itemId").asText(null));
            if (item == null) {
                continue;
            }
            int quantity = request.path("quantity").asInt(0);
            int maxQuantity = item.path("maxItemSelections").asInt(0);
            if (quantity < 1 || (maxQuantity > 0 && quantity > maxQuantity)) {
                throw new ApiError(400, "Invalid quantity: " + quantity);
            }
            requireInStock(storeId, item);
            ObjectNode line = subject(item, group).put("catalogId", catalog.path("catalogId").asText()).put("quantity", quantity);
            long optionsPrice = options(storeId, optionGroups(item, group), request.path("options"), line.putArray("options"));
            line.put("itemInstructions", request.path("itemInstructions").asText(""));
            if (request.hasNonNull("additionalAttributes")) {
                line.set("additionalAttributes", request.get("additionalAttributes"));
            }
            line.set("itemTotal", amount("preDiscountSubtotal", (item.path("price").asLong() + optionsPrice) * quantity));
            return line;
        }
        throw new ApiError(404, "Unknown item");
    }

    /**
     * Adds a sub-line per chosen option (nested options inside it) and answers their price for one
     * unit of the parent: (option price + its nested options) times the option's quantity. Each
     * offered group's selection limits are checked.
     */
    private long options(String storeId, List<JsonNode> groups, JsonNode choices, ArrayNode out) throws ApiError {
        long total = 0;
        for (JsonNode choice : choices) {
            JsonNode group = null;
            for (JsonNode offered : groups) {
                if (offered.path("groupId").asText().equals(choice.path("groupId").asText())) {
                    group = offered;
                }
            }
            JsonNode option = group == null ? null : child(group.path("items"), "itemId", choice.path("itemId").asText(null));
            if (option == null) {
                throw new ApiError(400, "Unknown option " + choice.path("itemId").asText() + " in group " + choice.path("groupId").asText());
            }
            requireInStock(storeId, option);
            int quantity = Math.max(1, choice.path("quantity").asInt(1));
            ObjectNode subLine = subject(option, group).put("orderItemId", "oi-" + state.nextId()).put("quantity", quantity);
            long price = (option.path("price").asLong() + options(storeId, optionGroups(option, group), choice.path("options"), subLine.putArray("options"))) * quantity;
            subLine.set("itemTotal", amount("preDiscountSubtotal", price));
            out.add(subLine);
            total += price;
        }
        for (JsonNode group : groups) {
            int chosen = 0;
            for (JsonNode subLine : out) {
                chosen += subLine.path("group").path("groupId").asText().equals(group.path("groupId").asText()) ? 1 : 0;
            }
            JsonNode limits = group.path("optionGroupSetting").isObject() && !group.path("optionGroupSetting").path("inheritGroupSettings").asBoolean()
                    ? group.path("optionGroupSetting") : group;
            int min = Math.max(limits.path("minItemSelections").asInt(0), group.path("selectionMandatory").asBoolean() ? 1 : 0);
            int max = limits.path("maxItemSelections").asInt(0);
            if (chosen < min) {
                throw new ApiError(400, "Choose at least " + min + " from " + title(group));
            }
            if (max > 0 && chosen > max) {
                throw new ApiError(400, "Choose at most " + max + " from " + title(group));
            }
        }
        return total;
    }

    /** The option groups offered with an item: its own, then its group's when it inherits them. */
    private static List<JsonNode> optionGroups(JsonNode item, JsonNode group) {
        List<JsonNode> groups = new ArrayList<>();
        item.path("optionGroups").forEach(groups::add);
        if (item.path("inheritParentOptions").asBoolean()) {
            group.path("optionGroups").forEach(groups::add);
        }
        return groups;
    }

    private void requireInStock(String storeId, JsonNode item) throws ApiError {
        ObjectNode entry = state.find("outOfStockItems", "storeId", storeId);
        for (JsonNode itemId : entry == null ? JsonNodeFactory.instance.arrayNode() : entry.path("outOfStockItemList")) {
            if (itemId.asText().equals(item.path("itemId").asText())) {
                throw new ApiError(409, title(item) + " is out of stock");
            }
        }
    }

    /** What a line says of its item: ids, group, title and unit price. */
    private static ObjectNode subject(JsonNode item, JsonNode group) {
        ObjectNode line = JsonNodeFactory.instance.objectNode().put("itemId", item.path("itemId").asText());
        line.putObject("group").put("groupId", group.path("groupId").asText()).put("groupName", title(group));
        line.set("displayInfo", item.path("displayInfo").path(0).deepCopy());
        return line.put("unitPrice", item.path("price").asLong());
    }

    /**
     * Works out and stores the order's totals: the lines' subtotal, less the order's discounts
     * (set by whoever applies them), plus the store's taxes on what is left, each rounded to the
     * cent, and its charges for the order type (none on an empty order).
     */
    private ObjectNode totals(ObjectNode order) {
        long subtotal = 0;
        for (JsonNode line : order.path("orderItems")) {
            subtotal += line.path("itemTotal").path("preDiscountSubtotal").asLong();
        }
        long discount = 0;
        for (JsonNode orderDiscount : order.path("orderDiscounts")) {
            discount += orderDiscount.path("appliedDiscount").asLong();
        }
        discount = Math.min(discount, subtotal);
        ObjectNode total = amount("subtotal", subtotal);
        total.setAll(amount("totalDiscountApplied", discount));
        ObjectNode fees = state.find("storeOrderFees", "storeId", order.path("locationId").asText(null));
        long taxes = 0;
        ArrayNode taxList = total.putObject("taxSummary").putArray("taxes");
        long charges = 0;
        ArrayNode chargeList = total.putObject("chargeSummary").putArray("charges");
        if (fees != null && subtotal > 0) {
            for (JsonNode tax : fees.path("taxes")) {
                long applied = new BigDecimal(subtotal - discount).multiply(new BigDecimal(tax.path("ratePercent").asText("0")))
                        .movePointLeft(5).setScale(2, RoundingMode.HALF_UP).movePointRight(3).longValue();
                taxList.addObject().put("taxDescription", tax.path("taxDescription").asText()).setAll(amount("taxAmountApplied", applied));
                taxes += applied;
            }
            for (JsonNode charge : fees.path("charges")) {
                if (!charge.hasNonNull("orderType") || charge.path("orderType").asText().equals(order.path("orderType").asText())) {
                    chargeList.addObject().put("chargeDescription", charge.path("chargeDescription").asText())
                            .setAll(amount("chargeApplied", charge.path("amount").asLong()));
                    charges += charge.path("amount").asLong();
                }
            }
        }
        total.setAll(amount("total", subtotal - discount + taxes + charges));
        order.set("orderTotal", total);
        return total;
    }

    /** The amount under its name in thousandths, and as "display" + Name in currency units. */
    private static ObjectNode amount(String name, long thousandths) {
        return JsonNodeFactory.instance.objectNode().put(name, thousandths)
                .put("display" + Character.toUpperCase(name.charAt(0)) + name.substring(1), BigDecimal.valueOf(thousandths, 3).doubleValue());
    }

    private static JsonNode child(JsonNode list, String field, String value) {
        for (JsonNode entry : list) {
            if (entry.path(field).asText().equals(value)) {
                return entry;
            }
        }
        return null;
    }

    private static String title(JsonNode entry) {
        return entry.path("displayInfo").path(0).path("title").asText(entry.path("groupId").asText(entry.path("itemId").asText()));
    }
}
