/*
 * Builds the table's header cells, one per Madad in headersList: a vertical LinearLayout with a
 * name line and a bracketed description line. The constructor rewrites entries named "AQI" or
 * "Index" to the localized index label with an empty description, changing the caller's Madad
 * objects. The padding, text size, typeface and color fields feed every header built after they
 * are set. The column count equals the list size.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.List;

/**
 * Table header showing each madad name with its description beneath it.
 * <p/>
 * Note:
 * - AQI / Index headers are shown with the localized "index" label and no description.
 */
public final class PollutantTableHeaderAdapter extends TableHeaderAdapter {

    /**
     * The padding values are stored by the setters and applied to each header view.
     */
    private int paddingLeft = 5;
    private int paddingTop = 5;
    private int paddingRight = 5;
    private int paddingBottom = 15;
    /**
     * Passed to TextView.setTextSize(float), which reads it as sp.
     */
    private int textSize = 20;
    /**
     * Style constant for setTypeface; 1 is Typeface.BOLD.
     */
    private int typeface = 1;
    private int textColor = Color.BLACK;

    /**
     * Shared with the caller; the constructor changes its elements in place.
     */
    private final List<Madad> headersList;

    public PollutantTableHeaderAdapter(Context context, List<Madad> headersList) {
        super(context);
        this.headersList = headersList;
        for (Madad m : headersList) {
            // "AQI" must match exactly while "Index" ignores case, so "aqi" is left alone but
            // "INDEX" is renamed.
            if (m.getMadadName().equals("AQI") || m.getMadadName().equalsIgnoreCase("Index")) {
                m.setMadadName(ApplicationMy.getAppContext().getResources().getString(R.string.index));
                m.setMadadDescription("");
            }
        }
    }

    @Override
    public LinearLayout getHeaderView(int columnIndex, ViewGroup parentView) {
        LinearLayout regionCriteria = new LinearLayout(getContext());
        regionCriteria.setOrientation(LinearLayout.VERTICAL);
        TextView head = new TextView(getContext());
        TextView descriptionHead = new TextView(getContext());
        // One params object serves both text views, and both fill the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        head.setLayoutParams(params);
        head.setGravity(Gravity.CENTER);

        descriptionHead.setLayoutParams(params);
        descriptionHead.setGravity(Gravity.CENTER);

        // Columns past the list size still get styled but empty text views.
        if (columnIndex < headersList.size()) {
            // madad 19 is shown with the localized wind label
            if (!(headersList.get(columnIndex).getMadadId() == 19))
                head.setText(headersList.get(columnIndex).getMadadName());
            else
                head.setText(ApplicationMy.getAppContext().getText(R.string.Wind));

            // Column 0 never shows a description. Other columns show "[text]" when the description
            // is non-empty, for example "ppb" becomes "[ppb]", and otherwise the line is GONE so
            // it takes no space.
            if(columnIndex != 0) {
                if ((headersList.get(columnIndex).getMadadDescription() != null) && (!headersList.get(columnIndex).getMadadDescription().equals("")))
                    descriptionHead.setText("[" + headersList.get(columnIndex).getMadadDescription() + "]");
                else
                    descriptionHead.setVisibility(View.GONE);
            } else {
                descriptionHead.setVisibility(View.GONE);
            }
        }

        head.setTextSize(textSize);
        head.setTextColor(textColor);
        head.setTypeface(head.getTypeface(), typeface);
        head.setSingleLine();
        head.setEllipsize(TextUtils.TruncateAt.END);

        // The description is 90% of the name size: 20 becomes 18.
        descriptionHead.setTextSize(textSize * 0.9F);
        descriptionHead.setTextColor(textColor);
        descriptionHead.setTypeface(descriptionHead.getTypeface(), typeface);
        descriptionHead.setSingleLine();
        descriptionHead.setEllipsize(TextUtils.TruncateAt.END);

        regionCriteria.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        regionCriteria.addView(head);
        regionCriteria.addView(descriptionHead);
        regionCriteria.setMinimumHeight(head.getHeight() * 2);
        return regionCriteria;
    }

    @Override
    public int getColumnCount() {
        super.getColumnCount();
        return headersList.size();
    }

    /**
     * Applies only to headers built after the call; views already returned keep their padding.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
