/*
 * Bean for a player: licentie and naam start null, while teSpelen is a primitive int that defaults
 * to 0 until setTeSpelen is called.
 */
package be.calvetra.scorebord.domain;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class Speler {
  private String licentie;
  private String naam;
  private int teSpelen;

  public String getLicentie() {
    return licentie;
  }

  public void setLicentie(String aLicentie) {
    licentie = aLicentie;
  }

  public String getNaam() {
    return naam;
  }

  public void setNaam(String aNaam) {
    naam = aNaam;
  }

  /**
   * Returns the stored value unchanged; the bean imposes no range, so negative or zero values pass
   * through as set.
   */
  public int getTeSpelen() {
    return teSpelen;
  }

  public void setTeSpelen(int aTeSpelen) {
    teSpelen = aTeSpelen;
  }

  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this);
  }

}
