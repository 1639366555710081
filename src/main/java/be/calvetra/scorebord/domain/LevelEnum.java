/*
 * Lists competition levels and maps text to one by its constant name or its Txt translation,
 * returning null when neither matches.
 */
package be.calvetra.scorebord.domain;

public enum LevelEnum {
    District,
    Gewest,
    Nationaal,
    Club;

    public static LevelEnum levelFor(String aValue) {
        for (LevelEnum d : values()) {
            if (d.toString().equals(aValue) || Txt.get(d.toString()).equals(aValue)) {
                return d;
            }
        }
        return null;
    }
}
