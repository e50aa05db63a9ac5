/*
 * Posts the caller's JSON to the mail signup page, the same page OtpResendClient uses, and returns
 * the result to the WebLoginCodeRequests given at construction. A parsed reply goes to
 * onRequestWebLoginCodeReply. A Volley failure goes to onError as the message text from
 * CommonUtils. Because the URL is shared, the body alone tells the server which request this is.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.WebLoginCodeListener;
import com.melletix.k9.contract.WebLoginCodeRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

public class WebLoginCodeClient implements WebLoginCodeListener{

    private WebLoginCodeRequests listener;

    public WebLoginCodeClient(WebLoginCodeRequests listener){
        this.listener = listener;
    }

    @Override
    public void sendLoginCodeRequest(JSONObject jsonObject) {

        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onRequestWebLoginCodeReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

}
