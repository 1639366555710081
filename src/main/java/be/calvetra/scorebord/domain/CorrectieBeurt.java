/*
 * Mutable holder for a number and two series strings, all set through the constructor and
 * changeable by setters, with a reflective toString.
 */
package be.calvetra.scorebord.domain;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Correctiebeurt.
 */
public class CorrectieBeurt {
    private int nr;
    private String serie1;
    private String serie2;

    public CorrectieBeurt(int aNr, String aSerie1, String aSerie2) {
        nr = aNr;
        serie1 = aSerie1;
        serie2 = aSerie2;
    }

    public int getNr() {
        return nr;
    }

    public void setNr(int aNr) {
        nr = aNr;
    }

    public String getSerie1() {
        return serie1;
    }

    public void setSerie1(String aSerie1) {
        serie1 = aSerie1;
    }

    public String getSerie2() {
        return serie2;
    }

    public void setSerie2(String aSerie2) {
        serie2 = aSerie2;
    }

    @Override
    public String toString() {
        // ReflectionToStringBuilder reads the fields at run time, so a field added later shows up
        // in the output without any change here.
        return ReflectionToStringBuilder.toString(this);
    }
}
