/*
 * Lets the user create a radio channel by name while keeping a limit of ten channels. onCreate
 * asks the presenter for the user's existing channels when a stored user exists, and
 * onExistingChannelsLoaded keeps those not hidden locally. onViewClicked rejects an empty name,
 * brings back a locally deleted name without a request, refuses when the limit is reached, or
 * sends the name to the presenter. onChannelCreated counts a success, clears the field and offers
 * to share the name.
 */
package com.melletix.k9.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.melletix.k9.contract.CreateChannelView;
import com.melletix.k9.contract.CreateChannelRequests;
import com.melletix.k9.presenter.GroupPresenter;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.AllChannelsPojo;
import com.melletix.k9.utility.pojo.ChannelPojo;
import com.melletix.k9.utility.pojo.CreateChannelPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityCreateChannel extends K9Activity implements CreateChannelView {

    @BindView(R.id.channelName)
    TextInputLayout channelName;
    @BindView(R.id.btnCreateChannel)
    Button btnCreateChannel;
    @BindView(R.id.progress)
    RelativeLayout progress;

    private Activity activity;
    private UserModel userModel;
    /**
     * Filled by onExistingChannelsLoaded. Until that response arrives it is empty, and the limit counts only
     * createdCount and deleted groups.
     */
    private ArrayList<ChannelPojo> existingChannels = new ArrayList<>();
    /**
     * The last submitted name; the share dialog reads it after the input field has been cleared.
     */
    private String channelNameText;
    /**
     * Channels created or restored on this screen since it opened; held only in memory.
     */
    private int createdCount = 0;
    private CreateChannelRequests presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channnel);
        ButterKnife.bind(this);
        setTitle(R.string.label_create_channel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        presenter = new GroupPresenter(ActivityCreateChannel.this);
        userModel = AppPreferences.getUserData(activity);
        if(userModel!=null){
            loadAllChannels();
        }else {
            K9.logoutUser(activity,true);
        }
    }

    @OnClick({R.id.btnCreateChannel})
    public void onViewClicked() {
        channelNameText = channelName.getEditText().getText().toString().trim();
        if(TextUtils.isEmpty(channelNameText)){
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt30_channelnameempty));
        }else if(isChannelNameTaken(channelNameText)){
            channelName.getEditText().setText("");
            // The upper-case form is removed, matching the upper-case lookup in
            // isChannelNameTaken.
            DataGroupsDbHelper.getInstance(activity).removeDeletedGroup(channelNameText.toUpperCase());
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.channel_cretated_successfully,channelNameText));
            createdCount++;
        }else if(isChannelLimitReached()){
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt30_maxlimitreached));
        }else {
            CommonUtils.hideKeyboard(activity,channelName.getEditText());
            submitChannel(channelNameText);
        }
    }

    private void submitChannel(String name) {
        if (CommonUtils.isNetworkConnected(activity)) {
            presenter.addChannel(name,userModel.getEmailId(),"");
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }


    private void loadAllChannels() {
        if (CommonUtils.isNetworkConnected(activity)) {
            presenter.requestExistingChannels("",userModel.getEmailId());
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    /**
     * The name is upper-cased before the lookup, so it matches only stored names that are in upper
     * case.
     */
    private boolean isChannelNameTaken(String name){
        ArrayList<String> deletedGroups = DataGroupsDbHelper.getInstance(activity).getDeletedGroups();
        return deletedGroups.contains(name.toUpperCase());
    }


    private boolean isChannelLimitReached(){
        int existingChannelCount = existingChannels.size();
        int deletedChannelsCount = DataGroupsDbHelper.getInstance(activity).getDeletedGroupCount();
        // Deleted groups count as well, since ActivityAllChannels only hides them locally.
        // Example: 6 existing, 3 deleted and 1 created this session give 10, which reaches the
        // limit.
        return createdCount+existingChannelCount+deletedChannelsCount>=10;
    }

    private void shareChannelName(String name) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"DataRadio");
        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.radio_shareown, name));
        // The chooser is started with request code 11.
        startActivityForResult(Intent.createChooser(shareIntent,getString(R.string.share)),11);
    }

    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Uses channelNameText because onChannelCreated clears the input field before showing this
        // dialog.
        builder.setMessage(getString(R.string.txt30_review_confirmgroup, channelNameText));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.send_alternate_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shareChannelName(channelNameText);
                    }
                });

        builder.setNegativeButton(
                getString(R.string.txt30_not_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_radio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.radioMenu:
                AppUtils.showPopupMenu(activity,findViewById(R.id.radioMenu),true);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onExistingChannelsLoaded(JSONObject jsObject) {
        // A null parse result is ignored, leaving existingChannels empty.
        AllChannelsPojo allChannelsPojo = new Gson().fromJson(jsObject.toString(),AllChannelsPojo.class);
        if(allChannelsPojo==null){
            return;
        }
        if(allChannelsPojo.getStatus()){
            // An empty or missing list leaves existingChannels empty, so only createdCount and
            // deleted groups count toward the limit.
            if(allChannelsPojo.getMessage()==null||allChannelsPojo.getMessage().size()<=0){
                return;
            }
            ArrayList<String> deletedGroups = DataGroupsDbHelper.getInstance(activity).getDeletedGroups();
            for(ChannelPojo channelPojo:allChannelsPojo.getMessage()){
                // Deleted groups are left out here because isChannelLimitReached already counts
                // them separately; keeping them would count them twice.
                if(!deletedGroups.contains(channelPojo.getGroupName())){
                    // Entries are appended without clearing first; the only call to
                    // loadAllChannels shown is the one in onCreate.
                    existingChannels.add(channelPojo);
                }
            }
        }
    }

    @Override
    public void onMessage(String message) {
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
    }

    @Override
    public void onChannelCreated(JSONObject jsObject) {
        CreateChannelPojo createChannelPojo = new Gson().fromJson(jsObject.toString(),CreateChannelPojo.class);
        if(createChannelPojo!=null && createChannelPojo.getStatus()){
            // Counting the success here lets the next limit check include it without reloading
            // existing channels.
            createdCount++;
            channelName.getEditText().setText("");
            showShareDialog();
        }else {
            // On failure the server message is shown when it is not empty, otherwise the generic
            // error text.
            ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(createChannelPojo.getMessage()) ? createChannelPojo.getMessage() : getString(R.string.err));
        }
    }
}
