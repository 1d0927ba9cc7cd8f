package daltara.max.appollution.data;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

/**
 * This is a singleton class. Its constructor is private, so callers must use
 * {@link #getInstance()} or {@link #getInstanceUsingDoubleLocking()} to get the shared DataManager.
 *
 * <p>The manager keeps just one element of a few object types:
 *
 * <blockquote>
 *     {@link Advisory} --> {@code advisoryGlobal}
 * </blockquote>
 * <blockquote>
 *     {@link List} of {@link Region} --> {@code regionListGlobal}
 * </blockquote>
 *
 *  And {@link Station} to point to user's virtual position at the map --> {@code virtualStation}
 */

public class DataManager {

    /**
     * Created eagerly when the class loads, so both accessors normally find it non-null and their
     * null checks rarely run.
     */
    private static DataManager mInstance = new DataManager();

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }


    /**
     * Reads mInstance without a lock first and only synchronizes when it is still null.
     */
    public static DataManager getInstanceUsingDoubleLocking() {// Double check Locking.
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }


    private Advisory advisoryGlobal;

    /**
     * @return The stored {@link Advisory}, as it was last set.
     *
     * @see #setAdvisoryGlobal(Advisory advisoryGlobal)
     */
    private Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }

    /**
     * @param forceRefresh      If newer {@code Advisory} data are required.
     * @param advisoryKey       Id of the requested {@code Advisory}
     * @param advisoryGetterListener    Listener that receives the advisory
     */
    private void getAdvisoryGlobal(Boolean forceRefresh, String advisoryKey, final Advisory.AdvisoryReceivedListener advisoryGetterListener) {
        // A null flag counts as false, so callers may pass null to mean "use the cached value if
        // there is one".
        if (forceRefresh == null) {
            forceRefresh = false;
        }
        // Returns the cached advisory synchronously through the listener, with no network call.
        if ((advisoryGlobal != null) && !forceRefresh) {
            advisoryGetterListener.onAdvisoryReceivedListener(advisoryGlobal);
            return;
        }
        // The cache is only replaced when the fetch answers, and a null answer replaces it too, so
        // later calls fetch again.
        Advisory.getAdvisory(advisoryKey, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory receivedAdvisory) {
                // Stored before the caller is notified, so a listener that reads the cache sees
                // the new advisory.
                advisoryGlobal = receivedAdvisory;
                advisoryGetterListener.onAdvisoryReceivedListener(receivedAdvisory);

                if ((advisoryGlobal != null) && (advisoryGlobal.getAdvisoryItemList() != null)) {
                    advisoryGlobal.getAdvisoryItemList().size();
                }
            }
        });
    }

    /**
     * Simple Setter for the stored advisory.
     * @param advisoryGlobal The advisory to keep
     */
    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }

    //List of regions
    private List<Region> regionListGlobal;

    /**
     * @return Pointed attribute as it has at any moment
     * @see #setRegionListGlobal(List regionListGlobal)
     */
    public List<Region> getRegionListGlobal() {
        return regionListGlobal;
    }

    /**
     *
     * @param forceRefresh      If recent data required.
     * @param regionsReceivedListener      Listener that receives the region list
     */
    public void getRegionListGlobal(Boolean forceRefresh, final Regions.RegionListReceivedListener regionsReceivedListener) {
        // A null flag counts as false, so cached regions are returned when present.
        if (forceRefresh == null) {
            forceRefresh = false;
        }
        if ((regionListGlobal != null) && !forceRefresh) {
            regionsReceivedListener.onRegionListReceivedListener(regionListGlobal);
            return;
        }

        //request the regions, store their stations' locations and ask for latest data and index of each region
        Regions.getRegions(new Regions.RegionListReceivedListener() {
            @Override
            public void onRegionListReceivedListener(List<Region> receivedRegionList) {
                // On a null answer the listener gets null and the cached list and station table
                // are left as they were.
                if (receivedRegionList == null) {
                    regionsReceivedListener.onRegionListReceivedListener(null);
                    return;
                }
                LogUtil.e("received regionList.size=" + receivedRegionList.size());
                // Cached before the station table is rebuilt, so readers may see the new list
                // while the table is still being filled.
                regionListGlobal = receivedRegionList;
                StationLocationDbAdapter sl_dbAdapter = new StationLocationDbAdapter(ApplicationMy.getAppContext());
                sl_dbAdapter.open();
                // Clears every stored station location so only stations from this answer remain;
                // rows are re-created below.
                sl_dbAdapter.deleteAllStationLocations();
                LogUtil.e("for regionList requests(Index + Data)");
                for (Region reg : receivedRegionList) {
                    // Assumes each region has a non-null station list and each station a non-null
                    // location.
                    for (Station station : reg.getStationsList()) {
                        // Calls open() again on every station; that reuses the shared helper and
                        // fetches the writable database each time.
                        sl_dbAdapter.open();
                        sl_dbAdapter.createStationLocation(station.getStationId(), station.getName(),
                                station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                    }

                    //getting latest data of the region
                    reg.data.getLatestDataAllByRegionId(reg, new Region.RegionDataLatestReceivedListener() {
                        @Override
                        public void onRegionDataLatestReceivedListener(final Region reg) {
                            //for now no listener necessary
                        }
                    });

                    //and the same with Index
                    reg.index.getLatestIndexAllByRegionId(reg,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(final Region reg) {
                                    //for now no listener necessary
                                }
                            });
                }
                // Closes the shared helper, which affects every adapter that uses it, not just
                // this one.
                sl_dbAdapter.close();
                // Called after all stations are written, but possibly before the per-region data
                // and index requests finish.
                regionsReceivedListener.onRegionListReceivedListener(regionListGlobal);
            }
        });
    }

    /**
     * @param regionListGlobal  The region list to keep
     */
    public void setRegionListGlobal(List<Region> regionListGlobal) {
        this.regionListGlobal = regionListGlobal;
    }

    /**
     * User's virtual position at the map
     */
    private Station virtualStation;

    public Station getVirtualStation() {
        return virtualStation;
    }

    public void setVirtualStation(Station virtualStation) {
        this.virtualStation = virtualStation;
    }
}
