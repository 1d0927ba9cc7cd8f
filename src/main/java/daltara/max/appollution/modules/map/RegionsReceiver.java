/*
 * Handles the arrival of the region list and starts per-region loading for the map fragment. It
 * stores the regions on the fragment, resets the shared progress counter, clears the local
 * station-location table and sizes the progress bar to the region count. For each region it then
 * requests the latest data and the latest index, and redraws that region on the UI thread when
 * either answer arrives. It also writes the region's stations into the table. Each data answer
 * advances the counter, and the bar is hidden once the counter reaches the region count.
 */
package daltara.max.appollution.modules.map;

import android.app.Activity;
import android.view.View;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.utils.LogUtil;

class RegionsReceiver implements Regions.RegionsReceivedListener {
    final MapGoogleMeteoFragment fragment;
    RegionsReceiver(MapGoogleMeteoFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onRegionsReceivedListener(final Regions regions) {
        // Stops early when the fragment is detached, because the database adapter and the
        // UI-thread calls below both need its activity.
        if (fragment.getActivity() == null){return;}
        if (regions == null) {return;}
        // Resets the counter before any request is sent, so the per-region data callbacks count
        // from zero; with 5 regions the bar hides on the fifth answer.
        fragment.progressStatusInit();
        fragment.regionListGlobal = regions.getRegions();
        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions() + " regionListGlobal=" + fragment.regionListGlobal);
        //db station
        final StationLocationDbAdapter adapter = new StationLocationDbAdapter(fragment.getActivity());
        adapter.open();
        // Empties the stored station locations so the table ends up holding only stations from
        // this region list, which the loop below inserts region by region.
        adapter.deleteAllStationLocations();
        adapter.close();
        // Progress widgets are changed only through runOnUiThread because Android views must be
        // updated on the main thread.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The maximum is one step per region, matching the one data answer each region
                // produces.
                fragment.progressBar.setMax(regions.getRegions().size());
                fragment.tvProgressBar.setText(fragment.progressStatusValue() + "/" + fragment.progressBar.getMax() + " " + fragment.getString(R.string.regions));

            }
        });
        LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
        for (final Region region : fragment.regionListGlobal ){
            region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                @Override
                public void onRegionDataLatestReceivedListener(final Region regionReceived) {
                    // The counter is advanced before the detached check, so an answer still counts
                    // even if no activity remains to show it.
                    fragment.progressStatusIncrement();
                    if (fragment.getActivity() == null) {return;}
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.getActivity() == null) {return;}
                            fragment.progressBar.setProgress(fragment.progressStatusValue());
                            fragment.tvProgressBar.setText(fragment.progressStatusValue() + "/" + fragment.progressBar.getMax() + " " + fragment.getString(R.string.regions));

                            // Hides the bar once the count reaches the list size; with 3 regions,
                            // the third answer shows 3/3 and hides it.
                            if (fragment.progressStatusValue() >= fragment.regionListGlobal.size() ){
                                fragment.progressBar.setVisibility(View.GONE);
                                fragment.tvProgressBar.setVisibility(View.GONE);
                            }
                            // Draws the region object handed back by the data callback, using the
                            // fragment's current monPollIdDraw.
                            fragment.drawRegion(MapBaseFragment.monPollIdDraw,regionReceived);
                        }
                    });
                }
            });
            // The index request looks back the number of hours set in the integer resource
            // HoursBackLatestData_IndexStation.
            region.index.getLatestIndexAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                    new Region.RegionIndexLatestReceivedListener() {
                        @Override
                        public void onRegionIndexLatestReceivedListener(final Region indexRegion) {
                            if (fragment.getActivity() == null){return;}
                            if (indexRegion == null) {return;}
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.getActivity() == null) {return;}
                                }
                            });
                            if (indexRegion != null) {
                                LogUtil.e("" + region.getRegionId());
                                indexRegion.getRegionId();
                                region.getRegionId();
                                final Activity activity = fragment.getActivity();
                                if (activity == null) {return;}
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment.getActivity() == null) {return;}
                                        // Draws the loop's own region captured here, not the
                                        // indexRegion passed to the callback.
                                        fragment.drawRegion(MapBaseFragment.monPollIdDraw,region);
                                    }
                                });
                            }
                        }
                    });

            //db station data
            adapter.open();
            // Inserts each station's id, name, coordinates and region id. This runs right after
            // the two requests are started, without waiting for their answers, and the adapter is
            // reopened and closed for every region.
            for (Station station : region.getStationsList()) {
                adapter.createStationLocation(
                        station.getStationId(), station.getName(),
                        station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                        station.getRegionId());
            }
            adapter.close();

        }

    }
};
