/*
 * Sends a test push message to one device. sendDummyPush builds a body that addresses the device
 * through "to" and nests a fixed title and message under "data". It hands that body to the
 * FcmPushSender made in the constructor, together with a constant string. The sender reports back
 * through onDummyPushReply or onError, and both hide the progress before telling the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.DummyPushView;
import com.melletix.k9.contract.PushMessageListener;
import com.melletix.k9.contract.DummyPushRequests;
import com.melletix.k9.webapi.FcmPushSender;

import org.json.JSONObject;

public class DummyMessagePresenter implements DummyPushRequests{

    private DummyPushView view;
    private PushMessageListener api;

    public DummyMessagePresenter(DummyPushView view){
        this.view = view;
        this.api = new FcmPushSender(this);
    }


    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

    @Override
    public void onDummyPushReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onDummyPushSent(jsonObject);
    }

    @Override
    public void sendDummyPush(String deviceId) {

        view.showProgress();
        try{
            JSONObject param = new JSONObject();
            // The title and message go in a nested object, so the outgoing body has the shape
            // {"to": deviceId, "data": {"title", "msg"}}.
            JSONObject data = new JSONObject();

            data.put("title", "just a dummy title");
            data.put("msg", "just a dummy message");

            param.put("to", deviceId);
            param.put("data", data);

            // Passed unchanged as the second argument of sendPushMessage. This class never builds
            // or reads its content.
            String cipherText = "CfNoE7ZzV9rsEFAwy35wgAJadkLfoQBtKRwxCEPtlJzUNkLwxEXnFSfbqNsv69zRo39uZhHfEJTL0+wrTdDt8QZWmOA6spE2ZCcQk+5A16cwGb7I1z/FAcGFdqTG+al7NXAXenqMOxOn8RStENcxYSHxgHPUGjLb3n4UWq/dS9nQJgmQcDEr87HilW3sGLq60Djhd9TLKVaiMruc45YHDUNP8llYVkERRbG5V9pGim8Kqpn9jCWkHkIdE+wfLoGHrl0lGsuL9GVe0okMEUmYJmjKFYKMpKiGw9+7tD9SpGo=";

            api.sendPushMessage(param, cipherText);

        }catch(Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

}
