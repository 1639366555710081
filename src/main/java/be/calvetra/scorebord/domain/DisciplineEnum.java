/*
 * Lists the disciplines and maps each one to and from its display text.
 */
package be.calvetra.scorebord.domain;

/**
 * Enumeratie voor disciplines.
 */
public enum DisciplineEnum {
    Driebanden, Bandstoten, Vrijspel, Kader, Panaché, FiveBall, Kegel, Kegeltje, TCC;

    /**
     * Linear scan comparing aValue with descriptionFor of each constant; returns null when nothing
     * matches, including for null input.
     */
    public static DisciplineEnum disciplineFor(String aValue) {
        for (DisciplineEnum d : DisciplineEnum.values()) {
            if (descriptionFor(d).equals(aValue)) {
                return d;
            }
        }
        return null;
    }

    public static String descriptionFor(DisciplineEnum aType) {
        // Kegel passes the key "5 Kegels" to Txt.get, TCC returns the fixed text "3CC" without
        // Txt, and every other constant passes its own name.
        switch (aType) {
            case Kegel:
                return Txt.get("5 Kegels");
            case TCC:
                return "3CC";
            default:
                return Txt.get("" + aType);
        }
    }
}
