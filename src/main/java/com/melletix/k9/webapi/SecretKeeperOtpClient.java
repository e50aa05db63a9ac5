/*
 * Serves one MobileVerifyRequests caller with two independent POSTs, each forwarding its own
 * success to its own reply method. Neither method depends on the other having run. They may be
 * called in any order and any number of times, and each call ends in exactly one callback. The OTP
 * request shares the admin services page with the other admin clients, while the mobile check goes
 * to the signup path held in ApiEndpoints.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.SecretKeeperOtpListener;
import com.melletix.k9.contract.MobileVerifyRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * The two methods target different endpoints. sendSecretKeeperOtpRequest posts to the admin services page and its
 * reply goes to onOtpRequestReply. sendMobileCheckRequest posts to signupPath and its reply goes to onMobileCheckReply.
 */
public class SecretKeeperOtpClient implements SecretKeeperOtpListener {

    private MobileVerifyRequests callback;

    public SecretKeeperOtpClient(MobileVerifyRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendSecretKeeperOtpRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ "webapi/exampleadmin/exampleAdminServices.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onOtpRequestReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both methods share one onError that carries only a message, so it doesn't show
                // which endpoint failed.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendMobileCheckRequest(JSONObject result) {
        // Unlike the OTP request, this URL is built from the ApiEndpoints.signupPath constant
        // rather than a literal, so changing that constant moves this request alone; it is
        // appended to the base URL with no separator added.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onMobileCheckReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
