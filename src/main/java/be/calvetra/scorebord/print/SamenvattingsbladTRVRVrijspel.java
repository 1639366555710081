/*
 * Builds a one-page landscape summary sheet for a match made of four sub-matches, laid out as a
 * JavaFX GridPane. Text and bordered StackPanes share grid cells to draw the sheet. buildContent
 * first fixes 20 columns (four blocks of five) and the row heights. It then fills the header and
 * team names, calls printBlokNamen and printBlokScores for the four blocks, and only afterwards
 * writes the two team totals that printScores has added into the ptnThuis and ptnBez fields.
 * Finally it adds signature boxes and a footer and wraps the grid in a single PrintPage.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SamenvattingsbladTRVRVrijspel implements IPrintableDocument {

	/**
	 * Length unit for column widths: a narrow column is 0.5 * 28.23 = 14.115 and a wide one 1.5 *
	 * 28.23 = 42.345.
	 */
	private final static double CM = 28.23;
	/**
	 * Read once when the instance is created, so getNumCopies reports the copy count held by that
	 * Settings object.
	 */
	private Settings settings = StateUtil.getSettings();
	/**
	 * Running team totals that every printScores call adds to; buildContent does not reset them,
	 * so they start from zero only on a fresh instance.
	 */
	private double ptnThuis = 0.0;
	private double ptnBez = 0.0;
	/**
	 * Points credited per unplayed turn in the Ext row, e.g. 4 unplayed turns give 4 * 0.5 = 2.00.
	 */
	private double coef = 0.5;
	
	/**
	 * Needs aModel to hold at least four matches, since the block helpers read indexes 0 to 3;
	 * aMatch is not read here.
	 */
	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {

		GridPane root = new GridPane();
		root.setSnapToPixel(true);

		// Each block is one narrow turn-number column followed by four wide columns, which hold
		// points and running total for each of the two players.
		ColumnConstraints cc1 = new ColumnConstraints();
		cc1.setMaxWidth(0.5 * CM);
		cc1.setMinWidth(0.5 * CM);
		cc1.setHalignment(HPos.CENTER);
		ColumnConstraints cc2 = new ColumnConstraints();
		cc2.setMaxWidth(1.5 * CM);
		cc2.setMinWidth(1.5 * CM);
		cc2.setHalignment(HPos.CENTER);

		// Four passes add five constraints each, giving columns 0-19, so block k starts at column
		// 5 * k.
		for (int i = 0; i < 4; i++) {
			root.getColumnConstraints().addAll(cc1, cc2, cc2, cc2, cc2);
		}

		// Rows are laid out as two 22-high header rows, three 14-high player rows, one 12-high row
		// per turn and seven 14-high rows. The seven cover the four Ptn/Ext/Tot/HR rows and the
		// three signature rows.
		RowConstraints rc1 = new RowConstraints();
		rc1.setMaxHeight(22);
		rc1.setMinHeight(22);
		rc1.setValignment(VPos.CENTER);
		RowConstraints rc2 = new RowConstraints();
		rc2.setMaxHeight(14);
		rc2.setMinHeight(14);
		rc2.setValignment(VPos.CENTER);
		RowConstraints rc3 = new RowConstraints();
		rc3.setMaxHeight(12);
		rc3.setMinHeight(12);
		rc3.setValignment(VPos.CENTER);
		root.getRowConstraints().add(rc1);
		root.getRowConstraints().add(rc1);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		for (int i = 0; i < aModel.getMaximumBeurten(); i++) {
			root.getRowConstraints().add(rc3);
		}
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);

		int theRow = 0;
		// Row 0 is split into three boxed cells: match type over columns 0-13, date over 14-16 and
		// week over 17-19.
		Text t = new Text("  " + MatchTypeEnum.descriptionFor(aModel.getType()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 0, theRow, 14, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 2;");
		root.add(s, 0, theRow, 14, 1);
		// The date is the moment of printing, not the match date, formatted day/month/year with
		// the language from Txt.taal.
		t = new Text("   " + new SimpleDateFormat("dd/MM/yyyy", new Locale(Txt.taal, "BE")).format(new Date()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		root.add(t, 14, theRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 1 2 0;");
		root.add(s, 14, theRow, 3, 1);
		t = new Text(" Week: " + aModel.getMatchId());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		root.add(t, 17, theRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 0;");
		root.add(s, 17, theRow, 3, 1);

		theRow++;
		t = new Text(aModel.getThuisNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		// Each name ends before the team total printed later so that it stays clear of it at
		// columns 8-9 and 18-19.
		root.add(t, 1, theRow, 7, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 2;");
		root.add(s, 0, theRow, 10, 1);
		t = new Text(aModel.getBezoekersNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		root.add(t, 10, theRow, 8, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, 10, theRow, 10, 1);

		// Row 2 is the first of the three player rows filled by printBlokNamen.
		theRow++;
		printBlokNamen(aModel, root, theRow, 0);
		// Skips the three player rows, so the turn rows start at row 5.
		theRow += 3;
		printBlokScores(aModel, root, theRow, 0);
		// Skips one row per turn plus the four summary rows that printScores adds below them.
		theRow += aModel.getMaximumBeurten() + 4;

		// The totals go back into row 1 here because ptnThuis and ptnBez are only complete after
		// all four printScores calls; moving this above printBlokScores would print partial or
		// zero totals.
		t = new Text(String.format("%.02f", ptnThuis));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		root.add(t, 8, 1, 2, 1);
		t = new Text(String.format("%.02f", ptnBez));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
		root.add(t, 18, 1, 2, 1);

		// Only the first block gets a 2-wide left border; later blocks pass "0" because the block
		// before them already draws a 2-wide right edge.
		printHandtekening(root, theRow, 0, "2");
		printHandtekening(root, theRow, 5, "0");
		printHandtekening(root, theRow, 10, "0");
		printHandtekening(root, theRow, 15, "0");
		// The footer goes in the row just after the three signature rows.
		theRow += 3;

		root.add(PrintUtil.getCalvetraText(), 1, theRow, 19, 1);

		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel));

		return Arrays.asList(thePage);
	}

	/**
	 * Names the print job from the document id and the discipline of the first match only.
	 */
	private String getJobName(MatchModel aModel) {
		return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
	}

	@Override
	public PageOrientation getOrientation() {
		return PageOrientation.LANDSCAPE;
	}

	@Override
	public int getNumCopies() {
		return settings.getAantalAfdrukken();
	}

	/**
	 * Draws an empty box three rows tall over the first three columns of a block and a second box
	 * over its last two columns; aWidth sets only the left border.
	 */
	private void printHandtekening(GridPane root, int aRow, int aCol, String aWidth) {
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
		root.add(s, aCol, aRow, 3, 3);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, aCol + 3, aRow, 2, 3);
	}

	/**
	 * Each call handles one match and is offset by five columns, matching the four column blocks.
	 */
	private void printBlokNamen(MatchModel aModel, GridPane root, int aRow, int aCol) {
		printSpelers(aModel.getMatches().get(0), root, aRow, aCol, "2");
		printSpelers(aModel.getMatches().get(1), root, aRow, aCol + 5, "0");
		printSpelers(aModel.getMatches().get(2), root, aRow, aCol + 10, "0");
		printSpelers(aModel.getMatches().get(3), root, aRow, aCol + 15, "0");
	}

	/**
	 * Fills three rows for one match: licence numbers, player names, and each player's Getal
	 * value. Player 1 text starts at aCol + 1, but its box also covers the narrow column aCol.
	 * Player 2 uses columns aCol + 3 and aCol + 4.
	 */
	private void printSpelers(Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {
		Text t = new Text("Lid Nr.: " + aMatch.getLicentie1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol + 1, aRow, 2, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
		root.add(s, aCol, aRow, 3, 1);
		t = new Text("Lid Nr.: " + aMatch.getLicentie2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol + 3, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, aCol + 3, aRow, 2, 1);

		// Names use a smaller 7-point font so they fit in the two wide columns of the 14-high row.
		t = new Text(aMatch.getNaam1());
		t.setFont(Font.font("Arial", FontWeight.SEMI_BOLD, 7));
		root.add(t, aCol + 1, aRow + 1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
		root.add(s, aCol, aRow + 1, 3, 1);
		t = new Text(aMatch.getNaam2());
		t.setFont(Font.font("Arial", FontWeight.SEMI_BOLD, 7));
		root.add(t, aCol + 3, aRow + 1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, aCol + 3, aRow + 1, 2, 1);

		t = new Text("Getal: " + aMatch.getTeSpelen1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol + 1, aRow + 2, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
		root.add(s, aCol, aRow + 2, 3, 1);
		t = new Text("Getal: " + aMatch.getTeSpelen2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol + 3, aRow + 2, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, aCol + 3, aRow + 2, 2, 1);
	}

	/**
	 * Calls printScores for each of the four matches in column order, and each call adds to the
	 * team totals.
	 */
	private void printBlokScores(MatchModel aModel, GridPane root, int aRow, int aCol) {
		printScores(aModel, aModel.getMatches().get(0), root, aRow, aCol, "2");
		printScores(aModel, aModel.getMatches().get(1), root, aRow, aCol + 5, "0");
		printScores(aModel, aModel.getMatches().get(2), root, aRow, aCol + 10, "0");
		printScores(aModel, aModel.getMatches().get(3), root, aRow, aCol + 15, "0");
	}

	/**
	 * Draws one row per allowed turn, whether played or not, then the Ptn, Ext, Tot and HR rows.
	 * It also adds this match's totals to ptnThuis and ptnBez. Player 2's turns are read at the
	 * same indexes as player 1's, so beurten2 must have at least as many entries as beurten1.
	 */
	private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {

		double thePtn1 = 0.0;
		double thePtn2 = 0.0;
		double theExt1 = 0.0;
		double theExt2 = 0.0;
		int theHr1 = 0;
		int theHr2 = 0;
		// Only the last turn row gets a 2-wide bottom border, closing the turn grid above the
		// summary rows.
		String theBottomWidth = "1";

		for (int i = 0; i < aModel.getMaximumBeurten(); i++) {

			if (i == (aModel.getMaximumBeurten() - 1)) {
				theBottomWidth = "2";
			}

			Text t = new Text("" + (i + 1));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
			root.add(t, aCol, aRow + i, 1, 1);
			StackPane s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " " + aWidth + ";");
			root.add(s, aCol, aRow + i, 1, 1);

			// Empty boxes are still drawn for turns beyond the played count, so the grid always
			// has getMaximumBeurten rows.
			if (i < aMatch.getBeurten1().size()) {
				int thePtn = aMatch.getBeurten1().get(i);
				thePtn1 += thePtn;
				if (thePtn > theHr1) {
					theHr1 = thePtn;
				}
				// A zero turn prints as "-", while the running total beside it still shows the
				// unchanged sum.
				t = new Text(thePtn == 0 ? "-" : "" + thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, aCol + 1, aRow + i, 1, 1);
				// The running total is kept as a double for the later division but shown as a
				// whole number.
				t = new Text("" + (int)thePtn1);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, aCol + 2, aRow + i, 1, 1);
				
				thePtn = aMatch.getBeurten2().get(i);
				thePtn2 += thePtn;
				if (thePtn > theHr2) {
					theHr2 = thePtn;
				}
				t = new Text(thePtn == 0 ? "-" : "" + thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, aCol + 3, aRow + i, 1, 1);
				t = new Text("" + (int)thePtn2);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, aCol + 4, aRow + i, 1, 1);
			}

			// exp1
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
			root.add(s, aCol + 1, aRow + i, 1, 1);
			// cum1
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
			root.add(s, aCol + 2, aRow + i, 1, 1);
			// exp2
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
			root.add(s, aCol + 3, aRow + i, 1, 1);
			// cum2
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " + theBottomWidth + " 0;");
			root.add(s, aCol + 4, aRow + i, 1, 1);

		}

		// Whether any turns were played is judged by player 1's list alone; with no turns, both
		// players get 0.00 points and no extra points.
		if (aMatch.getBeurten1().size() > 0) {
			// Points are the raw sum * 10 / Getal, truncated (not rounded) to two decimals. For
			// example, 37 points with Getal 50 gives floor(37 * 1000 / 50) / 100 = 7.40.
			thePtn1 = Math.floor(thePtn1 * 10 * 100 / aMatch.getTeSpelen1()) / 100;
			thePtn2 = Math.floor(thePtn2 * 10 * 100 / aMatch.getTeSpelen2()) / 100;
			// Extra points are unplayed turns times coef, truncated to two decimals: 20 allowed
			// turns with 15 played gives floor(5 * 0.5 * 100) / 100 = 2.50. Each player uses their
			// own list size.
			theExt1 = Math.floor((aModel.getMaximumBeurten() - aMatch.getBeurten1().size()) * coef * 100) / 100;
			theExt2 = Math.floor((aModel.getMaximumBeurten() - aMatch.getBeurten2().size()) * coef * 100) / 100;
		} else {
			thePtn1 = 0.0;
			thePtn2 = 0.0;
			theExt1 = 0.00;
			theExt2 = 0.00;
		}
		// Player 1 counts for the home team and player 2 for the visitors in every block.
		ptnThuis += thePtn1 + theExt1;
		ptnBez += thePtn2 + theExt2;
		// Moves aRow past the turn rows; the summary rows below use aRow to aRow + 3.
		aRow += aModel.getMaximumBeurten();

		Text t = new Text("Ptn");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, aCol, aRow, 1, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
		root.add(s, aCol, aRow, 1, 1);
		t = new Text(String.format("%.02f", thePtn1));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 1, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
		root.add(s, aCol + 1, aRow, 2, 1);
		t = new Text(String.format("%.02f", thePtn2));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 3, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
		root.add(s, aCol + 3, aRow, 2, 1);

		t = new Text("Ext");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, aCol, aRow + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
		root.add(s, aCol, aRow + 1, 1, 1);
		t = new Text(String.format("%.02f", theExt1));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 1, aRow + 1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
		root.add(s, aCol + 1, aRow + 1, 2, 1);
		t = new Text(String.format("%.02f", theExt2));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 3, aRow + 1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
		root.add(s, aCol + 3, aRow + 1, 2, 1);

		// Tot repeats the sum of the two values shown above it, so it matches what was added to
		// the team totals.
		t = new Text("Tot");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, aCol, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
		root.add(s, aCol, aRow + 2, 1, 1);
		t = new Text(String.format("%.02f", (thePtn1 + theExt1)));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 1, aRow + 2, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
		root.add(s, aCol + 1, aRow + 2, 2, 1);
		t = new Text(String.format("%.02f", (thePtn2 + theExt2)));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 3, aRow + 2, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
		root.add(s, aCol + 3, aRow + 2, 2, 1);

		// HR is the largest single turn seen among the played turns, or 0 when none were played or
		// all scored zero.
		t = new Text("HR");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, aCol, aRow + 3, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
		root.add(s, aCol, aRow + 3, 1, 1);
		t = new Text("" + theHr1);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 1, aRow + 3, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0");
		root.add(s, aCol + 1, aRow + 3, 2, 1);
		t = new Text("" + theHr2);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, aCol + 3, aRow + 3, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0");
		root.add(s, aCol + 3, aRow + 3, 2, 1);
	}
}
