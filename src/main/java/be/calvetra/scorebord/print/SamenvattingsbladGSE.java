/*
 * Lays out a one-page summary sheet for a team billiards contest as a JavaFX GridPane built from
 * fixed-size cells. A header carries the title, the match id, today's date and both team names.
 * Each match in the model gets a block of four columns: the visitor's and the home player's
 * per-turn scores, each beside its running total. buildContent walks the matches left to right and
 * adds each match's ratio to two running sums, which the footer then uses for the totals, the
 * difference and the winner. Orientation and copy count are fixed by the two small overrides.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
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
import javafx.scene.text.FontWeight;

/**
 * print samenvattingsblad GSE reeks
 */
public class SamenvattingsbladGSE implements IPrintableDocument {

	/**
	 * Every width and height below is a centimetre figure times this factor, e.g. 0.6 * 28.23 ≈
	 * 16.94 layout units for the narrow first column.
	 */
	private static final double CM = 28.23;

	/**
	 * Fetched once when the document object is created; getNumCopies reads the copy count from it.
	 */
	private Settings settings = StateUtil.getSettings();

	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {

		GridPane root = new GridPane();
		root.setSnapToPixel(true);

		// Setting min and max to the same value pins the column width, so long text cannot widen
		// the grid.
		ColumnConstraints cc6 = new ColumnConstraints();
		cc6.setMaxWidth(0.6 * CM);
		cc6.setMinWidth(0.6 * CM);
		cc6.setHalignment(HPos.CENTER);

		ColumnConstraints cc10 = new ColumnConstraints();
		cc10.setMaxWidth(1 * CM);
		cc10.setMinWidth(1 * CM);
		cc10.setHalignment(HPos.CENTER);

		ColumnConstraints cc2 = new ColumnConstraints();
		cc2.setMaxWidth(0.15 * CM);
		cc2.setMinWidth(0.15 * CM);
		cc2.setHalignment(HPos.CENTER);

		// Thirty columns: column 0 numbers the turns, then six groups of four 1 cm columns,
		// separated by 0.15 cm spacers. Each match takes one group, starting at column 1, 6, 11,
		// 16, 21 or 26.
		root.getColumnConstraints().addAll(
				cc6, cc10, cc10, cc10, cc10, cc2,
				cc10, cc10, cc10, cc10, cc2,
				cc10, cc10, cc10, cc10, cc2,
				cc10, cc10, cc10, cc10, cc2,
				cc10, cc10, cc10, cc10, cc2,
				cc10, cc10, cc10, cc10);

		RowConstraints rc10 = new RowConstraints();
		rc10.setMaxHeight(1 * CM);
		rc10.setMinHeight(1 * CM);
		rc10.setValignment(VPos.CENTER);

		RowConstraints rc4 = new RowConstraints();
		rc4.setMaxHeight(0.4 * CM);
		rc4.setMinHeight(0.4 * CM);
		rc4.setValignment(VPos.CENTER);

		RowConstraints rc5 = new RowConstraints();
		rc5.setMaxHeight(0.5 * CM);
		rc5.setMinHeight(0.5 * CM);
		rc5.setValignment(VPos.CENTER);

		RowConstraints rc7 = new RowConstraints();
		rc7.setMaxHeight(0.7 * CM);
		rc7.setMinHeight(0.7 * CM);
		rc7.setValignment(VPos.CENTER);

		RowConstraints rc3 = new RowConstraints();
		rc3.setMaxHeight(0.3 * CM);
		rc3.setMinHeight(0.3 * CM);
		rc3.setValignment(VPos.CENTER);

		// Rows 0–7 are the title, the info line and the match heading rows, with row 7 holding
		// each match's ratio. Rows 8–27 come next, then rows 28–35 alternate 0.3 cm gaps with 0.4
		// cm footer lines.
		root.getRowConstraints().addAll(rc10, rc10, rc5, rc10, rc5, rc7, rc5, rc7);

		// Twenty 0.4 cm rows (8–27), one per turn.
		for (int i = 0; i < 20; i++) {
			root.getRowConstraints().add(rc4);
		}

		root.getRowConstraints().addAll(rc3, rc4, rc3, rc4, rc3, rc4, rc3, rc4);

		int theRow = 0;

		root.add(PrintUtil.buildNarrowText("ESSENSE SENIOREN", FontWeight.BOLD, 14), 0, theRow, 16, 1);
		root.add(PrintUtil.buildNarrowText("BILJARTTORNOOI", FontWeight.BOLD, 14), 18, theRow, 7, 1);
		root.add(PrintUtil.buildNarrowText(aModel.getMatchId(), FontWeight.BOLD, 14), 25, theRow, 3, 1);

		theRow++;

		root.add(PrintUtil.buildNarrowText("Biljart:", FontWeight.BOLD, 11), 1, theRow, 2, 1);
		root.add(PrintUtil.buildNarrowText("Wedstrijdblad", FontWeight.BOLD, 11), 3, theRow, 5, 1);
		root.add(PrintUtil.buildNarrowText("Datum:", FontWeight.BOLD, 11), 8, theRow, 3, 1);
		// Shows the print date, not a date from the model, formatted with the language from
		// Txt.taal and country BE.
		root.add(PrintUtil.buildNarrowText(new SimpleDateFormat("dd-MM-yyyy", new Locale(Txt.taal, "BE")).format(new Date()), FontWeight.NORMAL, 10),
				11, theRow, 2, 1);
		root.add(PrintUtil.buildNarrowText("Bezoekers:", FontWeight.BOLD, 11), 13, theRow, 3, 1);
		root.add(PrintUtil.buildNarrowText(aModel.getBezoekersNaam(), FontWeight.NORMAL, 10), 16, theRow, 5, 1);
		root.add(PrintUtil.buildNarrowText("Thuisploeg:", FontWeight.BOLD, 11), 21, theRow, 3, 1);
		root.add(PrintUtil.buildNarrowText(aModel.getThuisNaam(), FontWeight.NORMAL, 10), 24, theRow, 6, 1);

		// eerste kolom is lineup
		theRow = 8;

		// Numbers rows 8–27 as 1–20. A border-only StackPane in the same cell draws the top and
		// left grid lines.
		for (int i = 1; i <= 20; i++) {
			root.add(PrintUtil.buildNarrowText("" + i, FontWeight.NORMAL, 9), 0, theRow, 1, 1);
			StackPane s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
			root.add(s, 0, theRow, 1, 1);
			theRow++;
		}
		// tegel met lage bovenrand om hem footer te geven
		StackPane s = new StackPane();
		// Row 28 gets only a top border, which closes the numbering column below the twentieth
		// turn.
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 0;");
		root.add(s, 0, theRow, 1, 1);

		double totWpBez = 0;
		double totWpThuis = 0;

		int theCol = 1;

		// For each match, the visitor is player 2 (getNaam2, getBeurten2, getTeSpelen2) in the
		// left pair of columns. The home player is player 1 in the right pair.
		for (Match theMatch : aModel.getMatches()) {
			theRow = 2;
			root.add(PrintUtil.buildNarrowText("Bezoeker", FontWeight.BOLD, 9), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText("Thuisploeg", FontWeight.BOLD, 9), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			theRow = 3;
			// Spaces become line breaks so a multi-word name stacks inside the 1 cm tall row
			// instead of running into the neighbouring block.
			root.add(PrintUtil.buildNarrowText(theMatch.getNaam2().replace(" ", "\n"), FontWeight.NORMAL, 8), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText(theMatch.getNaam1().replace(" ", "\n"), FontWeight.NORMAL, 8), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			theRow = 4;
			root.add(PrintUtil.buildNarrowText("Sterktegetal", FontWeight.BOLD, 9), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText("Sterktegetal", FontWeight.BOLD, 9), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			theRow = 5;
			root.add(PrintUtil.buildNarrowText("" + theMatch.getTeSpelen2(), FontWeight.NORMAL, 9), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText("" + theMatch.getTeSpelen1(), FontWeight.NORMAL, 9), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			theRow = 6;
			root.add(PrintUtil.buildNarrowText("Punten", FontWeight.BOLD, 9), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText("Punten", FontWeight.BOLD, 9), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			int carBez = 0;
			int carThuis = 0;
			// bezoeker
			theRow = 8;
			// Writes one row per turn from row 8 down, with the turn score on the left and the
			// running total on the right. For example, turns 3, 0 and 5 give totals 3, 3 and 8,
			// and carBez ends at 8.
			for (int score : theMatch.getBeurten2()) {
				carBez += score;
				root.add(PrintUtil.buildNarrowText("" + score, FontWeight.NORMAL, 10), theCol, theRow, 1, 1);
				root.add(PrintUtil.buildNarrowText("" + carBez, FontWeight.NORMAL, 10), theCol + 1, theRow, 1, 1);
				theRow++;
			}

			// thuis

			theRow = 8;
			for (int score : theMatch.getBeurten1()) {
				carThuis += score;

				root.add(PrintUtil.buildNarrowText("" + score, FontWeight.NORMAL, 10), theCol + 2, theRow, 1, 1);

				root.add(PrintUtil.buildNarrowText("" + carThuis, FontWeight.NORMAL, 10), theCol + 3, theRow, 1, 1);
				theRow++;
			}

			// totaal beide
			double wpBez = 10 * (carBez / (1.0 * theMatch.getTeSpelen2()));
			totWpBez += wpBez;
			double wpThuis = 10 * (carThuis / (1.0 * theMatch.getTeSpelen1()));
			totWpThuis += wpThuis;

			// Row 7 is filled only after both turn loops, because the ratios need the final
			// totals.
			theRow = 7;
			root.add(PrintUtil.buildNarrowText(String.format("%.3f", wpBez), FontWeight.BOLD, 11), theCol, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
			root.add(s, theCol, theRow, 2, 1);
			root.add(PrintUtil.buildNarrowText(String.format("%.3f", wpThuis), FontWeight.BOLD, 11), theCol + 2, theRow, 2, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
			root.add(s, theCol + 2, theRow, 2, 1);

			// line up
			theRow = 8;
			// Draws all 20 rows of grid lines whatever the number of turns played. The 2-wide left
			// borders separate visitor from home, and the 2-wide right border closes the block.
			for (int i = 1; i <= 20; i++) {
				s = new StackPane();
				s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
				root.add(s, theCol, theRow, 1, 1);

				s = new StackPane();
				s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
				root.add(s, theCol + 1, theRow, 1, 1);

				s = new StackPane();
				s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
				root.add(s, theCol + 2, theRow, 1, 1);

				s = new StackPane();
				s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 1;");
				root.add(s, theCol + 3, theRow, 1, 1);
				theRow++;
			}

			// After the loop theRow is 28, so a thick top border closes each of the four columns
			// of this match's block.
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
			root.add(s, theCol, theRow, 1, 1);

			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
			root.add(s, theCol + 1, theRow, 1, 1);

			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
			root.add(s, theCol + 2, theRow, 1, 1);

			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
			root.add(s, theCol + 3, theRow, 1, 1);

			// volgende match, na de smalle tussenkolom
			theCol += 5;
		}

		// totaal bezoekers
		theRow = 29;
		// Footer totals are sums of the per-match ratios, not of points scored.
		root.add(PrintUtil.buildNarrowText("TOTAAL BEZOEKERS:", FontWeight.BOLD, 10), 0, theRow, 4, 1);
		root.add(PrintUtil.buildNarrowText(String.format("%.3f", totWpBez), FontWeight.BOLD, 11), 6, theRow, 3, 1);
		// Two separate labels, at columns 20 and 25, mark two signature spots.
		root.add(PrintUtil.buildNarrowText("VOORZITTER", FontWeight.BOLD, 10), 20, theRow, 3, 1);
		root.add(PrintUtil.buildNarrowText("VOORZITTER", FontWeight.BOLD, 10), 25, theRow, 3, 1);

		theRow = 31;
		root.add(PrintUtil.buildNarrowText("TOTAAL THUISPLOEG:", FontWeight.BOLD, 10), 0, theRow, 4, 1);
		root.add(PrintUtil.buildNarrowText(String.format("%.3f", totWpThuis), FontWeight.BOLD, 11), 6, theRow, 3, 1);

		theRow = 33;
		root.add(PrintUtil.buildNarrowText("VERSCHIL:", FontWeight.BOLD, 10), 2, theRow, 2, 1);
		// The difference is shown unsigned; which side leads is printed separately as WINST.
		root.add(PrintUtil.buildNarrowText(String.format("%.3f", Math.abs(totWpThuis - totWpBez)), FontWeight.BOLD, 11), 6, theRow, 3, 1);
		root.add(PrintUtil.buildNarrowText("WINST:", FontWeight.BOLD, 10), 10, theRow, 2, 1);
		String theText;
		// Uses an exact double comparison of the summed ratios. For example, 12.500 against 10.000
		// names Thuisploeg, and only identical sums give Gelijkspel.
		if (totWpThuis > totWpBez) {
			theText = "Thuisploeg";
		} else if (totWpThuis < totWpBez) {
			theText = "Bezoekers";
		} else {
			theText = "Gelijkspel";
		}

		root.add(PrintUtil.buildNarrowText(theText, FontWeight.BOLD, 11), 12, theRow, 5, 1);

		theRow = 35;
		root.add(PrintUtil.getCalvetraText(), 0, theRow, 30, 1);

		// The whole grid is one node on a single page, and the print job name is built from the
		// model's document id.
		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName("Samenvattingsblad_" + PrintUtil.buildDocId(aModel));

		return Arrays.asList(thePage);
	}

	@Override
	public PageOrientation getOrientation() {
		// The grid is 25.35 cm wide (0.6 + 24 × 1 + 5 × 0.15) and 16.7 cm tall, so the sheet is
		// wider than it is high.
		return PageOrientation.LANDSCAPE;
	}

	@Override
	public int getNumCopies() {
		// Copy count comes from the settings captured at construction.
		return settings.getAantalAfdrukken();
	}

}
