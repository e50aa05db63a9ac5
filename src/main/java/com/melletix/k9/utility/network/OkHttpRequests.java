/*
 * Builds OkHttp JSON POST requests and wraps payloads for a protocol where the JSON sent and
 * received holds one field "var" carrying AesCrypto ciphertext. encodePayload encrypts before
 * sending, buildPostRequest posts the result, and decodeResponse reverses the wrapping on the
 * reply text.
 */
package com.melletix.k9.utility.network;

import android.text.TextUtils;

import com.melletix.k9.utility.crypto.AesCrypto;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpRequests {

    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    public final static MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    private static RequestBody toRequestBody(JSONObject jsonObject) {
        return createBody(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    public static Request buildPostRequest(String path, JSONObject payload) {
        RequestBody body = OkHttpRequests.toRequestBody(payload);
        return new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("content-type","application/json")
                .addHeader("cache-control", "no-cache")
                .build();
    }

    private static RequestBody createBody(MediaType mediaType, String jsonObject) {
        return RequestBody.create(mediaType, jsonObject);
    }

    /**
     * Only the read timeout changes, to one minute; connect and write timeouts keep OkHttp's
     * defaults.
     */
    public static OkHttpClient newClient() {
       return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    public static JSONObject decodeResponse(String response) throws JSONException {
        JSONObject res = new JSONObject(response);
        // A missing "var" gives "", which then goes to decrypt like any other text.
        String key = res.optString("var");
        String decrypted = AesCrypto.decrypt(key);

        // Returns null when decryption failed or gave empty text; plaintext that is not JSON
        // throws JSONException.
        return TextUtils.isEmpty(decrypted) ? null : new JSONObject(decrypted);
    }

    public static JSONObject encodePayload(JSONObject payload) throws JSONException {
        String enc = AesCrypto.encrypt(payload.toString());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("var",enc);
        return jsonObject;
    }
}
