/*
 * Builds and runs the entry screen for a three-player NI5K team match between a home side and a
 * visiting side, with columns for licence, name and "te spelen" per player, plus a mail address
 * and a maximum number of innings. When isNieuw is true, the home team is picked from a table of
 * stored NI5K teams and the selection fills the home fields; otherwise all fields are loaded from
 * the current model. buildContent must run first: it creates the fields, then initFields fills
 * them. The key handler built by createHandler reads those fields. On F1 it validates them, writes
 * them into the model's six match entries, saves the model and moves on.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionNI5KScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
 * Implements the IMatchInfoCallback methods with the fixed NI5K, Kegel and Nationaal values plus
 * the live match id, and passes itself as that callback to every SpelerDialog it opens.
 */
public class MatchInputNI5KScreen extends AbstractScreen implements IMatchInfoCallback
{
  /**
   * One bold 34pt font is shared by every label and input, so the grid rows keep the same height.
   */
  private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

  /**
   * Created in buildInputPanel, so these stay null until buildContent has run.
   */
  private TextField txfMatchId;
  private TextField txfReeks;

  /**
   * These three are created here, not in buildInputPanel, because both modes use all of them: only
   * the table or only the two home text fields are placed in the grid, yet forward handlers, the
   * selection listener, validation and updateModel touch all three.
   */
  private TableView<Ploeg> tv = new TableView<>();
  private TextField txfPloeg1 = new TextField();
  private TextField txfNr1 = new TextField();
  /**
   * Fields ending in T sit in grid columns 1-3 and hold the home side, which updateModel writes to
   * the "1" properties; the unsuffixed ones in columns 4-6 hold the visitors, written to the "2"
   * properties.
   */
  private TextField txfSp1T;
  private TextField txfLic1T;
  private IntegerField txfTsp1T;
  private TextField txfSp2T;
  private TextField txfLic2T;
  private IntegerField txfTsp2T;
  private TextField txfSp3T;
  private TextField txfLic3T;
  private IntegerField txfTsp3T;

  private TextField txfPloeg2;
  private TextField txfNr2;
  private TextField txfSp1;
  private TextField txfLic1;
  private IntegerField txfTsp1;
  private TextField txfSp2;
  private TextField txfLic2;
  private IntegerField txfTsp2;
  private TextField txfSp3;
  private TextField txfLic3;
  private IntegerField txfTsp3;

  private TextField txfMail;
  private IntegerField nmfMaxBeurten;

  /**
   * Only the teams of type NI5K are left in this list; the constructor removes the rest.
   */
  private List<Ploeg> ploegen;
  private boolean isNieuw;

  /**
   * Read once at construction; its licentie value is handed to SpelerDialog when F4 is pressed on
   * a home player row.
   */
  private Settings settings = StateUtil.getSettings();

  /**
   * Walks the list from the end so that remove(i) only shifts elements already visited; with
   * [NI5K, X, X] the indexes 2 and 1 are removed in turn and index 0 stays, whereas a forward loop
   * would skip the element after each removal.
   */
  public MatchInputNI5KScreen(boolean aNieuw)
  {
    isNieuw = aNieuw;
    ploegen = StateUtil.getPloegen();

    // Uitselecteren: enkel ploegen uit deze categorie!
    for (int i = ploegen.size() - 1; i >= 0; i--)
    {
      if (ploegen.get(i).getType() != MatchTypeEnum.NI5K)
      {
        ploegen.remove(i);
      }
    }
  }

