package com.melletix.k9.presenter;

import com.melletix.k9.contract.ReplyMailListener;
import com.melletix.k9.contract.QuintStringSink;
import com.melletix.k9.contract.StringEventSinkB;
import com.melletix.k9.webapi.MapRequestSender;

import java.util.HashMap;
import java.util.Map;

public class MailSendPresenter implements QuintStringSink{

    private StringEventSinkB view;
    private ReplyMailListener api;

    public MailSendPresenter(StringEventSinkB view){
        this.view = view;
        this.api = new MapRequestSender(this);
    }

    @Override
    public void onStringC(String response) {
        view.hideProgress();
        view.onStringD(response);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }


    @Override
    public void onQuintB(String fromMail, String password, String toMail, String subject, String body) {
        try {
            view.showProgress();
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
