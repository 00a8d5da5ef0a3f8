/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.CvcModule.text;
import static standin.StandInServer.status;

/**
 * Producer check-ins: saved (VisitType insert; update, a prospect's edit; visitIdUpdate, a visit
 * linked to the check-in) and listed per user, newest first, with their check-in times as
 * "MM/dd/yyyy hh:mm:ss a". A business card sent with a check-in (Base64 JPEG) is kept and served
 * at the check-in's VisitingCardPath.
 */
public class CheckInModule {

    /** The check-in time as the app sends it. */
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The check-in time as the screens read it back. */
    private static final DateTimeFormatter LISTED = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    /** The fields that a prospect's edit replaces. */
    private static final String[] EDITED = {"Producer", "Contact", "Email", "Phone", "Checkin", "Address",
            "State", "City", "Zip", "Comments"};

    private final StandInServer server;
    /** Every check-in, the check-in time as sent. */
    public final List<JsonObject> checkIns = new ArrayList<>();
    /** The business cards' bytes, by check-in id. */
    public final Map<String, byte[]> cards = new HashMap<>();
    private int nextId = 1;

    CheckInModule(StandInServer server) {
        this.server = server;
        for (JsonElement checkIn : server.seed("checkins.json").getAsJsonArray()) {
            insert(checkIn.getAsJsonObject());
        }
    }

    void register() {
        server.route("POST", "/RPS/api/Wired/SaveProducerCheckin", request -> {
            JsonObject body = request.json(JsonObject.class);
            String type = text(body, "VisitType");
            if (!"visitIdUpdate".equals(type) && time(body) == null) {
                return List.of(status("Failure", "Check-in time must be yyyy-MM-dd HH:mm:ss", null));
            }
            if ("insert".equals(type)) {
                if (text(body, "Producer").isEmpty() || text(body, "LoginId").isEmpty()) {
                    return List.of(status("Failure", "Producer and login id are required", null));
                }
                insert(body);
                return List.of(status("Success", "Check-in saved", null));
            }
            JsonObject saved = find(text(body, "Id"));
            if (saved == null) {
                return List.of(status("Failure", "No check-in " + text(body, "Id"), null));
            }
            if ("visitIdUpdate".equals(type)) {
                saved.addProperty("VisitId", text(body, "VisitId"));
                return List.of(status("Success", "Visit linked to the check-in", null));
            }
            if (!"update".equals(type)) {
                return List.of(status("Failure", "Unknown VisitType " + type, null));
            }
            for (String key : EDITED) {
                saved.add(key, body.get(key));
            }
            keepCard(text(saved, "Id"), body);
            return List.of(status("Success", "Check-in updated", null));
        });
        server.route("GET", "/RPS/api/Wired/GetProducerCheckins", request -> {
            String user = request.params.getOrDefault("LoginId", "");
            List<JsonObject> listed = new ArrayList<>();
            checkIns.stream()
                    .filter(checkIn -> text(checkIn, "LoginId").equalsIgnoreCase(user))
                    .sorted(Comparator.comparing(CheckInModule::time).reversed())
                    .forEach(checkIn -> {
                        JsonObject copy = checkIn.deepCopy();
                        copy.addProperty("Checkin", time(checkIn).format(LISTED));
                        String id = text(checkIn, "Id");
                        copy.addProperty("VisitingCardPath", cards.containsKey(id)
                                ? "http://" + request.header("Host") + "/RPS/VisitingCards/" + id + ".jpg" : "");
                        listed.add(copy);
                    });
            return List.of(listed.isEmpty() ? status("Failure", "No check-ins found", null) : status("Success", "", listed));
        });
        server.route("GET", "/RPS/VisitingCards/([^/]+)\\.jpg", request -> {
            byte[] card = cards.get(request.group(1));
            return card == null ? new StandInServer.Reply(404, "text/plain", "No card".getBytes(StandardCharsets.UTF_8))
                    : new StandInServer.Reply(200, "image/jpeg", card);
        });
    }

    private void insert(JsonObject sent) {
        JsonObject checkIn = sent.deepCopy();
        String id = String.valueOf(nextId++);
        checkIn.addProperty("Id", id);
        checkIn.addProperty("ActiveFlag", "1");
        keepCard(id, checkIn);
        checkIns.add(checkIn);
    }

    /** Keeps the Base64 card (line breaks allowed) that came with a check-in, outside the check-in. */
    private void keepCard(String id, JsonObject checkIn) {
        String card = text(checkIn, "VisitingCard");
        checkIn.remove("VisitingCard");
        checkIn.remove("VisitType");
        if (!card.isEmpty()) {
            cards.put(id, Base64.getMimeDecoder().decode(card));
        }
    }

    private JsonObject find(String id) {
        for (JsonObject checkIn : checkIns) {
            if (text(checkIn, "Id").equals(id)) {
                return checkIn;
            }
        }
        return null;
    }

    private static LocalDateTime time(JsonObject checkIn) {
        try {
            return LocalDateTime.parse(text(checkIn, "Checkin"), SENT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
