/*
 * Sends Volley POST requests through the request queue held by K9.getInstance(), and results go to
 * the given listeners. Each request gets a 40000 ms initial timeout with Volley's default retry
 * count and backoff, and caching is off, so every call reaches the network.
 */
package com.melletix.k9.utility.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melletix.k9.K9;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequests {

    /**
     * authKey is sent as "Authorization: key=<authKey>"; the request is queued and not returned,
     * so it can't be cancelled through this method.
     */
    public static void postJsonWithAuth(final String url, final String authKey, final JSONObject payload, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, payload,
                success,
                error) {

            @Override
            public Map<String, String> getHeaders() {

                // A fresh map, so the Authorization entry is the only header this request adds.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "key=" + authKey);
                return headers;
            }
        };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setShouldCache(false);
        K9.getInstance().addToRequestQueue(jsonObjRequest);
    }

    /**
     * Same as postJsonWithAuth without the header, but the queued request is returned so the
     * caller can cancel it or set a tag.
     */
    public static Request<JSONObject> postJson(final String url, final JSONObject payload, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, payload,
                success,
                error);

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setShouldCache(false);
        K9.getInstance().addToRequestQueue(jsonObjRequest);
        return jsonObjRequest;
    }

    /**
     * Sends params as a form-encoded body, since Volley builds a StringRequest's POST body from
     * getParams.
     */
    public static void postStringWithParams(final String url, final Map<String, String> params,
    Response.Listener<String> success, Response.ErrorListener error) {
         Request<String> jsonObjRequest = new StringRequest(Request.Method.POST,
                url,
                success,
                error) {
             @Override
             protected Map<String, String> getParams()
             {
                 // Copied into a new map on each call, so later changes to the caller's map still
                 // show up when the body is built, and a null params throws at that point.
                 Map<String, String>  params2 = new HashMap<String, String>();
                 params2.putAll(params);
                 return params2;
             } };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setShouldCache(false);
        K9.getInstance().addToRequestQueue(jsonObjRequest);
    }
}
