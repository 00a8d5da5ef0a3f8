/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.status;

/**
 * The CVC module: memberships, states and cities, the agency search, agency details with their
 * contacts, the users' top-producer flags and the agencies' company profiles. Flags, contacts and
 * profiles that the app saves are kept in memory.
 */
public class CvcModule {

    private final StandInServer server;
    private final JsonObject seed;
    /** Per user, the ids of the agencies flagged as top producers. */
    public final Map<String, Set<String>> topProducers = new HashMap<>();
    /** Every agency's contacts (the agency's own entry aside). */
    public final List<JsonObject> contacts = new ArrayList<>();
    /** The company profiles, by agency id. */
    public final Map<String, JsonObject> profiles = new HashMap<>();
    private int nextContactId = 1;

    CvcModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("cvc.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("topProducers").entrySet()) {
            Set<String> ids = new HashSet<>();
            user.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            topProducers.put(user.getKey(), ids);
        }
        seed.getAsJsonArray("contacts").forEach(contact -> contacts.add(contact.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("profiles").forEach(profile ->
                profiles.put(text(profile.getAsJsonObject(), "ProducerId"), profile.getAsJsonObject().deepCopy()));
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
                    copy.addProperty("Membership", membershipName(text(agency, "MembershipId")));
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
            JsonArray listed = new JsonArray();
            JsonObject own = agency.deepCopy();
            own.addProperty("UNIQUEID", text(agency, "MasterBrokerID"));
            own.addProperty("ContactType", "Agency");
            listed.add(own);
            for (JsonObject contact : contacts) {
                if (text(contact, "MasterBrokerID").equals(text(agency, "MasterBrokerID"))) {
                    JsonObject copy = contact.deepCopy();
                    copy.addProperty("AgencyType", text(agency, "AgencyType"));
                    listed.add(copy);
                }
            }
            return List.of(status("Success", "", listed));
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
        server.route("POST", "/RPS/api/Wired/AddUpdateDeleteContact", request -> {
            JsonObject body = request.json(JsonObject.class);
            String id = text(body, "UNIQUEID");
            JsonObject contact = null;
            for (JsonObject each : contacts) {
                if (!id.isEmpty() && text(each, "UNIQUEID").equals(id)) {
                    contact = each;
                }
            }
            if ("Delete".equals(text(body, "Flag")) || !id.isEmpty()) {
                if (contact == null) {
                    return List.of(status("Failure", "No contact " + id, null));
                }
                if ("Delete".equals(text(body, "Flag"))) {
                    contacts.remove(contact);
                    return List.of(status("Success", "Contact deleted", null));
                }
            } else {
                if (agency(text(body, "MasterBrokerID")) == null) {
                    return List.of(status("Failure", "No agency " + text(body, "MasterBrokerID"), null));
                }
                contact = new JsonObject();
                contact.addProperty("UNIQUEID", "N" + nextContactId++);
                contact.addProperty("MasterBrokerID", text(body, "MasterBrokerID"));
                contact.addProperty("ContactType", "Contact");
                contacts.add(contact);
            }
            for (String key : new String[]{"Company", "JobFunction", "EmailAddress", "Phone", "MobilePhone", "CreatedBy"}) {
                contact.addProperty(key, text(body, key));
            }
            return List.of(status("Success", "Contact saved", null));
        });
        server.route("GET", "/RPS/api/Wired/GetCompanyProfile/([^/]+)", request -> {
            String id = request.group(1);
            if (agency(id) == null) {
                return List.of(status("Failure", "No agency " + id, null));
            }
            JsonObject empty = new JsonObject();
            empty.addProperty("ProducerId", id);
            Map<String, Object> output = new HashMap<>();
            output.put("Profile", profiles.getOrDefault(id, empty));
            output.put("AnnualProductionValues", seed.get("annualProductionValues"));
            output.put("Divisions", seed.get("divisions"));
            return List.of(status("Success", "", output));
        });
        server.route("POST", "/RPS/api/Wired/SaveOrUpdateProfile", request -> {
            JsonObject profile = request.json(JsonObject.class);
            String id = text(profile, "ProducerId");
            if (agency(id) == null) {
                return List.of(status("Failure", "No agency " + id, null));
            }
            profiles.put(id, profile);
            return List.of(status("Success", "Profile saved", null));
        });
    }

    private String membershipName(String id) {
        for (JsonElement membership : seed.getAsJsonArray("memberships")) {
            if (text(membership.getAsJsonObject(), "MemberShipId").equals(id)) {
                return text(membership.getAsJsonObject(), "MemberName");
            }
        }
        return "";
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
