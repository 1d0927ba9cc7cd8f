/*
 * Keeps a registry of PollutantInfo entries keyed by pollutantId, merging duplicates instead of
 * replacing them. Entries arrive through addPollutantInfo, either from the list constructor or
 * from buildPollutantsInfo walking every monitor of every station in the given regions. Lookups
 * fold all index pollutants onto a single key.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.PollutantUtils

data class PollutantsInfo(
        var pollutantsInfo: HashMap<Int, PollutantInfo> = HashMap()
) {
    /**
     * Any id that PollutantUtils.isIndexPollutant accepts is looked up under
     * Const.Pollutants.IndexKlali, so all such ids share one entry; a missing key yields null.
     */
    fun getPollutantInfoByPolId(polId: Int): PollutantInfo? {
        return pollutantsInfo[if (PollutantUtils.isIndexPollutant(polId)) Const.Pollutants.IndexKlali else polId]
    }


    /**
     * A new pollutantId is stored as given; otherwise the stored object stays and only gains range
     * and local-info keys it lacks, so the first value seen wins. For example, stored range keys
     * {1, 2} plus new {2, 3} add only 3. Returns true in every case.
     */
    fun addPollutantInfo(newPollutantInfo: PollutantInfo): Boolean {
        val pollutantInfo = pollutantsInfo[newPollutantInfo.pollutantId]

        if (pollutantInfo == null) {
            pollutantsInfo[newPollutantInfo.pollutantId] = newPollutantInfo
        } else {
            LogUtil.d(String.format("%s pollutantInfo Exist: \n" +
                    "    pollutantInfo.pollutantLocalInfos- [ %s ] -> %s \n" +
                    " newPollutantInfo.pollutantLocalInfos- [ %s ] -> %s \n" +
                    "    pollutantInfo.pollutantRangeInfos- [ %s ] -> %s \n" +
                    " newPollutantInfo.pollutantRangeInfos- [ %s ] -> %s",
                    pollutantInfo.name + " pid:" + pollutantInfo.pollutantId,
                    pollutantInfo.pollutantLocalInfos.keys, pollutantInfo.pollutantLocalInfos,
                    newPollutantInfo.pollutantLocalInfos.keys, newPollutantInfo.pollutantLocalInfos,
                    pollutantInfo.pollutantRangeInfos.keys, pollutantInfo.pollutantRangeInfos,
                    newPollutantInfo.pollutantRangeInfos.keys, newPollutantInfo.pollutantRangeInfos))
            if (pollutantInfo.pollutantRangeInfos.isEmpty()) {
                pollutantInfo.pollutantRangeInfos.putAll(newPollutantInfo.pollutantRangeInfos)
            } else {
                newPollutantInfo.pollutantRangeInfos.forEach { newPollutantRangeInfo ->
                    if (!pollutantInfo.pollutantRangeInfos.containsKey(newPollutantRangeInfo.key)) {
                        pollutantInfo.pollutantRangeInfos[newPollutantRangeInfo.key] = newPollutantRangeInfo.value
                    }
                }
            }

            if (pollutantInfo.pollutantLocalInfos.isEmpty()) {
                pollutantInfo.pollutantLocalInfos.putAll(newPollutantInfo.pollutantLocalInfos)
            } else {
                newPollutantInfo.pollutantLocalInfos.forEach { newPollutantLocalInfo ->
                    if (!pollutantInfo.pollutantLocalInfos.containsKey(newPollutantLocalInfo.key)) {
                        pollutantInfo.pollutantLocalInfos[newPollutantLocalInfo.key] = newPollutantLocalInfo.value
                    }
                }
            }
        }

        return true
    }

    companion object {
        @JvmStatic
        @Deprecated("don't have here Pickers class, call this from main app")
        fun buildPollutantsInfo(regions: Regions): PollutantsInfo {
            val pollutantsInfo = PollutantsInfoManager.getInstance().pollutantsInfo
            Station.getStationsFromRegions(regions.regions).forEach { station ->
                station.monitors.forEach { monitor ->
                    pollutantsInfo.addPollutantInfo(PollutantInfo.buildPollutantInfo(monitor, null, null))
                }
            }
            return pollutantsInfo
        }
    }

    /**
     * Feeds each item through addPollutantInfo, so items sharing a pollutantId collapse into the
     * first, unlike the primary constructor.
     */
    constructor(pollutantsInfoList: List<PollutantInfo>) : this() {
        pollutantsInfoList.forEach {
            addPollutantInfo(it)
        }
    }
}
