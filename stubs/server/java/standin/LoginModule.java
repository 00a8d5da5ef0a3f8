/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.status;

/**
 * Device registration, sign-in with the seed users, the drop-down values and the force-update
 * document. Sign-in is refused for a device that has not registered.
 */
public class LoginModule {

    static final String RE_REGISTER = "Something went wrong, Please kill the app and try again";

    private final StandInServer server;
    private final JsonObject seed;
    /** The registered devices. */
    public final Set<String> devices = new HashSet<>();
    /** The push token sent with each user's last sign-in. */
    public final Map<String, String> pushTokens = new HashMap<>();

    LoginModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("login.json").getAsJsonObject();
    }

    void register() throws IOException {
        server.files.put("/rps-android/master/force_update.json",
                new String(server.seedFile("force_update.json"), StandardCharsets.UTF_8));
        server.route("POST", "/IH/api/Registration/([^/]+)", request -> {
            devices.add(device(request));
            return status("Success", "Registered", null);
        });
        server.route("POST", "/LoginServices/api/Authenticate", request -> {
            if (!devices.contains(device(request))) {
                return List.of(status("Failure", RE_REGISTER, null));
            }
            String userName = request.params.getOrDefault("UserName", "");
            for (JsonElement element : seed.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("UserName").getAsString().equalsIgnoreCase(userName)
                        && user.get("Password").getAsString().equals(request.params.get("Password"))) {
                    pushTokens.put(userName, request.params.get("PushToken"));
                    JsonObject reply = user.deepCopy();
                    reply.remove("Password");
                    reply.addProperty("Status", "Success");
                    reply.addProperty("Message", "");
                    return List.of(reply);
                }
            }
            return List.of(status("Failure", "Invalid user name or password", null));
        });
        server.route("GET", "/RPS/api/Wired/GetDropDownValues", request -> {
            Map<String, Object> output = new HashMap<>();
            output.put("TripTypes", seed.get("tripTypes"));
            return List.of(status("Success", "", output));
        });
    }

    /** The device id: the UUID inside the app's "Basic <credentials>:<uuid>:<version>" header. */
    private static String device(StandInServer.Request request) {
        String[] parts = String.valueOf(request.header("Authorization")).split(":");
        return parts.length == 3 ? parts[1] : "";
    }
}
