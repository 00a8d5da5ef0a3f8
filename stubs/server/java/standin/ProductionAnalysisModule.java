/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static standin.StandInServer.status;

/**
 * Production analysis: the producers by type, and per producer the visits and new revenue per
 * month, the month's accompanied visits and visited agencies, and the agency statistics. Seed
 * dates count back from the current month ("monthsAgo"), so the app's year and month tabs (last
 * year and this year) always find data. An unknown producer is answered 404.
 */
public class ProductionAnalysisModule {

    private static final String[] TYPES = {"CR", "MGA", "BG", "SL"};
    private static final DateTimeFormatter VISIT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final StandInServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> agencies = new LinkedHashMap<>();

    ProductionAnalysisModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("productionanalysis.json").getAsJsonObject();
        for (JsonElement agency : seed.getAsJsonArray("agencies")) {
            agencies.put(agency.getAsJsonObject().get("id").getAsString(), agency.getAsJsonObject());
        }
    }

    void register() {
        server.route("GET", "/RPSDM/api/IIDM/getUnderWriter/All", request -> {
            Map<String, List<JsonObject>> output = new LinkedHashMap<>();
            for (String type : TYPES) {
                output.put(type, new ArrayList<>());
            }
            for (JsonElement producer : seed.getAsJsonArray("producers")) {
                output.get(producer.getAsJsonObject().get("type").getAsString()).add(producer.getAsJsonObject());
            }
            return List.of(status("Success", "", output));
        });
        server.route("GET", "/RPSDM/api/IIDM/getMapAndVisits/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", request -> {
            YearMonth month = month(request);
            if (month == null) {
                return notFound(request);
            }
            String sid = request.group(4);
            Map<String, Object> output = new LinkedHashMap<>();
            List<Map<String, Object>> perMonth = new ArrayList<>();
            for (int i = 11; i >= 0; i--) {
                YearMonth ym = month.minusMonths(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Month", String.valueOf(ym.getMonthValue()));
                row.put("Year", String.valueOf(ym.getYear()));
                row.put("Visits", visits(sid, ym, ym, null).size());
                List<JsonObject> revenue = revenue(sid, ym, ym, null);
                row.put("NewRevenue", revenue.isEmpty() ? "" : String.format(Locale.US, "%.2f", sum(revenue)));
                perMonth.add(row);
            }
            output.put("VisitsPerMonth", perMonth);
            List<Map<String, Object>> accompanied = new ArrayList<>();
            Map<String, Map<String, Object>> visited = new LinkedHashMap<>();
            for (JsonObject visit : visits(sid, month, month, null)) {
                String agencyId = visit.get("agency").getAsString();
                JsonObject agency = agencies.get(agencyId);
                if (visit.has("accompaniedBy")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("AgencyName", agency.get("name").getAsString());
                    row.put("VisitDate", date(visit).format(VISIT_DATE));
                    row.put("VisitorName", visit.get("accompaniedBy").getAsString());
                    accompanied.add(row);
                }
                if (!visited.containsKey(agencyId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("AgencyName", agency.get("name").getAsString());
                    row.put("Latitude", agency.get("lat").getAsDouble());
                    row.put("Longitude", agency.get("lng").getAsDouble());
                    row.put("Visits", String.valueOf(visits(sid, month, month, agencyId).size()));
                    row.put("NewRevenue", sum(revenue(sid, month, month, agencyId)));
                    visited.put(agencyId, row);
                }
            }
            output.put("AccompaniedVisitors", accompanied);
            output.put("VisitMap", new ArrayList<>(visited.values()));
            return List.of(status("Success", "", output));
        });
        server.route("GET", "/RPSDM/api/IIDM/getTableStats/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", request -> {
            YearMonth month = month(request);
            if (month == null) {
                return notFound(request);
            }
            // The twelve months that end with the chosen one, as on the chart.
            YearMonth from = month.minusMonths(11);
            String sid = request.group(4);
            List<Map<String, Object>> agents = new ArrayList<>();
            for (JsonObject agency : agencies.values()) {
                String id = agency.get("id").getAsString();
                Map<String, Object> agent = new LinkedHashMap<>();
                agent.put("ProducerId", id);
                agent.put("Name", agency.get("name").getAsString());
                agent.put("New_Revenue", sum(revenue(sid, from, month, id)));
                agent.put("Visits", String.valueOf(visits(sid, from, month, id).size()));
                agents.add(agent);
            }
            Comparator<Map<String, Object>> byName = Comparator.comparing(a -> (String) a.get("Name"));
            Comparator<Map<String, Object>> byRevenue = Comparator.<Map<String, Object>>comparingDouble(a -> (Double) a.get("New_Revenue")).reversed().thenComparing(byName);
            Comparator<Map<String, Object>> byVisits = Comparator.<Map<String, Object>>comparingInt(a -> Integer.parseInt((String) a.get("Visits"))).reversed().thenComparing(byName);
            Predicate<Map<String, Object>> producing = a -> (Double) a.get("New_Revenue") > 0;
            Predicate<Map<String, Object>> visitedAgent = a -> !"0".equals(a.get("Visits"));
            Map<String, Object> output = new LinkedHashMap<>();
            output.put("NonProducingAgentsMostVisited", select(agents, visitedAgent.and(producing.negate()), byVisits));
            output.put("TopProducingAgents", select(agents, producing, byRevenue));
            output.put("MostVisitedAgents", select(agents, visitedAgent, byVisits));
            output.put("TopProducingAgentsNotVisisted", select(agents, producing.and(visitedAgent.negate()), byRevenue));
            return List.of(status("Success", "", output));
        });
    }

    /** The chosen year and full month name of the path, or null when the producer isn't of the type. */
    private YearMonth month(StandInServer.Request request) {
        for (JsonElement element : seed.getAsJsonArray("producers")) {
            JsonObject producer = element.getAsJsonObject();
            if (producer.get("name").getAsString().equals(request.group(1))
                    && producer.get("sid").getAsString().equals(request.group(4))
                    && producer.get("type").getAsString().equals(request.group(5))) {
                return YearMonth.of(Integer.parseInt(request.group(2)), Month.valueOf(request.group(3).toUpperCase(Locale.US)));
            }
        }
        return null;
    }

    private static StandInServer.Reply notFound(StandInServer.Request request) {
        return new StandInServer.Reply(404, "text/plain",
                ("No producer " + request.group(4) + " of type " + request.group(5)).getBytes(StandardCharsets.UTF_8));
    }

    private static LocalDateTime date(JsonObject visit) {
        return YearMonth.now().minusMonths(visit.get("monthsAgo").getAsInt())
                .atDay(visit.get("day").getAsInt()).atTime(visit.get("hour").getAsInt(), 0);
    }

    /** The producer's visits from one month to another, of one agency or (null) all, by date. */
    private List<JsonObject> visits(String sid, YearMonth from, YearMonth to, String agency) {
        List<JsonObject> visits = entries("visits", sid, from, to, agency);
        visits.sort(Comparator.comparing(ProductionAnalysisModule::date));
        return visits;
    }

    private List<JsonObject> revenue(String sid, YearMonth from, YearMonth to, String agency) {
        return entries("revenue", sid, from, to, agency);
    }

    private List<JsonObject> entries(String name, String sid, YearMonth from, YearMonth to, String agency) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(name)) {
            JsonObject entry = element.getAsJsonObject();
            YearMonth ym = YearMonth.now().minusMonths(entry.get("monthsAgo").getAsInt());
            if (entry.get("sid").getAsString().equals(sid) && !ym.isBefore(from) && !ym.isAfter(to)
                    && (agency == null || entry.get("agency").getAsString().equals(agency))) {
                found.add(entry);
            }
        }
        return found;
    }

    private static double sum(List<JsonObject> revenue) {
        double sum = 0;
        for (JsonObject entry : revenue) {
            sum += entry.get("amount").getAsDouble();
        }
        return sum;
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> agents, Predicate<Map<String, Object>> filter,
                                                    Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map<String, Object> agent : agents) {
            if (filter.test(agent)) {
                selected.add(agent);
            }
        }
        selected.sort(order);
        return selected;
    }
}
