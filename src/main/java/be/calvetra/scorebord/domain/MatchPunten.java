/*
 * Holds home and visitor point totals as public doubles, both starting at zero.
 */
package be.calvetra.scorebord.domain;

public class MatchPunten {
    public double thuisPtn = 0;
    public double bezoekerPtn = 0;
}
