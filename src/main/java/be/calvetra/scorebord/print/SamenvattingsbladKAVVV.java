/*
 * Builds a single portrait page summarizing four matches between a home and a visiting team as one
 * JavaFX GridPane of 19 narrow columns. buildContent draws the header block, then calls
 * printBlokNamen for the three name rows and printBlokScores for the turn grid. printBlokScores
 * calls printScores once per match; each call fills that match's columns, computes its score and
 * match points, writes them into header rows 2 to 5, and adds them to the four running total
 * fields. Only after all four calls are the totals written into header row 6. Cell borders are
 * StackPanes added over the same cells as the text.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Implements the sum-up card.
 */
public class SamenvattingsbladKAVVV implements IPrintableDocument {

	/**
	 * Layout units per centimetre; multiplied by 0.9 to fix every column width.
	 */
	private static final double CM = 28.23;

	/**
	 * Read once when the sheet is created; only getNumCopies uses it.
	 */
	private Settings settings = StateUtil.getSettings();
	
	/**
	 * Running sums over the four matches, added to by printScores and printed by printBlokScores
	 * after the last printScores call. They start at zero and nothing here resets them.
	 */
	private BigDecimal ptnThuis = BigDecimal.ZERO;
	private BigDecimal ptnBez = BigDecimal.ZERO;
	/**
	 * Match-point totals, filled the same way as the point sums above.
	 */
	private int matchPtnThuis = 0;
	private int matchPtnBez = 0;
	
	/**
	 * Row layout: rows 0 to 6 are the header, 7 to 9 the player names, then one row per possible
	 * turn, then the points row and the highest-run row, then one footer row. For
	 * getMaximumBeurten() = 20 that is 7 + 3 + 20 + 2 + 1 = 33 rows, and the footer text lands on
	 * row 32.
	 */
	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
		GridPane root = new GridPane();

		root.setSnapToPixel(true);	//align on pixels for sharp lines

		// Grid columns are 0.9 cm wide, rows 12 points high.
		
		ColumnConstraints cc1 = new ColumnConstraints();
		// Min and max are both set so the grid cannot stretch or shrink a column; every column
		// reuses this one constraint object.
		cc1.setMaxWidth(0.9 * CM);
		cc1.setMinWidth(0.9 * CM);
		cc1.setHalignment(HPos.CENTER);
		
		// 2 + 4 * 4 (per match) + 1 = 19 columns
		root.getColumnConstraints().addAll(cc1, cc1);
		for (int i = 0; i < 4; i++) { // 4 matchen
			root.getColumnConstraints().addAll(cc1, cc1, cc1, cc1);
		}
		root.getColumnConstraints().addAll(cc1);
		// rc2 and rc3 have identical settings, so the two kinds of row end up the same height.
		RowConstraints rc2 = new RowConstraints();
		rc2.setMaxHeight(12d);
		rc2.setMinHeight(12d);
		rc2.setValignment(VPos.CENTER);
		RowConstraints rc3 = new RowConstraints();
		rc3.setMaxHeight(12d);
		rc3.setMinHeight(12d);
		rc3.setValignment(VPos.CENTER);
	
