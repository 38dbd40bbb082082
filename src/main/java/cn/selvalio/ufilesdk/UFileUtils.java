/*
 * Static helpers that flatten a map of string lists into a JSON object, hash a file and print the
 * digest as lowercase hex, and URL-encode text as UTF-8. getFileMd5 chains digestFile into
 * toHexString. Failures are printed rather than thrown: hashing gives null, and encoding gives
 * back the input unchanged.
 */
package cn.selvalio.ufilesdk;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UFileUtils {
    private static final String TAG = "UFileUtils";

    /**
     * Keys are lowercased, so two keys that differ only in case land on one JSON name and the
     * later entry replaces the earlier. For example, {"Content-Type": ["text/plain"]} becomes
     * {"content-type": "text/plain"}, and a two-element list becomes a JSON array.
     */
    public static JSONObject mapToJson(Map<String, List<String>> map) throws JSONException {
        JSONObject json = new JSONObject();
        Iterator iterator = map.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = (Map.Entry)iterator.next();
            int size = ((List)entry.getValue()).size();
            // A null key, as HttpURLConnection uses for the status line, is stored under "http"
            // with its whole list.
            if(entry.getKey() == null) {
                json.put("http", entry.getValue());
            } else if(size == 1) {
                json.put(((String)entry.getKey()).toLowerCase(), ((List)entry.getValue()).get(0));
            } else if(size > 1) {
                JSONArray array = new JSONArray();
                Iterator valueIterator = ((List)entry.getValue()).iterator();

                while(valueIterator.hasNext()) {
                    String v = (String)valueIterator.next();
                    array.put(v);
                }

                json.put(((String)entry.getKey()).toLowerCase(), array);
            } else {
                // An empty list is only logged, so that key is absent from the result.
                Log.e(TAG, ((String)entry.getKey()).toLowerCase() + " error no value");
            }
        }

        return json;
    }

    public static String getFileMd5(File file) {
        byte[] b = digestFile(file, "MD5");
        return b == null ? null : toHexString(b);
    }

    /**
     * Reads the file in 1024-byte chunks into a MessageDigest. It returns null on any exception,
     * such as a missing file or an unknown algorithm name.
     */
    public static byte[] digestFile(File file, String algorithm) {
        FileInputStream in = null;

        Object result;
        try {
            byte[] buffer = new byte[1024];
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            // The read stops at end of stream (-1). The loop body is empty because the update step
            // feeds each chunk to the digest.
            for(int bytesRead = 0; (bytesRead = in.read(buffer)) > 0; digest.update(buffer, 0, bytesRead)) {
                ;
            }

            in.close();
            byte[] hash = digest.digest();
            return hash;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        // Reached only after an exception, so this is always null.
        return (byte[])result;
    }

    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters, high nibble first. For byte 0xAB (-85), (b & 240) >>> 4 is
     * 10, giving 'a', and b & 15 is 11, giving 'b'. Masking before the shift keeps a negative byte
     * from sign-extending.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);

        for(int i = 0; i < b.length; ++i) {
            sb.append(HEX_DIGITS[(b[i] & 240) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 15]);
        }

        return sb.toString();
    }

    /**
     * URLEncoder does form encoding, so a space becomes "+" rather than "%20".
     */
    public static String urlEncode(String name) {
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return name;
    }
}
