/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.CvcModule.text;
import static standin.StandInServer.status;

/**
 * Visits: a user's visits for a date range, reporting a visit's result, scheduling, editing and
 * cancelling a visit, an agency's visits, and the users who can go on a visit. The seed visits of
 * visits.json (their dates in days from today) and the visits the app saves are kept in memory. A
 * visit to an agency of the AJG membership waits for approval by the approver that visits.json
 * names.
 */
public class VisitsModule {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String PENDING = "Pending approval";

    private final StandInServer server;
    private final JsonObject login;
    private final JsonObject cvc;
    private final String approver;
    /** The visits by their numeric id, seeded and saved; a cancelled visit stays, flagged "Cancel". */
    public final Map<Long, JsonObject> visits = new LinkedHashMap<>();
    private long lastId;

    VisitsModule(StandInServer server) {
        this.server = server;
        this.login = server.seed("login.json").getAsJsonObject();
        this.cvc = server.seed("cvc.json").getAsJsonObject();
        JsonObject seed = server.seed("visits.json").getAsJsonObject();
        this.approver = text(seed, "approver");
        for (JsonElement element : seed.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject().deepCopy();
            LocalDate day = LocalDate.now().plusDays(visit.remove("Day").getAsLong());
            visit.addProperty("VisitStartDateTime", day.atTime(LocalTime.parse(visit.remove("Start").getAsString())).format(DATE_TIME));
            visit.addProperty("VisitEndDateTime", day.atTime(LocalTime.parse(visit.remove("End").getAsString())).format(DATE_TIME));
            visit.add("Requester", person(visit.remove("Requester").getAsString()));
            JsonArray visitors = new JsonArray();
            visit.remove("Visitors").getAsJsonArray().forEach(sid -> visitors.add(person(sid.getAsString())));
            visit.add("Visitors", visitors);
            if (!visit.has("Status")) {
                visit.addProperty("Status", "Approved");
            }
            keep(visit);
        }
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/GetLogVisit/([^/]+)/([^/]+)/([^/]*)", request -> {
            String sid = request.group(3);
            return List.of(list(request.group(1), request.group(2), sid, visit -> concerns(visit, sid)));
        });
        server.route("GET", "/RPS/api/Wired/GetAgencyVisitsByProducer", request -> {
            String producer = request.params.getOrDefault("producerId", "");
            return List.of(list(request.params.get("startDate"), request.params.get("endDate"),
                    request.params.getOrDefault("sid", ""), visit -> producer.equals(text(visit, "ProducerId"))));
        });
        server.route("POST", "/RPS/api/Wired/UpdateVisitLog", request -> {
            JsonObject body = request.json(JsonObject.class);
            JsonObject visit = open(text(body, "visitId"));
            JsonElement result = body.get("result");
            if (visit == null) {
                return List.of(status("Failure", "No visit " + text(body, "visitId"), null));
            }
            if (result == null || !result.isJsonObject() || !text(result.getAsJsonObject(), "resultRating").matches("[1-6]")
                    || text(result.getAsJsonObject(), "resultDescription").trim().isEmpty()) {
                return List.of(status("Failure", "A rating from 1 to 6 and the result are needed", null));
            }
            visit.add("result", result);
            return List.of(status("Success", "Visit reported", null));
        });
        server.route("POST", "/RPS/api/Wired/SaveScheduleVisit", request -> save(request.json(JsonObject.class)));
        server.route("GET", "/LoginServices/api/AllUser", request -> {
            if (signedIn(request.header("Authorization")) == null) {
                return List.of(status("Failure", "Invalid user name or password", null));
            }
            JsonArray users = new JsonArray();
            for (JsonElement element : login.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                JsonObject visitor = new JsonObject();
                visitor.addProperty("DisplayName", text(user, "FullName"));
                visitor.addProperty("EmailID", text(user, "EmailID"));
                visitor.addProperty("Sid", text(user, "Sid"));
                users.add(visitor);
            }
            return List.of(status("Success", "", users));
        });
    }

    /** A new visit (no VisitId), an edit (its VisitId) or, with the Flag "Cancel", a cancellation. */
    private synchronized List<Object> save(JsonObject body) {
        String id = text(body, "VisitId");
        JsonObject visit = id.isEmpty() ? null : open(id);
        boolean cancel = "Cancel".equalsIgnoreCase(text(body, "Flag"));
        if (visit == null && (cancel || !id.isEmpty())) {
            return List.of(saved("Failure", "No visit " + id, id, null));
        }
        if (cancel) {
            visit.addProperty("Flag", "Cancel");
            visit.addProperty("VisitStatus", "Cancelled");
            return List.of(saved("Success", "Visit cancelled", id, visit));
        }
        LocalDateTime start, end;
        try {
            start = LocalDateTime.parse(text(body, "VisitStartDateTime"), DATE_TIME);
            end = LocalDateTime.parse(text(body, "VisitEndDateTime"), DATE_TIME);
        } catch (RuntimeException e) {
            return List.of(saved("Failure", "The start and end are needed as yyyy-MM-dd HH:mm:ss", id, visit));
        }
        if (start.isAfter(end) || text(body, "TripType").isEmpty() || text(body, "Objective").isEmpty()) {
            return List.of(saved("Failure", "A trip type, an objective and a start before the end are needed", id, visit));
        }
        if (visit == null) {
            JsonObject agency = agency(text(body, "ProducerId"));
            if (agency == null) {
                return List.of(saved("Failure", "No agency " + text(body, "ProducerId"), id, null));
            }
            visit = new JsonObject();
            visit.addProperty("VisitId", String.valueOf(lastId + 1));
            visit.addProperty("ProducerId", text(agency, "MasterBrokerID"));
            visit.addProperty("EstimatedCost", "");
            visit.addProperty("Status", ajg(agency) ? PENDING : "Approved");
            visit.add("Requester", body.get("Requester"));
        }
        for (String key : new String[] {"TripType", "VisitStartDateTime", "VisitEndDateTime", "Objective", "VisitStatus",
                "agencyName", "Visitors", "PrimaryContact", "SecondaryContacts", "result"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                visit.add(key, body.get(key));
            }
        }
        keep(visit);
        return List.of(saved("Success", "Visit saved", text(visit, "VisitId"), visit));
    }

    private static Map<String, Object> saved(String status, String message, String id, JsonObject visit) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Status", status);
        reply.put("Message", message);
        reply.put("VisitId", id);
        reply.put("AppointmentStatus", visit != null && PENDING.equals(text(visit, "Status")) ? "Pending" : "Approved");
        return reply;
    }

    /** Completes a visit with the agency's name and membership and the keys the screens read. */
    private void keep(JsonObject visit) {
        JsonObject agency = agency(text(visit, "ProducerId"));
        if (text(visit, "agencyName").isEmpty() && agency != null) {
            visit.addProperty("agencyName", text(agency, "Company"));
        }
        visit.addProperty("IsAJG", String.valueOf(agency != null && ajg(agency)));
        if (agency != null && ajg(agency)) {
            visit.add("Approver", person(approver));
        }
        for (String key : new String[] {"PrimaryContact", "Flag", "EstimatedCost"}) {
            if (text(visit, key).isEmpty()) {
                visit.addProperty(key, "");
            }
        }
        for (String key : new String[] {"Visitors", "SecondaryContacts"}) {
            if (!visit.has(key)) {
                visit.add(key, new JsonArray());
            }
        }
        if (!visit.has("result")) {
            visit.add("result", new JsonObject());
        }
        long id = Long.parseLong(text(visit, "VisitId"));
        lastId = Math.max(lastId, id);
        visits.put(id, visit);
    }

    /** The visits that pass the filter and start within the date range (yyyy-MM-dd, both days included). */
    private Map<String, Object> list(String from, String to, String sid, Predicate<JsonObject> filter) {
        LocalDate first, last;
        try {
            first = LocalDate.parse(from);
            last = LocalDate.parse(to);
        } catch (RuntimeException e) {
            return status("Failure", "The dates are needed as yyyy-MM-dd", null);
        }
        if (first.isAfter(last)) {
            return status("Failure", "The start date is after the end date", null);
        }
        return answer(sid, visit -> {
            LocalDate day = LocalDateTime.parse(text(visit, "VisitStartDateTime"), DATE_TIME).toLocalDate();
            return filter.test(visit) && !day.isBefore(first) && !day.isAfter(last);
        });
    }

    /**
     * The open visits that pass the filter, by start, as the screens read them: the requester as a
     * JSON text, and editable for the user who requested the visit.
     */
    private synchronized Map<String, Object> answer(String sid, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        visits.values().stream().filter(visit -> !"Cancel".equals(text(visit, "Flag")) && filter.test(visit))
                .sorted(Comparator.comparing(visit -> text(visit, "VisitStartDateTime")))
                .forEach(visit -> {
                    JsonObject copy = visit.deepCopy();
                    JsonElement requester = visit.get("Requester");
                    copy.addProperty("Requester", StandInServer.GSON.toJson(requester));
                    copy.addProperty("IsEditable", requester != null && requester.isJsonObject()
                            && text(requester.getAsJsonObject(), "SID").equals(sid));
                    found.add(copy);
                });
        return found.isEmpty() ? status("Failure", "No visits found", null) : status("Success", "", found);
    }

    private JsonObject open(String id) {
        try {
            JsonObject visit = visits.get(Long.parseLong(id));
            return visit == null || "Cancel".equals(text(visit, "Flag")) ? null : visit;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the user requested the visit or goes on it. */
    private static boolean concerns(JsonObject visit, String sid) {
        JsonArray people = new JsonArray();
        people.add(visit.get("Requester"));
        people.addAll(visit.getAsJsonArray("Visitors"));
        for (JsonElement person : people) {
            if (person != null && person.isJsonObject() && text(person.getAsJsonObject(), "SID").equals(sid)) {
                return true;
            }
        }
        return false;
    }

    /** The seed user of the Authorization "Basic base64(user:password)", or null. */
    private JsonObject signedIn(String authorization) {
        try {
            String[] pair = new String(Base64.getDecoder().decode(String.valueOf(authorization).replaceFirst("^Basic ", "")),
                    StandardCharsets.UTF_8).split(":", 2);
            for (JsonElement element : login.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (pair.length == 2 && text(user, "UserName").equalsIgnoreCase(pair[0]) && text(user, "Password").equals(pair[1])) {
                    return user;
                }
            }
        } catch (IllegalArgumentException e) {
            // not Base64: no user
        }
        return null;
    }

    /** A seed user as a visit names a person: Name, EmailAddress, SID. */
    private JsonObject person(String sid) {
        JsonObject person = new JsonObject();
        for (JsonElement element : login.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "Sid").equals(sid)) {
                person.addProperty("Name", text(user, "FullName"));
                person.addProperty("EmailAddress", text(user, "EmailID"));
                person.addProperty("SID", sid);
            }
        }
        return person;
    }

    private JsonObject agency(String id) {
        for (JsonElement element : cvc.getAsJsonArray("agencies")) {
            if (text(element.getAsJsonObject(), "MasterBrokerID").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the agency's membership is AJG. */
    private boolean ajg(JsonObject agency) {
        for (JsonElement element : cvc.getAsJsonArray("memberships")) {
            JsonObject membership = element.getAsJsonObject();
            if (text(membership, "MemberShipId").equals(text(agency, "MembershipId"))) {
                return "AJG".equalsIgnoreCase(text(membership, "MemberName"));
            }
        }
        return false;
    }
}
