/*
 * Stands in for the outside yoyozo library, which no registry serves: written from its callers in
 * src/main/java, with only the members they call.
 */
package yoyozo.net.spec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import yoyozo.util.Util;

/**
 * The fields of one header or body, in wire order. An INT is a 4-byte big-endian integer; a
 * VARCHAR is text padded with spaces to its length, cut if longer, and read back trimmed.
 */
public class YNSSchema {
	static class Field {
		String mName;
		int    mLen;
		String mType;
		String mDefault;

		Field (String aName, int aLen, String aType, String aDefault) {
			mName = aName; mLen = aLen; mType = aType; mDefault = aDefault;
		}

		void write (ByteBuffer aBuf, String aValue) {
			if ("INT".equals (mType)) {
				aBuf.putInt (Util.atoi (aValue));
				return;
			}
			byte [] text = aValue.getBytes (StandardCharsets.UTF_8);
			byte [] padded = new byte [mLen];
			Arrays.fill (padded, (byte) ' ');
			System.arraycopy (text, 0, padded, 0, Math.min (text.length, mLen));
			aBuf.put (padded);
		}

		String read (ByteBuffer aBuf) {
			if ("INT".equals (mType)) return String.valueOf (aBuf.getInt ());
			byte [] text = new byte [mLen];
			aBuf.get (text);
			return new String (text, StandardCharsets.UTF_8).trim ();
		}
	}

	List<Field> mFields = new ArrayList<>();
	/** The message type that selects this body schema. */
	int mHeaderType;
	/** The length of the header in front of this body, as the maker was told. */
	int mHeaderLen;
	/** In a header: the field that carries the message type, and the one with the body length. */
	int mIndexOfHeaderType;
	int mIndexOfBodyLen;

	public void setIndexOfHeaderType (int aIndex) { mIndexOfHeaderType = aIndex; }
	public void setIndexOfBodyLen (int aIndex) { mIndexOfBodyLen = aIndex; }

	int getLength () {
		int len = 0;
		for (Field f : mFields) len += f.mLen;
		return len;
	}

	void readInto (ByteBuffer aBuf, Map<String, String> aValues) {
		for (Field f : mFields) aValues.put (f.mName, f.read (aBuf));
	}
}
