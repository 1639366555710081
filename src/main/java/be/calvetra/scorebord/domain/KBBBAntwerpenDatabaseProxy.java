/*
 * Extends the KBBB proxy so that players, clubs, matches, e-mail and points to play come from the
 * KBBB DAO classes. buildJsonFile turns a MatchModel into a KBBBOntmoeting JSON file in the output
 * folder, named after the match id. writeModelToDb reads that same file back and passes it to
 * AbstractJsonDAO.writeToDb, so buildJsonFile must run first for that match. Calendars are fetched
 * for the club that FederatieHelper.demoNaarOdm derives from the licence in the settings.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.kbbb.dao.json2.AbstractJsonDAO;
import be.calvetra.kbbb.dao.json2.ClubDAOImpl;
import be.calvetra.kbbb.dao.json2.KBBBOntmoeting;
import be.calvetra.kbbb.dao.json2.KBBBOntmoetingResult;
import be.calvetra.kbbb.dao.json2.MatchDAOImpl;
import be.calvetra.kbbb.dao.json2.SpelerDAOImpl;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.print.MockData;
import be.calvetra.scorebord.print.PrintUtil;

import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.List;
import java.util.Scanner;

import org.apache.log4j.Logger;

/**
 * KBBB Antwerpen: alles via de API
 */
public class KBBBAntwerpenDatabaseProxy extends KBBBDatabaseProxy {

	private static final Logger LOGGER = Logger.getLogger(KBBBAntwerpenDatabaseProxy.class);

	@Override
	public String buildJsonFile(MatchModel aModel) {

		// writeModelToDb builds exactly the same name, so both must change together.
		String theFileName = PrintUtil.buildOutputFolder() + File.separator
				+ PrintUtil.cleanFileName(aModel.getMatchId() + ".json", "");

		LOGGER.debug("JSON wegschrijven naar " + theFileName);

		try {

			KBBBOntmoeting theResult = new KBBBOntmoeting();

			// Any other billiard size leaves the format unset.
			switch (StateUtil.getSettings().getBiljart()) {
			case Klein210:
				theResult.setFormat("210");
				break;
			case Klein230:
				theResult.setFormat("230");
				break;
			case Match:
				theResult.setFormat("284");
				break;
			default:
				break;
			}

			// Both flags start true and are cleared by each match. FF1 clears isAllesFF2, FF2
			// clears isAllesFF1, and a normal match clears both. For FF1, FF1, normal both end
			// false and the overall state is 0. With no matches both stay true, and the state
			// becomes 4.
			boolean isAllesFF1 = true;
			boolean isAllesFF2 = true;

			for (Match m : aModel.getMatches()) {

				// Sums the home series and keeps the largest one. Turns [3, 0, 7] give score 10
				// and high run 7. The visitors' loop below does the same.
				int theScoreThuis = 0;
				int theHRThuis = 0;
				for (Integer serie : m.getBeurten1()) {
					if (serie > theHRThuis) {
						theHRThuis = serie;
					}
					theScoreThuis += serie;
				}

				int theScoreBezoekers = 0;
				int theHRBezoekers = 0;
				for (Integer serie : m.getBeurten2()) {
					if (serie > theHRBezoekers) {
						theHRBezoekers = serie;
					}
					theScoreBezoekers += serie;
				}

				KBBBOntmoetingResult r = new KBBBOntmoetingResult();

				// FF1 is tested first, so a match flagged as both FF1 and FF2 is sent as state 4.
				if (m.isFF1()) {
					r.setState(4);
					isAllesFF2 = false;
				} else if (m.isFF2()) {
					r.setState(5);
					isAllesFF1 = false;
				} else {
					r.setState(0); // normale score
					isAllesFF2 = false;
					isAllesFF1 = false;
				}

				// A NumberFormatException from setting the licences is ignored, and the result is
				// still added.
				try {
					r.setTeamMembers(new String[] { m.getLicentie1(), m.getLicentie2() });
				} catch (NumberFormatException ignore) {
					// do nothing
				}

				r.getResult().getPoints_played().setHome(theScoreThuis);
				r.getResult().getPoints_played().setAway(theScoreBezoekers);

				r.getResult().getPoints_to_play().setHome(m.getTeSpelen1());
				r.getResult().getPoints_to_play().setAway(m.getTeSpelen2());

				r.getResult().getHigh_run().setHome(theHRThuis);
				r.getResult().getHigh_run().setAway(theHRBezoekers);

				r.getResult().getTurns().setHome(m.getBeurten1().stream().mapToInt(Integer::intValue).toArray());
				r.getResult().getTurns().setAway(m.getBeurten2().stream().mapToInt(Integer::intValue).toArray());

				// The number of turns is taken from the home list only.
				r.getResult().setNumber_of_turns(m.getBeurten1().size());

				theResult.getResults().add(r); // 1 match in de lijst

			}

			// Globale status: forfait (4 of 5) of normale score (0)
			if (isAllesFF1) {
				theResult.setState(4);
			} else if (isAllesFF2) {
				theResult.setState(5);
			} else {
				theResult.setState(0);
			}

			String theJson = new GsonBuilder().disableHtmlEscaping().create().toJson(theResult);

			// The JSON is written on a single line. Any exception in this method is logged and
			// null is returned instead of the file name.
			BufferedWriter w = new BufferedWriter(new FileWriter(theFileName));
			w.write(theJson);
			w.newLine();
			w.flush();
			w.close();

			return theFileName;

		} catch (Exception e) {
			LOGGER.error("KBBB JSON is niet gevormd", e);
			return null;
		}
	}

