/*
 * Builds one portrait print page that summarises a five-pin national interclub match. It has a
 * header with logos and match details, a block of home and visiting player names and licences, a
 * score grid, two signature boxes and a sponsor logo. buildContent places everything on a single
 * GridPane with fixed column widths and row heights, and hands each block to a static helper that
 * takes a starting row and column. Scores come from the first set of each of the six matches in
 * the model, so getMatches() must hold at least six entries. While getScore computes a score it
 * also raises the static counters ptnThuis and ptnBez, which printBlokScores resets before each
 * row of scores and prints after it.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Set;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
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

public class SamenvattingsbladNI5K implements IPrintableDocument {

   /**
    * Scale for the centimetre figures used in the column widths; for example, CM * 0.7 gives a
    * column about 19.8 layout units wide.
    */
   private static final double CM = 28.23;

   /**
    * Read once when the class loads and shared by every instance; it supplies the copy count and
    * the billiards type shown in the header.
    */
   private static Settings settings = StateUtil.getSettings();

   /**
    * Static and reassigned at the start of every buildContent call, before the row constraints are
    * built from them.
    */
   private static int NUM_ROWS;
   private static double ROW_HEIGHT;

   /**
    * Per-side point totals that getScore raises as a side effect. Because they are static,
    * printBlokScores must zero them before each row, or a previous build's count would carry over.
    */
   private static int ptnThuis = 0;
   private static int ptnBez = 0;

   public SamenvattingsbladNI5K() {

   }

   @Override
   public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
      // 34 rows of 18 units each give a fixed grid 612 units tall. The row budget is spread as:
      // header rows 0 to 5, names and scores blocks 6 to 17, signatures 18 to 21, sponsor logo
      // from 25 and the footer text at 31.
      ROW_HEIGHT = 18;
      NUM_ROWS = 34;
      final GridPane root = new GridPane();
      root.setSnapToPixel(true);

      // The constraint objects are combined on the next line into 12 columns: label 0.7 cm, then
      // 1.2 and 5.1 for the name, 1.2 for the licence, a 0.2 gap, six 1.2 score columns and a 1.5
      // points column, about 17.1 cm in all. cc2 is reused wherever a 1.2 cm column is needed.
      ColumnConstraints cc = new ColumnConstraints();
      cc.setMaxWidth(CM * 0.7);
      cc.setMinWidth(CM * 0.7);
      cc.setHalignment(HPos.LEFT);
      ColumnConstraints cc1 = new ColumnConstraints();
      cc1.setMaxWidth(CM * 5.1);
      cc1.setMinWidth(CM * 5.1);
      cc1.setHalignment(HPos.CENTER);
      ColumnConstraints cc2 = new ColumnConstraints();
      cc2.setMaxWidth(CM * 1.2);
      cc2.setMinWidth(CM * 1.2);
      cc2.setHalignment(HPos.CENTER);
      ColumnConstraints cc3 = new ColumnConstraints();
      cc3.setMaxWidth(CM * 0.2);
      cc3.setMinWidth(CM * 0.2);
      cc3.setHalignment(HPos.CENTER);
      ColumnConstraints cc4 = new ColumnConstraints();
      cc4.setMaxWidth(CM * 1.5);
      cc4.setMinWidth(CM * 1.5);
      cc4.setHalignment(HPos.CENTER);
      root.getColumnConstraints().addAll(cc, cc2, cc1, cc2, cc3, cc2, cc2, cc2, cc2, cc2, cc2,
            cc4);
      // The same constraint instance is added once per row, so every row is pinned to ROW_HEIGHT.
      RowConstraints rc = new RowConstraints();
      rc.setMaxHeight(ROW_HEIGHT);
      rc.setMinHeight(ROW_HEIGHT);
      rc.setValignment(VPos.CENTER);
      for (int i = 0; i < NUM_ROWS; i++) {
         root.getRowConstraints().add(rc);
      }

      int theRow = 0;
      // A blank text in row 0 acts as a top spacer above the framed header.
      Text t = new Text(" ");
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, 0, theRow, 13, 1);
      theRow++;
      StackPane s = new StackPane();
      // The frame covers header rows 1 to 4, and its negative insets push the border slightly
      // beyond those rows at the top and bottom.
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -2 0 -5 0;");
      root.add(s, 0, theRow, 13, 4);
      t = new Text("K.B.B.B. - F.R.B.B.");
      t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
      root.add(t, 2, theRow, 8, 1);
      ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
      iv.setFitHeight(45);
      iv.setPreserveRatio(true);
      iv.setSmooth(true);
      root.add(iv, 1, theRow, 1, 4);
      // The federation logo is shown only when the KBBB flag is set and the level is not Club. It
      // goes at the right in columns 11 and 12, opposite the club logo.
      if (FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
         iv = new ImageView(new Image(SamenvattingsbladNI5K.class.getResource("/kbbb.gif").toExternalForm()));
         iv.setFitHeight(45);
         iv.setPreserveRatio(true);
         iv.setSmooth(true);
         root.add(iv, 11, theRow, 2, 4);
      }
      theRow++;

      t = new Text(Txt.get("Nationale interclub 5 Kegels - NI5K"));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
      root.add(t, 2, theRow, 8, 1);
      theRow++;
      // The date uses a locale built from Txt.taal and country BE, so the month name follows the
      // interface language; series, match id and billiards type follow on the same line.
      t = new Text(new SimpleDateFormat("dd MMMM yyyy", new Locale(Txt.taal, "BE")).format(new Date())
            + "      " + Txt.get("Reeks") +" " + aModel.getReeks()
            + "     " + Txt.get("Wedstrijd") +" " + aModel.getMatchId() + "    " + BiljartEnum.descriptionFor(settings.getBiljart()));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
      root.add(t, 2, theRow, 8, 1);
      // The header used rows 1 to 3; skipping to row 6 leaves two empty rows before the name and
      // score blocks, which both start at row 6.
      theRow += 3;

      // The names block fills columns 0 to 3 and the scores block starts at column 5, leaving
      // column 4 (0.2 cm) as the gap between them.
      printBlokNamen(aModel, root, theRow, 0);
      printBlokScores(aModel, root, theRow, 5);
      // Both blocks are exactly 12 rows tall (6 to 17), so the signature boxes start at row 18
      // directly under them.
      theRow += 12;
      printHandtekening(root, theRow);
      theRow += 7;

      iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
      // 172 + 62 + 252 gives a fit width of 486 units; the height follows from the preserved
      // aspect ratio.
      iv.setFitWidth(172 + 62 + 252);
      iv.setPreserveRatio(true);
      iv.setSmooth(true);
      root.add(iv, 0, theRow, 12, 3);
      theRow += 6;
      root.add(PrintUtil.getCalvetraText(), 1, theRow, 11, 1);
      
      PrintPage thePage = new PrintPage();
      thePage.setNode(root);
      thePage.setJobName(getJobName(aModel));
      return Arrays.asList(thePage);
   }

   private String getJobName(MatchModel aModel) {
      // Produces, for example, "Samenvattingsblad_<docId>_<discipline>", where the discipline is
      // taken from the first match only.
      return "Samenvattingsblad_" 
            + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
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
    * Draws two bordered four-row boxes with a title at the top left: one under the names block
    * (columns 0 to 3) and one under the score grid (columns 5 to 11).
    */
   private static void printHandtekening(GridPane root, int aRow) {
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
      Text t = new Text("  " + Txt.get("HANDTEKENING"));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
      s.getChildren().add(t);
      StackPane.setAlignment(t, Pos.TOP_LEFT);
      root.add(s, 0, aRow, 4, 4);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
      t = new Text("  " + Txt.get("HANDTEKENING"));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
      s.getChildren().add(t);
      StackPane.setAlignment(t, Pos.TOP_LEFT);
      root.add(s, 5, aRow, 7, 4);
   }

   /**
    * Starting at aRow, this fills 12 rows: a three-row grey heading, a home caption, A1 to A3, a
    * visitor caption, B1 to B3, and a closing line. Home players are the first player (Naam1) of
    * matches 0 to 2, and visiting players are the second player (Naam2) of the same matches.
    */
   private static void printBlokNamen(MatchModel aModel, GridPane root, int aRow, int aCol) {
      StackPane s = new StackPane();
      // Each cell draws only its top and left border, and the rightmost cell also draws its right
      // border. The grid therefore closes on the right, and the final top-only pane closes it at
      // the bottom.
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol, aRow, 1, 3);
      Text t = new Text(Txt.get("NAAM EN VOORNAAM"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 1, aRow, 2, 3);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      // The grey pane is added after its text, so it is painted over it; the 0.6 alpha of the fill
      // keeps the text readable.
      root.add(s, aCol + 1, aRow, 2, 3);
      t = new Text("LIC.");
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 3, aRow, 1, 3);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol + 3, aRow, 1, 3);
      aRow += 3;
      t = new Text("  " + Txt.get("Thuisploeg"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 4, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
      root.add(s, aCol, aRow, 4, 1);
      aRow++;
      printNaam(root, aRow, aCol, "A1", aModel.getMatches().get(0).getNaam1(),
            aModel.getMatches().get(0).getLicentie1());
      aRow++;
      printNaam(root, aRow, aCol, "A2", aModel.getMatches().get(1).getNaam1(),
            aModel.getMatches().get(1).getLicentie1());
      aRow++;
      printNaam(root, aRow, aCol, "A3", aModel.getMatches().get(2).getNaam1(),
            aModel.getMatches().get(2).getLicentie1());
      aRow++;
      t = new Text("  " + Txt.get("Bezoekende ploeg"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 4, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
      root.add(s, aCol, aRow, 4, 1);
      aRow++;
      printNaam(root, aRow, aCol, "B1", aModel.getMatches().get(0).getNaam2(),
            aModel.getMatches().get(0).getLicentie2());
      aRow++;
      printNaam(root, aRow, aCol, "B2", aModel.getMatches().get(1).getNaam2(),
            aModel.getMatches().get(1).getLicentie2());
      aRow++;
      printNaam(root, aRow, aCol, "B3", aModel.getMatches().get(2).getNaam2(),
            aModel.getMatches().get(2).getLicentie2());
      aRow++;
      
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 0;");
      root.add(s, aCol, aRow, 4, 1);
      
   }

   /**
    * Draws one name row: a tag such as "A1" in column aCol, the name over the next two columns,
    * and the licence in aCol + 3, whose extra right border closes the row.
    */
   private static void printNaam(GridPane root, int aRow, int aCol, String aString,
         String aNaam, String aLicentie) {
      Text t = new Text("  " + aString);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 1, 1);
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
      root.add(s, aCol, aRow, 1, 1);
      t = new Text(aNaam);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 1, aRow, 2, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
      root.add(s, aCol + 1, aRow, 2, 1);
      t = new Text(aLicentie);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 3, aRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
      root.add(s, aCol + 3, aRow, 1, 1);

   }

   /**
    * Lays out six score columns and a points column at aCol + 6. The singles A1, A2 and A3 use
    * matches 0 to 2, and the pairs use matches 3 to 5. The home row asks getScore for player 1 and
    * the visitor row for player 2; like the names block it spans 12 rows and ends with a bottom
    * line.
    */
   private static void printBlokScores(MatchModel aModel, GridPane root, int aRow, int aCol) {
      Text t = new Text("Scores");
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 6, 1);
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol, aRow, 6, 1);
      // The points column heading spans three rows, beside the "Scores" and "Enkel"/"Dubbel"
      // headings.
      t = new Text(Txt.get("Gewonnen\n     sets"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 7));
      root.add(t, aCol + 6, aRow, 1, 3);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol + 6, aRow, 1, 3);
      aRow++;
      t = new Text(Txt.get("Enkel"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 3, 2);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol, aRow, 3, 2);
      t = new Text(Txt.get("Dubbel"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 3, aRow, 3, 2);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol + 3, aRow, 3, 2);
      aRow += 2;
      printBlokje(root, "A1", aRow, aCol);
      printBlokje(root, "A2", aRow, aCol + 1);
      printBlokje(root, "A3", aRow, aCol + 2);
      printBlokje(root, "A2-A3", aRow, aCol + 3);
      printBlokje(root, "A1-A3", aRow, aCol + 4);
      printBlokje(root, "A1-A2", aRow, aCol + 5);
      t = new Text(Txt.get("Ptn"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 6, aRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol + 6, aRow, 1, 1);
      aRow++;
      // The reset must come before the six home calls, and the total text is built only after
      // them, so it sees every point they add.
      ptnThuis = 0;
      printScore(root, aRow, aCol, aModel.getMatches().get(0), 1);
      printScore(root, aRow, aCol + 1, aModel.getMatches().get(1), 1);
      printScore(root, aRow, aCol + 2, aModel.getMatches().get(2), 1);
      printScore(root, aRow, aCol + 3, aModel.getMatches().get(3), 1);
      printScore(root, aRow, aCol + 4, aModel.getMatches().get(4), 1);
      printScore(root, aRow, aCol + 5, aModel.getMatches().get(5), 1);
      // The total spans the same three rows as the score cells to its left.
      t = new Text("" + ptnThuis);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 13));
      root.add(t, aCol + 6, aRow, 1, 3);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
      root.add(s, aCol + 6, aRow, 1, 3);
      aRow += 3;
      printBlokje(root, "B1", aRow, aCol);
      printBlokje(root, "B2", aRow, aCol + 1);
      printBlokje(root, "B3", aRow, aCol + 2);
      printBlokje(root, "B2-B3", aRow, aCol + 3);
      printBlokje(root, "B1-B3", aRow, aCol + 4);
      printBlokje(root, "B1-B2", aRow, aCol + 5);
      t = new Text(Txt.get("Ptn"));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol + 6, aRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol + 6, aRow, 1, 1);
      printBlokje(root, Txt.get("Ptn"), aRow, aCol + 6);
      aRow++;
      // As for the home row: zero the counter, let the six calls raise it, then print it.
      ptnBez = 0;
      printScore(root, aRow, aCol, aModel.getMatches().get(0), 2);
      printScore(root, aRow, aCol + 1, aModel.getMatches().get(1), 2);
      printScore(root, aRow, aCol + 2, aModel.getMatches().get(2), 2);
      printScore(root, aRow, aCol + 3, aModel.getMatches().get(3), 2);
      printScore(root, aRow, aCol + 4, aModel.getMatches().get(4), 2);
      printScore(root, aRow, aCol + 5, aModel.getMatches().get(5), 2);
      t = new Text("" + ptnBez);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 13));
      root.add(t, aCol + 6, aRow, 1, 3);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
      root.add(s, aCol + 6, aRow, 1, 3);
      aRow += 3;
      
      // A top-only border under the last score row closes the grid across all seven columns.
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 0;");
      root.add(s, aCol, aRow, 7, 1);
   }

   /**
    * The score cell spans three rows. Through getScore, this call can raise ptnThuis or ptnBez as
    * a side effect.
    */
   private static void printScore(GridPane root, int aRow, int aCol, Match aMatch,
         int aSpeler) {
      Text t = new Text(getScore(aMatch, aSpeler));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 13));
      root.add(t, aCol, aRow, 1, 3);
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
      root.add(s, aCol, aRow, 1, 3);
   }

   /**
    * Totals only the first set. A positive entry in a player's turn list adds to that player, and
    * a zero or negative entry adds its magnitude to the opponent. For example, beurten1 [20, -5,
    * 30] and beurten2 [10] give thePtn1 = 50 and thePtn2 = 5 + 10 = 15.
    */
   private static String getScore(Match aMatch, int aSpeler) {
      int thePtn1 = 0;
      int thePtn2 = 0;
      List<Integer> theBeurten1 = aMatch.getSets().get(0).getBeurten1();
      for (int i : theBeurten1) {
         if (i > 0) {
            thePtn1 += i;
         } else {
            thePtn2 -= i;
         }
      }
      List<Integer> theBeurten2 = aMatch.getSets().get(0).getBeurten2();
      for (int i : theBeurten2) {
         if (i > 0) {
            thePtn2 += i;
         } else {
            thePtn1 -= i;
         }
      }
      // Both totals are never negative, so a zero sum means nothing was recorded; the cell stays
      // blank and no point is counted.
      if (thePtn1 + thePtn2 == 0) {
         return "";
      }
      // Only a total of exactly 100 earns the side a point, and each call changes only the counter
      // of the side it was asked for.
      if (aSpeler == 1 && thePtn1 == 100) {
         ptnThuis++;
      }
      if (aSpeler == 2 && thePtn2 == 100) {
         ptnBez++;
      }
      return "" + (aSpeler == 1 ? thePtn1 : thePtn2);
   }

   /**
    * Draws a single grey heading cell with a top and left border; it is used for the player and
    * pair labels in the score grid.
    */
   private static void printBlokje(GridPane root, String aString, int aRow, int aCol) {
      Text t = new Text(aString);
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
      root.add(t, aCol, aRow, 1, 1);
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
      root.add(s, aCol, aRow, 1, 1);
   }

}
