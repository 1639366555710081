/*
 * Stand-in for the maker's online Calvetra database client: hands out the DAOs of the central
 * database. Here every DAO works on the local document store (see LokaleOpslag); the licence DAO
 * stands for the licence server and always refuses.
 */
package be.calvetra.dao;

public class DaoFactory {

	public static ILicenseDAO getLicenseDAO() {
		return new LicenseDAOImpl();
	}

	public static IVersionDAO getVersionDAO() {
		return new VersionDAOImpl();
	}

	public static IEmailDAO getEmailDAO() {
		return new SettingsDAOImpl("emails");
	}

	public static IPloegenDAO getPloegenDAO() {
		return new SettingsDAOImpl("ploegen");
	}

	public static ISponsorDAO getSponsorDAO() {
		return new SettingsDAOImpl("sponsors");
	}

	public static IMatchDAO getMatchDAO() {
		return new MatchDAOImpl();
	}

	public static IMatchModelDAO getMatchModelDAO(final String aLicentie) {
		return new MatchModelDAOImpl(aLicentie);
	}

	public static IPlanningDAO getPlanningDAO() {
		return new PlanningDAOImpl();
	}

	public static IPouleDAO getPouleDAO() {
		return new PouleDAOImpl();
	}

	public static IScoreDAO getScoreDAO(final String aLicentie) {
		return new ScoreDAOImpl(aLicentie);
	}

	public static IDocumentsDAO getDocumentsDAO() {
		return new DocumentsDAOImpl();
	}
}