		for (int i = 0; i < 7; i++) {
			root.getRowConstraints().add(rc3);
		}
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		// One row per turn, so the page grows with getMaximumBeurten().
		for (int i = 0; i < aModel.getMaximumBeurten(); i++) {//scores
			root.getRowConstraints().add(rc3);
		}
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc3);
		
		int theRow = 0;
		// The leading blank lines push the association name down inside the 7-row header box.
		Text t = new Text(" \n \n    KON ANTWERPSE VERENIGING\n    VAN VRIENDENCLUBS");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 12d));
		root.add(t, 0, theRow, 11, 1);

		// Loaded from the classpath root; the image is placed in column 2, row 4 without a span.
		ImageView iv = new ImageView(new Image(SamenvattingsbladKAVVV.class.getResourceAsStream("/kavvv.jpg")));
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 2, theRow+4);
		
		// An empty bordered StackPane spanning the left 11 columns and all 7 header rows draws the
		// outer frame; the text and image sit in the same cells.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 2;");
		root.add(s, 0, theRow, 11, 7);
		
		// The date printed is the moment the sheet is built, formatted with the language in
		// Txt.taal and country BE.
		t = new Text("Datum : " + new SimpleDateFormat("dd/MM/yyyy", new Locale(Txt.taal,"BE")).format(new Date()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 11d));
		root.add(t, 6, theRow+4, 5, 1);

		
		// Its left border width is 0 because the left box already draws the shared edge at column
		// 11.
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 0;");
		root.add(s, 11, theRow, 8, 7);
		
		t = new Text("THUISPLOEG");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 11, theRow, 4, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, 11, theRow, 4, 1);
		
		t = new Text("BEZOEKERS");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 15, theRow, 4, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		root.add(s, 15, theRow, 4, 1);
		
		theRow++;
		t = new Text(aModel.getThuisNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 11, theRow, 4, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, 11, theRow, 4, 1);
		
		t = new Text(aModel.getBezoekersNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 15, theRow, 4, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		root.add(s, 15, theRow, 4, 1);
		

		//naam spelers + te spelen
		theRow = 7;
		// The names block starts at row 7, right after the 7 header rows, and takes rows 7 to 9.
		printBlokNamen(aModel, root, theRow);
		//scores per beurt
		theRow += 3;
		printBlokScores(aModel, root, theRow);

		// Skips the turn rows and the points and highest-run rows, landing on the last row added
		// in the constraints.
		theRow += aModel.getMaximumBeurten() + 2;
		root.add(PrintUtil.getCalvetraText(), 0, theRow, 19, 1);

		// The whole sheet is one node on one page.
		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel));
		return Arrays.asList(thePage);
	}

	
	
	/**
	 * Uses the discipline of the first match only, so getMatches() must not be empty.
	 */
	private String getJobName(MatchModel aModel) {
		return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();		
	}


	@Override
	public PageOrientation getOrientation() {
		return PageOrientation.PORTRAIT;
	}

	@Override
	public int getNumCopies() {
		return settings.getAantalAfdrukken();
	}
	
	/**
	 * Columns 0 and 1 carry vertical labels over three rows on the left, column 18 carries labels
	 * on the right, and columns 2 to 17 hold four 4-column player blocks.
	 */
	private void printBlokNamen(MatchModel aModel, GridPane root, int aRow) {
		Text t = new Text("P");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 0, aRow);
		
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 2;");
		root.add(s, 0, aRow, 1, 3);
		
		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 0, aRow+1);
		
		t = new Text("N");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 0, aRow+2);
		
		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 1, aRow);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0;");
		root.add(s, 1, aRow, 1, 3);

		t = new Text("R");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 1, aRow+1);

		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 1, aRow+2);

		// Starting columns 2, 6, 10 and 14 match the theCol formula in printScores; this also
		// requires at least four matches.
		printSpelers(aModel.getMatches().get(0), root, aRow, 2, "2");
		printSpelers(aModel.getMatches().get(1), root, aRow, 6, "0");
		printSpelers(aModel.getMatches().get(2), root, aRow, 10, "0");
		printSpelers(aModel.getMatches().get(3), root, aRow, 14, "0");
		
		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 18, aRow);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 1;");
		root.add(s, 18, aRow, 1, 3);

		t = new Text("R");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 18, aRow+1);

		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, 18, aRow+2);
	
	}
	
	/**
	 * Lays out one match block: player 2's name on top, the row "target2 tegen target1" below,
	 * then player 1's name. Player 2's target is thus on the left and player 1's on the right, the
	 * same side order printScores uses for the turns.
	 */
	private void printSpelers(Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {
		root.add(PrintUtil.buildText(aMatch.getNaam2(), FontWeight.SEMI_BOLD, 8), aCol, aRow, 4, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
		root.add(s, aCol, aRow, 4, 1);

		Text t = new Text("" + aMatch.getTeSpelen2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, aCol, aRow+1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
		root.add(s, aCol, aRow+1);
		root.add(PrintUtil.buildText("tegen", FontWeight.NORMAL, 8), aCol+1, aRow+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, aCol+1, aRow+1, 2, 1);
		t = new Text("" + aMatch.getTeSpelen1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
		root.add(t, aCol+3, aRow+1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, aCol+3, aRow+1);
		
		
		root.add(PrintUtil.buildText(aMatch.getNaam1(), FontWeight.SEMI_BOLD, 8), aCol, aRow+2, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 1;");
		root.add(s, aCol, aRow+2, 4, 1);
	}
	
	/**
	 * Row labels run from 10.0 downward in steps of 0.2 per turn. Turn n shows 10 − 0.2·(n−1), the
	 * same base score printScores gives a player who finishes in n turns; turn 5 shows 9.2.
	 */
	private void printBlokScores(MatchModel aModel, GridPane root, int aRow) {
		double thePtn = 10;
		String theBottomWidth = "1";

		for (int i = 0; i < aModel.getMaximumBeurten(); i++) {
			// The last turn row gets a 2-wide bottom border to close the grid.
			if (i == aModel.getMaximumBeurten() -1) theBottomWidth = "2"; 
			// thePtn is a double reduced by 0.2 each turn; "%.1f" rounds away the accumulated
			// binary error before it can show.
			Text t = new Text(String.format("%.1f", thePtn));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10d));
			root.add(t, 0, aRow+i);
			StackPane s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " + theBottomWidth + " 2;");
			root.add(s, 0, aRow+i);
			thePtn -= .2;
			t = new Text("" + (i+1));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10d));
			root.add(t, 1, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
			root.add(s, 1, aRow+i);

			t = new Text("" + (i+1));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10d));
			root.add(t, 18, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " + theBottomWidth + " 1;");
			root.add(s, 18, aRow+i);
		}

		Text t = new Text("Punten");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 0, aRow+aModel.getMaximumBeurten(), 2, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 2;");
		root.add(s, 0, aRow+aModel.getMaximumBeurten(), 2, 1);

		t = new Text("H. Reeks");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 0, aRow+aModel.getMaximumBeurten()+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 2;");
		root.add(s, 0, aRow+aModel.getMaximumBeurten()+1, 2, 1);

		t = new Text("Ptn");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 18, aRow+aModel.getMaximumBeurten(), 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 1;");
		root.add(s, 18, aRow+aModel.getMaximumBeurten(), 2, 1);

		t = new Text("HR");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8d));
		root.add(t, 18, aRow+aModel.getMaximumBeurten()+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 1;");
		root.add(s, 18, aRow+aModel.getMaximumBeurten()+1, 2, 1);

		// Must run for all four matches before the totals below are written, since it is these
		// calls that fill ptnThuis, ptnBez and the match-point fields.
		printScores(aModel, aModel.getMatches().get(0), root, aRow, 1, "2");
		printScores(aModel, aModel.getMatches().get(1), root, aRow, 2, "0");
		printScores(aModel, aModel.getMatches().get(2), root, aRow, 3, "0");
		printScores(aModel, aModel.getMatches().get(3), root, aRow, 4, "0");

		// Totals go in header row 6, under the per-match rows 2 to 5 that printScores fills.
		t = new Text(String.format("%.3f", ptnThuis));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 11, 6, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 11, 6, 3, 1);
		
		t = new Text("" + matchPtnThuis);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 14, 6, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 1 0;");
		root.add(s, 14, 6, 1, 1);
	
		//bezoekers
		t = new Text(String.format("%.3f", ptnBez));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 15, 6, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 15, 6, 3, 1);
	
		t = new Text("" + matchPtnBez);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, 18, 6, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 1 0;");
		root.add(s, 18, 6, 1, 1);
	}
	
	/**
	 * For one match, writes per-turn points and running totals, tracks each player's highest
	 * single turn as the highest run, then scores the match. Turn cells are filled only for turns
	 * that were played, but borders are drawn for every row up to the maximum.
	 */
	private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int anIndex, String aWidth) {
		double thePtn1 = 0;
		double thePtn2 = 0;
		int theHr1 = 0;
		int theHr2 = 0;
		// anIndex 1 to 4 maps to columns 2, 6, 10 and 14: player 2's turn and running total, then
		// player 1's turn and running total.
		int theCol = 2 + (anIndex -1) * 4;
		String theBottomWidth = "1";
		
		for (int i = 0; i < aModel.getMaximumBeurten(); i++) {
			if (i == aModel.getMaximumBeurten() -1) theBottomWidth = "2"; 
			// The number of turns played is taken from player 1's list; player 2's list is read at
			// the same index.
			if (i < aMatch.getBeurten1().size()) {
				int thePtn = aMatch.getBeurten2().get(i);
				thePtn2 += thePtn; 
				if (thePtn > theHr2) theHr2 = thePtn;
				// A zero turn prints as "-"; the running total beside it still prints.
				Text t = new Text(thePtn == 0 ? "-" : "" + thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
				root.add(t, theCol, aRow+i);
				t = new Text("" + (int) thePtn2);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
				root.add(t, theCol+1, aRow+i);
				thePtn = aMatch.getBeurten1().get(i);
				thePtn1 += thePtn;
				if (thePtn > theHr1) theHr1 = thePtn;
				t = new Text(thePtn == 0 ? "-" : "" + thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
				root.add(t, theCol+2, aRow+i);
				t = new Text("" + (int) thePtn1);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10d));
				root.add(t, theCol+3, aRow+i);
			}
			StackPane s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth +" 1;");
			root.add(s, theCol, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth +" 0;");
			root.add(s, theCol+1, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth +" 0;");
			root.add(s, theCol+2, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth +" 0;");
			root.add(s, theCol+3, aRow+i);
		}
		
		int theMatchPtn1 = 0;
		int theMatchPtn2 = 0;
		BigDecimal theScore1;
		BigDecimal theScore2;
		// Reaching the target means the summed turns equal getTeSpelen exactly. If both reach it,
		// each gets 1 match point and a score from their own turn count.
		if (thePtn1 == aMatch.getTeSpelen1() && thePtn2 == aMatch.getTeSpelen2()) {
			//gelijkspel
			theScore1 = new BigDecimal("10.0").subtract(new BigDecimal("" + (aMatch.getBeurten1().size() -1)).multiply(new BigDecimal("0.2"))).setScale(3);
			// Base score is 10.0 − 0.2 per turn after the first, at scale 3; 5 turns gives 10 −
			// 4·0.2 = 9.200.
			theScore2 = new BigDecimal("10.0").subtract(new BigDecimal("" + (aMatch.getBeurten2().size() -1)).multiply(new BigDecimal("0.2"))).setScale(3);
			theMatchPtn1 = 1;
			theMatchPtn2 = 1;
		} else if (thePtn1 == aMatch.getTeSpelen1()) {
			// Player 1 wins with the base score; player 2 gets that base times the share of their
			// target reached. Example: 5 turns, player 2 makes 30 of 40, so 9.200·30/40 = 6.900.
			// getTeSpelen2() must not be zero for the divide.
			theScore1 = new BigDecimal("10.0").subtract(new BigDecimal("" + (aMatch.getBeurten1().size() -1)).multiply(new BigDecimal("0.2"))).setScale(3);
			theScore2 = theScore1.multiply(new BigDecimal("" + thePtn2)).divide(new BigDecimal("" + aMatch.getTeSpelen2()),3, RoundingMode.HALF_UP);
			theMatchPtn1 = 2;
			theMatchPtn2 = 0;
		} else if (thePtn2 == aMatch.getTeSpelen2()) {
			// Player 1 did not reach getTeSpelen1() and player 2 did, so player 2 is scored as the
			// winner. getTeSpelen1() must not be zero for the divide below.
			theScore2 = new BigDecimal("10.0").subtract(new BigDecimal("" + (aMatch.getBeurten2().size() -1)).multiply(new BigDecimal("0.2"))).setScale(3);
			theScore1 = theScore2.multiply(new BigDecimal("" + thePtn1)).divide(new BigDecimal("" + aMatch.getTeSpelen1()),3, RoundingMode.HALF_UP);
			theMatchPtn2 = 2;
			theMatchPtn1 = 0;
		} else {
			// Neither player reached the target, so there is no winner and no match points, as in
			// KASH. Both are scored by the share of their target reached.
			BigDecimal theBase = new BigDecimal("10.0").subtract(new BigDecimal("" + (aMatch.getBeurten1().size() -1)).multiply(new BigDecimal("0.2"))).setScale(3);
			// The shared base comes from player 1's turn count. Each score is that base scaled by
			// the share of their own target, rounded half-up to 3 decimals. Both targets must be
			// non-zero.
			theScore1 = theBase.multiply(new BigDecimal("" + thePtn1)).divide(new BigDecimal("" + aMatch.getTeSpelen1()),3, RoundingMode.HALF_UP);
			theScore2 = theBase.multiply(new BigDecimal("" + thePtn2)).divide(new BigDecimal("" + aMatch.getTeSpelen2()),3, RoundingMode.HALF_UP);
		}
		
		// Player 1's result goes under THUISPLOEG (columns 11 to 14) and player 2's under
		// BEZOEKERS (15 to 18), on header row anIndex+1.
		Text t = new Text(String.format("%.3f", theScore1));
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9d));
		root.add(t, 11, anIndex+1, 3, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 11, anIndex+1, 3, 1);
		
		t = new Text("" + theMatchPtn1);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9d));
		root.add(t, 14, anIndex+1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, 14, anIndex+1, 1, 1);

		t = new Text(String.format("%.3f", theScore2));
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9d));
		root.add(t, 15, anIndex+1, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 15, anIndex+1, 3, 1);
		
		t = new Text("" + theMatchPtn2);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9d));
		root.add(t, 18, anIndex+1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, 18, anIndex+1, 1, 1);
		
		// Accumulates into the instance totals that printBlokScores prints after the fourth call.
		ptnThuis = ptnThuis.add(theScore1);
		ptnBez = ptnBez.add(theScore2);
		matchPtnThuis += theMatchPtn1;
		matchPtnBez += theMatchPtn2;

		//punten
		aRow += aModel.getMaximumBeurten();
		// The points row repeats the scores under the match block, player 2's on the left pair of
		// columns and player 1's on the right pair, matching the turn columns above.
		t = new Text(String.format("%.3f", theScore2));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, theCol, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1");
		root.add(s, theCol, aRow, 2, 1);
		
		t = new Text(String.format("%.3f", theScore1));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, theCol + 2, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
		root.add(s, theCol + 2, aRow, 2, 1);
	
		//hoogste reeks
		aRow++;
		// Highest run is the largest single-turn value; it stays 0 if no turn scored.
		t = new Text("" + theHr2);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, theCol, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 1");
		root.add(s, theCol, aRow, 2, 1);
		
		t = new Text("" + theHr1);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9d));
		root.add(t, theCol + 2, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0");
		root.add(s, theCol + 2, aRow, 2, 1);
	
	}
}
