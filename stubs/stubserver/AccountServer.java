/*
 * Replacement for the account services: the sign-in widget and session check of
 * com.garvetor.android.userprofile (UserProfileUrlProfile's widgetUrl and baseUrl) and the
 * favourites and vehicles of com.garvetor.android.userinfos (UserInfoUrlProfile's base URL):
 *   GET  /auth/acme{redirectUri}        sign-in page (a form: email, password)
 *   POST /auth/acme/login               checks the form and redirects to
 *                                       vmm:/{redirectUri}?signature&profileUrl&accessToken&userId
 *   GET  /auth/acme/logout              ends the session
 *   GET  /auth/acme/profile/{userId}    the signed-in user's profile page
 *   GET  /auth/michelin/profile         200 while the Cookie sfMichelin=<accessToken> is valid, else 401
 *   GET  /apir/1/myvm.json/private/{signature}?authKey   the profile: {"customer":{…}}
 *   …/private/{signature}/fav-folders[/create|/{id}/poi/create|/{id}/iti/create|/item/delete|/{id}/delete]
 *        answer {"folderList":[{"folderId","name","type","itemsCount","items":[…]}]}
 *   …/private/{signature}/vehicles/list|add|delete   answer {"vehicles":[…]}
 *   GET  /apir/1/getAppData.xml?entity=vehicules_v2_brands|vehicules_v2_{brand}&filter  vehicle
 *        reference records (XML), kept by the filter "range:…;model:…;energy:…;VU:0"
 * Accounts, favourites and vehicles live in memory, keyed by the signature that sign-in gives;
 * data/vehicles.json holds the reference vehicles and the accounts known at start.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountServer extends StubServer {

    static final String PRIVATE = "/apir/11/myvm\\.json2/private/([^/]+)";

    static final class Account {
        final String email;
        final String password;
        final String pseudo;
        final String firstName;
        final boolean newsletter;
        final String userId;
        final String signature;
        final String created;
        String accessToken;
        final List<JsonObject> folders = new ArrayList<>();
        final List<JsonObject> vehicles = new ArrayList<>();

        Account(String email, String password, String pseudo, String firstName, boolean newsletter, String created) {
            this.email = email;
            this.password = password;
            this.pseudo = pseudo;
            this.firstName = firstName;
            this.newsletter = newsletter;
            this.userId = digest("user:" + email).substring(0, 12);
            this.signature = digest("signature:" + email).substring(0, 32);
            this.created = created;
        }
    }

    private final GeoData geo;
    private final JsonArray refVehicles;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    AccountServer(GeoData geo, JsonObject vehicles) {
        super("account");
        this.geo = geo;
        this.refVehicles = vehicles.getAsJsonArray("vehicles");
        for (JsonElement e : vehicles.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            add(new Account(a.get("email").getAsString(), a.get("password").getAsString(), a.get("pseudo").getAsString(),
                    a.get("firstName").getAsString(), a.get("newsletter").getAsBoolean(), now()));
        }
        route(null, "/auth/acme/login", this::login);
        route("GET", "/auth/acme/logout", this::logout);
        route("GET", "/auth/acme/profile/([^/]+)", this::profilePage);
        route("GET", "/auth/acme(/.*)?", this::signInPage);
        route("GET", "/auth/michelin/profile", this::session);
        route("GET", "/apir/1/myvm\\.json/private/([^/]+)", this::customer);
        route("GET", PRIVATE + "/fav-folders", r -> guarded(r, this::folders));
        route("POST", PRIVATE + "/fav-folders/create", this::createFolder);
        route("POST", PRIVATE + "/fav-folders/item/delete", this::deleteItem);
        route("POST", PRIVATE + "/fav-folders/([^/]+)/poi/create", this::createPoi);
        route("POST", PRIVATE + "/fav-folders/([^/]+)/iti/create", this::createItinerary);
        route("POST", PRIVATE + "/fav-folders/([^/]+)/delete", this::deleteFolder);
        route("GET", PRIVATE + "/vehicles/list", r -> guarded(r, (req, a) -> vehicles(a)));
        route("POST", PRIVATE + "/vehicles/add", this::addVehicle);
        route("POST", PRIVATE + "/vehicles/delete", this::deleteVehicle);
        route("GET", "/apir/1/getAppData\\.xml", this::refVehicles);
    }

    private synchronized void add(Account account) {
        accounts.put(account.signature, account);
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------------------------------------
    // sign-in widget

    private Reply signInPage(Request r) {
        String redirect = r.path.group(1) == null ? "" : r.group(1);
        return text(200, "text/html; charset=utf-8", signInForm(r, redirect, null));
    }

    private String signInForm(Request r, String redirect, String error) {
        String base = "http://" + r.header("Host");
        return html("Sign in", (error == null ? "" : "<p id=\"error\">" + FuelDataServer.escape(error) + "</p>")
                + "<form id=\"signin\" method=\"post\" action=\"" + base + "/auth/acme/login\">"
                + "<input type=\"hidden\" name=\"redirect\" value=\"" + FuelDataServer.escape(redirect) + "\">"
                + "<input type=\"email\" id=\"email\" name=\"email\"><input type=\"password\" id=\"password\" name=\"password\">"
                + "<button type=\"submit\" id=\"submit\">Sign in</button></form>");
    }

    /** A known email needs its password; a new one makes an account. */
    private Reply login(Request r) {
        String redirect = r.param("redirect") == null ? "" : r.param("redirect");
        String email = r.param("email");
        String password = r.param("password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return text(200, "text/html; charset=utf-8", signInForm(r, redirect, "Enter your email address and password."));
        }
        Account account;
        synchronized (this) {
            account = accounts.get(new Account(email, password, "", "", false, "").signature);
            if (account == null) {
                String pseudo = email.substring(0, email.indexOf('@'));
                account = new Account(email, password, pseudo, pseudo, false, now());
                accounts.put(account.signature, account);
            } else if (!account.password.equals(password)) {
                return text(200, "text/html; charset=utf-8", signInForm(r, redirect, "Wrong email address or password."));
            }
            account.accessToken = digest("token:" + email + ":" + System.nanoTime()).substring(0, 40);
        }
        String profileUrl = "http://" + r.header("Host") + "/auth/acme/profile/" + account.userId;
        String location = "vmm:/" + redirect + "?signature=" + enc(account.signature) + "&profileUrl=" + enc(profileUrl)
                + "&accessToken=" + enc(account.accessToken) + "&userId=" + enc(account.userId);
        return text(302, "text/html; charset=utf-8", html("Signed in", "<a href=\"" + location + "\">Continue</a>"))
                .header("Location", location);
    }

    private synchronized Account byToken(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sfMichelin")) {
                for (Account a : accounts.values()) {
                    if (kv[1].equals(a.accessToken)) return a;
                }
            }
        }
        return null;
    }

    private Reply logout(Request r) {
        Account account = byToken(r.header("Cookie"));
        if (account != null) account.accessToken = null;
        return text(200, "text/html; charset=utf-8", html("Signed out", "<p>You are signed out.</p>"));
    }

    private synchronized Reply profilePage(Request r) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(r.group(1))) {
                return text(200, "text/html; charset=utf-8", html("My account",
                        "<p id=\"pseudo\">" + FuelDataServer.escape(a.pseudo) + "</p><p id=\"email\">" + FuelDataServer.escape(a.email) + "</p>"));
            }
        }
        return text(404, "text/html; charset=utf-8", html("Unknown account", ""));
    }

    private Reply session(Request r) {
        return byToken(r.header("Cookie")) != null ? text(200, "text/plain", "") : text(401, "text/plain", "");
    }

    // ---------------------------------------------------------------------------------------------
    // user data

    /** The account of the signature in the path; an unknown one is answered 401. */
    private synchronized Account account(Request r) {
        String key = r.paramIgnoreCase("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) throw new Refused(403, "Invalid authKey");
        Account account = accounts.get(r.group(1));
        if (account == null) throw new Refused(401, "Unknown signature");
        return account;
    }

    private interface AccountHandler {
        Reply handle(Request r, Account account);
    }

    private Reply guarded(Request r, AccountHandler handler) {
        Account account = account(r);
        synchronized (account) {
            return handler.handle(r, account);
        }
    }

    private Reply customer(Request r) {
        return guarded(r, (req, a) -> {
            JsonObject newsletter = new JsonObject();
            newsletter.addProperty("carsMotoring", a.newsletter);
            newsletter.addProperty("creation", a.created);
            newsletter.addProperty("lastUpdate", a.created);
            JsonObject customer = new JsonObject();
            customer.addProperty("customerId", a.userId);
            customer.addProperty("pseudo", a.pseudo);
            customer.addProperty("firstName", a.firstName);
            customer.addProperty("email", a.email);
            customer.addProperty("signature", a.signature);
            customer.add("newsletter", newsletter);
            JsonObject root = new JsonObject();
            root.add("customer", customer);
            return json(root);
        });
    }

    private Reply folders(Request r, Account a) {
        JsonArray list = new JsonArray();
        synchronized (a) {
            for (JsonObject folder : a.folders) {
                JsonObject f = folder.deepCopy();
                f.addProperty("itemsCount", f.getAsJsonArray("items").size());
                list.add(f);
            }
        }
        JsonObject root = new JsonObject();
        root.add("folderList", list);
        return json(root);
    }

    private JsonObject folder(Account a, String id) {
        for (JsonObject f : a.folders) if (f.get("folderId").getAsString().equals(id)) return f;
        throw new Refused(404, "Unknown folder " + id);
    }

    private Reply createFolder(Request r) {
        return guarded(r, (req, a) -> {
            String name = req.param("name");
            if (name == null || name.isEmpty()) throw new Refused(400, "name is missing");
            JsonObject f = new JsonObject();
            f.addProperty("folderId", String.valueOf(ids.incrementAndGet()));
            f.addProperty("name", name);
            f.addProperty("type", "fav");
            f.add("items", new JsonArray());
            a.folders.add(f);
            return folders(req, a);
        });
    }

    private Reply deleteFolder(Request r) {
        return guarded(r, (req, a) -> {
            a.folders.remove(folder(a, req.group(2)));
            return folders(req, a);
        });
    }

    /** The town a favourite lies in: its locId when that is a town, else a town named in its name. */
    private GeoData.Town townOf(String locId, String name) {
        if (locId != null && geo.towns.containsKey(locId)) return geo.towns.get(locId);
        if (name != null) {
            String folded = GeoData.fold(name);
            GeoData.Town found = null;
            for (GeoData.Town t : geo.towns.values()) {
                String town = GeoData.fold(t.name);
                int at = folded.lastIndexOf(town);
                if (at >= 0 && (found == null || at > folded.lastIndexOf(GeoData.fold(found.name)))) found = t;
            }
            return found;
        }
        return null;
    }

    private static JsonObject address(String type, String locId, String postcode, String line, GeoData.Town town) {
        JsonObject o = new JsonObject();
        o.addProperty("itemType", type);
        o.addProperty("locId", locId);
        if (town != null) {
            o.addProperty("longitude", town.lon);
            o.addProperty("latitude", town.lat);
            o.addProperty("country", town.country);
            o.addProperty("postcode", postcode != null && !postcode.isEmpty() ? postcode : town.postcode);
            o.addProperty("cityAddressLine", town.formattedCity());
        } else {
            o.addProperty("postcode", postcode);
        }
        o.addProperty("addressLine", line);
        return o;
    }

    private Reply createPoi(Request r) {
        return guarded(r, (req, a) -> {
            JsonObject f = folder(a, req.group(2));
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) throw new Refused(400, "name is missing");
            GeoData.Town town = townOf(req.param("locId"), name);
            JsonObject item = address("poi", req.param("locId"), req.param("postcode"), name, town);
            item.addProperty("itemId", String.valueOf(ids.incrementAndGet()));
            f.getAsJsonArray("items").add(item);
            return folders(req, a);
        });
    }

    private Reply createItinerary(Request r) {
        return guarded(r, (req, a) -> {
            JsonObject f = folder(a, req.group(2));
            String stepList = req.param("stepList");
            if (stepList == null) throw new Refused(400, "stepList is missing");
            List<JsonObject> steps = new ArrayList<>();
            for (String step : stepList.split(";")) {
                if (step.isEmpty()) continue;
                String[] parts = step.split(":", 3);
                if (parts.length != 3) throw new Refused(400, "Bad step " + step);
                GeoData.Town town = geo.towns.get(parts[2]);
                if (town == null) throw new Refused(400, "Unknown location " + parts[2]);
                steps.add(address("address", town.id, town.postcode, town.name, town));
            }
            if (steps.size() < 2) throw new Refused(400, "An itinerary needs two steps");
            JsonObject item = new JsonObject();
            item.addProperty("itemType", "iti");
            item.addProperty("itemId", String.valueOf(ids.incrementAndGet()));
            item.addProperty("name", req.param("name"));
            item.add("start", steps.get(0));
            item.add("destination", steps.get(steps.size() - 1));
            JsonArray stages = new JsonArray();
            for (JsonObject s : steps.subList(1, steps.size() - 1)) stages.add(s);
            item.add("stageList", stages);
            f.getAsJsonArray("items").add(item);
            return folders(req, a);
        });
    }

    /** itemList is "poi_{id}" or "iti_{id}". */
    private Reply deleteItem(Request r) {
        return guarded(r, (req, a) -> {
            String itemList = req.param("itemList");
            if (itemList == null || !itemList.matches("(poi|iti)_.+")) throw new Refused(400, "Bad itemList " + itemList);
            String type = itemList.substring(0, 3);
            String id = itemList.substring(4);
            for (JsonObject f : a.folders) {
                for (Iterator<JsonElement> it = f.getAsJsonArray("items").iterator(); it.hasNext(); ) {
                    JsonObject item = it.next().getAsJsonObject();
                    if (item.get("itemId").getAsString().equals(id) && item.get("itemType").getAsString().equals(type)) {
                        it.remove();
                        return folders(req, a);
                    }
                }
            }
            throw new Refused(404, "Unknown item " + itemList);
        });
    }

    // ---------------------------------------------------------------------------------------------
    // vehicles

    private Reply vehicles(Account a) {
        JsonArray list = new JsonArray();
        synchronized (a) {
            a.vehicles.forEach(list::add);
        }
        JsonObject root = new JsonObject();
        root.add("vehicles", list);
        return json(root);
    }

    private Reply addVehicle(Request r) {
        return guarded(r, (req, a) -> {
            String brand = req.param("brand");
            String range = req.param("range");
            if (brand == null || brand.isEmpty() || range == null || range.isEmpty()) throw new Refused(400, "brand and range are needed");
            JsonObject reference = reference(brand, range, req.param("engine"));
            JsonObject v = new JsonObject();
            v.addProperty("id", ids.incrementAndGet());
            v.addProperty("brand", brand);
            v.addProperty("range", range);
            v.addProperty("engine", req.param("engine"));
            v.addProperty("year", req.param("year"));
            v.addProperty("fuel", req.param("fuel"));
            String energy = reference == null ? null : reference.get("energy").getAsString();
            v.addProperty("fuelConsumpCity", consumption(req.param("fuelConsumpCity"), reference, energy, "City"));
            v.addProperty("fuelConsumpRoad", consumption(req.param("fuelConsumpRoad"), reference, energy, "Road"));
            v.addProperty("fuelConsumpHighway", consumption(req.param("fuelConsumpHighway"), reference, energy, "Highway"));
            v.add("extendedDatas", new JsonArray());
            a.vehicles.add(v);
            return vehicles(a);
        });
    }

    /** The consumption sent, or else the reference vehicle's for its energy. */
    private static String consumption(String sent, JsonObject reference, String energy, String where) {
        if (sent != null && !sent.isEmpty() && !sent.equals("null")) return sent;
        if (reference == null || energy == null) return null;
        String prefix = energy.equals("DIES") ? "consoDiesel" : energy.equals("GPL") ? "consoGpl" : "consoGasoline";
        JsonElement value = reference.get(prefix + where);
        return value == null ? null : value.getAsString();
    }

    private JsonObject reference(String brand, String range, String model) {
        for (JsonElement e : refVehicles) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("brand").getAsString().equalsIgnoreCase(brand) && v.get("range").getAsString().equalsIgnoreCase(range)
                    && (model == null || v.get("model").getAsString().equalsIgnoreCase(model))) return v;
        }
        return null;
    }

    private Reply deleteVehicle(Request r) {
        return guarded(r, (req, a) -> {
            String id = req.param("id");
            for (Iterator<JsonObject> it = a.vehicles.iterator(); it.hasNext(); ) {
                if (it.next().get("id").getAsString().equals(id)) {
                    it.remove();
                    return vehicles(a);
                }
            }
            throw new Refused(404, "Unknown vehicle " + id);
        });
    }

    /** Removes the backslashes that escapeMetaCharacters put before meta characters. */
    static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private Reply refVehicles(Request r) {
        String key = r.param("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) return FuelDataServer.xmlError(403, "Invalid authKey");
        String entity = r.param("entity");
        if (entity == null || !entity.startsWith("vehicules_v2_")) return FuelDataServer.xmlError(404, "Unknown entity " + entity);
        Map<String, String> filter = new LinkedHashMap<>();
        if (r.param("filter") != null) {
            for (String part : r.param("filter").split(";")) {
                String[] kv = part.split(":", 2);
                if (kv.length == 2) filter.put(kv[0], unescape(kv[1]));
            }
        }
        boolean brandsOnly = entity.equals("vehicules_v2_brands");
        String brand = brandsOnly ? null : unescape(entity.substring("vehicules_v2_".length()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><entity>");
        List<String> brands = new ArrayList<>();
        for (JsonElement e : refVehicles) {
            JsonObject v = e.getAsJsonObject();
            if (filter.containsKey("VU") && !filter.get("VU").equals(v.get("vu").getAsString())) continue;
            if (brandsOnly) {
                if (!brands.contains(v.get("brand").getAsString())) brands.add(v.get("brand").getAsString());
                continue;
            }
            if (!v.get("brand").getAsString().equalsIgnoreCase(brand)) continue;
            if (filter.containsKey("range") && !filter.get("range").equalsIgnoreCase(v.get("range").getAsString())) continue;
            if (filter.containsKey("model") && !filter.get("model").equalsIgnoreCase(v.get("model").getAsString())) continue;
            if (filter.containsKey("energy") && !filter.get("energy").equalsIgnoreCase(v.get("energy").getAsString())) continue;
            xml.append("<record>");
            element(xml, "brand", v.get("brand").getAsString());
            element(xml, "range", v.get("range").getAsString());
            element(xml, "lg", r.param("lg"));
            element(xml, "model", v.get("model").getAsString());
            element(xml, "energy", v.get("energy").getAsString());
            element(xml, "years", v.get("years").getAsString());
            for (String field : v.keySet()) {
                if (field.startsWith("conso")) element(xml, field, v.get(field).getAsString());
            }
            xml.append("</record>");
        }
        for (String b : brands) {
            xml.append("<record>");
            element(xml, "brand", b);
            element(xml, "lg", r.param("lg"));
            xml.append("</record>");
        }
        xml.append("</entity></response>\n");
        return text(200, "application/xml; charset=utf-8", xml.toString());
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value == null) return;
        xml.append('<').append(name).append('>').append(FuelDataServer.escape(value)).append("</").append(name).append('>');
    }
}
