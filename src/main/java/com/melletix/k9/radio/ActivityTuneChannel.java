/*
 * Lets the user join a channel by name. A button click trims and checks the name, hides the
 * keyboard, and sendTuneRequest passes the name and the stored user's email to a
 * GroupMembershipHandler presenter. The presenter reports back through the TuneChannelView
 * callbacks for progress, plain messages and the JSON reply. The presenter is created in onCreate,
 * so it exists before any click can reach it.
 */
package com.melletix.k9.radio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.TuneChannelRequests;
import com.melletix.k9.contract.TuneChannelView;
import com.melletix.k9.presenter.GroupMembershipHandler;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.TuneChannelPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Activity for joining a selected group
 */
public class ActivityTuneChannel extends K9Activity implements TuneChannelView {

    @BindView(R.id.channelName)
    TextInputLayout channelName;
    @BindView(R.id.btnTuneChannel)
    Button btnTuneChannel;
    @BindView(R.id.progress)
    RelativeLayout progress;

    private Activity activity;
    /**
     * Built in onCreate with this activity as its view, so its results come back through the
     * overridden callbacks.
     */
    private TuneChannelRequests presenter;

    /**
     * Sends a tune request only when there is a network connection and a stored user. A missing
     * user is passed to K9.logoutUser.
     */
    private void sendTuneRequest(String channel) {
        if (CommonUtils.isNetworkConnected(activity)) {
            UserModel userModel = AppPreferences.getUserData(activity);
            if (userModel != null) {
                String emailID = userModel.getEmailId();
                // The third argument is always an empty string here.
                presenter.tuneToChannel(channel, emailID, "");
            } else {
                K9.logoutUser(activity, true);
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune_channel);
        ButterKnife.bind(this);
        setTitle(R.string.label_tune_channel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        presenter = new GroupMembershipHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_radio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The radio menu item opens a popup anchored to its own view, home closes the screen, and
        // other items go to the superclass.
        switch (item.getItemId()) {

            case R.id.radioMenu:
                //show the popup menu
                AppUtils.showPopupMenu(activity, findViewById(R.id.radioMenu), true);
                break;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only after the popup case, marking that item as handled.
        return true;
    }

    @OnClick(R.id.btnTuneChannel)
    public void onViewClicked() {
        boolean isValidChannelName = true;
        // Trimming makes a name of only spaces count as empty; for example, "  news " is sent as
        // "news".
        String strChannelName = channelName.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(strChannelName)) {
            ToastSnackbarHelper.postToast(getApplicationContext(),
                    getString(R.string.txt30_channelnameempty));
            isValidChannelName = false;
        }

        if (isValidChannelName) {
            CommonUtils.hideKeyboard(activity, channelName.getEditText());
            sendTuneRequest(strChannelName);
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastSnackbarHelper.postToast(getApplicationContext(), msg);
    }

    @Override
    public void onChannelTuned(JSONObject jsonObject) {
        // Gson maps the JSON reply onto TuneChannelPojo. A true status shows success and clears
        // the field for the next name. Otherwise the server's message is shown, or a generic error
        // when that message is empty.
        TuneChannelPojo info = new Gson().fromJson(jsonObject.toString(), TuneChannelPojo.class);
        if (info != null && info.getStatus()) {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.grp_join_success));
            channelName.getEditText().setText("");
        } else
            ToastSnackbarHelper.postToast(getApplicationContext(),
                    !TextUtils.isEmpty(info.getMessage()) ? info.getMessage() : getString(R.string.err));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
