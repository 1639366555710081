package be.calvetra.scorebord.domain.adl;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Gson fills this from Gegevens_Spelers.json by field name, so names must match the JSON keys
 * exactly. A missing key leaves an int at 0 and a String at null, which the proxy's concatenation
 * prints as "null".
 */
public class ADLSpeler {

    private int Speler_ID;            // int, Het ID van een speler.
    private String Voornaam;         // string, De voornaam van de speler.
    private String Familienaam;      // string, De familienaam van de speler.
    /**
     * The proxy places this in slot 2 of the Speler int array.
     */
    private int TSP;                  // int, Aantal te spelen punten.
    /**
     * The proxy uses this as the club key, so players sharing it form one club.
     */
    private int Ploeg_ID;             // int, ID van de ploeg waarin deze speler speelt.
    private String Ploegnaam;        // string, naam van de ploeg waarin deze speler speelt.
    private int Lokaal_ID;            // int, ID van het lokaal.
    private String Lokaal_Naam;      // string, Naam van het lokaal.

    public int getSpeler_ID() {
        return Speler_ID;
    }

    public void setSpeler_ID(int aSpeler_ID) {
        Speler_ID = aSpeler_ID;
    }

    public String getVoornaam() {
        return Voornaam;
    }

    public void setVoornaam(String aVoornaam) {
        Voornaam = aVoornaam;
    }

    public String getFamilienaam() {
        return Familienaam;
    }

    public void setFamilienaam(String aFamilienaam) {
        Familienaam = aFamilienaam;
    }

    public int getTSP() {
        return TSP;
    }

    public void setTSP(int aTSP) {
        TSP = aTSP;
    }

    public int getPloeg_ID() {
        return Ploeg_ID;
    }

    public void setPloeg_ID(int aPloeg_ID) {
        Ploeg_ID = aPloeg_ID;
    }

    public String getPloegnaam() {
        return Ploegnaam;
    }

    public void setPloegnaam(String aPloegnaam) {
        Ploegnaam = aPloegnaam;
    }

    public int getLokaal_ID() {
        return Lokaal_ID;
    }

    public void setLokaal_ID(int aLokaal_ID) {
        Lokaal_ID = aLokaal_ID;
    }

    public String getLokaal_Naam() {
        return Lokaal_Naam;
    }

    public void setLokaal_Naam(String aLokaal_Naam) {
        Lokaal_Naam = aLokaal_Naam;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
    
}
