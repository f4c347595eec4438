/*
 * Replacement for the fuel-data services (FuelDataUrlProfile's fuel and APIR base URLs):
 *   GET /static/data/{country}/fuelprices.json  the country's fuel prices: {"gasoline","diesel",
 *       "lpg","ethanol","methane","hydrogen","electric","date","currency"}; an unknown country is 404
 *   GET /apir/1/getAppData.xml?entity=currencies_rates&lg&charset&ie&authKey  the currency rates:
 *       <response><entity><record><code/><value/></record>…</entity></response>
 * from data/fuel.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

public final class FuelDataServer extends StubServer {

    private final JsonObject fuel;

    FuelDataServer(JsonObject fuel) {
        super("fueldata");
        this.fuel = fuel;
        route("GET", "/static/data/([^/]+)/fuelprices\\.json", this::prices);
        route("GET", "/apir/1/getAppData\\.xml", this::appData);
    }

    private Reply prices(Request r) {
        JsonElement prices = fuel.getAsJsonObject("prices").get(r.group(1).toUpperCase(Locale.ROOT));
        if (prices == null) return error(404, 404, "No fuel prices for " + r.group(1));
        return json(prices);
    }

    private Reply appData(Request r) {
        String key = r.param("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) return xmlError(403, "Invalid authKey");
        if (!"currencies_rates".equals(r.param("entity"))) return xmlError(404, "Unknown entity " + r.param("entity"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><entity>");
        for (Map.Entry<String, JsonElement> rate : fuel.getAsJsonObject("currencies").entrySet()) {
            xml.append("<record><code>").append(rate.getKey()).append("</code><value>")
                    .append(rate.getValue().getAsString()).append("</value></record>");
        }
        xml.append("</entity></response>\n");
        return text(200, "application/xml; charset=utf-8", xml.toString());
    }

    static Reply xmlError(int status, String message) {
        return text(status, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error><code>"
                + status + "</code><message>" + escape(message) + "</message></error>\n");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