  @Override
  public Node buildContent()
  {
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.TOP_CENTER);
    vbox.setPadding(new Insets(20, 5, 0, 5));
    vbox.setSpacing(20);
    vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));

    // buildInputPanel must run before initFields, because initFields writes into the fields it
    // creates.
    vbox.getChildren().add(buildInputPanel());

    initFields();

    // Shows a legend for the keys handled in createHandler. "Licentie = 0" matches validatie,
    // which lets the third player's "te spelen" stay empty when that licence is 0.
    getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Lijst"), new Key("Escape", "Terug"),
                                    new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"),
                                    new Key("Licentie = 0", "Speler afwezig"));

    return vbox;
  }

  /**
   * Every static label on the grid goes through here, so all labels share the white bold font.
   */
  private Text buildText(String aValue)
  {
    Text theText = new Text(aValue);
    theText.setFont(TXT_FONT);
    theText.setFill(Color.WHITE);
    return theText;
  }

  /**
   * Lays out a grid: row 0 holds the match id and reeks, rows 2-3 the team number and name, row 4
   * the column headers, rows 5-7 the three players per side and row 8 the mail address and maximum
   * innings. Home inputs sit in columns 1-3 and visitor inputs in columns 4-6.
   */
  private Node buildInputPanel()
  {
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
    txfReeks = new UppercaseTextField(1);
    txfReeks.setFont(TXT_FONT);
    txfReeks.setPrefWidth(100);
    hbox.getChildren().addAll(buildText(Txt.get("Reeks") + " :"), txfReeks);
    // The match-id box spans six columns so it does not widen column 1, which the licence fields
    // share.
    grid.add(hbox, 1, 0, 6, 1);

    grid.add(new Label(" "), 0, 1);

    // In new mode the team table takes the place of the home number and name fields in columns
    // 1-3, rows 2-3. Those two fields are then filled only through the table selection.
    if (isNieuw)
    {
      tv.setMaxHeight(275);
      tv.setMinHeight(275);
      tv.setEditable(false);
      tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());

      TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
      tc1.setPrefWidth(400);
      // The standard PropertyValueFactory looks up a naamProperty() or getNaam() on each Ploeg by
      // reflection, so a renamed getter leaves the column empty without any error.
      tc1.setCellValueFactory(new PropertyValueFactory("naam"));

      TableColumn<Ploeg, String> tc2 = new TableColumn<>(Txt.get("Nr"));
      tc2.setCellValueFactory(new PropertyValueFactory("nr"));

      TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
      // Unlike the other two columns, the discipline value goes through
      // TranslatingPropertyValueFactory.
      tc3.setCellValueFactory(new TranslatingPropertyValueFactory("discipline"));

      tv.getColumns().add(tc1);
      tv.getColumns().add(tc2);
      tv.getColumns().add(tc3);

      // The table shows a new observable list built from ploegen, so later changes to ploegen do
      // not show up in the table.
      ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
      tv.setItems(data);

      grid.add(tv, 1, 2, 3, 2);
    }
    else
    {
      grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
      txfNr1.setFont(TXT_FONT);
      txfNr1.setPrefWidth(100);
      grid.add(txfNr1, 1, 3);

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
    grid.add(buildText(Txt.get("Mailen naar") + " :"), 0, 8);

    Text theLabel = buildText(Txt.get("Max. beurten") + ":");
    grid.add(theLabel, 5, 8);
    GridPane.setHalignment(theLabel, HPos.RIGHT);

    txfLic1T = new TextField();
    txfLic1T.setFont(TXT_FONT);
    txfLic1T.setPrefWidth(100);
    grid.add(txfLic1T, 1, 5);

    txfSp1T = new TextField();
    txfSp1T.setFont(TXT_FONT);
    // SpelerZoeker listens on focus changes of the name field and receives the matching licence
    // field and the match type; the same pattern repeats for every player row on both sides.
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

    // This empty pane spans the home block, columns 1-3 and rows 2-7. Its negative border insets
    // draw the white frame 10 pixels outside that cell area.
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    grid.add(s, 1, 2, 3, 6);

    grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);

    txfNr2 = new UppercaseTextField(5);
    txfNr2.setFont(TXT_FONT);
    txfNr2.setPrefWidth(150);
    grid.add(txfNr2, 4, 3);

    grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);

    txfPloeg2 = new TextField();
    txfPloeg2.setFont(TXT_FONT);
    // The visitors' team name gets a ClubZoeker tied to the team number field, much as each player
    // name is tied to its licence field.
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

    // Reuses the variable for a second frame around the visitor block, columns 4-6.
    s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    grid.add(s, 4, 2, 3, 6);

    txfMail = new TextField();
    txfMail.setFont(TXT_FONT);
    grid.add(txfMail, 1, 8, 4, 1);

    // Maximum innings uses an IntegerField so that updateModel can read it with getValue.
    nmfMaxBeurten = new IntegerField(2);
    nmfMaxBeurten.setFont(TXT_FONT);
    nmfMaxBeurten.setMaxWidth(100);
    grid.add(nmfMaxBeurten, 6, 8, 1, 1);

    // Handlers
    txfMatchId.setOnKeyTyped(new ForwardHandler(txfReeks));
    txfReeks.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
    txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));

    // Both the table and txfPloeg1 forward to the first home licence, so the chain works whichever
    // of the two is on screen.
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
    txfTsp3T.setOnKeyTyped(new ForwardHandler(txfNr2));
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
    txfTsp3.setOnKeyTyped(new ForwardHandler(txfMail));
    txfMail.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
    nmfMaxBeurten.setOnKeyTyped(new ForwardHandler(txfMatchId));

    return grid;
  }

  /**
   * Requires the model to hold at least three match entries, since the player rows are read from
   * indexes 0-2.
   */
  private void initFields()
  {
    txfMatchId.setText(getModel().getMatchId());
    txfReeks.setText(getModel().getReeks());
    txfMail.setText(getModel().getMail());
    // Turns the integer into text for the field, e.g. 25 becomes "25".
    nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());

    if (isNieuw)
    {
      // Eerste ploeg selecteren
      tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>()
      {
        @Override
        public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue)
        {
          // The selection becomes null when it is cleared, and then the fields keep what they
          // hold.
          if (newValue == null)
          {
            return;
          }

          txfPloeg1.setText(newValue.getNaam());
          txfNr1.setText(newValue.getNr());
          txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
          txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
          txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());

          txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
          txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
          txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());

          txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
          txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
          txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());
        }
      });

      // The listener is registered before this select, so selecting the first row also fills the
      // home fields.
      tv.getSelectionModel().select(0);
    }
    else
    {
      // When editing an existing match, the home side is read back from the "1" properties of
      // matches 0-2, the same properties updateModel writes.
      txfPloeg1.setText(getModel().getThuisNaam());
      txfNr1.setText(getModel().getThuisNr());

      txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
      txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
      txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());

      txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
      txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
      txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());

      txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
      txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
      txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());
    }

    // The visitor side is always loaded from the model, in both modes.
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
  }

  /**
   * Copies every field into the model; the model must hold six match entries. Entries 0-2 are the
   * individual games, one per player row, and entries 3-5 are the pair games.
   */
  private void updateModel()
  {
    // Globale info bijhouden
    getModel().setMatchId(txfMatchId.getText());
    getModel().setReeks(txfReeks.getText());
    // Printing is switched on for every match started from this screen.
    getModel().setPrinten(true);
    getModel().setMail(txfMail.getText());
    getModel().setMaximumBeurten(nmfMaxBeurten.getValue());

    // The home team name is stored on the model and again as ploeg1 on each of the six match
    // entries.
    getModel().setThuisNaam(txfPloeg1.getText());
    getModel().setThuisNr(txfNr1.getText());

    // 1
    getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
    getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
    getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
    getModel().getMatches().get(0).setDiscipline(DisciplineEnum.Kegel);

    // 2
    getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
    getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
    getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
    getModel().getMatches().get(1).setDiscipline(DisciplineEnum.Kegel);

    // 3
    getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
    getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
    getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
    getModel().getMatches().get(2).setDiscipline(DisciplineEnum.Kegel);

    getModel().setBezoekersNaam(txfPloeg2.getText());
    getModel().setBezoekersNr(txfNr2.getText());

    // 1
    getModel().getMatches().get(0).setNaam2(txfSp1.getText());
    getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
    getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());

    // 2
    getModel().getMatches().get(1).setNaam2(txfSp2.getText());
    getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
    getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());

    // 3
    getModel().getMatches().get(2).setNaam2(txfSp3.getText());
    getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
    getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());

    // A2 - A3
    getModel().getMatches().get(3).setNaam1("A2 - A3");
    getModel().getMatches().get(3).setLicentie1("");
    getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(3).setTeSpelen1(txfTsp1.getValue());
    getModel().getMatches().get(3).setNaam2("B2 - B3");
    getModel().getMatches().get(3).setLicentie2("");
    getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(3).setTeSpelen2(txfTsp1.getValue());
    getModel().getMatches().get(3).setDiscipline(DisciplineEnum.Kegel);

    // A1 - A3
    getModel().getMatches().get(4).setNaam1("A1 - A3");
    getModel().getMatches().get(4).setLicentie1("");
    getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(4).setTeSpelen1(txfTsp1.getValue());
    getModel().getMatches().get(4).setNaam2("B1 - B3");
    getModel().getMatches().get(4).setLicentie2("");
    getModel().getMatches().get(4).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(4).setTeSpelen2(txfTsp1.getValue());
    getModel().getMatches().get(4).setDiscipline(DisciplineEnum.Kegel);

    // A1 - A2
    getModel().getMatches().get(5).setNaam1("A1 - A2");
    getModel().getMatches().get(5).setLicentie1("");
    getModel().getMatches().get(5).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(5).setTeSpelen1(txfTsp1.getValue());
    getModel().getMatches().get(5).setNaam2("B1 - B2");
    getModel().getMatches().get(5).setLicentie2("");
    getModel().getMatches().get(5).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(5).setTeSpelen2(txfTsp1.getValue());
    getModel().getMatches().get(5).setDiscipline(DisciplineEnum.Kegel);
  }

  /**
   * Handles only Escape, F1 and F4; every event that reaches it is consumed, whether or not it was
   * handled.
   */
  @Override
  public EventHandler<KeyEvent> createHandler()
  {
    return new EventHandler<KeyEvent>()
    {
      @Override
      public void handle(KeyEvent keyEvent)
      {
        if (keyEvent.getCode() == KeyCode.ESCAPE)
        {
          // Escape goes back without calling updateModel, so the model keeps its earlier values.
          getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
        }
        else if (keyEvent.getCode() == KeyCode.F1)
        {
          // F1 stops at a failed validation and stays on this screen.
          if (!validatie())
          {
            return;
          }

          // The model is filled before it is saved, and both happen before the switch to the match
          // selection screen, so that screen sees the saved data.
          updateModel();
          StateUtil.saveMatchModel(getModel());

          getScreensController().toNextScreen(new MatchSelectionNI5KScreen());
        }
        else if (keyEvent.getCode() == KeyCode.F4)
        {
          // Speler 1
          if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputNI5KScreen.this).showAndWait();
          }
          // Speler 2
          else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputNI5KScreen.this).showAndWait();
          }
          // Speler 3
          else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfMail, MatchInputNI5KScreen.this).showAndWait();
          }
          // Speler 1'
          else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputNI5KScreen.this).showAndWait();
          }
          // Speler 2'
          else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputNI5KScreen.this).showAndWait();
          }
          // Speler 3'
          else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic3T, txfSp3T, txfTsp3T, txfNr2, MatchInputNI5KScreen.this).showAndWait();
          }
        }

        keyEvent.consume();
      }
    };
  }

  private boolean validatie()
  {
    // Clears any earlier error text before checking.
    getScreensController().showError("");

    boolean theResult = false;

    // The && chain stops at the first field isFilled rejects, so the fields are checked in screen
    // order. The third player's "te spelen" on each side is left out here and checked below.
    theResult = isFilled(txfMatchId, "Wedstrijdnummer") &&
                isFilled(txfReeks, "Reeks") &&
                isFilled(txfNr1, "Licentie") &&
                isFilled(txfPloeg1, "Ploeg") &&
                isFilled(txfLic1T, "Licentie") &&
                isFilled(txfSp1T, "Naam") &&
                isFilled(txfTsp1T, "Te spelen") &&
                isFilled(txfLic2T, "Licentie") &&
                isFilled(txfSp2T, "Naam") &&
                isFilled(txfTsp2T, "Te spelen") &&
                isFilled(txfLic3T, "Licentie") &&
                isFilled(txfSp3T, "Naam") &&
                isFilled(txfNr2, "Licentie") &&
                isFilled(txfPloeg2, "Ploeg") &&
                isFilled(txfLic1, "Licentie") &&
                isFilled(txfSp1, "Naam") &&
                isFilled(txfTsp1, "Te spelen") &&
                isFilled(txfLic2, "Licentie") &&
                isFilled(txfSp2, "Naam") &&
                isFilled(txfTsp2, "Te spelen") &&
                isFilled(txfLic3, "Licentie") &&
                isFilled(txfSp3, "Naam");

    if (!theResult)
    {
      return false;
    }

    // Speler 3 eventueel afwezig
    if (!"0".equals(txfLic3.getText()))
    {
      theResult = isFilled(txfTsp3, "Te spelen");
    }

    if (!theResult)
    {
      return false;
    }

    // Speler 3 eventueel afwezig (T)
    if (!"0".equals(txfLic3T.getText()))
    {
      theResult = isFilled(txfTsp3T, "Te spelen");
    }

    if (!theResult)
    {
      return false;
    }

    return true;
  }

  @Override
  public MatchTypeEnum getMatchType()
  {
    return MatchTypeEnum.NI5K;
  }

  @Override
  public DisciplineEnum getDiscipline()
  {
    return DisciplineEnum.Kegel;
  }

  @Override
  public LevelEnum getLevel()
  {
    return LevelEnum.Nationaal;
  }

  /**
   * Returns the live field text, not the model value, so it changes while the user types; it needs
   * buildContent to have run first.
   */
  @Override
  public String getMatchId()
  {
    return txfMatchId.getText();
  }
}
