/*
 * Builds one or two portrait print pages that summarise a set of matches. Each page has a header
 * with the encounter details and the team totals, a row per match with target, points, innings,
 * highest run and score, and a grid of per-inning points and running totals for up to four matches
 * side by side. The public buildContent picks one page, or two when any match's first player has
 * more than 40 innings, and calls the private overload for each page. That overload sets start and
 * factor from the first match's discipline, lays out a 20-column GridPane and hands the innings
 * area to printBlokScores, which calls printScores once per match. printScores adds each match
 * score into the ptnThuis and ptnBez fields, and printBlokScores zeroes them only before the last
 * page, so a sheet's pages must be built one after the other on the same instance.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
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
 * Every position below is an absolute GridPane column or row index, so moving one block means
 * adjusting the matching indices elsewhere, such as the summary row formula in printScores.
 */
public class SamenvattingsbladKBKB implements IPrintableDocument {
  /**
   * Base column width; the narrower and wider columns use 0.8 and 1.3 times this value (22.584 and
   * 36.699).
   */
  private static final double CM = 28.23;

  /**
   * Read once when the instance is created; getNumCopies takes its copy count from here.
   */
  private Settings settings = StateUtil.getSettings();
  /**
   * Running team totals for the home and visiting sides, added to by printScores for every match
   * and zeroed by printBlokScores only when building the last page.
   */
  private BigDecimal ptnThuis = BigDecimal.ZERO;
  private BigDecimal ptnBez = BigDecimal.ZERO;
  /**
   * Bonus parameters set per page and read by printScores, where the bonus is (start - innings of
   * player 1) * factor.
   */
  private double factor;
  private double start;

  private static final String NUMBER_FONT = "Consolas";
  /**
   * Inning rows per page; two pages show at most 80 innings, and the second page numbers its rows
   * 41 to 80.
   */
  public static final int BEURTEN_PER_BLZ = 40;


  @Override
  public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
    List<PrintPage> thePages = new ArrayList<>();

    boolean isTwoPagesNeeded = false;

    // Only the first player's inning count decides the split; printScores reads the second
    // player's list at the same indices.
    for (Match m : aModel.getMatches()) {
      if (m.getBeurten1().size() > BEURTEN_PER_BLZ) {
        isTwoPagesNeeded = true;
        break;
      }
    }

    // Page one (start 0, not last) leaves the summary figures empty and is named with _(blz1);
    // page two (start 40, last) prints them and is named with _(blz2).
    if (isTwoPagesNeeded) {
      thePages.add(buildContent(aModel, aMatch, 0, false));
      thePages.add(buildContent(aModel, aMatch, BEURTEN_PER_BLZ, true));
    }
    else {
      thePages.add(buildContent(aModel, aMatch, 0, true));
    }

