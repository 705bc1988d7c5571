/*
 * Backend stand-in: its whole state, in memory, seeded from a JSON file. Each top-level name of
 * the seed is a collection that the areas read and change; the server handles one call at a time.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.util.List;

public final class BackendState {

    private final ObjectNode root;
    private long lastId = 10000;
    private Clock clock = Clock.systemUTC();

    private BackendState(ObjectNode root) {
        this.root = root;
    }

    public static BackendState load(Path seed) throws IOException {
        return new BackendState((ObjectNode) new ObjectMapper().readTree(seed.toFile()));
    }

    /** The named collection, created empty when the seed has none. */
    public ArrayNode list(String name) {
        return root.withArray(name);
    }

    /** The first entry of the collection whose field holds the value, or null. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode entry : list(list)) {
            if (value != null && value.equals(entry.path(field).asText(null))) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    /** The user an access token was issued to, or null for an unknown or expired token. */
    public String userForToken(String token) {
        ObjectNode session = find("sessions", "accessToken", token);
        boolean expired = session != null && session.path("expiresAt").asLong(Long.MAX_VALUE) < System.currentTimeMillis();
        return session == null || expired ? null : session.path("userId").asText(null);
    }

    /** One page (counted from 0) of the entries, under the name, with its paging. */
    static ObjectNode page(List<ObjectNode> entries, int page, int count, String name) throws ApiError {
        if (count < 1 || page < 0) {
            throw new ApiError(400, "The page must be 0 or more and hold at least one entry");
        }
        ObjectNode answer = JsonNodeFactory.instance.objectNode();
        ArrayNode items = answer.putArray(name);
        for (int i = page * count; i < Math.min(entries.size(), (page + 1) * count); i++) {
            items.add(entries.get(i));
        }
        answer.putObject("paging").put("count", count).put("currentPage", page)
                .put("totalPages", (entries.size() + count - 1) / count).put("total", entries.size());
        return answer;
    }

    /** The clock the stand-in tells the time by (the system's unless a test fixes it). */
    public Clock clock() {
        return clock;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** A new id, unique while the stand-in runs. */
    public long nextId() {
        return ++lastId;
    }
}
