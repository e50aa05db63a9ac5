/*
 * Shows the user's radio channels in one list, switching between channels they created and
 * channels they are tuned to. onCreate reads the stored user and logs out if there is none;
 * otherwise it prepares the list and asks the presenter for created channels. The presenter
 * answers through onCreatedChannelsLoaded, onTunedChannelsLoaded and onTunedChannelRemoved, which
 * refill or trim the backing lists and attach a new adapter. showingTuned records the visible tab
 * and decides what the empty-view button and the delete confirmation act on. Row actions from the
 * adapter arrive in onItemAction as numeric codes that open messages, share, send or delete.
 */
package com.melletix.k9.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.adapter.DatamailAdapter;
import com.melletix.k9.contract.AllChannelsRequests;
import com.melletix.k9.contract.AllChannelsView;
import com.melletix.k9.presenter.GroupApiPresenter;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.AllChannelsPojo;
import com.melletix.k9.utility.pojo.ChannelPojo;
import com.melletix.k9.utility.pojo.RemoveTunedChannelPojo;
import com.melletix.k9.utility.pojo.TunedChannelsPojo;
import com.melletix.k9.view.EmptyRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityAllChannels extends K9Activity implements AllChannelsView, DatamailAdapter.ActionListener {


    @BindView(R.id.listViewChannels)
    EmptyRecyclerView listViewChannels;
    @BindView(R.id.createdChannels)
    ImageView createdChannels;
    @BindView(R.id.textCreatedChannels)
    TextView textCreatedChannels;
    @BindView(R.id.tunedChannels)
    ImageView tunedChannels;
    @BindView(R.id.textTunedChannels)
    TextView textTunedChannels;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.image_empty_view)
    ImageView imageEmptyView;
    @BindView(R.id.button_empty_click)
    Button buttonEmptyClick;
    @BindView(R.id.emptyViewContainer)
    RelativeLayout emptyViewContainer;

    /**
     * Backing list for the created tab, holding only server channels whose names are not in the
     * deleted-groups table; adapter positions index straight into it.
     */
    private ArrayList<ChannelPojo> allChannels = new ArrayList<>();
    /**
     * Backing list for the tuned tab, refilled from each tuned response after
     * AppUtils.removeDuplicates.
     */
    private ArrayList<TunedChannelsPojo.Channel> tunedChannelList = new ArrayList<>();
    private UserModel userModel;
    private AllChannelsRequests channelPresenter;
    /**
     * False while the created tab is shown. showDeleteDialog and the empty-view button read it to
     * pick the list and the target screen, so it must be set before the matching list loads.
     */
    private boolean showingTuned = false;
    private Activity activity;
    /**
     * Replaced on every successful load, so the delete paths always notify whichever adapter wraps
     * the list currently shown.
     */
    private DatamailAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channels);
        ButterKnife.bind(this);
        setTitle(R.string.label_dataradio_channels);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        userModel = AppPreferences.getUserData(this);
        // Without a stored user the presenter is never created, so no request or load method may
        // run on this path.
        if(userModel==null){
            K9.logoutUser(activity,true);
        }else {
            setupCreatedView();
            // The presenter must exist before loadCreatedChannels, which calls it straight away.
            channelPresenter = new GroupApiPresenter(ActivityAllChannels.this);
            loadCreatedChannels();
        }
    }

    @OnClick({R.id.createdChannels, R.id.tunedChannels, R.id.button_empty_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.createdChannels:
                showCreatedChannels();
                break;
            case R.id.tunedChannels:
                showTunedChannels();
                break;
            case R.id.button_empty_click:
                // The empty-view button leads to tuning a channel on the tuned tab and to creating
                // one on the created tab; both paths close this screen.
                if(showingTuned){
                    startActivity(new Intent(activity, ActivityTuneChannel.class));
                    finish();
                }else {
                    startActivity(new Intent(activity, ActivityCreateChannel.class));
                    finish();
                }
                break;
        }
    }

    private void showCreatedChannels() {
        showingTuned = false;
        createdChannels.setSelected(true);
        tunedChannels.setSelected(false);
        // The selected tab label turns blue and the other grey; showTunedChannels applies the
        // reverse.
        textCreatedChannels.setTextColor(Color.parseColor("#2899dc"));
        textTunedChannels.setTextColor(Color.parseColor("#98989a"));
        buttonEmptyClick.setText(getString(R.string.create_channel));
        loadCreatedChannels();
    }

    private void loadCreatedChannels() {
        // Offline, only a toast is shown and the list keeps whatever adapter it already had.
        if (CommonUtils.isNetworkConnected(activity)) {
            channelPresenter.requestCreatedChannels(userModel.getMobileNumber(),userModel.getEmailId());
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    /**
     * position is handed to the presenter so onTunedChannelRemoved can remove that same row once the server
     * confirms.
     */
    private void deleteTunedChannel(String groupName, int position) {
        if (CommonUtils.isNetworkConnected(activity)) {
            channelPresenter.removeTunedChannel(userModel.getMobileNumber(),userModel.getEmailId(),groupName,position);
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    /**
     * Builds a plain-text share chooser for the channel name; a RuntimeException from starting it
     * is only printed, so the screen stays open.
     */
    private void shareChannel(String groupName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"DataRadio");
        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.radio_shareown, groupName));
        try {
            startActivity(Intent.createChooser(shareIntent,getString(R.string.share)));
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * The current list is not cleared, so the created channels stay visible until the tuned
     * response replaces the adapter, or for good if the device is offline.
     */
    private void showTunedChannels() {
        showingTuned = true;
        createdChannels.setSelected(false);
        tunedChannels.setSelected(true);
        textTunedChannels.setTextColor(Color.parseColor("#2899dc"));
        textCreatedChannels.setTextColor(Color.parseColor("#98989a"));
        buttonEmptyClick.setText(getString(R.string.tuneChannel));
        if (CommonUtils.isNetworkConnected(activity)) {
            channelPresenter.requestTunedChannels(userModel.getMobileNumber(),userModel.getEmailId());
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void setupCreatedView() {
        createdChannels.setSelected(true);
        imageEmptyView.setImageResource(R.drawable.ic_empty_radio_list);
        buttonEmptyClick.setText(getString(R.string.create_channel));
        buttonEmptyClick.setTextColor(getResources().getColor(R.color.colorPrimary));
        textCreatedChannels.setTextColor(Color.parseColor("#2899dc"));
        listViewChannels.setLayoutManager(new LinearLayoutManager(activity));
        // emptyViewContainer is registered as the list's empty view; its button text is switched
        // per tab by the show methods.
        listViewChannels.setEmptyView(emptyViewContainer);
    }

    @Override
    public void onTunedChannelsLoaded(JSONObject jsonObject) {
        if (jsonObject != null){

            TunedChannelsPojo tunedChannelsPojo = null;
            try {
                tunedChannelsPojo = new Gson().fromJson(jsonObject.toString(), TunedChannelsPojo.class);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            if (tunedChannelsPojo == null) {
                return;
            }
            if (!tunedChannelsPojo.getStatus()) {
                return;
            }
            if (tunedChannelsPojo.getMessage() != null) {
                tunedChannelList.clear();
                tunedChannelList.addAll(AppUtils.removeDuplicates(tunedChannelsPojo.getMessage()));

                // A fresh adapter over tunedChannelList, so later positions and delete
                // notifications refer to the tuned list.
                adapter = new DatamailAdapter<>(this.tunedChannelList, ActivityAllChannels.this);
                listViewChannels.setAdapter(adapter);
            }
        }
    }

    /**
     * position comes from the adapter of the visible tab. The dialog cannot be dismissed by
     * tapping outside, so the user must pick OK or Cancel.
     */
    public void showDeleteDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.txt30_cnfdeletegroup));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.okay_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Created channels are only hidden locally. The name goes into the
                        // deleted-groups table and onCreatedChannelsLoaded filters it out on later loads. Tuned
                        // channels are removed on the server, and their row is dropped only in
                        // onTunedChannelRemoved.
                        if (!showingTuned){
                            // The name is read before the row is removed, because removal shifts
                            // every later element down by one.
                            DataGroupsDbHelper.getInstance(activity).addDeletedGroup(allChannels.get(position).getGroupName());
                            allChannels.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Later rows are rebound so their stored positions match again.
                            // Example: removing position 2 of 5 leaves 4 rows, and positions 2 to
                            // 3 now hold the former rows 3 and 4.
                            adapter.notifyItemRangeChanged(position, allChannels.size());
                        }else {
                            deleteTunedChannel(tunedChannelList.get(position).getGroupName(),position);
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                getString(R.string.cancel_action),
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
    public void onTunedChannelRemoved(JSONObject jsonObject, int index) {
        // index is the position handed to removeTunedChannel by deleteTunedChannel.
        RemoveTunedChannelPojo removeTunedChannelPojo = new Gson().fromJson(jsonObject.toString(),RemoveTunedChannelPojo.class);
        if(removeTunedChannelPojo.getStatus()){
            // The removal is wrapped so that an index no longer inside tunedChannelList, for
            // example after the list was reloaded while the request was pending, is only printed.
            try {
                tunedChannelList.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, tunedChannelList.size());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // A toast is shown on success and on failure, using the server message when it is not
        // empty and the generic error text otherwise.
        ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(removeTunedChannelPojo.getMessage()) ? removeTunedChannelPojo.getMessage() : getString(R.string.err));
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
                // The radio popup menu is anchored to the toolbar item's view.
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
    public void onCreatedChannelsLoaded(JSONObject jsObject) {
        // On a true status the list is rebuilt from scratch, so channels deleted on other screens
        // disappear on the next load.
        AllChannelsPojo allChannelsPojo = new Gson().fromJson(jsObject.toString(),AllChannelsPojo.class);
        if(allChannelsPojo.getStatus()){
            allChannels.clear();
            ArrayList<String> deletedGroups = DataGroupsDbHelper.getInstance(activity).getDeletedGroups();
            for(ChannelPojo channelPojo:allChannelsPojo.getMessage()){
                // Names are compared exactly against the stored deleted-groups entries; any
                // channel whose name is stored there is left out.
                if(!deletedGroups.contains(channelPojo.getGroupName())){
                    allChannels.add(channelPojo);
                }
            }
            // A new adapter is attached so positions now index allChannels.
            adapter = new DatamailAdapter<>(this.allChannels, ActivityAllChannels.this);
            listViewChannels.setAdapter(adapter);
        }
    }

    @Override
    public void onMessage(String message) {
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
    }

    @Override
    public void onItemAction(Object item, int position, int action) {
        switch (action){
            case 1: //open tuned
                Intent intent = new Intent(activity, ActivityAllMessages.class);
                intent.putExtra("groupname",tunedChannelList.get(position).getGroupName());
                intent.putExtra("listtypesender","listtypereceiver");
                // CLEAR_TOP with SINGLE_TOP reuses an ActivityAllMessages instance that is already
                // in the task instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            // Codes 2 and 6 behave the same; which list loses the row is decided by showingTuned,
            // not by the code.
            case 2:
                showDeleteDialog(position);
                return;
            case 4:
                // Sending is offered only when the channel has at least one listener; with zero
                // listeners a toast is shown instead.
                if (allChannels.get(position).getNoofuser() > 0) {
                    Intent intent1 = new Intent(activity, ActivitySendRadioMessage.class);
                    intent1.putExtra("groupname",position);
                    startActivity(intent1);
                } else {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_listeners));
                }
                return;
            case 3:
                // Code 3 expects the adapter item to be a created-channel row; code 0 below
                // expects a tuned-channel row.
                ChannelPojo channelPojo = (ChannelPojo) item;
                if (channelPojo != null) {
                    if (!TextUtils.isEmpty(channelPojo.getGroupName()))
                        shareChannel(channelPojo.getGroupName());

                } else {
                    Log.d("Channel", "onItemClick: group name is empty");
                }
                return;
            case 0:
                TunedChannelsPojo.Channel channel = (TunedChannelsPojo.Channel)item;
                if (channel != null) {
                    if (!TextUtils.isEmpty(channel.getGroupName()))
                        shareChannel(channel.getGroupName());

                } else {
                    Log.d("Channel", "onItemClick: group name is empty");
                }
                return;
            case 6:
                showDeleteDialog(position);
                return;
            case 5:
                Intent intent2 = new Intent(activity, ActivityAllMessages.class);
                intent2.putExtra("groupname",allChannels.get(position).getGroupName());
                // Marked as sender, where code 1 marks a tuned channel as receiver.
                intent2.putExtra("listtypesender","listtypesender");
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                return;
        }
    }
}
