/*
 * Replacement for the account API of the REST server (host APIRestRequest.defaultUrlBase, https, JSONP
 * answers "IamNotJs(...)"), as libmymichelinaccount and libvmapiclient's account requests ask it:
 *   POST /apir/10/myvm.json/login?authKey&callback&domain   header "authentication: base64(email:password)"
 *        {"tU":{"email","zP","name","pseudo","tY","creation","signature","termsVersion","requiredTermsVersion",
 *        "requiredTermsURL"}} or {"error":{"errorMsg"}}
 *   GET  /apir/2/myvm.json/private/{signature}/fav-folders?readRef=folder   {"folders":[{"folderId","name",
 *        "itemsCount","order",…,"items":[…]}]}
 *   GET  …/fav-folders/create?name            creates the folder; answers all the folders
 *   GET  …/fav-folders/{folderId}             the folder with its items
 *   GET  …/fav-folders/{folderId}/poi/create?latitude&longitude&cityLabel&zipCode&streetLabel&streetNumber…
 *        adds the address (or the known place of locId) to the folder; answers the folders with their items
 *   GET  /apir/1/myvm.json/customer/create?email&pseudo&password&termsVersion…   a new account, answered as the
 *        login answers it, or {"error":{"errorMsg":"EmailExists…"|"PseudoExists…"}}
 *   GET  /apir/1/getAppData.json?entity=cgu_versions|vehicules_brands|vehicules_{brand}   {"entity":[…]}: the terms
 *        of use versions with their pages, the brands of the reference vehicles, a brand's [range, model, engine, year]
 *   GET  /apir/1/myvm.json/private/{signature}/vehicles/list   {"vehicles":[…]}; …/vehicles/add?brand&range&model…
 *        adds the vehicle and answers the vehicles, the new one first
 *   GET  /apir/10/myvm.json/private/{signature}/reviews   {"reviewList":[…]}: the account's reviews, newest first,
 *        each with its POI (name, kind and address from data/geo.json) and its owner's profile (the account's pseudo)
 *   GET  /apir/1/getlinkedmedia.json?sign&lg   {"qu":[{"res_cat","ressources":[{"res_id","name","medias":[{"url",
 *        "moderation_date","moderation_state"}]}]}]}: the account's pictures by kind and place (names from data/geo.json);
 *        each picture's url is /apir/1/media/{place}-{n}.png, a PNG of one colour
 *   GET  /apir/2/findPOIByCriteria.json/{RESTAURANT|HOTEL}/{lang}?filter=poi_id in [ids]&field=a;b…   {"Oj":[{"poi_id",
 *        "type","datasheets":[{"name","address","city","postcode"}]}]}: the POIs of data/geo.json of the ids asked, typed
 *        as the path asks (whatever their kind), with the fields asked (name; address with city and postcode), all without one
 * The accounts of data/accounts.json sign in with their password; a signature (made from the email) then
 * names the account, whose folders and vehicles live in memory. An unknown signature answers {"error":{"errorMsg"}}.
 */
package oldserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountServer extends OldServer {

    private static final String PRIVATE = "/apir/\\d+/myvm\\.json/private/([^/]+)/fav-folders";
    private static final String DATE = "2016-01-01 00:00:00";

    private final OldGeo geo;
    private final int termsVersion;
    private final AtomicInteger ids = new AtomicInteger(100);

    /** An account of the data file and its folders. */
    private static final class Account {
        JsonObject data;
        String signature;
        final List<Folder> folders = new ArrayList<>();
        final List<JsonObject> vehicles = new ArrayList<>();
    }

    private static final class Folder {
        String id;
        String name;
        final List<JsonObject> items = new ArrayList<>();
    }

    private final Map<String, Account> byEmail = new LinkedHashMap<>();
    private final Map<String, Account> bySignature = new LinkedHashMap<>();
    /** The reference vehicles: brand, range, model, engine and year. */
    private final JsonArray models;

    AccountServer(JsonObject data, OldGeo geo) {
        super("account");
        this.geo = geo;
        termsVersion = data.get("termsVersion").getAsInt();
        models = data.getAsJsonArray("models");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            Account account = add(e.getAsJsonObject());
            for (JsonElement f : account.data.getAsJsonArray("folders")) {
                Folder folder = newFolder(f.getAsJsonObject().get("name").getAsString());
                for (JsonElement i : f.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    OldGeo.Town town = geo.towns.get(item.get("town").getAsString());
                    OldGeo.Place place = new OldGeo.Place(town, item.get("street").getAsString(), item.get("number").getAsInt());
                    folder.items.add(addressItem(item.get("name").getAsString(), place.lat(), place.lon(), town.name,
                            town.postcode, item.get("street").getAsString(), String.valueOf(item.get("number").getAsInt())));
                }
                account.folders.add(folder);
            }
        }
        route("POST", "/apir/10/myvm\\.json/login", this::login);
        route("GET", "/apir/1/myvm\\.json/customer/create", this::create);
        route("GET", "/apir/1/getAppData\\.json", this::appData);
        route("GET", "/apir/\\d+/myvm\\.json/private/([^/]+)/vehicles/list", r -> withAccount(r, this::vehicles));
        route("GET", "/apir/\\d+/myvm\\.json/private/([^/]+)/vehicles/add", r -> withAccount(r, a -> addVehicle(a, r)));
        route("GET", "/apir/\\d+/myvm\\.json/private/([^/]+)/reviews", r -> withAccount(r, this::reviews));
        route("GET", "/apir/1/getlinkedmedia\\.json", this::pictures);
        route("GET", "/apir/2/findPOIByCriteria\\.json/([A-Z]+)/[a-z]+", this::findPois);
        route("GET", "/apir/1/media/([^/]+)\\.png", r -> new Reply(200, "image/png",
                MapServer.png(160, 120, 0xFF000000 | (r.group(1).hashCode() & 0xFFFFFF))));
        route("GET", PRIVATE, r -> withAccount(r, a -> folders(a, false)));
        route("GET", PRIVATE + "/create", r -> withAccount(r, a -> createFolder(a, r.param("name"))));
        route("GET", PRIVATE + "/([^/]+)/poi/create", r -> withAccount(r, a -> addPoi(a, r.group(2), r)));
        route("GET", PRIVATE + "/([^/]+)", r -> withAccount(r, a -> folder(a, r.group(2))));
    }

    private synchronized Account add(JsonObject data) {
        Account account = new Account();
        account.data = data;
        account.signature = signature(data.get("email").getAsString());
        byEmail.put(data.get("email").getAsString(), account);
        bySignature.put(account.signature, account);
        return account;
    }

    private static String signature(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("old:" + email).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) hex.append(String.format("%02x", digest[i]));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Folder newFolder(String name) {
        Folder folder = new Folder();
        folder.id = String.valueOf(ids.incrementAndGet());
        folder.name = name;
        return folder;
    }

    private static String callback(Request r) {
        return r.param("callback") == null ? "IamNotJs" : r.param("callback");
    }

    private static Reply error(Request r, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMsg", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return jsonp(callback(r), root);
    }

    private Reply login(Request r) {
        if (r.param("authKey") == null || r.param("authKey").isEmpty() || r.param("authKey").equals("null")) {
            return error(r, "Invalid authKey");
        }
        String header = r.header("authentication");
        String credentials = "";
        try {
            credentials = new String(Base64.getDecoder().decode(header == null ? "" : header.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error(r, "Bad authentication header");
        }
        int colon = credentials.indexOf(':');
        Account account = colon < 0 ? null : byEmail.get(credentials.substring(0, colon));
        if (account == null || !account.data.get("password").getAsString().equals(credentials.substring(colon + 1))) {
            return error(r, "Wrong email or password");
        }
        return jsonp(callback(r), customer(account));
    }

    /** The answer of a login or creation: {"tU":{…}} of the account. */
    private JsonObject customer(Account account) {
        JsonObject data = account.data;
        JsonObject user = new JsonObject();
        user.addProperty("email", data.get("email").getAsString());
        user.addProperty("zP", data.get("firstName").getAsString());
        user.addProperty("name", data.get("lastName").getAsString());
        user.addProperty("pseudo", data.get("pseudo").getAsString());
        user.addProperty("tY", data.get("customerId").getAsString());
        user.addProperty("cityPostcode", data.get("zipcode").getAsString());
        user.addProperty("creation", data.get("created").getAsString());
        user.addProperty("signature", account.signature);
        user.addProperty("termsVersion", data.get("termsVersion").getAsInt());
        user.addProperty("requiredTermsVersion", termsVersion);
        user.addProperty("requiredTermsURL", "https://" + host() + "/static/cgu/" + termsVersion + ".html");
        JsonObject root = new JsonObject();
        root.add("tU", user);
        return root;
    }

    private Reply create(Request r) {
        String email = r.param("email"), pseudo = r.param("pseudo"), password = r.param("password");
        if (email == null || pseudo == null || password == null || r.param("termsVersion") == null) {
            return error(r, "IllegalArgument:email, pseudo, password and termsVersion are required");
        }
        synchronized (this) {
            if (byEmail.containsKey(email)) return error(r, "EmailExists:" + email);
            for (Account known : byEmail.values()) {
                if (known.data.get("pseudo").getAsString().equalsIgnoreCase(pseudo)) return error(r, "PseudoExists:" + pseudo);
            }
            JsonObject data = new JsonObject();
            data.addProperty("email", email);
            data.addProperty("password", password);
            data.addProperty("firstName", r.param("firstName") == null ? "" : r.param("firstName"));
            data.addProperty("lastName", r.param("name") == null ? "" : r.param("name"));
            data.addProperty("pseudo", pseudo);
            data.addProperty("customerId", "C-" + ids.incrementAndGet());
            data.addProperty("zipcode", r.param("cityPostcode") == null ? "" : r.param("cityPostcode"));
            data.addProperty("created", new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.000'Z'").format(new Date()));
            data.addProperty("termsVersion", Integer.parseInt(r.param("termsVersion")));
            return jsonp(callback(r), customer(add(data)));
        }
    }

    /** The app data entities that the account screens ask. */
    private Reply appData(Request r) {
        String entity = r.param("entity") == null ? "" : r.param("entity");
        JsonArray rows = new JsonArray();
        if (entity.equals("cgu_versions")) {
            for (int v = 1; v <= termsVersion; v++) rows.add(row(String.valueOf(v), "https://" + host() + "/static/cgu/" + v + ".html"));
        } else if (entity.equals("vehicules_brands")) {
            List<String> brands = new ArrayList<>();
            for (JsonElement m : models) {
                String brand = m.getAsJsonObject().get("brand").getAsString();
                if (!brands.contains(brand)) {
                    brands.add(brand);
                    rows.add(row(brand));
                }
            }
        } else if (entity.startsWith("vehicules_")) {
            String brand = entity.substring("vehicules_".length());
            for (JsonElement m : models) {
                JsonObject model = m.getAsJsonObject();
                if (model.get("brand").getAsString().equalsIgnoreCase(brand)) {
                    rows.add(row(model.get("range").getAsString(), model.get("model").getAsString(),
                            model.get("engine").getAsString(), model.get("year").getAsString()));
                }
            }
        } else {
            return error(r, "Unknown entity " + entity);
        }
        JsonObject root = new JsonObject();
        root.add("entity", rows);
        return jsonp(callback(r), root);
    }

    private static JsonArray row(String... values) {
        JsonArray row = new JsonArray();
        for (String value : values) row.add(value);
        return row;
    }

    private JsonObject vehicles(Account account) {
        JsonArray vehicles = new JsonArray();
        for (JsonObject vehicle : account.vehicles) vehicles.add(vehicle);
        JsonObject root = new JsonObject();
        root.add("vehicles", vehicles);
        return root;
    }

    private JsonObject addVehicle(Account account, Request r) {
        if (r.param("brand") == null || r.param("brand").isEmpty()) return null;
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", String.valueOf(ids.incrementAndGet()));
        // the request's names, as the vehicles list answers them
        String[][] keys = {{"brand", "brand"}, {"range", "range"}, {"model", "JK"}, {"engine", "engine"}, {"year", "aaO"},
                {"fuel", "fuel"}, {"annualAverage", "annualAverage"}, {"annualAverageType", "annualAverageType"}};
        for (String[] key : keys) if (r.param(key[0]) != null) vehicle.addProperty(key[1], r.param(key[0]));
        account.vehicles.add(0, vehicle);
        return vehicles(account);
    }

    private JsonObject reviews(Account account) {
        JsonArray reviews = new JsonArray();
        JsonArray data = account.data.has("reviews") ? account.data.getAsJsonArray("reviews") : new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : data) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        for (JsonObject known : sorted) {
            OldGeo.Poi place = null;
            for (OldGeo.Poi p : geo.pois) if (p.id.equals(known.get("poi").getAsString())) place = p;
            if (place == null) continue;
            JsonObject address = new JsonObject();
            address.addProperty("formattedAddressLine", place.address);
            address.addProperty("formattedCityLine", place.town.postcode + " " + place.town.name);
            address.addProperty("city", place.town.name);
            address.addProperty("postcode", place.town.postcode);
            JsonObject poi = new JsonObject();
            poi.addProperty("name", place.name);
            poi.addProperty("type", known.get("type").getAsString());
            poi.add("address", address);
            poi.addProperty("stars", "0");
            poi.addProperty("michelin_stars", "0");
            JsonObject review = new JsonObject();
            review.addProperty("reviewId", "R-" + place.id);
            review.addProperty("refId", place.id);
            review.addProperty("userId", account.data.get("customerId").getAsString());
            review.addProperty("rating", known.get("rating").getAsInt());
            review.addProperty("goodPoints", known.get("goodPoints").getAsString());
            review.addProperty("badPoints", known.get("badPoints").getAsString());
            review.addProperty("creation", known.get("created").getAsString());
            review.addProperty("Vw", known.get("state").getAsString());
            review.add("poi", poi);
            JsonObject owner = new JsonObject();
            owner.addProperty("pseudo", account.data.get("pseudo").getAsString());
            review.add("ownerProfile", owner);
            reviews.add(review);
        }
        JsonObject root = new JsonObject();
        root.add("reviewList", reviews);
        return root;
    }

    /** The account's pictures (data/accounts.json's "pictures"), grouped by kind, then by place. */
    private Reply pictures(Request r) {
        Account account = r.param("sign") == null ? null : bySignature.get(r.param("sign"));
        if (account == null) return error(r, "Unknown signature");
        Map<String, Map<String, JsonObject>> kinds = new LinkedHashMap<>();
        JsonArray data = account.data.has("pictures") ? account.data.getAsJsonArray("pictures") : new JsonArray();
        for (JsonElement e : data) {
            JsonObject known = e.getAsJsonObject();
            OldGeo.Poi place = null;
            for (OldGeo.Poi p : geo.pois) if (p.id.equals(known.get("poi").getAsString())) place = p;
            if (place == null) continue;
            Map<String, JsonObject> places = kinds.computeIfAbsent(known.get("type").getAsString(), k -> new LinkedHashMap<>());
            JsonObject resource = places.get(place.id);
            if (resource == null) {
                resource = new JsonObject();
                resource.addProperty("res_id", place.id);
                resource.addProperty("name", place.name);
                resource.add("medias", new JsonArray());
                places.put(place.id, resource);
            }
            JsonArray medias = resource.getAsJsonArray("medias");
            JsonObject media = new JsonObject();
            media.addProperty("url", "https://" + host() + "/apir/1/media/" + place.id + "-" + (medias.size() + 1) + ".png");
            media.addProperty("moderation_date", known.get("created").getAsString());
            media.addProperty("moderation_state", known.get("state").getAsString());
            medias.add(media);
        }
        JsonArray qu = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> kind : kinds.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("res_cat", kind.getKey());
            JsonArray resources = new JsonArray();
            for (JsonObject resource : kind.getValue().values()) resources.add(resource);
            category.add("ressources", resources);
            qu.add(category);
        }
        JsonObject root = new JsonObject();
        root.add("qu", qu);
        return jsonp(callback(r), root);
    }

    /** The POIs of the filter's "poi_id in [ids]", each with a datasheet of the fields asked (all without a field). */
    private Reply findPois(Request r) {
        Matcher filter = Pattern.compile("poi_id in \\[(.*)]").matcher(String.valueOf(r.param("filter")));
        List<String> ids = filter.matches() ? Arrays.asList(filter.group(1).split("\\s*,\\s*")) : new ArrayList<>();
        String field = r.param("field") == null ? "" : r.param("field");
        List<String> fields = Arrays.asList(field.split(";"));
        JsonArray pois = new JsonArray();
        for (OldGeo.Poi place : geo.pois) {
            if (!ids.contains(place.id)) continue;
            JsonObject datasheet = new JsonObject();
            if (field.isEmpty() || fields.contains("name")) datasheet.addProperty("name", place.name);
            if (field.isEmpty() || fields.contains("address")) {
                datasheet.addProperty("address", place.address);
                datasheet.addProperty("city", place.town.name);
                datasheet.addProperty("postcode", place.town.postcode);
            }
            JsonArray datasheets = new JsonArray();
            datasheets.add(datasheet);
            JsonObject poi = new JsonObject();
            poi.addProperty("poi_id", place.id);
            poi.addProperty("type", r.group(1));
            poi.add("datasheets", datasheets);
            pois.add(poi);
        }
        JsonObject root = new JsonObject();
        root.add("Oj", pois);
        return jsonp(callback(r), root);
    }

    private interface AccountAnswer {
        JsonObject answer(Account account) throws Exception;
    }

    private Reply withAccount(Request r, AccountAnswer answer) throws Exception {
        Account account = bySignature.get(r.group(1));
        if (account == null) return error(r, "Unknown signature");
        JsonObject root;
        synchronized (account) {
            root = answer.answer(account);
        }
        return root == null ? error(r, "Unknown folder") : jsonp(callback(r), root);
    }

    private JsonObject folders(Account account, boolean withItems) {
        JsonArray folders = new JsonArray();
        for (int i = 0; i < account.folders.size(); i++) folders.add(folderJson(account.folders.get(i), i, withItems));
        JsonObject root = new JsonObject();
        root.add("folders", folders);
        return root;
    }

    private JsonObject folderJson(Folder folder, int order, boolean withItems) {
        JsonObject f = new JsonObject();
        f.addProperty("folderId", folder.id);
        f.addProperty("ownerId", "owner");
        f.addProperty("name", folder.name);
        f.addProperty("type", "fav");
        f.addProperty("description", "");
        f.addProperty("sharingType", 0);
        f.addProperty("itemsCount", folder.items.size());
        f.addProperty("main", order == 0);
        f.addProperty("order", order);
        f.addProperty("creation", DATE);
        f.addProperty("lastUpdate", DATE);
        f.addProperty("lastOrderDate", DATE);
        JsonArray items = new JsonArray();
        if (withItems) for (JsonObject item : folder.items) items.add(item);
        f.add("items", items);
        return f;
    }

    private JsonObject createFolder(Account account, String name) {
        if (name == null || name.isEmpty()) return null;
        account.folders.add(newFolder(name));
        return folders(account, false);
    }

    private Folder find(Account account, String folderId) {
        for (Folder folder : account.folders) if (folder.id.equals(folderId)) return folder;
        return null;
    }

    private JsonObject folder(Account account, String folderId) {
        Folder folder = find(account, folderId);
        if (folder == null) return null;
        JsonArray folders = new JsonArray();
        folders.add(folderJson(folder, account.folders.indexOf(folder), true));
        JsonObject root = new JsonObject();
        root.add("folders", folders);
        return root;
    }

    private JsonObject addPoi(Account account, String folderId, Request r) {
        Folder folder = find(account, folderId);
        if (folder == null) return null;
        JsonObject item;
        if (r.param("locId") != null) {
            // an address already known to the account: the item of that id, copied
            item = null;
            for (Folder f : account.folders) {
                for (JsonObject known : f.items) if (known.get("itemId").getAsString().equals(r.param("locId"))) item = known.deepCopy();
            }
            if (item == null) return null;
            item.addProperty("itemId", String.valueOf(ids.incrementAndGet()));
        } else if (r.param("latitude") != null && r.param("longitude") != null) {
            double lat = Double.parseDouble(r.param("latitude")), lon = Double.parseDouble(r.param("longitude"));
            OldGeo.Town town = geo.nearestTown(lat, lon);
            String city = r.param("cityLabel") != null ? r.param("cityLabel") : town.name;
            String zip = r.param("zipCode") != null ? r.param("zipCode") : town.postcode;
            String street = r.param("streetLabel") != null ? r.param("streetLabel") : "";
            String number = r.param("streetNumber") != null ? r.param("streetNumber") : "";
            String name = street.isEmpty() ? city : (number.isEmpty() ? "" : number + " ") + street;
            item = addressItem(name, lat, lon, city, zip, street, number);
        } else {
            return null;
        }
        folder.items.add(item);
        // the folders, each with its first item (the new one first in its folder)
        JsonArray folders = new JsonArray();
        for (int i = 0; i < account.folders.size(); i++) {
            Folder f = account.folders.get(i);
            JsonObject json = folderJson(f, i, false);
            if (!f.items.isEmpty()) json.getAsJsonArray("items").add(f == folder ? item : f.items.get(0));
            folders.add(json);
        }
        JsonObject root = new JsonObject();
        root.add("folders", folders);
        return root;
    }

    private JsonObject addressItem(String name, double lat, double lon, String city, String zip, String street, String number) {
        JsonObject item = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        item.addProperty("itemId", id);
        item.addProperty("itemType", "poi");
        item.addProperty("creation", DATE);
        item.addProperty("lastUpdate", DATE);
        item.addProperty("lastOrderDate", DATE);
        item.addProperty("name", name);
        item.addProperty("description", "");
        item.addProperty("order", 0);
        item.addProperty("locId", "loc-" + id);
        item.addProperty("latitude", lat);
        item.addProperty("longitude", lon);
        item.addProperty("coords", lon + ":" + lat);
        item.addProperty("countryISOCode", "FRA");
        item.addProperty("cityLabel", city);
        item.addProperty("zipCode", zip);
        item.addProperty("streetLabel", street);
        item.addProperty("streetNumber", number);
        item.addProperty("addressLine", (number.isEmpty() ? "" : number + " ") + street);
        item.addProperty("cityAddressLine", zip + " " + city);
        return item;
    }
}
