/*
 * Inflates the tab's layout and fills its version label. The version is read from the package
 * manager's record of this installed package and formatted with the app name through a string
 * resource.
 */
package com.melletix.k9.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.datainfosys.datamail.R;

/**
 * The About screen's first tab: the app's name and installed version, and what it is built on.
 */
public class PoweredByFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_powered_by, container, false);
        // The version stays empty if the lookup fails, so the label still shows with a blank
        // version.
        String version = "";
        try {
            // Flags 0 ask only for basic package info, which already includes versionName.
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.about_version, getString(R.string.app_name), version));
        return view;
    }
}
