/*
 * Part of the stand-in backend (see StandInServer): one area of its endpoints, computed from the seed
 * data in stubs/server/data/ and from what the app posts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.status;

/**
 * An agency's score card: its policies of one book (binding/brokerage "BB" or standard lines "SL")
 * summed by premium or by net revenue per broker, division, team, line of business and carrier,
 * largest first; its policy counts and amounts by kind (new, renewal, cancelled); and its
 * submissions counted per company type and in all, by how far they went (submitted, quoted, bound).
 * Cancelled policies count only as cancellations. An agency with no records gets empty lists.
 */
public class ScoreCardModule {

    /** The longest list of a kind. */
    private static final int TOP = 10;

    private final StandInServer server;
    private final JsonObject seed;

    ScoreCardModule(StandInServer server) {
        this.server = server;
        this.seed = server.seed("scorecard.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/ScoreCard/([^/]+)/MGA/(Pre|Rev|SL)", request -> {
            String agency = request.group(1);
            String kind = request.group(2);
            return List.of(status("Success", "", output(agency, kind.equals("SL") ? "SL" : "BB", kind.equals("Rev"))));
        });
    }

    /** Premium replies name their lists "...ByPremium" and their sums TotalPremium; revenue ones TotalNETRevenue. */
    private Map<String, Object> output(String agency, String book, boolean revenue) {
        List<JsonObject> policies = new ArrayList<>();
        List<JsonObject> inForce = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("policies")) {
            JsonObject policy = element.getAsJsonObject();
            if (text(policy, "ProducerId").equals(agency) && text(policy, "Book").equals(book)) {
                policies.add(policy);
                if (!text(policy, "Kind").equals("Cancelled")) {
                    inForce.add(policy);
                }
            }
        }
        String amount = revenue ? "Revenue" : "Premium";
        String sum = revenue ? "TotalNETRevenue" : "TotalPremium";
        String suffix = revenue ? "" : "ByPremium";
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("TopBrokers" + suffix, top(inForce, "Broker", "brokers", amount, sum, null, "Name"));
        output.put("TopDivisions" + suffix, top(inForce, "Division", "divisions", amount, sum, "DivisionID", "Name"));
        output.put("TopTeams" + suffix, top(inForce, "Team", "teams", amount, sum, "TeamID", "name"));
        output.put("TopLob" + suffix, top(inForce, "Coverage", "coverages", amount, sum, "CoverageID", "Description"));
        output.put("TopCarriers" + suffix, top(inForce, "Carrier", "carriers", amount, sum, "CompanyID", "Name"));
        output.put("PolicyCounts" + suffix, policyCounts(agency, policies));
        output.put("SubmissionQuoteBind", submissionQuoteBind(agency));
        return output;
    }

    /** The records' amounts summed per value of the field, largest first, named from the table. */
    private List<Map<String, String>> top(List<JsonObject> records, String field, String table, String amount,
                                          String sum, String idKey, String nameKey) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (JsonObject record : records) {
            sums.merge(text(record, field), new BigDecimal(text(record, amount)), BigDecimal::add);
        }
        List<Map.Entry<String, BigDecimal>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : sorted.subList(0, Math.min(TOP, sorted.size()))) {
            Map<String, String> item = new LinkedHashMap<>();
            if (idKey != null) {
                item.put(idKey, entry.getKey());
            }
            JsonElement name = seed.getAsJsonObject(table).get(entry.getKey());
            if (name.isJsonObject()) {
                item.put(nameKey, text(name.getAsJsonObject(), "Name"));
                item.put("CurrentAccountExec", text(name.getAsJsonObject(), "AccountExec"));
            } else {
                item.put(nameKey, name.getAsString());
            }
            item.put(sum, entry.getValue().toPlainString());
            list.add(item);
        }
        return list;
    }

    /** One entry for the agency: its policies in force, renewals and cancellations, with their amounts. */
    private static List<Map<String, String>> policyCounts(String agency, List<JsonObject> policies) {
        if (policies.isEmpty()) {
            return List.of();
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, BigDecimal> premiums = new LinkedHashMap<>();
        Map<String, BigDecimal> revenues = new LinkedHashMap<>();
        for (String kind : List.of("New", "Renewal", "Cancelled")) {
            counts.put(kind, 0);
            premiums.put(kind, BigDecimal.ZERO.setScale(2));
            revenues.put(kind, BigDecimal.ZERO.setScale(2));
        }
        for (JsonObject policy : policies) {
            String kind = text(policy, "Kind");
            counts.merge(kind, 1, Integer::sum);
            premiums.merge(kind, new BigDecimal(text(policy, "Premium")), BigDecimal::add);
            revenues.merge(kind, new BigDecimal(text(policy, "Revenue")), BigDecimal::add);
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("ProducerId", agency);
        entry.put("CancellationCount", String.valueOf(counts.get("Cancelled")));
        entry.put("PolicyCount", String.valueOf(counts.get("New") + counts.get("Renewal")));
        entry.put("RenewalCount", String.valueOf(counts.get("Renewal")));
        entry.put("RenewalRevenue", revenues.get("Renewal").toPlainString());
        entry.put("CancelRevenue", revenues.get("Cancelled").toPlainString());
        entry.put("NewRevenue", revenues.get("New").toPlainString());
        entry.put("NewPremium", premiums.get("New").toPlainString());
        entry.put("RenewPremium", premiums.get("Renewal").toPlainString());
        entry.put("TotalPremium", premiums.get("New").add(premiums.get("Renewal")).toPlainString());
        entry.put("TotalRevenue", revenues.get("New").add(revenues.get("Renewal")).toPlainString());
        return List.of(entry);
    }

    /** Per company type, then "ALL": the submissions, those quoted (bound ones too) and those bound. */
    private List<Map<String, String>> submissionQuoteBind(String agency) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        int[] all = new int[3];
        for (JsonElement element : seed.getAsJsonArray("submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (text(submission, "ProducerId").equals(agency)) {
                String stage = text(submission, "Stage");
                for (int[] count : List.of(counts.computeIfAbsent(text(submission, "Company_type"), type -> new int[3]), all)) {
                    count[0]++;
                    count[1] += stage.equals("Submitted") ? 0 : 1;
                    count[2] += stage.equals("Bound") ? 1 : 0;
                }
            }
        }
        if (all[0] > 0) {
            counts.put("ALL", all);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> count : counts.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Submission", String.valueOf(count.getValue()[0]));
            row.put("Quoted", String.valueOf(count.getValue()[1]));
            row.put("Bound", String.valueOf(count.getValue()[2]));
            row.put("Company_type", count.getKey());
            rows.add(row);
        }
        return rows;
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }
}
