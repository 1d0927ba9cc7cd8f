/*
 * Draws an air-quality gauge: an arc of 240 degrees split into coloured bands, labels at the band
 * edges, a triangular needle, an inner arc in the current index colour, the index number in the
 * middle and a description below it. The companion object loads the band colours and edge values
 * once from a shared ranges cache, and the instance fields that size the bands are computed from
 * them. Setting indexMonitor copies the value, colour and description into fields and redraws.
 * onDraw then paints the background, needle, value and description in that order. Each of these
 * rebuilds its geometry through getOval from the canvas size and padding, and the needle pivots on
 * the centre found by updateBounds.
 */
package daltara.max.appollution.views.MyViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.MathUtil
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.Range
import daltara.max.appollution.views.HelperMyViews
import daltara.max.appollution.views.Pickers

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Custom view whose whole picture depends on gaugeValue, gaugeColor and txtDescription, which the
 * indexMonitor setter writes and onDraw reads.
 */
class MonitorGaugeSpeedometer : View {

    /**
     * Saved and restored with the instance state; assigning it always triggers a redraw.
     */
    var happinessState = 0L
    set(state) {
        field = state
        invalidate()
    }

    private var size = 0
    private var pollutantId: Int = Const.Pollutants.IndexKlali
    private lateinit var oval: RectF
    private var circleInnerBounds: RectF? = null
    private var circleOuterBounds: RectF? = null
    private var gaugeValue = 0.0f

    /**
     * Bar colour used for the inner arc until indexMonitor supplies one.
     */
    private var gaugeColor = context.resources.getColor(R.color.primary)
    private var faceColor = DEFAULT_FACE_COLOR
    private var eyesColor = DEFAULT_EYES_COLOR
    private var mouthColor = DEFAULT_MOUTH_COLOR
    private var borderColor = DEFAULT_BORDER_COLOR
    private var borderWidth = DEFAULT_BORDER_WIDTH

    private var arcRadius:Int? = 0
    private var centerCircleX:Float? = 0f
    private var centerCircleY:Float? = 0f
    private val mThickness = 50f
    private var paddingWidened = false
    private val  circleStartAngle = 150
    private val circleEndAngle = 30
    /**
     * Angle given to each band: the arc runs from 150 clockwise to 30 degrees, which is 240
     * degrees, divided by the number of loaded colours. For example, four colours give 60 degrees
     * per band.
     */
    var sweepAngle:Float = (360 - (circleStartAngle - circleEndAngle)) / DEFAULT_COLORS_Array.size.toFloat()
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var needlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtValuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var labelTextSizeDP = DEFAULT_LABEL_TEXT_SIZE_DP.toFloat()
    private var txtDescriptionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var txtDescription =  resources.getString(R.string.Air_Quality)
    private var txtLegendValuesPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var ticksPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPath = Path()
    private val mouthPath = Path()

    /**
     * Requires a non-null value whose pollutantId and indexValue are both set, because the
     * double-bang operators throw otherwise.
     */
    var indexMonitor: IndexValue? = null
    set(value) {
        field = value
        pollutantId = value?.pollutantId!!
        gaugeValue = value?.indexValue!!
        // In the SouthAfrica flavor, values of 8 and above are pushed 0.6 further along the scale
        // before the needle angle is computed. For example, 8.0 is drawn as 8.6.
        if(gaugeValue>=8f && BuildConfig.FLAVOR == "SouthAfrica")
            gaugeValue += 0.6f

        gaugeColor = Color.parseColor(value?.color)
        txtValuePaint.color = Color.parseColor(HelperMyViews
            .getColorHexByPercent_ByBackgroundColor(null, value?.color))
        // The field is assigned first, so the description lookup here already sees the new value.
        txtDescription = resources.getString(R.string.Air_Quality)+ "\n" + Pickers
            .getIndexDescriptionResource(indexMonitor)


        invalidate()
    }


    var monitor: Monitor? = null
        set(value) {
            field = value

            invalidate()
        }

