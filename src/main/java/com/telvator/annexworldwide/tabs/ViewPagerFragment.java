/*
 * Sets up a two-page ViewPager backed by the child fragment manager and links it to the tab strip,
 * which takes its labels from getPageTitle.
 */
package com.telvator.annexworldwide.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.fragment.CreateOwnBidFragment;
import com.telvator.annexworldwide.fragment.NewApplicantFragment;

/**
 * IBO add: the new applicant form and the own BID form as two tabs.
 */
public class ViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it does not already hold a fragment
                // for that page, so each page is built here once and then reused. Any position
                // other than 0 gives the own BID page.
                return position == 0 ? new NewApplicantFragment() : new CreateOwnBidFragment();
            }

            @Override
            public int getCount() {
                // Must stay 2, because getItem and getPageTitle both map every non-zero position
                // to the second page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "New Applicant" : "Own BID";
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
