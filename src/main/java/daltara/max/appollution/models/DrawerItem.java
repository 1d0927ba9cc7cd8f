/*
 * Holds one menu entry's values: an integer item type, a display name and an image resource id,
 * each replaceable through its setter. toString joins type and name with a hyphen, so type 3 and
 * name "Map" give "3-Map".
 */
package daltara.max.appollution.models;

public class DrawerItem {

    private int mMenuItemType;

    private String mItemName;

    private int imgResID;


    public DrawerItem(int mMenuItemType, String mItemName, int imgResID) {
        this.mMenuItemType = mMenuItemType;
        this.mItemName = mItemName;
        this.imgResID = imgResID;
    }


    /**
     * Boxes the int field, so callers get an Integer that is never null.
     */
    public Integer getMenuItemType() {
        return mMenuItemType;
    }

    public void setMenuItemType(int mMenuItemType) {
        this.mMenuItemType = mMenuItemType;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    @Override
    public String toString() {
        return mMenuItemType + "-" + mItemName;
    }

}
