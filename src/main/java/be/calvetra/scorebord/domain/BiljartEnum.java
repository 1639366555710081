package be.calvetra.scorebord.domain;

/**
 * Bevat de verschillende biljarttypes.
 */
public enum BiljartEnum {
    Match, Klein230, Klein210;
    
    /**
     * @param aType Het type biljart
     * 
     * @return De omschrijving van het gegeven type <code>aType</code>.
     */
    public static String descriptionFor(BiljartEnum aType) {
	// Descriptions are translated. A null type throws NullPointerException at the switch.
	switch (aType) {
	    case Klein210:
		return Txt.get("Klein biljart (2,10)"); //$NON-NLS-1$
	    case Klein230:
		return Txt.get("Klein biljart (2,30)"); //$NON-NLS-1$
	    case Match:
		return Txt.get("Matchtafel"); //$NON-NLS-1$
	    default:
		return ""; //$NON-NLS-1$
	}
    }

    /**
     * @param aType Het type biljart
     * 
     * @return De korte omschrijving van het gegeven type <code>aType</code>.
     */
    public static String shortDescriptionFor(BiljartEnum aType) {
	// Short descriptions are not translated.
	switch (aType) {
	    case Klein210:
		return "(2,10)"; //$NON-NLS-1$
	    case Klein230:
		return "(2,30)"; //$NON-NLS-1$
	    case Match:
		return "(MT)"; //$NON-NLS-1$
	    default:
		return ""; //$NON-NLS-1$
	}
    }

    /**
     * Geeft het type biljart terug dat bij de gegeven beschrijving <code>aValue</code> past.
     * 
     * @param aValue Een te bepalen beschrijving
     * 
     * @return Het type biljart dat bij de gegeven <code>aValue</code> past.
     */
    public static BiljartEnum biljartFor(String aValue) {
	// Compares with the translated description, so aValue must come from descriptionFor in the
	// same language. No match gives null.
	for (BiljartEnum type : BiljartEnum.values()) {
	    if (descriptionFor(type).equals(aValue)) {
		return type;
	    }
	}
	return null;
    }
}
