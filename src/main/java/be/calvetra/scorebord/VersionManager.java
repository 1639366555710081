/*
 * Console maintenance tool: main prints a three-option menu, reads one line from standard input,
 * and start dispatches to a report or mailing routine, then exits the JVM. Each routine loads
 * email configs and version records through DaoFactory, both sorted by id. Each config's XML is
 * turned into an Emails object with a freshly built XStream. Version ids are read as club key,
 * '-', machine name, and the club key links a version to the Emails config stored under the same
 * id. Option 1 also deletes version records for a fixed list of machine names while it lists them.
 */
package be.calvetra.scorebord;

import be.calvetra.CalvetraSettings;
import be.calvetra.CalvetraVersion;
import be.calvetra.dao.DaoFactory;
import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KBBBClubs;
import be.calvetra.scorebord.domain.Emails;
import be.calvetra.scorebord.service.Mailer;

import com.thoughtworks.xstream.XStream;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class VersionManager {
	/**
	 * Any option other than 1, 2 or 3 runs nothing, and every path ends in System.exit(0), so this
	 * call never returns.
	 */
	private static void start(final String anOption) {
		switch (anOption) {
		case "1":
			printVersionReport();
			break;
		case "2":
			printEmailReport();
			break;
		case "3":
			stuurMailNaarClubsWaarNogOudeVersieStaat();
			break;
		}
		System.exit(0);
	}

	/**
	 * Builds one mail per club email address, listing that club's PCs whose version string starts
	 * with one of seven fixed build prefixes. Clubs without an email config are skipped, and clubs
	 * that share an email address end up in the same mail.
	 */
	private static void stuurMailNaarClubsWaarNogOudeVersieStaat() {
		final List<CalvetraSettings> theEmails = getAllMails();
		final Map<String, Emails> theMails = new HashMap<>();
		for (final CalvetraSettings v : theEmails) {
			// Keyed by config id, which is matched against the club part of version ids below; an
			// XML that fails to parse aborts the whole run, unlike in printEmailReport.
			theMails.put(v.get_id(), (Emails)getXStream().fromXML(v.getXml()));
		}

		final List<CalvetraVersion> theVersions = getAllVersions();
		final Map<String, List<CalvetraVersion>> theProblems = new HashMap<>();
		for (final CalvetraVersion v : theVersions) {
			// The club key is the id text before the first '-', e.g. 'ABC-PC2' gives 'ABC'; an id
			// without '-' makes indexOf return -1 and substring throw.
			final String theClub = v.get_id().substring(0, v.get_id().indexOf("-"));
			final Emails e = theMails.get(theClub);
			if (e != null) {
				// Matching is by prefix on the whole version string, so only versions with exactly
				// the 'Build: ' lead and one of these year-month values are reported.
				if (v.getVersion().startsWith("Build: 2024-01")
				 || v.getVersion().startsWith("Build: 2024-02")
				 || v.getVersion().startsWith("Build: 2024-03")
				 || v.getVersion().startsWith("Build: 2024-04")
				 || v.getVersion().startsWith("Build: 2024-05")
				 || v.getVersion().startsWith("Build: 2024-06")
				 || v.getVersion().startsWith("Build: 2024-07")) {
					// Grouped by the club's email address rather than by club key; the list for an
					// address is created on first use.
					List<CalvetraVersion> theList = theProblems.get(e.getEmailClub());
					if (theList == null) {
						theList = new ArrayList<>();
						theProblems.put(e.getEmailClub(), theList);
					}
					theList.add(v);
				}
			}
		}
		
		for (final String theEmailAddress : theProblems.keySet()) {
			final StringBuilder s = new StringBuilder();
			s.append("Hallo,\n\n");
			s.append("Uit onze gegevens blijkt dat uw club nog een hele oude versie van Calvetra gebruikt op de volgende PC's:\n\n");
			// Ends up holding getClub() of the last listed version, which is used only in the
			// subject line.
			String theClub = "";
			for (final CalvetraVersion v : theProblems.get(theEmailAddress)) {
				s.append("PC: " + v.getMachine() + " met versie " + v.getVersion() + "\n");
				theClub = v.getClub();
			}
			s.append("\n");
			s.append("Met alle recente wijzigingen aan de reglementen en kalenders van o.a. NIDM, het gewest Antwerpen en andere federaties, is het heel belangrijk om de versie van Calvetra up-to-date te houden.\n");
			s.append("U kan de versie van Calvetra zien op het eerste scherm van Calvetra.  Daar staat het rechts onderaan, net boven jullie logo.\n");
			s.append("Mocht uw Calvetra zich niet automatisch updaten naar bv 2024-09-xx dan kan u het volgende bestandje op die PC downloaden en in de calvetra-map plakken 'over' het daar aanwezige bestand.\n");
			s.append("    https://scoreboard-downloads.example/scorebord/scorebord-2014.12.0.jar\n");
			s.append("Het systeem zal u vragen om het aanwezige bestand te overschrijven.  Nadien zal Calvetra zich automatisch tot op de laatste versie updaten.\n\n");
			s.append("Mochten één of meerdere van de PC's uit de lijst niet meer in gebruik zijn, dan mag u dit steeds melden en dan passen we onze gegevens aan.\n\n");
			s.append("Met vriendelijke groeten,\n");
			s.append("Piet Voorbeeld\n");
			s.append("( https://scoreboard-downloads.example )\n");
			s.append("\n\n");
			s.append("Bonjour,\n\n");
			s.append("Nos archives montrent que votre club utilise encore une très ancienne version d'Calvetra sur les PC suivants :\n\n");
			// The same PC list is repeated for the French half of the bilingual mail.
			for (final CalvetraVersion v : theProblems.get(theEmailAddress)) {
				s.append("PC: " + v.getMachine() + " avec version " + v.getVersion() + "\n");
			}
			s.append("\n");
			s.append("Avec toutes les modifications récentes des règlements et des calendriers de NIDM, de la Région Anversoise et d'autres fédérations, entre autres, il est très important de garder la version de Calvetra à jour.\n");
			s.append("Vous pouvez voir la version d'Calvetra sur le premier écran d'Calvetra.  Elle se trouve en bas à droite, juste au-dessus de votre logo.\n");
			s.append("Si votre Calvetra ne se met pas automatiquement à jour, par exemple 2024-09-xx, vous pouvez télécharger le fichier suivant sur ce PC et le coller dans le dossier Calvetra « par-dessus » le fichier qui s'y trouve.\n");
			s.append("    https://scoreboard-downloads.example/scorebord/scorebord-2014.12.0.jar\n");
			s.append("Le système vous demandera d'écraser le fichier présent.  Ensuite, Calvetra se mettra automatiquement à jour avec la dernière version.\n\n");
			s.append("Si un ou plusieurs PC de la liste ne sont plus utilisés, vous pouvez toujours le signaler et nous mettrons nos données à jour.\n\n");
			s.append("Bien à vous,\n");
			s.append("Piet Voorbeeld\n");
			s.append("( https://scoreboard-downloads.example )\n");
			// Text, subject and address are passed to Mailer.sendDryMail, once per distinct email
			// address.
			Mailer.sendDryMail(s.toString(), "CALVETRA STATUS " + theClub, theEmailAddress);
		}
	}

	/**
	 * Lists each config id with its club email address; a config whose XML fails to parse or cast
	 * prints a stack trace and the loop goes on.
	 */
	private static void printEmailReport() {
		final List<CalvetraSettings> theList = getAllMails();
		for (final CalvetraSettings v : theList) {
			try {
				final Emails theEmails = (Emails)getXStream().fromXML(v.getXml());
				System.out.println(v.get_id() + "  " + theEmails.getEmailClub());
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Prints version records grouped under a club header. Because getAllVersions sorts by id, all
	 * records of a club are consecutive, so a header is printed only when the club key changes.
	 */
	private static void printVersionReport() {
		final List<CalvetraSettings> theEmails = getAllMails();
		final Map<String, Emails> theMails = new HashMap<>();
		for (final CalvetraSettings v : theEmails) {
			theMails.put(v.get_id(), (Emails)getXStream().fromXML(v.getXml()));
		}

		
		final List<CalvetraVersion> theVersions = getAllVersions();
		// Seed for the change check: the first record prints a header unless its club key is
		// exactly 'ZZ'.
		String theOldClub = "ZZ";
		for (final CalvetraVersion v : theVersions) {
			final String theClub = v.get_id().substring(0, v.get_id().indexOf("-"));
			if (!theClub.equals(theOldClub)) {
				final Club c = KBBBClubs.db().get(theClub);
				final Emails e = theMails.get(theClub);
				// The club name from KBBBClubs and the email address are each appended only when
				// found, e.g. 'ABC : name : address' or just 'ABC'.
				System.out.println("\n" + theClub + (c != null ? " : " + c.getNaam() : "") + (e != null ? " : " + e.getEmailClub() : ""));
				System.out.println("--------------------------------------------");
				theOldClub = theClub;
			}
			// The machine name is everything after the first '-', so any further dashes stay in
			// it.
			final String theMachine = v.get_id().substring(v.get_id().indexOf("-")+1);
			// Pads the name to 18 characters so versions line up; longer names are not cut and
			// push the version to the right.
			System.out.print(StringUtils.rightPad(theMachine, 18) + v.getVersion());
			
			
			
			// Records with these machine names are deleted from the version store while the report
			// runs, and only 'bureau-pc' is matched ignoring case. The output line ends with a
			// removal note instead of the empty println.
			if (theMachine.equalsIgnoreCase("bureau-pc") || theMachine.equals("LABO") || theMachine.equals("ALIENWAREPC") || theMachine.equals("DESKTOP-38CN7GE") || theMachine.equals("DESKTOP-PG8EKB0")) {
				DaoFactory.getVersionDAO().deleteVersion(v.get_id());
				System.out.println("WERD VERWIJDERD !");
			}
			else {
				System.out.println("");
			}
		}
	}


	/**
	 * Sorts the DAO's list in place by id in ascending string order, which groups each club's
	 * records together; the returned list must support sort.
	 */
	private static List<CalvetraVersion> getAllVersions() {
		final List<CalvetraVersion>theList = DaoFactory.getVersionDAO().getAllVersions();
		theList.sort(new Comparator<CalvetraVersion>() {
			@Override
			public int compare(final CalvetraVersion v1, final CalvetraVersion v2) {
				return v1.get_id().compareTo(v2.get_id());
			}
		});
		return theList;
	}

	/**
	 * Applies the same id sort to the email configs, which fixes the output order of
	 * printEmailReport.
	 */
	private static List<CalvetraSettings> getAllMails() {
		final List<CalvetraSettings>theList = DaoFactory.getEmailDAO().getAllSettings();
		theList.sort(new Comparator<CalvetraSettings>() {
			@Override
			public int compare(final CalvetraSettings v1, final CalvetraSettings v2) {
				return v1.get_id().compareTo(v2.get_id());
			}
		});
		return theList;
	}


	/**
	 * Reads a single line, and only the exact strings 1, 2 and 3 select an action, so surrounding
	 * spaces select nothing.
	 */
	public static void main(final String[] args) throws Exception {
		System.out.println("1: Listing van installaties (+opkuis van eigen PC's)");
		System.out.println("2: Listing van email configs");
		System.out.println("3: Stuur mail naar clubs met te oude versie");
		System.out.println("Maak je keuze:");
		final BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		final String theOption = br.readLine();
		start(theOption);
	}

	/**
	 * Builds a new XStream on every call. Unknown XML elements are skipped instead of failing.
	 * After the default security setup, only types from the Emails package may be created, so XML
	 * naming other classes is refused.
	 */
	private static XStream getXStream() {
		final XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		XStream.setupDefaultSecurity(xStream);
		xStream.allowTypesByWildcard(new String[] { Emails.class.getPackage().getName() + ".*" });
		return xStream;
	}
}
