/*
 * Holds the state of one scoreboard match between a home side (fields ending in 1) and a visiting
 * side (ending in 2), with slots 3 and 4 for further players, plus a list of Set objects that
 * store the turn values of every slot. The turn accessors without an index read and write the set
 * at huidigeSet - 1, so huidigeSet is 1-based and must lie between 1 and the number of sets, or
 * List.get throws IndexOutOfBoundsException. Scores are not stored but recomputed from those turn
 * lists on each call to getScore1 or getScore2.
 */
package be.calvetra.scorebord.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class Match {
    /**
     * 1-based number of the set being played; with the default empty sets list, every no-index
     * beurten accessor throws until a Set is added.
     */
    private int huidigeSet = 1;
    private int huidigeSpeler = 1;
    /**
     * Stays Driebanden until setDiscipline changes it.
     */
    private DisciplineEnum discipline = DisciplineEnum.Driebanden;

    // Ploeg thuis
    private String naam1;
    private String ploeg1;
    private String licentie1;
    private int teSpelen1;
    /**
     * Set by callers; nothing here derives it from the sets list or from getScore1.
     */
    private int sets1;
    private boolean isFF1 = false;
    private int secondsRemaining1;
    private int timeoutsRemaining1;
    /**
     * Shared by both sides, since each Set holds the beurten lists for slots 1 to 4; getSets
     * returns this list itself, so changes made through it show up here.
     */
    private List<Set> sets = new ArrayList<>();

    // Ploeg bezoekers
    private String naam2;
    private String ploeg2;
    private String licentie2;
    private int teSpelen2;
    private int sets2;
    private boolean isFF2 = false;
    private int secondsRemaining2;
    private int timeoutsRemaining2;

    private boolean isOmgewisseld = false; //Indien ploegen gewisseld staan
    private boolean stop = false;
    private boolean isNabeurt = false;
    private String naam3;
    private String ploeg3;
    private String licentie3;
    private int teSpelen3;
    private String naam4;
    private String ploeg4;
    private String licentie4;
    private int teSpelen4;
    private boolean isTraining;
    private List<String> attachments = new ArrayList<>();

    public int getSets1() {
        return sets1;
    }

    public void setSets1(int aSets1) {
        sets1 = aSets1;
    }

    public int getHuidigeSpeler() {
        return huidigeSpeler;
    }

    public void setHuidigeSpeler(int aHuidigeSpeler) {
        huidigeSpeler = aHuidigeSpeler;
    }

    public int getSets2() {
        return sets2;
    }

    public void setSets2(int aSets2) {
        sets2 = aSets2;
    }

    public int getHuidigeSet() {
        return huidigeSet;
    }

    public void setHuidigeSet(int aHuidigeSet) {
        huidigeSet = aHuidigeSet;
    }

    public int getSetCount() {
        return sets.size();
    }

    public String getNaam1() {
        // Returned upper-cased while the stored value keeps its case, and null stays null;
        // getNaam2 to getNaam4 follow the same rule.
        return naam1 == null ? null : naam1.toUpperCase();
    }

    public void setNaam1(String aNaam1) {
        naam1 = aNaam1;
    }

    public String getPloeg1() {
        return ploeg1;
    }

    public void setPloeg1(String aPloeg1) {
        ploeg1 = aPloeg1;
    }

    public String getLicentie1() {
        return licentie1;
    }

    public void setLicentie1(String aLicentie1) {
        licentie1 = aLicentie1;
    }

    public int getTeSpelen1() {
        return teSpelen1;
    }

    public void setTeSpelen1(int aTeSpelen1) {
        teSpelen1 = aTeSpelen1;
    }

    public List<Integer> getBeurten1() {
        // With huidigeSet 2 this reads sets.get(1), the second set.
        return getBeurten1(huidigeSet - 1);
    }

    public List<Integer> getBeurten1(int anIndex) {
        return sets.get(anIndex).getBeurten1();
    }

    public void setBeurten1(List<Integer> aBeurten1) {
        // Replaces the list inside the current set, using the same huidigeSet - 1 index as
        // getBeurten1.
        sets.get(huidigeSet - 1).setBeurten1(aBeurten1);
    }

    public List<Set> getSets() {
        return sets;
    }

    public void setSets(List<Set> aSets) {
        sets = aSets;
    }

    public String getNaam2() {
        return naam2 == null ? null : naam2.toUpperCase();
    }

    public void setNaam2(String aNaam2) {
        naam2 = aNaam2;
    }

    public String getPloeg2() {
        return ploeg2;
    }

    public void setPloeg2(String aPloeg2) {
        ploeg2 = aPloeg2;
    }

    public String getLicentie2() {
        return licentie2;
    }

    public void setLicentie2(String aLicentie2) {
        licentie2 = aLicentie2;
    }

    public int getTeSpelen2() {
        return teSpelen2;
    }

    public void setTeSpelen2(int aTeSpelen2) {
        teSpelen2 = aTeSpelen2;
    }

    public List<Integer> getBeurten2() {
        return getBeurten2(huidigeSet - 1);
    }

    public List<Integer> getBeurten2(int anIndex) {
        return sets.get(anIndex).getBeurten2();
    }

    public void setBeurten2(List<Integer> aBeurten2) {
        sets.get(huidigeSet - 1).setBeurten2(aBeurten2);
    }

    public List<Integer> getBeurten3() {
        return getBeurten3(huidigeSet - 1);
    }

    public List<Integer> getBeurten3(int anIndex) {
        return sets.get(anIndex).getBeurten3();
    }

    public void setBeurten3(List<Integer> aBeurten3) {
        sets.get(huidigeSet - 1).setBeurten3(aBeurten3);
    }

    public List<Integer> getBeurten4() {
        return getBeurten4(huidigeSet - 1);
    }

    public List<Integer> getBeurten4(int anIndex) {
        return sets.get(anIndex).getBeurten4();
    }

    public void setBeurten4(List<Integer> aBeurten4) {
        sets.get(huidigeSet - 1).setBeurten4(aBeurten4);
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean aStop) {
        stop = aStop;
    }

    public boolean isNabeurt() {
        return isNabeurt;
    }

    public void setNabeurt(boolean aIsNabeurt) {
        isNabeurt = aIsNabeurt;
    }

    public boolean isOmgewisseld() {
        return isOmgewisseld;
    }

    public void setOmgewisseld(boolean aIsOmgewisseld) {
        isOmgewisseld = aIsOmgewisseld;
    }

    /**
     * Adds the positive values of beurten1 in the given set and subtracts the negative values of
     * beurten2, so a negative turn of side 2 counts as points for side 1; values in beurten3 and
     * beurten4 are not counted by either score. Example: beurten1 [3, 0, 5] and beurten2 [2, -4]
     * give 3 + 5 + 4 = 12.
     */
    public int getScore1(int aSetIndex) {
        int theScore1 = 0;
        if (getSets().get(aSetIndex).getBeurten1().size() > 0) {
            for (int i : getSets().get(aSetIndex).getBeurten1()) {
                // Zero and negative values of side 1 add nothing to its own score.
                if (i > 0) {
                    theScore1 += i;
                }
            }
        }
        if (getSets().get(aSetIndex).getBeurten2().size() >= 0) {
            for (int i : getSets().get(aSetIndex).getBeurten2()) {
                if (i < 0) {
                    theScore1 -= i;
                }
            }
        }
        return theScore1;
    }

    /**
     * Mirror of getScore1 with the sides swapped: for the same lists [3, 0, 5] and [2, -4], side 2
     * scores 2, gaining nothing from beurten1 because it holds no negative value.
     */
    public int getScore2(int aSetIndex) {
        int theScore2 = 0;
        if (getSets().get(aSetIndex).getBeurten2().size() > 0) {
            for (int i : getSets().get(aSetIndex).getBeurten2()) {
                if (i > 0) {
                    theScore2 += i;
                }
            }
        }
        if (getSets().get(aSetIndex).getBeurten1().size() >= 0) {
            for (int i : getSets().get(aSetIndex).getBeurten1()) {
                if (i < 0) {
                    theScore2 -= i;
                }
            }
        }
        return theScore2;
    }

    public String getNaam3() {
        return naam3 == null ? null : naam3.toUpperCase();
    }

    public void setNaam3(String aNaam3) {
        naam3 = aNaam3;
    }

    public int getTeSpelen3() {
        return teSpelen3;
    }

    public void setTeSpelen3(int aTeSpelen3) {
        teSpelen3 = aTeSpelen3;
    }

    public int getSecondsRemaining1() {
        return secondsRemaining1;
    }

    public void setSecondsRemaining1(int aSecondsRemaining1) {
        secondsRemaining1 = aSecondsRemaining1;
    }

    public int getSecondsRemaining2() {
        return secondsRemaining2;
    }

    public void setSecondsRemaining2(int aSecondsRemaining2) {
        secondsRemaining2 = aSecondsRemaining2;
    }

    public DisciplineEnum getDiscipline() {
        return discipline;
    }

    public void setDiscipline(DisciplineEnum aDiscipline) {
        discipline = aDiscipline;
    }

    public boolean isTraining() {
        return isTraining;
    }

    public void setTraining(boolean aIsTraining) {
        isTraining = aIsTraining;
    }

    public String getNaam4() {
        return naam4 == null ? null : naam4.toUpperCase();
    }

    public void setNaam4(String aNaam4) {
        naam4 = aNaam4;
    }

    public int getTeSpelen4() {
        return teSpelen4;
    }

    public void setTeSpelen4(int aTeSpelen4) {
        teSpelen4 = aTeSpelen4;
    }

    public String getPloeg3() {
        return ploeg3;
    }

    public void setPloeg3(String aPloeg3) {
        ploeg3 = aPloeg3;
    }

    public String getLicentie3() {
        return licentie3;
    }

    public void setLicentie3(String aLicentie3) {
        licentie3 = aLicentie3;
    }

    public String getPloeg4() {
        return ploeg4;
    }

    public void setPloeg4(String aPloeg4) {
        ploeg4 = aPloeg4;
    }

    public String getLicentie4() {
        return licentie4;
    }

    public void setLicentie4(String aLicentie4) {
        licentie4 = aLicentie4;
    }

    public boolean isFF1() {
        return isFF1;
    }

    public void setFF1(boolean aIsFF1) {
        isFF1 = aIsFF1;
    }

    public boolean isFF2() {
        return isFF2;
    }

    public void setFF2(boolean aIsFF2) {
        isFF2 = aIsFF2;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> aAttachments) {
        attachments = aAttachments;
    }

    public int getTimeoutsRemaining1() {
        return timeoutsRemaining1;
    }

    public void setTimeoutsRemaining1(int aTimeoutsRemaining1) {
        timeoutsRemaining1 = aTimeoutsRemaining1;
    }

    public int getTimeoutsRemaining2() {
        return timeoutsRemaining2;
    }

    public void setTimeoutsRemaining2(int aTimeoutsRemaining2) {
        timeoutsRemaining2 = aTimeoutsRemaining2;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, which includes the whole sets list and the attachments.
        return ReflectionToStringBuilder.toString(this);
    }
}
