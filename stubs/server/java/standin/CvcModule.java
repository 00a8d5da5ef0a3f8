package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.status;

/**
 * The CVC module: memberships, states and cities, the agency search, agency details with their
 * contacts, and the users' top-producer flags. Flags that the app saves are kept in memory.
 */
public class CvcModule {

    private final StandInServer server;
    private final JsonObject seed;
    /** Per user, the ids of the agencies flagged as top producers. */
    public final Map<String, Set<String>> topProducers = new HashMap<>();

    CvcModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("cvc.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("topProducers").entrySet()) {
            Set<String> ids = new HashSet<>();
            user.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            topProducers.put(user.getKey(), ids);
        }
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/GetMemberships",
                request -> List.of(status("Success", "", seed.get("memberships"))));
        server.route("GET", "/RPS/api/Wired/GetStatesAndCities",
                request -> List.of(status("Success", "", seed.get("states"))));
        server.route("GET", "/RPS/api/Wired/SearchAgency", request -> {
            String keyword = lower(request.params.get("SearchString"));
            Set<String> flagged = topProducers.getOrDefault(request.params.get("UserId"), Set.of());
            JsonArray found = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("agencies")) {
                JsonObject agency = element.getAsJsonObject();
                if ((keyword.isEmpty() || lower(text(agency, "Company")).contains(keyword)
                        || lower(text(agency, "MasterBrokerID")).equals(keyword))
                        && matches(request.params.get("City"), text(agency, "AltCity"))
                        && matches(request.params.get("State"), text(agency, "AltState"))
                        && matches(request.params.get("MembershipId"), text(agency, "MembershipId"))
                        && text(agency, "AltZip").startsWith(request.params.getOrDefault("Zip", ""))) {
                    JsonObject copy = agency.deepCopy();
                    copy.addProperty("TopProducer", flagged.contains(text(agency, "MasterBrokerID")));
                    found.add(copy);
                }
            }
            return List.of(found.isEmpty() ? status("Failure", "No agencies found", null) : status("Success", "", found));
        });
        server.route("GET", "/RPS/api/Wired/GetAgencyDetail", request -> {
            JsonObject agency = agency(request.params.get("MasterBrokerID"));
            if (agency == null) {
                return List.of(status("Failure", "No agency found", null));
            }
            JsonArray contacts = new JsonArray();
            JsonObject own = agency.deepCopy();
            own.addProperty("UNIQUEID", text(agency, "MasterBrokerID"));
            own.addProperty("ContactType", "Agency");
            contacts.add(own);
            for (JsonElement contact : seed.getAsJsonArray("contacts")) {
                if (text(contact.getAsJsonObject(), "MasterBrokerID").equals(text(agency, "MasterBrokerID"))) {
                    JsonObject copy = contact.getAsJsonObject().deepCopy();
                    copy.addProperty("AgencyType", text(agency, "AgencyType"));
                    contacts.add(copy);
                }
            }
            return List.of(status("Success", "", contacts));
        });
        server.route("POST", "/RPS/api/Wired/SaveTopProducer", request -> {
            JsonObject body = request.json(JsonObject.class);
            String id = text(body, "Producer_ID");
            if (agency(id) == null) {
                return List.of(Map.of("Status", "Failure", "Message", "No agency " + id));
            }
            Set<String> ids = topProducers.computeIfAbsent(text(body, "Login_ID"), user -> new HashSet<>());
            if (body.get("Producer_flag").getAsInt() == 1) {
                ids.add(id);
            } else {
                ids.remove(id);
            }
            return List.of(Map.of("Status", "Success", "Message", ""));
        });
    }

    private JsonObject agency(String id) {
        for (JsonElement element : seed.getAsJsonArray("agencies")) {
            if (text(element.getAsJsonObject(), "MasterBrokerID").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
