package unnamed;

/**
 * Geohash of a position (the "lid" of analytics events): latitude and longitude bits interleaved,
 * longitude first, written in the geohash base-32 alphabet, 12 characters (60 bits).
 */
public final class GeoHasher {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    private static final int CHARACTERS = 12;

    private final String hash;

    private GeoHasher(String hash) {
        this.hash = hash;
    }

    public static GeoHasher encode(double latitude, double longitude) {
        double[] lat = {-90.0, 90.0};
        double[] lon = {-180.0, 180.0};
        StringBuilder out = new StringBuilder(CHARACTERS);
        boolean evenBit = true;
        int bits = 0;
        int value = 0;
        while (out.length() < CHARACTERS) {
            double[] range = evenBit ? lon : lat;
            double coordinate = evenBit ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            value <<= 1;
            if (coordinate >= mid) {
                value |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            evenBit = !evenBit;
            if (++bits == 5) {
                out.append(BASE32.charAt(value));
                bits = 0;
                value = 0;
            }
        }
        return new GeoHasher(out.toString());
    }

    public String hash() {
        return hash;
    }
}
