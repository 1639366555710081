/*
 * Plain bean holding e-mail addresses as strings: emailClub, emailBond and emailClubTo, plus one
 * bond address per named category. It has no constructor or initializers, so every field is null
 * until its setter is called, and the setters store values without checks. toString uses
 * ReflectionToStringBuilder, which reads all fields at run time, prints unset ones as <null>, and
 * includes any field added later.
 */
package be.calvetra.scorebord.domain;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Email adressen bewaren.
 */
public class Emails {
    /**
     * Kept apart from the per-category bond fields below; no method falls back to emailBond when a
     * category address is unset.
     */
    private String emailClub;
    private String emailBond;
    private String emailClubTo;

    /**
     * One field per category, each with its own getter and setter and no shared logic, so a new
     * category needs only a field and its two accessors.
     */
    private String emailBondIndiv;
    private String emailBondDistrict;
    private String emailBondNIDM;
    private String emailBondNationaal;
    private String emailBondADL;
    private String emailBondTDL;
    private String emailBondTRVR;
    private String emailBondKASH;
    private String emailBondKAVVV;
    private String emailBondKegel;
    private String emailBondAchtervolging;
    private String emailBondGSE;
    private String emailBondKAPU;
    private String emailBondBILHART;
    private String emailBondKBKB;
    private String emailBondKLBB;

    public String getEmailClub() {
        return emailClub;
    }

    public void setEmailClub(String aEmailClub) {
        emailClub = aEmailClub;
    }

    public String getEmailClubTo() {
        return emailClubTo;
    }

    public void setEmailClubTo(String aEmailClubTo) {
        emailClubTo = aEmailClubTo;
    }

    public String getEmailBond() {
        return emailBond;
    }

    public void setEmailBond(String aEmailBond) {
        emailBond = aEmailBond;
    }

    public String getEmailBondIndiv() {
        return emailBondIndiv;
    }

    public void setEmailBondIndiv(String aEmailBondIndiv) {
        emailBondIndiv = aEmailBondIndiv;
    }

    public String getEmailBondDistrict() {
        return emailBondDistrict;
    }

    public void setEmailBondDistrict(String aEmailBondDistrict) {
        emailBondDistrict = aEmailBondDistrict;
    }

    public String getEmailBondNIDM() {
        return emailBondNIDM;
    }

    public void setEmailBondNIDM(String aEmailBondNIDM) {
        emailBondNIDM = aEmailBondNIDM;
    }

    public String getEmailBondNationaal() {
        return emailBondNationaal;
    }

    public void setEmailBondNationaal(String aEmailBondNationaal) {
        emailBondNationaal = aEmailBondNationaal;
    }

    public String getEmailBondADL() {
        return emailBondADL;
    }

    public void setEmailBondADL(String aEmailBondADL) {
        emailBondADL = aEmailBondADL;
    }

    public String getEmailBondTDL() {
        return emailBondTDL;
    }

    public void setEmailBondTDL(String aEmailBondTDL) {
        emailBondTDL = aEmailBondTDL;
    }

    public String getEmailBondTRVR() {
        return emailBondTRVR;
    }

    public void setEmailBondTRVR(String aEmailBondTRVR) {
        emailBondTRVR = aEmailBondTRVR;
    }

    public String getEmailBondKASH() {
        return emailBondKASH;
    }

    public void setEmailBondKASH(String aEmailBondKASH) {
        emailBondKASH = aEmailBondKASH;
    }

    public String getEmailBondKAVVV() {
        return emailBondKAVVV;
    }

    public void setEmailBondKAVVV(String aEmailBondKAVVV) {
        emailBondKAVVV = aEmailBondKAVVV;
    }

    public String getEmailBondKegel() { return emailBondKegel; }

    public void setEmailBondKegel(String aEmailBondKegel) {
        emailBondKegel = aEmailBondKegel;
    }

    public String getEmailBondAchtervolging() {
        return emailBondAchtervolging;
    }

    public void setEmailBondAchtervolging(String aEmailBondAchtervolging) {
        emailBondAchtervolging = aEmailBondAchtervolging;
    }

    public String getEmailBondGSE() {
        return emailBondGSE;
    }

    public void setEmailBondGSE(String aEmailBondGSE) {
        emailBondGSE = aEmailBondGSE;
    }

    public String getEmailBondKAPU() {
        return emailBondKAPU;
    }

    public void setEmailBondKAPU(String aEmailBondKAPU) {
        emailBondKAPU = aEmailBondKAPU;
    }

    public String getEmailBondBILHART() {
        return emailBondBILHART;
    }

    public void setEmailBondBILHART(String aEmailBondBILHART) {
        emailBondBILHART = aEmailBondBILHART;
    }

    public String getEmailBondKBKB() {
        return emailBondKBKB;
    }

    public void setEmailBondKBKB(String aEmailBondKBKB) {
        emailBondKBKB = aEmailBondKBKB;
    }

    public String getEmailBondKLBB() {
        return emailBondKLBB;
    }

    public void setEmailBondKLBB(String aEmailBondKLBB) {
        emailBondKLBB = aEmailBondKLBB;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
