/*
 * Plain JUnit checks on small helpers: LRUCache eviction, ByteUtils little-endian reads and
 * inflation, IntParser fallbacks and TimeFormatter durations.
 */
package cc.ralnedor.gcw.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;

import cc.ralnedor.gcw.compat.videoplayer.time.TimeFormatter;

/** Rules of the small helpers that the reply frame, caches and lists rest on. */
public class UtilsRulesTest {

    @Test
    public void lruCacheDropsTheEarliestPutOnceOverCapacity() {
        // Trace with capacity 2: a and b are put, a is read, then c is put. a is still evicted, so
        // reading an entry does not save it; the earliest put goes first.
        LRUCache<String, Integer> cache = new LRUCache<>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertFalse(cache.containsKey("a"));
        assertTrue(cache.containsKey("b") && cache.containsKey("c"));
        assertEquals(2, cache.size());
    }

    @Test
    public void readIntLeReadsLittleEndianAtAnOffset() {
        // Offset 2 reads 78 56 34 12 as 0x12345678. Offset 6 reads 01 00 00 80 as 0x80000001, a
        // negative int (-2147483647) because the top byte has the sign bit set.
        byte[] bytes = {9, 9, 0x78, 0x56, 0x34, 0x12, 0x01, 0x00, 0x00, (byte) 0x80};
        assertEquals(0x12345678, ByteUtils.readIntLe(bytes, 2));
        assertEquals(0x80000001, ByteUtils.readIntLe(bytes, 6));
    }

    @Test
    public void inflateRestoresDeflatedBytesAndStopsOnTruncatedInput() {
        // The text is repeated 20 times. The loop drains the deflater in 256-byte chunks until
        // finished, so output of any length is kept.
        byte[] plain = "{\"status\":{\"code\":0}}".repeat(20).getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        byte[] compressed = out.toByteArray();
        assertArrayEquals(plain, ByteUtils.inflate(compressed));
        // Inflating half the compressed bytes is expected to return the part it could restore,
        // shorter than the plain text, and not to throw.
        byte[] part = ByteUtils.inflate(Arrays.copyOf(compressed, compressed.length / 2));
        assertTrue(part.length < plain.length);
    }

    @Test
    public void numbersAndDurationsAreParsedAndFormatted() {
        assertEquals(42, IntParser.parseInt("42"));
        // A non-numeric string and null both give the supplied default.
        assertEquals(7, IntParser.parseIntOrDefault("4x", 7));
        assertEquals(7, IntParser.parseIntOrDefault(null, 7));
        // The input is milliseconds: 3723000 ms is 1 h 2 min 3 s. 83000 ms is 83 s, which prints
        // without an hours field.
        assertEquals("01:02:03", TimeFormatter.formatDuration(3723000));
        assertEquals("01:23", TimeFormatter.formatDuration(83000));
    }
}
