/*
 * Collects and edits the players and settings of a match of type ACHTERVOLGING_2, _3 or _4 in a
 * JavaFX form, then starts it. buildContent lays out a grid with two columns of player rows (one
 * row per match in the model's list, two to four rows by type), fills them from the model through
 * initFields and shows the key legend. The handler from createHandler drives the rest: Escape
 * leaves without writing, F1 runs validatie, copies the widgets into the model with updateModel,
 * saves it and opens the running screen, and F4 opens a player dialog for the focused row. The
 * IMatchInfoCallback getters expose the current widget values to that dialog.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchRunningScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * The form shows the match list of getModel(); that list must hold at least two entries, three for
 * ACHTERVOLGING_3 and four for ACHTERVOLGING_4, because every method indexes it directly by row.
 */
public class MatchInputAchtervolgingScreen extends AbstractScreen implements IMatchInfoCallback
{
   /**
    * One bold 34 point Arial font is shared by all labels from buildText and by every text and
    * number field, so changing it rescales the whole form.
    */
   private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

   private TextField txfMatchId;
   private ComboBox<String> cmbDiscipline;
   private ComboBox<String> cmbNiveau;

   /**
    * Fields ending in T form the left column; row n maps to naam1, licentie1 and teSpelen1 of
    * match n-1 in the model's list.
    */
   private TextField txfSp1T;
   private TextField txfLic1T;
   private IntegerField txfTsp1T;

   private TextField txfSp2T;
   private TextField txfLic2T;
   private IntegerField txfTsp2T;

   /**
    * Row 3 fields exist only for ACHTERVOLGING_3 and ACHTERVOLGING_4 and stay null otherwise, so
    * every use sits behind the same type check.
    */
   private TextField txfSp3T;
   private TextField txfLic3T;
   private IntegerField txfTsp3T;

   /**
    * Row 4 fields exist only for ACHTERVOLGING_4 and stay null for the other types.
    */
   private TextField txfSp4T;
   private TextField txfLic4T;
   private IntegerField txfTsp4T;

   /**
    * Fields without the T suffix form the right column; row n maps to naam2, licentie2 and
    * teSpelen2 of match n-1.
    */
   private TextField txfSp1;
   private TextField txfLic1;
   private IntegerField txfTsp1;

   private TextField txfSp2;
   private TextField txfLic2;
   private IntegerField txfTsp2;

   private TextField txfSp3;
   private TextField txfLic3;
   private IntegerField txfTsp3;

   private TextField txfSp4;
   private TextField txfLic4;
   private IntegerField txfTsp4;

   /**
    * Holds the J/N answer; updateModel reads any text other than N as yes.
    */
   private YesNoField txfNabeurt;

   @Override
   public Node buildContent()
   {
      // The panel must be built before initFields runs, because buildInputPanel creates every
      // field that initFields writes into.
      VBox vbox = new VBox();
      vbox.setAlignment(Pos.TOP_CENTER);
      vbox.setPadding(new Insets(20, 5, 0, 5));
      vbox.setSpacing(40);

      vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
      vbox.getChildren().add(buildInputPanel());

      // Fills the widgets from the current model, so reopening the screen after Escape or after an
      // earlier F1 shows the stored values again.
      initFields();

      // The legend only describes the keys; the handling itself lives in createHandler and the
      // ForwardHandler chain built in buildInputPanel.
      getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Kiezen uit een lijst"),
            new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"));

      return vbox;
   }

   /**
    * Builds a white label in the shared font, used for captions and column headers on the dark
    * screen.
    */
   private Text buildText(final String aValue)
   {
      Text theText = new Text(aValue);
      theText.setFont(TXT_FONT);
      theText.setFill(Color.WHITE);

      return theText;
   }

