/*
 * Holds one entry of the downloaded calendar JSON for Gson, which fills the fields by matching
 * their names to the JSON keys exactly. ADLDatabaseProxy reads the match ID, the two team IDs, the
 * date and the home department to build a calendar entry. The other fields are filled from the
 * JSON but are not read by that proxy.
 */
package be.calvetra.scorebord.domain.adl;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ADLMatch {
    
    /**
     *  
{"Ontmoeting_ID": 4200, "Ontmoeting_Thuisploeg_ID": 315, "Ontmoeting_Uitploeg_ID": 228, "Ontmoeting_Competitie_ID": 15, "Ontmoeting_Speelweek": 1, "Ontmoeting_Speeldag": "Zaterdag", "Ontmoeting_Datum": "2021-10-02", "Competitie_Naam": "Nationale kampioenschappen 3e klasse fase 1 Dames", "Competitie_Type": "1e nationale", "Competitie_Naam_Kort": "N3D_Fase 1", "Thuisploeg_Afdeling": "Geel/Gelb", "Uitploeg_Afdeling": "Paars/Violett"},

     */
    
    private int Ontmoeting_ID;
    /**
     * The home and away team IDs are looked up as text among the loaded clubs. An ID with no
     * matching club causes the match to be skipped.
     */
    private int Ontmoeting_Thuisploeg_ID;
    private int Ontmoeting_Uitploeg_ID;
    private int Ontmoeting_Competitie_ID;
    private int Ontmoeting_Speelweek;
    private String Ontmoeting_Speeldag;
    /**
     * The date is kept as text. The proxy sorts on it as yyyy-MM-dd and then reformats it, and
     * leaves it unchanged if it does not parse.
     */
    private String Ontmoeting_Datum;
    private String Competitie_Naam;
    private String Competitie_Type;
    private String Competitie_Naam_Kort;
    /**
     * The home department becomes the prefix of the calendar key, before a dash and the match ID.
     */
    private String Thuisploeg_Afdeling;
    private String Uitploeg_Afdeling;

    public int getOntmoeting_ID() {
        return Ontmoeting_ID;
    }

    public void setOntmoeting_ID(int aOntmoeting_ID) {
        Ontmoeting_ID = aOntmoeting_ID;
    }

    public int getOntmoeting_Thuisploeg_ID() {
        return Ontmoeting_Thuisploeg_ID;
    }

    public void setOntmoeting_Thuisploeg_ID(int aOntmoeting_Thuisploeg_ID) {
        Ontmoeting_Thuisploeg_ID = aOntmoeting_Thuisploeg_ID;
    }

    public int getOntmoeting_Uitploeg_ID() {
        return Ontmoeting_Uitploeg_ID;
    }

    public void setOntmoeting_Uitploeg_ID(int aOntmoeting_Uitploeg_ID) {
        Ontmoeting_Uitploeg_ID = aOntmoeting_Uitploeg_ID;
    }

    public int getOntmoeting_Competitie_ID() {
        return Ontmoeting_Competitie_ID;
    }

    public void setOntmoeting_Competitie_ID(int aOntmoeting_Competitie_ID) {
        Ontmoeting_Competitie_ID = aOntmoeting_Competitie_ID;
    }

    public int getOntmoeting_Speelweek() {
        return Ontmoeting_Speelweek;
    }

    public void setOntmoeting_Speelweek(int aOntmoeting_Speelweek) {
        Ontmoeting_Speelweek = aOntmoeting_Speelweek;
    }

    public String getOntmoeting_Speeldag() {
        return Ontmoeting_Speeldag;
    }

    public void setOntmoeting_Speeldag(String aOntmoeting_Speeldag) {
        Ontmoeting_Speeldag = aOntmoeting_Speeldag;
    }

    public String getOntmoeting_Datum() {
        return Ontmoeting_Datum;
    }

    public void setOntmoeting_Datum(String aOntmoeting_Datum) {
        Ontmoeting_Datum = aOntmoeting_Datum;
    }

    public String getCompetitie_Naam() {
        return Competitie_Naam;
    }

    public void setCompetitie_Naam(String aCompetitie_Naam) {
        Competitie_Naam = aCompetitie_Naam;
    }

    public String getCompetitie_Type() {
        return Competitie_Type;
    }

    public void setCompetitie_Type(String aCompetitie_Type) {
        Competitie_Type = aCompetitie_Type;
    }

    public String getCompetitie_Naam_Kort() {
        return Competitie_Naam_Kort;
    }

    public void setCompetitie_Naam_Kort(String aCompetitie_Naam_Kort) {
        Competitie_Naam_Kort = aCompetitie_Naam_Kort;
    }

    public String getThuisploeg_Afdeling() {
        return Thuisploeg_Afdeling;
    }

    public void setThuisploeg_Afdeling(String aThuisploeg_Afdeling) {
        Thuisploeg_Afdeling = aThuisploeg_Afdeling;
    }

    public String getUitploeg_Afdeling() {
        return Uitploeg_Afdeling;
    }

    public void setUitploeg_Afdeling(String aUitploeg_Afdeling) {
        Uitploeg_Afdeling = aUitploeg_Afdeling;
    }

    @Override
    public String toString() {
        // The reflective output lists every field. It appears in the error log when a calendar
        // entry cannot be built.
        return ReflectionToStringBuilder.toString(this);
    }    
    
}
