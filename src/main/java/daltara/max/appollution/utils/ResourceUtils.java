/*
 * Looks up Android resources by name or id through the application context from ApplicationMy. The
 * platform's not-found results, a 0 id or NotFoundException, become null returns. The two type
 * strings are passed to getIdentifier as resource type names.
 */
package daltara.max.appollution.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import daltara.max.appollution.ApplicationMy;

/**
 * Most common utills functions related to Android Resources
 */

public class ResourceUtils {

    /**
     * Public and non-final, so reassigning them changes what the name-based lookups below search.
     */
    public static String DrawableResource = "drawable";
    public static String StringResource = "string";

    /**
     * Returns the bare entry name without package or type, or null when the id is unknown.
     */
    public static String getResourceNameById(int resourceId){

        try {
            return ApplicationMy.getAppContext().getResources().getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }

    }

    /**
     * getIdentifier returns 0 when nothing matches, which becomes a null Integer here, so callers
     * must check for null before unboxing.
     */
    public static Integer getResourceIdByMame(String resourceName, String resourceType){

        int resourceId = ApplicationMy.getAppContext().getResources().getIdentifier(resourceName, resourceType, ApplicationMy.getAppContext().getPackageName());
        if (resourceId == 0 ){
            return null;
        } else {
            return resourceId;
        }

    }

    public static CharSequence getStringResourceByName(String aString) {
        String packageName = ApplicationMy.getAppContext().getPackageName();
        int resId = ApplicationMy.getAppContext().getResources().getIdentifier(aString, StringResource, packageName);
        if (resId == 0 ){
            return null;
        } else {
            // getText keeps any styling in the string, which is why the method returns
            // CharSequence.
            return ApplicationMy.getAppContext().getResources().getText(resId);
        }
    }


    public static Drawable getDrawableResourceByName(String aString) {
        String packageName = ApplicationMy.getAppContext().getPackageName();
        int resId = ApplicationMy.getAppContext().getResources().getIdentifier(aString, DrawableResource, packageName);
        if (resId == 0 ){
            return null;
        } else {
            return ApplicationMy.getAppContext().getResources().getDrawable(resId);
        }
    }
}
