/*
 * Contract for drawing one region on a map, keyed by a monPollId value.
 */
package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Region;

public interface MapInterface {
    void drawRegion(Integer monPollId, Region region);
}
