/*
 * Checks the byte count okio's Utf8.size gives per character kind: 1 for ASCII, 2 + 3 for a
 * two-byte and a three-byte character, 4 for a surrogate pair, and 1 for a lone surrogate. It also
 * checks that a null string, a negative start, an end before the start or an end past the length
 * throw IllegalArgumentException.
 */
package okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class Utf8Test {
    @Test
    public void sizeCountsBytesPerCharacterKind() {
        assertEquals(5, Utf8.size("hello"));
        assertEquals(2 + 3, Utf8.size("\u00e9\u4e2d"));
        assertEquals(4, Utf8.size("\ud83d\ude00"));
        assertEquals(2, Utf8.size("a\ud83d\ude00", 0, 2)); // a pair cut at the end leaves a lone surrogate
        assertEquals(1, Utf8.size("\ude00\ud83d", 0, 1)); // a low surrogate first is lone
    }

    @Test
    public void sizeRejectsBadArguments() {
        assertThrows(IllegalArgumentException.class, () -> Utf8.size(null, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> Utf8.size("ab", -1, 1));
        assertThrows(IllegalArgumentException.class, () -> Utf8.size("ab", 2, 1));
        assertThrows(IllegalArgumentException.class, () -> Utf8.size("ab", 0, 3));
    }
}
