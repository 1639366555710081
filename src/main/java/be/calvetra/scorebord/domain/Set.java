/*
 * Groups four independent integer lists, beurten1 to beurten4, each starting empty and non-null.
 * Getters return the stored list itself, so callers append to it directly. The setters replace it,
 * and toString prints all four via reflection.
 */
package be.calvetra.scorebord.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class Set {
  private List<Integer> beurten1 = new ArrayList<Integer>();
  private List<Integer> beurten2 = new ArrayList<Integer>();
  private List<Integer> beurten3 = new ArrayList<Integer>();
  private List<Integer> beurten4 = new ArrayList<Integer>();

  /**
   * The same live list is returned each time until setBeurten1 replaces it.
   */
  public List<Integer> getBeurten1() {
    return beurten1;
  }
  public void setBeurten1(List<Integer> aBeurten1) {
    beurten1 = aBeurten1;
  }
  public List<Integer> getBeurten2() {
    return beurten2;
  }
  public void setBeurten2(List<Integer> aBeurten2) {
    beurten2 = aBeurten2;
  }
  public List<Integer> getBeurten3() {
    return beurten3;
  }
  public void setBeurten3(List<Integer> aBeurten3) {
    beurten3 = aBeurten3;
  }
  public List<Integer> getBeurten4() {
    return beurten4;
  }
  public void setBeurten4(List<Integer> aBeurten4) {
    beurten4 = aBeurten4;
  }

  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this);
  }
  

}
