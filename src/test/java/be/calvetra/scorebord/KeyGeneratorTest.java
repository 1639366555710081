/*
 * Feeds KeyGenerator.main a licence and club name on stdin, captures its stdout, and expects an
 * IllegalStateException mentioning "geweigerd" with nothing printed past the setup line.
 */
package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** KeyGenerator asks the licence server to upgrade the club; the server refuses, so no key is printed. */
class KeyGeneratorTest {

	@Test
	void weigeringGeeftGeenSleutel() throws Exception {
		InputStream theIn = System.in;
		PrintStream theOut = System.out;
		ByteArrayOutputStream theUitvoer = new ByteArrayOutputStream();
		try {
			// Licence first, then club name, in the order the prompts ask.
			System.setIn(new ByteArrayInputStream("BL99\nTestclub\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(theUitvoer, true, StandardCharsets.UTF_8));
			IllegalStateException theFout = assertThrows(IllegalStateException.class, () -> KeyGenerator.main(new String[0]));
			assertTrue(theFout.getMessage().contains("geweigerd"), theFout.getMessage());
		} finally {
			// The saved streams are put back even when an assertion fails, so later tests keep the
			// real console.
			System.setIn(theIn);
			System.setOut(theOut);
		}
		String theTekst = theUitvoer.toString(StandardCharsets.UTF_8);
		// Both prompts share one line because piped input is not echoed; an exact match proves no
		// key line followed.
		assertEquals("Geef de clublicentie     : Geef de naam van de club : \nOpzetten licentie voor club Testclub\n", theTekst);
		assertFalse(theTekst.contains("Licentie:"));
	}
}
