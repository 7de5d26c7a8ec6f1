package okio;

/** Essential JDK methods to operate with UTF-8. */
public final class Utf8 {
  private Utf8() {
  }

  /**
   * Returns the number of bytes to encode {@code string} as UTF-8.
   *
   * @param string the string to measure. May not be null.
   */
  public static long size(String string) {
    return size(string, 0, string.length());
  }

  /**
   * Returns the number of bytes to encode a substring of {@code string} as UTF-8.
   *
   * @param string the string to measure. May not be null.
   * @param beginIndex the index of the first character to encode,
   * @param endIndex the index one past the last character to encode.
   */
  public static long size(String string, int beginIndex, int endIndex) {
    if (string == null) throw new IllegalArgumentException("string == null");
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0: " + beginIndex);
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex: " + endIndex + " < " + beginIndex);
    if (endIndex > string.length()) {
      throw new IllegalArgumentException("endIndex > string.length: " + endIndex + " > " + string.length());
    }

    // A long, since a char can need 3 bytes: 1,000,000,000 chars in 0x0800..0xd7ff need
    // 3,000,000,000 bytes, past the int maximum.
    long size = 0L;
    int i = beginIndex;
    while (i < endIndex) {
      int c = string.charAt(i);

      if (c < 0x80) { // A 1-byte character with 7 bits for encoding.
        size += 1;
      } else if (c < 0x800) { // A 2-byte character with 11 bits for encoding.
        size += 2;
      } else if (c < 0xd800 || c > 0xdfff) { // A 3-byte character with 16 bits for encoding.
        size += 3;
      } else { // A 4-byte character with 21 bits for encoding.
        // At endIndex there is no next char; 0 fails the low-surrogate range, so a trailing high
        // surrogate counts as lone.
        int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
        // Only a high surrogate (0xd800..0xdbff) followed by a low one (0xdc00..0xdfff) is a pair;
        // a low surrogate first is lone.
        if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
          // This is a lone surrogate: it counts as a single byte.
          size += 1;
        } else {
          // This is a valid surrogate pair, and we'll write 4 bytes.
          size += 4;
          // Skips the low surrogate: U+1F600 is two chars worth 4 bytes together, not 4 plus 1.
          i += 1;
        }
      }
      i++;
    }

    return size;
  }
}
