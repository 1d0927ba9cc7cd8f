package daltara.max.appollution.modules.map;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

/**
 * The ArcGIS twin of MapGoogleActivity: the same host (drawer, toolbar, screens), with an ArcGIS
 * map fragment as the map screen.
 */
public class MapArcgisActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * The map screen (code 0) is the ArcGIS map: it is put in the content frame under the tag
     * "FragmentMap" when there is none, and the base class then finds it there. Every other code
     * is handled by the base class.
     */
    @Override
    public void SelectItem(int position) {
        if (position == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("FragmentMap") == null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MapArcgisFragment.newInstance(), "FragmentMap")
                        .commitNow();
            }
        }
        super.SelectItem(position);
    }

    @Override
    protected void initViews() {
        LogUtil.e("");
    }
}
