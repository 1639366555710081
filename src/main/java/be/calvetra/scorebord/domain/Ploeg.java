/*
 * Mutable bean for a team: its match type, name, number, discipline and player list. A new Ploeg
 * starts as an NIDM team in Driebanden with an empty, non-null list.
 */
package be.calvetra.scorebord.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class Ploeg {
  private MatchTypeEnum type = MatchTypeEnum.NIDM;
  private String naam;
  private String nr;
  private DisciplineEnum discipline = DisciplineEnum.Driebanden;
  private List<Speler> spelers = new ArrayList<Speler>();

  public MatchTypeEnum getType() {
    return type;
  }
  public void setType(MatchTypeEnum aType) {
    type = aType;
  }
  public String getNaam() {
    return naam;
  }
  public void setNaam(String aNaam) {
    naam = aNaam;
  }
  public String getNr() {
    return nr;
  }
  public void setNr(String aNr) {
    nr = aNr;
  }
  /**
   * Returns the list object itself, so callers add players by changing it; setSpelers swaps in a
   * different list, null included.
   */
  public List<Speler> getSpelers() {
    return spelers;
  }
  
  public void setSpelers(List<Speler> aSpelers) {
    spelers = aSpelers;
  }

  public DisciplineEnum getDiscipline() {
    return discipline;
  }

  public void setDiscipline(DisciplineEnum aDiscipline) {
    discipline = aDiscipline;
  }

  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this);
  }
  
}
