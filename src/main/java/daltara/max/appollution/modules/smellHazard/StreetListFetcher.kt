/*
 * Returns the street-list response for cityId, or null when citySmell is null.
 */
package daltara.max.appollution.modules.smellHazard

import retrofit2.Response

internal suspend fun StepTwoFragment.fetchStreetList(cityId: String): Response<List<StreetList>>? {
    return citySmell?.getStreetListObject(cityId)
}
