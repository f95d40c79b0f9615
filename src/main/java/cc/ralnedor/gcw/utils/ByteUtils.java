/*
 * Reads little-endian integers from byte arrays and inflates zlib-compressed data into a new
 * array.
 */
package cc.ralnedor.gcw.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ByteUtils {
	
	/**
	 * The byte at offset holds the lowest 8 bits and offset+3 the highest, so bytes 01 00 00 00
	 * give 1. Four bytes must exist from offset, and a top byte of 0x80 or more gives a negative
	 * int.
	 */
	public static int readIntLe(byte[] bytes, int offset) {
		int value;
		value = (unsignedByte(bytes[offset+3]) << 24)
				+ (unsignedByte(bytes[offset+2]) << 16)
				+ (unsignedByte(bytes[offset+1]) << 8)
				+ (unsignedByte(bytes[offset+0]) << 0);
		return value;
	}
	
	public static int unsignedByte(byte b) {
		return b & 0xFF;
	}
	
	/**
	 * On corrupt data or input that ends early, the loop stops and the bytes inflated so far are
	 * returned instead of an exception.
	 */
	public static byte[] inflate(byte[] compressedData) {
		Inflater decompresser = new Inflater();
		decompresser.setInput(compressedData);
		// Create an expandable byte array to hold the decompressed data
		ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);
		// Decompress the data
		byte[] buf = new byte[1024];
		while (!decompresser.finished()) {
			try {
				int count = decompresser.inflate(buf);
				bos.write(buf, 0, count);
				// Truncated input can never finish; stop instead of spinning
				if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
			} catch (DataFormatException e) {
				break;
			}
		}
		decompresser.end();
		try {
			bos.close();
		} catch (IOException e) {
		}

		return bos.toByteArray();
	}
}
