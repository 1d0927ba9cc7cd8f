/*
 * Turns a measured value and a pollutant id into a hex color string for display, and also picks
 * monitor status colors and smiley drawables. getColorHexByValAndPollId chooses a color table: the
 * index ids use ranges from the server kept in FactorsRangesCache when those are loaded and
 * enabled, and every other case uses range and color arrays read from resources. Each lookup
 * leaves its chosen tables in the static colorsArray and rangesArray, so the two getters return
 * whatever the most recent lookup loaded. FactorsRangesCache sends its server request when the
 * nested class is first loaded and fills CACHE only when the answer arrives. Until then, index
 * coloring uses the resource arrays, and getIndexDescription needs CACHE to be filled.
 */
package daltara.max.appollution.views;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Range;

import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.configurations.AppConfigExeption;
import daltara.max.appollution.utils.LogUtil;

public class Pickers   {
    /**
     * This instance method writes the shared static field, and the next color lookup overwrites
     * that value.
     */
    public void setColorsArray(String[] colorsArray) {
        Pickers.colorsArray = colorsArray;
    }

    /**
     * Takes no id and returns the colors left by the last lookup or by setColorsArray, which is
     * null before either has run.
     */
    public static String[] getColorsArrayByPollId(){
        return colorsArray;
    }
    /**
     * Returns the ranges left by the last lookup, paired with the colors from the getter above.
     */
    public static Float[] getRangesArrayByPollId(){
        return rangesArray;
    }

    /**
     * Negative sentinels that convertTypedArrayToFloatArray stores in place of the "Current Data"
     * and "No Current Data" resource strings.
     */
    private static int CURRENT_DATA = -10001;
    private static int NO_CURRENT_DATA = -10000;

    /**
     * Shared by every caller and replaced on each lookup, so reading it together with rangesArray
     * only gives a matching pair right after a single lookup.
     */
    private static String[] colorsArray;
    private static Float[] rangesArray;
    /**
     * Set to FactorsRangesCache.CACHE again on every color lookup, so it can be null while the
     * server answer is pending.
     */
    public static MonitorsRangesInfo monitorsRangesInfo;

    // Value followed by its units (outer characters stripped) in small white text
    @Deprecated
    public static SpannableStringBuilder designValUnits(String value, String units) {
        LogUtil.v("val:"+value+" units:"+units);
        // Drops the first and last characters, so "(ppb)" becomes "ppb". A units string shorter
        // than two characters throws here, before the try, and the exception reaches the caller.
        units=units.substring(1,units.length()-1);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(value);
        try {
            SpannableString superscript = new SpannableString(units);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the small style from spreading to any text inserted
            // at the span edges later.
            superscript.setSpan(new TextAppearanceSpan(ApplicationMy.getContext(), android.R.style.TextAppearance_Small), 0, units.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            superscript.setSpan(new ForegroundColorSpan(Color.WHITE), 0, units.length(), 0);
            spanTxt.append(superscript);
        }catch (Exception e){
            // On failure the builder still holds only the value, and that value-only text is
            // returned.
            LogUtil.e("val:"+value+" units:"+units);
        }
        return spanTxt;
    }


    // Caches the factor ranges requested from the server once the answer arrives
    public static class FactorsRangesCache {
            /**
             * Stays null until the listener below runs, and the listener may also store a null
             * answer.
             */
            public static MonitorsRangesInfo CACHE;

        static {
            // When the class initializes, CACHE still holds its default null, so the request is
            // sent on the first use of FactorsRangesCache.
            if(CACHE==null){
                FactorsRanges.FactorsRangesReceiveGoodListener factorsRangesReceiveGoodListener = new FactorsRanges.FactorsRangesReceiveGoodListener(){
                    @Override
                    public void onFactorsRangesReceiveListener(MonitorsRangesInfo monitorsRangesInfo) {
                            // Overwrites CACHE with whatever arrives, null included, and logs at
                            // error level in both cases.
                            FactorsRangesCache.CACHE =monitorsRangesInfo;
                        if(monitorsRangesInfo!=null) {
                            LogUtil.e( "monitorsRangesInfo=" + monitorsRangesInfo.toString());
                        }else{
                            LogUtil.e( "monitorsRangesInfo=" + monitorsRangesInfo);
                        }
                    }
                };
                // Only starts the request. The result arrives later through the listener, so code
                // that reads CACHE right after triggering the load can still see null.
                FactorsRanges.INSTANCE.getFactors(factorsRangesReceiveGoodListener);
            }
        }
    }
    public static String[] getIndexDescription(){
        // Needs CACHE loaded and holding an entry for the index id; otherwise the chained calls
        // throw NullPointerException.
        return FactorsRangesCache.CACHE.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali).getDescriptionArray();
    }
    public static String getIndexDescriptionResource(IndexValue indexValue) {
        indexValue.getIndexValue();
          // The returned text comes from the IndexValue itself, not from the server ranges, and a
          // null indexValue throws.
          return indexValue.getDescription();
    }

