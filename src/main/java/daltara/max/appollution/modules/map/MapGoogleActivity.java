/*
 * Activity for the map screen, with most behaviour inherited from MapBaseActivity; most overrides
 * here only log and call the base class. Menu selections go to the base class except the
 * station-favourite item. A result for request code 22 reapplies the saved tile provider to
 * fragmentMap.
 */
package daltara.max.appollution.modules.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

public class MapGoogleActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e("savedInstanceState.isNull="+savedInstanceState);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("");
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.e(item.getTitle().toString());
        int id = item.getItemId();
        // The map, my-stations, wind, list and reports items all pass to the base class unchanged.
        if (item.getItemId() == R.id.menu_Map) {
            return super.onOptionsItemSelected(item);
        }
        else if (item.getItemId() == R.id.menu_MyStations) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_Wind)
        {
            return super.onOptionsItemSelected(item);
        }else if (item.getItemId() == R.id.menu_StationFav) {
            FragmentManager fm = getSupportFragmentManager();
            int s = fm.getBackStackEntryCount();

            FragmentManager.BackStackEntry back = null;
            for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
                back = fm.getBackStackEntryAt(i);

            }

            if (fm.getBackStackEntryCount() >= 1) {
                Fragment fragment = fm.findFragmentByTag("FragmentAboutTahana");

                if (fragment != null) {
                    fragment.onOptionsItemSelected(item);
                }


                return true;

            }
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_List) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_Reports) {
            return super.onOptionsItemSelected(item);
        }
      else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the map fragment once the activity is destroyed.
        if (fragmentMap != null) {
            fragmentMap = null;
        }
    }

    @Override
    protected void initViews() {
        LogUtil.e("");    }

    /**
     * Forwards a drawer position straight to SelectItem.
     */
    public void onNavigationDrawerItemSelectedd(int position) {
        SelectItem(position);
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    public interface OnMarkerMyDismissListener {
        void OnMarkerMyDismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 22 is handled here, and any other code goes to the base class. With
        // RESULT_OK, TILE_PROVIDER (default 1) is read from the Vaymaks file that
        // MapArcgisFragmentNew also reads and is passed to fragmentMap.setMapType; any other
        // result code changes nothing.
        switch (requestCode) {
            case 22:
                if (resultCode == RESULT_OK) {
                    SharedPreferences prefs = getSharedPreferences("Vaymaks", 0);
                    fragmentMap.setMapType(prefs.getInt("TILE_PROVIDER", 1));
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }


    }
}
