// Plain stand-in for the fleet (FMS) server, which these machines lack: the fleet data loaded from the JSON data file,
// and every answer computed from it (and from what the app posts, which is kept in memory).
package fmsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class FleetData {

    static final String[] EVENT_CODES = {"HA", "HB", "HM", "CD", "PD", "ND", "OVSD", "IB", "GeoFenceOVSD", "OffRoute", "SA"};
    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Transporter {
        String transporterId, transporterName;
    }

    static class Customer {
        String customerName;
        List<String> emailId = new ArrayList<>();
    }

    static class User {
        String userId, userName, password, isSafetyEventConfigured, isExceptionRemark;
        List<String> menuIds = new ArrayList<>(), transporterIds = new ArrayList<>(), locations = new ArrayList<>();
        List<Customer> customers = new ArrayList<>();
    }

    static class TrailPoint {
        String vehicleId, dateTime, speed, location;
        double latitude, longitude;
    }

    static class SafetyEvent {
        String vehicleId, eventName, dateTime;
    }

    static class Trip {
        String doNumber, userId, vehicleNumber, customerName, emailIds, sourceLocation, destinationLocation,
                departureTime, actualEndDate, podType, plannedTat;
    }

    static class Intimation {
        String userId, vehicleNumber, fromDate, remark, exceptionType, reportingDate;
    }

    // The data file's sections (field names are the file's keys).
    JsonElement appVersion;
    List<Transporter> transporters = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<JsonObject> vehicles = new ArrayList<>(); // every field the app reads, plus transporterId
    List<TrailPoint> trail = new ArrayList<>();
    List<SafetyEvent> safetyEvents = new ArrayList<>();
    List<Trip> trips = new ArrayList<>();
    List<Intimation> intimations = new ArrayList<>();

    /**
     * The answer to one request: path plus its (decrypted) string fields. Null for an unknown path.
     * A String answer is sent as plain text, anything else as JSON.
     */
    synchronized Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "/srportal/getVersionUpdate":
                return Collections.singletonList(appVersion);
            case "/fms/authenticateUser":
                return authenticate(q.get("userName"), q.get("password"));
            case "/fms/getTransporters":
                return ok(transportersOf(user(q)));
            case "/fms/getVehicleCounts":
                return ok(counts(vehiclesOf(user(q), q.get("transporterId"))));
            case "/fms/getVehicleTrackingDetails":
                return ok(trackingDetails(user(q), q.get("transporterId"), q.get("vehicleId")));
            case "/fms/getVehicles":
                return ok(vehicleList(user(q), q.get("vehicleNumber")));
            case "/fms/getSafetyEventCountNew":
                return ok(safetyCounts(vehiclesOf(user(q), q.get("transporterId"))));
            case "/fms/getVehicleTrailDetails":
                return ok(trailRows(trailOf(q)));
            case "/fms/getVehicleTrailDistance":
                return ok(map("distance", Math.round(distance(trailOf(q)) * 100) / 100.0));
            case "/fms/getCumulativeDistanceReport":
                return ok(distanceReport(q));
            case "/fms/getSafetySummaryReport":
                return ok(summaryReport(q));
            case "/fms/sendIntimationRequest":
                return sendIntimation(q);
            case "/fms/getPreviousIntimations":
                return ok(previousIntimations(user(q)));
            case "/trakoUnifiedApp/getAmazonInputs.do":
                return tripInputs(findUser(q.get("userId")));
            case "/trakoUnifiedApp/createAmazonTrips.do":
                return createTrip(q);
            case "/trakoUnifiedApp/getAmazonTripData.do":
                return tripList(findUser(q.get("userId")));
            default:
                return null;
        }
    }

    // ---- sign-in, transporters, vehicles ----

    private Object authenticate(String userName, String password) {
        for (User u : users) {
            if (u.userName.equals(userName) && u.password.equals(password)) {
                List<Object> menus = new ArrayList<>();
                for (String id : u.menuIds) {
                    menus.add(map("menuId", id));
                }
                return result("success", "Signed in", map("userId", u.userId, "userName", u.userName,
                        "isSafetyEventConfigured", u.isSafetyEventConfigured,
                        "isExceptionRemark", u.isExceptionRemark, "mobileMenus", menus));
            }
        }
        return result("failure", "Invalid credentials", null);
    }

    private List<Transporter> transportersOf(User u) {
        List<Transporter> out = new ArrayList<>();
        for (Transporter t : transporters) {
            if (u.transporterIds.contains(t.transporterId)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The user's vehicles, narrowed to one transporter unless transporterId is absent, empty or "-1". */
    private List<JsonObject> vehiclesOf(User u, String transporterId) {
        boolean all = transporterId == null || transporterId.isEmpty() || transporterId.equals("-1");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vehicles) {
            String t = str(v, "transporterId");
            if (u.transporterIds.contains(t) && (all || transporterId.equals(t))) {
                out.add(v);
            }
        }
        return out;
    }

    private JsonObject vehicleOf(User u, String vehicleId) {
        for (JsonObject v : vehiclesOf(u, null)) {
            if (str(v, "vehicleId").equals(vehicleId)) {
                return v;
            }
        }
        throw new IllegalArgumentException("Unknown vehicle " + vehicleId + " for this user");
    }

    private static boolean flag(JsonObject v, String name) {
        String s = str(v, name);
        return name.equals("isUntracked") ? s != null && s.contains("1") : "1".equals(s);
    }

    private static int count(List<JsonObject> vs, String name) {
        int n = 0;
        for (JsonObject v : vs) {
            if (flag(v, name)) {
                n++;
            }
        }
        return n;
    }

    private Object counts(List<JsonObject> vs) {
        return map("totalVehicles", vs.size(), "running", count(vs, "isRunning"), "stopped", count(vs, "isStopped"),
                "nrd", count(vs, "isNRD"), "untracked", count(vs, "isUntracked"), "onTrip", count(vs, "isVehicleOnTrip"));
    }

    private List<JsonObject> trackingDetails(User u, String transporterId, String vehicleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vehiclesOf(u, transporterId)) {
            if (vehicleId == null || vehicleId.equals(str(v, "vehicleId"))) {
                JsonObject c = v.deepCopy();
                c.addProperty("transporterName", transporterName(str(v, "transporterId")));
                out.add(c);
            }
        }
        return out;
    }

    /** Vehicles whose number matches a SQL-LIKE pattern ('%' = any run, case ignored), sorted by number. */
    private List<Object> vehicleList(User u, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : (pattern == null ? "%" : pattern).split("%", -1)) {
            regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
        }
        Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject v : vehiclesOf(u, null)) {
            if (p.matcher(str(v, "vehicleNumber")).matches()) {
                matches.add(v);
            }
        }
        matches.sort(Comparator.comparing(v -> str(v, "vehicleNumber")));
        List<Object> out = new ArrayList<>();
        for (JsonObject v : matches) {
            out.add(map("vehicleId", str(v, "vehicleId"), "vehicleNumber", str(v, "vehicleNumber")));
        }
        return out;
    }

    // ---- safety events ----

    /** Events of a vehicle with that code, within [from, to] when those are given. */
    private int events(String vehicleId, String code, LocalDateTime from, LocalDateTime to) {
        int n = 0;
        for (SafetyEvent e : safetyEvents) {
            if (e.vehicleId.equals(vehicleId) && e.eventName.equals(code)
                    && (from == null || within(time(e.dateTime), from, to))) {
                n++;
            }
        }
        return n;
    }

    private Object safetyCounts(List<JsonObject> vs) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject v : vs) {
            List<Object> counts = new ArrayList<>();
            int total = 0;
            for (String code : EVENT_CODES) {
                int n = events(str(v, "vehicleId"), code, null, null);
                if (n > 0) {
                    counts.add(map("eventName", code, "eventCount", String.valueOf(n)));
                    total += n;
                }
            }
            if (total > 0) {
                rows.add(map("vehicleName", str(v, "vehicleNumber"), "lrNumber", str(v, "lrNumber"),
                        "totalCount", total, "safetyCount", counts));
            }
        }
        return map("totalVehicles", rows.size(), "lastExecutionDate", LocalDateTime.now().format(FORMAT),
                "vehicleSafetyCount", rows);
    }

    // ---- trail, distance, reports ----

    /** The vehicle's trail points in [from, to], sorted by time. */
    private List<TrailPoint> trailOf(String vehicleId, LocalDateTime from, LocalDateTime to) {
        List<TrailPoint> out = new ArrayList<>();
        for (TrailPoint p : trail) {
            if (p.vehicleId.equals(vehicleId) && within(time(p.dateTime), from, to)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing(p -> time(p.dateTime)));
        return out;
    }

    private List<TrailPoint> trailOf(Map<String, String> q) {
        JsonObject v = vehicleOf(user(q), q.get("vehicleId"));
        return trailOf(str(v, "vehicleId"), time(q.get("fromDate")), time(q.get("toDate")));
    }

    private List<Object> trailRows(List<TrailPoint> points) {
        List<Object> out = new ArrayList<>();
        for (TrailPoint p : points) {
            out.add(map("vehicleNumber", str(vehicleById(p.vehicleId), "vehicleNumber"), "latitude", p.latitude,
                    "longitude", p.longitude, "speed", p.speed, "location", p.location, "dateTime", p.dateTime));
        }
        return out;
    }

    /** Sum of great-circle distances (km) between consecutive points. */
    static double distance(List<TrailPoint> ps) {
        double km = 0;
        for (int i = 1; i < ps.size(); i++) {
            TrailPoint a = ps.get(i - 1), b = ps.get(i);
            double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                    * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            km += 2 * 6371.0 * Math.asin(Math.sqrt(h));
        }
        return km;
    }

    private List<Object> distanceReport(Map<String, String> q) {
        JsonObject v = vehicleOf(user(q), q.get("vehicleId"));
        List<TrailPoint> points = trailOf(str(v, "vehicleId"), time(q.get("fromDate")), time(q.get("toDate")));
        if (points.isEmpty()) {
            return new ArrayList<>();
        }
        return Collections.singletonList(map("vehicleNumber", str(v, "vehicleNumber"),
                "driverName", str(v, "driverName"), "distance", km(distance(points))));
    }

    /** One row per trip of the vehicle dispatched in [fromDate, toDate], computed over the trip's window. */
    private List<Object> summaryReport(Map<String, String> q) {
        JsonObject v = vehicleOf(user(q), q.get("vehicleId"));
        String id = str(v, "vehicleId");
        LocalDateTime from = time(q.get("fromDate")), to = time(q.get("toDate"));
        List<Object> rows = new ArrayList<>();
        for (Trip t : trips) {
            if (!t.vehicleNumber.equals(str(v, "vehicleNumber")) || !within(time(t.departureTime), from, to)) {
                continue;
            }
            LocalDateTime start = time(t.departureTime);
            LocalDateTime end = t.actualEndDate == null ? LocalDateTime.now() : time(t.actualEndDate);
            List<TrailPoint> ps = trailOf(id, start, end);
            long running = 0, stopped = 0;
            for (int i = 1; i < ps.size(); i++) {
                long s = Duration.between(time(ps.get(i - 1).dateTime), time(ps.get(i).dateTime)).getSeconds();
                if (Double.parseDouble(ps.get(i - 1).speed) > 0) {
                    running += s;
                } else {
                    stopped += s;
                }
            }
            rows.add(map("doNumber", t.doNumber, "vehicleNumber", t.vehicleNumber,
                    "transporter", transporterName(str(v, "transporterId")), "driverName", str(v, "driverName"),
                    "consigner", t.sourceLocation, "consignee", t.destinationLocation, "dispatchDate", t.departureTime,
                    "podDate", t.actualEndDate == null ? "N/A" : t.actualEndDate, "podType", t.podType,
                    "haCount", "" + events(id, "HA", start, end), "hbCount", "" + events(id, "HB", start, end),
                    "hmCount", "" + events(id, "HM", start, end), "cdCount", "" + events(id, "CD", start, end),
                    "ovsdCount", "" + events(id, "OVSD", start, end),
                    "geofenceOVSDCount", "" + events(id, "GeoFenceOVSD", start, end),
                    "offRoute", "" + events(id, "OffRoute", start, end), "distance", km(distance(ps)),
                    "vehicleRunningTime", hhmm(running), "stoppageTime", hhmm(stopped)));
        }
        return rows;
    }

    // ---- intimations ----

    private Object sendIntimation(Map<String, String> q) {
        try {
            User u = user(q);
            JsonObject v = vehicleOf(u, q.get("vehicleId"));
            if (q.get("remark") == null || q.get("remark").trim().isEmpty()) {
                throw new IllegalArgumentException("Remark is empty");
            }
            Intimation i = new Intimation();
            i.userId = u.userId;
            i.vehicleNumber = str(v, "vehicleNumber");
            i.fromDate = q.get("fromDate");
            i.remark = q.get("remark");
            i.exceptionType = q.get("exceptionType");
            i.reportingDate = LocalDateTime.now().format(FORMAT);
            intimations.add(i);
            return map("status", "true", "message", "Intimation sent for " + i.vehicleNumber);
        } catch (IllegalArgumentException e) {
            return map("status", "false", "message", e.getMessage());
        }
    }

    /** The user's intimations, newest first (later-kept first among equal dates); null when none. */
    private List<Object> previousIntimations(User u) {
        List<Intimation> mine = new ArrayList<>();
        for (int i = intimations.size() - 1; i >= 0; i--) {
            if (intimations.get(i).userId.equals(u.userId)) {
                mine.add(intimations.get(i));
            }
        }
        mine.sort(Comparator.comparing((Intimation i) -> time(i.reportingDate)).reversed());
        List<Object> rows = new ArrayList<>();
        for (Intimation i : mine) {
            rows.add(map("reportingDate", i.reportingDate, "vehicleNumber", i.vehicleNumber,
                    "fromDate", i.fromDate, "remark", i.remark));
        }
        return rows.isEmpty() ? null : rows;
    }

    // ---- trips (the trip screens' own URLs; plain userId) ----

    private List<String> vehicleNumbers(User u) {
        List<String> out = new ArrayList<>();
        for (JsonObject v : vehiclesOf(u, null)) {
            out.add(str(v, "vehicleNumber"));
        }
        Collections.sort(out);
        return out;
    }

    private List<Object> tripInputs(User u) {
        if (u == null) {
            return new ArrayList<>();
        }
        return Collections.singletonList(map("customers", u.customers, "vehicles", vehicleNumbers(u),
                "locations", u.locations));
    }

    /** "1" when the trip is kept, "0" when it is refused. */
    private String createTrip(Map<String, String> q) {
        User u = findUser(q.get("userId"));
        String source = q.get("sourceLocation"), destination = q.get("destinationLocation");
        if (u == null || !vehicleNumbers(u).contains(q.get("vehicleNumber")) || !u.locations.contains(source)
                || !u.locations.contains(destination) || source.equals(destination)) {
            return "0";
        }
        Trip t = new Trip();
        t.doNumber = "APP" + (trips.size() + 1);
        t.userId = u.userId;
        t.customerName = q.get("customerName");
        t.emailIds = q.get("emailIds");
        t.vehicleNumber = q.get("vehicleNumber");
        t.sourceLocation = source;
        t.destinationLocation = destination;
        t.departureTime = q.get("departureTime");
        t.plannedTat = q.get("plannedTat");
        trips.add(t);
        return "1";
    }

    /** Trips whose userId is the user's or whose vehicle is one of the user's. */
    private List<Object> tripList(User u) {
        List<Object> out = new ArrayList<>();
        if (u == null) {
            return out;
        }
        List<String> numbers = vehicleNumbers(u);
        for (Trip t : trips) {
            if (u.userId.equals(t.userId) || numbers.contains(t.vehicleNumber)) {
                out.add(map("vehicleNumber", t.vehicleNumber, "customerName", t.customerName,
                        "sourceLocation", t.sourceLocation, "destinationLocation", t.destinationLocation,
                        "departureTime", t.departureTime, "actualEndDate", t.actualEndDate == null ? "N/A" : t.actualEndDate));
            }
        }
        return out;
    }

    // ---- helpers ----

    private User findUser(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private User user(Map<String, String> q) {
        User u = findUser(q.get("userId"));
        if (u == null) {
            throw new IllegalArgumentException("Unknown user");
        }
        return u;
    }

    private JsonObject vehicleById(String vehicleId) {
        for (JsonObject v : vehicles) {
            if (str(v, "vehicleId").equals(vehicleId)) {
                return v;
            }
        }
        return new JsonObject();
    }

    private String transporterName(String transporterId) {
        for (Transporter t : transporters) {
            if (t.transporterId.equals(transporterId)) {
                return t.transporterName;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** "yyyy-MM-dd HH:mm:ss" (a bare date is 00:00:00); read leniently as up to six numbers. */
    static LocalDateTime time(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Date missing");
        }
        String[] p = s.trim().split("\\D+");
        int[] n = new int[6];
        for (int i = 0; i < 6 && i < p.length; i++) {
            n[i] = Integer.parseInt(p[i]);
        }
        return LocalDateTime.of(n[0], n[1], n[2], n[3], n[4], n[5]);
    }

    private static boolean within(LocalDateTime t, LocalDateTime from, LocalDateTime to) {
        return !t.isBefore(from) && !t.isAfter(to);
    }

    private static String km(double km) {
        return String.format(Locale.ROOT, "%.2f", km);
    }

    private static String hhmm(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    private static Object ok(Object data) {
        return result("success", "OK", data);
    }

    static Map<String, Object> result(String status, String message, Object data) {
        return map("status", status, "message", message, "data", data);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
