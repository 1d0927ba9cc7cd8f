/*
 * Turns a list of DrawerItem objects into the rows of a navigation drawer list. Each row is
 * inflated from one layout that holds an icon and a name. getView reuses recycled rows through a
 * holder stored in the view tag, binds the item's image and text, and then collapses some rows
 * based on the item's menu type and AppConfig flags. getPosition and getItemId both key items by
 * menu type, not by list index, so the menu type also serves as the row id.
 */
package daltara.max.appollution.modules.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.DrawerItem;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    private Context context;
    private int layoutResID;
    private List<DrawerItem> drawerItemList;
    private LayoutInflater layoutInflater;

    public CustomDrawerAdapter(Context context, List<DrawerItem> listItems) {
        super(context, R.layout.drawer_item, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = R.layout.drawer_item;
        // The cast requires the passed context to be an Activity; any other Context makes
        // construction throw ClassCastException.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public DrawerItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getPosition(DrawerItem item) {
        // Scans the list in order and returns the first index whose menu type matches. When
        // nothing matches it returns 0, so a miss looks the same as a match on the first row.
        int count = drawerItemList.size();
        for (int i = 0; i < count; i++) {
            DrawerItem drawerItem = drawerItemList.get(i);
            if (item.getMenuItemType() == drawerItem.getMenuItemType()) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        DrawerItem drawerItem = super.getItem(position);
        // The id is the item's menu type, not its position: an item of type 7 at position 3 gets
        // id 7.
        return drawerItem.getMenuItemType().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DrawerItemHolder drawerHolder;

        // A GONE view was collapsed by adjustMenuItemSize and still has 1x1 layout params. Reusing
        // it would leave the new item invisible, so a fresh row is inflated instead.
        if (convertView == null || convertView.getVisibility() == View.GONE) {
            view = layoutInflater.inflate(layoutResID, parent, false);

            drawerHolder = new DrawerItemHolder();
            drawerHolder.name = (TextView) view.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);

            view.setTag(drawerHolder);

        } else {
            view = convertView;
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        // Reads from the same list that was handed to the superclass, so both views of the data
        // stay in step.
        DrawerItem drawerItem = drawerItemList.get(position);


        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(drawerItem.getImgResID()));
        drawerHolder.name.setText(drawerItem.getItemName());

        // Types 0, 1, 2, 5, 6, 7 and 9 are always collapsed. Types 4 and 8 are collapsed when
        // their flag is true, and types 10 to 16 when their flag is false. For example, type 11 is
        // hidden when isShowUserGuide returns false.
        if (drawerItem.getMenuItemType().equals(0)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(1)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(5)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(2)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(4)) {
            if (AppConfig.Companion.isShowAboutUs())
                adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(8)) {
            if (AppConfig.Companion.isShowShareApp())
                adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(6)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(7)) {
            adjustMenuItemSize(view);
        }
        if (drawerItem.getMenuItemType().equals(9)) {
            adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(14)) {
            if (!AppConfig.Companion.isShowSideMenuAccessibility())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(10)) {
            if (!AppConfig.Companion.isShowPolicyFragmentOnAppStart())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(11)) {
            if (!AppConfig.Companion.isShowUserGuide())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(12)) {
            if (!AppConfig.Companion.isShowUserGuideSimple())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(13)) {
            if (!AppConfig.Companion.isShowContactUs())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(15)) {
            if (!AppConfig.Companion.isShowWeatherForecast())
                adjustMenuItemSize(view);
        }

        if (drawerItem.getMenuItemType().equals(16)) {
            if (!AppConfig.Companion.isShowSmellHazard())
                adjustMenuItemSize(view);
        }

        return view;
    }

    // Hides a menu row by collapsing it to a minimal size
    private void adjustMenuItemSize(View view) {
        // The row stays in the adapter, so positions and ids don't shift. It only takes no visible
        // space.
        view.setLayoutParams(new AbsListView.LayoutParams(1, 1));
        view.setVisibility(View.GONE);
    }

    /**
     * Caches the two child views so recycled rows skip repeated findViewById lookups.
     */
    private static class DrawerItemHolder {
        ImageView icon;
        TextView name;
    }
}
