/*
 * Shows an about screen with two swipeable tabs whose pages come from a TabPagerAdapter. onCreate
 * inflates the layout, binds the tab strip and pager, adds the two fragments with their titles,
 * and links the tab strip to the pager so the tab labels come from the adapter.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.adapter.TabPagerAdapter;
import com.melletix.k9.fragment.CreditsFragment;
import com.melletix.k9.fragment.PoweredByFragment;
import com.google.android.material.tabs.TabLayout;

public class ActivityAboutUs extends K9Activity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager pager;
    private Activity activity;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);

        setTitle(R.string.label_about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;

        // Pages appear in the order they are added: the first tab is the powered-by page and the
        // second is the credits page.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new PoweredByFragment(), getString(R.string.powered_by));
        pagerAdapter.addFragment(new CreditsFragment(), getString(R.string.credits));

        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen instead of moving to a parent activity.
        finish();
        return true;
    }

}
