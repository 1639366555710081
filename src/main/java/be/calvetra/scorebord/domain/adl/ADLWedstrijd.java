/*
 * Plain data holder whose fields are bound to JSON keys through Gson's SerializedName annotations,
 * so the key spelling is set by the annotation rather than by the Java field name. Each field has
 * a plain getter and setter, and toString prints every field by reflection.
 */
package be.calvetra.scorebord.domain.adl;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ADLWedstrijd {
	
	/**
	 * Keys absent from the JSON keep their Java defaults when Gson fills the object: 0 for the int
	 * fields and null for the two arrays.
	 */
	@SerializedName("Wedstrijd_ID")
	private int wedstrijd_ID;
	@SerializedName("Speler_Thuis_ID")
	private int speler_thuis_ID;
	@SerializedName("Speler_Thuis_TSP")
	private int speler_thuis_TSP;
	@SerializedName("Speler_Thuis_GSP")
	private int speler_thuis_GSP;
	@SerializedName("Speler_Thuis_HR")
	private int speler_thuis_HR;
	@SerializedName("Speler_Thuis_FF")
	private int speler_thuis_FF;
	/**
	 * BRT has no SerializedName annotation, so Gson uses the field name itself, exactly "BRT", as
	 * its JSON key.
	 */
	private int BRT;
	@SerializedName("Speler_Uit_ID")
	private int speler_uit_ID;
	@SerializedName("Speler_Uit_TSP")
	private int speler_uit_TSP;
	@SerializedName("Speler_Uit_GSP")
	private int speler_uit_GSP;
	@SerializedName("Speler_Uit_HR")
	private int speler_uit_HR;
	@SerializedName("Speler_Uit_FF")
	private int Speler_uit_FF;
	@SerializedName("Speler_Wit_ID")
	private int Speler_wit_ID;
	@SerializedName("Speler_Geel_ID")
	private int Speler_geel_ID;
	@SerializedName("Speler_Wit_Scoresheet")
	private int[] Speler_wit_Scoresheet;
	@SerializedName("Speler_Geel_Scoresheet")
	private int[] Speler_geel_Scoresheet;
	
	
	public int getWedstrijd_ID() {
		return wedstrijd_ID;
	}
	public void setWedstrijd_ID(int aWedstrijd_ID) {
		wedstrijd_ID = aWedstrijd_ID;
	}
	public int getSpeler_thuis_ID() {
		return speler_thuis_ID;
	}
	public void setSpeler_thuis_ID(int aSpeler_thuis_ID) {
		speler_thuis_ID = aSpeler_thuis_ID;
	}
	public int getSpeler_thuis_TSP() {
		return speler_thuis_TSP;
	}
	public void setSpeler_thuis_TSP(int aSpeler_thuis_TSP) {
		speler_thuis_TSP = aSpeler_thuis_TSP;
	}
	public int getSpeler_thuis_GSP() {
		return speler_thuis_GSP;
	}
	public void setSpeler_thuis_GSP(int aSpeler_thuis_GSP) {
		speler_thuis_GSP = aSpeler_thuis_GSP;
	}
	public int getSpeler_thuis_HR() {
		return speler_thuis_HR;
	}
	public void setSpeler_thuis_HR(int aSpeler_thuis_HR) {
		speler_thuis_HR = aSpeler_thuis_HR;
	}
	public int getSpeler_thuis_FF() {
		return speler_thuis_FF;
	}
	public void setSpeler_thuis_FF(int aSpeler_thuis_FF) {
		speler_thuis_FF = aSpeler_thuis_FF;
	}
	public int getBRT() {
		return BRT;
	}
	public void setBRT(int aBRT) {
		BRT = aBRT;
	}
	public int getSpeler_uit_ID() {
		return speler_uit_ID;
	}
	public void setSpeler_uit_ID(int aSpeler_uit_ID) {
		speler_uit_ID = aSpeler_uit_ID;
	}
	public int getSpeler_uit_TSP() {
		return speler_uit_TSP;
	}
	public void setSpeler_uit_TSP(int aSpeler_uit_TSP) {
		speler_uit_TSP = aSpeler_uit_TSP;
	}
	public int getSpeler_uit_GSP() {
		return speler_uit_GSP;
	}
	public void setSpeler_uit_GSP(int aSpeler_uit_GSP) {
		speler_uit_GSP = aSpeler_uit_GSP;
	}
	public int getSpeler_uit_HR() {
		return speler_uit_HR;
	}
	public void setSpeler_uit_HR(int aSpeler_uit_HR) {
		speler_uit_HR = aSpeler_uit_HR;
	}
	public int getSpeler_uit_FF() {
		return Speler_uit_FF;
	}
	public void setSpeler_uit_FF(int aSpeler_uit_FF) {
		Speler_uit_FF = aSpeler_uit_FF;
	}
	public int getSpeler_wit_ID() {
		return Speler_wit_ID;
	}
	public void setSpeler_wit_ID(int aSpeler_wit_ID) {
		Speler_wit_ID = aSpeler_wit_ID;
	}
	public int getSpeler_geel_ID() {
		return Speler_geel_ID;
	}
	public void setSpeler_geel_ID(int aSpeler_geel_ID) {
		Speler_geel_ID = aSpeler_geel_ID;
	}
	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object
	 * as well.
	 */
	public int[] getSpeler_wit_Scoresheet() {
		return Speler_wit_Scoresheet;
	}
	/**
	 * Keeps the caller's array reference as it is; later changes to that array show up here.
	 */
	public void setSpeler_wit_Scoresheet(int[] aSpeler_wit_Scoresheet) {
		Speler_wit_Scoresheet = aSpeler_wit_Scoresheet;
	}
	public int[] getSpeler_geel_Scoresheet() {
		return Speler_geel_Scoresheet;
	}
	public void setSpeler_geel_Scoresheet(int[] aSpeler_geel_Scoresheet) {
		Speler_geel_Scoresheet = aSpeler_geel_Scoresheet;
	}

	/**
	 * ReflectionToStringBuilder reads the fields by reflection, so a field added later appears in
	 * the output without editing this method.
	 */
	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this) ;
	}
	
	
}
