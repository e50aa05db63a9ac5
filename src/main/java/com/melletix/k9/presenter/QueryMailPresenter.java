/*
 * Sends a user's query as an email. sendQueryMail packs the sender, password, recipient and query
 * text into a string map with a fixed subject, and posts it through the MapPostSender built in the
 * constructor. The sender answers through onSendQueryMailReply or onError. Each hides the progress
 * and tells the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.QueryMailListener;
import com.melletix.k9.contract.QueryMailRequests;
import com.melletix.k9.contract.QueryMailView;
import com.melletix.k9.webapi.MapPostSender;

import java.util.HashMap;
import java.util.Map;

public class QueryMailPresenter implements QueryMailRequests{

    private QueryMailView view;
    private QueryMailListener api;

    public QueryMailPresenter(QueryMailView view){
        this.view = view;
        this.api = new MapPostSender(this);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void sendQueryMail(String fromMail, String password, String toMail, String query) {
        try {
            view.showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("from", fromMail);
            params.put("to", toMail);
            params.put("body", query);
            params.put("pass", password);
            // The subject is always the literal "Query", whatever the caller supplies in the query
            // text.
            params.put("sub", "Query");

            api.postQueryMail(params);
        }catch (Exception ex){
            // A failure before the post means no callback will arrive, so the progress is cleared
            // here.
            view.hideProgress();
            ex.printStackTrace();
        }
    }

    @Override
    public void onSendQueryMailReply(String query) {
        view.hideProgress();
        view.onQueryMailSent(query);
    }
}
