/*
 * Sends a reply mail. sendMailMessage packs the sender, password, recipient, subject and body into
 * a string map and hands it to the MapRequestSender made in the constructor. The sender reports
 * back through onSendMailReply, which passes the raw response string to the view, or through
 * onError. Both hide the progress shown at the start.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.ReplyMailListener;
import com.melletix.k9.contract.SendMailRequests;
import com.melletix.k9.contract.RadioReplyView;
import com.melletix.k9.webapi.MapRequestSender;

import java.util.HashMap;
import java.util.Map;

public class MailSendPresenter implements SendMailRequests{

    private RadioReplyView view;
    private ReplyMailListener api;

    public MailSendPresenter(RadioReplyView view){
        this.view = view;
        this.api = new MapRequestSender(this);
    }

    @Override
    public void onSendMailReply(String response) {
        view.hideProgress();
        view.onReplyMailSent(response);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }


    @Override
    public void sendMailMessage(String fromMail, String password, String toMail, String subject, String body) {
        try {
            view.showProgress();
            // The request is a flat parameter map rather than JSON, and it carries no hash key,
            // unlike the JSON presenters.
            Map<String, String> params = new HashMap<String, String>();
            params.put("from", fromMail);
            params.put("to", toMail);
            params.put("body", body);
            params.put("pass", password);
            params.put("sub", subject);

            api.sendReplyMail(params);
        }catch (Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }
}
