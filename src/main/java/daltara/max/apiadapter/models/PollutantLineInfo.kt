/*
 * Describes one line: name, description, numeric value and color, white by default.
 */
package daltara.max.apiadapter.models

public data class PollutantLineInfo(
        public var name: String = "Line",
        public var description: String = "",
        public var value: Float = 0f,
        public var color: String = "#FFFFFF"
)
