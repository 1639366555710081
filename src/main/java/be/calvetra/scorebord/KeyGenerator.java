/*
 * Console tool that reads a club license code and a club name from standard input, marks that
 * license as full through the license DAO, then prints a key derived from the license code for the
 * settings file. The key is the HMAC-SHA512 of the code's UTF-8 bytes, Base64-encoded.
 * ScoreBord.isInstalled recomputes it through generate and compares it with the key stored in the
 * settings.
 */
package be.calvetra.scorebord;

import be.calvetra.dao.DaoFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KeyGenerator {
		
	public static void main(String[] args) throws Exception {
		
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		
		System.out.print("Geef de clublicentie     : ");
		String theLicentie = br.readLine();
		
		System.out.print("Geef de naam van de club : ");
		String theClub = br.readLine();
				
		System.out.println("\nOpzetten licentie voor club " + theClub);		
		DaoFactory.getLicenseDAO().upgradeLicenseToFull(theLicentie, theClub);
		
		System.out.println("\nBereken sleutel voor club " + theLicentie);
		System.out.println("Licentie: " + generate(theLicentie));
		System.out.println("Copieer deze in de settings.xml");
	}
	
	/**
	 * Any exception, including a null value, prints the stack trace and returns null;
	 * ScoreBord.isInstalled compares with equals, so a null result means "not installed" rather
	 * than a crash.
	 */
	public static String generate(String aValue) {
		String secret = "HMAC_SECRET_PLACEHOLDER";
		try {
			Mac sha512 = Mac.getInstance("HmacSHA512");
			SecretKeySpec secret_key =  new SecretKeySpec(secret.getBytes(), "HmacSHA512");
	        sha512.init(secret_key);
	        byte [] cText = sha512.doFinal(aValue.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(cText);					
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
}
