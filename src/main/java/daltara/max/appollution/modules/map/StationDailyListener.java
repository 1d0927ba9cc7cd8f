/*
 * Handles the daily data returned for one station and reaches the map fragment through its parent
 * RegionsReceiver. Each answer advances the fragment's shared progress counter, and every
 * monitor's value list is reduced to a single latest value. On the UI thread it updates the
 * progress bar, hiding it once every station across regionListGlobal has answered, then draws the
 * station and reclusters the markers.
 */
package daltara.max.appollution.modules.map;

import android.view.View;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.List;

class StationDailyListener implements Data.DataDailyReceivedListener {
    final RegionsReceiver parent;
    final Station station;
    StationDailyListener(RegionsReceiver parent, Station station){
        this.parent = parent;
        this.station = station;
    }
    @Override
    public void onDataDailyReceivedListener(List<Monitor> monitors) {
        // Counted before the null check, so an empty answer still moves progress forward.
        parent.fragment.progressStatusIncrement();
        if (monitors == null) {
            return;
        }
        for (Monitor monitor : monitors) {
            // A monitor with no values keeps its existing latest value. For values [a, b, c], the
            // latest becomes c and the list is emptied.
            if (monitor.getMonitorValuesList().size() >= 1) {
                monitor.setMonitorLatestValue(monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1));
                monitor.getMonitorValuesList().clear();
            }
        }
        if (parent.fragment.getActivity() == null) {return;}
        parent.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parent.fragment.progressBar.setProgress(parent.fragment.progressStatusValue());
                parent.fragment.tvProgressBar.setText(parent.fragment.progressStatusValue() + "/" + parent.fragment.progressBar.getMax() + " " + parent.fragment.getString(R.string.regions));

                // The threshold is the total station count over all regions; regions with 4 and 6
                // stations hide the bar at 10.
                if (parent.fragment.progressStatusValue() >= Station.getStationsFromRegions(parent.fragment.regionListGlobal).size()) {
                    parent.fragment.progressBar.setVisibility(View.GONE);
                    parent.fragment.tvProgressBar.setVisibility(View.GONE);
                }
                parent.fragment.drawStation(MapBaseFragment.monPollIdDraw,station);
                // Reclusters after drawing so the newly added station marker is grouped with the
                // others.
                parent.fragment.mClusterManager.cluster();
            }
        });
    }
}
