/*
 * A single shared Gson parses reply text into typed beans. serialize and deSerialization are a
 * matching pair: object to Java serialization bytes to single-line Base64, and back through the
 * same steps.
 */
package com.garnolor.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * JSON parsing (Gson) and Java serialization of beans into Base64 text, which can be kept in
 * SharedPreferences or passed as a String extra.
 */
public class BeanUtils {

	/**
	 * Gson is thread-safe, so one static instance serves every caller.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T parseJson(String json, Class<T> cls) {
		// Throws Gson's exception on malformed JSON. Callers such as IndentFragment catch it.
		return GSON.fromJson(json, cls);
	}

	/** @return Base64 text of the object (null is stored too), or "" when it cannot be serialized */
	public static String serialize(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			// Fails, and the method returns "", when the object or anything it refers to is not
			// Serializable.
			out.writeObject(obj);
			out.close();
			// NO_WRAP keeps the text on one line, and deSerialization decodes with the same flag.
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** @return the object written by serialize, or null for empty or unreadable text */
	public static Object deSerialization(String str) {
		if (str == null || "".equals(str))
			return null;
		try {
			// Invalid Base64, or bytes that did not come from serialize, throw here and end in
			// null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
