/*
 * Shows the user's secrets from the local database, and downloads them from the server first when
 * none are stored. onCreate attaches the empty view and then the adapter. setupSecretsAdapter
 * reads rows flagged "d" and, if there are none, asks SecretListPresenter for the server list.
 * That reply arrives in onSecretsFetched, is written into the database and is reloaded through
 * loadLocalSecrets. The add button and item taps open other screens for a result, and
 * onActivityResult reloads the list when they return. The fingerprint permission and enrollment
 * decide whether the animated settings item that opens ActivitySKFingerprint appears.
 */
package com.melletix.k9.secretkeeper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.adapter.DatamailAdapter;
import com.melletix.k9.contract.SecretKeeperSecretsListView;
import com.melletix.k9.contract.SecretListRequests;
import com.melletix.k9.layoutmanager.VegaLayoutManager;
import com.melletix.k9.presenter.SecretListPresenter;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.AllSecretPojo;
import com.melletix.k9.view.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySKSecretsList extends K9Activity implements SecretKeeperSecretsListView, DatamailAdapter.ActionListener {

    @BindView(R.id.secret_list)
    EmptyRecyclerView secretList;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.fab_add_secret)
    FloatingActionButton fabAddSecret;
    @BindView(R.id.image_empty_view)
    ImageView imageEmptyView;
    @BindView(R.id.button_empty_click)
    Button buttonEmptyClick;
    @BindView(R.id.emptyViewContainer)
    RelativeLayout emptyViewContainer;

    private Activity activity;
    private UserModel user;
    /**
     * List shown by the adapter. After setupSecretsAdapter it is the list returned by the database
     * query, and loadLocalSecrets refills it in place, so the field keeps pointing at the list
     * handed to the adapter.
     */
    private List<SimpleData> secrets = new ArrayList<>();
    private DatamailAdapter adapter;
    private SecretListRequests presenter;

    /**
     * Request codes for the two screens started for a result. They only need to differ so that
     * onActivityResult can tell the two apart.
     */
    private final int ADD_SECRET_REQUEST_CODE = 0x79;
    private final int VIEW_SECRET_REQUEST_CODE = 0x7a;

    @Override
    public void onSecretsFetched(JSONObject data) {
        try {
            // A reply without "var" gets the generic error toast. Otherwise the payload is
            // decrypted with AesCrypto and parsed as AllSecretPojo.
            if (data != null && !TextUtils.isEmpty(data.optString("var"))) {
                AllSecretPojo allSecretResp = new Gson().fromJson(AesCrypto.decrypt(data.getString("var")), AllSecretPojo.class);
                if (allSecretResp != null && allSecretResp.getStatus()) {
                    // An empty server list leaves the database and the screen unchanged and shows
                    // no message.
                    if (allSecretResp.getData().size() > 0) {
                        for (AllSecretPojo.ServiceDetail serviceDetail : allSecretResp.getData()) {
                            AllSecretPojo.SDetail sDetail = serviceDetail.getSdata();
                            SimpleData simpleData = new SimpleData();
                            // Each row gets the current time as its date. The server's update time
                            // is stored separately, and only when sdata is present.
                            simpleData.setDate(new Date());
                            simpleData.setServiceName(serviceDetail.getSname());
                            // Marked "d" like the rows the list shows.
                            simpleData.setFlag("d");
                            // The server id arrives as a string and is parsed here, so "42" is
                            // stored as 42.
                            simpleData.setServerId(Integer.parseInt(serviceDetail.getSid()));
                            // Without sdata, the row keeps only its name, flag, date and server
                            // id.
                            if (sDetail != null) {
                                simpleData.setServicedetail(sDetail.getSd());
                                simpleData.setUpdateDate(sDetail.getUpdateAt());
                            }

                            // Each insert has its own try, so a failed row is logged and the
                            // remaining rows are still written.
                            try {
                                SecretDatabaseHelper.getInstance(activity).getDao().create(simpleData);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reloads from the database rather than from the reply, so the list shows
                        // exactly the rows stored with flag "d".
                        loadLocalSecrets();
                    }
                } else {
                    // A false status or an unparsable reply shows the server's message when there
                    // is one, and the generic error otherwise.
                    ToastUtils.postToast(getApplicationContext(), allSecretResp != null && !TextUtils.isEmpty(allSecretResp.getMessage()) ? allSecretResp.getMessage() : getString(R.string.err));
                }
            } else {
                ToastUtils.postToast(getApplicationContext(), getString(R.string.err));
            }

        } catch (JSONException e) {
            e.printStackTrace();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED. It only logs, and the list stays as it
        // was.
        switch (resultCode) {
            case 0:
                Log.d("TAG", "onActivityResult: ");
                break;
            default:
                // Any other result reloads the list from the database for both request codes.
                // Unknown request codes are ignored.
                switch (requestCode) {
                    case ADD_SECRET_REQUEST_CODE:
                        //local reload
                        loadLocalSecrets();
                        break;
                    case VIEW_SECRET_REQUEST_CODE:
                        loadLocalSecrets();
                        break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_secret_list);
        ButterKnife.bind(this);

        setTitle(R.string.label_sk_all_secrets);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        user = AppPreferences.getUserData(this);
        presenter = new SecretListPresenter(this);

        // Without stored user data the user is logged out, and neither the list nor the permission
        // request is set up.
        if (user != null) {
            // The empty view and layout manager are attached before setupSecretsAdapter sets the
            // adapter and possibly starts the server fetch.
            setupEmptyView();
            setupSecretsAdapter();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 20 matches the case in onRequestPermissionsResult, which refreshes
                // the menu once the permission is granted.
                if (!PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT})) {
                    PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT}, 20);
                }
            }
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_sk is inflated only when the fingerprint permission is held and a fingerprint is
        // enrolled. Otherwise the menu is left as the superclass builds it.
        if (!PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT}) || !CommonUtils.isFingerprintEnrolled(activity)) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_sk, menu);
            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // setting_sk exists only when onCreateOptionsMenu inflated menu_sk. Otherwise item is null
        // and the animation view built below is never attached.
        MenuItem item = menu.findItem(R.id.setting_sk);

        // A new animation view is built every time the menu is prepared. The composition loads
        // through a callback, so the view stays blank until it arrives and then plays at 0.3
        // scale.
        final LottieAnimationView v = new LottieAnimationView(activity);
        LottieComposition.Factory.fromRawFile(activity, R.raw.setting, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                v.setComposition(composition);
                v.setScale(0.3f);
                v.playAnimation();
            }
        });

        // Tapping the animated item opens the fingerprint settings screen. It is not started for a
        // result, so the list is not reloaded on return.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fpActivity = new Intent(activity, ActivitySKFingerprint.class);
                startActivity(fpActivity);
            }
        });

        if (item != null) {
            item.setActionView(v);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String perms[], int[] results) {
        // Starts true and turns false at the first denied entry, so an empty results array counts
        // as all granted.
        boolean allGranted = true;
        for (int grant : results) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 20:
                if (allGranted) {
                    // Invalidating reruns onCreateOptionsMenu, which now inflates the settings
                    // item if a fingerprint is also enrolled.
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(activity, getString(R.string.fingerprint_permission_err), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, perms, results);
        }
    }

    @OnClick(R.id.fab_add_secret)
    public void onViewClicked() {
        Intent addSecret = new Intent(activity, ActivitySKAddSecret.class);
        addSecret.setAction("add_secret");
        startActivityForResult(addSecret, ADD_SECRET_REQUEST_CODE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onMessage(String toast) {
        ToastUtils.postToast(getApplicationContext(), toast);
    }

    @Override
    public void onItemAction(Object object, int position, int actionType) {
        // The tapped object is cast to SimpleData whatever the position or action type, then
        // passed whole as the "data" extra.
        SimpleData simpleData = (SimpleData) object;
        Intent viewActivity = new Intent(activity, ActivitySKView.class);
        viewActivity.putExtra("data", simpleData);
        startActivityForResult(viewActivity, VIEW_SECRET_REQUEST_CODE);
    }

    private void fetchAllSecrets() {
        if (CommonUtils.isNetworkConnected(activity)) {
            // Sends the account email and the stored mobile number. The reply comes back through
            // onSecretsFetched.
            presenter.listSecretsOnServer(user.getEmailId(), user.getMobileNumber());
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void loadLocalSecrets() {
        try {
            // Clearing and refilling keeps the same list object, so the adapter is notified about
            // the list it was given.
            secrets.clear();
            secrets.addAll(SecretDatabaseHelper.getInstance(activity).queryWhere("flag", "d"));
            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setupSecretsAdapter() {
        try {
            // The query result replaces the field's initial list, and the adapter is built on this
            // same list.
            secrets = SecretDatabaseHelper.getInstance(activity).queryWhere("flag", "d");
            adapter = new DatamailAdapter(secrets, this);
            secretList.setAdapter(adapter);

            // Only an empty local store triggers the server fetch. Once any "d" row exists,
            // opening the screen no longer contacts the server.
            if (secrets != null && secrets.size() == 0) {
                fetchAllSecrets();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void setupEmptyView() {
        imageEmptyView.setImageResource(R.drawable.ic_no_secrets);
        buttonEmptyClick.setText(getString(R.string.no_secrets_store));
        buttonEmptyClick.setTextColor(getResources().getColor(R.color.colorPrimary));
        secretList.setLayoutManager(new VegaLayoutManager());
        secretList.setEmptyView(emptyViewContainer);
    }
}
