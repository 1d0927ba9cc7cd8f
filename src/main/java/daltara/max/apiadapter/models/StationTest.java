/*
 * Holds a reduced station shape with Gson key mappings; its fields are private with no accessors,
 * so only reflection-based code such as Gson can fill or read them.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class StationTest
{
    private int stationId;
    private String name;
    public String alias;
    private String owner = "";
    private int regionId = -1;
    private boolean active = false;
    @SerializedName("StationTarget")
    private String category = "";
    @SerializedName("timebase")
    private int timeBase;
    private List<Monitor> monitors;
    private Location location;

    public StationTest()
    {

    }
}
