/*
 * Builds a printable portrait match sheet as a JavaFX GridPane of 18 fixed-width columns: logos
 * and title, both players side by side, turn-by-turn scores, totals, ADL points and signature
 * boxes. The list-returning buildContent decides whether one or two pages are needed and calls the
 * page builder in page order. The page builder fills the turns from a start index and adds to the
 * shared myScores totals, so a second page continues the first page's running totals. Summary
 * values and signature names are drawn only on the page flagged as last. The static
 * bepaalAdlPunten and bepaalAdlMatchPunten compute the printed point values, and bepaalAdlPunten
 * builds on the match-point result.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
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

/**
 * Bladformaat:  portrait
 */
public class WedstrijdbladADL implements IPrintableDocument {
	/** het maximum aantal beurten dat op 1 blad past */
	public final static int BEURTEN_PER_BLZ = 60;
	/** het maximum aantal beurten per kolom */
	private final static int BEURTEN_PER_KOLOM = 20;

	/**
	 * Running totals and highest runs for the left (tot1, hr1) and right (tot2, hr2) column
	 * player. The page builder only adds to these, so the Tot column and the summary on page two
	 * continue from what page one accumulated on the same instance.
	 */
	private ScoreContainer	myScores = new ScoreContainer();

	
	/**
	 * Up to 60 turns fit on one page, flagged as last. With more turns, the first page holds turns
	 * 1-60 and the second starts at index 60 and carries the summary. The pages must be built in
	 * this order because myScores accumulates across the two calls.
	 */
	@Override
	public List<PrintPage> buildContent(MatchModel	aModel, Match aMatch) {
		List<PrintPage> thePages = new ArrayList<PrintPage>();
		
		//zijn er meer beurten gespeeld? --> meerdere bladen
		if(aMatch.getBeurten1().size()>BEURTEN_PER_BLZ){
			thePages.add(buildContent(aModel, aMatch, 0, false));
			thePages.add(buildContent(aModel, aMatch, BEURTEN_PER_BLZ, true));
		}else{
			//toon alle beurten op het eerste blad
			thePages.add(buildContent(aModel, aMatch, 0, true));
		}
		
		return thePages;
	}
	
	
	
