/*
 * Carries the settings of a whole meeting together with the list of Match objects played under it:
 * identification and classification text, the level and match type, the home and visiting clubs,
 * time and turn limits, contact and remark text, and several flags. It is a plain bean whose only
 * logic is field access, and toString dumps all fields by reflection.
 */
package be.calvetra.scorebord.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class MatchModel {

    /**
     * Null until setType is called; niveau likewise has no default.
     */
    private MatchTypeEnum type;

    /**
     * Kept as text; the class neither parses nor checks the date.
     */
    private String datum;
    private String matchId;
    private String afdeling;
    private String reeks;
    private LevelEnum niveau;
    private boolean printen = false;
    /**
     * These limits start at zero and are stored as given, with no check of range or sign.
     */
    private int maximumShotDuration = 0;
    private int maximumDuration = 0;
    private int maximumBeurten = 0;
    private int exacteBeurten = 0;

    private String thuisNaam;
    private String thuisNr;
    private String bezoekersNaam;
    private String bezoekersNr;

    private String mail;
    /**
     * Starts empty and getMatches returns this list itself, so callers can add matches to it
     * directly; setMatches replaces it wholesale, keeping a null argument as null.
     */
    private List<Match> matches = new ArrayList<>();
    private boolean slaveSpeeltAlleen;
    /**
     * Unlike most flags here this one starts as true, as does nabeurtNodig.
     */
    private boolean onlineTeVolgen = true;
    private String opmerking;
    private boolean nabeurtNodig = true;
    private boolean oefenMatch = false;

    public MatchTypeEnum getType() {
        return type;
    }

    public void setType(MatchTypeEnum aType) {
        type = aType;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String aDatum) {
        datum = aDatum;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String aMatchId) {
        matchId = aMatchId;
    }

    public String getAfdeling() {
        return afdeling;
    }

    public void setAfdeling(String aAfdeling) {
        afdeling = aAfdeling;
    }

    public LevelEnum getNiveau() {
        return niveau;
    }

    public void setNiveau(LevelEnum aNiveau) {
        niveau = aNiveau;
    }

    public String getReeks() {
        return reeks;
    }

    public void setReeks(String aReeks) {
        reeks = aReeks;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public void setMatches(List<Match> aMatches) {
        matches = aMatches;
    }

    public boolean isPrinten() {
        return printen;
    }

    public void setPrinten(boolean aPrinten) {
        printen = aPrinten;
    }

    public String getThuisNaam() {
        return thuisNaam;
    }

    public void setThuisNaam(String aThuisNaam) {
        thuisNaam = aThuisNaam;
    }

    public String getThuisNr() {
        return thuisNr;
    }

    public void setThuisNr(String aThuisNr) {
        thuisNr = aThuisNr;
    }

    public String getBezoekersNaam() {
        return bezoekersNaam;
    }

    public void setBezoekersNaam(String aBezoekersNaam) {
        bezoekersNaam = aBezoekersNaam;
    }

    public String getBezoekersNr() {
        return bezoekersNr;
    }

    public void setBezoekersNr(String aBezoekersNr) {
        bezoekersNr = aBezoekersNr;
    }

    public int getMaximumShotDuration() {
        return maximumShotDuration;
    }

    public void setMaximumShotDuration(int aMaximumShotDuration) {
        maximumShotDuration = aMaximumShotDuration;
    }

    public int getMaximumDuration() {
        return maximumDuration;
    }

    public void setMaximumDuration(int aMaximumDuration) {
        maximumDuration = aMaximumDuration;
    }

    public int getMaximumBeurten() {
        return maximumBeurten;
    }

    public void setMaximumBeurten(int aMaximumBeurten) {
        maximumBeurten = aMaximumBeurten;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String aMail) {
        mail = aMail;
    }

    public boolean isSlaveSpeeltAlleen() {
        return slaveSpeeltAlleen;
    }

    public void setSlaveSpeeltAlleen(boolean aSlaveSpeeltAlleen) {
        slaveSpeeltAlleen = aSlaveSpeeltAlleen;
    }

    public String getOpmerking() {
        return opmerking;
    }

    public void setOpmerking(String aOpmerking) {
        opmerking = aOpmerking;
    }

    public boolean isOnlineTeVolgen() {
        return onlineTeVolgen;
    }

    public void setOnlineTeVolgen(boolean aOnlineTeVolgen) {
        onlineTeVolgen = aOnlineTeVolgen;
    }

    public boolean isNabeurtNodig() {
        return nabeurtNodig;
    }

    public void setNabeurtNodig(boolean aNabeurtNodig) {
        nabeurtNodig = aNabeurtNodig;
    }

    public boolean isOefenMatch() {
        return oefenMatch;
    }

    public void setOefenMatch(boolean aOefenMatch) {
        oefenMatch = aOefenMatch;
    }

    public int getExacteBeurten() {
        return exacteBeurten;
    }

    public void setExacteBeurten(int aExacteBeurten) {
        exacteBeurten = aExacteBeurten;
    }

    @Override
    public String toString() {
        // The matches list is printed through each Match's own toString, so the output includes
        // every set of every match.
        return ReflectionToStringBuilder.toString(this);
    }
}
