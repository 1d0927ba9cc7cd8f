/*
 * Lists the four ways the map can be drawn; initDrawMapMode picks one from a button id, and
 * PollutantModeDrawMap carries it.
 */
package daltara.max.appollution.models

enum class DrawMapMode {
    Index,
    Pollutant,
    Meteorology,
    Forecast
}
