/*
 * Immutable value set once in the constructor; flag is an int resource id returned as it is, with
 * no lookup or check.
 */
package model;

/**
 * A language the app offers: its name, its locale code and its flag drawable.
 */
public class Language {
    private final String name;
    private final String code;
    private final int flag;

    public Language(String name, String code, int flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }
}
