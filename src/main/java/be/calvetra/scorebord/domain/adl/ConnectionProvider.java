/*
 * Holds an address, user name and password, set once by the constructor and read back unchanged
 * through three getters.
 */
package be.calvetra.scorebord.domain.adl;

/**
 * Address and credentials of the ADL league's FTP server.
 */
public class ConnectionProvider {

	private final String address;
	private final String user;
	private final String password;

	/**
	 * No argument is checked; nulls are stored as given.
	 */
	public ConnectionProvider(String anAddress, String aUser, String aPassword) {
		address = anAddress;
		user = aUser;
		password = aPassword;
	}

	public String getAddress() {
		return address;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
