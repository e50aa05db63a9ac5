/*
 * Posts the caller's JSON unchanged to the mail signup page through VolleyRequests and routes the
 * result to the OtpResendRequests given at construction. A parsed JSON reply goes to
 * onResendSmsOtpReply. Any Volley failure is first turned into message text and then goes to
 * onError. Each call leads to exactly one of the two callbacks, and nothing is kept between calls.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.OtpResendListener;
import com.melletix.k9.contract.OtpResendRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

public class OtpResendClient implements OtpResendListener{

    private OtpResendRequests listener;

    public OtpResendClient(OtpResendRequests listener){
        this.listener = listener;
    }

    @Override
    public void sendOtpResendRequest(JSONObject jsonObject) {

        // WebLoginCodeClient posts to this same page, so only the JSON body tells the two requests
        // apart.
        String url = ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleMail.jsp";
        VolleyRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResendSmsOtpReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

}
