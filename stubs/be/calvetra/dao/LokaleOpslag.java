/*
 * Stand-in for the maker's online Calvetra database: a local document store shared by all DAOs
 * of this package. One XStream XML file per record under
 *   <store>/<collection>/<URL-encoded key>.xml
 * where <store> is the system property "calvetra.db" (read at every call), by default the folder
 * "calvetra-db" in the working folder.
 */
package be.calvetra.dao;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

final class LokaleOpslag {

	private static final Logger LOGGER = Logger.getLogger(LokaleOpslag.class);

	static final String PROPERTY = "calvetra.db";
	static final String STANDAARD_MAP = "calvetra-db";

	private static final XStream XSTREAM = buildXStream();

	private LokaleOpslag() {
	}

	private static XStream buildXStream() {
		// NoNameCoder: field names such as _id stay as they are in the files (no "__id")
		final XStream theXStream = new XStream(new DomDriver("UTF-8", new NoNameCoder()));
		theXStream.ignoreUnknownElements();
		theXStream.allowTypesByWildcard(new String[] { "be.calvetra.**" });
		return theXStream;
	}

	/** A safe file or folder name for any key: '/', '\', ':', '*' ... are %-encoded. */
	static String codeer(final String aSleutel) {
		return URLEncoder.encode(String.valueOf(aSleutel), StandardCharsets.UTF_8).replace("*", "%2A");
	}

	/** The collection for one club licence, e.g. "scores/<licentie>". */
	static String perLicentie(final String aCollectie, final String aLicentie) {
		return aCollectie + "/" + codeer(aLicentie);
	}

	private static Path map(final String aCollectie) {
		return Paths.get(System.getProperty(PROPERTY, STANDAARD_MAP)).resolve(aCollectie);
	}

	private static Path bestand(final String aCollectie, final String aSleutel) {
		if (aSleutel == null) {
			throw new IllegalArgumentException("Record zonder sleutel kan niet bewaard worden in " + aCollectie);
		}
		return map(aCollectie).resolve(codeer(aSleutel) + ".xml");
	}

	/** Create or replace the record under its key. */
	static synchronized void bewaar(final String aCollectie, final String aSleutel, final Object aRecord) {
		final Path theBestand = bestand(aCollectie, aSleutel);
		LOGGER.debug("Bewaar " + theBestand);
		try {
			Files.createDirectories(theBestand.getParent());
			try (Writer theWriter = Files.newBufferedWriter(theBestand, StandardCharsets.UTF_8)) {
				XSTREAM.toXML(aRecord, theWriter);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Kon " + theBestand + " niet schrijven", e);
		}
	}

	/** The record under the key, or null when there is none. */
	@SuppressWarnings("unchecked")
	static synchronized <T> T lees(final String aCollectie, final String aSleutel) {
		final Path theBestand = bestand(aCollectie, aSleutel);
		if (!Files.isRegularFile(theBestand)) {
			return null;
		}
		return (T)leesBestand(theBestand);
	}

	/** All records of the collection, in file name order, in a new list. */
	@SuppressWarnings("unchecked")
	static synchronized <T> List<T> leesAlle(final String aCollectie) {
		final List<Path> theBestanden = new ArrayList<>();
		final Path theMap = map(aCollectie);
		if (Files.isDirectory(theMap)) {
			try (DirectoryStream<Path> theStream = Files.newDirectoryStream(theMap, "*.xml")) {
				for (final Path p : theStream) {
					theBestanden.add(p);
				}
			} catch (IOException e) {
				throw new UncheckedIOException("Kon " + theMap + " niet lezen", e);
			}
		}
		theBestanden.sort(null);
		final List<T> theRecords = new ArrayList<>();
		for (final Path p : theBestanden) {
			theRecords.add((T)leesBestand(p));
		}
		return theRecords;
	}

	static synchronized void verwijder(final String aCollectie, final String aSleutel) {
		final Path theBestand = bestand(aCollectie, aSleutel);
		LOGGER.debug("Verwijder " + theBestand);
		try {
			Files.deleteIfExists(theBestand);
		} catch (IOException e) {
			throw new UncheckedIOException("Kon " + theBestand + " niet verwijderen", e);
		}
	}

	private static Object leesBestand(final Path aBestand) {
		try (Reader theReader = Files.newBufferedReader(aBestand, StandardCharsets.UTF_8)) {
			return XSTREAM.fromXML(theReader);
		} catch (IOException e) {
			throw new UncheckedIOException("Kon " + aBestand + " niet lezen", e);
		}
	}
}
