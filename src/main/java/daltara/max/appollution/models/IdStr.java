package daltara.max.appollution.models;

/**
 * Pairs an int id with a string; either constructor leaving one of them unset keeps the Java
 * default, 0 or null.
 */
public class IdStr {

    protected int Id;
    protected String Str;

    public IdStr(int id,String str){
        this.Id =id;
        this.Str = str;
    }

    public IdStr(int id){
        this.Id =id;
    }

    public IdStr(String str){
        this.Str = str;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getStr() {
        return Str;
    }

    public void setStr(String str) {
        Str = str;
    }

    @Override
    public String toString() {
        // Gives an empty string if the object was built with the id-only constructor, because Str
        // stays null there.
        return Str != null ? Str : "";
    }
}
