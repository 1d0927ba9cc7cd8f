/*
 * Shows a map mode as a button with its name, a top icon and an optional second line naming a
 * pollutant, switching between an unselected look (white text and icon over the stations
 * background) and a selected look (primary-coloured text and icon on white). The name and icon
 * come from the map_mode_name and map_mode_icon XML attributes, or from the setters. The setters
 * only store values, so a change shows on screen after the next setSelected call or the end of
 * inflation. setSelected rebuilds text, colours and icon every time, while click and unClick
 * change only text colour and background and leave the selection flag alone.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import daltara.max.appollution.R;
import daltara.max.appollution.views.HelperMyViews;

public class MapModeButton extends AppCompatButton {


    /**
     * Backs the overridden isSelected; setSelected never calls super, so the View's own selected
     * state is not changed by this class.
     */
    private boolean mIsSelected = false;

    /**
     * Stays 0 when no icon attribute is given; the icon lookups below then catch NotFoundException
     * and fall back to an empty name.
     */
    int mIconResId = 0;

    String mMapModeName = "";
    String mMapModePollutant = "";

    public MapModeButton(Context context) {
        super(context);
        initializeViews(context);
    }

    public MapModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapModeButton);

        // The name is read before initializeViews runs, so the initial text is the XML value.
        mMapModeName = a.getString(R.styleable.MapModeButton_map_mode_name);
        mIconResId = a.getResourceId(R.styleable.MapModeButton_map_mode_icon, 0);

        a.recycle();

        initializeViews(context);
    }

    public MapModeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme style can supply the name
        // and icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapModeButton, defStyle, 0);

        mMapModeName = a.getString(R.styleable.MapModeButton_map_mode_name);
        mIconResId = a.getResourceId(R.styleable.MapModeButton_map_mode_icon, 0);

        a.recycle();

        initializeViews(context);
    }

    /**
     * Applies the default text, colors, background and icon.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {

        // Applies the same unselected look as unClick, plus a text size of 16 (scaled pixels, as
        // setTextSize(float) uses).
        setText(mMapModeName);
        setTextColor(Color.WHITE);
        setBackground(getResources().getDrawable(R.drawable.background_button_stations_mod));
        setTextSize(16);

        String str;
        try {
            // Round-trips the id through its entry name and getIdentifier; an id of 0 or an
            // unknown id raises NotFoundException, which is caught.
            str = getResources().getResourceEntryName(mIconResId);
        } catch (Resources.NotFoundException ex) {
            str = "";
        }
        this.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier(str, "drawable", getContext().getPackageName()), 0, 0);
    }

    @Override
    protected void onFinishInflate() {

        String str;
        try {
            str = getResources().getResourceEntryName(mIconResId);
        } catch (Resources.NotFoundException ex) {
            str = "";
        }
        this.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier(str, "drawable", getContext().getPackageName()), 0, 0);
        // This second call sets the icon straight from mIconResId and replaces whatever the
        // previous line set.
        setCompoundDrawablesWithIntrinsicBounds(0, mIconResId, 0, 0);

        // A pollutant goes on a second line, so name "Index" with pollutant "O3" shows
        // "Index\nO3".
        String text = mMapModeName;
        if (!mMapModePollutant.equals(""))
            text += "\n" + mMapModePollutant;
        setText(text);
        super.onFinishInflate();
    }

    /**
     * Returns this so calls can be chained; neither click nor unClick updates mIsSelected.
     */
    public MapModeButton click() {
        setTextColor(getResources().getColor(R.color.primary));
        setBackgroundColor(Color.WHITE);
        return this;
    }

    public MapModeButton unClick() {
        setTextColor(Color.WHITE);
        setBackground(getResources().getDrawable(R.drawable.background_button_stations_mod));
        return this;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void setSelected(boolean b) {
        mIsSelected = b;


        String str;
        if (b) {
            // The newline prefix puts the pollutant on a second line of the styled text that
            // HelperMyViews.designValUnits builds from the name, this sub-text and 0.8f.
            String subText = mMapModePollutant;
            if (!subText.equals(""))
                subText = "\n" + subText;
            String units = getResources().getString(R.color.primary);
            int press_color = getResources().getColor(R.color.primary);
            int background_color = getResources().getColor(R.color.white);
            SpannableStringBuilder spannableStringBuilder = HelperMyViews.designValUnits(mMapModeName, subText, units, 0.8f);
            this.setTextColor(press_color);
            this.setBackgroundColor(background_color);
            this.setText(spannableStringBuilder);

            try {
                str = getResources().getResourceEntryName(mIconResId);
            } catch (Resources.NotFoundException ex) {
                str = "";
            }
            int resId = getResources().getIdentifier(str, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists, and the current icon
            // is then left in place.
            if(resId != 0)
            {
                Drawable icon = getResources().getDrawable(resId);
                // MULTIPLY tints the icon with the primary colour so it matches the selected text.
                icon.setColorFilter(press_color, PorterDuff.Mode.MULTIPLY);
                this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        } else {
            // Deselecting clears the pollutant, so setMapModePollutant must be called again before
            // the next selection if the second line is wanted.
            mMapModePollutant = "";
            this.setText(mMapModeName);
            this.setTextColor(Color.WHITE);
            this.setBackground(getResources().getDrawable(R.drawable.background_button_stations_mod));

            try {
                str = getResources().getResourceEntryName(mIconResId);
            } catch (Resources.NotFoundException ex) {
                str = "";
            }
            int resId = getResources().getIdentifier(str, "drawable", getContext().getPackageName());
            if(resId != 0)
            {
                Drawable icon = getResources().getDrawable(resId);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
    }

    public String getMapModeName() {
        return mMapModeName;
    }

    public MapModeButton setMapModeName(String name) {
        mMapModeName = name;
        return this;
    }

    public String getMapModePollutant() {
        return mMapModePollutant;
    }

    public MapModeButton setMapModePollutant(String mapModePollutant) {
        mMapModePollutant = mapModePollutant;
        return this;
    }
}