     private var proportionParams_Array1 =  arrayOf(
         ProportionParams(0.0f, 50.0f, sweepAngle),
         ProportionParams(50.0f, 100.0f, sweepAngle),
         ProportionParams(50.0f, 100.0f, sweepAngle),
         ProportionParams(100.0f, 150.0f, sweepAngle),
         ProportionParams(150.0f, 300.0f, sweepAngle),
         ProportionParams(300.0f, 301.0f, sweepAngle)
     )

    /**
     * Value ranges that convertValueToAngle walks in order, each worth one band angle of needle
     * travel.
     */
    private var proportionParams_Array =  arrayOf(
        ProportionParams(0.0f, 51.0f, sweepAngle),
        ProportionParams(51.0f, 76.0f, sweepAngle),
        ProportionParams(76.0f, 101.0f, sweepAngle),
        ProportionParams(101.0f, 151.0f, sweepAngle),
        ProportionParams(151.0f, 500.0f, sweepAngle)
    )

    private val CIRCLE_LIMIT = 359.9999f

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LogUtil.e("")
        initialize()
        setupAttributes(attrs)

        if (isInEditMode) {
        }
    }



    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initialize()
        setupAttributes(attrs)
    }

    /**
     * Sets up the paints. labelTextSizeDP is first the value-text size (27 dp scaled by density)
     * and is then overwritten with the description size. Later code that reads the field, such as
     * drawDescription, therefore gets the description size.
     */
    private fun initialize() {
        circlePaint.style = Paint.Style.FILL_AND_STROKE
        needlePaint.strokeWidth = 8f
        needlePaint.style = Paint.Style.STROKE


        txtValuePaint.style = Paint.Style.FILL
        txtValuePaint.strokeWidth = 1f
        var density : Float = resources.displayMetrics.density
        labelTextSizeDP = Math.round(DEFAULT_LABEL_TEXT_SIZE_DP * density).toFloat()
        txtValuePaint.textSize = labelTextSizeDP
        txtValuePaint.textAlign = Paint.Align.CENTER
        txtValuePaint.isLinearText= true
        val tfBig = Typeface.create("Helvetica", Typeface.BOLD)
        txtValuePaint.typeface = tfBig


        txtDescriptionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        txtDescriptionPaint.style = Paint.Style.FILL
        txtDescriptionPaint.strokeWidth = 2f
        txtDescriptionPaint.color = Color.BLACK
        // 18.9 dp scaled by density; at density 2 this rounds to 38 px.
        labelTextSizeDP = Math.round(18.9 * density).toFloat()
        txtDescriptionPaint.textSize = labelTextSizeDP
        txtDescriptionPaint.textAlign = Paint.Align.CENTER
        txtDescriptionPaint.isLinearText= true

        txtLegendValuesPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        txtLegendValuesPaint.style = Paint.Style.FILL
        txtLegendValuesPaint.strokeWidth = 3f
        // Legend labels are drawn at the description size divided by 1.2, so about 32 px at
        // density 2.
        txtLegendValuesPaint.textSize = labelTextSizeDP/1.2f
        txtLegendValuesPaint.textAlign = Paint.Align.CENTER
        txtLegendValuesPaint.isLinearText= true


        // All text and the needle start in the same colour; the indexMonitor setter later replaces
        // the value-text colour.
        needlePaint.color = ContextCompat.getColor(context, R.color.primary_back)
        txtValuePaint.color = ContextCompat.getColor(context, R.color.primary_back)
        txtDescriptionPaint.color = ContextCompat.getColor(context, R.color.primary_back)
        txtLegendValuesPaint.color = ContextCompat.getColor(context, R.color.primary_back)


    }

    private fun setupAttributes(attrs: AttributeSet?) {
        LogUtil.e("")
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmotionalFaceView,
            0,
            0
        )

        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogUtil.e("")
        super.onSizeChanged(w, h, oldw, oldh)

        // Update the bounds of the different elements
        updateBounds()
    }

    /**
     * Makes the view square on its smaller measured side and then adds 50 pixels of width. For
     * example, 400 by 300 becomes 350 by 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.e("w-" +MeasureSpec.toString(widthMeasureSpec) + " h-" + MeasureSpec.toString(
            heightMeasureSpec
        ))
        size = min(measuredWidth, measuredHeight)

        setMeasuredDimension(size + 50, size)
    }

    /**
     * Wraps the parent state in a Bundle next to happinessState so that onRestoreInstanceState can
     * separate them again.
     */
    override fun onSaveInstanceState(): Parcelable? {
        LogUtil.e("")
        val bundle = Bundle()
        bundle.putLong("happinessState", happinessState)
        bundle.putParcelable("superState", super.onSaveInstanceState())
        return bundle
    }

    /**
     * A state that is not a Bundle is passed to the parent unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        LogUtil.e("")
        // Restore the happiness state
        var superState = state
        if (state is Bundle) {
            happinessState = state.getLong("happinessState", 0)
            superState = state.getParcelable<Parcelable>("superState")
        }
        super.onRestoreInstanceState(superState)
    }

    private fun updateBounds() {
        LogUtil.e("")
        // The padding is widened once, and only when the left padding is under half the thickness
        // (25). Every side grows by the same amount.
        if(!paddingWidened && paddingLeft < (mThickness / 2)){
            paddingWidened = true
            setPadding(paddingLeft +5, paddingTop+5, paddingRight+5, paddingBottom+5)
        }
        // The same inset, paddingLeft, is used on all four sides, so the centre works out to the
        // middle of the view. That centre is the needle's pivot; before the first size change it
        // stays at 0,0.
        circleOuterBounds = RectF(paddingLeft.toFloat() + 0f,
            paddingLeft.toFloat() + 0f,
            width.toFloat()-paddingLeft,
            height.toFloat()-paddingLeft)
        centerCircleX = circleOuterBounds?.centerX()
        centerCircleY = circleOuterBounds?.centerY()

    }

    /**
     * Order matters: the inner arc drawn by drawNeedle covers the needle base, and the value text
     * then lands on top of that arc.
     */
    override fun onDraw(canvas: Canvas) {
        LogUtil.e("")
        super.onDraw(canvas)

        drawCircleBackground(canvas)
        drawNeedle(canvas)
        drawValueInCenter(canvas)
        drawDescription(canvas)

    }

    /**
     * Draws one arc per colour, each starting a further band angle clockwise from 150 degrees, and
     * writes the range values from the companion arrays next to the bands.
     */
    private fun drawCircleBackground(canvas: Canvas) {
        oval = getOval(canvas,0.6f)
        // A stroke this wide, centred on the oval's edge, turns each arc into a broad band rather
        // than a thin line.
        circlePaint.strokeWidth = oval.width()/2.1f
        val totalAngle = (360 - (circleStartAngle - circleEndAngle)).toFloat()
        val segmentAngle = totalAngle / DEFAULT_COLORS_Array.size

        for (i in DEFAULT_COLORS_Array.indices) {
            val segmentStartAngle = circleStartAngle + i * segmentAngle

            circlePaint.color = Color.parseColor(DEFAULT_COLORS_Array[i])
            canvas.drawArc(oval, segmentStartAngle, segmentAngle, false, circlePaint)

                // The label radius comes from the view width rather than the oval, so the labels
                // sit outside the coloured band.
                val radius = width.toFloat() / 2.2f

            var segmentStartAngle2 = segmentStartAngle

            // These flavors place the legend value in the middle of its segment
            if(BuildConfig.FLAVOR == "LiverpoolAir" || BuildConfig.FLAVOR == "CheshireWestAir" || BuildConfig.FLAVOR == "UKAir"
            || BuildConfig.FLAVOR == "AireTLAXCALA"){
                // For these flavors the label moves to the middle of its band. For example, with
                // 60-degree bands band 0 is labelled at 180 instead of 150 degrees.
                segmentStartAngle2 = circleStartAngle + (i + 0.5f) * segmentAngle
            }

            val segmentCenterPoint = pointFromAngleDegrees(PointF(oval.centerX(), oval.centerY()), radius, segmentStartAngle2)

            // Draw the text
            if(BuildConfig.FLAVOR!="AireTLAXCALA"){
                // Label i is the range value for band i, so by default it marks the band's start
                // edge.
                val textToDraw: String = MathUtil.getValueStringRepresentationWithCheckIntOrFloat(DEFAULT_RANGES_Array[i])
                val x = segmentCenterPoint.x
                // Subtracting half of ascent plus descent centres the text vertically on the
                // point, using the description paint's metrics.
                val y = segmentCenterPoint.y-((txtDescriptionPaint.descent() + txtDescriptionPaint.ascent()) / 2)
                canvas.drawText(textToDraw,x,y, txtLegendValuesPaint)

                // Check if this is the last segment
                if (i == DEFAULT_COLORS_Array.size - 1 && DEFAULT_RANGES_Array.size > DEFAULT_COLORS_Array.size) {
                    val segmentStartAngle2 = circleStartAngle + (i+1) * segmentAngle

                    val segmentCenterPoint2 = pointFromAngleDegrees(PointF(oval.centerX(), oval.centerY()), radius, segmentStartAngle2)
                    val textToDraw: String = MathUtil.getValueStringRepresentationWithCheckIntOrFloat(DEFAULT_RANGES_Array[i+1])
                    canvas.drawText(textToDraw, segmentCenterPoint2.x, segmentCenterPoint2.y - ((txtDescriptionPaint.descent() + txtDescriptionPaint.ascent()) / 2), txtLegendValuesPaint);

                }
            }

        }
    }

    /**
     * Returns half the space left after the measured text width, minus half the font size. For
     * example, width 200, text width 80 and font size 10 give 60 − 5 = 55.
     */
    fun getApproxXToCenterText(
        text: String,
        fontSize: Float = 10f,
        widthToFitStringInto: Int
    ): Int {
        // Define a Paint object and set its text size
        val paint = Paint().apply {
            textSize = fontSize
        }

        // Calculate the width of the string using the measureText() method
        val stringWidth = paint.measureText(text)

        // Calculate the approximate X-coordinate to center the text
        val xPosition = (widthToFitStringInto - stringWidth) / 2.0f

        return xPosition.toInt() - (fontSize/2f).toInt()
    }

    /**
     * Canvas y grows downward, so angles turn clockwise; 90 degrees gives a point directly below
     * the centre.
     */
    fun pointFromAngleDegrees(center: PointF, radius: Float, angleDegrees: Float): PointF {
        return pointFromAngleRadians(
            center,
            radius,
            Math.toRadians(angleDegrees.toDouble())
        )
    }

    fun pointFromAngleRadians(
        center: PointF,
        radius: Float,
        angleRadians: Double
    ): PointF {
        return PointF(
            (center.x + radius * cos(angleRadians)).toFloat(),
            (center.y + radius * sin(angleRadians)).toFloat()
        )
    }

    /**
     * One gauge range, from startValue to endValue, and the needle angle it spans.
     */
    data class ProportionParams(
        var startValue: Float,
        var endValue: Float,
        var rangeAngle: Float
    )

    private fun drawArcSegment(
        canvas: Canvas,
        cx: Float, cy: Float,
        rInn: Float,
        rOut: Float,
        startAngle: Float,
        sweepAngle: Float,
        fill: Paint,
        stroke: Paint
    ) {
    }

    /**
     * Outlines the full-size oval in blue and marks its centre with a 10-pixel circle.
     */
    private fun drawCenter(canvas: Canvas) {
        val oval = getOval(canvas,1f)
        val paint = Paint()
        paint.apply {
            // Smooth out edges of what is drawn without affecting shapes.
            isAntiAlias = true
            color = Color.BLUE // Set the color
            style = Paint.Style.STROKE // Set to STROKE
            strokeWidth = 8f // Set the width of the border in pixels
            strokeCap = Paint.Cap.ROUND // Set the paint cap to round too
        }
        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width()/2, paint)
        canvas.drawCircle(oval.centerX(), oval.centerY(), 10f, paint)
    }


    /**
     * Draws the needle first, then the inner arc in the gauge colour with an outline in the needle
     * colour. needlePaint is shared, so its colour and style are saved and put back around the
     * arc.
     */
    private fun drawNeedle(canvas: Canvas) {
        val oval = getOval(canvas,1f)
        circleInnerBounds = getOval(canvas,400f / 1000f)
        canvas.apply {
            //save the current matrix
            save()

            arrowPath.reset()
            // The triangle is built pointing straight up: its tip is at an eighth of the oval
            // height and its 40-pixel base sits on the top of the inner circle.
            arrowPath.moveTo(circleInnerBounds!!.centerX(),  oval.height()/8)
            arrowPath.lineTo(circleInnerBounds!!.centerX()-20, circleInnerBounds!!.top)
            arrowPath.lineTo(circleInnerBounds!!.centerX()+20, circleInnerBounds!!.top)
            arrowPath.close()
            needlePaint.style = Paint.Style.FILL

            // An upward needle points at 270 degrees, so rotating by the angle plus 90 lands on
            // the angle itself. For example, a value angle of 150 means a rotation of 240, and 270
            // + 240 = 510, which is 150 degrees.
            val invertedAngle = convertValueToAngle()+90
            //rotate the canvas about the center of the gauge
            rotate(invertedAngle,centerCircleX!!,centerCircleY!!)
            // The needle is drawn unless indexValueByFlavor equals 2000; a null value still draws
            // it.
            if(indexMonitor?.indexValueByFlavor==null || indexMonitor?.indexValueByFlavor!=2000 )
                drawPath(arrowPath, needlePaint);


            //restore the original matrix
            restore()
        }


        // save color value of needle Paint
        val color = needlePaint.color

        // Set the color to the bar color
        needlePaint.color = gaugeColor
        needlePaint.style = Paint.Style.FILL

        // The inner arc sweeps the same 240 degrees as the bands, first filled with the index
        // colour and then stroked in the saved needle colour.
        canvas.drawArc(circleInnerBounds, circleStartAngle.toFloat(), (360 - (circleStartAngle - circleEndAngle)).toFloat(), false, needlePaint)

        needlePaint.color = color
        needlePaint.style = Paint.Style.STROKE
        canvas.drawArc(circleInnerBounds, circleStartAngle.toFloat(), (360 - (circleStartAngle - circleEndAngle)).toFloat(), false, needlePaint)
    }

    /**
     * Writes indexValueByFlavor near the canvas centre, nudged 7 pixels left and 14 down. It
     * writes "--" when the value is null or 2000, and nothing at all in the AireTLAXCALA flavor.
     */
    private fun drawValueInCenter(canvas: Canvas) {
        val x = (canvas.width / 2).toFloat() - 7
        val y = (canvas.height / 2 - ((txtValuePaint.descent() + txtValuePaint.ascent()) / 2))+14

        if(BuildConfig.FLAVOR!="AireTLAXCALA") {
            if(indexMonitor?.indexValueByFlavor!=2000)
                canvas.drawText(indexMonitor?.indexValueByFlavor?.toString() ?: "--",x,y,txtValuePaint)
            else
                canvas.drawText("--",x,y,txtValuePaint)
        }
        //save color value of Paint
        val color = txtValuePaint.color


        // Set the color to the outline color
        txtValuePaint.color = Color.BLUE
        txtValuePaint.style = Paint.Style.STROKE

        // back to fill color
        txtValuePaint.color = color

        // back to fill style
        txtValuePaint.style = Paint.Style.FILL
    }

    /**
     * Centres each description line horizontally on the inner oval, starting at 90 percent of the
     * full oval's height.
     */
    private fun drawDescription(canvas: Canvas) {
        val oval = getOval(canvas,1f)
        circleInnerBounds = getOval(canvas,400f / 1000f)

        val x = circleInnerBounds!!.centerX()

        val y2 =  oval.height() * 0.9f
        // Descriptions longer than 40 characters shrink to 80 percent of the label size. Shorter
        // descriptions use the full label size.
        if(txtDescription.length>40)
            txtDescriptionPaint.textSize = labelTextSizeDP*0.8f
        else
            txtDescriptionPaint.textSize = labelTextSizeDP

        // The text is split by hand because drawText does not break lines at newline characters.
        val lines: List<String> = txtDescription.split("\n")

        var i = y2
        for (line in lines) {
            canvas.drawText(line, x, i, txtDescriptionPaint)
            // Each following line moves down by the paint's full line height, descent minus
            // ascent.
            i += txtDescriptionPaint.descent() - txtDescriptionPaint.ascent()
        }
    }




    /**
     * Like drawDescription, but trailing empty lines are dropped first.
     */
    fun drawMultiline(str: String, canvas: Canvas, x: Float, y: Float, paint: Paint) {
        val lines: Array<String> = str.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var yy = y
        for (line in lines) {
            canvas.drawText(line, x, yy, paint)
            yy += -paint.ascent() + paint.descent()
        }
    }

    /**
     * Adds the full angle of every range the value has passed and a partial angle for the range
     * that holds it, then offsets the total by the 150-degree start. For example, with 60-degree
     * bands, value 60 gets 60 degrees from 0 to 51 plus part of the next 60 degrees. A value
     * outside every range adds all five angles.
     */
    private fun convertValueToAngle(): Float {
        var degreeForValue = 0f
        for(proportionParams in proportionParams_Array){
            LogUtil.e( "proportionParams: $proportionParams")
            degreeForValue += calcRangeValue(gaugeValue, proportionParams)
                val range: Range<Float> = Range.create(proportionParams.startValue, proportionParams.endValue)
                if (range.contains(gaugeValue))
                    // The walk stops at the first range that contains the value, so later ranges
                    // add nothing.
                    break
        }
        LogUtil.e("degreeForValue:$degreeForValue")
        degreeForValue += circleStartAngle
        return degreeForValue
    }

    /**
     * Gives the full range angle when the value is outside the range. Inside it, the angle is the
     * value's distance from startValue divided by the range's rangeAbs, times the range angle.
     */
    private fun calcRangeValue(gaugeValue: Float, proportionParams: ProportionParams): Float {
            val range: Range<Float> = Range.create(proportionParams.startValue, proportionParams.endValue)
            var degreeForValue = 0f
            if (range.contains(gaugeValue)) {
                val l = gaugeValue - proportionParams.startValue
                degreeForValue = abs(l) / range.rangeAbs as Float * proportionParams.rangeAngle
            }
            else{
                degreeForValue = proportionParams.rangeAngle
            }
            return degreeForValue
    }

    /**
     * Maps a percentage linearly onto the range array, from its last element at 0 to its first at
     * 100. With the edit-mode array, 0 gives −400, 50 gives −150 and 100 gives 100.
     */
    private fun convertToValue(procenti: Double): Double {
        val intArray = if(isInEditMode) intArrayOf(100,50,0,-200,-400) else resources.getIntArray(
                R.array.ranges_IND
        )
        var max = intArray[intArray.size-1].toDouble()
        return procenti*(intArray[0]-max)/100 + max
    }

    fun setLabelTextSize(labelTextSizeDP: Int) {
        this.labelTextSizeDP = Math.round(labelTextSizeDP * resources.displayMetrics.density).toFloat()

        txtValuePaint.textSize = this.labelTextSizeDP

        invalidate()
    }

    /**
     * Builds a square whose side is factor times the content width, or factor times twice the
     * content height when that is smaller. It then shifts the square towards the centre of the
     * content area. For example, content of 600 by 400 with factor 0.6 gives side 360, moved right
     * by paddingLeft/2 + 105 and down by paddingTop + 20.
     */
    private fun getOval(canvas: Canvas, factor: Float): RectF {
        LogUtil.e("factor-$factor")
        val contentWidth = canvas.width-paddingLeft -paddingRight
        val contentHeight= canvas.height-paddingTop -paddingBottom
        // The width is used whenever the height is at least half of it, which suits a gauge that
        // is wider than tall.
        if (contentHeight * 2 >= contentWidth) { // same as height >= width / 2
            oval = RectF(25f, 25f, contentWidth * factor+25f, contentWidth * factor+25f)
        } else {
            oval = RectF(25f, 25f, contentHeight * factor * 2+25f, contentHeight * factor * 2+25f)
        }

        var currentCanvasWidth = contentWidth
        var currentCanvasHeight = contentHeight

        // A new RectF is made on each call, but it also replaces the oval field, so the field
        // always holds the most recent result.
        val shiftedOval = oval
        // paddingLeft/2 is integer division, and the extra 15 pixels move the square left.
        shiftedOval.offset(paddingLeft/2 + (currentCanvasWidth - shiftedOval.width()) / 2 - 15f, paddingTop+ (currentCanvasHeight - shiftedOval.height()) / 2)
        return shiftedOval
    }

    /**
     * Returns where a value falls between the smaller and larger ends of the range array, as a
     * percentage. With ends 100 and −400, the value −150 gives 250 / 500 × 100 = 50.
     */
    fun convertToNolSto(`val`:Int): Double {
        val intArray = resources.getIntArray(R.array.ranges_IND)


        var min:Double
        var max:Double
        if(intArray[0]>intArray[intArray.size-1]){
            max = intArray[0].toDouble()
            min = intArray[intArray.size-1].toDouble()

        }else{
            min = intArray[0].toDouble()
            max = intArray[intArray.size-1].toDouble()
        }

        // Flavors whose name contains UKAir measure from 0 instead of the array's lower end.
        if (BuildConfig.FLAVOR.contains("UKAir"))
            min = 0.0

        return (((`val`-min)/(max-min).toFloat())*100)


    }

    /**
     * Same linear mapping as the Double overload, but it always reads the resource array and works
     * in Float.
     */
    fun convertToValue(procenti:Int): Double {
        val intArray = resources.getIntArray(R.array.ranges_IND)
        var max = intArray[intArray.size-1].toDouble()

        return procenti.toFloat()*(intArray[0]-max).toFloat()/100 + max
    }


    /**
     * Shared defaults. init runs when the class is first used, before any instance fields such as
     * sweepAngle are computed.
     */
    companion object{
        private val TAG : String = javaClass.simpleName
        const val HAPPY = 0L
        const val SAD = 1L
        private const val DEFAULT_FACE_COLOR = 0xFFFFFF00.toInt()
        private const val DEFAULT_EYES_COLOR = 0xFF000000.toInt()
        private const val DEFAULT_MOUTH_COLOR = 0xFF000000.toInt()
        private const val DEFAULT_BORDER_COLOR = 0xFF000000.toInt()
        private const val DEFAULT_LABEL_TEXT_SIZE_DP = 27
        private const val DEFAULT_BORDER_WIDTH = 4f
        private var DEFAULT_COLORS_Array = arrayOf("#00FF00", "#FFFF00","#FF0000","#800000" )

        private var DEFAULT_RANGES_Array = arrayOf(100f, 50f, -1f,-201f,-401f)

        /**
         * Read once, when the class is first used; the gauge keeps whatever the cache held at that
         * moment.
         */
        var monitorsRangesInfo :MonitorsRangesInfo ? =  Pickers.FactorsRangesCache.CACHE

        /**
         * Needs the cache to hold an entry for IndexKlali; otherwise the double-bang throws during
         * class setup and no gauge can be created.
         */
        init{
            val monitorRangesInfo = monitorsRangesInfo?.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali)!!
            DEFAULT_COLORS_Array = monitorRangesInfo.colorsArray
            DEFAULT_RANGES_Array = monitorRangesInfo.rangesArray
        }
    }

}
