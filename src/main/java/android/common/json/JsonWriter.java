/*
 * Builds JSON by appending to one StringBuilder, with no tree in memory. Each value-producing call
 * first goes through beforeValue, which decides on a comma from the hasElement stack and the
 * afterName flag; begin calls push a level and end calls pop it. Nothing checks the structure, so
 * callers must pair begin and end calls and alternate name and value inside objects.
 */
package android.common.json;

import android.common.Guid;

import java.util.Date;

/**
 * 在内存中拼接JSON文本。按顺序调用beginObject/name/value/endObject等，最后close()返回完整的JSON字符串。
 * Guid写为toString()的32位十六进制，Date写为JsonUtility.DateToString的格式，均可由JsonUtility读回。
 */
public class JsonWriter {
	private final StringBuilder out = new StringBuilder();
	/**
	 * Whether the current object or array already holds an element, one entry per open level; a
	 * comma goes before every element but the first.
	 */
	private final StringBuilder hasElement = new StringBuilder();
	/** A name was just written, so the next value follows its colon without a comma. */
	private boolean afterName = false;

	public JsonWriter beginObject() {
		// beforeValue runs before the new level is pushed, so the comma is decided in the
		// enclosing level, not in the new one.
		beforeValue();
		out.append('{');
		hasElement.append('0');
		return this;
	}

	public JsonWriter endObject() {
		return end('}');
	}

	public JsonWriter beginArray() {
		beforeValue();
		out.append('[');
		hasElement.append('0');
		return this;
	}

	public JsonWriter endArray() {
		return end(']');
	}

	public JsonWriter name(String name) {
		// The name counts as the element for the comma, so afterName makes the value that follows
		// skip that check.
		beforeValue();
		string(name);
		out.append(':');
		afterName = true;
		return this;
	}

	public JsonWriter value(String value) {
		beforeValue();
		if (value == null)
			out.append("null");
		else
			string(value);
		return this;
	}

	public JsonWriter value(Guid value) {
		return value(value == null ? null : value.toString());
	}

	public JsonWriter value(Date value) {
		return value(value == null ? null : JsonUtility.DateToString(value));
	}

	public JsonWriter value(int value) {
		beforeValue();
		out.append(value);
		return this;
	}

	public JsonWriter value(long value) {
		beforeValue();
		out.append(value);
		return this;
	}

	public JsonWriter value(boolean value) {
		beforeValue();
		out.append(value);
		return this;
	}

	/**
	 * @return the JSON text written so far.
	 */
	public String close() {
		return out.toString();
	}

	private JsonWriter end(char bracket) {
		out.append(bracket);
		// An end call with no level open makes setLength negative, which throws.
		hasElement.setLength(hasElement.length() - 1);
		return this;
	}

	private void beforeValue() {
		if (afterName) {
			afterName = false;
			return;
		}
		// Trace of beginObject, name("a"), value(1), name("b"), value(2), endObject: name a flips
		// the level from 0 to 1 with no comma, value 1 is skipped through afterName, name b sees 1
		// and writes a comma, giving {"a":1,"b":2}.
		int level = hasElement.length() - 1;
		if (level >= 0) {
			if (hasElement.charAt(level) == '1')
				out.append(',');
			else
				hasElement.setCharAt(level, '1');
		}
	}

	private void string(String value) {
		out.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			default:
				// Other control characters, and U+2028 and U+2029, become backslash-u escapes with
				// four hex digits; the last two are valid in JSON but break JavaScript string
				// literals.
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		out.append('"');
	}
}
