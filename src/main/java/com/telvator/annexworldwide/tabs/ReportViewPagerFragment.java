/*
 * Inflates a page with a single frame and places an IncomeReportFragment in it through the child
 * fragment manager.
 */
package com.telvator.annexworldwide.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.fragment.IncomeReportFragment;

/**
 * Reports: holds the income report as its one child fragment.
 */
public class ReportViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_view_pager, container, false);
        // The child manager ties the report to this fragment's lifecycle, and replace swaps out
        // any report already in the frame rather than stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.report_frame, new IncomeReportFragment()).commit();
        return view;
    }
}
