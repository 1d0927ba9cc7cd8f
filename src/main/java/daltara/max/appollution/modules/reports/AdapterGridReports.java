/*
 * A list adapter for the reports grid. The constructor hands ArrayAdapter a sorted copy of the
 * enum's reports. getView fills either a newly inflated cell or a recycled one through a holder
 * kept in the view's tag.
 */
package daltara.max.appollution.modules.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.ConstAppollution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One cell per report of ConstAppollution.Reports, in report id order, showing the report's name.
 * FragmentGridReports matches a clicked position against the report ids, and the item id of a
 * cell is its report id.
 */
public class AdapterGridReports extends ArrayAdapter<ConstAppollution.Reports> {

    private final LayoutInflater layoutInflater;

    public AdapterGridReports(Context context) {
        super(context, R.layout.grid_item_report, sortedReports());
        this.layoutInflater = LayoutInflater.from(context);
    }

    private static List<ConstAppollution.Reports> sortedReports() {
        // Copying into an ArrayList gives the adapter a list of its own, apart from the list
        // getAllReports returns.
        List<ConstAppollution.Reports> reports = new ArrayList<>(ConstAppollution.Reports.getAllReports());
        Collections.sort(reports, new Comparator<ConstAppollution.Reports>() {
            @Override
            public int compare(ConstAppollution.Reports r1, ConstAppollution.Reports r2) {
                // The ids run 0 to 6 in declaration order, so the grid follows the ids even if the
                // enum entries are reordered.
                return r1.reportId().compareTo(r2.reportId());
            }
        });
        return reports;
    }

    @Override
    public long getItemId(int position) {
        // The Integer id is unboxed and widened; for example, position 2 holds
        // reports_ozone_avg_8h and gives item id 2.
        return getItem(position).reportId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;
        // A new cell gets its TextView looked up once and stored in the tag, so recycled cells
        // skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_report, parent, false);
            holder = new ReportViewHolder();
            holder.tvReportName = convertView.findViewById(R.id.tvReportName);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        holder.tvReportName.setText(getItem(position).nameReport());
        return convertView;
    }

    private static class ReportViewHolder {
        TextView tvReportName;
    }
}
