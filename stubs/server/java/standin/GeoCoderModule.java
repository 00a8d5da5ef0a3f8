/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The geocoding service, in the JSON shape of Google's geocoding answer: an address resolves to
 * the seed agencies whose street and zip it contains.
 */
public class GeoCoderModule {

    private final StandInServer server;
    private final List<JsonObject> places = new ArrayList<>();

    GeoCoderModule(StandInServer server) {
        this.server = server;
        for (JsonElement agency : server.seed("cvc.json").getAsJsonObject().getAsJsonArray("agencies")) {
            places.add(agency.getAsJsonObject());
        }
    }

    void register() {
        server.route("GET", "/maps/api/geocode/json", request -> {
            String address = request.params.getOrDefault("address", "").toLowerCase(Locale.ROOT);
            List<Object> results = new ArrayList<>();
            for (JsonObject place : places) {
                String street = place.get("AltAddress1").getAsString().toLowerCase(Locale.ROOT);
                String zip = place.get("AltZip").getAsString();
                if (!address.isEmpty() && address.contains(street) && address.contains(zip)) {
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("lat", Double.parseDouble(place.get("Lat").getAsString()));
                    location.put("lng", Double.parseDouble(place.get("Long").getAsString()));
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("formatted_address", place.get("AltAddress1").getAsString() + ", "
                            + place.get("AltCity").getAsString() + ", " + place.get("AltState").getAsString() + " " + zip);
                    result.put("geometry", Map.of("location", location));
                    results.add(result);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("results", results);
            reply.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            return reply;
        });
    }
}
