// Stand-in for be.kbr.installer.DistributionObject of the maker's installer library (absent): the
// descriptor of one file of the online distribution. A descriptor (one entry of
// calvetra-distribution-descriptor.zip) is a Java properties text with "type" (the file extension
// without dot, may be empty) and "checksum" (the CRC32 of the file's bytes, as a decimal number).
// For a local file the same CRC32 is computed; a missing file has checksum GEEN (-1).
package be.kbr.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.CRC32;

public class DistributionObject {

	/** the checksum of a file that does not exist */
	public static final long GEEN = -1;

	private String type;
	private long checksum;

	/**
	 * @param aDescriptor the descriptor text (not closed here)
	 * @throws IOException when it cannot be read
	 * @throws NumberFormatException when the checksum is missing or not a number
	 */
	public DistributionObject(InputStream aDescriptor) throws IOException {
		Properties theDescriptor = new Properties();
		theDescriptor.load(aDescriptor);
		type = theDescriptor.getProperty("type", "").trim();
		checksum = Long.parseLong(theDescriptor.getProperty("checksum", "").trim());
	}

	/**
	 * @param aBestand a local file, which may not exist
	 * @throws IOException when it exists but cannot be read
	 */
	public DistributionObject(File aBestand) throws IOException {
		String theNaam = aBestand.getName();
		type = theNaam.contains(".") ? theNaam.substring(theNaam.lastIndexOf('.') + 1) : "";
		checksum = GEEN;
		if (aBestand.isFile()) {
			CRC32 theCrc = new CRC32();
			try (InputStream theInput = new FileInputStream(aBestand)) {
				byte[] theBuffer = new byte[8192];
				int theAantal;
				while ((theAantal = theInput.read(theBuffer)) > 0) {
					theCrc.update(theBuffer, 0, theAantal);
				}
			}
			checksum = theCrc.getValue();
		}
	}

	public String getType() {
		return type;
	}

	public long getChecksum() {
		return checksum;
	}
}