	/**
	 * aStartIndex is the zero-based offset into the turn lists, so 0 for the first page and 60 for
	 * the second. isLaatsteBlad decides whether totals, averages, ADL points and signature names
	 * are filled in, or only their empty boxes are drawn.
	 */
	public PrintPage buildContent(MatchModel aModel, Match aMatch, int aStartIndex, boolean isLaatsteBlad) {
		GridPane root = new GridPane();
		root.setSnapToPixel(true);

		// 18 columns of 27 px give a 486 px wide sheet, the same width the sponsor image is fitted
		// to further down.
		final int theCell1Width = 27;
		ColumnConstraints cc = new ColumnConstraints();
		cc.setMaxWidth(theCell1Width);
		cc.setMinWidth(theCell1Width);
		cc.setHalignment(HPos.CENTER);
		for(int i=0;i<18;i++)
			root.getColumnConstraints().addAll(cc);

		final int rh_grote_rij = 56;
		final int rh_font_huidig = 20;
		final double rh_font_kolom = 11.97;
		final int rh_logos = 145;
		final int rh_hndtkn = 80;
		RowConstraints rc = new RowConstraints();
		rc.setMaxHeight(rh_grote_rij);
		rc.setMinHeight(rh_grote_rij);
		rc.setValignment(VPos.CENTER);

		RowConstraints rcTekstGroot = new RowConstraints();
		rcTekstGroot.setMaxHeight(rh_font_huidig);
		rcTekstGroot.setMinHeight(rh_font_huidig);
		rcTekstGroot.setValignment(VPos.CENTER);

		RowConstraints rcTekstKlein = new RowConstraints();
		rcTekstKlein.setMaxHeight(rh_font_kolom);
		rcTekstKlein.setMinHeight(rh_font_kolom);
		rcTekstKlein.setValignment(VPos.CENTER);

		RowConstraints rcLogos = new RowConstraints();
		rcLogos.setMaxHeight(rh_logos);
		rcLogos.setMinHeight(rh_logos);
		rcLogos.setValignment(VPos.CENTER);

		RowConstraints rcHandtekeningen = new RowConstraints();
		rcHandtekeningen.setMaxHeight(rh_hndtkn);
		rcHandtekeningen.setMinHeight(rh_hndtkn);
		rcHandtekeningen.setValignment(VPos.CENTER);
		
		// Rows 0-1 are tall (logos, title, discipline) and rows 2-3 hold the names and teams. Then
		// come 21 small rows (turn header plus 20 turn rows), then the summary header, totals,
		// score header, scores, signatures, sponsor and footer: 32 rows in all, matching the r
		// increments below.
		root.getRowConstraints().addAll(rc, rc, rcTekstGroot, rcTekstGroot);
		for(int i=0;i<BEURTEN_PER_KOLOM+1;i++)
			root.getRowConstraints().add(rcTekstKlein);
		root.getRowConstraints().addAll(rcTekstKlein, rcTekstGroot, rcTekstKlein, rcTekstGroot, rcHandtekeningen, rcLogos, rcTekstKlein);

		// r is the current grid row. Each section advances it, so adding or removing a section
		// means adjusting the row constraints above to match.
		int r=0;
		
		//-------------------------------------
		//clublogo
		//-------------------------------------
		ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
		iv.setFitWidth(100);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		// The club logo spans columns 0-4 over the two tall rows, opposite the ADL logo in columns
		// 13-17.
		root.add(iv, 0, r, 5, 2);


		//-------------------------------------
		//logo ADL
		//-------------------------------------
		iv = new ImageView(new Image(WedstrijdbladADL.class.getResource("/adl2000.gif").toExternalForm()));
		iv.setFitHeight(100);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		// The ADL logo is loaded from the classpath root and scaled by height, while the club logo
		// is scaled by width.
		root.add(iv, 13, 0, 5, 2);
		
		// The match type description is always shown; the match id is appended only when it is
		// non-blank after trimming.
		String theTitel = MatchTypeEnum.descriptionFor(aModel.getType()) + "  ";

		if(aModel.getMatchId()!=null && aModel.getMatchId().trim().length()>0)
			theTitel += " :  " + aModel.getMatchId();
		
		Text t = new Text(theTitel);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 6, r, 6, 1);

		r++;

		//-------------------------------------
		//naam matchdeel en biljart
		//-------------------------------------
		DisciplineEnum theDiscipline = aModel.getMatches().get(0).getDiscipline();
		// The discipline is taken from the model's first match, not from aMatch, so it is the same
		// on every sheet built from this model.
		t = new Text(DisciplineEnum.descriptionFor(theDiscipline) + " " + BiljartEnum.descriptionFor(StateUtil.getSettings().getBiljart()) + "     " + aModel.getDatum());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
		root.add(t, 3, r, 11, 1);
		
		r++;

		//-------------------------------------
		//player names
		//-------------------------------------
		t = new Text(aMatch.isOmgewisseld() ? aMatch.getNaam2() : aMatch.getNaam1());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		// The swap flag decides which player fills the left half (columns 0-8). Every later
		// per-player value (team, target, turns, totals, ADL points, signature) follows the same
		// swap, so the columns stay consistent.
		root.add(t, 0, r, 9, 1);
		
