/*
 * KNLBB is the only rule set whose geelVoorThuisspeler is true; KBBB keeps it false.
 */
package be.calvetra.scorebord.domain;

public enum ReglementEnum {
  KBBB(false),
  KNLBB(true);
  
  private boolean geelVoorThuisspeler = false;
  
  private ReglementEnum(boolean aGeelVoorThuisspeler) {
    geelVoorThuisspeler = aGeelVoorThuisspeler;
  }
  
  public boolean isGeelVoorThuisspeler() {
    return geelVoorThuisspeler;
  }


}
