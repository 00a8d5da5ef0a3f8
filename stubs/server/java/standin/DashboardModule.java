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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static standin.StandInServer.status;

/**
 * The revenue dashboard: the revenue of every category ("All"), of binding ("MGA") and of
 * brokerage ("Broker"), summed per period, per region and per division of a region from the
 * revenue records. With no records the reply is a failure status.
 */
public class DashboardModule {

    private final StandInServer server;
    /** The revenue records: Category, Region, Division, Code, Period and Revenue. */
    public final List<JsonObject> revenue = new ArrayList<>();

    DashboardModule(StandInServer server) {
        this.server = server;
        for (JsonElement record : server.seed("dashboard.json").getAsJsonObject().getAsJsonArray("revenue")) {
            revenue.add(record.getAsJsonObject());
        }
    }

    void register() {
        server.route("GET", "/RPS/api/Wired/GetDashBoardData", request -> {
            if (revenue.isEmpty()) {
                return List.of(status("Failure", "No revenue data is available", null));
            }
            Map<String, Object> output = new LinkedHashMap<>();
            output.put("All", category("All", revenue));
            output.put("MGA", category("MGA", select(revenue, "Category", "MGA")));
            output.put("Broker", category("Broker", select(revenue, "Category", "Broker")));
            return List.of(status("Success", "", output));
        });
    }

    private static Map<String, Object> category(String name, List<JsonObject> records) {
        List<Object> regions = new ArrayList<>();
        for (String region : values(records, "Region")) {
            List<JsonObject> inRegion = select(records, "Region", region);
            List<Object> divisions = new ArrayList<>();
            for (String code : values(inRegion, "Code")) {
                List<JsonObject> inDivision = select(inRegion, "Code", code);
                Map<String, Object> division = new LinkedHashMap<>();
                division.put("DivisonName", inDivision.get(0).get("Division").getAsString());
                division.put("DivisonCode", code);
                division.put("RevenueData", perPeriod(inDivision));
                divisions.add(division);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("RegionName", region);
            entry.put("AggregateRevenueData", perPeriod(inRegion));
            entry.put("Divisons", divisions);
            regions.add(entry);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("CategoryName", name);
        result.put("AggregateRevenueData", perPeriod(records));
        result.put("Regions", regions);
        return result;
    }

    /** The revenue summed per period, the periods in order. */
    private static List<Map<String, String>> perPeriod(List<JsonObject> records) {
        Map<String, BigDecimal> sums = new TreeMap<>();
        for (JsonObject record : records) {
            sums.merge(record.get("Period").getAsString(), new BigDecimal(record.get("Revenue").getAsString()), BigDecimal::add);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            Map<String, String> period = new LinkedHashMap<>();
            period.put("Period", sum.getKey());
            period.put("TotoalRevenue", sum.getValue().toPlainString());
            list.add(period);
        }
        return list;
    }

    private static List<JsonObject> select(List<JsonObject> records, String key, String value) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject record : records) {
            if (record.get(key).getAsString().equals(value)) {
                selected.add(record);
            }
        }
        return selected;
    }

    /** The distinct values of a key, in the order they first appear. */
    private static Set<String> values(List<JsonObject> records, String key) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject record : records) {
            values.add(record.get(key).getAsString());
        }
        return values;
    }
}
