/*
 * Feeds a list or spinner with pollutant monitor rows, showing only the monitors that pass
 * isMonitorGoodToShow under the current AppConfig setting. buildHiddenPositionsList records the
 * indexes of failing monitors, and getCount and getItem use that record to map each visible
 * position to a real index in listMonitors, so the record must be rebuilt whenever the monitor
 * list changes. getCustomView recycles rows through a view holder, colors each row from the
 * monitor's latest value, and wires an info button that opens a pollutant dialog built from string
 * resources looked up by name.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

public class AdapterMonitor extends ArrayAdapter<Monitor> {

    /**
     * Used for string, drawable and package lookups when building rows and the pollutant dialog.
     */
    private Context context;
    private List<Monitor> listMonitors;  //all monitors, including the ones that are hidden
    /**
     * Filled in ascending index order by buildHiddenPositionsList; getItem depends on that order
     * to shift a visible position past each hidden index.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();   //this array will store the positions in listMonitors that should not be shown/counted
    private LayoutInflater layoutInflater;
    /**
     * Stays null when the adapter is built from the list constructor, so code that reads it must
     * handle a missing station.
     */
    private Station station;



    /***CONSTRUCTOR***/
    private AdapterMonitor(Context context, Station station) {
        // The station's monitors also go to the superclass, but getCount and getItem are
        // overridden, so rows are counted and fetched through listMonitors and hiddenPositions.
        super(context, R.layout.list_madad, station.getMonitors());
        this.context = context;
        this.station = station;
        this.listMonitors = station.getMonitors();

        // Must run after listMonitors is assigned, because it walks that list.
        buildHiddenPositionsList();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public AdapterMonitor(Context context, List<Monitor> listMonitor) {
        super(context, R.layout.list_madad, listMonitor);
        this.context = context;
        this.listMonitors = listMonitor;

        // Without this call getCount would report every monitor while getItem would skip none,
        // showing failing monitors as ordinary rows.
        buildHiddenPositionsList();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Build array of hidden monitors
    private void buildHiddenPositionsList() {
        // Cleared first so that calling this again after setMonitorList does not keep stale
        // indexes from the previous list.
        hiddenPositions.clear();

        for (int i = 0; i < listMonitors.size(); i++) {
            // The AppConfig flag is read at build time, so changing it later has no effect on
            // which rows are hidden until this method runs again.
            if (!listMonitors.get(i).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {  //If bad monitor, add it to hidden list
                hiddenPositions.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        if (listMonitors != null) {
            // For example, 5 monitors with 2 hidden positions gives 3 rows.
            return listMonitors.size() - hiddenPositions.size();   //number of non hidden monitor
        }  else {
            return 0;
        }
    }

    @Nullable
    @Override
    public Monitor getItem(int position) {

        //go over each hidden location and if it's param "position" or under it then our actual position is 1 more, skipping the hidden monitor
        for (Integer hiddenPosition : hiddenPositions) {
            // Each hidden index at or below the running position pushes it one further. With
            // hidden indexes [1, 3], visible position 1 becomes 2 after index 1, and 3 is not at
            // or below 2, so it returns index 2; visible position 2 becomes 3, then 4, returning
            // index 4.
            if (hiddenPosition <= position) {
                position++;
            }
        }

        return listMonitors.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The main list and the drop-down both route here, so a spinner shows the same colored
        // rows as the list.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        //init holder with fields and get the views
        final MonitorViewHolder holder;
        // A new row is inflated only when the list has no recycled view; the holder then caches
        // the child views so findViewById runs once per row view.
        if (convertView == null) {
            //inflate a new row
            convertView = layoutInflater.inflate(R.layout.list_monitor, parent, false);

            holder = new MonitorViewHolder();
            holder.tvMonitorName = (TextView) convertView.findViewById(R.id.tvMonName);
            holder.tvMonitorValue = (TextView) convertView.findViewById(R.id.tvLvVal);
            holder.tvMonFrndName = (TextView) convertView.findViewById(R.id.tvMonFrndName);
            holder.tvMonitorPollutantId = (TextView) convertView.findViewById(R.id.tvPollId);
            holder.btPollutantInfo = (Button) convertView.findViewById(R.id.btPolutInf);

            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }
        //get monitor by position
        final Monitor monitor = getItem(position);

        //data is not null
        if (monitor != null) {
            //Only monitors that are good to show are shown with their value, the rest are shown with "---"
            if (monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                //show monitor name
                holder.tvMonitorName.setText(monitor.getName());
                holder.tvMonFrndName.setText(monitor.getAlias());
                holder.tvMonitorPollutantId.setText(monitor.getPollutantId().toString());
                // Set visible on every bind because a recycled row may have had the button hidden
                // for a previous pollutant.
                holder.btPollutantInfo.setVisibility(View.VISIBLE);
                    /*
                    ###############################
                    COLOR MONITOR BACKGROUND
                    ###############################
                    */
                convertView = buildMonitorRowItemSimpleColored(convertView, holder, monitor);
                // The button stays only if a string resource named after the pollutant exists; for
                // pollutant id 65 that means a resource named whatIs_65, and
                // getStringResourceByName returns null when none is found.
                if (getStringResourceByName("whatIs_" + monitor.getPollutantId()) == null) {
                    holder.btPollutantInfo.setVisibility(View.INVISIBLE);
                }

                //Listeners
                holder.btPollutantInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Declare the dialog
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        // Inflated without a parent because the dialog, not the list row, takes
                        // ownership of this view.
                        final View dialog = layoutInflater.inflate(R.layout.dialog_about_pollutant, null);
                        //Set the value in the dialog
                        alert.setView(dialog);

                        //Set Monitor Name d.tvDTitle
                        TextView tvDTitle = (TextView) dialog.findViewById(R.id.tvDTitle);
                        tvDTitle.setText(monitor.getAlias() + " - " + monitor.getName());
                        tvDTitle.setTextColor(Color.WHITE);
                        tvDTitle.setTextSize(18f);

                        final ImageButton imgBtnClose = (ImageButton) dialog.findViewById(R.id.imgBtnClose);

                        //Init info: WHAT IS
                        TextView tvDWhatIs_ask = (TextView) dialog.findViewById(R.id.tvDWhatIs_ask);
                        // The what-is, where and damage texts all come from string resources named
                        // by prefix plus pollutant id, the same naming scheme used to decide the
                        // button's visibility.
                        tvDWhatIs_ask.setText(getStringResourceByName("whatIs_" + monitor.getPollutantId()));

                        //init info: WHERE
                        TextView tvDWhere_ask = (TextView) dialog.findViewById(R.id.tvDWhere_ask);
                        tvDWhere_ask.setText(getStringResourceByName("where_" + monitor.getPollutantId()));

                        //Init icon
                        ImageView imgPollutant = (ImageView) dialog.findViewById(R.id.imgPollutant);
                        // The tmuna_ string resource holds a drawable name, which getIdentifier
                        // then turns into a drawable id inside this package.
                        int res_id = context.getResources().getIdentifier(getStringResourceByName("tmuna_" + monitor.getPollutantId()).toString(), "drawable", context.getPackageName());
                        imgPollutant.setImageResource(res_id);

                        //init info: Health
                        TextView tvDDamage_ask = (TextView) dialog.findViewById(R.id.tvDDamage_ask);
                        tvDDamage_ask.setText(getStringResourceByName("damage_" + monitor.getPollutantId()));

                        // create alert dialog
                        final AlertDialog pollutantDialog = alert.create();

                        // Auto dismiss
                        pollutantDialog.setCanceledOnTouchOutside(true);

                        pollutantDialog.show();

                        // The close button is wired after show; it only dismisses this dialog
                        // instance captured from this click.
                        imgBtnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pollutantDialog.dismiss();
                            }
                        });
                    }
                });
            } else {    //If a monitor can't be shown - show its name and units and show the value as ---
                // Here the units are appended to the name, since the value column shows only the
                // placeholder.
                holder.tvMonitorName.setText(monitor.getName() + " " + monitor.getUnits());
                holder.tvMonFrndName.setText(monitor.getAlias());
                holder.tvMonitorPollutantId.setText(monitor.getPollutantId().toString());
                holder.tvMonitorValue.setText("---");
                // The value passed is null, so the background color depends only on the pollutant
                // id.
                String pollutantAssignedColor = Pickers.getColorHexByValAndPollId(null, monitor.getPollutantId());
                convertView.setBackgroundColor(Color.parseColor(pollutantAssignedColor));

                //Contrast to background color
                String contrastTextColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, pollutantAssignedColor);
                holder.tvMonitorValue.setTextColor(Color.parseColor(contrastTextColor));
                holder.tvMonitorName.setTextColor(Color.parseColor(contrastTextColor));
                holder.tvMonFrndName.setTextColor(Color.parseColor(contrastTextColor));
            }
        }
        // May be the same view returned by the coloring helper, which sets its background and
        // returns it unchanged.
        return convertView;
    }


    /**
     * Tints the info button's background drawable with a color computed from the row color so the
     * icon stays visible on it. mutate() gives this drawable its own state, so the tint is not
     * shared with other views using the same drawable resource.
     */
    private MonitorViewHolder buildIconsInfo_ChartWithContrast(MonitorViewHolder holder, int colorOfMonitor) {
        //make the info icon change color to opposite color to background
        String complesColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorOfMonitor);

        //Make info icon's color opposite of the background color
        Drawable wrapDrawableInfoIcon = DrawableCompat.wrap(holder.btPollutantInfo.getBackground());
        DrawableCompat.setTint(wrapDrawableInfoIcon.mutate(), Color.parseColor(complesColor));
        holder.btPollutantInfo.setBackground(wrapDrawableInfoIcon);
        return holder;
    }


    /**
     * Build the custom view for the specified row item
     * @param convertView the row view to set the background on
     * @param holder  hold all the holder fields we are going to set
     * @param monitor  the model to initialize the custom row with.
     */
    private View buildMonitorRowItemRegular(View convertView, MonitorViewHolder holder, Monitor monitor) {
        // The cast requires the background_monitor_custom_color resource to be a shape drawable;
        // any other drawable type would fail here.
        GradientDrawable itemBackground = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color);

        String pollColor;
        // A redirect monitor's color comes from the station monitor of the same pollutant found
        // with the true flag; when that monitor is missing the color is picked for the value 0.
        if (monitor.isRedirectMonitor()) {   //Redirect monitor - take the color from the redirected monitor of the same pollutant
            Monitor redirectedMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            Float redirectedMonitorLatestValue = 0F; // 0 when the redirected monitor is missing
            if (redirectedMonitor != null) {
                redirectedMonitorLatestValue = redirectedMonitor.getMonitorLatestValue().getValue().floatValue();
            }
            pollColor = Pickers.getColorHexByValAndPollId(redirectedMonitorLatestValue, monitor.getPollutantId());
        } else {
            pollColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
        }
        itemBackground.setColor(Color.parseColor(pollColor));


        //Contrast to background color
        String contrastTextColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, pollColor);
        holder.tvMonitorValue.setTextColor(Color.parseColor(contrastTextColor));
        holder.tvMonitorName.setTextColor(Color.parseColor(contrastTextColor));
        holder.tvMonFrndName.setTextColor(Color.parseColor(contrastTextColor));

        String valStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valStr, monitor.getUnits(), contrastTextColor, null));

        // Converts the hex color to an int before tinting, so pollColor must be a format
        // Color.parseColor accepts.
        buildIconsInfo_ChartWithContrast(holder, Color.parseColor(pollColor));

        //set background
        convertView.setBackground(itemBackground);
        return convertView;
    }

    //Build Row Item - Colored (the full row)
    private View buildMonitorRowItemSimpleColored(View convertView, MonitorViewHolder holder, Monitor monitor) {
        String pollColor;
        if (monitor.isRedirectMonitor()) {   //Redirect monitor - take the color from the redirected monitor of the same pollutant
            // With the list constructor station is null, so redirect monitors fall back to the
            // color for value 0 instead of looking up another monitor.
            Monitor redirectedMonitor = station != null ? station.getMonitorByPollutantId(monitor.getPollutantId(), true) : null;
            Float redirectedMonitorLatestValue = 0F; // 0 when the redirected monitor is missing
            if (redirectedMonitor != null) {
                redirectedMonitorLatestValue = redirectedMonitor.getMonitorLatestValue().getValue().floatValue();
            }
            pollColor = Pickers.getColorHexByValAndPollId(redirectedMonitorLatestValue, monitor.getPollutantId());
        } else {
            // Unlike the other builders, the latest value's validity flag is also passed, so the
            // picked color can depend on whether the reading is valid.
            pollColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
        }

        // Colors the whole row view rather than a shaped background, and reset on every bind so
        // recycled rows never keep an old color.
        convertView.setBackgroundColor(Color.parseColor(pollColor));

        String complesColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, pollColor);
        holder.tvMonitorValue.setTextColor(Color.parseColor(complesColor));
        holder.tvMonitorName.setTextColor(Color.parseColor(complesColor));
        holder.tvMonFrndName.setTextColor(Color.parseColor(complesColor));
        String valStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        // The contrast color is passed so the value and units are drawn in the same color as the
        // other row texts.
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valStr, monitor.getUnits(), complesColor, 0.8f));

        buildIconsInfo_ChartWithContrast(holder, Color.parseColor(pollColor));

        return convertView;
    }

    //Build Row Item - COLORED VALUE
    private View buildMonitorRowItemSimpleValueColored(View convertView, MonitorViewHolder holder, Monitor monitor) {
        String color;
        switch (monitor.getPollutantId()) {
            case 65:
            default:
                color = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                break;
            //Pollutants 61, 62 and 67-69 take their color from the value of pollutant 65
            case 61:
            case 62:
                color = Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(65).getMonitorLatestValue().getValue(), monitor.getPollutantId());
                break;
            case 67:
            case 68:
            case 69:
                color = Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(65).getMonitorLatestValue().getValue(), monitor.getPollutantId());
                break;
        }

        String pollColor;
        if (monitor.isRedirectMonitor()) {   //Redirect monitor - take the color from the redirected monitor of the same pollutant
            Monitor redirectedMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            Float redirectedMonitorLatestValue = 0F; // 0 when the redirected monitor is missing
            if (redirectedMonitor != null) {
                redirectedMonitorLatestValue = redirectedMonitor.getMonitorLatestValue().getValue().floatValue();
            }
            pollColor = Pickers.getColorHexByValAndPollId(redirectedMonitorLatestValue, monitor.getPollutantId());
        } else {
            pollColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
        }

        String complesColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, pollColor);
        Color.parseColor(complesColor);
        // Only the value text takes the pollutant color here; the row background is left as it is.
        holder.tvMonitorValue.setTextColor(Color.parseColor(pollColor));
        String valStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valStr, monitor.getUnits(), complesColor, null));

        buildIconsInfo_ChartWithContrast(holder, Color.parseColor(pollColor));

        return convertView;
    }

    //Build Row Item - fixed color
    private View buildMonitorRowItemSimple(View convertView, MonitorViewHolder holder, Monitor monitor) {
        // A fixed hex color, independent of the monitor's value or pollutant, used only to derive
        // the text and icon contrast; the row background is not set.
        String color = "#58D1FF";

        //Contrast to background color
        String contrastTextColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color);
        holder.tvMonitorValue.setTextColor(Color.parseColor(contrastTextColor));
        holder.tvMonitorName.setTextColor(Color.parseColor(contrastTextColor));
        holder.tvMonFrndName.setTextColor(Color.parseColor(contrastTextColor));
        String valStr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valStr, monitor.getUnits(), contrastTextColor, null));

        buildIconsInfo_ChartWithContrast(holder, Color.parseColor(color));

        return convertView;
    }


    /**
     * Looks up a string resource by name at runtime; getIdentifier returns 0 when no such resource
     * exists, which is mapped to null so callers can test for absence. getText keeps any styling
     * in the resource.
     */
    private CharSequence getStringResourceByName(String name) {
        String packageName = context.getPackageName();
        int resId = context.getResources()
                .getIdentifier(name, "string", packageName);
        if (resId == 0) {
            return null;
        } else {
            return context.getResources().getText(resId);
        }
    }

    /**
     * Holds the child views of one inflated row; it is stored as the row's tag and read back when
     * the row is recycled.
     */
    private static class MonitorViewHolder {
        TextView tvMonitorName;
        TextView tvMonitorValue;
        TextView tvMonitorPollutantId;
        TextView tvMonFrndName;
        Button btPollutantInfo;
    }

    public List<Monitor> getMonitorList() {
        return listMonitors;
    }

    /**
     * Rebuilds the hidden indexes right after swapping lists so getCount and getItem describe the
     * new list; it does not itself ask the list view to redraw.
     */
    public void setMonitorList(List<Monitor> listMonitor) {
        this.listMonitors = listMonitor;
        buildHiddenPositionsList();
    }



    /**
     * Callback carrying the pollutant id and list position of a tapped monitor row.
     */
    public interface OnMonitorItemClickListener{
        void onMonitorItemClick(Integer pollutant_id, Integer position);
    }
}
