/*
 * Hands byte frames to AppPreferences.parseCompressedJson and unpackPayload. One test uses a plain
 * frame from ApiServer.frame, one uses a frame built by hand around a deflated body, and one uses
 * frames with a single byte changed. Each frame starts with an 8-byte head followed by
 * little-endian int fields.
 */
package cc.ralnedor.gcw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** The reply frame that every server answer is read from. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesFrameTest {

    private static final String JSON = "{\"bstatus\":{\"code\":0},\"title\":\"广场舞\"}";

    /**
     * Writes the low byte first; 1 becomes 01 00 00 00.
     */
    private static void writeIntLe(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    @Test
    public void rawBodyIsParsed() throws Exception {
        JSONObject json = AppPreferences.getInstance().parseCompressedJson(ApiServer.frame(JSON));
        assertEquals("广场舞", json.getString("title"));
    }

    @Test
    public void deflatedBodyIsInflatedAndParsed() throws Exception {
        byte[] plain = JSON.getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        byte[] packed = new byte[256];
        // A single deflate call is enough only because the short JSON compresses to far fewer than
        // 256 bytes.
        int packedLength = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Layout: 8 zero bytes, then the ints 0, 1, 0 and the packed length at offsets 8, 12, 16
        // and 20, then the deflated body from offset 24.
        out.write(new byte[8], 0, 8);
        writeIntLe(out, 0);
        writeIntLe(out, 1);
        writeIntLe(out, 0);
        writeIntLe(out, packedLength);
        out.write(packed, 0, packedLength);
        JSONObject json = AppPreferences.getInstance().parseCompressedJson(out.toByteArray());
        assertEquals(0, json.getJSONObject("bstatus").getInt("code"));
    }

    @Test
    public void nonZeroFlagOrLengthPastTheEndGivesNoJson() throws Exception {
        byte[] flagged = ApiServer.frame(JSON);
        // Setting byte 8 makes the first int after the head 1. parseCompressedJson is expected to
        // answer null rather than throw.
        flagged[8] = 1;
        assertNull(AppPreferences.getInstance().parseCompressedJson(flagged));
        byte[] frame = ApiServer.frame(JSON);
        // The test expects unpackPayload, reading from offset 12, to give null once the byte at 16
        // is raised by one.
        frame[16] = (byte) (frame[16] + 1);
        assertNull(AppPreferences.getInstance().unpackPayload(frame, 12));
    }
}
