/*
 * Uses the same URL and request shape as the query-mail sender but reports to a SendMailRequests
 * callback, which is fixed when the object is built; failures reach onError as text from
 * CommonUtils.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.ReplyMailListener;
import com.melletix.k9.contract.SendMailRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import java.util.Map;

/**
 * Posts a raw map to the send-mail path. The reply is passed to onSendMailReply as an unparsed string.
 */
public class MapRequestSender implements ReplyMailListener {

    private SendMailRequests callback;

    public MapRequestSender(SendMailRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendReplyMail(Map requestMap) {
        // Both outcomes reach the caller only through the callback, since sendReplyMail itself
        // returns nothing.
        VolleyRequests.postStringWithParams((ApiEndpoints.getBaseUrl()+ApiEndpoints.sendMailPath), requestMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSendMailReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including network and HTTP errors, is reduced to a single
                // message string.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
