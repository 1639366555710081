/*
 * Screen for entering a team match of four player pairings: match number, division, discipline,
 * mail address, and a home and a visiting team, each with four players given by licence, name and
 * points to play. The constructor loads all stored teams into a filtered list. buildContent builds
 * the grid and then initFields fills it, either from the model or, for a new match, from the team
 * picked in the table. The key handler validates on F1, copies the fields into the first four
 * matches of the model with updateModel, saves and moves on. F4 opens a lookup dialog that depends
 * on the focused field, and Escape leaves without saving.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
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
 * Scherm voor het inputscherm voor een KLBB wedstrijd.
 *
 */
public class MatchInputKLBBScreen extends AbstractScreen implements IMatchInfoCallback {

   /**
    * One bold 34-point font shared by every label built by buildText and by every input field, so
    * the grid rows line up.
    */
   private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);
   private TextField        txfMatchId;
   private TextField        txfAfdeling;
   private ComboBox<String> cmbDiscipline;
   /**
    * Created here rather than in buildInputPanel because the key forwarding chain and the
    * discipline listener use it in both modes, even when it is never added to the grid.
    */
   private TableView<Ploeg> tv = new TableView<>();

   /**
    * Created eagerly because it is always read by updateModel and validatie, and written by the
    * table listener, even in new mode where it is not placed on the grid.
    */
   private TextField        txfPloeg1 = new TextField();
   /**
    * Fields ending in T belong to the home team, players 1 to 4; the fields without T further down
    * belong to the visiting team.
    */
   private TextField        txfSp1T;
   private TextField        txfLic1T;
   private IntegerField     txfTsp1T;
   private TextField        txfSp2T;
   private TextField        txfLic2T;
   private IntegerField     txfTsp2T;
   private TextField        txfSp3T;
   private TextField        txfLic3T;
   private IntegerField     txfTsp3T;
   private TextField        txfSp4T;
   private TextField        txfLic4T;
   private IntegerField     txfTsp4T;
   private TextField        txfPloeg2;
   private TextField        txfNr2;
   private TextField        txfSp1;
   private TextField        txfLic1;
   private IntegerField     txfTsp1;
   private TextField        txfSp2;
   private TextField        txfLic2;
   private IntegerField     txfTsp2;
   private TextField        txfSp3;
   private TextField        txfLic3;
   private IntegerField     txfTsp3;
   private TextField        txfSp4;
   private TextField        txfLic4;
   private IntegerField     txfTsp4;
   private TextField        txfMail;
   /**
    * All teams from StateUtil; filteredData wraps an observable copy of this list and is what the
    * table shows.
    */
   private List<Ploeg>      ploegen;
   private FilteredList<Ploeg> filteredData;
   /**
    * Chooses between the team table (new match, with F4 match lookup) and a plain home team text
    * field (editing an existing match).
    */
   private boolean isNieuw;

   /**
    * Constructor.
    * @param aNieuw boolean
    */
   public MatchInputKLBBScreen(boolean aNieuw) {
      super();
      isNieuw = aNieuw;
      ploegen = StateUtil.getPloegen();
      ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
      // The starting predicate has no discipline, so every KLBB team is shown until the combo box
      // picks one.
      filteredData = new FilteredList<>(data, ploeg -> isVisible(ploeg, null));
   }

   /**
    * Bouw de schermgegevens op.
    * @return Node
    */
   @Override
   public Node buildContent() {
      VBox vbox = new VBox();
      vbox.setAlignment(Pos.TOP_CENTER);
      vbox.setPadding(new Insets(20, 5, 0, 5));
      vbox.setSpacing(20);

      vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));

      vbox.getChildren().add(buildInputPanel());

      // Must run after buildInputPanel, because every field it fills is created there; calling it
      // earlier would hit null fields.
      initFields();

      // Key legend; "Licentie = 0" matches the rule in validatie that a player with licence 0
      // needs no points to play.
      getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Lijst"),
              new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"),
              new Key("Shift-TAB", "Vorig vakje"), new Key("Licentie = 0", "Speler afwezig"));

      return vbox;
   }

   private Text buildText(String aValue) {
      Text theText = new Text(aValue);
      theText.setFont(TXT_FONT);
      theText.setFill(Color.WHITE);
      return theText;
   }

   /**
    * Bouw het invoerpaneel op.
    * @return Node
    */
   private Node buildInputPanel() {
      GridPane grid = new GridPane();
      grid.setHgap(30);
      grid.setVgap(12);
      grid.setPadding(new Insets(0, 10, 0, 10));

      grid.add(buildText(Txt.get("Wedstrijd") + " :"), 0, 0);
      HBox hbox = new HBox();
      hbox.setSpacing(10);
      hbox.setAlignment(Pos.CENTER_LEFT);
      txfMatchId = new UppercaseTextField(20);
      txfMatchId.setFont(TXT_FONT);
      txfMatchId.setPrefWidth(250);
      hbox.getChildren().add(txfMatchId);

      txfAfdeling = new UppercaseTextField(4);
      txfAfdeling.setFont(TXT_FONT);
      txfAfdeling.setPrefWidth(100);
      hbox.getChildren().addAll(buildText(Txt.get("Afdeling") + " :"), txfAfdeling);

      cmbDiscipline = new ComboBox<>();
      // The items are translated enum names, and DisciplineEnum.disciplineFor turns the chosen
      // text back into an enum wherever the value is read.
      cmbDiscipline.getItems().addAll(Txt.get("" + DisciplineEnum.Driebanden),
              Txt.get("" + DisciplineEnum.Bandstoten), Txt.get("" + DisciplineEnum.Vrijspel),
              Txt.get("" + DisciplineEnum.Kader));
      cmbDiscipline.setPrefWidth(400);
      cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
      cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
      // Any discipline change refilters the team table to that discipline and selects its first
      // row; when the table listener from initFields is attached, that row fills the home team
      // fields.
      cmbDiscipline.valueProperty().addListener((observable, oldValue, newValue) -> {
         filteredData.setPredicate(ploeg -> isVisible(ploeg, DisciplineEnum.disciplineFor(newValue)));
         tv.getSelectionModel().select(0);
      });
      // At this point the table listener is not attached yet, so this selection only filters the
      // table to the discipline of the first model match.
      cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
      hbox.getChildren().addAll(buildText(Txt.get("Discipline") + " :"), cmbDiscipline);
      TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));

      // Match number, division and discipline share row 0, spanning grid columns 1 to 6.
      grid.add(hbox, 1, 0, 6, 1);

      grid.add(new Label(" "), 0, 1);
      // The grid uses columns 1 to 3 for the home team and 4 to 6 for the visitors, rows 5 to 8
      // for players 1 to 4 and row 9 for the mail address; in new mode the table fills rows 2 and
      // 3 of the home block.
      if (isNieuw) {
         tv.setMaxHeight(200);
         tv.setMinHeight(200);
         tv.setEditable(false);
         tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
         TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
         tc1.setPrefWidth(400);
         tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
         TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
         tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));
         tv.getColumns().add(tc1);
         tv.getColumns().add(tc3);
         tv.setItems(filteredData);
         grid.add(tv, 1, 2, 3, 2);

      } else {
         grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
         txfPloeg1.setFont(TXT_FONT);
         grid.add(txfPloeg1, 2, 3);
      }
      grid.add(buildText(Txt.get("Licentie")), 1, 4);
      grid.add(buildText(Txt.get("Naam")), 2, 4);
      grid.add(buildText(Txt.get("Te spelen")), 3, 4);

      grid.add(buildText(Txt.get("Licentie")), 4, 4);
      grid.add(buildText(Txt.get("Naam")), 5, 4);
      grid.add(buildText(Txt.get("Te spelen")), 6, 4);

      grid.add(buildText(Txt.get("1° speler") + " :"), 0, 5);
      grid.add(buildText(Txt.get("2° speler") + " :"), 0, 6);
      grid.add(buildText(Txt.get("3° speler") + " :"), 0, 7);
      grid.add(buildText(Txt.get("4° speler") + " :"), 0, 8);
      grid.add(buildText(Txt.get("Mailen naar") + " :"), 0, 9);

      txfLic1T = new TextField();
      txfLic1T.setFont(TXT_FONT);
      txfLic1T.setPrefWidth(100);
      grid.add(txfLic1T, 1, 5);

      txfSp1T = new TextField();
      txfSp1T.setFont(TXT_FONT);
      // Each name field gets a SpelerZoeker on focus changes, paired with the licence field of the
      // same row and the match type.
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

      // Empty pane spanning columns 1 to 3 and rows 2 to 8 so that its white border frames the
      // home block; the negative insets put the border 10 pixels outside the cells.
      StackPane s = new StackPane();
      s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
      grid.add(s, 1, 2, 3, 7);

      grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);
      txfNr2 = new UppercaseTextField(5);
      txfNr2.setFont(TXT_FONT);
      txfNr2.setPrefWidth(150);
      grid.add(txfNr2, 4, 3);

      grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
      txfPloeg2 = new TextField();
      txfPloeg2.setFont(TXT_FONT);
      // The visiting team name is paired with the club number field, just as each player name is
      // paired with its licence field.
      txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));

      grid.add(txfPloeg2, 5, 3);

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

      // Same frame for the visiting block in columns 4 to 6.
      s = new StackPane();
      s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
      grid.add(s, 4, 2, 3, 7);


      txfMail = new TextField();
      txfMail.setFont(TXT_FONT);
      grid.add(txfMail, 1, 9, 4, 1);

      // Each ForwardHandler names the field that follows, giving the order match number, division,
      // discipline, home team, home players row by row (licence, name, to play), visitor number,
      // visitor name, visiting players, mail, and back to the match number.
      txfMatchId.setOnKeyTyped(new ForwardHandler(txfAfdeling));
      txfAfdeling.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
      // In new mode the table takes the place of the home team field, which is not on the grid
      // then.
      cmbDiscipline.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfPloeg1));
      tv.setOnKeyTyped(new ForwardHandler(txfLic1T));
      txfPloeg1.setOnKeyTyped(new ForwardHandler(txfLic1T));
      txfLic1T.setOnKeyTyped(new ForwardHandler(txfSp1T));
      txfSp1T.setOnKeyTyped(new ForwardHandler(txfTsp1T));
      txfTsp1T.setOnKeyTyped(new ForwardHandler(txfLic2T));
      txfLic2T.setOnKeyTyped(new ForwardHandler(txfSp2T));
      txfSp2T.setOnKeyTyped(new ForwardHandler(txfTsp2T));
      txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
      txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
      txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
      txfTsp3T.setOnKeyTyped(new ForwardHandler(txfLic4T));
      txfLic4T.setOnKeyTyped(new ForwardHandler(txfSp4T));
      txfSp4T.setOnKeyTyped(new ForwardHandler(txfTsp4T));
      txfTsp4T.setOnKeyTyped(new ForwardHandler(txfNr2));
      txfNr2.setOnKeyTyped(new ForwardHandler(txfPloeg2));
      txfPloeg2.setOnKeyTyped(new ForwardHandler(txfLic1));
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
      txfTsp4.setOnKeyTyped(new ForwardHandler(txfMail));
      txfMail.setOnKeyTyped(new ForwardHandler(txfMatchId));

      return grid;
   }

   /**
    * Initialiseer de invoervelden.
    */
   private void initFields() {
      txfMatchId.setText(getModel().getMatchId());
      txfAfdeling.setText(getModel().getAfdeling());
      // Selecting the same discipline as buildInputPanel fires no change event, which is why the
      // new mode branch selects the first row itself afterwards.
      cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
      txfMail.setText(getModel().getMail());

      if (isNieuw) {

         // Copies the selected team name and its first four players into the home fields; a team
         // with fewer than four players makes get(3) throw IndexOutOfBoundsException. A null
         // selection, such as after filtering to an empty list, changes nothing.
         tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
            @Override
            public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
               // newValue => selected ploeg
               if (newValue == null) {
                  return;
               }
               txfPloeg1.setText(newValue.getNaam());
               txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
               txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
               txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());

               txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
               txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
               txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());

               txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
               txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
               txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());

               txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
               txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
               txfTsp4T.setText("" + newValue.getSpelers().get(3).getTeSpelen());
            }
         });
         // Needed because the earlier discipline selections ran before this listener existed; it
         // fills the home fields from the first visible team straight away.
         tv.getSelectionModel().select(0);

      } else {

         // When editing, the home team comes from the first-player side (naam1, licentie1,
         // teSpelen1) of model matches 0 to 3, one match per player row.
         txfPloeg1.setText(getModel().getThuisNaam());
         txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
         txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
         txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());

         txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
         txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
         txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());

         txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
         txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
         txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());

         txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
         txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
         txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());

      }

      // Visitors are always loaded from the second-player side of the model, in both modes; points
      // to play are turned into text by concatenating with an empty string.
      txfPloeg2.setText(getModel().getBezoekersNaam());
      txfNr2.setText(getModel().getBezoekersNr());
      txfSp1.setText(getModel().getMatches().get(0).getNaam2());
      txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
      txfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen2());

      txfSp2.setText(getModel().getMatches().get(1).getNaam2());
      txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
      txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());

      txfSp3.setText(getModel().getMatches().get(2).getNaam2());
      txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
      txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());

      txfSp4.setText(getModel().getMatches().get(3).getNaam2());
      txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
      txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());
   }

   /**
    * Update het model naar aanleiding van de invoer.
    */
   private void updateModel() {
      getModel().setMatchId(txfMatchId.getText());
      getModel().setAfdeling(txfAfdeling.getText());
      // Printing is switched on for every KLBB match regardless of earlier settings.
      getModel().setPrinten(true); // KLBB printen altijd
      getModel().setMail(txfMail.getText());
      // A single discipline from the combo box is written to all four matches.
      getModel().getMatches().get(0).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
      getModel().getMatches().get(1).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
      getModel().getMatches().get(2).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
      getModel().getMatches().get(3).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

      // The home team name goes into thuisNaam and into ploeg1 of each of the four matches; row n
      // of the home block writes to match n-1.
      getModel().setThuisNaam(txfPloeg1.getText());
      getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
      getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
      getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
      // IntegerField.getValue supplies the numeric points to play; validatie may leave it empty
      // for an absent player 3 or 4.
      getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());

      getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
      getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
      getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
      getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());

      getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
      getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
      getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
      getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());

      getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
      getModel().getMatches().get(3).setLicentie1(txfLic4T.getText());
      getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
      getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());

      // The visiting side is copied the same way into the second-player fields and ploeg2 of each
      // match.
      getModel().setBezoekersNaam(txfPloeg2.getText());
      getModel().setBezoekersNr(txfNr2.getText());
      getModel().getMatches().get(0).setNaam2(txfSp1.getText());
      getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
      getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
      getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());

      getModel().getMatches().get(1).setNaam2(txfSp2.getText());
      getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
      getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
      getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());

      getModel().getMatches().get(2).setNaam2(txfSp3.getText());
      getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
      getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
      getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());

      getModel().getMatches().get(3).setNaam2(txfSp4.getText());
      getModel().getMatches().get(3).setLicentie2(txfLic4.getText());
      getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
      getModel().getMatches().get(3).setTeSpelen2(txfTsp4.getValue());
   }

   /**
    * Creeer de event handler voor dit scherm.
    * @return EventHandler
    */
   @Override
   public EventHandler<KeyEvent> createHandler() {
      return new EventHandler<KeyEvent>() {
         @Override
         public void handle(KeyEvent keyEvent) {
            // Escape leaves without updateModel, so edits on this screen are not written to the
            // model.
            if (keyEvent.getCode() == KeyCode.ESCAPE) {
               getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
            } else
            if (keyEvent.getCode() == KeyCode.F1) {
               // F1 stops at the first failed check; updateModel must run before saveMatchModel,
               // or the saved model would lack the entered values.
               if (!validatie()) {
                  return;
               }
               updateModel();
               StateUtil.saveMatchModel(getModel());
               getScreensController().toNextScreen(new MatchSelectionScreen());
            } else
            if (keyEvent.getCode() == KeyCode.F4) {
               // F4 on the match number in new mode opens the match list; on a choice the division
               // is the text before the first dash of the id, for example "A1-123" gives "A1", and
               // the visiting team and its licence are filled in.
               if (isNieuw && txfMatchId.isFocused()) {
                  MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
                  theDialog.showAndWait();
                  KbbbMatch theMatch = theDialog.getSelectedMatch();
                  if (theMatch != null) {
                     txfMatchId.setText(theMatch.getId());
                     txfAfdeling.setText(theMatch.getId().split("-")[0]);
                     txfPloeg2.setText(theMatch.getBezoekersPloeg());
                     txfNr2.setText(theMatch.getBezoekersLicentie());
                     // After a match is chosen, the fields it supplied are locked and focus skips
                     // ahead to the discipline.
                     beveiligInvoerNaF4();
                     txfMatchId.setEditable(false);
                     cmbDiscipline.requestFocus();

                  }
               } else
               if ((txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4, txfTsp4, txfMail, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused())) {
                  new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, txfTsp4T, txfPloeg2, MatchInputKLBBScreen.this).showAndWait();
               } else if ((txfNr2.isFocused() || txfPloeg2.isFocused())) {
                  // On the visitor number or name, a team dialog fills both fields and passes the
                  // first visiting licence field as the field that follows.
                  new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1, getModel().getType()).showAndWait();
               }
            }
            // Every key reaching this handler is consumed, including keys that match no branch.
            keyEvent.consume();
         }
      };
   }

   /**
    * Disables the fields a chosen match fills, and reroutes forwarding so the disabled fields are
    * skipped: match number goes to discipline, and the last home points field goes to the first
    * visiting licence instead of the visitor number.
    */
   private void beveiligInvoerNaF4() {
      txfPloeg1.setDisable(true);
      txfNr2.setDisable(true);
      txfPloeg2.setDisable(true);
      txfAfdeling.setDisable(true);
      txfMatchId.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
      txfTsp4T.setOnKeyTyped(new ForwardHandler(txfLic1));
   }

   /**
    * Valideer de invoer.
    * @return boolean true = correct
    */
   private boolean validatie() {
      // Clears any earlier error before the checks run.
      getScreensController().showError("");
      // The chain short-circuits, so only the first empty field in this order is reported. Players
      // 1 and 2 need all three fields; players 3 and 4 need licence and name here and points to
      // play only when present.
      boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer")
              && isFilled(txfAfdeling, "Afdeling")
              && isFilled(txfPloeg1, "Ploeg")
              && isFilled(txfLic1T, "Licentie")
              && isFilled(txfSp1T, "Naam")
              && isFilled(txfTsp1T, "Te spelen")
              && isFilled(txfLic2T, "Licentie")
              && isFilled(txfSp2T, "Naam")
              && isFilled(txfTsp2T, "Te spelen")
              && isFilled(txfLic3T, "Licentie")
              && isFilled(txfSp3T, "Naam")
              && isFilled(txfNr2, "Licentie") && isFilled(txfPloeg2, "Ploeg")
              && isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen")
              && isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen")
              && isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam");
      if (!theResult) {
         return false;
      }
      // speler 3 met licentie 0 is afwezig en heeft geen te spelen nodig
      if (!"0".equals(txfLic3.getText()) && !isFilled(txfTsp3, "Te spelen")) {
         return false;
      }
      if (!"0".equals(txfLic3T.getText()) && !isFilled(txfTsp3T, "Te spelen")) {
         return false;
      }
      // Player 4 is checked pairwise (home licence, home name, visiting licence, visiting name)
      // before the points checks, so the reported field follows that order.
      if (!isFilled(txfLic4T, "Licentie")) {
         return false;
      }
      if (!isFilled(txfSp4T, "Naam")) {
         return false;
      }
      if (!isFilled(txfLic4, "Licentie")) {
         return false;
      }
      if (!isFilled(txfSp4, "Naam")) {
         return false;
      }
      // speler 4 met licentie 0 is afwezig en heeft geen te spelen nodig
      if (!"0".equals(txfLic4.getText()) && !isFilled(txfTsp4, "Te spelen")) {
         return false;
      }
      if (!"0".equals(txfLic4T.getText()) && !isFilled(txfTsp4T, "Te spelen")) {
         return false;
      }

      return true;
   }
   /**
    * Bepaal of een ploeg weergegeven wordt in de lijst.
    * Alleen KLBB ploegen worden weergegeven, en indien een discipline
    * opgegeven is alleen de ploegen van die discipline.
    * @param aPloeg Ploeg
    * @param aDiscipline DisciplineEnum
    * @return boolean true = wel tonen
    */
   private boolean isVisible(Ploeg aPloeg, DisciplineEnum aDiscipline) {
      // Non-KLBB teams are rejected before the discipline test, so a null discipline shows every
      // KLBB team and nothing else.
      if (aPloeg.getType() != MatchTypeEnum.KLBB) {
         return false;
      }
      if (aDiscipline == null) {
         return true;
      }
      return aPloeg.getDiscipline() == aDiscipline;
   }
   /**
    * The IMatchInfoCallback methods give the live screen values (combo discipline, match number
    * field) rather than model values, so a dialog sees edits not yet saved by updateModel.
    */
   @Override
   public MatchTypeEnum getMatchType() {
      return getModel().getType();
   }

   @Override
   public DisciplineEnum getDiscipline() {
      return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
   }

   @Override
   public LevelEnum getLevel() {
      // The level is always Gewest for this screen.
      return LevelEnum.Gewest;
   }

   @Override
   public String getMatchId() {
      return txfMatchId.getText();
   }

}
