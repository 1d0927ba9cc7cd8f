/*
 * Shows a grid of report choices and opens a report screen for the one picked. onCreateView finds
 * the GridView, and onActivityCreated attaches the adapter and sets this fragment as the click
 * listener, so clicks only arrive after both have run. onItemClick turns the clicked position into
 * a report and a range value and adds FragmentReportDataUniversal with the same card-flip
 * transaction that showFragment uses for the grid itself. onPrepareOptionsMenu adjusts the menu
 * only while the navigation drawer of the hosting MapBaseActivity is closed.
 */
package daltara.max.appollution.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.reports.AdapterGridReports;
import daltara.max.appollution.utils.ConstAppollution;

import java.util.Objects;

public class FragmentGridReports extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = FragmentGridReports.class.getName();
    protected GridView gvReports;
    protected AdapterGridReports adapterGridReports;


    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public FragmentGridReports() {
    }

    public static FragmentGridReports newInstance() {
        FragmentGridReports fragment = new FragmentGridReports();
        return fragment;
    }

    public static void showFragment(FragmentManager fragmentManager, FragmentGridReports fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        ft.addToBackStack("FragmentReportDataUniversal");
        // add rather than replace keeps the previous fragment in content_frame underneath, and the
        // back-stack entry lets Back remove this one again.
        ft.add(R.id.content_frame, fragment, "FragmentReportDataUniversal");
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_grid_reports, container, false);
        gvReports = (GridView) view.findViewById(R.id.gvReports);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, so the fields survive a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        getArguments();

        adapterGridReports = new AdapterGridReports(getActivity());
        gvReports.setAdapter(adapterGridReports);
        gvReports.setOnItemClickListener(this);
        // With only one report there is nothing to choose, so a click on position 0 is simulated,
        // which runs onItemClick at once and opens that report.
        if (adapterGridReports.getCount() == 1) {
            gvReports.performItemClick(gvReports.getAdapter().getView(0,
                    null, null), 0, gvReports.getAdapter().getItemId(0));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These defaults apply when no report id matches the position: the 1h monitoring report
        // with range 0.
        ConstAppollution.Reports report = ConstAppollution.Reports.reports_monitoring_data_1h;
        int reportRange = 0;
        // Positions are compared with reportId values, so the grid order must match those ids. For
        // example, the cell whose position equals reports_pm25_avg_24h.reportId() opens that
        // report with range 21.
        if (position == ConstAppollution.Reports.reports_monitoring_data_1h.reportId()) {
            report = ConstAppollution.Reports.reports_monitoring_data_1h;
        } else if (position == ConstAppollution.Reports.reports_aqi_avg_1h.reportId()) {
            report = ConstAppollution.Reports.reports_aqi_avg_1h;
            reportRange = Const.Pollutants.IndexKlali;
        } else if (position == ConstAppollution.Reports.reports_ozone_avg_8h.reportId()) {
            report = ConstAppollution.Reports.reports_ozone_avg_8h;
            reportRange = 2;
        } else if (position == ConstAppollution.Reports.reports_pm25_avg_24h.reportId()) {
            report = ConstAppollution.Reports.reports_pm25_avg_24h;
            reportRange = 21;
        } else if (position == ConstAppollution.Reports.reports_aqi_highest.reportId()) {
            report = ConstAppollution.Reports.reports_aqi_highest;
            reportRange = Const.Pollutants.IndexKlali;
        } else if (position == ConstAppollution.Reports.reports_pm25_highest.reportId()) {
            report = ConstAppollution.Reports.reports_pm25_highest;
            reportRange = 21;
        } else if (position == ConstAppollution.Reports.reports_ozone_highest.reportId()) {
            report = ConstAppollution.Reports.reports_ozone_highest;
            reportRange = 2;
        }
        // Throws if the fragment is no longer attached to an activity.
        FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        ft.addToBackStack("FragmentReportDataUniversal");
        ft.add(R.id.content_frame, FragmentReportDataUniversal.newInstance(report.reportId(),
                reportRange), "FragmentReportDataUniversal");
        ft.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The cast requires the host to be a MapBaseActivity. While the drawer is open, the menu
        // is left as the superclass prepares it.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        } else {
            super.onPrepareOptionsMenu(menu);
        }
    }
}
