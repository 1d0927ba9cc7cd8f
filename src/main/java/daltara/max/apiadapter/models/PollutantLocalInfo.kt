/*
 * Per-locale pollutant text; buildPollutantInfo fills name, description and units only.
 */
package daltara.max.apiadapter.models

public data class PollutantLocalInfo(
        public var job: String = "",
        public var address: String = "",
        public var name: String = "",
        public var description: String = "",
        public var units: String = ""
)
