/*
 * Builds a single portrait print page that summarises a nine-match TDL model as one fixed
 * 19-column JavaFX GridPane. buildContent sets up every row height first, then fills the grid top
 * to bottom: header, player names block, per-match score block, totals block, sponsor logo and
 * footer text. It keeps a running row counter that it advances by exactly the number of rows each
 * block fills. printScores draws each match column and also adds that match's results into
 * myScores, keyed by the player codes from the MatchInputTDLScreen tables. printBlokTotalen reads
 * those sums, so the score block must be drawn before the totals block.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.input.MatchInputTDLScreen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class SamenvattingsbladTDL implements IPrintableDocument
{
	/**
	 * Read once when the instance is created; only getNumCopies uses it.
	 */
	private Settings			settings	= StateUtil.getSettings();
	/**
	 * Running per-player totals keyed by the player codes in the match tables (for example "T1" or
	 * "B2"). Each printScores call adds to them, and printBlokTotalen reads them.
	 */
	private Map<String, Score>	myScores	= new HashMap<>();

	public SamenvattingsbladTDL()
	{
	}

	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch)
	{
		GridPane root = new GridPane();
		root.setSnapToPixel(true);

		// One shared constraint object is added 19 times, so every column is fixed at 25.5 wide
		// (19 × 25.5 = 484.5), which the 486-wide sponsor logo spans. Column 0 holds row labels,
		// and columns 1–18 hold the nine two-column match blocks.
		ColumnConstraints cc = new ColumnConstraints();
		cc.setMaxWidth(25.5);
		cc.setMinWidth(25.5);
		cc.setHalignment(HPos.CENTER);
		for (int i = 0; i < 19; i++)
		{
			root.getColumnConstraints().addAll(cc);
		}

		RowConstraints rc = new RowConstraints();
		rc.setMaxHeight(45);
		rc.setMinHeight(45);
		rc.setValignment(VPos.CENTER);

		RowConstraints rcTekstGroot = new RowConstraints();
		rcTekstGroot.setMaxHeight(20);
		rcTekstGroot.setMinHeight(20);
		rcTekstGroot.setValignment(VPos.CENTER);

		RowConstraints rcTekstKlein = new RowConstraints();
		rcTekstKlein.setMaxHeight(11.5);
		rcTekstKlein.setMinHeight(11.5);
		rcTekstKlein.setValignment(VPos.CENTER);

		RowConstraints rcLegeLijn = new RowConstraints();
		rcLegeLijn.setMaxHeight(5);
		rcLegeLijn.setMinHeight(5);
		rcLegeLijn.setValignment(VPos.CENTER);

		RowConstraints rcLogos = new RowConstraints();
		rcLogos.setMaxHeight(145);
		rcLogos.setMinHeight(145);
		rcLogos.setValignment(VPos.CENTER);

		// Row plan for getMaximumBeurten() = 25: rows 0–1 at 45 high for the header, rows 2–5 at
		// 20 high for teams and names, and rows 6–30 for turns. Rows 31–33 hold the three summary
		// rows, row 34 is the 5-high spacer and rows 35–44 hold the totals. Row 45 holds the logos
		// and row 46 the footer, 47 rows in all. The steps taken by theRow below must match this
		// plan.
		root.getRowConstraints().addAll(rc, rc, rcTekstGroot, rcTekstGroot, rcTekstGroot, rcTekstGroot);
		for (int i = 0; i < (aModel.getMaximumBeurten() + 3); i++)
		{
			root.getRowConstraints().add(rcTekstKlein);
		}
		root.getRowConstraints().add(rcLegeLijn);
		for (int i = 0; i < 10; i++)
		{
			root.getRowConstraints().add(rcTekstKlein);
		}
		root.getRowConstraints().addAll(rcLogos, rcTekstKlein);

		int theRow = 0;

		// Header
		ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
		iv.setFitWidth(90);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 0, theRow, 5, 2);

		// getResource returns null when /tdl.jpg is not on the classpath, which makes this line
		// fail before anything is printed.
		iv = new ImageView(new Image(SamenvattingsbladTDL.class.getResource("/tdl.jpg").toExternalForm()));
		iv.setFitHeight(90);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 13, theRow, 5, 2);

		Text t = new Text(MatchTypeEnum.descriptionFor(aModel.getType()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 18));
		root.add(t, 6, theRow, 6, 1);
		theRow++;

		t = new Text("Match : " + aModel.getMatchId() + "     Datum : " + aModel.getDatum());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
		root.add(t, 3, theRow, 11, 1);
		theRow++;

		t = new Text(aModel.getThuisNaam() + "  -  " + aModel.getBezoekersNaam());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 1, theRow, 15, 1);
		theRow++;

		// The names block sits in rows 3–5 and fills columns 1–18 as three 6-column groups, each
		// lying above the three matches it names.
		printBlokNamen(aModel, root, theRow, 1);
		theRow += 3;

		printBlokScores(aModel, root, theRow);
		// Skips the turn rows plus the three summary rows; the extra increment below steps over
		// the 5-high spacer row.
		theRow += aModel.getMaximumBeurten() + 3;
		theRow++;

		printBlokTotalen(aModel, root, theRow);
		// The totals block uses ten rows. The next row holds the logo and also the closing top
		// border drawn by printBlokTotalen.
		theRow += 10;

		iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
		iv.setFitWidth(486.00);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 0, theRow, 19, 1);
		theRow++;

		root.add(PrintUtil.getCalvetraText(), 1, theRow, 14, 1);

		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel));

		return Arrays.asList(thePage);
	}

	private String getJobName(MatchModel aModel)
	{
		// Reads the discipline of the first match, so the model must hold at least one match.
		return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
	}

	@Override
	public PageOrientation getOrientation()
	{
		return PageOrientation.PORTRAIT;
	}

	@Override
	public int getNumCopies()
	{
		return settings.getAantalAfdrukken();
	}

	/**
	 * Mutable accumulator: the name is fixed at creation and the three counters start at zero and
	 * only grow through +=.
	 */
	private class Score
	{
		public final String	speler;
		public int			car, brt, ptn;

		public Score(String aNaam)
		{
			speler = aNaam;
		}
	}

	private void printBlokNamen(MatchModel aModel, GridPane root, int aRow, int aCol)
	{
		// Both branches draw three player groups at columns 1, 7 and 13. In each group, the first
		// name and target go on the T row and the second pair on the B row. In the mixed layout,
		// the T entry comes from the second player of one match and the B entry from the first
		// player of another. In the normal layout, both entries come from match 0, 3 or 6.
		if (MatchInputTDLScreen.isMixed(aModel))
		{
			printSpelers(aModel.getMatches().get(2).getNaam2(), aModel.getMatches().get(2).getTeSpelen2(), aModel.getMatches().get(0).getNaam1(), aModel.getMatches().get(0).getTeSpelen1(),
					MatchInputTDLScreen.MIXED_MATCHES, 0, root, aRow, aCol);
			printSpelers(aModel.getMatches().get(0).getNaam2(), aModel.getMatches().get(0).getTeSpelen2(), aModel.getMatches().get(1).getNaam1(), aModel.getMatches().get(1).getTeSpelen1(),
					MatchInputTDLScreen.MIXED_MATCHES, 3, root, aRow, aCol + 6);
			printSpelers(aModel.getMatches().get(1).getNaam2(), aModel.getMatches().get(1).getTeSpelen2(), aModel.getMatches().get(2).getNaam1(), aModel.getMatches().get(2).getTeSpelen1(),
					MatchInputTDLScreen.MIXED_MATCHES, 6, root, aRow, aCol + 12);
		}
		else
		{
			printSpelers(aModel.getMatches().get(0).getNaam2(), aModel.getMatches().get(0).getTeSpelen2(), aModel.getMatches().get(0).getNaam1(), aModel.getMatches().get(0).getTeSpelen1(),
					MatchInputTDLScreen.NORMAL_MATCHES, 0, root, aRow, aCol);
			printSpelers(aModel.getMatches().get(3).getNaam2(), aModel.getMatches().get(3).getTeSpelen2(), aModel.getMatches().get(3).getNaam1(), aModel.getMatches().get(3).getTeSpelen1(),
					MatchInputTDLScreen.NORMAL_MATCHES, 3, root, aRow, aCol + 6);
			printSpelers(aModel.getMatches().get(6).getNaam2(), aModel.getMatches().get(6).getTeSpelen2(), aModel.getMatches().get(6).getNaam1(), aModel.getMatches().get(6).getTeSpelen1(),
					MatchInputTDLScreen.NORMAL_MATCHES, 6, root, aRow, aCol + 12);
		}
	}

	/**
	 * Draws a 6-wide, 3-high box. The T and B rows each hold a label, a name spanning four columns
	 * and a target number. The third row holds the two codes of each of the three matches
	 * aMatches[aMatchIndex..aMatchIndex+2], so each code pair sits above the two score columns of
	 * its match. aMatches must have at least aMatchIndex + 3 rows of two entries.
	 */
	private void printSpelers(String aNaam1, int aTsp1, String aNaam2, int aTsp2, String[][] aMatches, int aMatchIndex, GridPane root, int aRow, int aCol)
	{
		// Rij T
		Text t = new Text("T");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol, aRow, 1, 1);
		StackPane s = new StackPane();
		// Border widths run top, right, bottom, left. The 2s on the outer edges give each group a
		// thick outline, and the 1s draw the inner lines.
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 1 1 2;");
		root.add(s, aCol, aRow, 1, 1);
		t = new Text(aNaam1);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 7));
		root.add(t, aCol + 1, aRow, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 1 1 0;");
		root.add(s, aCol + 1, aRow, 4, 1);
		t = new Text("" + aTsp1);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 5, aRow, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 1 0;");
		root.add(s, aCol + 5, aRow, 1, 1);

		// Rij B
		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol, aRow + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 2;");
		root.add(s, aCol, aRow + 1, 1, 1);
		t = new Text(aNaam2);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 7));
		root.add(t, aCol + 1, aRow + 1, 4, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0;");
		root.add(s, aCol + 1, aRow + 1, 4, 1);
		t = new Text("" + aTsp2);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 5, aRow + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
		root.add(s, aCol + 5, aRow + 1, 1, 1);

		// Matches
		t = new Text(aMatches[aMatchIndex][0]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 2 2;");
		root.add(s, aCol, aRow + 2, 1, 1);
		t = new Text(aMatches[aMatchIndex][1]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 1, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 2 0;");
		root.add(s, aCol + 1, aRow + 2, 1, 1);

		t = new Text(aMatches[aMatchIndex + 1][0]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 2, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 2 1;");
		root.add(s, aCol + 2, aRow + 2, 1, 1);
		t = new Text(aMatches[aMatchIndex + 1][1]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 3, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 2 0;");
		root.add(s, aCol + 3, aRow + 2, 1, 1);

		t = new Text(aMatches[aMatchIndex + 2][0]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 4, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 2 1;");
		root.add(s, aCol + 4, aRow + 2, 1, 1);
		t = new Text(aMatches[aMatchIndex + 2][1]);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
		root.add(t, aCol + 5, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 2 0;");
		root.add(s, aCol + 5, aRow + 2, 1, 1);
	}

	private void printBlokScores(MatchModel aModel, GridPane root, int aRow)
	{
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		// A bottom border on the row above, in column 0 only, closes the label column above the
		// first turn row.
		root.add(s, 0, aRow - 1, 1, 1);

		String theBottomWidth = "1";
		// Labels the turn rows 1 to getMaximumBeurten(). Only the last label gets a 2-wide bottom
		// border, which sets the turn area off from the three summary rows.
		for (int i = 1; i <= aModel.getMaximumBeurten(); i++)
		{
			if (i == aModel.getMaximumBeurten())
			{
				theBottomWidth = "2";
			}

			Text t = new Text("" + i);
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
			root.add(t, 0, aRow + i - 1, 1, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 " + theBottomWidth + " 2;");
			root.add(s, 0, aRow + i - 1, 1, 1);
		}

		Text t = new Text("C");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow + aModel.getMaximumBeurten(), 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 2;");
		root.add(s, 0, aRow + aModel.getMaximumBeurten(), 1, 1);

		t = new Text("B");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow + aModel.getMaximumBeurten() + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 2;");
		root.add(s, 0, aRow + aModel.getMaximumBeurten() + 1, 1, 1);

		t = new Text("SP");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow + aModel.getMaximumBeurten() + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 2;");
		root.add(s, 0, aRow + aModel.getMaximumBeurten() + 2, 1, 1);

		// Draws all nine matches, indexes 0–8, so getMatches() must hold at least nine entries.
		// Each call also updates myScores.
		for (int i = 0; i < 9; i++)
		{
			printScores(aModel, i, root, aRow);
		}
	}

	private void printScores(MatchModel aModel, int aMatchIndex, GridPane root, int aRow)
	{
		int thePtn1 = 0;
		int thePtn2 = 0;

		String theBottomWidth = "1";
		// Only the first match gets a thick left edge, which joins it to the label column.
		String theLeftWidth = aMatchIndex == 0 ? "2" : "1";
		Match theMatch = aModel.getMatches().get(aMatchIndex);
		// Match n uses columns 2n+1 and 2n+2; for example, match 8 lands in columns 17 and 18.
		int theCol = aMatchIndex * 2;
		for (int i = 0; i < aModel.getMaximumBeurten(); i++)
		{
			if (i == (aModel.getMaximumBeurten() - 1))
			{
				theBottomWidth = "2";
			}

			// Fills only turns that exist. The second player's list is read at the same index, so
			// it must hold at least as many entries as the first. A turn scoring zero shows "-",
			// and any other turn shows the running total: turns 3, 0, 5 print "3", "-", "8".
			if (i < theMatch.getBeurten1().size())
			{
				int thePtn = theMatch.getBeurten1().get(i);
				thePtn1 += thePtn;
				Text t = new Text(thePtn == 0 ? "-" : "" + thePtn1);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol + 1, aRow + i, 1, 1);

				thePtn = theMatch.getBeurten2().get(i);
				thePtn2 += thePtn;
				t = new Text(thePtn == 0 ? "-" : "" + thePtn2);
				t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
				root.add(t, theCol + 2, aRow + i, 1, 1);
			}
			// Borders are drawn on every turn row, even when no turn is filled, so the grid stays
			// complete for short matches.
			StackPane s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " " + theLeftWidth + ";");
			root.add(s, theCol + 1, aRow + i, 1, 1);
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " + theBottomWidth + " 0;");
			root.add(s, theCol + 2, aRow + i, 1, 1);
		}
		// The three summary rows follow the turn rows. They hold the sums above, the number of
		// turns recorded for each player, and the set points worked out below.
		aRow += aModel.getMaximumBeurten();
		Text t = new Text("" + thePtn1);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 1, aRow, 1, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + theLeftWidth + ";");
		root.add(s, theCol + 1, aRow, 1, 1);
		t = new Text("" + thePtn2);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 2, aRow, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, theCol + 2, aRow, 1, 1);

		t = new Text("" + theMatch.getBeurten1().size());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 1, aRow + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + theLeftWidth + ";");
		root.add(s, theCol + 1, aRow + 1, 1, 1);
		t = new Text("" + theMatch.getBeurten2().size());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 2, aRow + 1, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, theCol + 2, aRow + 1, 1, 1);

		int theSetPunten1 = 0;
		int theSetPunten2 = 0;
		// Set points are two for a win and one each for a draw. Reaching the target beats
		// everything else, and if both players reach it, the match is a draw. Otherwise, the
		// higher share of the target wins: 30 of 40 (75%) loses to 25 of 30 (83.3%). When the
		// first player has no turns, both keep 0.
		if ((thePtn1 == theMatch.getTeSpelen1()) && (thePtn2 == theMatch.getTeSpelen2()))
		{
			theSetPunten1 = 1;
			theSetPunten2 = 1;
		}
		else if (thePtn1 == theMatch.getTeSpelen1())
		{
			theSetPunten1 = 2;
		}
		else if (thePtn2 == theMatch.getTeSpelen2())
		{
			theSetPunten2 = 2;
		}
		else if (theMatch.getBeurten1().size() > 0)
		{
			double theProc1 = (thePtn1 / (double) theMatch.getTeSpelen1()) * 100;
			double theProc2 = (thePtn2 / (double) theMatch.getTeSpelen2()) * 100;
			if (theProc1 > theProc2)
			{
				theSetPunten1 = 2;
			}
			else if (theProc1 == theProc2)
			{
				theSetPunten1 = 1;
				theSetPunten2 = 1;
			}
			else
			{
				theSetPunten2 = 2;
			}
		}
		t = new Text("" + theSetPunten1);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 1, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + theLeftWidth + ";");
		root.add(s, theCol + 1, aRow + 2, 1, 1);
		t = new Text("" + theSetPunten2);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, theCol + 2, aRow + 2, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0;");
		root.add(s, theCol + 2, aRow + 2, 1, 1);

		// Score keeping
		String[][] theMatches = MatchInputTDLScreen.isMixed(aModel) ? MatchInputTDLScreen.MIXED_MATCHES : MatchInputTDLScreen.NORMAL_MATCHES;
		String[] theCurrentMatch = theMatches[aMatchIndex];
		Score theScore = myScores.get(theCurrentMatch[0]);
		if (theScore == null)
		{
			// A Score is created only the first time a code appears, so its shown name comes from
			// the earliest match that uses that code. Later matches only add to its counters.
			theScore = new Score(theMatch.getNaam1());
			myScores.put(theCurrentMatch[0], theScore);
		}
		theScore.brt += theMatch.getBeurten1().size();
		theScore.car += thePtn1;
		theScore.ptn += theSetPunten1;
		theScore = myScores.get(theCurrentMatch[1]);
		if (theScore == null)
		{
			theScore = new Score(theMatch.getNaam2());
			myScores.put(theCurrentMatch[1], theScore);
		}
		theScore.brt += theMatch.getBeurten2().size();
		theScore.car += thePtn2;
		theScore.ptn += theSetPunten2;
	}

	private void printBlokTotalen(MatchModel aModel, GridPane root, int aRow)
	{
		// Expects printScores to have filled the codes T1–T3 and B1–B3. A missing code makes get
		// return null, and the first access to its fields then fails.
		printHoofdingTotalen(aModel.getThuisNaam(), root, aRow);
		printTotalenVoorSpeler(myScores.get("T1"), root, aRow + 1);
		printTotalenVoorSpeler(myScores.get("T2"), root, aRow + 2);
		printTotalenVoorSpeler(myScores.get("T3"), root, aRow + 3);

		// A fresh Score, not stored in myScores, carries the sum of the three home players so it
		// can reuse the per-player row layout.
		Score theTotaal = new Score("TOTAAL");
		theTotaal.brt = myScores.get("T1").brt + myScores.get("T2").brt + myScores.get("T3").brt;
		theTotaal.car = myScores.get("T1").car + myScores.get("T2").car + myScores.get("T3").car;
		theTotaal.ptn = myScores.get("T1").ptn + myScores.get("T2").ptn + myScores.get("T3").ptn;
		printTotalenVoorSpeler(theTotaal, root, aRow + 4);

		printHoofdingTotalen(aModel.getBezoekersNaam(), root, aRow + 5);
		printTotalenVoorSpeler(myScores.get("B1"), root, aRow + 6);
		printTotalenVoorSpeler(myScores.get("B2"), root, aRow + 7);
		printTotalenVoorSpeler(myScores.get("B3"), root, aRow + 8);

		theTotaal = new Score("TOTAAL");
		theTotaal.brt = myScores.get("B1").brt + myScores.get("B2").brt + myScores.get("B3").brt;
		theTotaal.car = myScores.get("B1").car + myScores.get("B2").car + myScores.get("B3").car;
		theTotaal.ptn = myScores.get("B1").ptn + myScores.get("B2").ptn + myScores.get("B3").ptn;
		printTotalenVoorSpeler(theTotaal, root, aRow + 9);
		
		// A top border in the row after the block, which is the logo row, closes the totals table.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
		root.add(s, 0, aRow + 10, 19, 1);
	}
	
	/**
	 * Column spans match the header row drawn by printHoofdingTotalen: name in columns 0–6, set
	 * points in 7–9, caramboles in 10–12, turns in 13–15 and average in 16–18.
	 */
	private void printTotalenVoorSpeler(Score aScore, GridPane root, int aRow)
	{
		Text t = new Text(aScore.speler);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow, 7, 1);
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 2;");
		root.add(s, 0, aRow, 7, 1);
		t = new Text("" + aScore.ptn);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 7, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 0;");
		root.add(s, 7, aRow, 3, 1);
		t = new Text("" + aScore.car);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 10, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 0;");
		root.add(s, 10, aRow, 3, 1);
		t = new Text("" + aScore.brt);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 13, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 0;");
		root.add(s, 13, aRow, 3, 1);
		// The average is caramboles per turn to three decimals; 84 in 60 turns gives 1.400. The
		// separator follows the default locale. With zero turns, the float division gives NaN or
		// Infinity rather than throwing.
		t = new Text(String.format("%.03f", (float) aScore.car / (float) aScore.brt));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 16, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 0;");
		root.add(s, 16, aRow, 3, 1);
	}

	private void printHoofdingTotalen(String aNaam, GridPane root, int aRow)
	{
		// The bottom border is placed on the row above and spans all 19 columns. For the home
		// header, that is the spacer row; for the visitors' header, it is the home total row.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 0;");
		root.add(s, 0, aRow - 1, 19, 1);
		Text t = new Text(aNaam);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 0, aRow, 7, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 2;");
		root.add(s, 0, aRow, 7, 1);
		t = new Text("Setpunten");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 7, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 7, aRow, 3, 1);
		t = new Text("Caramboles");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 10, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 10, aRow, 3, 1);
		t = new Text("Beurten");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 13, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 13, aRow, 3, 1);
		t = new Text("Gemiddelde");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
		root.add(t, 16, aRow, 3, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 0 0;");
		root.add(s, 16, aRow, 3, 1);
	}
}
