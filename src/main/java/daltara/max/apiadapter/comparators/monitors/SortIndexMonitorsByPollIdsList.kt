/*
 * Orders index values by a priority map built from the caller's list of pollutant ids: lower
 * priorities sort first, and pollutants missing from the map sort last. The init block converts
 * the ids and may pin the first id at priority 0. It then takes ids from the list head, giving
 * each id and its group-rule partners rising priorities. Construction modifies the caller's list
 * and leaves it empty. compare only reads the finished map.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.PollutantUtils

class SortIndexMonitorsByPollIdsList(monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>)
    : Comparator<IndexValue> {
    private var Left = -1
    private var Equal = 0
    private var Right = 1
    private var monPollIdFirst: Int? = monPollIdFirst
    /**
     * Maps a pollutant id to its priority; the numbers can skip values because group members also
     * advance a separate counter.
     */
    private var map: MutableMap<Int, Int> = HashMap()

    fun getMonPollIdFirst(): Int? {
        return monPollIdFirst
    }

    /**
     * This only replaces the stored id; the map is built once in init, so the sort order stays as
     * it was at construction.
     */
    fun setMonPollIdFirst(monPollIdFirst: Int?) {
        this.monPollIdFirst = monPollIdFirst
    }

    /**
     * With map {5:0, 3:2}, pollutant 5 against 3 gives 0-2 = -2, so 5 comes first. Pollutant 3
     * against 9 gives Left because only 3 is mapped, and two unmapped ids compare equal.
     */
    override fun compare(m1: IndexValue, m2: IndexValue): Int {
        return if (map.containsKey(m1.pollutantId) && map.containsKey(m2.pollutantId)) map[m1.pollutantId]!! - map[m2.pollutantId]!! else if (map.containsKey(m1.pollutantId)) Left else if (map.containsKey(m2.pollutantId)) Right else Equal
    }

    override fun reversed(): Comparator<IndexValue>? {
        return java.util.Collections.reverseOrder(this)
    }

    /**
     * Index pollutant ids in the list are converted in place, like the first id, before the first
     * id is pinned at priority 0, so the map is keyed by the ids that index values carry.
     */
    init {
        for (k in sortByListPollIds.indices) {
            sortByListPollIds[k] = PollutantUtils.getPollutantIdFromIndexPollId(sortByListPollIds[k])
        }

        // A null first id falls back to IndexKlali, and the next steps treat that value as nothing
        // to pin.
        if (this.monPollIdFirst == null) {
            this.monPollIdFirst = Const.Pollutants.IndexKlali
        }

        // The non-null assertion throws if the conversion returns null.
        this.monPollIdFirst = if (this.monPollIdFirst == null || this.monPollIdFirst != Const.Pollutants.IndexKlali) PollutantUtils.getPollutantIdFromIndexPollId(this.monPollIdFirst)!! else Const.Pollutants.IndexKlali

        LogUtil.d("sortByListPollIds Orig: " + sortByListPollIds.toString())

        if (this.monPollIdFirst == null || this.monPollIdFirst != Const.Pollutants.IndexKlali) {
            sortByListPollIds.remove(this.monPollIdFirst!!);
            map[this.monPollIdFirst!!] = 0;
        }

        val gr: List<List<Int>> = Const.Pollutants.getGroupRules()
        // Priorities start at 1 when the first id already holds 0, otherwise at 0.
        var i = if (map.isEmpty()) 0 else 1
        var internCount = 0;
        // Pollutants sharing a group rule receive consecutive priorities
        while (sortByListPollIds.size != 0)
        {
            // On each pass i grows by one and internCount grows by one for each group member
            // placed, so every priority is i + internCount.
            val el = sortByListPollIds.get(0)
            var findInCombo = false
            for (group in gr)
            {
                if (!group.contains(el)) continue
                sortByListPollIds.remove(el);
                // Group members are mapped even when they were not in the list.
                map.put(el!!, i + internCount);
                internCount++;

                out@ for (compoElem in group)
                {
                    // The pinned first id is skipped so that its priority 0 is not overwritten.
                    if (el == compoElem || (compoElem == this.monPollIdFirst && this.monPollIdFirst != Const.Pollutants.IndexKlali)) continue;
                    sortByListPollIds.remove(compoElem);
                    map.put(compoElem, i + internCount);
                    internCount++;
                }
                findInCombo = true;
                break;
            }
            if (!findInCombo)
            {
                sortByListPollIds.remove(el);
                // Example with an empty map and list [A, B, C], where only B shares a group, with
                // D: A gets 0, B gets 1, D gets 2, and C gets 2 + 2 = 4.
                map.put(el!!, i + internCount);
            }

            i++;
        }

        val mapSortPriorityProp = map
        val sorted =mapSortPriorityProp.map{ (k, v) -> v to k }.toMap().toSortedMap(compareBy{ it }).toString()
        LogUtil.d("sortPriority IndexMapSorted: " + sorted)
    }
}
