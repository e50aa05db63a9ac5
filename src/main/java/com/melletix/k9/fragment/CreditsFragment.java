/*
 * Inflates one fixed layout and adds no behavior, so what the tab shows is decided by that layout
 * alone.
 */
package com.melletix.k9.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.datainfosys.datamail.R;

/**
 * The About screen's second tab: the open-source libraries the app uses.
 */
public class CreditsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves the attaching of the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_credits, container, false);
    }
}
