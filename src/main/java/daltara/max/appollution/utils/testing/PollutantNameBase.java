package daltara.max.appollution.utils.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.utils.LogUtil;

/**
 * Developer check of static members through subclasses (ChartUtil.checkingStaticExtendsOvveride):
 * a pollutant id to the name of its constant in Const.Pollutants, e.g. 15 gives "TEMP".
 */
public class PollutantNameBase {

    /**
     * The name of the first Const.Pollutants constant with this id, or null.
     */
    public static String getStaticPolNameByPolId(int polId) {
        for (Field field : Const.Pollutants.class.getFields()) {
            try {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                        && field.getInt(null) == polId) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                LogUtil.e(e.toString());
            }
        }
        return null;
    }

    public String getPolNameByPolId(int polId) {
        return getStaticPolNameByPolId(polId);
    }
}
