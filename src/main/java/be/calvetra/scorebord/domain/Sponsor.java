/*
 * Each of the five fields starts as an empty string, so getters return non-null text until a
 * setter stores null.
 */
package be.calvetra.scorebord.domain;

/**
 * Sponsor tekst, verdeeld over vijf lijnen.
 */
public class Sponsor {
  private String lijn1 = "";
  private String lijn2 = "";
  private String lijn3 = "";
  private String lijn4 = "";
  private String lijn5 = "";
  
  public String getLijn1() {
    return lijn1;
  }
  public void setLijn1(String aLijn1) {
    lijn1 = aLijn1;
  }
  public String getLijn2() {
    return lijn2;
  }
  public void setLijn2(String aLijn2) {
    lijn2 = aLijn2;
  }
  public String getLijn3() {
    return lijn3;
  }
  public void setLijn3(String aLijn3) {
    lijn3 = aLijn3;
  }
  public String getLijn4() {
    return lijn4;
  }
  public void setLijn4(String aLijn4) {
    lijn4 = aLijn4;
  }
  public String getLijn5() {
    return lijn5;
  }
  public void setLijn5(String aLijn5) {
    lijn5 = aLijn5;
  }
  /**
   * Built by hand rather than by reflection as the other beans do, so a sixth line field would
   * have to be added to this string explicitly.
   */
  @Override
  public String toString() {
    return "Sponsor [lijn1=" + lijn1 + ", lijn2=" + lijn2 + ", lijn3=" + lijn3 + ", lijn4=" + lijn4 + ", lijn5="
        + lijn5 + "]";
  }

}