    /**
     * The face that the map's index smileys (SmileGradientDrawable) show for the value.
     */
    public static int getWidgetGaugeZikitIconByIndex(double d) {
        // Narrows the double to float and always asks for the big variant.
        return daltara.max.appollution.views.MyViews.SmileGradientDrawable.smileFaceByValue((float) d, true);
    }


    private static Float[] convertTypedArrayToFloatArray(Resources res, int resId){
        // The TypedArray has to be recycled after reading, which happens below once every entry
        // has been converted.
        TypedArray typedArray = res.obtainTypedArray(resId);
        Float floatArray[] = new  Float[typedArray.length()];
        for(int i=0;i<typedArray.length();i++){
            // matches needs the whole string to equal the phrase. Any other entry is read as a
            // float, with 0 as the default.
            if(typedArray.getString(i).matches("No Current Data")){
                floatArray[i]=(float)NO_CURRENT_DATA;
            }else if(typedArray.getString(i).matches("Current Data")){
                floatArray[i]=(float)CURRENT_DATA;
            }else{floatArray[i]=typedArray.getFloat(i,0);}
        }
                // After recycle the TypedArray must not be touched again, so all reads happen in
                // the loop above.
                typedArray.recycle();

        return floatArray;
    }


    public static String getColorHexByValAndPollId(Float value, Integer polId) {
        // Same lookup with valueCheck set to true, so only a null or -9999 value gets the no-value
        // color.
        return  getColorHexByValAndPollId( value, true,  polId);
    }


