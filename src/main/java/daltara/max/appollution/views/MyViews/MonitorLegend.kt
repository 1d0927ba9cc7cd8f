/*
 * Draws a pollutant color legend into a bitmap, sets it as the background of this LinearLayout,
 * and slides the view partly off to the right or back on each click. drawLegendByPollId does the
 * main work. It asks Pickers for the selected pollutant's band colors and lower bounds, and picks
 * a units label from the id and from pollutantInfo. It then paints one colored bar and value label
 * per band, sets the result as the background and registers the click toggle. The size, measure,
 * draw and state hooks log and otherwise defer to LinearLayout.
 */
package daltara.max.appollution.views.MyViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout

import daltara.max.apiadapter.models.PollutantInfo
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.PollutantUtils
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.UiUtils
import daltara.max.appollution.views.Pickers

import java.util.Locale


class MonitorLegend : LinearLayout {


    /**
     * Only changed by the pollutantInfo setter, which copies the id of each non-null value.
     */
    private var pollutantId = Const.Pollutants.IndexKlali

    /**
     * True while the legend sits in its slid-right position; the click listener flips it after
     * each slide so clicks alternate between the two directions.
     */
    private var legendSlidOut = false

    /**
     * Each assignment calls invalidate(), so a new value triggers a redraw.
     */
    var happinessState = 1
        set(state) {
            field = state
            invalidate()
        }

    var pollutantInfo:PollutantInfo? = null
        set(value) {
            field = value
            // A null value leaves pollutantId at its previous value.
            pollutantId = value?.pollutantId ?: pollutantId
            invalidate()
        }

