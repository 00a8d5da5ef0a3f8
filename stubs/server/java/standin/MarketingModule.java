/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.status;

/**
 * The marketing library: its practice groups and products (seed data), the PDF served at each PDF
 * product's download link, the video path that a video product's code stands for, and the meeting
 * summaries the app sends, kept in memory.
 */
public class MarketingModule {

    private final StandInServer server;
    private final JsonArray groups;
    private final byte[] pdf;
    /** The meeting summaries saved, as the app sent them. */
    public final List<JsonObject> summaries = new ArrayList<>();

    MarketingModule(StandInServer server) throws IOException {
        this.server = server;
        this.groups = server.seed("marketing.json").getAsJsonObject().getAsJsonArray("practiceGroups");
        this.pdf = server.seedFile("marketing.pdf");
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/GetMarketingLibrary", request ->
                List.of(status("Success", "", Map.of("PracticeGroups", groups))));
        server.route("GET", "/RPS/Library/Files/.+", request -> {
            JsonObject product = product(request.exchange.getRequestURI().getPath().substring(1));
            return product != null && path(product).toLowerCase().endsWith(".pdf")
                    ? new StandInServer.Reply(200, "application/pdf", pdf)
                    : new StandInServer.Reply(404, "text/plain", new byte[0]);
        });
        server.route("GET", "/RPS/api/Wired/GetVideoFile/([^/]+)", request -> {
            String code = request.group(1);
            for (JsonObject product : products()) {
                if (product.get("DownloadLink").getAsString().endsWith("/" + code)) {
                    String path = path(product);
                    String file = path.substring(path.lastIndexOf('\\') + 1);
                    return List.of(status("Success", "", Map.of("Path", "http://" + request.header("Host")
                            + "/RPS/Library/Videos/" + URLEncoder.encode(file, StandardCharsets.UTF_8).replace("+", "%20"))));
                }
            }
            return List.of(status("Failure", "No video for code " + code, null));
        });
        server.route("POST", "/RPS/api/Wired/SaveUpdateMeetingSummary", request -> {
            JsonObject summary = request.json(JsonObject.class);
            String resources = summary.get("SelectedResources").getAsString();
            for (String resource : resources.isEmpty() ? new String[0] : resources.split(",")) {
                if (products().stream().noneMatch(p -> path(p).equals(resource))) {
                    return List.of(status("Failure", "Unknown resource " + resource, null));
                }
            }
            summaries.add(summary);
            return List.of(status("Success", "Saved", null));
        });
    }

    private List<JsonObject> products() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement group : groups) {
            for (JsonElement product : group.getAsJsonObject().getAsJsonArray("Products")) {
                products.add(product.getAsJsonObject());
            }
        }
        return products;
    }

    private JsonObject product(String downloadLink) {
        return products().stream().filter(p -> p.get("DownloadLink").getAsString().equals(downloadLink)).findFirst().orElse(null);
    }

    private static String path(JsonObject product) {
        return product.get("Path").getAsString();
    }
}
