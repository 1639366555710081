/*
 * Stand-in for the maker's online Calvetra database client: one installation record
 * (_id = "<club licence>-<machine>", the build text and the last start).
 * Kept by the local store behind be.calvetra.dao.DaoFactory.
 */
package be.calvetra;

public class CalvetraVersion {

	private String _id;
	private String club;
	private String machine;
	private String version;
	private String lastStart;

	public String get_id() {
		return _id;
	}

	public void set_id(final String anId) {
		_id = anId;
	}

	public String getClub() {
		return club;
	}

	public void setClub(final String aClub) {
		club = aClub;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(final String aMachine) {
		machine = aMachine;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String aVersion) {
		version = aVersion;
	}

	public void setLastStart(final String aLastStart) {
		lastStart = aLastStart;
	}
}
