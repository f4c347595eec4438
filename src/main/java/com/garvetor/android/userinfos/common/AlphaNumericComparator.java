/*
 * Compares strings in "natural" order: runs of digits compare by numeric value and any other
 * character compares by a Collator. Null and whitespace-only strings sort first and count as equal
 * to each other.
 */
package com.garvetor.android.userinfos.common;

import java.math.BigInteger;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public class AlphaNumericComparator implements Comparator<String> {
  private final Collator collator;

  public AlphaNumericComparator() {
    collator = Collator.getInstance();
  }

  public AlphaNumericComparator(Locale locale) {
    // A null locale throws a NullPointerException.
    this.collator = Collator.getInstance(Objects.requireNonNull(locale));
  }

  public AlphaNumericComparator(Locale locale, int strength) {
    this.collator = Collator.getInstance(Objects.requireNonNull(locale));
    this.collator.setStrength(strength);
  }

  @Override
  public int compare(String s1, String s2) {
    // Null or whitespace-only on one side only decides the result here. For example, compare(null,
    // "a") returns -1.
    if ((s1 == null || s1.trim().isEmpty()) && (s2 != null && !s2.trim().isEmpty())) {
      return -1;
    }

    if ((s2 == null || s2.trim().isEmpty()) && (s1 != null && !s1.trim().isEmpty())) {
      return 1;
    }

    if ((s1 != null && !s1.trim().isEmpty()) || (s2 != null && !s2.trim().isEmpty())) {
      s1 = s1.trim();
      s2 = s2.trim();
      int thisMarker = 0;
      int thatMarker = 0;
      while (thisMarker < s1.length() && thatMarker < s2.length()) {
        // Each side advances by its own chunk length. For "a10" against "a9", the chunks "a" and
        // "a" tie, then 10 beats 9, so the result is positive.
        String thisChunk = slice(s1, thisMarker);
        thisMarker += thisChunk.length();
        String thatChunk = slice(s2, thatMarker);
        thatMarker += thatChunk.length();
        int result;
        if (Character.isDigit(thisChunk.charAt(0)) && Character.isDigit(thatChunk.charAt(0))) {
          result = compareDigits(thisChunk, thatChunk);
        } else {
          result = compareCollatedStrings(thisChunk, thatChunk);
        }
        if (result != 0) {
          return result;
        }
      }
      // When all chunks tie, the shorter trimmed string comes first. For example, "1" and "01" tie
      // numerically, so "1" sorts before "01".
      return Integer.signum(s1.length() - s2.length());
    }
    return 0;
  }

  /**
   * Returns the whole run of digits that starts at marker, or else just the single character at
   * marker.
   */
  private String slice(String line, int marker) {
    StringBuilder chunk = new StringBuilder();
    if (Character.isDigit(line.charAt(marker))) {
      for (int i = marker; i < line.length(); i++) {
        if (Character.isDigit(line.charAt(i))) {
          chunk.append(line.charAt(i));
        } else {
          break;
        }
      }
    } else {
      chunk.append(line.charAt(marker));
    }
    return chunk.toString();
  }

  private int compareDigits(String a, String b) {
    // BigInteger keeps digit runs of any length from overflowing.
    return new BigInteger(a).compareTo(new BigInteger(b));
  }

  private int compareCollatedStrings(String a, String b) {
    return collator.compare(a, b);
  }
}