    /**
     * All constructors run initialize(); the ones that receive an AttributeSet then also run
     * setupAttributes, which this one cannot do.
     */
    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
        LogUtil.e("")
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize()
        setupAttributes(attrs)
    }


    private fun initialize() {
    }

    /**
     * Obtains the EmotionalFaceView styleable for the given attributes and recycles it straight
     * away, so no attribute value is read here.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        LogUtil.e("")
        // Obtain a typed array of attributes
        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EmotionalFaceView,
                0, 0)

        // After recycle() the typed array goes back to the shared pool and must not be touched
        // again.
        typedArray.recycle()

    }

    /**
     * Runs updateBounds after the superclass has recorded the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogUtil.e("")
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // LinearLayout measures its children first, so measuredWidth and measuredHeight hold its
        // result before they are set again unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.e("w-" + MeasureSpec.toString(widthMeasureSpec) + " h-" + MeasureSpec.toString(heightMeasureSpec))
        setMeasuredDimension(this.measuredWidth, this.measuredHeight)
    }

    /**
     * 1. Save View States
     */
    override fun onSaveInstanceState(): Parcelable {
        LogUtil.e("")
        // An implicit requirement when you override onSaveInstanceState(): you
        // must save the state of the view hierarchy by calling through to the
        // superclass implementation of this method.

        val bundle = Bundle()
        // The key "superState" must match the one read back in onRestoreInstanceState, or the
        // parent state is lost on restore.
        bundle.putParcelable("superState", super.onSaveInstanceState())
        return bundle
    }

    /**
     * 2. Restore View States
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        LogUtil.e("")
        // Call the superclass implementation to restore the view
        // hierarchy state.

        var state = state
        // Only a Bundle is unwrapped; any other Parcelable is handed to the superclass unchanged.
        if (state is Bundle) {
            state = state.getParcelable<Parcelable>("superState")
        }
        super.onRestoreInstanceState(state)
    }

    private fun updateBounds() {
        LogUtil.e("")
    }

    override fun onDraw(canvas: Canvas) {

        LogUtil.e("")

        super.onDraw(canvas)
    }

    /**
     * monPollId must be non-null, because the !! below throws on null. For pollutants that
     * PollutantUtils reports as index pollutants, pollutantInfo must also be set, since its local
     * info is read with !!.
     */
    protected fun drawLegendByPollId(monPollId: Int?) {
        // Each click hides the legend with a slide to the right, or brings it back when it was
        // slid out; the view stays visible so it keeps receiving clicks.
        this.setOnClickListener { v ->
            if (!legendSlidOut) {
                slideToRight(v)
                v.visibility = VISIBLE
                legendSlidOut = true
            } else {
                slideToLeft(v)
                legendSlidOut = false
            }
        }

        // The legend is drawn off-screen into a fixed 50 by 250 bitmap, sized through
        // UiUtils.convertToPixels, and only shown once it becomes the background.
        val legendImage = Bitmap.createBitmap(UiUtils.convertToPixels(context, 50), UiUtils.convertToPixels(context, 250), Bitmap.Config.ARGB_8888)


        val c = Canvas(legendImage)
        // Fills the whole bitmap with light gray at alpha 180 of 255, so what lies behind shows
        // through.
        c.drawARGB(180, 200, 200, 200)

        // Every size below scales from this value. If it came out as 30, units_height would be 24
        // and the first 72 rows of the bitmap height would be kept free of bars.
        val density = UiUtils.convertToPixels(context,15).toFloat()
        val units_height = (0.8f * density).toInt()
        val bar_width = c.width
        val bar_height = c.height - units_height * 3

        // Selects the pollutant whose colors and ranges Pickers returns below
        Pickers.getColorHexByValAndPollId(10f, monPollId!!)
        val happyColors = Pickers.getColorsArrayByPollId()
        val ranges = Pickers.getRangesArrayByPollId()

        // Integer division, so each band is floor(bar_height / count) tall. With bar_height 428
        // and 6 colors a band is 71 px, and the last 2 px stay empty.
        val colorElementWidth = (bar_width / happyColors!!.size)
        val colorElementHeight = (bar_height / happyColors!!.size)

        // The pollutant name is the fallback label when no branch below replaces it.
        var units: String? = pollutantInfo?.name

        // Get pollutant unit from: index string, value-units string or local-units (index pollutants)
        if((monPollId == 61) || (monPollId == 62) || (monPollId == 69) || (monPollId == 75)) units = resources.getString(R.string.index) + "  "
        else {
            // For 910 and 911 a missing pollutantInfo leaves the name fallback in place.
            if (monPollId == 911 || monPollId == 910)
            {
                if(pollutantInfo!=null) {
                    val pollutantLocalInfo = pollutantInfo!!.getPollutantLocalInfoByLocale(Locale.getDefault().language)
                    units = "${pollutantLocalInfo!!.units}  "
                }
            } else
                if(PollutantUtils.isIndexPollutant(monPollId)){
                val pollutantLocalInfo = pollutantInfo?.getPollutantLocalInfoByLocale(Locale.getDefault().language)
                units = pollutantLocalInfo!!.units
            }
        }
        val unitsPaint = Paint()
        unitsPaint.isAntiAlias = true
        unitsPaint.color = Color.BLUE
        unitsPaint.textSize = 0.9f * density
        unitsPaint.textAlign = Paint.Align.RIGHT
        // Right-aligned, so the text ends at the bitmap's right edge, with its baseline at
        // units_height near the top.
        c.drawText(" $units ", bar_width.toFloat(), units_height.toFloat(), unitsPaint)

        // Bars start two unit heights down, below the units text. With band height 71 and a margin
        // of 48, band 2 spans y 190 to 261 and x from 0.1 to 1 times density.
        val vertMargin = 2 * units_height
        var colorTop: Float

        for (i in happyColors.indices) {
            colorTop = (i * colorElementHeight).toFloat()
            val rect = RectF(
                    (0.1f * density),
                    (i * (bar_height / happyColors.size) + vertMargin).toFloat(),
                    density,
                    (colorElementHeight + colorTop + vertMargin))
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = Color.parseColor(happyColors[i])
            c.drawRect(rect, paint)

            paint.color = Color.BLUE
            paint.textSize = density * 0.85f

            val low_range = ranges[i]
            // Whole values print without a decimal part, so 50.0 gives "50" while 12.5 stays
            // "12.5".
            var range_str = if (low_range == low_range.toInt().toFloat())
                "" + low_range.toInt().toString()
            else
                low_range.toString()
            // When there is one lower bound per color, every band gets a label placed inside it.
            // Otherwise a label sits at a band's top edge only where the color differs from the
            // band above.
            if(happyColors.size == ranges.size)
                c.drawText(range_str, (1.1f * density), (bar_height / happyColors.size * i) + vertMargin + paint.textSize + 0.2f * colorElementHeight, paint)
            else {
                if (i<1 || happyColors[i-1] != happyColors[i]) {
                    c.drawText(range_str, (1.1f * density), (bar_height / happyColors.size * i) + vertMargin + paint.textSize / 3, paint)
                } else
                    c.drawText("", (1.1f * density), (bar_height / happyColors.size * i) + vertMargin + paint.textSize / 3, paint)
            }

            // After the last band, the bound past it labels the bottom edge of the bar. If ranges
            // has no such entry, the index exception is caught and that label is not drawn.
            if(i == happyColors.size-1) {
                try {
                    range_str = if (ranges[i + 1] == ranges[i + 1].toInt().toFloat()) "" + ranges[i + 1].toInt().toString() else ranges[i + 1].toString()
                    c.drawText(range_str, (1.1f * density), (bar_height / happyColors.size * (i + 1)) + vertMargin +paint.textSize / 3, paint)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                    if ("SampleFlavor".contains("appollution") || "SampleFlavor".contains("Seaport") || !monPollId.toString().contains("321")) {
                        ranges[i]
                    }
                }
            }
        }

        val drawable = BitmapDrawable(resources, legendImage)
        // The background property setter needs API 16 (JELLY_BEAN); older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.background = drawable
        } else {
            this.setBackgroundDrawable(drawable)
        }

    }

    /**
     * slideToBottom and slideToTop move the view by its full height over 500 ms, down or up.
     * fillAfter keeps the end offset, and each then sets the view to GONE.
     */
    fun slideToBottom(view: View) {
        val animate = TranslateAnimation(
                0f,                 // fromXDelta
                0f,                 // toXDelta
                0f,                 // fromYDelta
                view.height.toFloat())                // toYDelta
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        view.visibility = GONE
    }

    fun slideToTop(view: View) {
        val animate = TranslateAnimation(
                0f,                 // fromXDelta
                0f,                 // toXDelta
                0f,                 // fromYDelta
                -view.height.toFloat())                 // toYDelta
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        view.visibility = GONE
    }

    /**
     * Shifts the view right by width minus width/3 (integer division), so 150 px moves 100 px and
     * leaves about a third on screen.
     */
    fun slideToRight(view: View) {
        val animate = TranslateAnimation(
                0f,
                (view.width - (view.width/3)).toFloat(),
                0f,
                0f)
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        view.visibility = GONE
    }

    fun slideToLeft(view: View) {
        // Starts from the same offset slideToRight ends at, so the view animates from its slid-out
        // position back to its layout position.
        val animate = TranslateAnimation(
                (view.width - (view.width/3)).toFloat(),
                0f,
                0f,
                0f)
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        view.visibility = VISIBLE
    }

    companion object {

        private val TAG = javaClass.simpleName

        private val DEFAULT_FACE_COLOR = Color.YELLOW
    }
}
