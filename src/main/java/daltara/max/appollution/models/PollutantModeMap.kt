/*
 * Holds a pollutant id, null until set, together with a category label that starts empty.
 */
package daltara.max.appollution.models

class PollutantModeMap {
    var pollutantId: Int? = null
    var category: String = ""

}
