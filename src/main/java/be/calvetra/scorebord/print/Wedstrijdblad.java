/*
 * Lays out a printable billiards match sheet as a JavaFX grid of 18 fixed-width columns, turn by
 * turn for both players. The interface method decides whether one or two pages are needed and
 * calls the page builder once per page. The page builder fills header, turn grid, totals, remark,
 * signature and logo rows, and wraps the grid in a PrintPage. Running totals and highest runs live
 * in the shared ScoreContainer, so page 1 must be built before page 2 for page 2 to continue the
 * totals. The values are never reset, so a second document built by the same instance starts from
 * the earlier totals.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

public class Wedstrijdblad implements IPrintableDocument {

	/**
	 * Three columns of 25 turns per player fit on one page, so this equals 3 * BEURTEN_PER_KOLOM.
	 */
	public static final int BEURTEN_PER_BLZ = 75;
	private static final int BEURTEN_PER_KOLOM = 25;

	/**
	 * Running state across pages and calls: point totals and highest single-turn score per printed
	 * side (1 = left, 2 = right).
	 */
	private ScoreContainer myScores = new ScoreContainer();

	/**
	 * Only used by getNumCopies to choose the copy setting; the page content uses the model's own
	 * type instead.
	 */
	private MatchTypeEnum myMatchType;

	public Wedstrijdblad(MatchTypeEnum aMatchType) {
		myMatchType = aMatchType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {

		List<PrintPage> thePages = new ArrayList<PrintPage>();

		// Only player 1's list is checked. With 76 or more turns a second page starts at index 75;
		// that page shows turns 76 to 150 and none beyond.
		if (aMatch.getBeurten1().size() > BEURTEN_PER_BLZ) {
			// bij meer dan 75 beurten printen we 2 blz.
			thePages.add(buildContent(aModel, aMatch, 0, false));// blz. 1
			thePages.add(buildContent(aModel, aMatch, BEURTEN_PER_BLZ, true));// blz.2
		} else {
			thePages.add(buildContent(aModel, aMatch, 0, true));
		}

		return thePages;
	}

	/**
	 * Builds one page showing up to 75 turns starting at aStartIndex. Totals, average and turn
	 * count are printed only when isLaatsteBlad is set. Because tot1/tot2 keep growing across
	 * calls, the last page shows the whole-match totals.
	 */
	public PrintPage buildContent(MatchModel aModel, Match aMatch, int aStartIndex, boolean isLaatsteBlad) {

		GridPane root = new GridPane();

		root.setSnapToPixel(true);

		ColumnConstraints cc = new ColumnConstraints();
		cc.setMaxWidth(27);
		cc.setMinWidth(27);
		cc.setHalignment(HPos.CENTER);

		// 18 columns of 27 px give a 486 px wide sheet, the same width the sponsor logo is fitted
		// to further down.
		for (int i = 0; i < 18; i++) {
			root.getColumnConstraints().addAll(cc);
		}

		RowConstraints rc = new RowConstraints();
		rc.setValignment(VPos.CENTER);
		rc.setMaxHeight(56);
		rc.setMinHeight(56);

		RowConstraints rcTekstGroot = new RowConstraints();
		rcTekstGroot.setValignment(VPos.CENTER);

		RowConstraints rcTekstKlein = new RowConstraints();
		rcTekstKlein.setValignment(VPos.CENTER);
		rcTekstKlein.setMaxHeight(11.97);
		rcTekstKlein.setMinHeight(11.97);

		RowConstraints rcLogos = new RowConstraints();
		rcLogos.setValignment(VPos.CENTER);
		rcLogos.setMaxHeight(145);
		rcLogos.setMinHeight(145);

		RowConstraints rcHandtekeningen = new RowConstraints();
		rcHandtekeningen.setValignment(VPos.CENTER);

		// The remark adds one extra text row, so the large-text rows drop from 20 to 18 and the
		// signature row from 80 to 68. The variable part totals 3*20+80 = 140 without a remark and
		// 4*18+68 = 140 with one, so the page height stays the same.
		if (StringUtils.isBlank(aModel.getOpmerking())) {
			rcTekstGroot.setMaxHeight(20);
			rcTekstGroot.setMinHeight(20);
			rcHandtekeningen.setMaxHeight(80);
			rcHandtekeningen.setMinHeight(80);
		} else {
			rcTekstGroot.setMaxHeight(18);
			rcTekstGroot.setMinHeight(18);
			rcHandtekeningen.setMaxHeight(68);
			rcHandtekeningen.setMinHeight(68);
		}

		// Row order must match the r counter below: rows 0-1 header (56 px), rows 2-3 names and
		// teams, 26 small rows for the legend plus 25 turn rows (4-29), then totals labels,
		// values, an optional remark, signatures, logos and footer text.
		root.getRowConstraints().addAll(new RowConstraints[] {rc, rc, rcTekstGroot, rcTekstGroot});
		for (int i = 0; i < 26; i++) {
			root.getRowConstraints().add(rcTekstKlein);
		}
		if (StringUtils.isBlank(aModel.getOpmerking())) {
			root.getRowConstraints().addAll(new RowConstraints[] {rcTekstKlein, rcTekstGroot, rcHandtekeningen, rcLogos, rcTekstKlein});
		} else {
			root.getRowConstraints().addAll(new RowConstraints[] {rcTekstKlein, rcTekstGroot, rcTekstGroot, rcHandtekeningen, rcLogos, rcTekstKlein});
		}

		int r = 0;

		// club-logo
		ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
		iv.setFitWidth(100);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		// Club logo spans columns 0-4 over both header rows. The federation or bilhart logo
		// mirrors it at columns 13-17.
		root.add(iv, 0, r, 5, 2);

		if (aModel.getType() == MatchTypeEnum.BILHART) {
			iv = new ImageView(new Image(Wedstrijdblad.class.getResource("/bilhart.gif").toExternalForm()));
			iv.setFitWidth(120);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			root.add(iv, 13, 0, 5, 2);
		} else if (FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
			iv = new ImageView(new Image(Wedstrijdblad.class.getResource("/kbbb.gif").toExternalForm()));
			iv.setFitHeight(100);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			root.add(iv, 13, 0, 5, 2);
		}

		String theTitel = "";
		// Types in this list get their own description as title; any other type falls back to the
		// generic match label.
		if (aModel.getType() == MatchTypeEnum.NIDM || aModel.getType() == MatchTypeEnum.NI5K
				|| aModel.getType() == MatchTypeEnum.BILHART
				|| aModel.getType() == MatchTypeEnum.BWM
				|| aModel.getType() == MatchTypeEnum.ALEXIS
				|| aModel.getType() == MatchTypeEnum.MIXTE
				|| aModel.getType() == MatchTypeEnum.CLASSICS
				|| aModel.getType() == MatchTypeEnum.FINALE_3
				|| aModel.getType() == MatchTypeEnum.FINALE_4 
				|| aModel.getType() == MatchTypeEnum.FINALE_4_4
				|| aModel.getType() == MatchTypeEnum.FINALE_5
				|| aModel.getType() == MatchTypeEnum.FINALE_6
				|| aModel.getType() == MatchTypeEnum.FINALE_7
				|| aModel.getType() == MatchTypeEnum.POULE_3
				|| aModel.getType() == MatchTypeEnum.POULE_4
				|| aModel.getType() == MatchTypeEnum.POULE_5
				|| aModel.getType() == MatchTypeEnum.POULE_6
				|| aModel.getType() == MatchTypeEnum.POULE_7) {
			theTitel = MatchTypeEnum.descriptionFor(aModel.getType()) + "  ";
		} else {
			theTitel = Txt.get("Wedstrijd");
		}

		if (aModel.getMatchId() != null && aModel.getMatchId().trim().length() > 0) {

			String theMatchId = aModel.getMatchId().trim();
			// With several matches, a 1-based position is appended, found by comparing both player
			// names. For example, matchId "A12" and the third match give "A12-3". If no match has
			// equal names, the index ends at size+1.
			if (aModel.getMatches().size() > 1) {
				int theMatchIndex = 1;
				for (Match theMatch : aModel.getMatches()) {
					if (theMatch.getNaam1().equals(aMatch.getNaam1()) && theMatch.getNaam2().equals(aMatch.getNaam2())) {
						break;
					}
					theMatchIndex++;
				}

				theMatchId = theMatchId + "-" + theMatchIndex;

			}

			theTitel += " :  " + theMatchId;

		}

		Text t = new Text(theTitel);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 6, r, 6, 1);

		r++;
		DisciplineEnum theDiscipline = aMatch.getDiscipline();
		t = new Text(DisciplineEnum.descriptionFor(theDiscipline) + " "
				+ BiljartEnum.descriptionFor(StateUtil.getSettings().getBiljart()) + "     " + aModel.getDatum());

		t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
		root.add(t, 3, r, 11, 1);

		r++;
		// When the match is swapped, player 2 is printed on the left. Every left/right choice
		// below follows the same rule, so the columns stay consistent.
		t = new Text(aMatch.isOmgewisseld() ? aMatch.getNaam2() : aMatch.getNaam1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 0, r, 9, 1);

		// Two overlapping panes frame each player block. This one spans the name and team rows
		// with top and side borders. The next draws only the line under the name.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
		root.add(s, 0, r, 9, 2);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, r, 9, 1);

		t = new Text(aMatch.isOmgewisseld() ? aMatch.getNaam1() : aMatch.getNaam2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 9, r, 9, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 0;");
		root.add(s, 9, r, 9, 2);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 9, r, 9, 1);

		r++;
		t = new Text(aMatch.isOmgewisseld() ? aMatch.getPloeg2() : aMatch.getPloeg1());
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
		root.add(t, 0, r, 7, 1);

		// Points still to play go in the two narrow columns next to the team name (7-8 left, 16-17
		// right).
		t = new Text("" + (aMatch.isOmgewisseld() ? aMatch.getTeSpelen2() : aMatch.getTeSpelen1()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 7, r, 2, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 0, r, 7, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 7, r, 2, 1);

		t = new Text(aMatch.isOmgewisseld() ? aMatch.getPloeg1() : aMatch.getPloeg2());
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
		root.add(t, 9, r, 7, 1);

		t = new Text("" + (aMatch.isOmgewisseld() ? aMatch.getTeSpelen1() : aMatch.getTeSpelen2()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 16, r, 2, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 9, r, 7, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0;");
		root.add(s, 16, r, 2, 1);

		r++;

		// legende beurten
		for (int i = 0; i < 6; i++) {
			root.add(buildBorderedCell(Txt.get("Brt"), "0 1 1 0"), i * 3, r, 1, 1);
			root.add(buildBorderedCell(Txt.get("Ptn"), "0 1 1 0"), i * 3 + 1, r, 1, 1);
			root.add(buildBorderedCell(Txt.get("Tot"), "0 1 1 0"), i * 3 + 2, r, 1, 1);

			root.add(buildBorderedCell("", "0 1 0 0; -fx-border-style: dashed"), i * 3 + 1, r, 1, 26);
			root.add(buildBorderedCell("", "0 1 0 0"), i * 3 + 2, r, 1, 26);
		}
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
		root.add(s, 0, r, 1, 1);

		r++;
		// Turn numbers go in columns 0/3/6 (left) and 9/12/15 (right), offset by aStartIndex. For
		// example, i=5 on page 2 gives 81, 106 and 131.
		for (int i = 0; i < BEURTEN_PER_KOLOM; i++) {
			root.add(buildBorderedCell("" + (i + 1 + aStartIndex), "0 1 0 0"), 0, r + i, 1, 1);
			root.add(buildBorderedCell("" + (i + 1 + aStartIndex), "0 1 0 0"), 9, r + i, 1, 1);

			root.add(buildBorderedCell("" + (i + BEURTEN_PER_KOLOM + 1 + aStartIndex), "0 1 0 0"), 3, r + i, 1, 1);
			root.add(buildBorderedCell("" + (i + BEURTEN_PER_KOLOM + 1 + aStartIndex), "0 1 0 0"), 12, r + i, 1, 1);

			root.add(buildBorderedCell("" + (i + 2 * BEURTEN_PER_KOLOM + 1 + aStartIndex), "0 1 0 0"), 6, r + i, 1, 1);
			root.add(buildBorderedCell("" + (i + 2 * BEURTEN_PER_KOLOM + 1 + aStartIndex), "0 1 0 0"), 15, r + i, 1, 1);

			// linker rand
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
			root.add(s, 0, r + i, 1, 1);

		}

		// beurten printen
		int theAantalBeurten1 = aMatch.isOmgewisseld() ? aMatch.getBeurten2().size() : aMatch.getBeurten1().size();
		int theAantalBeurten2 = aMatch.isOmgewisseld() ? aMatch.getBeurten1().size() : aMatch.getBeurten2().size();

		// Stops at the longer list or after 75 rows. The left player's index is read without a
		// guard, so this relies on the left list being at least as long as the right.
		for (int i = 0; i + aStartIndex < Math.max(theAantalBeurten1, theAantalBeurten2) && i < BEURTEN_PER_BLZ; i++) {

			int score1 = 0;
			int score2 = 0;
			boolean isPrintNodig = true;

			// Swapped means the left columns read getBeurten2. The highest run is tracked per
			// printed side, not per original player.
			if (aMatch.isOmgewisseld()) {
				score1 = aMatch.getBeurten2().get(i + aStartIndex);
				if (score1 > myScores.hr1) {
					myScores.hr1 = score1;
				}

				// Indien bij de beurt een waarde is ingegeven voor de eerste speler, maar de
				// tweede nog niet, is de beurt immers niet beeindigd en wordt score2 niet
				// geprint.
				try {

					score2 = aMatch.getBeurten1().get(i + aStartIndex);

					if (score2 > myScores.hr2) {
						myScores.hr2 = score2;
					}

				} catch (IndexOutOfBoundsException e) {
					// Right player's turn is not entered yet. score2 stays 0, so tot2 is unchanged
					// and the right cells of this row stay empty.
					isPrintNodig = false;
				}

			} else {
				score1 = aMatch.getBeurten1().get(i + aStartIndex);
				if (score1 > myScores.hr1) {
					myScores.hr1 = score1;
				}

				try {
					score2 = aMatch.getBeurten2().get(i + aStartIndex);

					if (score2 > myScores.hr2) {
						myScores.hr2 = score2;
					}
				} catch (IndexOutOfBoundsException e) {
					isPrintNodig = false;
				}

			}

			myScores.tot1 += score1;
			myScores.tot2 += score2;

			// A zero turn prints as "-". The running total still prints after it.
			String s1 = score1 == 0 ? "-" : "" + score1;
			// Column group is i/25 and row is i%25. For example, i=30 lands in column 4 (points)
			// and 5 (total), row r+5; the right player uses columns 13 and 14.
			root.add(buildPlainCell(s1), i / BEURTEN_PER_KOLOM * 3 + 1, r + i % BEURTEN_PER_KOLOM, 1, 1);

			root.add(buildPlainCell("" + myScores.tot1), i / BEURTEN_PER_KOLOM * 3 + 2, r + i % BEURTEN_PER_KOLOM, 1,
					1);

			if (isPrintNodig) {
				String s2 = score2 == 0 ? "-" : "" + score2;
				root.add(buildPlainCell(s2), i / BEURTEN_PER_KOLOM * 3 + 10, r + i % BEURTEN_PER_KOLOM, 1, 1);
				root.add(buildPlainCell("" + myScores.tot2), i / BEURTEN_PER_KOLOM * 3 + 11, r + i % BEURTEN_PER_KOLOM,
						1, 1);
			}
		}

		// Skips all 25 turn rows, even when fewer turns were filled, so the totals row has a fixed
		// position.
		r += BEURTEN_PER_KOLOM;

		// totalen
		root.add(buildBorderedCell(Txt.get("Punten"), "0 1 0 0"), 0, r, 2, 1);
		root.add(buildBorderedCell(Txt.get("Beurten"), "0 1 0 0"), 2, r, 2, 1);
		root.add(buildBorderedCell("Moyenne", "0 1 0 0"), 4, r, 2, 1);
		root.add(buildBorderedCell(Txt.get("H. reeks"), "0 1 0 0"), 6, r, 2, 1);
		// The single spare column after each player's four two-column totals fields keeps the
		// 9-column halves aligned.
		root.add(buildBorderedCell("", "0 1 0 0"), 8, r, 1, 1);

		root.add(buildBorderedCell(Txt.get("Punten"), "0 1 0 0"), 9, r, 2, 1);
		root.add(buildBorderedCell(Txt.get("Beurten"), "0 1 0 0"), 11, r, 2, 1);
		root.add(buildBorderedCell("Moyenne", "0 1 0 0"), 13, r, 2, 1);
		root.add(buildBorderedCell(Txt.get("H. reeks"), "0 1 0 0"), 15, r, 2, 1);
		root.add(buildBorderedCell("", "0 1 0 0"), 17, r, 1, 1);

		// Frames drawn over the labels; only the first has a left border, so adjacent boxes share
		// one line.
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
		root.add(s, 0, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 2, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 4, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 6, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 8, r, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 9, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 11, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 13, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 15, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 17, r, 1, 1);

		r++;

		// Totals only on the last page: an intermediate page would show partial sums while the
		// turn count is for the whole match.
		if (isLaatsteBlad) {
			t = new Text("" + myScores.tot1);
			t.setId("tot1");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 0, r, 2, 1);

			t = new Text("" + theAantalBeurten1);
			t.setId("brt1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 2, r, 2, 1);

			// Average is derived by BiljartGemiddelden from the cumulative total and the full turn
			// count of this side.
			t = new Text(BiljartGemiddelden.bereken(myScores.tot1, theAantalBeurten1, aMatch.getDiscipline()));
			t.setId("gem1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 4, r, 2, 1);

			t = new Text("" + myScores.hr1);
			t.setId("hr1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 6, r, 2, 1);
		}

		root.add(buildBorderedCell("", "0 1 0 0"), 8, r, 1, 1);

		if (isLaatsteBlad) {
			t = new Text("" + myScores.tot2);
			t.setId("tot2");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 9, r, 2, 1);

			t = new Text("" + theAantalBeurten2);
			t.setId("brt2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 11, r, 2, 1);

			t = new Text(BiljartGemiddelden.bereken(myScores.tot2, theAantalBeurten2, aMatch.getDiscipline()));
			t.setId("gem2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 13, r, 2, 1);

			t = new Text("" + myScores.hr2);
			t.setId("hr2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 15, r, 2, 1);
		}

		root.add(buildBorderedCell("", "0 1 0 0"), 17, r, 1, 1);

		// Same framing for the value row, without a top or bottom line, so the values sit inside
		// the boxes of the row above.
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 1;");
		root.add(s, 0, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 2, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 4, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 6, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 8, r, 1, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 9, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 11, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 13, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 15, r, 2, 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 17, r, 1, 1);

		r++;
		
		// The remark row exists only when the remark is non-blank, matching the extra row
		// constraint added above. The text appears only on the last page; an earlier page gets an
		// empty frame so both pages keep the same layout.
		if (StringUtils.isNotBlank(aModel.getOpmerking())) {
			if (isLaatsteBlad) {
				Samenvattingsblad.printOpmerking(root, r, aModel.getOpmerking());
			} else {
				s = new StackPane();
				s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
				root.add(s, 0, r, 18, 1);	
			}
			
			r++;
		}

		// The signature row has three 6-column boxes: left player, referee(s), right player. Names
		// are printed only on the last page, so an earlier page has blank boxes.
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");

		if (isLaatsteBlad) {
			t = new Text(" " + (aMatch.isOmgewisseld() ? aMatch.getNaam2() : aMatch.getNaam1()));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
			StackPane.setAlignment(t, Pos.TOP_LEFT);
		}

		// National-level matches add the same small image to the bottom of each signature box,
		// aligned left, centre and right.
		if (aModel.getNiveau() == LevelEnum.Nationaal) {
			iv = new ImageView(new Image(Wedstrijdblad.class.getResource("/simonis.jpg").toExternalForm()));
			iv.setFitHeight(25);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			s.getChildren().add(iv);
			StackPane.setAlignment(iv, Pos.BOTTOM_LEFT);
		}

		root.add(s, 0, r, 6, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		if (isLaatsteBlad) {
			t = new Text(Txt.get("Scheidsrechter(s)"));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
			StackPane.setAlignment(t, Pos.TOP_CENTER);
		}
		if (aModel.getNiveau() == LevelEnum.Nationaal) {
			iv = new ImageView(new Image(Wedstrijdblad.class.getResource("/simonis.jpg").toExternalForm()));
			iv.setFitHeight(25);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			s.getChildren().add(iv);
			StackPane.setAlignment(iv, Pos.BOTTOM_CENTER);
		}
		root.add(s, 6, r, 6, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		if (isLaatsteBlad) {
			t = new Text((aMatch.isOmgewisseld() ? aMatch.getNaam1() : aMatch.getNaam2()) + " ");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
			StackPane.setAlignment(t, Pos.TOP_RIGHT);
		}
		if (aModel.getNiveau() == LevelEnum.Nationaal) {
			iv = new ImageView(new Image(Wedstrijdblad.class.getResource("/simonis.jpg").toExternalForm()));
			iv.setFitHeight(25);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			s.getChildren().add(iv);
			StackPane.setAlignment(iv, Pos.BOTTOM_RIGHT);
		}
		root.add(s, 12, r, 6, 1);

		r++;
		// sponsor-logo
		iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
		// Fitted to 486 px, the full width of the 18 columns.
		iv.setFitWidth(486);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);

		root.add(iv, 0, r, 18, 1);

		r++;
		root.add(PrintUtil.getCalvetraText(), 0, r, 18, 1);

		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel, aMatch, aStartIndex, isLaatsteBlad));
		return thePage;

	}

	/**
	 * Suffix "_(blz2)" marks the continuation page, "_(blz1)" the first of two, and a single page
	 * gets none. Player names are used in stored order, ignoring the swap.
	 */
	private String getJobName(MatchModel aModel, Match aMatch, int aStartIndex, boolean isLaatsteBlad) {

		String theBlzNr = "";
		if (aStartIndex > 0) {
			theBlzNr = "_(blz2)";
		} else if (!isLaatsteBlad) {
			theBlzNr = "_(blz1)";
		}

		return "Wedstrijdblad_" + PrintUtil.buildDocId(aModel) + "_" + aMatch.getDiscipline() + "_" + aMatch.getNaam1()
				+ "-" + aMatch.getNaam2() + theBlzNr;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageOrientation getOrientation() {
		return PageOrientation.PORTRAIT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumCopies() {
		// Single and bilhart matches use the normal copy count; every other type uses the detail
		// copy count.
		return myMatchType == MatchTypeEnum.ENKEL || myMatchType == MatchTypeEnum.BILHART
				? StateUtil.getSettings().getAantalAfdrukken()
				: StateUtil.getSettings().getAantalAfdrukkenDetail();
	}

	/**
	 * aBorderDescription is inserted as the CSS border-width value, and may carry further style
	 * after a semicolon (the legend passes a dashed border style this way).
	 */
	private StackPane buildBorderedCell(String aText, String aBorderDescription) {
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: " + aBorderDescription + ";");
		Label l = new Label(aText);
		l.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		s.getChildren().add(l);

		return s;
	}

	/**
	 * Bold 9 pt Impact label with no border, used for the per-turn score and running total cells.
	 */
	public static Node buildPlainCell(String aText) {
		Label l = new Label(aText);
		l.setFont(Font.font("Impact", FontWeight.BOLD, 9));

		return l;
	}

	/**
	 * Values persist for the instance's lifetime and are never reset here.
	 */
	private class ScoreContainer {

		public int tot1 = 0;
		public int tot2 = 0;

		public int hr1 = 0;
		public int hr2 = 0;

	}
}
