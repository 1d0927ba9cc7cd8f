/*
 * Orders monitors by a priority map built from the caller's list of pollutant ids, with lower
 * priorities first and unmapped pollutants last. The ids are used as given. A non-null first id is
 * moved to the list head at priority 0, and the loop then gives the other ids and their group-rule
 * partners rising priorities. Construction leaves the caller's list empty.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil

class SortMonitorsByPollIdsList(monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>)
    : Comparator<Monitor> {
    private var Left = -1
    private var Equal = 0
    private var Right = 1
    private var map: MutableMap<Int, Int> = HashMap()

    override fun compare(m1: Monitor, m2: Monitor): Int {
        return if (map.containsKey(m1.pollutantId) && map.containsKey(m2.pollutantId)) map[m1.pollutantId]!! - map[m2.pollutantId]!! else if (map.containsKey(m1.pollutantId)) Left else if (map.containsKey(m2.pollutantId)) Right else Equal
    }

    override fun reversed(): Comparator<Monitor>? {
        return java.util.Collections.reverseOrder(this)
    }

    init {

        LogUtil.d("sortByListPollIds Orig: " + sortByListPollIds.toString())

        // The first id is inserted at the head even if the list lacked it. The loop reaches it
        // first while i and internCount are both 0, so it keeps priority 0.
        if (monPollIdFirst != null) {
            sortByListPollIds.remove(monPollIdFirst!!)
            sortByListPollIds.add(0, monPollIdFirst)
            map[monPollIdFirst] = 0;
        }

        val gr: List<List<Int>> = Const.Pollutants.getGroupRules()

        var i = 0
        var internCount = 0;
        // Pollutants sharing a group rule receive consecutive priorities
        while (sortByListPollIds.size != 0)
        {
            val el = sortByListPollIds.get(0)
            var findInCombo = false
            for (group in gr)
            {
                if (!group.contains(el)) continue
                sortByListPollIds.remove(el);
                map.put(el!!, i + internCount);
                internCount++;

                out@ for (compoElem in group)
                {
                    // No member is skipped here, so when the first id belongs to a group, its
                    // partners take the priorities right after 0.
                    if (el == compoElem) continue;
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
                // Example: with first id X, list [A, X] and no groups, the list becomes [X, A], X
                // gets 0 and A gets 1.
                map.put(el!!, i + internCount);
            }

            i++;
        }



        val mapSortPriorityProp = map
        val sorted =mapSortPriorityProp.map{ (k, v) -> v to k }.toMap().toSortedMap(compareBy{ it }).toString()
        LogUtil.d("sortPriority PollutantsMapSorted: " + sorted)
    }
}
