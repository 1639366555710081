/*
 * Stand-in for the maker's online Calvetra database client: the club licence record.
 * Read from and written to license.xml through XStream (StateUtil.getLicense / saveLicense),
 * so it holds plain fields only. The licence server stand-in (be.calvetra.dao.LicenseDAOImpl)
 * never hands one out; this class only judges a licence that is already on disk.
 */
package be.calvetra;

import java.time.LocalDate;

public class CalvetraLicense {

	public enum Type {
		FULL, DEMO, TRIAL
	}

	private String licentie;
	private String club;
	private Type type;
	private LocalDate expiryDate;

	/**
	 * Valid when it names a club licence and a type and is not past its expiry date. A FULL
	 * licence may have no expiry date; a DEMO or TRIAL licence without one is not valid.
	 */
	public boolean isValid() {
		if (licentie == null || licentie.isBlank() || type == null) {
			return false;
		}
		if (expiryDate == null) {
			return type == Type.FULL;
		}
		return !LocalDate.now().isAfter(expiryDate);
	}

	public boolean isFull() {
		return type == Type.FULL;
	}

	public String getClub() {
		return club;
	}

	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	@Override
	public String toString() {
		return licentie + " (" + club + ") " + type + (expiryDate != null ? " tot " + expiryDate : "");
	}
}
