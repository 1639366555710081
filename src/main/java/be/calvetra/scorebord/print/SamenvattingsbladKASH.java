/*
 * Lays out a one-page portrait summary sheet for a four-match team encounter as a JavaFX GridPane
 * of 19 fixed-width columns and equal-height rows, and returns it as a PrintPage. buildContent
 * draws the header with the logo, the print date and the team names, then calls printBlokNamen for
 * the player rows and printBlokScores for the per-turn grid. printBlokScores calls printScores
 * once for each of the first four matches. Each call draws that match's turns, works out its score
 * and match points, and adds them to the instance totals, which printBlokScores then prints in the
 * header.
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

public class SamenvattingsbladKASH implements IPrintableDocument {
	private Settings settings;
	private static final double CM = 28.23;

	/**
	 * Sums of the three-decimal match scores: player 1 of each match feeds the home total and
	 * player 2 the visitor total. printScores adds to them and printBlokScores prints them. They
	 * start at zero when the object is constructed and are only ever added to.
	 */
	private BigDecimal ptnThuis = BigDecimal.ZERO;
	private BigDecimal ptnBez = BigDecimal.ZERO;
	/**
	 * Sums of the match points awarded per side, filled and printed the same way as the score
	 * totals above.
	 */
	private int matchPtnThuis = 0;
	private int matchPtnBez = 0;

	/**
	 * Settings are read once here; getNumCopies later returns the copy count from this snapshot.
	 */
	public SamenvattingsbladKASH() {
		settings = StateUtil.getSettings();
	}

	/**
	 * Builds a single page from aModel alone; aMatch is not read. The first four entries of
	 * aModel.getMatches() are cast to Match, so the model must hold at least four matches.
	 */
	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
		PrintPage thePage;
		GridPane root;
		StackPane s;
		Text t;
		ColumnConstraints cc1;
		RowConstraints rc2;
		RowConstraints rc3;
		int theRow;
		ImageView iv;

		root = new GridPane();
		root.setSnapToPixel(true);

		// 2 label columns, four blocks of 4 player columns (starting at 2, 6, 10 and 14), and 1
		// turn-number column make 19 columns of 25.407 each, about 482.7 wide in total.
		cc1 = new ColumnConstraints();
		cc1.setMaxWidth(25.407);
		cc1.setMinWidth(25.407);
		cc1.setHalignment(HPos.CENTER);
		root.getColumnConstraints().addAll(cc1, cc1);
		for (int i = 0;  i < 4;  i++) {
			root.getColumnConstraints().addAll(cc1, cc1, cc1, cc1);
		}
		root.getColumnConstraints().addAll(cc1);

		// Rows are 7 header rows (0-6), 3 name rows (7-9), one row per allowed turn starting at
		// row 10, 2 summary rows and 1 footer row. All are 12.0 high, so with 30 turns the grid
		// has 43 rows and is 516 high.
		rc2 = new RowConstraints();
		rc2.setMaxHeight(12.0);
		rc2.setMinHeight(12.0);
		rc2.setValignment(VPos.CENTER);
		rc3 = new RowConstraints();
		rc3.setMaxHeight(12.0);
		rc3.setMinHeight(12.0);
		rc3.setValignment(VPos.CENTER);
		for (int i = 0;  i < 7;  i++) {
			root.getRowConstraints().add(rc3);
		}
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		for (int i = 0;  i < aModel.getMaximumBeurten();  i++) {
			root.getRowConstraints().add(rc3);
		}
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc3);

		theRow = 0;
		// The logo is loaded from the classpath and spans rows 2-5 of the left header panel.
		iv = new ImageView(new Image(SamenvattingsbladKASH.class.getResourceAsStream("/kash.png")));
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 0, theRow+2, 11, 4);

		// Lines are drawn by placing an empty StackPane over the same cells as the content and
		// giving it a CSS border, with widths in the order top, right, bottom, left. Width 2 marks
		// outer frames and 1 marks inner cell lines.
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 2;");
		root.add(s, 0, theRow, 11, 7);

		// Bovenste paneel links
		t = new Text("Datum : " + new SimpleDateFormat("dd/MM/yyyy", new Locale(Txt.taal, "BE")).format(
				new Date()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 11));
		// The date is the moment of printing (new Date()), not a date taken from the match, and is
		// formatted as dd/MM/yyyy.
		root.add(t, 6, theRow+1, 5, 1);
		// Bovenste paneel rechts
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 0;");
		// The right panel covers columns 11-18, rows 0-6. Row 0 holds the side titles and row 1
		// the team names. Rows 2-5 hold one match each, because printScores writes at anIndex+1.
		// Row 6 holds the totals.
		root.add(s, 11, theRow, 8, 7);
		// Bovenste paneel rechts
		t = new Text("THUISPLOEG");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 11, theRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, 11, theRow, 4, 1);
		t = new Text("BEZOEKERS");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 15, theRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		root.add(s, 15, theRow, 4, 1);
		theRow++;
		t = new Text(aModel.getThuisNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, 11, theRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, 11, theRow, 4, 1);
		t = new Text(aModel.getBezoekersNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, 15, theRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		root.add(s, 15, theRow, 4, 1);
		// Blok met spelersnamen
		theRow = 7;
		printBlokNamen(aModel, root, theRow);
		// Blok met scores
		theRow += 3;
		printBlokScores(aModel, root, theRow);
		// Onderste paneel: :-)
		theRow += aModel.getMaximumBeurten() + 2;
		root.add(PrintUtil.getCalvetraText(), 0, theRow, 19, 1);

		thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel));

		return(Arrays.asList(thePage));
	}

	/**
	 * Produces "Samenvattingsblad_" followed by the document id from PrintUtil, an underscore and
	 * the discipline of the first match.
	 */
	private String getJobName(MatchModel aModel) {
		return("Samenvattingsblad_" +PrintUtil.buildDocId(aModel) +"_" +((Match) aModel.getMatches().get(0)).getDiscipline());
	}

	@Override
	public PageOrientation getOrientation() {
		return(PageOrientation.PORTRAIT);
	}

	@Override
	public int getNumCopies() {
		// Uses the settings captured in the constructor, so a change made after construction is
		// not seen here.
		return(settings.getAantalAfdrukken());
	}

	/**
	 * Draws the name rows: the fixed letter labels in columns 0, 1 and 18, each framed over three
	 * rows, and the four player blocks between them.
	 */
	private void printBlokNamen(MatchModel aModel, GridPane root, int aRow) {
		StackPane s;
		Text t;

		t = new Text("P");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 2;");
		root.add(s, 0, aRow, 1, 3);
		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow+1);
		t = new Text("N");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow+2);
		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 1, aRow);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0;");
		root.add(s, 1, aRow, 1, 3);
		t = new Text("R");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 1, aRow+1);
		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 1, aRow+2);

		// Match k (0-3) goes to column 2 + 4k, the same columns printScores derives from anIndex
		// k+1, so names line up with their scores.
		printSpelers((Match) aModel.getMatches().get(0), root, aRow, 2, "2");
		printSpelers((Match) aModel.getMatches().get(1), root, aRow, 6, "0");
		printSpelers((Match) aModel.getMatches().get(2), root, aRow, 10, "0");
		printSpelers((Match) aModel.getMatches().get(3), root, aRow, 14, "0");

		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 18, aRow);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 1;");
		root.add(s, 18, aRow, 1, 3);
		t = new Text("R");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 18, aRow+1);
		t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 18, aRow+2);
	}

	/**
	 * Fills a 4-column by 3-row block. The top row holds naam2. The middle row holds teSpelen2,
	 * "tegen" across the two middle columns, and teSpelen1. The bottom row holds naam1. Player 2
	 * on the left and player 1 on the right match the column order used in printScores.
	 */
	private void printSpelers(Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {
		Text t;
		StackPane s;

		root.add(PrintUtil.buildText(aMatch.getNaam2(), FontWeight.SEMI_BOLD, 8), aCol, aRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
		root.add(s, aCol, aRow, 4, 1);
		//
		t = new Text("" +aMatch.getTeSpelen2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol, aRow+1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
		root.add(s, aCol, aRow+1);
		//
		root.add(PrintUtil.buildText("tegen", FontWeight.NORMAL, 8), aCol+1, aRow+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, aCol+1, aRow+1, 2, 1);
		//
		t = new Text("" +aMatch.getTeSpelen1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, aCol+3, aRow+1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, aCol+3, aRow+1);
		//
		root.add(PrintUtil.buildText(aMatch.getNaam1(), FontWeight.SEMI_BOLD, 8), aCol, aRow+2, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 1;");
		root.add(s, aCol, aRow+2, 4, 1);

	}

	/**
	 * Draws the turn labels on both sides and the summary-row labels, then delegates each match to
	 * printScores, then prints the totals. The totals must come last because the fields only hold
	 * all four matches after the four calls.
	 */
	private void printBlokScores(MatchModel aModel, GridPane root, int aRow) {
		StackPane s;
		Text t;
		double thePtn;
		String theBottomWidth = "1";

		// Column 0 shows 10.0 minus 0.2 per turn, the score a player earns by finishing in that
		// turn under the formula in printScores: turn 1 gives 10.0 and turn 6 gives 9.0. Repeated
		// double subtraction can leave tiny binary residues, which %.1f rounds away.
		thePtn = 10.0;
		for (int i = 0;  i < aModel.getMaximumBeurten();  i++) {
			// The last turn row gets a bottom border of 2 to close the turn grid.
			if (i == aModel.getMaximumBeurten()-1) {
				theBottomWidth = "2";
			}
			t = new Text(String.format("%.1f", thePtn));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
			root.add(t, 0, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " +theBottomWidth +" 2;");
			root.add(s, 0, aRow+i);
			thePtn -= 0.2;
			t = new Text("" +(i+1));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
			root.add(t, 1, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " +theBottomWidth +" 0;");
			root.add(s, 1, aRow+i);
			t = new Text("" +(i+1));
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
			root.add(t, 18, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " +theBottomWidth +" 1;");
			root.add(s, 18, aRow+i);
		}
		// The two rows after the turns hold each match's score (row 10+N) and highest single-turn
		// run (row 11+N).
		t = new Text("Punten");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 0, aRow+aModel.getMaximumBeurten(), 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 2;");
		root.add(s, 0, aRow+aModel.getMaximumBeurten(), 2, 1);
		t = new Text("H. Reeks");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 0, aRow+aModel.getMaximumBeurten()+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 2;");
		root.add(s, 0, aRow+aModel.getMaximumBeurten()+1, 2, 1);
		t = new Text("Ptn");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 18, aRow+aModel.getMaximumBeurten(), 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 1;");
		root.add(s, 18, aRow+aModel.getMaximumBeurten(), 2, 1);
		t = new Text("HR");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
		root.add(t, 18, aRow+aModel.getMaximumBeurten()+1, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 1;");
		root.add(s, 18, aRow+aModel.getMaximumBeurten()+1, 2, 1);

		// anIndex 1-4 selects both the player columns and the header row anIndex+1 used for that
		// match.
		printScores(aModel, (Match)aModel.getMatches().get(0), root, aRow, 1, "2");
		printScores(aModel, (Match)aModel.getMatches().get(1), root, aRow, 2, "0");
		printScores(aModel, (Match)aModel.getMatches().get(2), root, aRow, 3, "0");
		printScores(aModel, (Match)aModel.getMatches().get(3), root, aRow, 4, "0");
		
		// In totaal
		// Totaal punten (thuis)
		t = new Text(String.format("%.3f", ptnThuis));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		// Totals go into header row 6, under the per-match rows 2-5, in the same column spans as
		// those rows.
		root.add(t, 11, 6, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 11, 6, 3, 1);
		// Totaal matchpunten (thuis)
		t = new Text("" +matchPtnThuis);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, 14, 6, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 1 0;");
		root.add(s, 14, 6, 1, 1);
		// Totaal punten (bez)
		t = new Text(String.format("%.3f", ptnBez));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, 15, 6, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 15, 6, 3, 1);
		// Totaal matchpunten (bez)
		t = new Text("" +matchPtnBez);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, 18, 6, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 1 0;");
		root.add(s, 18, 6, 1, 1);

	}

	/**
	 * For one match, fills the turn columns with per-turn points and running sums, tracks each
	 * player's highest turn, picks one of four scoring cases, and writes the results into the
	 * header row and the two summary rows. It also adds to the instance totals as a side effect.
	 */
	private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int anIndex, String aWidth) {
		double thePtn1 = 0.0; // Thuis
		double thePtn2 = 0.0; // Bez
		int theHr1 = 0; // Thuis
		int theHr2 = 0; // Bez
		// anIndex 1 to 4 gives columns 2, 6, 10 and 14; for example, anIndex 3 gives 2 + 2*4 = 10.
		int theCol = 2 + (anIndex-1) *4;
		String theBottomWidth = "1";
		Text t;
		StackPane s;
		BigDecimal theScore1;
		BigDecimal theScore2;

		// Punten en beurten
		for (int i = 0;  i < aModel.getMaximumBeurten();  i++) {
			// The row count is bounded by beurten1; beurten2 is read at the same index. Rows past
			// the turns played stay empty but still get their borders below.
			if (i == aModel.getMaximumBeurten()-1) {
				theBottomWidth = "2";
			}
			// Within the block the columns are player 2's turn points, player 2's running sum,
			// player 1's turn points and player 1's running sum; a zero turn prints as "-". For
			// turns 3, 0, 5 a player shows 3/3, -/3 and 5/8, with a highest run of 5.
			if (i < aMatch.getBeurten1().size()) {
				int thePtn = (int)aMatch.getBeurten2().get(i);
				thePtn2 += thePtn;
				if (thePtn > theHr2) {
					theHr2 = thePtn;
				}
				t = new Text(thePtn == 0 ? "-" : "" +thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol, aRow+i);
				t = new Text("" +(int)thePtn2);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol+1, aRow+i);
				thePtn = (int)aMatch.getBeurten1().get(i);
				thePtn1 += thePtn;
				if (thePtn > theHr1) {
					theHr1 = thePtn;
				}
				t = new Text(thePtn == 0 ? "-" : "" +thePtn);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol+2, aRow+i);
				t = new Text("" +(int)thePtn1);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol+3, aRow+i);
			}

			// Lijnen
			s = new StackPane();
			// Borders are drawn for every row up to the maximum number of turns, whether or not
			// the turn was played.
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " +theBottomWidth +" 1;");
			root.add(s, theCol, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " +theBottomWidth +" 0;");
			root.add(s, theCol+1, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " +theBottomWidth +" 0;");
			root.add(s, theCol+2, aRow+i);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " +theBottomWidth +" 0;");
			root.add(s, theCol+3, aRow+i);
		}

		// Score en discipline
		int theMatchPtn1 = 0;
		int theMatchPtn2 = 0;
		// The double sums are compared exactly with the integer targets. When both reach them,
		// each score is 10 minus 0.2 per turn after the first, with scale 3; 6 turns gives 10 -
		// 5*0.2 = 9.000. Both players get 2 match points when player 1 used fewer than 16 turns,
		// otherwise 1.
		if ((thePtn1 == aMatch.getTeSpelen1()) && (thePtn2 == aMatch.getTeSpelen2())) {
			// Beide spelers halen hun target score: remise
			theScore1 = (new BigDecimal("10.0")).subtract((new BigDecimal("" +(aMatch.getBeurten1().size()-1))).multiply(new BigDecimal("0.2"))).setScale(3);
			theScore2 = (new BigDecimal("10.0")).subtract((new BigDecimal("" +(aMatch.getBeurten2().size()-1))).multiply(new BigDecimal("0.2"))).setScale(3);
			if (aMatch.getBeurten1().size() < 16) {
				theMatchPtn1 = 2;
				theMatchPtn2 = 2;
			} else {
				theMatchPtn1 = 1;
				theMatchPtn2 = 1;
			}
		} else if (thePtn1 == aMatch.getTeSpelen1()) {
			// Speler 1 haalt zijn target score: hij is automatisch winnaar
			theScore1 = (new BigDecimal("10.0")).subtract((new BigDecimal("" +(aMatch.getBeurten1().size()-1))).multiply(new BigDecimal("0.2"))).setScale(3);
			// The loser's score is the winner's score scaled by the loser's share of his own
			// target, rounded HALF_UP to 3 decimals. A win in 11 turns gives 8.000; with 30 of 40
			// the loser gets 8*30/40 = 6.000. A target of zero makes divide throw
			// ArithmeticException.
			theScore2 = (theScore1.multiply(new BigDecimal("" +thePtn2))).divide(new BigDecimal("" +aMatch.getTeSpelen2()), 3, RoundingMode.HALF_UP);
			// Winner's match points by turns used: fewer than 16 gives 3, 16 to 25 gives 2, and 26
			// or more gives 1; the loser always gets 0.
			if (aMatch.getBeurten1().size() < 16) {
				theMatchPtn1 = 3;
			} else if (aMatch.getBeurten1().size() < 26) {
				theMatchPtn1 = 2;
			} else {
				theMatchPtn1 = 1;
			}
			theMatchPtn2 = 0;
		} else if (thePtn2 == aMatch.getTeSpelen2()) {
			// Speler 2 haalt zijn target score: hij is automatisch winnaar
			theScore2 = (new BigDecimal("10.0")).subtract((new BigDecimal("" +(aMatch.getBeurten2().size()-1))).multiply(new BigDecimal("0.2"))).setScale(3);
			// Mirror of the case above with the roles of the players swapped; the thresholds use
			// beurten2's size.
			theScore1 = (theScore2.multiply(new BigDecimal("" +thePtn1))).divide(new BigDecimal("" +aMatch.getTeSpelen1()), 3, RoundingMode.HALF_UP);
			if (aMatch.getBeurten2().size() < 16) {
				theMatchPtn2 = 3;
			} else if (aMatch.getBeurten2().size() < 26) {
				theMatchPtn2 = 2;
			} else {
				theMatchPtn2 = 1;
			}
			theMatchPtn1 = 0;
		} else {
			// Geen winnaar
			theScore1 = (new BigDecimal("4.200")).multiply(new BigDecimal("" +thePtn1)).divide(new BigDecimal("" +aMatch.getTeSpelen1()), 3, RoundingMode.HALF_UP);
			theScore2 = (new BigDecimal("4.200")).multiply(new BigDecimal("" +thePtn2)).divide(new BigDecimal("" +aMatch.getTeSpelen2()), 3, RoundingMode.HALF_UP);
			theMatchPtn1 = 0;
			theMatchPtn2 = 0;
		}


		// Behaalde punten thuis
		t = new Text(String.format("%.3f", theScore1));
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
		// Per-match results go on header row anIndex+1: player 1's score and match points under
		// the home columns 11-14, player 2's under the visitor columns 15-18.
		root.add(t, 11, anIndex+1, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 11, anIndex+1, 3, 1);
		// Behaalde matchpunten thuis
		t = new Text("" +theMatchPtn1);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
		root.add(t, 14, anIndex+1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, 14, anIndex+1, 1, 1);
		// Behaalde punten bez
		t = new Text(String.format("%.3f", theScore2));
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
		root.add(t, 15, anIndex+1, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 15, anIndex+1, 3, 1);
		// Behaalde matchpunten bez
		t = new Text("" +theMatchPtn2);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
		root.add(t, 18, anIndex+1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, 18, anIndex+1, 1, 1);

		// Totaal punten (thuis)
		ptnThuis = ptnThuis.add(theScore1);
		// Totaal punten (bez)
		ptnBez = ptnBez.add(theScore2);

		// Totaal matches
		matchPtnThuis += theMatchPtn1;
		// Each call adds exactly once per side, so after the four calls the fields hold the sums
		// that printBlokScores prints in row 6.
		matchPtnBez += theMatchPtn2;

		// Punten
		aRow += aModel.getMaximumBeurten();
		// Moves to the first summary row below the turns. Player 2's score goes under his two left
		// columns and player 1's under the right two, following the turn columns.
		t = new Text(String.format("%.3f", theScore2));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, theCol, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1");
		root.add(s, theCol, aRow, 2, 1);
		t = new Text(String.format("%.3f", theScore1));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, theCol+2, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
		root.add(s, theCol+2, aRow, 2, 1);

		// HR
		aRow++;
		// The next row shows each player's highest single-turn points, computed in the loop above;
		// it is 0 when no turn scored.
		t = new Text("" +theHr2);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, theCol, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 1");
		root.add(s, theCol,aRow, 2, 1);
		t = new Text("" +theHr1);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		root.add(t, theCol+2, aRow, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0");
		root.add(s, theCol+2, aRow, 2, 1);

	}

}
