/*
 * Carries descriptive text for one pollutant id: what it is, where it occurs, the damage it does,
 * an image name and a localization tag, each readable and replaceable through getters and setters.
 */
package daltara.max.appollution.models;

public class PollutantAbout {

    protected int pollId;
    protected String localization;
    protected String whatIs;
    protected String where;
    protected String damage;
    protected String imgName;


    /**
     * The Integer id is unboxed into an int field, so passing null throws NullPointerException;
     * the argument order differs from the field order, with imgName before damage and localization
     * last.
     */
    public PollutantAbout(Integer pollId,String whatIs,String where,String imgName,String damage, String localization){
        this.pollId = pollId;
        this.whatIs = whatIs;
        this.where = where;
        this.damage = damage;
        this.imgName = imgName;
        this.localization = localization;
    }

    /**
     * Returns the boxed int field, so the result is never null.
     */
    public Integer getPollId() {
        return pollId;
    }

    public void setPollId(Integer pollId){
        this.pollId = pollId;
    }

    public String getLocalization() {
        return localization;
    }

    public void setLocalization(String localization){
        this.localization = localization;
    }

    public String getWhatIs(){
        return whatIs;
    }
    public void setWhatIs(String str){
        this.whatIs = str;
    }

    public String getWhere(){
        return where;
    }
    public void setWhere(String where){
        this.where = where;
    }

    public String getImgName(){
        return imgName;
    }

    public void setImgName(String imgName){
        this.imgName = imgName;
    }

    public String getDamage(){
        return damage;
    }

    public void setDamage(String damage){
        this.damage = damage;
    }

}
