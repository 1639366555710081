/*
 * Treats an address as valid when jakarta.mail can parse it into an InternetAddress and validate()
 * accepts it; any AddressException becomes false.
 */
package be.calvetra.scorebord.service;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

public class EmailValidator {
    public static boolean isValid(String anEmail) {
        try {
            InternetAddress theAddress = new InternetAddress(anEmail);
            theAddress.validate();
            return true;
        } catch (AddressException e) {
            return false;
        }
    }
}
