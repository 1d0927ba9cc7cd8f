package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists chart rows by letting each ChartMonitorItem build its own view and report its own view
 * type, so rows of different chart kinds are recycled only into matching views.
 */
public class ChartMonitorsAdapter extends ArrayAdapter<ChartMonitorItem> {

    public ChartMonitorsAdapter(Context context, List<ChartMonitorItem> objects) {
        // The layout id is 0 because getView is overridden and every item inflates its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartMonitorItem chartMonitor = getItem(position);
        return chartMonitor.getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // return the views type
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four TYPE_ constants 0 to 3; each item's type must be below this count for
        // the list to recycle rows correctly.
        return 4;
    }
}
