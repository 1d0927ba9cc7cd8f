/*
 * Plain value object with an integer id, a name, an optional description and an array of target
 * strings; which constructor is used decides how the targets start. toString returns the name
 * alone, and getPollIdList turns a list of these objects into their ids.
 */
package daltara.max.appollution.models;

import java.util.ArrayList;
import java.util.List;

public class Madad {

    private int madadId;
    private String madadName;
    private String madadDescription = null;
    /**
     * Starts as a one-element array holding an empty string, so targets are non-null unless a
     * setter or the varargs constructor supplies null.
     */
    private String[] madadTargets = {""};



    public Madad(int madadId, String madadName){
        this.madadId = madadId;
        this.madadName = madadName;
    }



    /**
     * A call with exactly one string after the name resolves here rather than to the varargs
     * constructor, because Java prefers non-varargs overloads; the description then doubles as the
     * single target, so "x" gives targets {"x"}.
     */
    public Madad(int madadId, String madadName, String madadDescription) {
        this.madadId = madadId;
        this.madadName = madadName;
        this.madadDescription = madadDescription;
        this.madadTargets = new String[]{madadDescription};
    }

    /**
     * Leaves the description null; with no extra strings the targets become an empty array.
     */
    public Madad(int madadId, String madadName, String... madadTargets) {
        this.madadId = madadId;
        this.madadName = madadName;
        this.madadTargets = madadTargets;
    }

    /**
     * Keeps list order and duplicates; an empty list gives an empty result.
     */
    public static List<Integer> getPollIdList(List<Madad> madadList){
        List<Integer> mIdList = new ArrayList<>();
        for(Madad madad:madadList){
            mIdList.add(madad.getMadadId());
        }
        return mIdList;
    }

    public Integer getMadadId() {
        return madadId;
    }

    public void setMadadId(int madadId) {
        this.madadId = madadId;
    }

    public String getMadadName() {
        return madadName;
    }

    public void setMadadName(String madadName) {
        this.madadName = madadName;
    }

    public String getMadadDescription() {
        return madadDescription;
    }

    public void setMadadDescription(String madadDescription) {
        this.madadDescription = madadDescription;
    }

    public String[] getMadadTargets() {
        return madadTargets;
    }

    public void setMadadTargets(String[] madadTargets) {
        this.madadTargets = madadTargets;
    }

    @Override
    public String toString() {
        return madadName;
    }



}
