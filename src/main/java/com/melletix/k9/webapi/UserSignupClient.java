/*
 * Network client for mobile signup and login. It is built with a MobileLoginRequests callback and
 * sends four kinds of JSON request: account lookup, whitelist check, SMS one-time password, and
 * update. Every one is a POST to the same signup endpoint through VolleyRequests. The methods
 * differ only in which callback method receives the JSON reply, so what separates the requests is
 * the body the caller builds. All failures become a message through CommonUtils and go to onError.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.MobileLoginListener;
import com.melletix.k9.contract.MobileLoginRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

public class UserSignupClient implements MobileLoginListener{
    /**
     * The single callback shared by all four requests. It must be set at construction before any
     * send method is called.
     */
    private MobileLoginRequests listener;

    public UserSignupClient(MobileLoginRequests listener){
        this.listener = listener;
    }

    @Override
    public void sendAccountLookupRequest(JSONObject jsonObject) {

        // The JSON reply is delivered to onLookUpUserOfNumberReply.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onLookUpUserOfNumberReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendWhitelistCheckRequest(JSONObject jsonObject) {

        // This is the same endpoint as the lookup. Its reply is routed to onCheckWhitelistReply
        // instead.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onCheckWhitelistReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendSmsOtpRequest(JSONObject jsonObject) {

        // This is the same endpoint again. The reply goes to onRequestSmsOtpReply, and an error
        // takes the shared onError path.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onRequestSmsOtpReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendUpdateRequest(JSONObject jsonObject) {

        // The reply goes to onRequestUpdateReply. Like the other three methods, it rebuilds the
        // URL from the current base URL on each call.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onRequestUpdateReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

}