    return thePages;
  }

  private PrintPage buildContent(MatchModel aModel, Match aMatch, int aStartIndex, boolean isLaatsteBlad) {
    // The first match's discipline sets the bonus for every match on the page, e.g. Vrijspel with
    // 12 innings gives (20 - 12) * 0.25 = 2.000, and another discipline with 30 innings gives (40
    // - 30) * 0.5 = 5.000.
    if (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Vrijspel) {
      start = 20;
      factor = 0.25;
    }
    else {
      start = 40;
      factor = 0.5;
    }

    GridPane root = new GridPane();
    root.setSnapToPixel(true);

    ColumnConstraints cc10 = new ColumnConstraints();
    cc10.setMaxWidth(CM);
    cc10.setMinWidth(CM);
    cc10.setHalignment(HPos.LEFT);

    ColumnConstraints cc8 = new ColumnConstraints();
    cc8.setMaxWidth(22.584000000000003);
    cc8.setMinWidth(22.584000000000003);
    cc8.setHalignment(HPos.LEFT);

    ColumnConstraints cc15 = new ColumnConstraints();
    cc15.setMaxWidth(36.699000000000005);
    cc15.setMinWidth(36.699000000000005);
    cc15.setHalignment(HPos.LEFT);

    // Two identical halves of 5 * 28.23 + 4 * 22.584 + 36.699 = 268.185 each, 536.37 in total,
    // which is also the width the sponsor logo is fitted to.
    root.getColumnConstraints().addAll(cc10, cc10, cc10, cc10, cc10, cc8, cc8, cc8, cc8, cc15);
    root.getColumnConstraints().addAll(cc10, cc10, cc10, cc10, cc10, cc8, cc8, cc8, cc8, cc15);

    RowConstraints rc14 = new RowConstraints();
    rc14.setMaxHeight(14);
    rc14.setMinHeight(14);
    rc14.setValignment(VPos.CENTER);

    RowConstraints rc12 = new RowConstraints();
    rc12.setMaxHeight(12);
    rc12.setMinHeight(12);
    rc12.setValignment(VPos.CENTER);

    // Rows 0 to 12 (header and player table) are 14 high; rows 13 to 59 (score header and the 40
    // inning rows) are 12 high.
    for (int i = 0; i < 13; i++) {
      root.getRowConstraints().add(rc14);
    }

    for (int i = 0; i < 47; i++) {
      root.getRowConstraints().add(rc12);
    }

    int theRow = 0;

    // Loaded from the classpath root and placed over columns 1 to 4, rows 0 to 5.
    ImageView iv = new ImageView(new Image(SamenvattingsbladKBKB.class.getResource("/KBKB.png").toExternalForm()));
    iv.setPreserveRatio(true);
    iv.setSmooth(true);
    root.add(iv, 1, theRow, 4, 6);

    // Outer frame over columns 5 to 19 and rows 0 to 6; the right borders on columns 9 and 14
    // split it into the three titled sections (columns 5–9, 10–14, 15–19).
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
    root.add(s, 5, theRow, 15, 7);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 9, theRow, 1, 7);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 14, theRow, 1, 7);


    // The column constraints align content to the left, so leading spaces shift each section title
    // toward the middle of its span.
    Text t = new Text("                WEDSTRIJD");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 5, theRow, 4, 1);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
    root.add(s, 5, theRow, 5, 1);

    t = new Text("                     TOTAAL");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 10, theRow, 5, 1);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
    root.add(s, 10, theRow, 5, 1);

    t = new Text("          Handtekeningen");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 15, theRow, 5, 1);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
    root.add(s, 15, theRow, 5, 1);

    theRow++;

    t = new Text("Nr");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 5, theRow, 1, 1);

    // Values sit in column 8 next to labels in column 5; the labels in column 10 on rows 1 and 4
    // get their totals on rows 2 and 5 from printBlokScores.
    t = new Text(aModel.getMatchId());
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    root.add(t, 8, theRow, 3, 1);

    t = new Text("Thuisploeg");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 10, theRow, 3, 1);

    theRow++;

    t = new Text("Speelweek");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 5, theRow, 1, 1);

    theRow++;

    t = new Text("Datum");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 5, theRow, 1, 1);

    t = new Text(aModel.getDatum());
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    root.add(t, 8, theRow, 3, 1);

    // Bottom border on row 3 across columns 10 to 19 separates the home block from the visitors
    // block in the totals and signature sections.
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
    root.add(s, 10, theRow, 10, 1);

    theRow++;

    t = new Text("Thuisploeg");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 5, theRow, 1, 1);

    t = new Text(aModel.getThuisNaam());
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    root.add(t, 8, theRow, 3, 1);

    t = new Text("Bezoekers");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 10, theRow, 3, 1);

    theRow++;

    t = new Text("Bezoekers");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    GridPane.setMargin(t, new Insets(2));
    root.add(t, 5, theRow, 1, 1);

    t = new Text(aModel.getBezoekersNaam());
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    root.add(t, 8, theRow, 3, 1);

    // Rows 6 and 7 stay empty, and the player table starts at row 8.
    theRow++;
    theRow++;
    theRow++;

    // Player table frame: header on row 8 and one row per match on rows 9 to 12, with a divider
    // after column 9 between home (left) and visitors (right).
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
    root.add(s, 0, theRow, 20, 5);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 9, theRow, 1, 5);

    t = new Text("Nr");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 1, theRow, 1, 1);

    t = new Text("Speler");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 2, theRow, 1, 1);

    t = new Text("Tsp");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 5, theRow, 1, 1);

    t = new Text("Car");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 6, theRow, 1, 1);

    t = new Text("Brt");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 7, theRow, 1, 1);

    t = new Text("Serie");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 8, theRow, 1, 1);

    t = new Text("   Ptn");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 9, theRow, 1, 1);

    t = new Text("Nr");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 11, theRow, 1, 1);

    t = new Text("Speler");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 12, theRow, 1, 1);

    t = new Text("Tsp");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 15, theRow, 1, 1);

    t = new Text("Car");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 16, theRow, 1, 1);

    t = new Text("Brt");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 17, theRow, 1, 1);

    t = new Text("Serie");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 18, theRow, 1, 1);

    t = new Text("   Ptn");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 19, theRow, 1, 1);

    // The row advances before the size check, so with three or four matches theRow ends at 12 and
    // the inning block always starts at row 13.
    for (int i = 0; i < 4; i++) {
      theRow++;

      if (aModel.getMatches().size() <= i) {
        break;
      }

      t = new Text(" " + (i + 1));
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
      root.add(t, 0, theRow, 1, 1);

      t = new Text(aModel.getMatches().get(i).getLicentie1());
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
      root.add(t, 1, theRow, 1, 1);

      t = new Text(aModel.getMatches().get(i).getNaam1());
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
      root.add(t, 2, theRow, 1, 1);

      // Target and inning count appear only on the last page; printScores likewise writes points,
      // highest run and score only there.
      if (isLaatsteBlad) {
        t = new Text(formatInt(aModel.getMatches().get(i).getTeSpelen1(), 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 5, theRow, 1, 1);

        t = new Text(formatInt(aModel.getMatches().get(i).getBeurten1().size(), 2));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 7, theRow, 1, 1);
      }

      t = new Text(aModel.getMatches().get(i).getLicentie2());
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
      root.add(t, 11, theRow, 1, 1);

      t = new Text(aModel.getMatches().get(i).getNaam2());
      t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
      root.add(t, 12, theRow, 1, 1);

      if (isLaatsteBlad) {
        t = new Text(formatInt(aModel.getMatches().get(i).getTeSpelen2(), 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 15, theRow, 1, 1);

        t = new Text(formatInt(aModel.getMatches().get(i).getBeurten2().size(), 2));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 17, theRow, 1, 1);
      }
    }

    theRow++;

    // printBlokScores uses rows 13 and 14 for its headers and rows 15 to 54 for the 40 inning
    // rows.
    printBlokScores(aModel, root, theRow, aStartIndex, isLaatsteBlad);

    // 13 + 44 = 57, leaving rows 55 and 56 empty below the inning rows.
    theRow += 44;

    iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
    iv.setFitWidth(536.37);
    iv.setPreserveRatio(true);
    iv.setSmooth(true);
    root.add(iv, 0, theRow, 18, 1);

    // 57 + 3 = 60, one row past the 60 constrained rows, so this row is sized by its content.
    theRow += 3;

    root.add(PrintUtil.getCalvetraText(), 7, theRow, 12, 1);

    PrintPage thePage = new PrintPage();
    thePage.setNode(root);
    thePage.setJobName(getJobName(aModel, aStartIndex, isLaatsteBlad));

    return thePage;
  }

  /**
   * A start index above zero marks the second page, and a first page that is not the last marks
   * the first of two; a lone page gets no suffix, e.g. Samenvattingsblad_<docId>_Vrijspel_(blz2).
   */
  private String getJobName(MatchModel aModel, int aStartIndex, boolean isLaatsteBlad) {
    String theBlzNr = "";

    if (aStartIndex > 0) {
      theBlzNr = "_(blz2)";
    }
    else if (!isLaatsteBlad) {
      theBlzNr = "_(blz1)";
    }

    return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline() + theBlzNr;
  }

  @Override
  public PageOrientation getOrientation() {
    return PageOrientation.PORTRAIT;
  }

  @Override
  public int getNumCopies() {
    // Copy count comes from the Settings read when this instance was created.
    return settings.getAantalAfdrukken();
  }

  /**
   * Draws the inning area from aRow (13 on every page): a two-row header, 40 numbered gray rows on
   * each half, column dividers and the scores of every match; on the last page it also writes the
   * team totals into the header.
   */
  private void printBlokScores(MatchModel aModel, GridPane root, int aRow, int aStartIndex, boolean isLaatsteBlad) {
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
    root.add(s, 1, aRow, 9, 2);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
    root.add(s, 11, aRow, 9, 2);

    // Thuis/Uit labels go on row 13, and printScores puts the player names on row 14 below them.
    Text t = new Text(" Thuis");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 1, aRow, 1, 1);

    t = new Text(" Uit");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 3, aRow, 1, 1);

    t = new Text(" Thuis");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 5, aRow, 1, 1);

    t = new Text(" Uit");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 8, aRow, 1, 1);

    t = new Text(" Thuis");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 11, aRow, 1, 1);

    t = new Text(" Uit");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 13, aRow, 1, 1);

    t = new Text(" Thuis");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 15, aRow, 1, 1);

    t = new Text(" Uit");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
    root.add(t, 18, aRow, 1, 1);

    // From here aRow is the first inning row (15); printScores places names on aRow - 1 and
    // derives the player-table row from aRow.
    aRow += 2;

    // Row numbers include the page offset, so page two shows 41 to 80 in columns 0 and 10.
    for (int i = 0; i < BEURTEN_PER_BLZ; i++) {
      root.add(buildColoredCell("" + (i + 1 + aStartIndex), 8), 0, aRow + i, 1, 1);
      root.add(buildColoredCell("" + (i + 1 + aStartIndex), 8), 10, aRow + i, 1, 1);
    }

    // Right borders after columns 2, 4, 7, 12, 14 and 17 separate the players' column pairs down
    // all 40 inning rows.
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 2, aRow, 1, BEURTEN_PER_BLZ);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 4, aRow, 1, BEURTEN_PER_BLZ);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 7, aRow, 1, BEURTEN_PER_BLZ);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 12, aRow, 1, BEURTEN_PER_BLZ);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 14, aRow, 1, BEURTEN_PER_BLZ);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
    root.add(s, 17, aRow, 1, BEURTEN_PER_BLZ);

    // Zeroing right before scoring makes the printed totals come only from this page's pass; on an
    // earlier page the fields just accumulate without being printed.
    if (isLaatsteBlad) {
      ptnThuis = BigDecimal.ZERO;
      ptnBez = BigDecimal.ZERO;
    }

    // The first three matches are always read, so the model needs at least three; a fourth is
    // scored only when present.
    printScores(aModel, aModel.getMatches().get(0), root, aRow, 1, aStartIndex, isLaatsteBlad);
    printScores(aModel, aModel.getMatches().get(1), root, aRow, 2, aStartIndex, isLaatsteBlad);
    printScores(aModel, aModel.getMatches().get(2), root, aRow, 3, aStartIndex, isLaatsteBlad);

    if (aModel.getMatches().size() > 3) {
      printScores(aModel, aModel.getMatches().get(3), root, aRow, 4, aStartIndex, isLaatsteBlad);
    }

    // Totals go on rows 2 and 5 under the TOTAAL labels, e.g. home scores 9.500 and 7.250 print
    // 16.750; %.3f uses the default locale's decimal separator.
    if (isLaatsteBlad) {
      t = new Text(String.format("%.3f", ptnThuis));
      t.setFont(Font.font(NUMBER_FONT, FontWeight.BOLD, 14));
      root.add(t, 12, 2, 3, 1);

      t = new Text(String.format("%.3f", ptnBez));
      t.setFont(Font.font(NUMBER_FONT, FontWeight.BOLD, 14));
      root.add(t, 12, 5, 3, 1);
    }
  }

  /**
   * Fill width and height let the gray background cover the whole grid cell instead of only the
   * label.
   */
  private StackPane buildColoredCell(String aText, int aSize) {
    StackPane s = new StackPane();
    s.setStyle("-fx-background-color:rgba(192, 192, 192, 0.6);");
    Label l = new Label(aText);
    l.setFont(Font.font("Courier", FontWeight.BOLD, aSize));
    s.getChildren().add(l);
    GridPane.setFillHeight(s, true);
    GridPane.setFillWidth(s, true);
    return s;
  }

  /**
   * anIndex 1 to 4 picks the column pair 1/3, 5/8, 11/13 or 15/18; each player uses its column for
   * inning points and the next one for the running total. theWidth is never used as a span; when
   * it is 2 it only adds leading spaces to the running totals.
   */
  private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int anIndex, int aStartIndex, boolean isLaatsteBlad) {
    int thePtn1 = 0;
    int thePtn2 = 0;
    int theHr1 = 0;
    int theHr2 = 0;

    int theCol1 = 1;
    int theCol2 = 3;
    int theWidth = 1;

    if (anIndex == 2) {
      theCol1 = 5;
      theCol2 = 8;
      theWidth = 2;
    }

    if (anIndex == 3) {
      theCol1 = 11;
      theCol2 = 13;
    }

    if (anIndex == 4) {
      theCol1 = 15;
      theCol2 = 18;
      theWidth = 2;
    }

    Text t = new Text(" " + verkort(aMatch.getNaam1()));
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
    root.add(t, theCol1, aRow - 1, 2, 1);

    t = new Text(" " + verkort(aMatch.getNaam2()));
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
    root.add(t, theCol2, aRow - 1, 2, 1);

    // grootste blz kan maximum 80 beurten bevatten

    int theMax;

    // Page two scans indices from 0 to 79, so its running totals, highest runs and points include
    // the first page's innings, although only indices from 40 are drawn.
    if (aStartIndex > 0) {
      theMax = BEURTEN_PER_BLZ * 2;
    }
    else {
      theMax = BEURTEN_PER_BLZ;
    }

    // Indices past the first player's inning count are skipped, and the second player's list is
    // read at the same index, so it must hold at least as many entries.
    for (int i = 0; i < theMax; i++) {
      if (i < aMatch.getBeurten1().size()) {
        int thePtn = aMatch.getBeurten1().get(i);
        thePtn1 += thePtn;

        if (thePtn > theHr1) {
          theHr1 = thePtn;
        }

        // The start index is subtracted from the row, e.g. index 45 on page two lands on aRow + 5,
        // row 20.
        if (i >= aStartIndex) {
          // A zero inning prints as a dash; other values are right-aligned to width 4.
          t = new Text(thePtn == 0 ? "    -" : String.format("%1$4s", thePtn));
          t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
          root.add(t, theCol1, aRow + (i - aStartIndex));

          // For the wider matches four extra spaces push the total right, e.g. 37 prints as '
          // 37' for match 2 and as '  37' for match 1.
          t = new Text((theWidth == 2 ? "    " : "") + String.format("%1$4s", thePtn1));
          t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
          root.add(t, theCol1 + 1, aRow + (i - aStartIndex));
        }

        thePtn = aMatch.getBeurten2().get(i);
        thePtn2 += thePtn;

        if (thePtn > theHr2) {
          theHr2 = thePtn;
        }

        if (i >= aStartIndex) {
          t = new Text(thePtn == 0 ? "    -" : String.format("%1$4s", thePtn));
          t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
          root.add(t, theCol2, aRow + (i - aStartIndex));

          // Five padding spaces here, against four for the first player's total.
          t = new Text((theWidth == 2 ? "     " : "") + String.format("%1$4s", thePtn2));
          t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
          root.add(t, theCol2 + 1, aRow + (i - aStartIndex));
        }
      }
    }

    // Both players get the bonus from the first player's inning count, and it turns negative past
    // start, e.g. 50 innings gives (40 - 50) * 0.5 = -5.000. setScale(3) needs no rounding mode
    // because these factors give at most three decimals.
    BigDecimal theBonus = new BigDecimal("" + start).subtract(new BigDecimal("" + aMatch.getBeurten1().size())).multiply(new BigDecimal("" + factor)).setScale(3);

    // all in?
    BigDecimal theExtra1;
    BigDecimal theExtra2;

    // Reaching the target exactly decides the extra; when neither player reaches it, the else
    // branch still gives the second player 1.0.
    if ((thePtn1 == aMatch.getTeSpelen1()) && (thePtn2 == aMatch.getTeSpelen2())) {
      // draw
      theExtra1 = new BigDecimal("0.5");
      theExtra2 = new BigDecimal("0.5");
    }
    else if (thePtn1 == aMatch.getTeSpelen1()) {
      // player 1 wins
      theExtra1 = new BigDecimal("1.0");
      theExtra2 = new BigDecimal("0.0");
    }
    else {
      // otherwise player 2 gets the extra
      theExtra1 = new BigDecimal("0.0");
      theExtra2 = new BigDecimal("1.0");
    }

    // 10 * points / target to three decimals, half up, e.g. 45 of 60 gives 7.500, then 9.500 with
    // a 2.000 bonus and no extra; a target of 0 makes divide throw ArithmeticException.
    BigDecimal theScore1 = new BigDecimal("10.0").multiply(new BigDecimal("" + thePtn1)).divide(new BigDecimal("" + aMatch.getTeSpelen1()), 3, RoundingMode.HALF_UP);
    BigDecimal theScore2 = new BigDecimal("10.0").multiply(new BigDecimal("" + thePtn2)).divide(new BigDecimal("" + aMatch.getTeSpelen2()), 3, RoundingMode.HALF_UP);

    theScore1 = theScore1.add(theBonus).add(theExtra1);  // de extra (gewonnen/gelijk) wordt hier bijgeteld

    // A negative bonus can push the score below zero, e.g. 1.000 - 5.000 + 0.0, which is clamped
    // to 0.
    if (theScore1.compareTo(BigDecimal.ZERO) < 0) {
      theScore1 = BigDecimal.ZERO;
    }

    theScore2 = theScore2.add(theBonus).add(theExtra2);  // de extra (gewonnen/gelijk) wordt hier bijgeteld

    if (theScore2.compareTo(BigDecimal.ZERO) < 0) {
      theScore2 = BigDecimal.ZERO;
    }

    // score voor samenvatting
    ptnThuis = ptnThuis.add(theScore1);
    ptnBez = ptnBez.add(theScore2);

    // Earlier pages stop after adding to the totals, so points, highest run and score appear only
    // on the last page.
    if (!isLaatsteBlad) {
      return;
    }

    // aRow - 7 + anIndex maps to the player-table row: with aRow 15, match 1 goes to row 9 and
    // match 4 to row 12.
    t = new Text(formatInt(thePtn1, 3));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 6, aRow - 7 + anIndex, 1, 1);

    t = new Text(String.format("%1$4s", theHr1));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 8, aRow - 7 + anIndex, 1, 1);

    t = new Text(formatDecimal(theScore1));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 9, aRow - 7 + anIndex, 3, 1);

    t = new Text(formatInt(thePtn2, 3));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 16, aRow - 7 + anIndex, 1, 1);

    t = new Text(String.format("%1$4s", theHr2));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 18, aRow - 7 + anIndex, 1, 1);

    t = new Text(formatDecimal(theScore2));
    t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
    root.add(t, 19, aRow - 7 + anIndex, 3, 1);
  }

  /**
   * Formats to three decimals in the default locale, then left-pads to seven characters, e.g. 9.5
   * becomes '  9.500'; longer strings stay as they are.
   */
  private String formatDecimal(BigDecimal aValue) {
    String s = String.format("%.3f", aValue);

    while (s.length() < 7) {
      s = " " + s;
    }

    return s;
  }

  /**
   * %1d adds no padding itself, so spaces are prepended up to aLength, e.g. 7 with length 3
   * becomes '  7'; longer numbers are unchanged.
   */
  private String formatInt(int aValue, int aLength) {
    String s = String.format("%1d", aValue);

    while (s.length() < aLength) {
      s = " " + s;
    }

    return s;
  }

  /**
   * Names over nine characters keep the first nine plus '...', e.g. 'ABCDEFGHIJKL' becomes
   * 'ABCDEFGHI...'; a null name throws NullPointerException.
   */
  private String verkort(String aNaam) {
    if (aNaam.length() > 9) {
      return aNaam.substring(0, 9) + "...";
    }
    else {
      return aNaam;
    }
  }

}
