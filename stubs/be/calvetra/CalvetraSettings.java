/*
 * Stand-in for the maker's online Calvetra database client: the central per-club settings record
 * (_id = club licence, xml = XStream XML of the club's teams, sponsors or e-mail settings).
 * Kept by the local store behind be.calvetra.dao.DaoFactory.
 */
package be.calvetra;

public class CalvetraSettings {

	private String _id;
	private String xml;

	public String get_id() {
		return _id;
	}

	public void set_id(final String anId) {
		_id = anId;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(final String aXml) {
		xml = aXml;
	}
}
