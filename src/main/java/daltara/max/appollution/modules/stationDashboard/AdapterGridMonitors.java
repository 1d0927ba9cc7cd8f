/*
 * Feeds Android list, grid and spinner widgets with one tile per monitor, hiding monitors whose
 * isMonitorGoodToShow check fails. buildHiddenPositionsList records the skipped indices, and
 * getCount and getItem use them to turn a visible position into an index in the full list.
 * getCustomView fills a recycled or newly inflated tile with the monitor's name, value, colours
 * and an info button that opens a dialog built from string resources. For pollutant 19, the
 * station's pollutant 20 monitor adds a name suffix, and its value, as a direction, rotates an
 * arrow drawn in place of the plain value.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterGridMonitors extends ArrayAdapter<Monitor>  {

    /**
     * Indices into monitorsList of the entries to skip, in ascending order because they are added
     * during a forward scan; getItem relies on that order.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();
    /**
     * Set only by the Station constructor and left null otherwise, so the lookups that need the
     * station fall back to no wind monitor and no son monitor.
     */
    private Station station;

    /**
     * Sets neither monitorsList nor layoutInflater, so both stay null after this constructor.
     */
    public AdapterGridMonitors(Context context, int resource) {
        super(context, resource);
    }

    public AdapterGridMonitors(Context context, Station station) {
        // The ArrayAdapter is given the same list object that is stored in monitorsList, so
        // super.getItem indices and the hidden indices refer to one list.
        super(context, R.layout.gv_item_monitor,station.getMonitors());
        this.station=station;
        monitorsList = station.getMonitors();
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        buildHiddenPositionsList();
    }

    public AdapterGridMonitors(Context context, List<Monitor> monitorList) {
        super(context, R.layout.gv_item_monitor,monitorList);

        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        monitorsList = monitorList;
        buildHiddenPositionsList();
    }


    /**
     * Must be re-run whenever monitorsList changes, because getCount and getItem trust the stored
     * indices. Null entries are not recorded as hidden.
     */
    public void buildHiddenPositionsList(){
        hiddenPositions.clear();
        for (int j = 0; j < monitorsList.size(); j++) {
            Monitor ml = monitorsList.get(j);
            if(ml!=null)
                if(!ml.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors(), Collections.singletonList(20))){
                    hiddenPositions.add(j);
                }
        }
    }

    /**
     * After a removal, j is stepped back so the element that moved into slot j is checked too.
     * hiddenPositions is not rebuilt here, so buildHiddenPositionsList has to follow.
     */
    public void removeUnusedMonitors() {
        for (int j = 0; j < monitorsList.size(); j++) {
            Monitor ml = monitorsList.get(j);
            if(!ml.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()) ) {
                monitorsList.remove(j);
                j--;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to the base class and does not rebuild hiddenPositions.
        super.notifyDataSetChanged();
    }
    /**
     * Null when the (Context,int) constructor was used.
     */
    private LayoutInflater layoutInflater;

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Visible count. For example, 6 monitors with 2 hidden give 4 tiles.
        return monitorsList.size() - hiddenPositions.size();
    }

    @Override
    public Monitor getItem(int position) {
        // The loop walks the ascending hidden indices and shifts the position past each one at or
        // before it. With hidden [1,3] and position 2, index 1 moves it to 3, then index 3 moves
        // it to 4, giving the fourth real element.
        for (Integer hiddenPosition: hiddenPositions) {
            if(hiddenPosition<=position)
                position++;
        }
        return super.getItem(position);
    }

    @Override
    public int getPosition(Monitor item) {
        // Returns the index in the full list, not a visible position, so hidden entries before the
        // item are counted.
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This view starts when we click the spinner.
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        MonitorViewHolder viewHolder = null;
        // A Space carries no holder tag, so it is never reused and a real layout is inflated in
        // its place.
        if (convertView == null || convertView instanceof Space) {
            convertView = layoutInflater.inflate(R.layout.gv_item_monitor, parent, false);
        viewHolder = new MonitorViewHolder();
            viewHolder.tvMonitorName = (TextView) convertView.findViewById(R.id.tvMonitorName);
            viewHolder.tvMonitorValue = (TextView) convertView.findViewById(R.id.tvMonitorValue);
            viewHolder.tvMonitorPollutantId = (TextView) convertView.findViewById(R.id.tvMonitorPollutantId);
            viewHolder.btPollutantInfo = (Button) convertView.findViewById(R.id.btPolutInf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MonitorViewHolder) convertView.getTag();
        }
        // The position is visible, so getItem converts it to a full-list index first.
        final Monitor monitor = getItem(position);
        if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            viewHolder.tvMonitorName.setText(monitor.getName());
            viewHolder.tvMonitorPollutantId.setText("" + monitor.getPollutantId());
            // Pollutant 19 takes the pollutant 20 monitor's name and direction from the same
            // station.
            if(19==monitor.getPollutantId()) {
                // station is set only by the Station constructor. With the other constructors, no
                // wind monitor is looked up.
                Monitor windMonitor = station != null ? station.getMonitorByPollutantId(20) : null;
                String suffixForName ="";
                if (windMonitor!= null && windMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())){
                    String windName = windMonitor.getName();
                    // Each word of this monitor's name is removed from the pollutant 20 name, so
                    // only the differing words are appended. "Wind Speed" with "Wind Direction"
                    // gives the suffix " +  Direction".
                    for (String s: monitor.getName().split(" "))
                        windName = windName.replace(s,"");
                    suffixForName =" + "+windName;
                }
                viewHolder.tvMonitorName.setText(monitor.getName() + suffixForName);
                float windDirection =getWindDirection(windMonitor);
                // 400 is the value getWindDirection returns when there is no usable direction; a
                // real direction is always reduced modulo 360, so it stays below 400.
                if(windDirection != 400)
                    buildValueNameBackgroundMonitorGridItem(convertView,viewHolder,monitor, windDirection);
                else
                    buildValueUnitNameRegularMonitorGridItem(convertView,viewHolder,monitor);
            }else if(monitor.getMonitorLatestValue() != null){
                // Other pollutants with no latest value skip this step, so a reused view keeps its
                // earlier value and colours.
                convertView = buildValueUnitNameRegularMonitorGridItem(convertView,viewHolder,monitor);
                }

            // The info button is hidden for a pollutant without info and shown for one that has
            // info, so a recycled view gets the right state.
            if(getStringResourceByName("whatIs_"+monitor.getPollutantId())==null)
                viewHolder.btPollutantInfo.setVisibility(View.INVISIBLE);
            else
                viewHolder.btPollutantInfo.setVisibility(View.VISIBLE);
            // Pollutant more info
            viewHolder.btPollutantInfo.setOnClickListener(new View.OnClickListener() {
                // A new listener is set on every bind, so a recycled button opens the dialog for
                // the monitor now shown.
                @Override
                public void onClick(View DialogView) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Inflate and create the new layout for the alert dialog

                    View view = layoutInflater.inflate(R.layout.dialog_about_pollutant, null);
                    builder.setView(view);
                    TextView tv = (TextView) view.findViewById(R.id.tvDTitle);

                    tv.setText(monitor.getAlias() + " - " + monitor.getName());
                    tv.setTextColor(Color.WHITE);
                    // Set the title size.
                    int titleSize = 18;
                    tv.setTextSize(titleSize);
                    final ImageButton ibtnClose = view.findViewById(R.id.imgBtnClose);
                    TextView tvWhatIs_ask = view.findViewById(R.id.tvDWhatIs_ask);
                    tvWhatIs_ask.setText((CharSequence) getStringResourceByName("whatIs_" + monitor.getPollutantId()));
                    TextView tvWhere_ask = view.findViewById(R.id.tvDWhere_ask);
                    tvWhere_ask.setText((CharSequence) getStringResourceByName("where_" + monitor.getPollutantId()));
                    ImageView imageView = view.findViewById(R.id.imgPollutant);
                    // The "tmuna_" string resource holds a drawable name, which is resolved to a
                    // drawable id through getIdentifier.
                    imageView.setImageResource(getContext().getResources().getIdentifier(getStringResourceByName("tmuna_" + monitor.getPollutantId()).toString(), "drawable", getContext().getPackageName()));
                    TextView tvDDamage_ask = view.findViewById(R.id.tvDDamage_ask);
                    tvDDamage_ask.setText((CharSequence) getStringResourceByName("damage_" + monitor.getPollutantId()));

                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);

                    dialog.show();

                    // The close button is wired after show(). Tapping outside also dismisses the
                    // dialog, because of setCanceledOnTouchOutside.
                    ibtnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });
                }
            });
        } else {
            // The monitor is not to be shown, but a view must be returned, so an empty Space is used
            LogUtil.e("created Space view for "+ (monitor != null ? "["+monitor.getPollutantId()+"]"+ monitor.getName() : "notGoodMonitor") + "!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // A fresh Space is returned for entries that fail the check, and the Space check above
            // keeps it from being reused as a tile.
            convertView = new Space(getContext());
        }

        return convertView;

    }

    private View buildValueUnitNameRegularMonitorGridItem(View view, MonitorViewHolder viewHolder, Monitor monitor) {
        //Setting the background color of the value frame
        final GradientDrawable valueBackground = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        String colorHexByValAndPollId;
        if (monitor.isRedirectMonitor()) {
            // A redirect monitor takes its colour from the station monitor found with the true
            // flag. With no son monitor or son value, the colour is picked for value 0.
            Monitor monitorSon = station != null ? station.getMonitorByPollutantId(monitor.getPollutantId(), true) : null;
            // With no son monitor or no son value, the colour is picked for value 0. This overload
            // does not take the validity flag.
            colorHexByValAndPollId = Pickers.getColorHexByValAndPollId((monitorSon != null && monitorSon.getMonitorLatestValue() != null ? monitorSon.getMonitorLatestValue().getValue() : 0), monitor.getPollutantId());
        }else {
            colorHexByValAndPollId = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                    monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
        }
        valueBackground.setColor(Color.parseColor(colorHexByValAndPollId));
        // The text colour for the value and name is derived from the background colour through
        // HelperMyViews.
        colorHexByValAndPollId = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHexByValAndPollId);
        int colorId = Color.parseColor(colorHexByValAndPollId);
        viewHolder.tvMonitorValue.setTextColor(colorId);
        viewHolder.tvMonitorName.setTextColor(colorId);
        String value = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        viewHolder.tvMonitorValue.setText(HelperMyViews.designValUnits(value, monitor.getUnits(), colorHexByValAndPollId, null));
        viewHolder.tvMonitorValue.setBackground(null);
        // The colour is applied to the whole tile, and the value text's own background is cleared
        // just above so a recycled wind arrow does not remain.
        view.setBackground(valueBackground);
        return view;
    }


    /**
     * Draws the value inside a 40 by 40 white arrow bitmap rotated by windDirection and sets it as
     * the value's background. The value text is blanked so the number appears only in the arrow.
     */
    public View buildValueNameBackgroundMonitorGridItem(View view, MonitorViewHolder viewHolder, Monitor monitor, float windDirection) {

        viewHolder.tvMonitorValue.setBackground(new BitmapDrawable(ApplicationMy.getAppContext().getResources(),
                HelperMyViews.drawArrowText(ApplicationMy.getAppContext(), 40, 40, monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true)
                        ,ApplicationMy.getAppContext().getResources().getColor(R.color.white )
                        ,windDirection)));
        viewHolder.tvMonitorValue.setText("");

        //Setting the background color of the value frame
        final GradientDrawable valueBackground = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        // This overload does not take the validity flag, unlike the regular tile.
        String colorHexByValAndPollId = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
        valueBackground.setColor(Color.parseColor(colorHexByValAndPollId));
        view.setBackground(valueBackground);

        colorHexByValAndPollId = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHexByValAndPollId);
        int colorId = Color.parseColor(colorHexByValAndPollId);
        viewHolder.tvMonitorName.setTextColor(colorId);
        return view;
    }

    /**
     * Caches the four child views on the tile's tag, so recycled tiles skip findViewById.
     */
    private static class MonitorViewHolder {
        TextView tvMonitorName;
        TextView tvMonitorValue;
        TextView tvMonitorPollutantId;
        Button btPollutantInfo;
    }

    /**
     * getIdentifier returns 0 for an unknown name, and that case is turned into null.
     * getCustomView uses the null to hide the info button.
     */
    private CharSequence getStringResourceByName(String aString) {
        String packageName = getContext().getPackageName();
        int resId = getContext().getResources()
                .getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return null;
        } else {
            return getContext().getResources().getText(resId);
        }
    }

    /**
     * Excludes pollutant ids 0 and 20 and requires a latest value that is valid, from an active
     * monitor, and not exactly -9999.
     */
    private boolean isMonitorToShow(Monitor monitor) {
        return monitor.getPollutantId() != 0  &&
                 monitor.getPollutantId() != 20  &&
                monitor.getMonitorLatestValue() != null &&
                monitor.isActive() &&
                 monitor.getMonitorLatestValue().isValid() &&
                monitor.getMonitorLatestValue().getValue().floatValue() != -9999.0F;

    }

    /**
     * The monitor check here always passes false instead of the app setting. 400 is returned when
     * there is no usable monitor.
     */
    private float getWindDirection(Monitor windMonitor) {
        SharedPreferences sharedPreferences = ApplicationMy.getContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
           float windDirection = 400;
        if (windMonitor!= null && windMonitor.isMonitorGoodToShow(false)){
               windDirection = windMonitor.getMonitorLatestValue().getValue();
               // When the "Coming From" preference in "Vaymaks" matches the coming_from string as
               // a regular expression, the direction is turned by 180 degrees. For example, 270 +
               // 180 = 450, and 450 % 360 = 90.
               if(sharedPreferences.getString("Coming From","").matches(ApplicationMy.getContext().getString(R.string.coming_from))){
                   windDirection+=180;
               }
               windDirection %= 360;
           }
        return windDirection;
    }

    public List<Monitor> getMonitorsList() {
        return monitorsList;
    }

    /**
     * Replaces only this field and not the list held by the base ArrayAdapter, and it does not
     * rebuild hiddenPositions.
     */
    public void setMonitorsList(List<Monitor> monitorsList) {
        this.monitorsList = monitorsList;
    }

    /**
     * Holds every monitor, hidden ones included. Adapter positions map into it through getItem.
     */
    private List<Monitor> monitorsList ;
}
