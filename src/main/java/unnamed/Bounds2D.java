/*
 * Immutable, serializable axis-aligned rectangle; the constructor sorts each coordinate pair, so
 * corners may be passed in any order. equals and hashCode use all four bounds.
 */
package unnamed;

import java.io.Serializable;

public final class Bounds2D implements Serializable {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    /**
     * Example: Bounds2D(5, 1, 2, 8) yields minX 1, maxX 5, minY 2 and maxY 8.
     */
    public Bounds2D(double xx1, double xx2, double yy1, double yy2) {
        this.minY = Math.min(yy1, yy2);
        this.maxY = Math.max(yy1, yy2);
        this.minX = Math.min(xx1, xx2);
        this.maxX = Math.max(xx1, xx2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Bounds2D)) {
            return false;
        } else {
            Bounds2D rect2D = (Bounds2D) obj;
            // True only when all four bounds match; since the constructor sorts them, rectangles
            // built from swapped corners compare equal.
            return !(this.minX != rect2D.minX || this.minY != rect2D.minY || this.maxX != rect2D.maxX ||
                    this.maxY != rect2D.maxY);
        }
    }

    @Override
    public int hashCode() {
        // Standard 17/37 combine, folding each double's 64 bits into 32 by XORing the high half
        // into the low half.
        int result = 17;
        long ll = Double.doubleToLongBits(minX);
        result = 37 * result + (int) (ll ^ (ll >>> 32));
        ll = Double.doubleToLongBits(maxX);
        result = 37 * result + (int) (ll ^ (ll >>> 32));
        ll = Double.doubleToLongBits(minY);
        result = 37 * result + (int) (ll ^ (ll >>> 32));
        ll = Double.doubleToLongBits(maxY);
        result = 37 * result + (int) (ll ^ (ll >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints the (maxX, minY) corner, an arrow, then the (minX, maxY) corner.
        return new Coordinates(maxX, minY) + " -> " + new Coordinates(minX, maxY);
    }
}