		// Empty StackPanes laid over the cells draw the box lines. The CSS widths are top, right,
		// bottom, left. This pane spans the name and team rows and draws the top and the sides of
		// the left box.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
		root.add(s, 0, r, 9, 2);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, r, 9, 1);		//override bottom border

		t = new Text(aMatch.isOmgewisseld() ? aMatch.getNaam1() : aMatch.getNaam2());
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 9, r, 9, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 0;");
		root.add(s, 9, r, 9, 2);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 9, r, 9, 1);		//override bottom border
		
		r++;
		
		//-------------------------------------
		//team nodes
		//-------------------------------------
		t = new Text(aMatch.isOmgewisseld() ? aMatch.getPloeg2() : aMatch.getPloeg1());
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
		root.add(t, 0, r, 7, 1);

		// The target points (teSpelen) sit in columns 7-8 of each half, next to the team name,
		// inside a box whose left edge is drawn below.
		t = new Text("" + (aMatch.isOmgewisseld() ? aMatch.getTeSpelen2() : aMatch.getTeSpelen1()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 7, r, 2, 1);
	
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, r, 9, 1);		//override bottom border
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
		root.add(s, 7, r, 2, 1);		//left border

		t = new Text(aMatch.isOmgewisseld() ? aMatch.getPloeg1() : aMatch.getPloeg2());
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
		root.add(t, 9, r, 7, 1);

		t = new Text("" + (aMatch.isOmgewisseld() ? aMatch.getTeSpelen1() : aMatch.getTeSpelen2()));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		root.add(t, 16, r, 2, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 9, r, 9, 1);		//override bottom border
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
		root.add(s, 16, r, 2, 1);		//left border

		r++;

		//-------------------------------------
		//beurten headers
		//-------------------------------------
		for(int i=0;i<6;i++){
			// Six header triplets of turn, points and running total: triplets 0-2 cover the left
			// player (columns 0-8) and triplets 3-5 the right player (columns 9-17).
			root.add(buildColoredCell(Txt.get("Brt")), (i*3), r, 1, 1);
			root.add(buildColoredCell(Txt.get("Ptn")), (i*3)+1, r, 1, 1);
			root.add(buildColoredCell("Tot"), (i*3)+2, r, 1, 1);
		}

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
		root.add(s, 0, r, 1, 1);		//left border

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 8, r, 1, 1);		//right border

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 17, r, 1, 1);		//right border

		r++;

		//-------------------------------------
		//beurten cells
		//-------------------------------------
		for(int i=0;i<BEURTEN_PER_KOLOM;i++){
			// Turn numbers fill columns 0, 3 and 6 (and 9, 12, 15 for the right player) with 1-20,
			// 21-40 and 41-60, shifted by the start index. For example, on page two row r+5 of
			// column 3 shows 5+21+60 = 86.
			root.add(buildColoredCell(""+(i+1+aStartIndex)), 0, r+i, 1, 1);
			root.add(buildColoredCell(""+(i+1+aStartIndex)), 9, r+i, 1, 1);

			root.add(buildColoredCell(""+(i+21+aStartIndex)), 3, r+i, 1, 1);
			root.add(buildColoredCell(""+(i+21+aStartIndex)), 12, r+i, 1, 1);

			root.add(buildColoredCell(""+(i+41+aStartIndex)), 6, r+i, 1, 1);
			root.add(buildColoredCell(""+(i+41+aStartIndex)), 15, r+i, 1, 1);
			
			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
			root.add(s, 0, r+i, 1, 1);		//left border

			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
			root.add(s, 8, r+i, 1, 1);		//right border

			s = new StackPane();
			s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
			root.add(s, 17, r+i, 1, 1);		//right border
		}
		
		
		//-------------------------------------
		//player scores
		//-------------------------------------
		int i1, i2;
		// The loop is bounded by the first player's turn count and by 60 cells per page. It reads
		// the second list at the same index, so that list needs at least as many entries.
		for(int i=0;i+aStartIndex<aMatch.getBeurten1().size() && i<BEURTEN_PER_BLZ;i++){
			i1 = aMatch.getBeurten1().get(i+aStartIndex);
			i2 = aMatch.getBeurten2().get(i+aStartIndex);
			
			// After the swap, i1 always belongs to the left-hand player, matching the names above.
			if(aMatch.isOmgewisseld()){
				int theTemp = i1;
				i1 = i2;
				i2 = theTemp;
			}

			// A turn of zero points prints as "-" instead of 0.
			String s1 = i1 == 0 ? "-" : ""+i1;
			String s2 = i2 == 0 ? "-" : ""+i2;
			// Turn i goes to triplet i/20 and row i%20. For example, i=25 lands in column 4 at row
			// r+5, beside turn number 26 in column 3. The right player uses the same position
			// shifted by 9 columns.
			root.add(Wedstrijdblad.buildPlainCell(s1), (i/BEURTEN_PER_KOLOM)*3+1, r+(i%BEURTEN_PER_KOLOM), 1, 1);
			root.add(Wedstrijdblad.buildPlainCell(s2), (i/BEURTEN_PER_KOLOM)*3+10, r+(i%BEURTEN_PER_KOLOM), 1, 1);

			// The running totals live in myScores, so on page two they continue from page one's
			// last value instead of restarting at zero.
			myScores.tot1 += i1;
			myScores.tot2 += i2;
			root.add(Wedstrijdblad.buildPlainCell(""+myScores.tot1), (i/BEURTEN_PER_KOLOM)*3+2, r+(i%BEURTEN_PER_KOLOM), 1, 1);
			root.add(Wedstrijdblad.buildPlainCell(""+myScores.tot2), (i/BEURTEN_PER_KOLOM)*3+11, r+(i%BEURTEN_PER_KOLOM), 1, 1);

			// The highest run is the largest single-turn score seen so far, also carried across
			// pages.
			if(i1>myScores.hr1) myScores.hr1 = i1;
			if(i2>myScores.hr2) myScores.hr2 = i2;
		}

		// Skips past all 20 turn rows even when fewer were filled, so the summary always starts at
		// row 25.
		r += BEURTEN_PER_KOLOM;
		
		//-------------------------------------
		//summary headers
		//-------------------------------------
		root.add(buildColoredCell(Txt.get("Punten")), 0, r, 2, 1);
		root.add(buildColoredCell(Txt.get("Beurten")), 2, r, 2, 1);
		root.add(buildColoredCell("Moyenne"), 4, r, 2, 1);
		root.add(buildColoredCell(Txt.get("H. reeks")), 6, r, 2, 1);
		// Columns 8 and 17 have no header; grey filler cells keep the band continuous.
		root.add(buildColoredCell(""), 8, r, 1, 1);

		root.add(buildColoredCell(Txt.get("Punten")), 9, r, 2, 1);
		root.add(buildColoredCell(Txt.get("Beurten")), 11, r, 2, 1);
		root.add(buildColoredCell("Moyenne"), 13, r, 2, 1);
		root.add(buildColoredCell(Txt.get("H. reeks")), 15, r, 2, 1);
		root.add(buildColoredCell(""), 17, r, 1, 1);

		// Only the first box in the row draws its left edge; each following box draws top, right
		// and bottom, so shared edges are not doubled.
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

		//-------------------------------------
		//totals and averages
		//-------------------------------------
		if(isLaatsteBlad){
			// The summary values exist only on the last page. Their Text ids (tot1, brt1, gem1,
			// hr1, and so on) let the nodes be found by id.
			t = new Text(""+myScores.tot1);
			t.setId("tot1");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 0, r, 2, 1);
		}

		if(isLaatsteBlad){
			// The turn count is the size of the whole turn list, not the number of turns on this
			// page.
			t = new Text(""+(aMatch.isOmgewisseld() ? aMatch.getBeurten2() : aMatch.getBeurten1()).size());
			t.setId("brt1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 2, r, 2, 1);
		}

		if(isLaatsteBlad){
			// The average is the total divided by all turns, with three decimals. For example, 45
			// points in 30 turns prints 1.500.
			t = new Text(String.format("%.3f", (double)myScores.tot1/(aMatch.isOmgewisseld() ? aMatch.getBeurten2() : aMatch.getBeurten1()).size()));
			t.setId("gem1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 4, r, 2, 1);
		}

		if(isLaatsteBlad){
			t = new Text("" + myScores.hr1);
			t.setId("hr1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 6, r, 2, 1);
		}

		root.add(buildColoredCell(""), 8, r, 1, 1);

		if(isLaatsteBlad){
			t = new Text("" + myScores.tot2);
			t.setId("tot2");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 9, r, 2, 1);
		}

		if(isLaatsteBlad){
			t = new Text("" + (aMatch.isOmgewisseld() ? aMatch.getBeurten1() : aMatch.getBeurten2()).size());
			t.setId("brt2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 11, r, 2, 1);
		}

		if(isLaatsteBlad){
			t = new Text(String.format("%.3f", (double)myScores.tot2/(aMatch.isOmgewisseld() ? aMatch.getBeurten1() : aMatch.getBeurten2()).size()));
			t.setId("gem2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 13, r, 2, 1);
		}

		if(isLaatsteBlad){
			t = new Text("" + myScores.hr2);
			t.setId("hr2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 15, r, 2, 1);
		}

		root.add(buildColoredCell(""), 17, r, 1, 1);

		// Side borders for the totals row, completing the boxes whose tops and bottoms the header
		// row drew.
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

		//-------------------------------------
		//score headers
		//-------------------------------------
		root.add(buildColoredCell(Txt.get("Punten")), 0, r, 4, 1);
		root.add(buildColoredCell(Txt.get("Matchpunten")), 4, r, 4, 1);
		root.add(buildColoredCell(""), 8, r, 1, 1);

		root.add(buildColoredCell(Txt.get("Punten")), 9, r, 4, 1);
		root.add(buildColoredCell(Txt.get("Matchpunten")), 13, r, 4, 1);
		root.add(buildColoredCell(""), 17, r, 1, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
		root.add(s, 0, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 4, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 8, r, 1, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 9, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 13, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");
		root.add(s, 17, r, 1, 1);
		
		r++;

		
		//-------------------------------------
		//scores
		//-------------------------------------
		if(isLaatsteBlad){
			// The first argument 1 means the left player. When swapped, teSpelen2 and the second
			// turn list are passed in the player-one slots so that they line up with tot1, which
			// already holds the left player's score.
			if(aMatch.isOmgewisseld())
				t = new Text(String.format("%.02f", bepaalAdlPunten(1, aMatch.getTeSpelen2(), myScores.tot1, aMatch.getBeurten2().size(), aMatch.getTeSpelen1(), myScores.tot2, aMatch.getBeurten1().size())));
			else
				t = new Text(String.format("%.02f", bepaalAdlPunten(1, aMatch.getTeSpelen1(), myScores.tot1, aMatch.getBeurten1().size(), aMatch.getTeSpelen2(), myScores.tot2, aMatch.getBeurten2().size())));
			t.setId("ptn1");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 0, r, 4, 1);
		}

		if(isLaatsteBlad){
			// Match points are printed with two decimals: 1.00 for a win, 0.50 for a draw, 0.00
			// otherwise.
			if(aMatch.isOmgewisseld())
				t = new Text(String.format("%.02f", bepaalAdlMatchPunten(1, aMatch.getTeSpelen2(), myScores.tot1, aMatch.getTeSpelen1(), myScores.tot2)));
			else
				t = new Text(String.format("%.02f", bepaalAdlMatchPunten(1, aMatch.getTeSpelen1(), myScores.tot1, aMatch.getTeSpelen2(), myScores.tot2)));
			t.setId("mp1");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 4, r, 4, 1);
		}

		root.add(buildColoredCell(""), 8, r, 1, 1);
		
		if(isLaatsteBlad){
			if(aMatch.isOmgewisseld())
				t = new Text(String.format("%.02f", bepaalAdlPunten(2, aMatch.getTeSpelen2(), myScores.tot1, aMatch.getBeurten2().size(), aMatch.getTeSpelen1(), myScores.tot2, aMatch.getBeurten1().size())));
			else
				t = new Text(String.format("%.02f", bepaalAdlPunten(2, aMatch.getTeSpelen1(), myScores.tot1, aMatch.getBeurten1().size(), aMatch.getTeSpelen2(), myScores.tot2, aMatch.getBeurten2().size())));
			t.setId("ptn2");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			root.add(t, 9, r, 4, 1);
		}

		if(isLaatsteBlad){
			if(aMatch.isOmgewisseld())
				t = new Text(String.format("%.02f", bepaalAdlMatchPunten(2, aMatch.getTeSpelen2(), myScores.tot1, aMatch.getTeSpelen1(), myScores.tot2)));
			else
				t = new Text(String.format("%.02f", bepaalAdlMatchPunten(2, aMatch.getTeSpelen1(), myScores.tot1, aMatch.getTeSpelen2(), myScores.tot2)));
			t.setId("mp2");
			t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
			root.add(t, 13, r, 4, 1);
		}

		root.add(buildColoredCell(""), 17, r, 1, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 1;");
		root.add(s, 0, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 4, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 8, r, 1, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 9, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 13, r, 4, 1);

		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
		root.add(s, 17, r, 1, 1);
		
		r++;


		//-------------------------------------
		//handtekeningen
		//-------------------------------------
		s = new StackPane();
		// Three signature boxes of six columns each: left player, referee(s), right player. The
		// names and the referee label are added only on the last page, so earlier pages show empty
		// boxes.
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");

		if(isLaatsteBlad){
			t = new Text(" " + (aMatch.isOmgewisseld() ? aMatch.getNaam2() : aMatch.getNaam1()));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
		}

		StackPane.setAlignment(t, Pos.TOP_LEFT);
		root.add(s, 0, r, 6, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");

		if(isLaatsteBlad){
			t = new Text(Txt.get("Scheidsrechter(s)"));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
		}

		StackPane.setAlignment(t, Pos.TOP_CENTER);
		root.add(s, 6, r, 6, 1);
		
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 0;");

		if(isLaatsteBlad){
			t = new Text((aMatch.isOmgewisseld() ? aMatch.getNaam1() : aMatch.getNaam2()) + " ");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
			s.getChildren().add(t);
		}
		
		StackPane.setAlignment(t, Pos.TOP_RIGHT);
		root.add(s, 12, r, 6, 1);
				
		r++;
		
		
		//-------------------------------------
		//sponsor
		//-------------------------------------
		iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
		// The sponsor image is fitted to 486 px, the full width of the 18 columns, and spans all
		// of them in the 145 px row.
		iv.setFitWidth(486);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		root.add(iv, 0, r, 18, 1);
		
		r++;
		
		//-------------------------------------
		//footer
		//-------------------------------------
		root.add(PrintUtil.getCalvetraText(), 0, r, 18, 1);

		
		// The finished grid becomes the page node. The job name tells the pages apart when a match
		// needs two.
		PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel, aMatch, aStartIndex, isLaatsteBlad));
		
		return thePage;
	}
	
	/**
	 * Adds the suffix "_(blz2)" for the page starting past index 0 and "_(blz1)" for the first of
	 * two pages; a single page gets no suffix.
	 */
	private String getJobName(MatchModel aModel, Match aMatch, int	aStartIndex, boolean isLaatsteBlad){
		String theBlzNr = "";
		if(aStartIndex>0)
			theBlzNr = "_(blz2)";
		else if(!isLaatsteBlad)
			theBlzNr = "_(blz1)";

		// Player names are used here in their unswapped order, unlike the sheet body.
		return "Wedstrijdblad_"
			+ PrintUtil.buildDocId(aModel)
			+ "_" + aMatch.getDiscipline()
			+ "_" + aMatch.getNaam1()
			+ "-" + aMatch.getNaam2()
			+ theBlzNr;
	}
	

	@Override
	public PageOrientation getOrientation() {
		// The grid is laid out for portrait: 486 px wide and about 704 px of fixed row heights.
		return PageOrientation.PORTRAIT;
	}


	@Override
	public int getNumCopies() {
		// The number of copies comes from the settings value for detail prints.
		return StateUtil.getSettings().getAantalAfdrukkenDetail();
	}

	//-------------------------------------
	//ADL PUNTEN
	//-------------------------------------
	/**
	 * 
	 * @param aSpeler			1 = speler1
	 * @param aTsp1				te spelen punten speler1
	 * @param aScore1			behaalde punten speler1
	 * @param aBrt1				gespeelde beurten speler1
	 * @param aTsp2				te spelen punten speler2
	 * @param aScore2			behaalde punten speler2
	 * @param aBrt2				gespeelde beurten speler2
	 * @return de ADL punten van de gevraagde speler
	 */
	public static double bepaalAdlPunten(int aSpeler, int aTsp1, int aScore1, int aBrt1, int aTsp2, int aScore2, int aBrt2){
		
		// The result depends on the match points. A win or a draw (0.5 or more) scores from the
		// turn count alone, and anything else scores from the fraction of the target reached.
		double theMatchPunten = bepaalAdlMatchPunten(aSpeler, aTsp1, aScore1, aTsp2, aScore2);
		
		if(aSpeler==1){
			
			// A win or draw earns 6 plus 0.2 per turn under 30, or minus 0.2 per turn over 30,
			// floored at 0. For example, 20 turns gives 8.00, 45 turns gives 3.00, and 60 or more
			// gives 0.
			if(theMatchPunten>=.5){
				return Math.max(0, 6 + ((30 - aBrt1) * .2));
			}else{
				// Without a win, the player earns 6 times the share of the target reached, plus
				// 0.1 per turn under 30 or minus 0.2 per turn over 30. For example, 25 of 50 in 20
				// turns gives 3+1 = 4.00, and in 40 turns 3-2 = 1.00. Zero turns returns 0 before
				// the ratio is computed.
				if(aBrt1>0){
					if(aBrt1<30)
						return Math.max(0, (6 * (double)aScore1/(double)aTsp1) + ((30 - aBrt1) * .1));
					else
						return Math.max(0, (6 * (double)aScore1/(double)aTsp1) + ((30 - aBrt1) * .2));
				}else{
					return 0;
				}
			}	

		}else{ // speler = 2
			
			// The same rules for player two, using the second set of arguments.
			if(theMatchPunten>=.5){
				return Math.max(0, 6 + ((30 - aBrt2) * .2));
			}else{
				if(aBrt2>0){
					if(aBrt2<30)
						return Math.max(0, (6 * (double)aScore2/(double)aTsp2) + ((30 - aBrt2) * .1));
					else
						return Math.max(0, (6 * (double)aScore2/(double)aTsp2) + ((30 - aBrt2) * .2));
				}else{
					return 0;
				}
			}				
			
		}
	}

	
	/**
	 * A player reached their target only when the score equals the target exactly. Both reaching
	 * it gives 0.5 each, one reaching it gives 1 to that player and 0 to the other, and neither
	 * reaching it gives 0 to both.
	 */
	public static double bepaalAdlMatchPunten(int aSpeler, int aTsp1, int aScore1, int aTsp2, int aScore2){
		if((aTsp1==aScore1)&&(aTsp2==aScore2)) //draw
			return .5;
		else if(aTsp1==aScore1) // speler 1 wins
			return (aSpeler == 1) ? 1 : 0;
		else if(aTsp2==aScore2) // speler 2 wins
			return (aSpeler == 2) ? 1 : 0;
		else {
			// geen van beide spelers heeft uitgespeeld
			return 0;
		}
	}

	
	//-------------------------------------
	//INNER CLASSES
	//-------------------------------------
	
	private class ScoreContainer {
		/**
		 * Kept per instance rather than per call, which is what lets page two pick up page one's
		 * totals and highest runs.
		 */
		public int tot1 = 0;
		public int tot2 = 0;
		public int hr1 = 0;
		public int hr2 = 0;
	}
	
	/**
	 * Grey header and filler cell with a bold 9 pt label. The turn-number cells use it too, while
	 * the score cells come from Wedstrijdblad.buildPlainCell.
	 */
	private StackPane buildColoredCell(String aText){
		StackPane s = new StackPane();
		s.setStyle("-fx-background-color:rgba(160, 160, 160, 0.6);");		//grijze achtergrond

		Label l = new Label(aText);
		l.setFont(Font.font("Arial", FontWeight.BOLD, 9));
		s.getChildren().add(l);
		
		// Letting the pane fill its whole grid area makes the grey background cover the cell or
		// span, not just the label.
		GridPane.setFillHeight(s, true);
		GridPane.setFillWidth(s, true);
		
		return s;
	}
	
}
