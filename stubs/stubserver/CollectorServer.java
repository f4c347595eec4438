/*
 * Replacement for the tracking endpoints: the partner tracking pixels (the absolute URLs that the
 * partner configuration hands the app, which TrackingPartnerObservable calls) and analytics hits.
 * It keeps every request it receives, so a test can read back what was sent (received()):
 *   GET  /pixel/{kind}/{name}?…   a 1×1 transparent GIF
 *   POST /hits                    an analytics hit (any body), answered 204, below any path prefix
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class CollectorServer extends StubServer {

    static final byte[] PIXEL_GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    public CollectorServer() {
        super("collector");
        route("GET", "/pixel/([^/]+)/([^/]+)", r -> new Reply(200, "image/gif", PIXEL_GIF).header("Cache-Control", "no-store"));
        route("POST", "/hits", r -> new Reply(204, "text/plain", new byte[0]));
    }

    /** The pixels received so far, as "kind/name?query" paths. */
    public List<Received> pixels() {
        List<Received> pixels = new ArrayList<>();
        for (Received r : received()) if (r.path.startsWith("/pixel/")) pixels.add(r);
        return pixels;
    }

    /** The analytics hits received so far. */
    public List<Received> hits() {
        List<Received> hits = new ArrayList<>();
        for (Received r : received()) if (r.path.endsWith("/hits")) hits.add(r);
        return hits;
    }
}
