/*
 * Holds the result of one encounter in the shape that buildJsonFile serializes with Gson for
 * upload. The two team ID fields are written under the keys ThuisPloeg_ID and UitPloeg_ID, and the
 * other fields use their field names as keys.
 */
package be.calvetra.scorebord.domain.adl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ADLResultaat {
    /**
     * The default value matches what buildJsonFile sets explicitly.
     */
    private String Scorebord = "Calvetra";
    private int Ontmoeting_ID;
    /**
     * The capital P in the key applies only to the JSON output. The field and its accessors keep
     * the lower-case name.
     */
    @SerializedName("ThuisPloeg_ID")
    private int Thuisploeg_ID;
    @SerializedName("UitPloeg_ID")
    private int Uitploeg_ID;
    /**
     * This is null until it is set, so callers must assign a list before adding games to it.
     */
    private List<ADLWedstrijd> Wedstrijden;

    public String getScorebord() {
        return Scorebord;
    }

    public void setScorebord(String aScorebord) {
        Scorebord = aScorebord;
    }

    public int getOntmoeting_ID() {
        return Ontmoeting_ID;
    }

    public void setOntmoeting_ID(int aOntmoeting_ID) {
        Ontmoeting_ID = aOntmoeting_ID;
    }

    public int getThuisploeg_ID() {
        return Thuisploeg_ID;
    }

    public void setThuisploeg_ID(int aThuisploeg_ID) {
        Thuisploeg_ID = aThuisploeg_ID;
    }

    public int getUitploeg_ID() {
        return Uitploeg_ID;
    }

    public void setUitploeg_ID(int aUitploeg_ID) {
        Uitploeg_ID = aUitploeg_ID;
    }

    public List<ADLWedstrijd> getWedstrijden() {
        return Wedstrijden;
    }

    public void setWedstrijden(List<ADLWedstrijd> aWedstrijden) {
        Wedstrijden = aWedstrijden;
    }


    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

}
