/*
 * Plain configuration bean with one getter and setter per field and no checks. NIDMDatabaseProxy
 * obtains it through StateUtil.getSettings() and uses getLicentie to pick its calendar. Strings
 * and the two enum fields start as null, counts as 0 and flags as false, except
 * liveStreamChannelUrl, which starts as an empty string.
 */
package be.calvetra.scorebord.domain;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class Settings {
  private String key;
  private String club;
  /**
   * NIDMDatabaseProxy passes this through FederatieHelper.demoNaarOdm and keeps only calendar
   * matches whose home licence equals the result, so a licence that matches no home licence leaves
   * that calendar empty.
   */
  private String licentie;
  private String reclame;
  /**
   * Both counts default to 0 until a setter stores another value.
   */
  private int aantalAfdrukken;
  private int aantalAfdrukkenDetail;
  private String serverMap;
  /**
   * Null until setBiljart is called, as is reglement below.
   */
  private BiljartEnum biljart;
  /**
   * Federation flags all start false; each boolean field is named isX with getter isX() and setter
   * setX().
   */
  private boolean isADL;
  private boolean isTDL;
  private boolean isTRVR;
  private boolean isKAPU;
  private boolean isGSE;
  private boolean isKAVVV;
  private boolean isKASH;
  private boolean isKBKB;
  private boolean isKLBB;
  /**
   * Null until setReglement runs, so reading isGeelVoorThuisspeler through it needs a prior set or
   * a null check.
   */
  private ReglementEnum reglement;
  private boolean isPrintViaDesktop = false;
  private boolean isFnKeyNeeded = false;
  /**
   * Starts empty rather than null, so callers can test isEmpty() without a null check unless a
   * setter stores null.
   */
  private String liveStreamChannelUrl = "";
  private String eigenPaswoord;
  private String eigenMap;
  
  public String getKey() {
    return key;
  }
  public void setKey(String aKey) {
    key = aKey;
  }
  public String getClub() {
    return club;
  }
  public void setClub(String aClub) {
    club = aClub;
  }
  public String getLicentie() {
    return licentie;
  }
  public void setLicentie(String aLicentie) {
    licentie = aLicentie;
  }
  public String getReclame() {
    return reclame;
  }
  public void setReclame(String aReclame) {
    reclame = aReclame;
  }
  public int getAantalAfdrukken() {
    return aantalAfdrukken;
  }
  public void setAantalAfdrukken(int aAantalAfdrukken) {
    aantalAfdrukken = aAantalAfdrukken;
  }
  public int getAantalAfdrukkenDetail() {
    return aantalAfdrukkenDetail;
  }
  public void setAantalAfdrukkenDetail(int aAantalAfdrukkenDetail) {
    aantalAfdrukkenDetail = aAantalAfdrukkenDetail;
  }
  public String getServerMap() {
    return serverMap;
  }
  public void setServerMap(String aServerMap) {
    serverMap = aServerMap;
  }
  public BiljartEnum getBiljart() {
    return biljart;
  }
  public void setBiljart(BiljartEnum aBiljart) {
    this.biljart = aBiljart;
  }
  public boolean isADL() {
    return isADL;
  }
  public void setADL(boolean aIsADL) {
    isADL = aIsADL;
  }
  public boolean isTRVR() {
    return isTRVR;
  }
  public void setTRVR(boolean aIsTRVR) {
    isTRVR = aIsTRVR;
  }
  public boolean isKAVVV() {
    return isKAVVV;
  }
  public void setKAVVV(boolean aIsKAVVV) {
    isKAVVV = aIsKAVVV;
  }
  public ReglementEnum getReglement() {
    return reglement;
  }
  public void setReglement(ReglementEnum aReglement) {
    this.reglement = aReglement;
  }
  public boolean isPrintViaDesktop() {
    return isPrintViaDesktop;
  }
  public void setPrintViaDesktop(boolean aIsPrintViaDesktop) {
    this.isPrintViaDesktop = aIsPrintViaDesktop;
  }
  public boolean isTDL() {
    return isTDL;
  }
  public void setTDL(boolean aIsTDL) {
    this.isTDL = aIsTDL;
  }
  public boolean isKAPU() {
    return isKAPU;
  }
  public void setKAPU(boolean aIsKAPU) {
    this.isKAPU = aIsKAPU;
  }
  public boolean isFnKeyNeeded() {
    return isFnKeyNeeded;
  }
  public void setFnKeyNeeded(boolean aIsFnKeyNeeded) {
    this.isFnKeyNeeded = aIsFnKeyNeeded;
  }
  public String getLiveStreamChannelUrl() {
    return liveStreamChannelUrl;
  }
  public void setLiveStreamChannelUrl(String aLiveStreamChannelUrl) {
    this.liveStreamChannelUrl = aLiveStreamChannelUrl;
  }
  public boolean isGSE() {
    return isGSE;
  }
  public void setGSE(boolean aIsGSE) {
    this.isGSE = aIsGSE;
  }
  public boolean isKASH() {
    return isKASH;
  }
  public void setKASH(boolean aIsKASH) {
    this.isKASH = aIsKASH;
  }
  public String getEigenPaswoord() {
    return eigenPaswoord;
  }
  public void setEigenPaswoord(String aEigenPaswoord) {
    this.eigenPaswoord = aEigenPaswoord;
  }
  public String getEigenMap() {
    return eigenMap;
  }
  public void setEigenMap(String aEigenMap) {
    this.eigenMap = aEigenMap;
  }
  public boolean isKBKB() {
    return isKBKB;
  }
  public void setKBKB(boolean aIsKBKB) {
    this.isKBKB = aIsKBKB;
  }
  public boolean isKLBB() {
    return isKLBB;
  }
  public void setKLBB(boolean aIsKLBB) {
    this.isKLBB = aIsKLBB;
  }
  
  /**
   * ReflectionToStringBuilder prints every field by reflection, eigenPaswoord and key included,
   * and picks up any field added later without changes here.
   */
  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this);
  }
  
}