   /**
    * Grid layout: row 0 holds the match header, row 4 the column headers, rows 5 to 8 the players
    * (left group in columns 1 to 3, right group in columns 4 to 6) and row 10 the Nabeurt answer;
    * rows created depend on the match type.
    */
   private Node buildInputPanel()
   {
      GridPane grid = new GridPane();
      grid.setHgap(30);
      grid.setVgap(15);
      grid.setPadding(new Insets(0, 10, 0, 10));

      grid.add(buildText("Wedstrijd :"), 0, 0);
      HBox hbox = new HBox();
      hbox.setSpacing(10);
      hbox.setAlignment(Pos.CENTER_LEFT);

      txfMatchId = new UppercaseTextField(20);
      txfMatchId.setFont(TXT_FONT);
      txfMatchId.setPrefWidth(250);
      hbox.getChildren().add(txfMatchId);

      cmbDiscipline = new ComboBox<String>();
      cmbDiscipline.getItems().addAll(Txt.get("" + DisciplineEnum.Driebanden), Txt.get("" + DisciplineEnum.Bandstoten),
            Txt.get("" + DisciplineEnum.Vrijspel), Txt.get("" + DisciplineEnum.Kader));
      cmbDiscipline.setPrefWidth(400);
      cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
      cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
      // The initial discipline comes from the first match only, since updateModel later writes one
      // discipline to all the matches.
      cmbDiscipline.getSelectionModel()
            .select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
      hbox.getChildren().addAll(buildText(Txt.get("Discipline") + " :"), cmbDiscipline);
      TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));

      cmbNiveau = new ComboBox<String>();
      cmbNiveau.setId("singleNiveau");
      cmbNiveau.setPrefWidth(400);
      cmbNiveau.setStyle("-fx-font: 30px \"Arial\";");
      // With a license reported by FederatieHelper the level list offers District, Gewest,
      // Nationaal and Club; without it Club is the only choice.
      if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings()))
      {
         cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.District), Txt.get("" + LevelEnum.Gewest),
               Txt.get("" + LevelEnum.Nationaal), Txt.get("" + LevelEnum.Club));
      }
      else
      {
         cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.Club));
      }
      // FocusMarker receives the style string set just above, so the setStyle call must stay
      // before this listener.
      cmbNiveau.focusedProperty().addListener(new FocusMarker(cmbNiveau, cmbNiveau.getStyle()));
      hbox.getChildren().add(cmbNiveau);
      TooltipManager.createTooltip(cmbNiveau, Txt.get("Kies een niveau met de pijltjes"));

      // The header box spans columns 1 to 5 of row 0 so the id, discipline and level controls sit
      // above both player groups.
      grid.add(hbox, 1, 0, 5, 1);

      // A blank label keeps row 1 from collapsing, leaving space between the header and the
      // bordered groups.
      grid.add(new Label(" "), 0, 1);

      grid.add(buildText(Txt.get("Licentie")), 1, 4);
      grid.add(buildText(Txt.get("Naam")), 2, 4);
      grid.add(buildText(Txt.get("Te spelen")), 3, 4);
      grid.add(buildText(Txt.get("Licentie")), 4, 4);
      grid.add(buildText(Txt.get("Naam")), 5, 4);
      grid.add(buildText(Txt.get("Te spelen")), 6, 4);
      grid.add(buildText(Txt.get("Kopman") + " :"), 0, 5);
      grid.add(buildText(Txt.get("2\u00b0 speler") + " :"), 0, 6);
      // Row captions for players 3 and 4 appear only when the type has those rows, matching the
      // fields created further down.
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         grid.add(buildText(Txt.get("3\u00b0 speler") + " :"), 0, 7);
      }
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         grid.add(buildText(Txt.get("4\u00b0 speler") + " :"), 0, 8);
      }

      txfLic1T = new TextField();
      txfLic1T.setFont(TXT_FONT);
      txfLic1T.setPrefWidth(100);
      grid.add(txfLic1T, 1, 5);

      txfSp1T = new TextField();
      txfSp1T.setFont(TXT_FONT);
      // SpelerZoeker listens to focus changes of the name field and is handed its license field
      // and the match type, linking the two fields of a row.
      txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
      grid.add(txfSp1T, 2, 5);

      txfTsp1T = new IntegerField(3);
      txfTsp1T.setFont(TXT_FONT);
      txfTsp1T.setPrefWidth(100);
      grid.add(txfTsp1T, 3, 5);

      txfLic2T = new TextField();
      txfLic2T.setFont(TXT_FONT);
      txfLic2T.setPrefWidth(100);
      grid.add(txfLic2T, 1, 6);

      txfSp2T = new TextField();
      txfSp2T.setFont(TXT_FONT);
      txfSp2T.focusedProperty().addListener(new SpelerZoeker(txfSp2T, txfLic2T, getModel().getType()));
      grid.add(txfSp2T, 2, 6);

      txfTsp2T = new IntegerField(3);
      txfTsp2T.setFont(TXT_FONT);
      txfTsp2T.setPrefWidth(100);
      grid.add(txfTsp2T, 3, 6);

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfLic3T = new TextField();
         txfLic3T.setFont(TXT_FONT);
         txfLic3T.setPrefWidth(100);
         grid.add(txfLic3T, 1, 7);

         txfSp3T = new TextField();
         txfSp3T.setFont(TXT_FONT);
         txfSp3T.focusedProperty().addListener(new SpelerZoeker(txfSp3T, txfLic3T, getModel().getType()));
         grid.add(txfSp3T, 2, 7);

         txfTsp3T = new IntegerField(3);
         txfTsp3T.setFont(TXT_FONT);
         txfTsp3T.setPrefWidth(100);
         grid.add(txfTsp3T, 3, 7);
      }

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfLic4T = new TextField();
         txfLic4T.setFont(TXT_FONT);
         txfLic4T.setPrefWidth(100);
         grid.add(txfLic4T, 1, 8);

         txfSp4T = new TextField();
         txfSp4T.setFont(TXT_FONT);
         txfSp4T.focusedProperty().addListener(new SpelerZoeker(txfSp4T, txfLic4T, getModel().getType()));
         grid.add(txfSp4T, 2, 8);

         txfTsp4T = new IntegerField(3);
         txfTsp4T.setFont(TXT_FONT);
         txfTsp4T.setPrefWidth(100);
         grid.add(txfTsp4T, 3, 8);
      }

      // An empty pane with only a white border spans columns 1 to 3 and rows 2 to 8, drawing a
      // frame around the left player group; the negative insets push the border 10 pixels outside
      // the cells.
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
      grid.add(s, 1, 2, 3, 7);

      txfLic1 = new TextField();
      txfLic1.setFont(TXT_FONT);
      txfLic1.setPrefWidth(100);
      grid.add(txfLic1, 4, 5);

      txfSp1 = new TextField();
      txfSp1.setFont(TXT_FONT);
      txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
      grid.add(txfSp1, 5, 5);

      txfTsp1 = new IntegerField(3);
      txfTsp1.setFont(TXT_FONT);
      txfTsp1.setPrefWidth(100);
      grid.add(txfTsp1, 6, 5);

      txfLic2 = new TextField();
      txfLic2.setFont(TXT_FONT);
      txfLic2.setPrefWidth(100);
      grid.add(txfLic2, 4, 6);

      txfSp2 = new TextField();
      txfSp2.setFont(TXT_FONT);
      txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
      grid.add(txfSp2, 5, 6);

      txfTsp2 = new IntegerField(3);
      txfTsp2.setFont(TXT_FONT);
      txfTsp2.setPrefWidth(100);
      grid.add(txfTsp2, 6, 6);

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfLic3 = new TextField();
         txfLic3.setFont(TXT_FONT);
         txfLic3.setPrefWidth(100);
         grid.add(txfLic3, 4, 7);

         txfSp3 = new TextField();
         txfSp3.setFont(TXT_FONT);
         txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
         grid.add(txfSp3, 5, 7);

         txfTsp3 = new IntegerField(3);
         txfTsp3.setFont(TXT_FONT);
         txfTsp3.setPrefWidth(100);
         grid.add(txfTsp3, 6, 7);
      }

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfLic4 = new TextField();
         txfLic4.setFont(TXT_FONT);
         txfLic4.setPrefWidth(100);
         grid.add(txfLic4, 4, 8);

         txfSp4 = new TextField();
         txfSp4.setFont(TXT_FONT);
         txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
         grid.add(txfSp4, 5, 8);

         txfTsp4 = new IntegerField(3);
         txfTsp4.setFont(TXT_FONT);
         txfTsp4.setPrefWidth(100);
         grid.add(txfTsp4, 6, 8);
      }

      // The same frame is drawn around the right group in columns 4 to 6.
      s = new StackPane();
      s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
      grid.add(s, 4, 2, 3, 7);

      grid.add(buildText(Txt.get("Nabeurt (J/N):")), 0, 10);
      txfNabeurt = new YesNoField();
      txfNabeurt.setFont(TXT_FONT);
      txfNabeurt.setMaxWidth(100);
      grid.add(txfNabeurt, 1, 10);

      //@formatter:off
      txfMatchId.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
      // Together with the handler on the match id field, these links set the entry order: id,
      // discipline, level, then the left column row by row.
      cmbDiscipline.setOnKeyTyped(new ForwardHandler(cmbNiveau));
      cmbNiveau.setOnKeyTyped(new ForwardHandler(txfLic1T));
      txfLic1T.setOnKeyTyped(new ForwardHandler(txfSp1T));
      txfSp1T.setOnKeyTyped(new ForwardHandler(txfTsp1T));
      txfTsp1T.setOnKeyTyped(new ForwardHandler(txfLic2T));
      txfLic2T.setOnKeyTyped(new ForwardHandler(txfSp2T));
      txfSp2T.setOnKeyTyped(new ForwardHandler(txfTsp2T));
      // The rest of the chain depends on the type so that no link points at a field that was never
      // created; for two rows the right column follows the second left row.
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2)
      {
         txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic1));
         txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
         txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
         txfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
         txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
         txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
         txfTsp2.setOnKeyTyped(new ForwardHandler(txfNabeurt));
      }
      // For three rows the chain runs through row 3 on the left, then rows 1 to 3 on the right,
      // then the Nabeurt field.
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3)
      {
         txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
         txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
         txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
         txfTsp3T.setOnKeyTyped(new ForwardHandler(txfLic1));
         txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
         txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
         txfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
         txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
         txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
         txfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));
         txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
         txfSp3.setOnKeyTyped(new ForwardHandler(txfTsp3));
         txfTsp3.setOnKeyTyped(new ForwardHandler(txfNabeurt));
      }
      // For four rows the left column runs to row 4 before the right column starts, and row 4 on
      // the right leads to the Nabeurt field.
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
         txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
         txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
         txfTsp3T.setOnKeyTyped(new ForwardHandler(txfLic4T));
         txfLic4T.setOnKeyTyped(new ForwardHandler(txfSp4T));
         txfSp4T.setOnKeyTyped(new ForwardHandler(txfTsp4T));
         txfTsp4T.setOnKeyTyped(new ForwardHandler(txfLic1));
         txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
         txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
         txfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
         txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
         txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
         txfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));
         txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
         txfSp3.setOnKeyTyped(new ForwardHandler(txfTsp3));
         txfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));
         txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
         txfSp4.setOnKeyTyped(new ForwardHandler(txfTsp4));
         txfTsp4.setOnKeyTyped(new ForwardHandler(txfNabeurt));
      }
      // Closing the loop back to the match id lets the user keep cycling through the form without
      // a dead end.
      txfNabeurt.setOnKeyTyped(new ForwardHandler(txfMatchId));
      //@formatter:on

      return grid;
   }

   private void initFields()
   {
      // Reads back every value that updateModel writes, using the same row-to-match mapping.
      txfMatchId.setText(getModel().getMatchId());

      cmbDiscipline.getSelectionModel()
            .select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
      // The selection is cleared before the level from the model is selected by its translated
      // name.
      cmbNiveau.getSelectionModel().clearSelection();
      cmbNiveau.getSelectionModel().select(Txt.get("" + getModel().getNiveau()));
      // A true flag shows the translated J, anything else shows N; updateModel only checks for N,
      // so this round trip keeps the value.
      txfNabeurt.setText(getModel().isNabeurtNodig() ? Txt.get("J") : "N");

      txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
      txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
      // Numbers become text by concatenation, so a teSpelen1 of 25 shows as 25 in the field.
      txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());
      txfSp1.setText(getModel().getMatches().get(0).getNaam2());
      txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
      txfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen2());

      txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
      txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
      txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());
      txfSp2.setText(getModel().getMatches().get(1).getNaam2());
      txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
      txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());

      // Rows 3 and 4 are filled only when their fields exist, reading match indexes 2 and 3.
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
         txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
         txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());
         txfSp3.setText(getModel().getMatches().get(2).getNaam2());
         txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
         txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());
      }

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
         txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
         txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());
         txfSp4.setText(getModel().getMatches().get(3).getNaam2());
         txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
         txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());
      }
   }

   /**
    * Writes all widgets into the model; called by F1 only after validatie passed, and Escape never
    * calls it, so leaving with Escape keeps the model as it was.
    */
   private void updateModel()
   {
      this.getModel().setMatchId(txfMatchId.getText());
      // The print flag is set to true on every start from this screen.
      this.getModel().setPrinten(true);
      // Any text but N in either case means yes: J gives true, n gives false, and any other letter
      // also gives true.
      this.getModel().setNabeurtNodig(!"N".equalsIgnoreCase(txfNabeurt.getText()));

      // One discipline chosen in the header applies to every match; matches 0 and 1 get it here,
      // matches 2 and 3 only inside the type checks below.
      this.getModel().getMatches().get(0)
            .setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
      this.getModel().getMatches().get(1)
            .setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
      // The level is stored once on the model, not per match.
      this.getModel().setNiveau(LevelEnum.levelFor(cmbNiveau.getValue()));

      this.getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
      this.getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
      // getValue of the number fields feeds teSpelen; validatie has already checked that these
      // fields are filled.
      this.getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
      this.getModel().getMatches().get(0).setNaam2(txfSp1.getText());
      this.getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
      this.getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());

      this.getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
      this.getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
      this.getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
      this.getModel().getMatches().get(1).setNaam2(txfSp2.getText());
      this.getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
      this.getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         this.getModel().getMatches().get(2)
               .setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
         this.getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
         this.getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
         this.getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
         this.getModel().getMatches().get(2).setNaam2(txfSp3.getText());
         this.getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
         this.getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());
      }

      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         this.getModel().getMatches().get(3)
               .setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
         this.getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
         this.getModel().getMatches().get(3).setLicentie1(txfLic4T.getText());
         this.getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());
         this.getModel().getMatches().get(3).setNaam2(txfSp4.getText());
         this.getModel().getMatches().get(3).setLicentie2(txfLic4.getText());
         this.getModel().getMatches().get(3).setTeSpelen2(txfTsp4.getValue());
      }
   }

   @Override
   public EventHandler<KeyEvent> createHandler()
   {
      return new EventHandler<KeyEvent>()
      {
         @Override
         public void handle(final KeyEvent keyEvent)
         {
            // Escape goes back to the start screen of the same type without calling updateModel or
            // saving.
            if (keyEvent.getCode() == KeyCode.ESCAPE)
            {
               getScreensController()
                     .toNextScreen(new MatchStartScreen(getModel().getType()));
            }
            else if (keyEvent.getCode() == KeyCode.F1)
            {
               // A failed check stops here with the model untouched; validatie has already shown
               // its message.
               if (!validatie())
               {
                  return;
               }
               updateModel();
               // The model is saved after updateModel, so the stored copy holds the values just
               // entered.
               StateUtil.saveMatchModel(getModel());

               // start at the last match that is not stopped yet
               int theIndex = getModel().getMatches().size() - 1;
               // Walks back from the last match while it is stopped; with three matches where the
               // last is stopped and the middle one is not, the index goes from 2 to 1. Index 0 is
               // never tested, so it is the result when all later matches are stopped.
               while (theIndex > 0 && getModel().getMatches().get(theIndex).isStop())
               {
                  theIndex--;
               }
               // The chosen match becomes the current one before the running screen opens.
               getScreensController().setCurrentMatch(getModel().getMatches().get(theIndex));
               getScreensController().toNextScreen(new MatchRunningScreen());
            }
            else if (keyEvent.getCode() == KeyCode.F4)
            {
               // Each row is tested on its own: if its license or name field has focus, a modal
               // SpelerDialog opens with that row's license, name and number fields and this
               // screen as callback.
               if (txfLic1T.isFocused() || txfSp1T.isFocused())
               {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, null,
                        txfTsp1T, MatchInputAchtervolgingScreen.this).showAndWait();
               }
               if (txfLic2T.isFocused() || txfSp2T.isFocused())
               {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, null,
                        txfTsp2T, MatchInputAchtervolgingScreen.this).showAndWait();
               }
               if (txfLic1.isFocused() || txfSp1.isFocused())
               {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic1, txfSp1, null,
                        txfTsp1, MatchInputAchtervolgingScreen.this).showAndWait();
               }
               if (txfLic2.isFocused() || txfSp2.isFocused())
               {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic2, txfSp2, null,
                        txfTsp2, MatchInputAchtervolgingScreen.this).showAndWait();
               }

               // The row 3 and row 4 tests sit behind the type checks because those fields are
               // null for smaller types.
               if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
               {
                  if (txfLic3T.isFocused() || txfSp3T.isFocused())
                  {
                     new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, null,
                           txfTsp3T, MatchInputAchtervolgingScreen.this).showAndWait();
                  }
                  if (txfLic3.isFocused() || txfSp3.isFocused())
                  {
                     new SpelerDialog(getScreensController().getMainStage(), null, txfLic3, txfSp3, null,
                           txfTsp3, MatchInputAchtervolgingScreen.this).showAndWait();
                  }
               }

               if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
               {
                  if (txfLic4T.isFocused() || txfSp4T.isFocused())
                  {
                     new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, null,
                           txfTsp4T, MatchInputAchtervolgingScreen.this).showAndWait();
                  }
                  if (txfLic4.isFocused() || txfSp4.isFocused())
                  {
                     new SpelerDialog(getScreensController().getMainStage(), null, txfLic4, txfSp4, null,
                           txfTsp4, MatchInputAchtervolgingScreen.this).showAndWait();
                  }
               }
            }
            // Every key that reaches this handler is consumed, whether or not one of the branches
            // above acted on it.
            keyEvent.consume();
         }
      };
   }

   /**
    * Returns false at the first field that isFilled rejects, so only one problem is reported per
    * F1; the combo boxes are not checked.
    */
   private boolean validatie()
   {
      // The error display is set before the checks, so a message from an earlier F1 does not stay
      // when this attempt passes.
      getScreensController().showError("");

      if (!isFilled(txfMatchId, "Wedstrijdnummer"))
      {
         return false;
      }
      if (!isFilled(txfLic1T, "Licentie"))
      {
         return false;
      }
      if (!isFilled(txfSp1T, "Naam"))
      {
         return false;
      }
      if (!isFilled(txfTsp1T, "Te spelen"))
      {
         return false;
      }

      if (!isFilled(txfLic2T, "Licentie"))
      {
         return false;
      }
      if (!isFilled(txfSp2T, "Naam"))
      {
         return false;
      }
      if (!isFilled(txfTsp2T, "Te spelen"))
      {
         return false;
      }

      if (!isFilled(txfLic1, "Licentie"))
      {
         return false;
      }
      if (!isFilled(txfSp1, "Naam"))
      {
         return false;
      }
      if (!isFilled(txfTsp1, "Te spelen"))
      {
         return false;
      }

      if (!isFilled(txfLic2, "Licentie"))
      {
         return false;
      }
      if (!isFilled(txfSp2, "Naam"))
      {
         return false;
      }
      if (!isFilled(txfTsp2, "Te spelen"))
      {
         return false;
      }

      // 3de
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         if (!isFilled(txfLic3T, "Licentie"))
         {
            return false;
         }
         if (!isFilled(txfSp3T, "Naam"))
         {
            return false;
         }
         if (!isFilled(txfTsp3T, "Te spelen"))
         {
            return false;
         }

         if (!isFilled(txfLic3, "Licentie"))
         {
            return false;
         }
         if (!isFilled(txfSp3, "Naam"))
         {
            return false;
         }
         if (!isFilled(txfTsp3, "Te spelen"))
         {
            return false;
         }
      }

      // 4de
      if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
      {
         if (!isFilled(txfLic4T, "Licentie"))
         {
            return false;
         }
         if (!isFilled(txfSp4T, "Naam"))
         {
            return false;
         }
         if (!isFilled(txfTsp4T, "Te spelen"))
         {
            return false;
         }

         if (!isFilled(txfLic4, "Licentie"))
         {
            return false;
         }
         if (!isFilled(txfSp4, "Naam"))
         {
            return false;
         }
         if (!isFilled(txfTsp4, "Te spelen"))
         {
            return false;
         }
      }

      // The Nabeurt caption is translated before the check, unlike the other field names passed to
      // isFilled.
      if (!isFilled(txfNabeurt, Txt.get("Nabeurt")))
      {
         return false;
      }

      return true;
   }

   /**
    * The callback getters read the type from the model but the discipline, level and id from the
    * live widgets, so a dialog sees choices that updateModel has not stored yet.
    */
   @Override
   public MatchTypeEnum getMatchType()
   {
      return getModel().getType();
   }

   @Override
   public DisciplineEnum getDiscipline()
   {
      // Converts the shown discipline text back with disciplineFor, the same conversion
      // updateModel uses.
      return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
   }

   @Override
   public LevelEnum getLevel()
   {
      // Converts the shown level text with levelFor, as updateModel does when it stores the level.
      return LevelEnum.levelFor(cmbNiveau.getValue());
   }

   @Override
   public String getMatchId()
   {
      return txfMatchId.getText();
   }

}
