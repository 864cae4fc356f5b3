/*
 * Answers the two Places paths from the fixed places.json list rather than Google's live data. The
 * API key and every other query parameter are ignored, so this stub never returns REQUEST_DENIED.
 * Details gives only place_id, name, formatted_address, address_components and geometry.location.
 */
package com.zalnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zalnoro.backend.Backend.map;

/**
 * Stand-in for the Google Places web service (GoogleApiFactory: place/autocomplete/json and
 * place/details/json under /maps/api/), answering from the small list of places in places.json.
 */
final class Places {

    private static JsonArray places;

    private Places() {
    }

    private static synchronized JsonArray places() {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("/places.json")) {
                places = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("places");
            } catch (Exception e) {
                throw new IllegalStateException("places.json is not on the classpath", e);
            }
        }
        return places;
    }

    static Object answer(String path, Map<String, String> query) {
        if (path.equals("place/autocomplete/json")) {
            String input = query.getOrDefault("input", "");
            try {
                // The app encodes the input itself before the client encodes the query again.
                input = URLDecoder.decode(input, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // already plain text
            }
            String[] words = input.trim().toLowerCase(Locale.ROOT).split("\\s+");
            List<Object> predictions = new ArrayList<>();
            for (JsonElement e : places()) {
                JsonObject p = e.getAsJsonObject();
                String description = p.get("description").getAsString();
                boolean all = !input.trim().isEmpty();
                for (String w : words) {
                    all &= description.toLowerCase(Locale.ROOT).contains(w);
                }
                if (all && predictions.size() < 5) {
                    predictions.add(map("description", description, "place_id", p.get("place_id").getAsString()));
                }
            }
            return map("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        }
        if (path.equals("place/details/json")) {
            for (JsonElement e : places()) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("place_id").getAsString().equals(query.get("placeid"))) {
                    JsonObject result = new JsonObject();
                    result.add("place_id", p.get("place_id"));
                    result.add("name", p.get("name"));
                    result.add("formatted_address", p.get("description"));
                    result.add("address_components", p.get("address_components"));
                    JsonObject location = new JsonObject();
                    location.add("lat", p.get("lat"));
                    location.add("lng", p.get("lng"));
                    JsonObject geometry = new JsonObject();
                    geometry.add("location", location);
                    result.add("geometry", geometry);
                    return map("result", result, "status", "OK");
                }
            }
            return map("status", "NOT_FOUND");
        }
        return map("status", "INVALID_REQUEST");
    }
}
