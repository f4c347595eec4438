/*
 * Replacement for the analytics SDK's Elasticsearch bulk endpoint (POST {base}/mobile_analytics/_bulk/,
 * header "Authorization: ApiKey <key>", a body of action and document lines): it checks the key and
 * the lines, keeps every document it receives (documents()) and answers as the bulk API does, one
 * item per document.
 */
package flutterstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsServer extends LocalServer {

    private final List<JsonObject> documents = new ArrayList<>();

    public synchronized List<JsonObject> documents() {
        return new ArrayList<>(documents);
    }

    @Override
    protected Reply handle(Request request) {
        if (!request.method.equals("POST") || !request.path.matches("/mobile_analytics/_bulk/?")) {
            return new Reply(404, "{\"error\":\"no handler found for " + request.method + " " + request.path + "\",\"status\":404}");
        }
        String authorization = request.headers.get("authorization");
        if (authorization == null || !authorization.startsWith("ApiKey ") || authorization.length() == "ApiKey ".length()) {
            return new Reply(401, "{\"error\":\"missing authentication credentials\",\"status\":401}");
        }
        List<JsonObject> batch = new ArrayList<>();
        String[] lines = request.body.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isEmpty()) continue;
            JsonObject action;
            try {
                action = JsonParser.parseString(lines[i]).getAsJsonObject();
            } catch (RuntimeException e) {
                return new Reply(400, "{\"error\":\"malformed action line " + (i + 1) + "\",\"status\":400}");
            }
            if (!action.has("index") || i + 1 >= lines.length) {
                return new Reply(400, "{\"error\":\"expected an index action followed by a document at line " + (i + 1) + "\",\"status\":400}");
            }
            try {
                batch.add(JsonParser.parseString(lines[++i]).getAsJsonObject());
            } catch (RuntimeException e) {
                return new Reply(400, "{\"error\":\"malformed document line " + (i + 1) + "\",\"status\":400}");
            }
        }
        JsonArray items = new JsonArray();
        synchronized (this) {
            for (JsonObject document : batch) {
                documents.add(document);
                JsonObject index = new JsonObject();
                index.addProperty("_index", "mobile_analytics");
                index.addProperty("_id", String.valueOf(documents.size()));
                index.addProperty("status", 201);
                index.addProperty("result", "created");
                JsonObject item = new JsonObject();
                item.add("index", index);
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("took", 1);
        answer.addProperty("errors", false);
        answer.add("items", items);
        return new Reply(200, answer.toString());
    }
}
