/*
 * Reads the whole body of a URL into memory and parses it as a JSON array, and any network, read
 * or parse failure reaches the caller as an exception.
 */
package net.fenrotec.xbislamicrngtone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches a url and reads its body as a JSON array.
 */
public class RestJsonClient {

	public static JSONArray connect(String url) throws Exception {
		InputStream input = new URL(url).openStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = input.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			// The body is decoded only after it has all been read, so a multi-byte UTF-8 character
			// split across two buffer reads still decodes correctly.
			return new JSONArray(body.toString("UTF-8"));
		} finally {
			input.close();
		}
	}
}
