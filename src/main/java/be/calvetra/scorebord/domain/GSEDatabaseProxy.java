/*
 * Reads GSE players, clubs and calendar from three Excel workbooks under ScoreBord.BASE_PATH/items
 * and puts them into the inherited spelers, clubs and kalender collections. The match type given
 * to the constructor picks which side of each workbook is read: the left columns or first sheet
 * for GSE, and the right columns or second sheet for B-N. The calendar read takes its club map
 * from getClubs() and matches each row's team texts against it in buildMatch. Cells are turned
 * into text through getString, so the sheets may hold licences as text or as numbers.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.ScoreBord;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Leest de spelers, clubs en kalender voor GSE uit eigen Excel-bestanden. Het matchtype bepaalt of de GSE- of de
 * B-N-gegevens gebruikt worden.
 */
public class GSEDatabaseProxy extends AbstractDatabaseProxy {

	private static final Logger LOGGER = Logger.getLogger(GSEDatabaseProxy.class);

	/* Matchtype GSE */
	public static final String GSE = "GSE";

	/* Matchtype GSE B-N */
	public static final String GSE_BN = "GSE_BN";

	/**
	 * Compared with equals against GSE and GSE_BN in every read method. Any other value makes the
	 * loops add nothing, and null makes the first equals call throw.
	 */
	private String myMatchType;

	public GSEDatabaseProxy(String aMatchType) {
		myMatchType = aMatchType;
	}

