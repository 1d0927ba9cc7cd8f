/*
 * Wraps a mutable map of PollutantLineInfo entries keyed by string.
 */
package daltara.max.apiadapter.models

public data class PollutantLineInfos(
    public var PollutantLineInfos: HashMap<String, PollutantLineInfo> = HashMap()
)
