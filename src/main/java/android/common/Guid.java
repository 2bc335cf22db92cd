/*
 * A 128-bit identifier kept as two longs, convertible to and from a 16-byte array, hex text and
 * fastjson objects. Compared with the longs, the byte form reverses bytes 0–3 and swaps bytes 4–5
 * and 6–7, so the byte constructor and getBytes undo each other. parse and toStringN keep hex
 * digits in text order. Equality, hashing and isEmpty look only at the two longs.
 */
package android.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Random;

@JSONType(deserializer = Guid.JsonReader.class)
public final class Guid implements Serializable {
	
	private static final long serialVersionUID = 7024922366012372986L;
	
	public static final Guid empty = new Guid(0L, 0L);
	
	public static final boolean isNullOrEmpty (Guid guid) {
		return guid == null || guid.isEmpty();
	}
	
	/**
	 * Needs at least 16 bytes. The swaps run in place, leaving the caller's array reordered; both
	 * longs are then read big-endian from offsets 0 and 8.
	 */
	public Guid (byte[] value) {
		swapBytes(value, 0, 3);
		swapBytes(value, 1, 2);
		swapBytes(value, 4, 5);
		swapBytes(value, 6, 7);
		_firstLong = bytesToLong(value, 0);
		_secondLong = bytesToLong(value, 8);
	}
	
	private Guid (long l1, long l2) {
		this._firstLong = l1;
		this._secondLong = l2;
	}
	
	/** Reads back a Guid that fastjson stored (as its "bytes"), e.g. in the cached article list. */
	public static final class JsonReader implements ObjectDeserializer {
		@SuppressWarnings("unchecked")
		public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
			JSONObject json = parser.parseObject();
			// Expects an object whose bytes field holds the byte form produced by getBytes; a null
			// object yields a null Guid.
			return json == null ? null : (T) new Guid(json.getBytes("bytes"));
		}

		public int getFastMatchToken() {
			return JSONToken.LBRACE;
		}
	}

	public final boolean isEmpty () {
		return this._firstLong == 0 && this._secondLong == 0;
	}
	
	public int hashCode() {
		// XORs the four 32-bit halves of the two longs; the int cast keeps only the low 32 bits,
		// so the sign-extending shifts do not affect the result.
		return (int) (_firstLong ^ (_firstLong >> 32) ^ (_secondLong >> 32) ^ _secondLong);
	}
	
	public boolean equals(Object otherobject){
		if (this == otherobject) return true;
		if (!(otherobject instanceof Guid)) return false;
		Guid other = (Guid) otherobject;
		return _firstLong == other._firstLong && _secondLong == other._secondLong;
	}
	
	public static final Guid newGuid() {
		Random rand = new Random();
		// Both halves come from a fresh Random, so no UUID version or variant bits are set.
		return new Guid(rand.nextLong(), rand.nextLong());
	}
	
	/**
	 * Example: "0123456789abcdef-0011223344556677" gives the first long 0x0123456789abcdef, and
	 * toStringN prints the 32 digits without the dash.
	 */
	public static final Guid parse(String str) throws IllegalArgumentException {
		char[] chars = str.toCharArray();
		byte[] bs = new byte[16];
		boolean f0 = true;
		int j = 0;
		
		// Reads hex digits in order, high nibble first, and skips any other character, so dashes,
		// braces or stray letters are ignored.
		for (char c : chars) {
			if ('0' <= c && c <= '9') {
				if (f0) bs[j] = (byte)((c - '0') << 4);
				else bs[j++] |= (byte)(c - '0');
				f0 = !f0;
			} else if ('A' <= c && c <= 'F') {
				if (f0) bs[j] = (byte)((c - 'A' + 10) << 4);
				else bs[j++] |= (byte)(c - 'A' + 10);
				f0 = !f0;
			} else if ('a' <= c && c <= 'f') {
				if (f0) bs[j] = (byte)((c - 'a' + 10) << 4);
				else bs[j++] |= (byte)(c - 'a' + 10);
				f0 = !f0;
			}
			
			// Stops at the 32nd digit and ignores the rest; these swaps cancel the constructor's,
			// so the bytes land in the longs in text order.
			if (j == 16) {
				swapBytes(bs, 0, 3);
				swapBytes(bs, 1, 2);
				swapBytes(bs, 4, 5);
				swapBytes(bs, 6, 7);
				return new Guid(bs);
			}
		}
		
		throw new IllegalArgumentException("The string is an illegal Guid string");
	}
	
	public final byte[] getBytes () {
		byte[] ret = new byte[16];
		longToBytes(ret, _firstLong, 0);
		longToBytes(ret, _secondLong, 8);
		swapBytes(ret, 0, 3);
		swapBytes(ret, 1, 2);
		swapBytes(ret, 4, 5);
		swapBytes(ret, 6, 7);
		return ret;
	}
	
	public String toString () {
		return toStringN();
	}
	
	public final String toStringN () {
		// Each long prints as 16 zero-padded lowercase hex digits; negative values print their
		// two's-complement bits.
		return String.format("%016x%016x", _firstLong, _secondLong);
	}
	
	public final String toStringD () {
	    char[] chars = toString().toCharArray();
	    StringBuilder builder = new StringBuilder(36);
	    // Splits the 32 digits into groups of 8, 4, 4, 4 and 12.
	    builder.append(chars, 0, 8).append('-').append(chars, 8, 4).append('-').append(chars, 12, 4).append('-').append(chars, 16, 4).append('-').append(chars, 20, 12);
	    return builder.toString();
	}
	
	private final static long bytesToLong (byte[] bytes, int offset) {
		long ret = 0;
		for (int i = 0; i < 8; ++i)
			ret |= (bytes[offset + i] & 0xFFL) << (8 * (7 - i));
		return ret;
	}
	
	private final static void longToBytes (byte[] bytes, long value, int offset) {
		bytes[offset + 0] = (byte) (value >> 56);
		bytes[offset + 1] = (byte) (value >> 48);
		bytes[offset + 2] = (byte) (value >> 40);
		bytes[offset + 3] = (byte) (value >> 32);
		bytes[offset + 4] = (byte) (value >> 24);
		bytes[offset + 5] = (byte) (value >> 16);
		bytes[offset + 6] = (byte) (value >>  8);
		bytes[offset + 7] = (byte) (value >>  0);
	}
	
	private final static void swapBytes (byte[] bytes, int x, int y) {
		byte b = bytes[x];
		bytes[x] = bytes[y];
		bytes[y] = b;
	}
	
	private long _firstLong;
	private long _secondLong;
	
	/**
	 * Compares the first 8 hex characters of both Guids.
	 */
	public boolean equalsBy8(Guid other) {
		String string1 = this.toStringN();
		String string2 = other.toStringN();
		if (TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2)) return false;
		
		// The first 8 hex digits are the top 32 bits of the first long; other must not be null.
		return string1.substring(0, 8).equals(string2.substring(0, 8));
	}
}
