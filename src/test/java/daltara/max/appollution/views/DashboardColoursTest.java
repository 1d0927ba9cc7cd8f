package daltara.max.appollution.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour of a pollutant's value is that of the band (range) the value falls in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardColoursTest {

    private static int colour(Float value, int pollutantId) {
        return Color.parseColor(Pickers.getColorHexByValAndPollId(value, pollutantId));
    }

    @Test
    public void aValueTakesItsBandsColourAndOutOfRangeValuesTheEndColours() {
        // O3 (id 2) bands 0-60-100-140-180, CO (id 3) bands 0-4-8-20-30
        assertEquals(Color.parseColor("#2ec27e"), colour(42.3f, 2));
        assertEquals(Color.parseColor("#a7d049"), colour(60f, 2));
        assertEquals(Color.parseColor("#f08c00"), colour(150f, 2));
        assertEquals(Color.parseColor("#c0392b"), colour(500f, 2));
        assertEquals(Color.parseColor("#a7d049"), colour(5f, 3));
        // a negative pollutant value counts as 0; a negative temperature keeps its band
        assertEquals(Color.parseColor("#2ec27e"), colour(-5f, 22));
        assertEquals(Color.parseColor("#2196f3"), colour(-5f, 15));
    }

    @Test
    public void missingOrInvalidValuesTakeTheNotValidColour() {
        int notValid = Color.parseColor("#FF9E9E9E");
        assertEquals(notValid, colour(-9999f, 2));
        assertEquals(notValid, colour(null, 21));
        assertEquals(notValid, Color.parseColor(Pickers.getColorHexByValAndPollId(42.3f, false, 2)));
    }
}
