package daltara.max.appollution.modules.monitorChart

import daltara.max.apiadapter.models.Units

/**
 * The description of the unit whose id is unitId, or null when the list has no such unit (or
 * unitId is null).
 */
fun List<Units>.getDescriptionUnits(unitId: Int?): String? {
    if (unitId == null) return null
    return firstOrNull { it.Id == unitId }?.Description
}
