/*
 * Derives federation membership from the configured club licence: a demo licence is first mapped
 * to a real one, then its first letter decides.
 */
package be.calvetra.scorebord.domain;

public class FederatieHelper {
    public static boolean isKBBB;
    public static boolean isBWMAntwerpen;

    /**
     * Null passes through unchanged and only the exact value ZZ01 is mapped.
     */
    public static String demoNaarOdm(final String aLicentie) {
        if (aLicentie == null) {
            return aLicentie;
        }
        if (aLicentie.equals("ZZ01")) {
            // voor de demo
            return "AL21";
        }
        return aLicentie;
    }

    public static boolean isAntwerpen(final Settings aSettings) {
        return demoNaarOdm(aSettings.getLicentie()).startsWith("A");
    }

    /**
     * True when the mapped licence starts with A, B, H, L or V, e.g. ZZ01 becomes AL21 and counts.
     */
    public static boolean hasKbbbLicense(final Settings aSettings) {
        return isAntwerpen(aSettings) ||
                demoNaarOdm(aSettings.getLicentie()).startsWith("B") ||
                demoNaarOdm(aSettings.getLicentie()).startsWith("H") ||
                demoNaarOdm(aSettings.getLicentie()).startsWith("L") ||
                demoNaarOdm(aSettings.getLicentie()).startsWith("V");
    }
}
