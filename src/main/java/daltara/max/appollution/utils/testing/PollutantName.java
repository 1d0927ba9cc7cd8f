package daltara.max.appollution.utils.testing;

import daltara.max.apiadapter.utils.Const;

/**
 * Inherits the static lookup of PollutantNameBase and adds its own pollutant: temperature.
 */
public class PollutantName extends PollutantNameBase {

    public static String getPollutantName() {
        return getStaticPolNameByPolId(Const.Pollutants.TEMP);
    }
}