	@Override
	public void leesSpelersUitDb() {

		LOGGER.debug("GSE spelers vanuit eigen Excel");

		// Try-with-resources closes the workbook. Any exception, including a missing file, is
		// printed, and spelers keeps whatever rows were added before it.
		try (Workbook w = new XSSFWorkbook(
				new File(ScoreBord.BASE_PATH + File.separator + "items" + File.separator + "GSESpelers.xlsx"))) {

			// Each sheet holds a pair of clubs: row index 1 has the GSE club in column A and the
			// B-N club in column E. The player rows follow from row index 3.
			for (int sheetIndex = 0; sheetIndex < w.getNumberOfSheets(); sheetIndex++) {
				Sheet theSheet = w.getSheetAt(sheetIndex);
				if (theSheet.getRow(1) == null) {
					LOGGER.warn("Geen clubrij in tabblad " + sheetIndex + " van GSESpelers.xlsx");
					continue;
				}

				String theClub1 = getString(theSheet.getRow(1).getCell(0)).trim();
				String theClub2 = getString(theSheet.getRow(1).getCell(4)).trim();

				// Only row indexes 3 to 54 are read, so at most 52 players per sheet. Rows after
				// that are ignored.
				for (int i = 3; i < 55; i++) {
					Row theRow = theSheet.getRow(i);
					// 1ste test is voor GSE, 2de voor GSE_BN
					if (myMatchType.equals(GSE) && theRow != null && theRow.getCell(0) != null
							&& theRow.getCell(1) != null && theRow.getCell(2) != null) {
						String theLicentie = getString(theRow.getCell(0)).trim();
						String theNaam = opkuis(getString(theRow.getCell(1)));

						// A row whose cleaned name is blank is skipped before any Speler is built.
						if (!StringUtils.isNotBlank(theNaam)) {
							continue;
						}

						be.calvetra.kbbb.Speler theSpeler = new be.calvetra.kbbb.Speler(theLicentie, theNaam, theClub1);
						// Only the first of the eight slots is filled. getString gives "" for
						// non-numeric cells, so parseInt throws and that row is skipped.
						try {
							theSpeler.setTeSpelen(new int[] { Integer.parseInt(getString(theRow.getCell(2))), 0, 0, 0, 0, 0, 0, 0 });
						} catch (NumberFormatException e) {
							LOGGER.warn("Ongeldig aantal te spelen voor licentie " + theLicentie);
							continue;
						}
						// Keyed by licence, so a licence that repeats on a later row or sheet
						// replaces the earlier player.
						spelers.put(theSpeler.getLicentie(), theSpeler);
					}

					// The B-N players sit in columns E to G of the same rows and take the club
					// name from row 1, column E.
					if (myMatchType.equals(GSE_BN) && theRow != null && theRow.getCell(4) != null && theRow.getCell(5) != null
							&& theRow.getCell(6) != null) {
						String theLicentie = getString(theRow.getCell(4)).trim();
						String theNaam = opkuis(getString(theRow.getCell(5)));

						if (!StringUtils.isNotBlank(theNaam)) {
							continue;
						}
						be.calvetra.kbbb.Speler theSpeler = new be.calvetra.kbbb.Speler(theLicentie, theNaam, theClub2);
						try {
							theSpeler.setTeSpelen(new int[] { Integer.parseInt(getString(theRow.getCell(6))), 0, 0, 0, 0, 0, 0, 0 });
						} catch (NumberFormatException e) {
							LOGGER.warn("Ongeldig aantal te spelen voor licentie " + theLicentie);
							continue;
						}
						spelers.put(theSpeler.getLicentie(), theSpeler);
					}
				}
			}

		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * Trims the text and collapses runs of spaces. One replace pass is not enough for odd runs:
	 * "Jan   Peeters" (three spaces) becomes "Jan  Peeters" after the first pass and "Jan Peeters"
	 * after the second. Only spaces are collapsed, not tabs.
	 */
	private static String opkuis(String aString) {
		aString = aString.trim();
		while (aString.indexOf("  ") >= 0) { // dubbele spaties herleiden tot één
			aString = aString.replace("  ", " ");
		}
		return aString;
	}

	@Override
	public void leesClubsUitDb() {

		LOGGER.debug("GSE clubs vanuit eigen Excel");

		try {

			Workbook w = new XSSFWorkbook(
					new File(ScoreBord.BASE_PATH + File.separator + "items" + File.separator + "GSEClubs.xlsx"));
			Sheet theSheet = w.getSheetAt(0);

			// Only the first 30 rows of the first sheet are read. GSE clubs are in columns A to C
			// and B-N clubs in columns G to I.
			for (int i = 0; i < 30; i++) {
				Row theRow = theSheet.getRow(i);

				/* 1ste test is voor GSE, 2de voor GSE_BN */
				if (myMatchType.equals(GSE) && theRow != null && theRow.getCell(0) != null && theRow.getCell(1) != null
						&& theRow.getCell(2) != null) {
					String theLicentie = getString(theRow.getCell(0));
					String theNaam = getString(theRow.getCell(1));
					String theKalenderNaam = getString(theRow.getCell(2));

					// The licence must start with a digit, so text rows such as headers are
					// dropped. The blank test runs first, so charAt(0) never meets an empty
					// string.
					if (!StringUtils.isNotBlank(theLicentie) || !Character.isDigit(theLicentie.charAt(0)) || !StringUtils.isNotBlank(theNaam)
							|| !StringUtils.isNotBlank(theKalenderNaam)) {
						continue;
					}
					// Keyed by licence, so a repeated licence keeps the last row's club.
					clubs.put(theLicentie, new Club(theLicentie, opkuis(theNaam), opkuis(theKalenderNaam)));
				}
				if (myMatchType.equals(GSE_BN) && theRow != null && theRow.getCell(6) != null && theRow.getCell(7) != null
						&& theRow.getCell(8) != null) {
					String theLicentie = getString(theRow.getCell(6));
					String theNaam = getString(theRow.getCell(7));
					String theKalenderNaam = getString(theRow.getCell(8));

					if (!StringUtils.isNotBlank(theLicentie) || !Character.isDigit(theLicentie.charAt(0)) || !StringUtils.isNotBlank(theNaam)
							|| !StringUtils.isNotBlank(theKalenderNaam)) {
						continue;
					}
					clubs.put(theLicentie, new Club(theLicentie, opkuis(theNaam), theKalenderNaam));
				}
			}

			w.close();
		} catch (Exception e) {
			LOGGER.error("Fout bij het lezen van GSEClubs.xlsx", e);
		}

	}

	@Override
	public void leesKalenderUitDb() {

		LOGGER.debug("GSE kalender vanuit eigen Excel");

		/*
		 * Voor de kalender moet je de competitie aanduiden. Dit gebeurt aan de hand van de prefix bij het
		 * matchID.
		 */

		Map<String, Club> theClubs = getClubs();
		// GSE reads sheet 0 and keeps ids starting with "GSE". GSE_BN reads sheet 1 and keeps ids
		// starting with "B-N".
		if (myMatchType.equals(GSE)) {
			kalender.addAll(getKalenderFromExcel(0, theClubs, "GSE"));
		}
		if (myMatchType.equals(GSE_BN)) {
			kalender.addAll(getKalenderFromExcel(1, theClubs, "B-N"));
		}

		// Dates are still yyyy-MM-dd text here, so comparing strings gives date order. The sort
		// must come before the reformat below, because dd-MM-yyyy text does not sort by date.
		kalender.sort(new Comparator<KbbbMatch>() {

			@Override
			public int compare(KbbbMatch m1, KbbbMatch m2) {
				return m1.getDatum().compareTo(m2.getDatum());
			}
		});

		SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat theOriginalFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Rewrites each date as dd-MM-yyyy, for example 2024-03-05 becomes 05-03-2024. A date that
		// does not parse is left as it was.
		for (KbbbMatch m : kalender) {
			try {
				m.setDatum(theDisplayFormat.format(theOriginalFormat.parse(m.getDatum())));
			} catch (ParseException e) {
				// Doe voorlopig maar niets
			}
		}
	}

	/**
	 * Reads row indexes 0 to 199 of the given sheet, with the match id in column A, the date in B,
	 * the home team in C and the visitors in D. Any exception is printed, and the matches gathered
	 * so far are returned.
	 */
	private List<KbbbMatch> getKalenderFromExcel(int aSheetIndex, Map<String, Club> aClubs, String aCompetitie) {

		List<KbbbMatch> theKalender = new ArrayList<>();

		try (Workbook w = new XSSFWorkbook(
				new File(ScoreBord.BASE_PATH + File.separator + "items" + File.separator + "GSEKalender.xlsx"))) {
			Sheet theSheet = w.getSheetAt(aSheetIndex); // tabblad 1: GSE, tabblad 2: B-N

			for (int i = 0; i < 200; i++) {
				Row theRow = theSheet.getRow(i);

				// A blank date cell counts as no date cell, since it holds no date to read.
				if (theRow == null || theRow.getCell(0) == null || theRow.getCell(1) == null || theRow.getCell(2) == null
						|| theRow.getCell(3) == null || theRow.getCell(1).getCellType() == CellType.BLANK) {
					continue;
				}

				String theMatchId = getString(theRow.getCell(0));
				String theThuisPloeg = getString(theRow.getCell(2));
				String theBezoekers = getString(theRow.getCell(3));

				if (StringUtils.isBlank(theMatchId) || StringUtils.isBlank(theThuisPloeg) || StringUtils.isBlank(theBezoekers)) {
					continue;
				}

				LocalDate ld;

				// Text dates are parsed in the FULL localized style of the default locale. Other
				// cells are read as Excel dates in the system time zone. A row whose text date does
				// not parse is skipped, and the rows after it are still read.
				if (theRow.getCell(1).getCellType() == CellType.STRING) {
					try {
						ld = LocalDate.parse(getString(theRow.getCell(1)), DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL));
					} catch (DateTimeParseException e) {
						continue;
					}
				} else {
					// Non-text date cells are read as Excel dates. Converting in the system zone
					// keeps the calendar day that the cell shows.
					ld = theRow.getCell(1).getDateCellValue().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
				}

				// ISO_DATE on a LocalDate gives yyyy-MM-dd, the form that leesKalenderUitDb sorts
				// and parses.
				String theDatum = ld.format(DateTimeFormatter.ISO_DATE);

				// The date is parsed before the prefix test, so a row of the other competition is
				// skipped the same way.
				if (theMatchId.startsWith(aCompetitie))
					theKalender.add(buildMatch(theDatum, theThuisPloeg, theBezoekers, theMatchId, aClubs));
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		return theKalender;

	}

	/**
	 * Compares both team texts with each club's getLokaal() value, ignoring case, and copies that
	 * club's name and id. A side that matches no club stays unset. When several clubs match, the
	 * last one in map order wins. The two sides are checked separately, so both may end up on the
	 * same club.
	 */
	private KbbbMatch buildMatch(String aDatum, String aThuisPloeg, String aBezoekers, String aMatchId, Map<String, Club> aClubs) {

		KbbbMatch m = new KbbbMatch();

		m.setId(aMatchId);
		m.setDatum(aDatum);

		Iterator<Map.Entry<String, Club>> it = aClubs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Club> c = it.next();
			if (c.getValue().getLokaal().equalsIgnoreCase(aBezoekers)) {
				m.setBezoekersPloeg(c.getValue().getNaam());
				m.setBezoekersLicentie(c.getValue().getId());
			}
			if (c.getValue().getLokaal().equalsIgnoreCase(aThuisPloeg)) {
				m.setThuisPloeg(c.getValue().getNaam());
				m.setThuisLicentie(c.getValue().getId());
			}
		}


		return m;
	}

	/**
	 * Text cells are returned as they are. Numeric cells are cut to an int, so 1234.0 gives "1234"
	 * and 12.7 gives "12". Blank, boolean and formula cells give "". A null cell throws inside the
	 * try, which also gives "".
	 */
	private String getString(Cell aCell) {
		try {
			if (aCell.getCellType() == CellType.STRING) {
				return aCell.getStringCellValue();
			} else {
				if (aCell.getCellType() != CellType.NUMERIC)
					return "";
				
				return ("" + (int) aCell.getNumericCellValue());
			}
		} catch (Exception e) {
			return "";
		}
	}


}
