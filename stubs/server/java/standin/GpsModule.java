/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.status;

/**
 * GPS search: the pick lists (states, their locations and products), the search by state,
 * location and product or around a point within a distance in miles, and one location's
 * details. Everything is computed from the seed offices, employees and products.
 */
public class GpsModule {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final StandInServer server;
    private final JsonObject seed;

    GpsModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("gps.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/GetStateCityProdDropdown", request -> {
            List<Object> states = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("states")) {
                JsonObject state = element.getAsJsonObject();
                List<JsonObject> locations = new ArrayList<>();
                for (JsonElement location : seed.getAsJsonArray("locations")) {
                    if (location.getAsJsonObject().get("State").equals(state.get("State"))) {
                        locations.add(location(location.getAsJsonObject(), true));
                    }
                }
                JsonObject reply = state.deepCopy();
                reply.add("Locations", StandInServer.GSON.toJsonTree(locations));
                states.add(reply);
            }
            return List.of(status("Success", "", states));
        });
        server.route("GET", "/RPS/api/Wired/GetGPSDetails", request -> {
            String state = request.params.getOrDefault("State", "");
            String locationId = request.params.get("LocationId");
            String productId = request.params.get("ProductId");
            double distance = Double.parseDouble(request.params.getOrDefault("Distance", "-1"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("locations")) {
                JsonObject location = element.getAsJsonObject();
                if ((state.isEmpty() || state.equals(location.get("State").getAsString()))
                        && (locationId == null || locationId.equals(location.get("LocationID").getAsString()))
                        && (productId == null || contains(location.getAsJsonArray("Products"), productId))
                        && (distance < 0 || miles(request.params, location) <= distance)) {
                    found.add(location(location, true));
                }
            }
            // Nothing found: no Output at all.
            Map<String, Object> output = null;
            if (!found.isEmpty()) {
                output = new LinkedHashMap<>();
                output.put("Locations", found);
            }
            return List.of(status("Success", found.isEmpty() ? "No locations found" : "", output));
        });
        server.route("GET", "/RPS/api/Wired/GetLocationDetails/([0-9]+)", request -> {
            JsonObject location = find("locations", "LocationID", request.group(1));
            if (location == null) {
                return List.of(status("Failure", "No such location", null));
            }
            JsonObject output = location.deepCopy();
            output.add("Products", products(location.getAsJsonArray("Products")));
            return List.of(status("Success", "", output));
        });
    }

    /** A location as the app reads it; with its employees, each with all their locations. */
    private JsonObject location(JsonObject seedLocation, boolean withEmployees) {
        JsonObject location = new JsonObject();
        for (String key : new String[]{"LocationID", "LocationName", "Latitude", "Longitude"}) {
            location.add(key, seedLocation.get(key));
        }
        location.add("Products", products(seedLocation.getAsJsonArray("Products")));
        if (withEmployees) {
            JsonArray employees = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("employees")) {
                JsonObject employee = element.getAsJsonObject();
                if (contains(employee.getAsJsonArray("Locations"), seedLocation.get("LocationID").getAsString())) {
                    employees.add(employee(employee));
                }
            }
            location.add("Employees", employees);
        }
        return location;
    }

    private JsonObject employee(JsonObject seedEmployee) {
        JsonObject employee = seedEmployee.deepCopy();
        employee.remove("Locations");
        employee.remove("Products");
        JsonArray related = new JsonArray();
        for (JsonElement id : seedEmployee.getAsJsonArray("Locations")) {
            related.add(location(find("locations", "LocationID", id.getAsString()), false));
        }
        employee.add("RelatedLocation", related);
        employee.add("RelatedProducts", products(seedEmployee.getAsJsonArray("Products")));
        return employee;
    }

    private JsonArray products(JsonArray ids) {
        JsonArray products = new JsonArray();
        for (JsonElement id : ids) {
            products.add(find("products", "ProductId", id.getAsString()));
        }
        return products;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : seed.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance from the requested Latitude/Longitude to the location. */
    private static double miles(Map<String, String> params, JsonObject location) {
        double lat1 = Math.toRadians(Double.parseDouble(params.get("Latitude")));
        double lat2 = Math.toRadians(location.get("Latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(location.get("Longitude").getAsDouble() - Double.parseDouble(params.get("Longitude")));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }
}
