/*
 * Reacts to the physical/virtual toggle by setting that flag on the shared static
 * pollutantModeDrawMap. It then rebuilds the fragment's listMadads menu for the section of the
 * last pressed button and maps the draw mode through getInversePollutantModeDrawMap against that
 * list. Finally it redraws all stations with the resulting pollutant id. The flag is set first
 * because the menu builders read the updated mode.
 */
package daltara.max.appollution.modules.map;

import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.PollutantModeDrawMap;

class ToggleCheckedListener implements SingleSelectToggleGroup.OnCheckedChangeListener {
    final MapGoogleMeteoFragment fragment;
    ToggleCheckedListener(MapGoogleMeteoFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
        // Any other checked id leaves the physical-station flag unchanged.
        switch(checkedId) {
            case R.id.choice_Physical:
                MapBaseFragment.pollutantModeDrawMap.setPhysicalStation(true);
                break;
            case R.id.choice_Virtual:
                MapBaseFragment.pollutantModeDrawMap.setPhysicalStation(false);
                break;
        }
        // If the last pressed button is none of the three, listMadads keeps its previous contents.
        switch (fragment.btnlastPressed.getId()) {

            case (R.id.btDailySummary): {
                fragment.listMadads = AppConfig.Companion.getIndexModeMenu(MapBaseFragment.pollutantModeDrawMap);
                break;
            }
            case (R.id.btForecast): {
                fragment.listMadads = AppConfig.Companion.getPollutantsModeMenu(MapBaseFragment.pollutantModeDrawMap);
                break;
            }
            case (R.id.btMeteo): {
                fragment.listMadads = AppConfig.Companion.getMeteoModeMenu(MapBaseFragment.pollutantModeDrawMap);
                break;
            }
        }
        // The shared mode is replaced by the result, which is computed from the freshly built
        // list.
        MapBaseFragment.pollutantModeDrawMap = PollutantModeDrawMap.Utils.getInversePollutantModeDrawMap(
                MapBaseFragment.pollutantModeDrawMap, fragment.listMadads);

        // Redraws stations with the pollutant id of the updated mode.
        fragment.drawStationsFromGlobalRegions(MapBaseFragment.pollutantModeDrawMap.getPollutantId());

    }
}