	@Override
	public int writeModelToDb(MatchModel aModel) {

		LOGGER.debug("Stuur de JSON naar de website");
		String theFileName = PrintUtil.buildOutputFolder() + File.separator
				+ PrintUtil.cleanFileName(aModel.getMatchId() + ".json", "");

		/* Lees de JSON */
		String theJson = "";
		// Lines are joined without separators. This works because buildJsonFile writes the JSON on
		// one line. If the file is missing, nothing is sent.
		try (Scanner s = new Scanner(new FileInputStream(new File(theFileName)))) {
			while (s.hasNextLine()) {
				theJson += s.nextLine();
			}
		} catch (FileNotFoundException e) {
			LOGGER.error("Probleem bij het lezen van json", e);
			return UPDATE_NOK;
		}

		// Returns only UPDATE_OK or UPDATE_NOK, never UPDATE_NOT_NEEDED.
		if (AbstractJsonDAO.writeToDb(theJson, aModel.getMatchId())) {
			LOGGER.debug("PUT OK.");
			return UPDATE_OK;
		} else {
			LOGGER.debug("PUT Not OK.");
			return UPDATE_NOK;
		}

	}

	@Override
	public void leesSpelersUitDb() {
		// Adds to the existing map by licence, so a repeated licence keeps the last member
		// returned.
		List<be.calvetra.kbbb.Speler> theSpelers = SpelerDAOImpl.getInstance().getMembers();
		for (be.calvetra.kbbb.Speler s : theSpelers) {
			spelers.put(s.getLicentie(), s);
		}

	}

	@Override
	public void leesClubsUitDb() {
		clubs = ClubDAOImpl.getInstance().getClubs();
	}

	@Override
	public void leesKalenderUitDb() {

		// Matches are fetched for the club code that demoNaarOdm makes from the licence in the
		// settings.
		String theClub = FederatieHelper.demoNaarOdm(settings.getLicentie());

		kalender = MatchDAOImpl.getInstance().getMatches(theClub);
	}

	@Override
	public List<KbbbIndivMatch> getIndivKalender() {

		// The fetch runs only while the list is empty. The result joins the DAO's matches with
		// ExcelDatabaseProxy's individual calendar. If both are empty, every call fetches again.
		if (indivKalender.isEmpty()) {
			String theClub = FederatieHelper.demoNaarOdm(settings.getLicentie());
			indivKalender = MatchDAOImpl.getInstance().getIndivMatches(theClub);
			indivKalender.addAll(ExcelDatabaseProxy.getInstance().getIndivKalender()); // Non-Odm kalender toevoegen
		}
		return indivKalender;
	}

	@Override
	public String getEmail(String aStamNummer) {
		return SpelerDAOImpl.getInstance().getEmail(aStamNummer);
	}

	@Override
	public List<be.calvetra.kbbb.Speler> getClubSpelers(String aStamNummer) {

		/*
		 * Ophalen gebeurt via de API.
		 */

		LOGGER.debug("Spelers voor club " + aStamNummer);

		return SpelerDAOImpl.getInstance().getClubMembers(aStamNummer);
	}

	@Override
	public int[] fillTeSpelen(String aStamNummer) {
		return SpelerDAOImpl.getInstance().getTeSpelen(aStamNummer);
	}

	/**
	 * Writes JSON files for two mock models, with BASE_PATH pointed at a temporary folder.
	 */
	public static void main(String[] args) {

		ScoreBord.BASE_PATH = "c:/temp";

		MatchModel theModel = MockData.modelForSamenvattingsbladBWM(false);
		new KBBBAntwerpenDatabaseProxy().buildJsonFile(theModel);

		theModel = MockData.modelForSamenvattingsbladNIDM(false);
		new KBBBAntwerpenDatabaseProxy().buildJsonFile(theModel);

	}
}
