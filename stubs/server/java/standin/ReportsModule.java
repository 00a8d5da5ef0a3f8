/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.StandInServer.status;

/**
 * The CVC reports, computed from the seed visits of reports.json (their dates count back from
 * today, "daysAgo"). A visit has the keys of the call report details ("Start_Date" is
 * yyyy-MM-dd'T'HH:mm:ss) and "Sid" (who made it), "Reported", "DivisionId", "Membership" (national
 * client) and "CodedType"; a visit made by a CR producer counts for that CRM. Dates come as
 * MMddyyyy; each report answers "Summary" (visits per key and per month) or "Details" (the visits,
 * filtered by key, "--" for a blank one, and month and year). Also the agency look-up, the call
 * reports per agency and per producer, the submissions to bound per company type and a user's top
 * producers of the last 12 months.
 */
public class ReportsModule {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMddyyyy");
    private static final DateTimeFormatter VISIT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final StandInServer server;
    private final JsonObject seed;
    /** The underwriters (producers) of productionanalysis.json, which also answers their look-up. */
    private final JsonArray producers;
    /** Every visit the reports count. */
    private final List<JsonObject> visits = new ArrayList<>();

    ReportsModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("reports.json").getAsJsonObject();
        this.producers = server.seed("productionanalysis.json").getAsJsonObject().getAsJsonArray("producers");
        for (JsonElement element : seed.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject().deepCopy();
            LocalDateTime start = LocalDate.now().minusDays(visit.remove("daysAgo").getAsInt()).atTime(10, 0);
            visit.addProperty("Start_Date", VISIT_DATE.format(start));
            visit.addProperty("End_Date", VISIT_DATE.format(start.plusHours(2)));
            visits.add(visit);
        }
    }

    void register() {
        report("GetCVCCRMData", "divisionId", v -> true, v -> text(v, "DivisionId"), "DivisionId");
        report("GetCVCNationalClientVisitData", "client", v -> true, v -> text(v, "Membership"), "Membership");
        report("GetCVCCRMVisitData", "state", v -> !crm(v).isEmpty(), v -> text(v, "State"), "State");
        report("GetCVCCodedVisitData", "codedType", v -> !text(v, "CodedType").isEmpty(), v -> text(v, "CodedType"), "CodedType");
        report("GetCVCVisitByCRM", "crmName", v -> !crm(v).isEmpty(), this::crm, "CRM");
        server.route("GET", "/RPSDM/api/IIDM/GetTopThirtyNCByCRM", request -> {
            LocalDate[] range = range(request.params.get("startDate"), request.params.get("endDate"));
            if (range == null) {
                return invalidRange();
            }
            List<JsonObject> inRange = select(range, v -> !crm(v).isEmpty() && !text(v, "Membership").isEmpty());
            Map<String, Long> perClient = inRange.stream().collect(Collectors.groupingBy(v -> text(v, "Membership"), Collectors.counting()));
            List<String> topThirty = perClient.keySet().stream()
                    .sorted(Comparator.comparing(perClient::get).reversed()).limit(30).collect(Collectors.toList());
            inRange.removeIf(v -> !topThirty.contains(text(v, "Membership")));
            return summary(inRange, this::crm, "CRM");
        });
        server.route("GET", "/RPS/api/Wired/Lookup", request -> {
            String query = request.params.getOrDefault("SearchString", "").toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement agency : seed.getAsJsonArray("agencies")) {
                if (text(agency.getAsJsonObject(), "Company").toLowerCase().contains(query)) {
                    found.add(agency);
                }
            }
            return List.of(status("Success", "", found));
        });
        server.route("GET", "/RPSDM/api/IIDM/GetCVCVisitReportProducer", request -> callReport(request.params.get("startDate"),
                request.params.get("endDate"), request.params.get("reportedType"), v -> text(v, "Producer_ID").equals(request.params.get("producerId"))));
        // "Test" is the app's producer id for all producers
        server.route("GET", "/RPSDM/api/IIDM/GetCVCVisitReportData/([^/]+)/([^/]+)/([^/]+)/([^/]+)", request -> callReport(request.group(1),
                request.group(2), request.group(4), v -> "Test".equals(request.group(3)) || text(v, "Sid").equals(request.group(3))));
        server.route("GET", "/RPSDM/api/IIDM/GetSubmissionToBindReport/([^/]+)/([^/]+)", request -> {
            LocalDate[] range = range(request.group(1), request.group(2));
            if (range == null) {
                return invalidRange();
            }
            Map<String, int[]> perType = new LinkedHashMap<>();
            perType.put("MGA", new int[3]);
            perType.put("BG", new int[3]);
            perType.put("ALL", new int[3]);
            for (JsonElement element : seed.getAsJsonArray("submissions")) {
                JsonObject submission = element.getAsJsonObject();
                LocalDate day = LocalDate.now().minusDays(submission.get("daysAgo").getAsInt());
                if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                    for (int[] counts : List.of(perType.get(submission.get("companyType").getAsString()), perType.get("ALL"))) {
                        counts[0]++;
                        counts[1] += flag(submission, "quoted") ? 1 : 0;
                        counts[2] += flag(submission, "bound") ? 1 : 0;
                    }
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            perType.forEach((type, counts) -> rows.add(Map.of("Company_type", type, "Submission", counts[0], "Quoted", counts[1], "Bound", counts[2])));
            return List.of(status("Success", "", Map.of("SubmissionBindReport", rows)));
        });
        server.route("GET", "/RPS/api/Wired/GetCVCTopProducerDetails/([^/]+)", request -> List.of(status("Success", "", topProducers(request.group(1)))));
    }

    /**
     * A report over the visits that count for it, grouped by the key.
     */
    private void report(String path, String keyParam, Predicate<JsonObject> counts, Function<JsonObject, String> key, String keyName) {
        server.route("GET", "/RPSDM/api/IIDM/" + path, request -> {
            LocalDate[] range = range(request.params.get("startDate"), request.params.get("endDate"));
            if (range == null) {
                return invalidRange();
            }
            List<JsonObject> inRange = select(range, counts);
            if (!"Details".equals(request.params.get("producerId"))) {
                return summary(inRange, "State".equals(keyName) ? v -> stateLabel(text(v, "State")) : key, keyName);
            }
            String wanted = request.params.getOrDefault(keyParam, "");
            int month = Integer.parseInt(request.params.getOrDefault("month", "0"));
            int year = Integer.parseInt(request.params.getOrDefault("year", "0"));
            inRange.removeIf(v -> !wanted.isEmpty() && !key.apply(v).equals("--".equals(wanted) ? "" : wanted)
                    || month > 0 && !YearMonth.from(start(v)).equals(YearMonth.of(year, month)));
            return List.of(status("Success", "", Map.of("Detail", inRange)));
        });
    }

    private List<Map<String, Object>> summary(List<JsonObject> inRange, Function<JsonObject, String> key, String keyName) {
        List<Map<String, Object>> general = new ArrayList<>();
        inRange.stream().collect(Collectors.groupingBy(key, TreeMap::new, Collectors.counting()))
                .forEach((value, count) -> general.add(Map.of(keyName, value, "Visits", count)));
        List<Map<String, Object>> months = new ArrayList<>();
        inRange.stream().collect(Collectors.groupingBy(v -> YearMonth.from(start(v)), TreeMap::new, Collectors.counting()))
                .forEach((month, count) -> months.add(Map.of("Month", month.getMonthValue(), "Year", month.getYear(), "Visits", count)));
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("General", general);
        output.put("Month", months);
        return List.of(status("Success", "", output));
    }

    /** The visits of the producer or agency in the range: reported ("r"), not ("nr") or all. */
    private Object callReport(String startDate, String endDate, String reportedType, Predicate<JsonObject> whose) {
        LocalDate[] range = range(startDate, endDate);
        if (range == null) {
            return invalidRange();
        }
        List<JsonObject> found = select(range, v -> whose.test(v)
                && ("r".equals(reportedType) ? flag(v, "Reported") : !"nr".equals(reportedType) || !flag(v, "Reported")));
        return List.of(status("Success", "", Map.of("Detail", found)));
    }

    /** Per agency, the user's bound policies, cancellations, renewals, premiums and hit ratio. */
    private List<Map<String, Object>> topProducers(String user) {
        Map<String, List<JsonObject>> perAgency = new LinkedHashMap<>();
        for (JsonElement element : seed.getAsJsonArray("submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("user").getAsString().equalsIgnoreCase(user) && submission.get("daysAgo").getAsInt() <= 365) {
                perAgency.computeIfAbsent(submission.get("ProducerId").getAsString(), id -> new ArrayList<>()).add(submission);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        perAgency.forEach((agency, submissions) -> {
            int policies = 0, renewals = 0, cancellations = 0;
            double newPremium = 0, renewPremium = 0;
            for (JsonObject submission : submissions) {
                if (flag(submission, "bound")) {
                    policies++;
                    renewals += flag(submission, "renewal") ? 1 : 0;
                    cancellations += flag(submission, "cancelled") ? 1 : 0;
                    double premium = submission.get("premium").getAsDouble();
                    newPremium += flag(submission, "renewal") ? 0 : premium;
                    renewPremium += flag(submission, "renewal") ? premium : 0;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", agencyName(agency));
            row.put("ProducerId", agency);
            row.put("CancellationCount", cancellations);
            row.put("PolicyCount", policies);
            row.put("RenewalCount", renewals);
            row.put("HitRatio", Math.round(100.0 * policies / submissions.size()));
            row.put("NewPremium", newPremium);
            row.put("RenewPremium", renewPremium);
            row.put("TotalPremium", newPremium + renewPremium);
            rows.add(row);
        });
        rows.sort(Comparator.comparing(row -> -(double) row.get("TotalPremium")));
        return rows;
    }

    private List<JsonObject> select(LocalDate[] range, Predicate<JsonObject> counts) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject visit : visits) {
            LocalDate day = start(visit).toLocalDate();
            if (!day.isBefore(range[0]) && !day.isAfter(range[1]) && counts.test(visit)) {
                JsonObject copy = visit.deepCopy();
                copy.addProperty("CRM", crm(visit));
                selected.add(copy);
            }
        }
        selected.sort(Comparator.comparing(ReportsModule::start));
        return selected;
    }

    /** The first and last day, or null when either is not MMddyyyy. */
    private static LocalDate[] range(String startDate, String endDate) {
        try {
            return new LocalDate[]{LocalDate.parse(startDate, DAY), LocalDate.parse(endDate, DAY)};
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    private static List<Map<String, Object>> invalidRange() {
        return List.of(status("Failure", "Invalid date range", null));
    }

    private static LocalDateTime start(JsonObject visit) {
        return LocalDateTime.parse(text(visit, "Start_Date"), VISIT_DATE);
    }

    /** The name of the CR producer who made the visit, or "". */
    private String crm(JsonObject visit) {
        for (JsonElement element : producers) {
            JsonObject producer = element.getAsJsonObject();
            if (producer.get("sid").getAsString().equals(text(visit, "Sid")) && "CR".equals(producer.get("type").getAsString())) {
                return producer.get("name").getAsString();
            }
        }
        return "";
    }

    /** "<state name> - <state>": the app keeps the part after the '-'. */
    private String stateLabel(String state) {
        return state.isEmpty() ? "" : seed.getAsJsonObject("states").get(state).getAsString() + " - " + state;
    }

    private String agencyName(String id) {
        for (JsonElement agency : seed.getAsJsonArray("agencies")) {
            if (text(agency.getAsJsonObject(), "MasterBrokerID").equals(id)) {
                return text(agency.getAsJsonObject(), "Company");
            }
        }
        return "";
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }
}
