package daltara.max.appollution.utils.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

import daltara.max.apiadapter.utils.MathUtil

import java.text.DecimalFormat

class NumberValueFormatter(digits : Int) : IValueFormatter {

    protected var mFormat: DecimalFormat? = null
    protected var mDecimalDigits: Int = 0

    init {
        this.setup(digits)
    }

    /**
     * Sets up the formatter with a given number of decimal digits.
     *
     * @param digits the number of digits after the decimal point
     */
    private fun setup(digits: Int) {

        this.mDecimalDigits = digits

        val b = StringBuffer()
        // Builds the fractional pattern with a point before the first zero and one zero per digit,
        // so digits = 2 gives ".00" and zero or negative digits give no fractional part.
        for (i in 0..digits - 1) {
            if (i == 0)
                b.append(".")
            b.append("0")
        }

        mFormat = DecimalFormat("###,###,###,##0" + b.toString())
        // This only affects parsing, so formatting still prints the fractional zeros.
        mFormat?.isParseIntegerOnly = true
    }

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        // When MathUtil.isInteger accepts the value, it is truncated to Int and printed without
        // decimals; otherwise Float.toString is used.
        return if(MathUtil.isInteger(value)) String.format("%1d", value.toInt()) else value.toString()
    }
}
