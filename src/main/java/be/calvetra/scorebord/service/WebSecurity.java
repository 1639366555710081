package be.calvetra.scorebord.service;

/**
 * Process-wide web security, set up once at start before any HTTPS download or online call.
 */
public class WebSecurity {

	public static void setupSecurity() {
		// only current TLS versions for the HTTPS downloads (updates, federation files)
		System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
		System.setProperty("jdk.tls.client.protocols", "TLSv1.2,TLSv1.3");
	}
}
