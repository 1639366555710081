/*
 * Builds one landscape print page that sums up a tournament match model as a JavaFX GridPane: a
 * header with logos, club name, date and match id; a table with one row per match, home player on
 * the left and visitor on the right; and a ranking table of every player. Each match's list of
 * turns is reduced to points, number of turns, average and highest run, and the results are added
 * to Score totals keyed by licence. The totals are sorted by match points and then by proportional
 * average, and the winner may be saved through StateUtil. buildContent must run before
 * bepaalProportioneelGemiddelde, because it sets myModel, which that method reads.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.HPos;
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

import org.apache.commons.lang.StringUtils;

public class SamenvattingsbladTornooi implements IPrintableDocument
{
	/**
	 * Running totals for one player over all matches of the model, one instance per licence;
	 * punten, beurten and matchPunten grow per match, while naam, ploeg and teSpelen come from the
	 * first match in which the licence appears.
	 */
	private class Score
	{
		private String naam   =null;
		private String licentie   =null;
		private String ploeg  = null;  
		private int matchPunten=0;   
		private int punten=0;        
		private int beurten=0;       
		private int teSpelen=0;      

		public String getNaam(){
			return naam;
		}
		public void setNaam(final String aNaam) {
			this.naam = aNaam;
		}
		public String getLicentie(){
			return licentie;
		}
		public void setLicentie(final String aLicentie) {
			this.licentie = aLicentie;
		}
		public String getPloeg()
		{
			return ploeg;
		}
		public void setPloeg(final String aPloeg)
		{
			this.ploeg = aPloeg;
		}
		public int getMatchPunten()
		{
			return matchPunten;
		}
		public void setMatchPunten(final int aMatchPunten)
		{
			this.matchPunten = aMatchPunten;
		}
		public int getPunten()
		{
			return punten;
		}
		public void setPunten(final int aPunten)
		{
			this.punten = aPunten;
		}
		public int getBeurten()
		{
			return beurten;
		}
		public void setBeurten(final int aBeurten)
		{
			this.beurten = aBeurten;
		}
		public int getTeSpelen()
		{
			return teSpelen;
		}
		public void setTeSpelen(final int aTeSpelen)
		{
			this.teSpelen = aTeSpelen;
		}

	}
	/**
	 * Points per centimetre used to size the columns; for example 5*CM is about 141 points.
	 */
	private final static double CM = 28.23d;
	private Settings settings = StateUtil.getSettings();
	/**
	 * Set at the start of buildContent; bepaalProportioneelGemiddelde takes the discipline of its
	 * first match, so the comparator and the ranking loop depend on it.
	 */
	private MatchModel myModel   ;

	@Override
	public List<PrintPage> buildContent(final MatchModel aModel,final  Match aMatch) 
	{
		myModel    =aModel;
		final GridPane root = new GridPane();
		root.setSnapToPixel(true);
	
		// Columns form two identical 8-column player blocks (name 5 cm, licence 1.6, Tsp, Ptn, Brt
		// 0.8 each, Gem 1.6, HR and match points 0.8 each) with two 0.4 cm spacers between them,
		// 18 columns in all; the same constraint objects are added more than once.
		final ColumnConstraints cc1 = new ColumnConstraints();
		cc1.setMaxWidth(5*CM);
		cc1.setMinWidth(5*CM);
		cc1.setHalignment(HPos.CENTER);
		final ColumnConstraints cc2 = new ColumnConstraints();
		cc2.setMaxWidth(1.6d*CM);
		cc2.setMinWidth(1.6d*CM);
		cc2.setHalignment(HPos.CENTER);
		final ColumnConstraints cc3 = new ColumnConstraints();
		cc3.setMaxWidth(0.8d*CM);
		cc3.setMinWidth(0.8d*CM);
		cc3.setHalignment(HPos.CENTER);
		final ColumnConstraints cc4 = new ColumnConstraints();
		cc4.setMaxWidth(0.4d*CM);
		cc4.setMinWidth(0.4d*CM);
		cc4.setHalignment(HPos.CENTER);
		root.getColumnConstraints().addAll(cc1, cc2, cc3, cc3, cc3, cc2, cc3,cc3);
		root.getColumnConstraints().addAll(cc4, cc4);
		root.getColumnConstraints().addAll(cc1, cc2, cc3, cc3, cc3, cc2, cc3,cc3);

		// Rows are two 45pt header rows, a 30pt date row, a 14pt gap, the 30pt column header at
		// row 4, one 30pt row per match, a gap, another 30pt row per match, then gaps and a 45pt
		// row; with three matches the match rows are 5–7 and rows 9–11 are 30pt.
		final RowConstraints rc    = new RowConstraints();
		rc.setMaxHeight(45d);
		rc.setMinHeight(45d);
		rc.setValignment(VPos.CENTER);
		final RowConstraints rc2   = new RowConstraints();
		rc2.setMaxHeight(30d);
		rc2.setMinHeight(30d);
		rc2.setValignment(VPos.CENTER);
		final RowConstraints rc3   = new RowConstraints();
		rc3.setMaxHeight(14d);
		rc3.setMinHeight(14d);
		rc3.setValignment(VPos.CENTER);
		root.getRowConstraints().addAll(rc, rc, rc2, rc3, rc2);
		for(int i=0;i<aModel.getMatches().size();i++)
			root.getRowConstraints().add(rc2);
		root.getRowConstraints().add(rc3);
		for(int i=0;i<aModel.getMatches().size();i++)
			root.getRowConstraints().add(rc2);
		root.getRowConstraints().addAll(rc3, rc, rc3, rc3, rc3);

		// Club Logo
		ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
		iv.setFitWidth(100d);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		// The logo spans columns 0–1 and rows 0–2, so the club name and title starting at column 1
		// overlap its span.
		root.add(iv, 0, 0,2,3);

		// club naam
		Text t = new Text(settings.getClub());
		t.setFont(Font.font("Arial",FontWeight.BOLD, 30));
		root.add(t, 1, 0, 13, 1);
		t = new Text(Txt.get("SAMENVATTINGSBLAD  TORNOOI"));
		t.setFont(Font.font("Arial",FontWeight.BOLD, 14));
		root.add(t, 1, 1, 13, 1);
		// An empty bordered pane in the same cell as the title; its insets of 6 and 60 points draw
		// a frame around the title text.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: 6 60 6 60;");
		root.add(s, 1, 1, 13, 1);

		// Datum en match
		root.add(buildColoredCell(aModel.getDatum()+StringUtils.repeat(" ", 15) + "MATCH: " + aModel.getMatchId(),14), 1, 2, 13, 1);

		// KBBB logo
		if (FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
			iv = new ImageView(new Image(SamenvattingsbladTornooi.class.getResource("/kbbb.gif").toExternalForm()));
			iv.setFitHeight(100d);
			iv.setPreserveRatio(true);
			iv.setSmooth(true);
			root.add(iv, 13, 0, 6, 3);
		}

		// Headers
		printTitels(root, 0, 4);
		printTitels(root, 10, 4);
		int theRowIndex=0;
		Map<String,Score> theScores = new HashMap<>();
		// Each match becomes one row, starting at row 5 and in list order.
		for (Match m : aModel.getMatches()) {

			// Speler1
			final List<Integer> theBeurtenThuis = m.getBeurten1();
			final List<Integer> theBeurtenBezoekers = m.getBeurten2();
			int thePtnThuis=0;
			int theHRThuis=0;
			double theGemThuis=0;
			int theMatchPtnThuis=0;
			// Each entry is the series of one turn: the sum gives the points, the largest entry
			// gives the highest run, and the list size gives the number of turns; for example [3,
			// 0, 5] gives 8 points, run 5, 3 turns and average 2.667.
			for (Integer serie:theBeurtenThuis){
				if (serie>theHRThuis)
					theHRThuis=serie;
				thePtnThuis+=serie;
			}
			// An empty turn list gives 0.0/0.0, which is NaN and prints as "NaN".
			theGemThuis=(double)thePtnThuis/(double)theBeurtenThuis.size();
			// Totals are keyed by licence; a player found again in a later match only adds turns,
			// points and match points, and keeps the name, team and target of the first match.
			Score theScoreThuis = theScores.get(m.getLicentie1());
			if (theScoreThuis==null){
				theScoreThuis=new Score();
				theScoreThuis.setNaam(m.getNaam1());
				theScoreThuis.setPloeg(m.getPloeg1());
				theScoreThuis.setLicentie(m.getLicentie1());
				theScoreThuis.setTeSpelen(m.getTeSpelen1());
				theScores.put(m.getLicentie1(), theScoreThuis);
			}
			theScoreThuis.setBeurten(theScoreThuis.getBeurten()+theBeurtenThuis.size());
			theScoreThuis.setPunten(theScoreThuis.getPunten()+thePtnThuis);

			// Speler 2
			int thePtnBezoekers=0;
			int theHRBezoekers=0;
			double theGemBezoekers=0;
			int theMatchPtnBezoekers=0;
			for (Integer serie:theBeurtenBezoekers)
			{
				if (serie>theHRBezoekers)
					theHRBezoekers=serie;
				thePtnBezoekers+=serie;
			}
			theGemBezoekers=(double)thePtnBezoekers/(double)theBeurtenBezoekers.size();

			Score theScoreBezoekers = theScores.get(m.getLicentie2());
			if (theScoreBezoekers==null){
				theScoreBezoekers=new Score();
				theScoreBezoekers.setNaam(m.getNaam2());
				theScoreBezoekers.setPloeg(m.getPloeg2());
				theScoreBezoekers.setLicentie(m.getLicentie2());
				theScoreBezoekers.setTeSpelen(m.getTeSpelen2());
				theScores.put(m.getLicentie2(), theScoreBezoekers);
			}
			theScoreBezoekers.setBeurten(theScoreBezoekers.getBeurten()+theBeurtenBezoekers.size());
			theScoreBezoekers.setPunten(theScoreBezoekers.getPunten()+thePtnBezoekers);
			//bepaal 1 of 2 matchpunten
			if (thePtnThuis==m.getTeSpelen1() && thePtnBezoekers==m.getTeSpelen2()){
				theMatchPtnThuis=1;
				theMatchPtnBezoekers=1;
			} else if (thePtnThuis==m.getTeSpelen1())	{
				theMatchPtnThuis=2;
			} else
				theMatchPtnBezoekers=2;
			theScoreThuis.setMatchPunten(theScoreThuis.getMatchPunten()+theMatchPtnThuis);
			theScoreBezoekers.setMatchPunten(theScoreBezoekers.getMatchPunten()+theMatchPtnBezoekers);
			printSpeler(root, 0, 5+theRowIndex, m.getNaam1(), m.getLicentie1(), m.getTeSpelen1(), thePtnThuis, theBeurtenThuis.size(), theGemThuis, theHRThuis, theMatchPtnThuis);
			printSpeler(root, 10, 5+theRowIndex, m.getNaam2(), m.getLicentie2(), m.getTeSpelen2(), thePtnBezoekers, theBeurtenBezoekers.size(), theGemBezoekers, theHRBezoekers, theMatchPtnBezoekers);
			theRowIndex++;
		}
		// Tabel spelers omkadering
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
		root.add(s, 0, 4, 18 , 4);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, 4, 18 , 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, 5, 18 , 1);
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
		root.add(s, 0, 6, 18 , 1);

		final List<Score> theList = new ArrayList<>();
		for (Map.Entry<String, Score> e:theScores.entrySet())	{
			theList.add(e.getValue());
		}
		//Order ranking list
		Collections.sort(theList, new Comparator<Score>() {

			@Override
			public int compare(final Score aO1, final Score aO2) {
				return String.format("%d%07.3f", aO2.getMatchPunten(), bepaalProportioneelGemiddelde(aO2, aModel.getMatchId())).
						compareTo(String.format("%d%07.3f", aO1.getMatchPunten(), bepaalProportioneelGemiddelde(aO1, aModel.getMatchId())));
			}
		});
		// The first entry after sorting is the winner; an empty model throws
		// IndexOutOfBoundsException here.
		final Score theWinnaar = theList.get(0);

		// Only when isOpDeMeir holds for the settings is the winner stored, with its licence,
		// name, team and target.
		if (ScoreBord.isOpDeMeir(settings))
		{
			//Winnaar opslaan voor verdere tornooi
			StateUtil.saveTornooiMatchWinnaar(aModel.getMatchId(), theWinnaar.getLicentie(), theWinnaar.getNaam(), theWinnaar.getPloeg(), theWinnaar.getTeSpelen());
		}
		// Spelers headers
		root.add(buildColoredCell(Txt.get("Speler"), 10), 0, 9);
		root.add(buildColoredCell(Txt.get("Ptn"), 10), 1, 9);
		root.add(buildColoredCell(Txt.get("Gem"), 10), 2, 9,2,1);
		root.add(buildColoredCell(Txt.get("Tsp"), 10), 4, 9);
		root.add(buildColoredCell(Txt.get("Prop Gem"), 10), 5, 9,2,1);
		root.add(buildColoredCell("   ", 10), 7, 9);
		root.add(buildColoredCell("   ", 10), 8, 9);
		root.add(buildColoredCell("   ", 10), 9, 9);
		// Volgende wedstrijd
		if (!aModel.getMatchId().endsWith("51") && ScoreBord.isOpDeMeir(settings))
		{
			root.add(buildColoredCell(Txt.get("VOLGENDE WEDSTRIJD"), 10), 10, 9,8,1);
			t = new Text(StateUtil.getNextMatchDate(aModel.getMatchId()));
			t.setFont(Font.font("Arial",FontWeight.BOLD, 14));
			root.add(t, 10, 10,8,1);
		}
		else root.add(buildColoredCell("   ", 10), 10, 9,8,1);
		// Ranking rows start at row 10 (theIndex + 9), and only the first-ranked player is in
		// bold.
		int theIndex = 1;
		for (final Score theScore:theList)
		{
			// Overall average over all matches of this player; it goes into "Gem", while the
			// proportional average scales it by the minimum average.
			final double theGem 		= (double)theScore.getPunten()/(double)theScore.getBeurten();
			final double thePropGem 	= bepaalProportioneelGemiddelde(theScore, aModel.getMatchId());
			// Spelers
			Font f;
			if (theIndex==1)
			{
				f = Font.font("Arial",FontWeight.BOLD, 10);
			} else
			{
				f = Font.font("Arial",FontWeight.NORMAL, 10);
			}
			t = new Text(theScore.getNaam());
			// The ids carry the rank, such as "naam1" or "propgem2", so nodes can be looked up by
			// position.
			t.setId("naam"+theIndex);
			t.setFont(f);
			root.add(t, 0, theIndex + 9);
			t = new Text(theScore.getMatchPunten()+"");
			t.setId("mp"+theIndex);
			t.setFont(f);
			root.add(t, 1, theIndex + 9);
			t = new Text(String.format("%.3f", theGem));
			t.setId("gem"+theIndex);
			t.setFont(f);
			root.add(t, 2, theIndex + 9,2,1);
			t = new Text(theScore.getTeSpelen()+"");
			t.setId("tsp"+theIndex);
			t.setFont(f);
			root.add(t, 4, theIndex + 9);
			t = new Text(String.format("%.3f", thePropGem));
			t.setId("propgem"+theIndex);
			t.setFont(f);
			root.add(t, 5, theIndex + 9,2,1);
			theIndex ++;
		}
		// tabel speler omkadering
		s = new StackPane();
		s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
		// A box around the ranking table over the fixed rows 9–12.
		root.add(s, 0, 9, 18 , 4);

		//logo sponsor
		iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
		iv.setFitWidth(711d);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		// The sponsor logo spans all 18 columns of row 14 at 711 points wide; the website text
		// goes in row 16.
		root.add(iv, 0, 14,18,1);

		//website calvetra
		root.add(PrintUtil.getCalvetraText(), 0, 16,18,1);

		final PrintPage thePage = new PrintPage();
		thePage.setNode(root);
		thePage.setJobName(getJobName(aModel));
		return Arrays.asList(new PrintPage[] { thePage });
	}

	/**
	 * Returns total points divided by total turns, then divided by the minimum average that
	 * BiljartGemiddelden gives for the billiard, the discipline of the model's first match, and
	 * the target. For isOpDeMeir with a match id starting with "A", the target moves up one step
	 * first (34→42, 42→50, 50→60), and other targets stay as they are. For example, 84 points in
	 * 40 turns is 2.1, and with a minimum of 1.4 the result is 1.5.
	 */
	private double bepaalProportioneelGemiddelde(final Score aScore, final String aMatchId)
	{
		int theSpelen = aScore.getTeSpelen();
		if (ScoreBord.isOpDeMeir(settings) && aMatchId.startsWith("A"))
		{
			if (theSpelen == 34)
				theSpelen = 42;
			else if (theSpelen == 42)
				theSpelen = 50;
			else if (theSpelen == 50)
				theSpelen = 60;
		}

		return (double)aScore.getPunten()/(double)aScore.getBeurten()/BiljartGemiddelden.minimumGemiddelde(settings.getBiljart(),
				myModel.getMatches().get(0).getDiscipline(),theSpelen).doubleValue();
	}

	private String getJobName(final MatchModel aModel) {
		return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel);
	}

	@Override
	public PageOrientation getOrientation() {
		return PageOrientation.LANDSCAPE;
	}

	@Override
	public int getNumCopies() {
		// Number of copies comes from the settings.
		return settings.getAantalAfdrukken();
	}
	/**
	 * Adds eight grey header cells from aCol onward. For the left block (aCol 0) theCol ends at 8,
	 * which is below 12, so two more blank cells fill spacer columns 8 and 9; the right block ends
	 * at 18 and adds none.
	 */
	private void printTitels(final GridPane aRoot,final int aCol,final int aRow)
	{
		int theCol = aCol;
		// Headers
		aRoot.add(buildColoredCell(Txt.get("Speler"), 10), theCol++, aRow);
		aRoot.add(buildColoredCell("Lic", 10), theCol++, aRow);
		aRoot.add(buildColoredCell(Txt.get("Tsp"), 10), theCol++, aRow);
		aRoot.add(buildColoredCell(Txt.get("Ptn"), 10), theCol++, aRow);
		aRoot.add(buildColoredCell(Txt.get("Brt"), 10), theCol++, aRow);
		aRoot.add(buildColoredCell(Txt.get("Gem"), 10), theCol++, aRow);
		aRoot.add(buildColoredCell(Txt.get("HR "), 10), theCol++, aRow);
		aRoot.add(buildColoredCell("   ", 10), theCol++, aRow);
		if (theCol <12)
		{
			aRoot.add(buildColoredCell("   ", 10), theCol++, aRow);
			aRoot.add(buildColoredCell("   ", 10), theCol++, aRow);
		}
	}
	/**
	 * Adds eight text cells in the same order as the printTitels headers: aScore is the points,
	 * aSize the number of turns, aHR the highest run and aPtn the match points.
	 */
	private void printSpeler(final GridPane aRoot, final int aCol,final int aRow,final String aNaam,final String aLicentie , 
			final int aTeSpelen ,final int aScore ,final int aSize,final double aGem ,final int aHR,final int aPtn){
		int theCol = aCol;
		Text t = new Text(aNaam);
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aLicentie);
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aTeSpelen+"");
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aScore+"");
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aSize+"");
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(String.format("%.3f",aGem));
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aHR+"");
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
		t = new Text(aPtn+"");
		t.setFont(Font.font("Arial",FontWeight.NORMAL, 10));
		aRoot.add(t, theCol++, aRow);
	}
	/**
	 * A grey cell at 60% opacity holding a bold label of the given size; the fill flags let the
	 * background stretch over the whole grid cell instead of just the label.
	 */
	private StackPane buildColoredCell(final String aText,final int aSize) {
		StackPane s;
		Label n;
		s = new StackPane();
		s.setStyle("-fx-background-color:rgba(192, 192, 192, 0.6);");
		n = new Label(aText);
		n.setFont(Font.font("Arial",FontWeight.BOLD, aSize));
		s.getChildren().add(n);
		GridPane.setFillHeight(s, true);
		GridPane.setFillWidth(s, true);
		return s;
	}
}