    public static String getColorHexByValAndPollId(Float value, Boolean valueCheck, Integer polId) {
        // A null value or -9999 counts as no reading. The null test comes first, which keeps
        // equals from being called on null.
        boolean mapMyLocation= value == null || value.equals(-9999f);
        Resources res = ApplicationMy.getContext().getResources();
        boolean isShowNotValidMonitors = AppConfig.Companion.isShowNotValidMonitors();
        if (!valueCheck || mapMyLocation) {
            // With the config flag set, the not-valid color resource is returned as a string;
            // otherwise plain "#FFFFFF" is returned.
            return isShowNotValidMonitors ? ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor) : "#FFFFFF";
        }else{
            if(PollutantUtils.isIndexPollutant(polId)){
                // Every id that PollutantUtils counts as an index shares the one index table from
                // here on.
                polId = Const.Pollutants.IndexKlali;
            }
            // Negative values become 0, except for these pollutants and the index
            if (polId != 15 && polId != 57 && polId != 56 && polId != 70 &&
                    polId != Const.Pollutants.IndexKlali ) {
                // For example, -3 for id 1 becomes 0, so it lands in the lowest band. The listed
                // ids and the index keep their negative values.
                if (value < 0) value = 0f;
            }
            // The index uses the ranges received from the server when they are available
            monitorsRangesInfo = FactorsRangesCache.CACHE;
            // Server ranges apply only to the index, only once CACHE has loaded, and only when the
            // config flag below is set. In every other case the code goes on to the switch.
            if(monitorsRangesInfo!= null && polId== Const.Pollutants.IndexKlali) {

                MonitorRangeInfo monitorRangeInfo = monitorsRangesInfo.getMonitorRangeInfoByPolId(polId);
                if (AppConfig.Companion.isUseFactorRanges_isMergePollutantsInfo() && monitorRangeInfo != null) {
                    String colorPollutant = monitorRangeInfo.getPolName();
                    colorsArray = monitorRangeInfo.getColorsArray();
                    rangesArray = monitorRangeInfo.getRangesArray();
                    if (!value.equals(-9999f)
                            && (rangesArray.length > 0
                            && colorsArray.length > 0)) {
                        boolean descending;
                        // Direction comes from the first and last bounds cut to int, so ranges
                        // [500, 300, 100] count as descending.
                        if (rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue()) {
                            descending = true;
                        } else {
                            descending = false;
                        }

                        int colorLength = colorsArray.length - 1;
                        int rangLength = rangesArray.length - 1;
                        // Band i is [r[i], r[i+1]) when ascending and (r[i+1], r[i]] when
                        // descending. For ascending ranges [0,50,100] and colors [A,B,C], the
                        // value 70 matches i=1 and gets B. The loop stops at the shorter of the
                        // two arrays.
                        for (int i = 0; i < colorLength && i < rangLength; i++) {
                            if (descending) {
                                if (rangesArray[i] >= value && value > rangesArray[i + 1]) {
                                    return colorsArray[i];
                                }
                            } else {
                                if (rangesArray[i] <= value && value < rangesArray[i + 1]) {
                                    return colorsArray[i];
                                }
                            }
                        }
                        // A value that matches no band gets the last color, whether it lies above
                        // the top bound or below the bottom one. With the example above, both 150
                        // and -5 give C.
                        return colorsArray[colorLength];
                    }
                }
            }

            // Resource-based tables keyed by id. Most cases load a matching pair of arrays and
            // pass them to getColorForValue.
            switch (polId){
            case 2: // O3 (Const.Pollutants.O3)
                colorsArray = res.getStringArray(R.array.colors_O3);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_O3);
                return getColorForValue(value, colorsArray, rangesArray);
            case 1:
                colorsArray = res.getStringArray(R.array.colors_NO2);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_NO2);
                return getColorForValue(value, colorsArray, rangesArray);
            case 46:
                colorsArray = res.getStringArray(R.array.colors_COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
                // The value is not consulted here. A one-entry range array gives the first color,
                // and any other length gives a fixed blue.
                if(rangesArray.length==1) {
                    return colorsArray[0];
                }else {
                    return "#255F9A";
                }
            case 3: // CO (Const.Pollutants.CO)
                colorsArray = res.getStringArray(R.array.colors_CO);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_CO);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 4:
                colorsArray = res.getStringArray(R.array.colors_SO2);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_SO2);
                return getColorForValue(value, colorsArray, rangesArray);
            case 45:
                colorsArray = res.getStringArray(R.array.colors_COOLING_HOURS_iomi);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_COOLING_HOURS_iomi);
                // Same rule as the case above: a one-entry range array gives the first color, and
                // otherwise the fixed blue is returned without looking at the value.
                if(rangesArray.length==1) {
                    return colorsArray[0];
                }else {
                    return "#255F9A";
                }

            case 15: //units=°C
            case 56:
            case 57: //units=°C
            case 70: //units=°C
                // These ids share one temperature table, and they are also the ids excluded from
                // the clamp to zero above.
                colorsArray = res.getStringArray(R.array.colors_TEMP_Celsius);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_TEMP_Celsius);
                return getColorForValue(value, colorsArray, rangesArray);
            case 8: // NO
                colorsArray = res.getStringArray(R.array.colors_NO);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_NO);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 9: // NOX
                colorsArray = res.getStringArray(R.array.colors_NOX);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_NOX);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 10 : //NH3
                colorsArray = res.getStringArray(R.array.colors_NH3);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_NH3);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 40 : //H2S
                colorsArray = res.getStringArray(R.array.colors_H2S);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_H2S);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 21 : //PM25
                colorsArray = res.getStringArray(R.array.colors_PM25);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_PM25);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 22 : //PM10
                colorsArray = res.getStringArray(R.array.colors_PM10);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_PM10);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 24 : //BENZIN
            case 59 : //BENZIN
                colorsArray = res.getStringArray(R.array.colors_BENZIN);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_BENZIN);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 52 :
            case 38 :
                colorsArray = res.getStringArray(R.array.colors_GSR_solar);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_GSR_solar);
                return getColorForValue(value, colorsArray, rangesArray);
            case 63 :
            case 64 :
            case 51 :
                colorsArray = res.getStringArray(R.array.colors_PENMAN_EVAPORATION_etadut);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_PENMAN_EVAPORATION_etadut);
                return getColorForValue(value, colorsArray, rangesArray);
            case 19 : //units=m/s
                colorsArray = res.getStringArray(R.array.colors_WS);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_WS);
                return getColorForValue(value, colorsArray, rangesArray);
            case 94 :
                colorsArray = res.getStringArray(R.array.colors_FLOW);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_FLOW);
                return getColorForValue(value, colorsArray, rangesArray);
            case 901: // Floods Flow Map
            case 902: // Floods Flow Map
                colorsArray = res.getStringArray(R.array.colors_FloodsFlowMap);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_FloodsFlowMap);
                return getColorForValue(value, colorsArray, rangesArray);
            case 910: // Floods Rain Map
            case 911: // Floods Rain Map
                colorsArray = res.getStringArray(R.array.colors_FloodsRainMap);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_FloodsRainMap);
                return getColorForValue(value, colorsArray, rangesArray);
            case 61:
            case 62:
            case 67:
            case 68:
            case 69:
            case 74:
            case 75:
                colorsArray = res.getStringArray(R.array.colors_FloodsFlow);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_FloodsFlow);
                return getColorForValue(value, colorsArray, rangesArray);
            case 6: // Trs
                colorsArray = res.getStringArray(R.array.colors_Trs);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_Trs);
                return getColorForValue(value, colorsArray, rangesArray);
            case 93: // PH
                colorsArray = res.getStringArray(R.array.colors_PH);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_PH);
                return getColorForValue(value, colorsArray, rangesArray);

            case 87: // COD
                colorsArray = res.getStringArray(R.array.colors_COD);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_COD);
                return getColorForValue(value, colorsArray, rangesArray);
            case 86: // BOD5
                colorsArray = res.getStringArray(R.array.colors_BOD5);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_BOD5);
                return getColorForValue(value, colorsArray, rangesArray);
            case 88: // N_NH4
                colorsArray = res.getStringArray(R.array.colors_N_NH4);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_N_NH4);
                return getColorForValue(value, colorsArray, rangesArray);
            case 89: // P_PO4
                colorsArray = res.getStringArray(R.array.colors_P_PO4);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_P_PO4);
                return getColorForValue(value, colorsArray, rangesArray);
            case 90: // TSS
                colorsArray = res.getStringArray(R.array.colors_TSS);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_TSS);
                return getColorForValue(value, colorsArray, rangesArray);
            case 91: // Turbidity
                colorsArray = res.getStringArray(R.array.colors_Turbidity);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_Turbidity);
                return getColorForValue(value, colorsArray, rangesArray);
            case 92: // Coliform
                colorsArray = res.getStringArray(R.array.colors_Coliform);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_Coliform);
                return getColorForValue(value, colorsArray, rangesArray);
            case 53 :
            case 37 :
                colorsArray = res.getStringArray(R.array.colors_RAIN);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_RAIN);
                return getColorForValue(value, colorsArray, rangesArray);
            case 54 : //units= %
            case 55 : //units= %
            case 18 : //units=%
                colorsArray = res.getStringArray(R.array.colors_RH_lahut);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_RH_lahut);
                return getColorForValue(value, colorsArray, rangesArray);

            case 48: // heat load index
                colorsArray = res.getStringArray(R.array.colors_HEAT_LOAD_COW);
                rangesArray = convertTypedArrayToFloatArray(res, R.array.ranges_HEAT_LOAD_COW);
                return getColorForValue(value, colorsArray, rangesArray);
            case 35 : // O-Xylene
                colorsArray = res.getStringArray(R.array.colors_O_Xylene);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_O_Xylene);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 33 : // MP-Xylene
                colorsArray = res.getStringArray(R.array.colors_MP_Xylene);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_MP_Xylene);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 32 : // Ethylbenzene
                colorsArray = res.getStringArray(R.array.colors_Ethylbenzene);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_Ethylbenzene);
                return   getColorForValue(value, colorsArray, rangesArray);

            case 31 : // Toluene
                colorsArray = res.getStringArray(R.array.colors_Toluene);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_Toluene);
                return getColorForValue(value, colorsArray, rangesArray);

            case 58:
                // Reuses the same wind speed table as id 19.
                colorsArray = res.getStringArray(R.array.colors_WS);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_WS);
                return getColorForValue(value,colorsArray, rangesArray);
            case 20 : // WD
                colorsArray = res.getStringArray(R.array.colors_WD);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_WD);
                return   getColorForValue(value, colorsArray, rangesArray);
            case 36:
                colorsArray = res.getStringArray(R.array.colors_BP_lahatc);
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_BP_lahatc);
                return   getColorForValue(value, colorsArray, rangesArray);
            case Const.Pollutants.IndexKlali: // index
                colorsArray = res.getStringArray(R.array.colors_IND);
                // Resource fallback for the index when server ranges are unavailable. It uses the
                // same band search as above but bounds the loop only by the color count, so the
                // range array must have at least as many entries as the color array.
                rangesArray =  convertTypedArrayToFloatArray(res, R.array.ranges_IND);
                if (!value.equals(-9999f)) {
                    boolean descending = rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue();
                    int colorLength = colorsArray.length - 1;
                    for (int i = 0; i < colorLength; i++) {
                        if (descending) {
                            if (rangesArray[i] >= value && value > rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        } else {
                            if (rangesArray[i] <= value && value < rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        }
                    }
                    return colorsArray[colorLength];
                }
                // A value of -9999 breaks out here, so the final return gives "#FFFFFE".
                break;

            default:
                // Unknown ids reset the shared arrays to a one-entry pair. This way the getters
                // never return tables from an earlier id. The near-white "#FFFFFE" differs from
                // the "#FFFFFF" returned for a missing value.
                rangesArray = new Float[] {0f};
                colorsArray= new String[] {"#FFFFFE"};
                return "#FFFFFE";
            }

            return "#FFFFFE";
        }
    }


    public static String getColorForValueESCIL(Float valMonitor,Monitor monitor, Resources res){
        String colorESCIL;
        // The value is rounded to an int status code. A null value throws while being unboxed.
        int intValMonitor = Math.round(valMonitor);

        // The status checks run in order: work, malfunction, testing, silence. The first match
        // wins, and a code that matches none also gets the malfunction color.
        if( monitor.isMonitorWorkStatus(intValMonitor)){
            colorESCIL = res.getString(R.color.legend_work_status_color);
        }else if( monitor.isMonitorMalfunctionStatus(intValMonitor) ){
            colorESCIL = res.getString(R.color.legend_malfunction_status_color);
        }else if( monitor.isMonitorTestingStatus(intValMonitor) ){
            colorESCIL = res.getString(R.color.legend_testing_status_color);
        }else if( monitor.isMonitorSilenceStatus(intValMonitor) ) {
            colorESCIL = res.getString(R.color.legend_silence_status_color);
        } else
            colorESCIL = res.getString(R.color.legend_malfunction_status_color);
        return  colorESCIL;
    }

    /**
     * Returns a color resource id, not a color value, so the caller must resolve it. The exception
     * check runs before the status checks.
     */
    public static int getColorForRowTableItemESCIL(Float valMonitor, Monitor monitor){
        int colorESCIL;

        float realTimeValue=0f;
        float alias=0f;
        boolean shouldCompare=false;
        try {
            // A missing latest value, or an alias that is null or not numeric, throws here and
            // turns off the threshold comparison.
            realTimeValue= monitor.getMonitorLatestValue().getValue();
           alias=Float.parseFloat(monitor.getAlias());
            shouldCompare = true;
        } catch (NumberFormatException e){
            shouldCompare=false;
        }catch (NullPointerException e){
            shouldCompare=false;
        }
        // The alias holds the threshold for an exception
        if(realTimeValue>=alias && shouldCompare){
            colorESCIL = R.color.legend_exception_status_color;
        }else if(monitor.isMonitorWorkStatus(Math.round(valMonitor))){
            colorESCIL = R.color.legend_work_status_color;
        }else if( monitor.isMonitorMalfunctionStatus(Math.round(valMonitor)) ){
            colorESCIL = R.color.legend_malfunction_status_color;
        }else if( monitor.isMonitorTestingStatus(Math.round(valMonitor)) ){
            colorESCIL = R.color.legend_testing_status_color;
        }else if( monitor.isMonitorSilenceStatus(Math.round(valMonitor)) ) {
            colorESCIL = R.color.legend_silence_status_color;
        } else
            colorESCIL = R.color.legend_malfunction_status_color;
        return  colorESCIL;
    }
    private static String getColorForValue(Float value, String[] colorsAndMosaicArr, Float[] rangesArr) {
        // The Float is unboxed for this comparison, so a null value throws NullPointerException.
        if (value==-9999) return "#FFFFFE";
        int mosaicHighestIndex = colorsAndMosaicArr.length-1;
         // When every bound has its own color, an exact match wins first. For example, with ranges
         // [0,50,100] and colors [G,Y,R], the value 100 returns R.
         if (colorsAndMosaicArr.length==rangesArr.length){ // exact match when every range value has its own color
             for (int n=0;n<colorsAndMosaicArr.length;n++){
                 if (value.equals(rangesArr[n]))
                     return colorsAndMosaicArr[n];
            }
        }
            // Only lengths minus one bands are tested, so the last color is reached only through
            // an exact match or by lying past the last bound.
            for (int n=0;n<mosaicHighestIndex;n++){
                boolean inThoseRanges;

                float beginRange = rangesArr[n];
                float endRange = rangesArr[n+1];
                //API 21  allow Range.class
                if(Build.VERSION.SDK_INT>=21) {
                   Range<Float> range = null;
                   if (MathUtil.isSortedLilleBig(beginRange,endRange)) {
                       range = Range.create(beginRange,endRange);
                   } else {
                       range = Range.create(endRange,beginRange);
                   }
                   // Range.contains includes both ends, while the older path below leaves the top
                   // end open. With ranges [0,50,100], the value 50 matches band 0 on API 21 and
                   // above, but band 1 on older devices.
                   inThoseRanges = range.contains(value);
                } else if (MathUtil.isSortedLilleBig(beginRange,endRange)) {
                    //MINOR_LARGER
                    if (beginRange<=value && value<endRange){
                       inThoseRanges=true;
                    }else {
                        inThoseRanges=false;
                    }
                } else {
                    if (endRange <= value && value<beginRange){
                        inThoseRanges=true;
                    }else {
                        inThoseRanges=false;
                    }
                }
                if (inThoseRanges){
                    return colorsAndMosaicArr[n];
                }
            }
        boolean beforeFirstRange;
        boolean afterLastRange;
        float firstRange = rangesArr[0];
        float lastRange = rangesArr[mosaicHighestIndex];
        // For ascending bounds, a value below the first bound takes color 0 and a value above the
        // last takes the last color. For descending [100,50,0], 150 gives color 0 and -5 gives the
        // last color.
        if (MathUtil.isSortedLilleBig(firstRange,lastRange)) {
            beforeFirstRange = value<firstRange;
            afterLastRange = value>lastRange;
        } else {
            beforeFirstRange = value>lastRange;
            afterLastRange = value<firstRange;
        }
        if (beforeFirstRange) {
            return colorsAndMosaicArr[0];
        } else if (afterLastRange) {
            return colorsAndMosaicArr[mosaicHighestIndex];
        }
    // Reached only when the value fits no band and no outer side, for example NaN, where every
    // comparison is false.
    return  ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor);

    }
    private  static String getColorForValueStrArray(Float value, String[] colorsAndMosaicArr) {

        // Any value other than -9999 gets the first color, and the value is unboxed, so null
        // throws.
        if (value==-9999) return "#FFFFFE";
        return   colorsAndMosaicArr[0];

    }

    private static int smileBigByValue(Float value) {
        // Asks for the big face variant.
        return smileByValue(value, true);
    }

    private static int smileByValue(Float value) {
        // Asks for the small face variant.
        return smileByValue(value, false);
    }

    /**
     * The face that the map's index smileys (SmileGradientDrawable) show for the value; null gives
     * the question-mark drawable.
     */
    public static int smileByValue(Float moldingIndexTOTAL, Boolean big) {
        if (moldingIndexTOTAL != null) {
            return daltara.max.appollution.views.MyViews.SmileGradientDrawable.smileFaceByValue(moldingIndexTOTAL, big);
        }
        return  R.drawable.ic_smile_question_b;
    }
}
