/*
 * Network client for the SMS verification flow. It is created with an SmsVerifyRequests callback,
 * posts requests through VolleyRequests, and routes each success to a method on that callback.
 * Errors are turned into a message string by CommonUtils and sent to onError. A JSON lookup of the
 * account for a verified number goes to the signup endpoint, and an SMS status check is posted as
 * form parameters to the SMS gateway URL.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.SmsVerifyListener;
import com.melletix.k9.contract.SmsVerifyRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import java.util.Map;

import org.json.JSONObject;

public class SmsReportClient implements SmsVerifyListener{

    /**
     * The receiver for every reply and error. It is supplied once at construction and used by all
     * requests.
     */
    private SmsVerifyRequests listener;

    public SmsReportClient(SmsVerifyRequests listener){
        this.listener = listener;
    }

    @Override
    public void sendVerifiedAccountRequest(JSONObject jsonObject) {

        // The URL is built on every call from the configured base URL plus a fixed signup path.
        // The JSON reply goes to onLookUpUserOfVerifiedNumberReply.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onLookUpUserOfVerifiedNumberReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendSmsStatusRequest(Map map) {

        // This goes to a separate gateway URL with form parameters. The reply is passed on as a
        // plain string rather than parsed JSON.
        String url = ApiEndpoints.getSmsGatewayUrl();
        VolleyRequests.postStringWithParams(url,map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onCheckSmsStatusReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

}
