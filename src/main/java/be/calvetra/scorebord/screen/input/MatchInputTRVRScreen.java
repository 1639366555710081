/*
 * Lets the operator enter or edit a team match with three players per side, or four when the type
 * is TRVRV, plus the match id, both team names and a mail address. The constructor keeps only the
 * teams of the requested type, and buildContent then lays out the grid with buildInputPanel and
 * fills it from the model with initFields. For a new match, a team table prefills the home side.
 * createHandler drives the keys: F4 opens a lookup dialog chosen by the focused field, F1 runs
 * validatie, copies the fields into the model with updateModel and saves it, and Escape returns to
 * the start screen.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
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
import javafx.event.EventHandler;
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
 * Also acts as the IMatchInfoCallback handed to SpelerDialog as MatchInputTRVRScreen.this,
 * answering with the model's type, the first match's discipline, a fixed level and the match id
 * field.
 */
public class MatchInputTRVRScreen extends AbstractScreen implements IMatchInfoCallback {

  /**
   * Shared bold 34-point font, used by buildText and set on every text field placed in the grid.
   */
  private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34.0);
  private TextField txfMatchId;
  /**
   * Team list shown only for a new match, where its selection copies a team into the home fields.
   * It is created eagerly because a ForwardHandler is always attached to it, even when it is not
   * added to the grid.
   */
  private TableView<Ploeg> tv = new TableView<>();
  /**
   * Home team name. It is created eagerly because the selection listener, updateModel and
   * validatie use it even for a new match, when it is not placed in the grid.
   */
  private TextField txfPloeg1 = new TextField();
  /**
   * Fields ending in T hold the home side (grid columns 1 to 3) and those without it hold the
   * visitors (columns 4 to 6). The digit is the player row, 1 to 4, which maps to match index 0 to
   * 3 in the model.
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
  private TextField txfSp4T;
  private TextField txfLic4T;
  private IntegerField txfTsp4T;
  /**
   * Never added to the grid; it only carries the visitors' licence chosen in MatchDialog on to
   * SpelerDialog and PloegDialog.
   */
  private TextField txfNr2;
  private TextField txfPloeg2;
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
   * Caption of the fourth player row, visible only for TRVRV like the fourth-row fields.
   */
  private Text lbl4;
  private TextField txfMail;
  /**
   * Teams of this screen's type only, after the constructor's filtering; a copy of them feeds the
   * table.
   */
  private List<Ploeg> ploegen;
  /**
   * True when entering a new match, which shows the team table and enables the F4 match lookup.
   */
  private boolean isNieuw;
  /**
   * Type passed in by the caller; it decides whether the fourth player row is shown, navigated,
   * saved and validated.
   */
  private MatchTypeEnum type;

  /**
   * Takes the team list from StateUtil and removes, in place, every team whose type differs from
   * aType.
   */
  public MatchInputTRVRScreen(boolean aNieuw, MatchTypeEnum aType) {
    this.isNieuw = aNieuw;
    this.ploegen = StateUtil.getPloegen();
    this.type = aType;

    // verwijder de ploegen van een ander type
    for (int i = ploegen.size() - 1; i >= 0; i--) {
      if (ploegen.get(i).getType() != aType) {
        ploegen.remove(i);
      }
    }
  }

  @Override
  public Node buildContent() {
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.TOP_CENTER);
    vbox.setPadding(new Insets(20, 5, 0, 5));
    vbox.setSpacing(20);
    vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
    // buildInputPanel must run before initFields, because initFields writes into the fields that
    // buildInputPanel creates.
    vbox.getChildren().add(buildInputPanel());
    initFields();

    // The legend's last entry reflects the rule in validatie: a licence of 0 marks an absent
    // player, whose "Te spelen" may then stay empty.
    getScreensController().showKeys(new Key("F1", "START wedstrijd"),
                                    new Key("F4", "Lijst"),
                                    new Key("Escape", "Terug"),
                                    new Key("TAB of ENTER", "Volgend vakje"),
                                    new Key("Shift-TAB", "Vorig vakje"),
                                    new Key("Licentie = 0", "Speler afwezig"));

    return vbox;
  }

  /**
   * Builds a white label in TXT_FONT, used for every heading and row caption in the grid.
   */
  private Text buildText(String aValue) {
    Text theText = new Text(aValue);
    theText.setFont(TXT_FONT);
    theText.setFill(Color.WHITE);
    return theText;
  }

  /**
   * Column 0 holds the row captions, columns 1 to 3 the home side (licence, name, to play) and 4
   * to 6 the visitors. Row 0 is the match id, rows 2 and 3 the team choice, row 4 the headings,
   * rows 5 to 8 the players and row 9 the mail address. The method also wires the typed-key
   * forwarding between fields.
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
    grid.add(hbox, 1, 0, 6, 1);

    // An empty label keeps row 1 as a visual gap.
    grid.add(new Label(" "), 0, 1);

    // For a new match, a fixed 200-pixel table of teams spans columns 1 to 3 over rows 2 and 3, in
    // place of the home team name field.
    if (isNieuw) {
      tv.setMaxHeight(200);
      tv.setMinHeight(200);

      tv.setEditable(false);
      tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());

      TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
      tc1.setPrefWidth(400);
      tc1.setCellValueFactory(new PropertyValueFactory<>("naam"));

      TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
      tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));

      tv.getColumns().add(tc1);
      tv.getColumns().add(tc3);

      // The table gets a new observable list copied from ploegen, so later changes to ploegen do
      // not reach the table.
      ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
      tv.setItems(data);

      grid.add(tv, 1, 2, 3, 2);
    }
    else {
      // When editing, a plain text field shows the home team name in column 2.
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
    lbl4 = buildText(Txt.get("4° speler") + " :");
    grid.add(lbl4, 0, 8);
    // The fourth row stays in the grid but is hidden unless TRVRV; invisible nodes still take
    // their cells, so the mail row does not move up.
    lbl4.setVisible(type == MatchTypeEnum.TRVRV);
    lbl4.setId("trvrLabel4");

    grid.add(buildText(Txt.get("Mailen naar") + " :"), 0, 9);

    txfLic1T = new TextField();
    txfLic1T.setFont(TXT_FONT);
    txfLic1T.setPrefWidth(100);
    grid.add(txfLic1T, 1, 5);

    txfSp1T = new TextField();
    txfSp1T.setFont(TXT_FONT);
    // Each name field gets a SpelerZoeker that listens to its focus, paired with the licence field
    // of the same row and the model's match type.
    txfSp1T.focusedProperty().
           addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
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
    txfSp2T.focusedProperty().
           addListener(new SpelerZoeker(txfSp2T, txfLic2T, getModel().getType()));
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
    txfSp3T.focusedProperty().
           addListener(new SpelerZoeker(txfSp3T, txfLic3T, getModel().getType()));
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
    txfSp4T.focusedProperty().
           addListener(new SpelerZoeker(txfSp4T, txfLic4T, getModel().getType()));
    grid.add(txfSp4T, 2, 8);

    txfTsp4T = new IntegerField(3);
    txfTsp4T.setFont(TXT_FONT);
    txfTsp4T.setPrefWidth(100);
    grid.add(txfTsp4T, 3, 8);

    // The fourth home row is hidden for three-player types, just like its caption.
    txfLic4T.setVisible(type == MatchTypeEnum.TRVRV);
    txfSp4T.setVisible(type == MatchTypeEnum.TRVRV);
    txfTsp4T.setVisible(type == MatchTypeEnum.TRVRV);

    // A border-only StackPane covers columns 1 to 3, rows 2 to 8; its negative insets draw the
    // white frame 10 pixels outside the cells around the home block.
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    grid.add(s, 1, 2, 3, 7);

    // *******************************************************************************************
    //
    // Bezoekers
    //

    grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
    // Created without a font or grid position; it is only a value holder for the dialogs.
    txfNr2 = new TextField();

    txfPloeg2 = new TextField();
    txfPloeg2.setFont(TXT_FONT);
    grid.add(txfPloeg2, 5, 3);

    txfLic1 = new TextField();
    txfLic1.setFont(TXT_FONT);
    txfLic1.setPrefWidth(100);
    grid.add(txfLic1, 4, 5);

    txfSp1 = new TextField();
    txfSp1.setFont(TXT_FONT);
    txfSp1.focusedProperty().
          addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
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
    txfSp2.focusedProperty().
          addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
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
    txfSp3.focusedProperty().
          addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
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
    txfSp4.focusedProperty().
          addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
    grid.add(txfSp4, 5, 8);

    txfTsp4 = new IntegerField(3);
    txfTsp4.setFont(TXT_FONT);
    txfTsp4.setPrefWidth(100);
    grid.add(txfTsp4, 6, 8);

    // The fourth visitor row follows the same TRVRV visibility rule as the home side.
    txfLic4.setVisible(type == MatchTypeEnum.TRVRV);
    txfSp4.setVisible(type == MatchTypeEnum.TRVRV);
    txfTsp4.setVisible(type == MatchTypeEnum.TRVRV);

    // Rechterkader
    s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    // A second frame, styled the same way, surrounds the visitors' columns 4 to 6.
    grid.add(s, 4, 2, 3, 7);

    txfMail = new TextField();
    txfMail.setFont(TXT_FONT);
    // The mail field spans columns 1 to 4 of the last row.
    grid.add(txfMail, 1, 9, 4, 1);

    // set key handlers for navigation
    txfMatchId.setOnKeyTyped(new ForwardHandler(isNieuw? tv : txfPloeg1));
    // The table and the home name field both lead to the first home licence, since only one of
    // them is in the grid.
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
    // Default ends of both sides for three players; the TRVRV block below overrides them.
    txfTsp3T.setOnKeyTyped(new ForwardHandler(txfPloeg2));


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
    txfMail.setOnKeyTyped(new ForwardHandler(txfMatchId));

    // setOnKeyTyped replaces the handler set above. For TRVRV, the third rows therefore lead into
    // the fourth rows instead of to the visitor team and the mail field.
    if (type == MatchTypeEnum.TRVRV) {
      txfTsp3T.setOnKeyTyped(new ForwardHandler(txfLic4T));

      txfLic4T.setOnKeyTyped(new ForwardHandler(txfSp4T));
      txfSp4T.setOnKeyTyped(new ForwardHandler(txfTsp4T));
      txfTsp4T.setOnKeyTyped(new ForwardHandler(txfPloeg2));

      txfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));
      txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
      txfSp4.setOnKeyTyped(new ForwardHandler(txfTsp4));
      txfTsp4.setOnKeyTyped(new ForwardHandler(txfMail));
    }
    return grid;
  }

  /**
   * Copies the model into the fields: match id and mail always, the home side from the selected
   * team (new match) or from the model's matches (edit), and the visitor side always from the
   * matches. Matches 0 to 2 are read without a size check, so the model must hold at least three;
   * the fourth row is filled only when more exist.
   */
  private void initFields() {
    txfMatchId.setText(getModel().getMatchId());
    txfMail.setText(getModel().getMail());

    if (isNieuw) {
      // Registered before select(0), so selecting the first team already fills the home side.
      tv.getSelectionModel().selectedItemProperty().
         addListener(new ChangeListener<Ploeg>() {

           @Override
           public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
             // A null value means the selection was cleared; the fields then keep their previous
             // text.
             if (newValue == null) return;

             txfPloeg1.setText(newValue.getNaam());

             // Player i goes to row i+1. A selected team needs at least three players; a fourth is
             // copied only when present.
             txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
             txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
             txfTsp1T.setText(""+newValue.getSpelers().get(0).getTeSpelen());

             txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
             txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
             txfTsp2T.setText(""+newValue.getSpelers().get(1).getTeSpelen());

             txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
             txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
             txfTsp3T.setText(""+newValue.getSpelers().get(2).getTeSpelen());

             if (newValue.getSpelers().size() > 3) {
               txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
               txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
               txfTsp4T.setText(""+newValue.getSpelers().get(3).getTeSpelen());
             }
           }
      });
      tv.getSelectionModel().select(0);
    }
    else {
      // When editing, the home side comes from the side-1 getters (naam1, licentie1, teSpelen1) of
      // matches 0 to 2.
      txfPloeg1.setText(getModel().getThuisNaam());
      txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
      txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
      txfTsp1T.setText(""+getModel().getMatches().get(0).getTeSpelen1());

      txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
      txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
      txfTsp2T.setText(""+getModel().getMatches().get(1).getTeSpelen1());

      txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
      txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
      txfTsp3T.setText(""+getModel().getMatches().get(2).getTeSpelen1());

      if (getModel().getMatches().size() > 3) {
        txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
        txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
        txfTsp4T.setText(""+getModel().getMatches().get(3).getTeSpelen1());
      }
    }

    // The visitor side always comes from the side-2 getters of the same matches.
    txfPloeg2.setText(getModel().getBezoekersNaam());
    txfSp1.setText(getModel().getMatches().get(0).getNaam2());
    txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
    txfTsp1.setText(""+getModel().getMatches().get(0).getTeSpelen2());

    txfSp2.setText(getModel().getMatches().get(1).getNaam2());
    txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
    txfTsp2.setText(""+getModel().getMatches().get(1).getTeSpelen2());

    txfSp3.setText(getModel().getMatches().get(2).getNaam2());
    txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
    txfTsp3.setText(""+getModel().getMatches().get(2).getTeSpelen2());

    if (getModel().getMatches().size() > 3) {
      txfSp4.setText(getModel().getMatches().get(3).getNaam2());
      txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
      txfTsp4.setText(""+getModel().getMatches().get(3).getTeSpelen2());
    }
  }

  /**
   * Writes the fields back into the model's existing match objects: match i gets home row i+1 as
   * side 1 and visitor row i+1 as side 2. Match 3 is written only for TRVRV. Both team names are
   * stored on the model and repeated on every match written.
   */
  private void updateModel() {
    getModel().setMatchId(txfMatchId.getText());
    // Printing is switched on every time the match is confirmed with F1.
    getModel().setPrinten(true);
    getModel().setMail(txfMail.getText());


    if (type == MatchTypeEnum.TRVRV) {
      getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
      getModel().getMatches().get(3).setLicentie1(txfLic4T.getText());
      getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
      getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());

      getModel().getMatches().get(3).setNaam2(txfSp4.getText());
      getModel().getMatches().get(3).setLicentie2(txfLic4.getText());
      getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
      getModel().getMatches().get(3).setTeSpelen2(txfTsp4.getValue());
    }

    getModel().setThuisNaam(txfPloeg1.getText());
    getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
    getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
    getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());

    getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
    getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
    getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());

    getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
    getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
    getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());

    getModel().setBezoekersNaam(txfPloeg2.getText());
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
  }

  @Override
  public EventHandler<KeyEvent> createHandler() {
    // The returned handler dispatches on the key code. Every event it receives is consumed at the
    // end, whichever key it was.
    return new EventHandler<KeyEvent>() {

      @Override
      public void handle(KeyEvent keyEvent) {
        if (keyEvent.getCode() == KeyCode.ESCAPE) {
          // terug naar vorige pagina
          getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));

        } else if (keyEvent.getCode() == KeyCode.F1) {

          // Stops at the first field validatie rejects; nothing is written or saved then.
          if (!validatie()) return;

          // ga naar wedstrijdselectiescherm
          updateModel();
          // updateModel has already run, so the saved model holds the values typed on this screen.
          StateUtil.saveMatchModel(getModel());
          getScreensController().toNextScreen(new MatchSelectionScreen());

        } else if (keyEvent.getCode() == KeyCode.F4) {

          // F4 picks a dialog by the focused field, and the first matching branch wins. The match
          // lookup works only for a new match with focus on the match id.
          if (isNieuw && txfMatchId.isFocused()) {
            MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
            theDialog.showAndWait();

            KbbbMatch theMatch = theDialog.getSelectedMatch();

            // A null match leaves every field unchanged.
            if (theMatch != null) {
              txfMatchId.setText(theMatch.getId());
              txfPloeg2.setText(theMatch.getBezoekersPloeg());
              // The visitors' licence goes into the hidden txfNr2 for the later player and team
              // dialogs; focus then moves to the team table.
              txfNr2.setText(theMatch.getBezoekersLicentie());
              tv.requestFocus();
            }
          }
          else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
            // Each visitor row passes the team number from txfNr2, its own licence, name and
            // to-play fields, and the next row's licence field (the mail field after row 4).
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4, txfTsp4, txfMail, MatchInputTRVRScreen.this).showAndWait();
          }


          else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
            // Home rows pass null instead of a team number; after home row 4 comes the visitor
            // team field.
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused()) {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, txfTsp4T, txfPloeg2, MatchInputTRVRScreen.this).showAndWait();
          }

          else if (txfPloeg2.isFocused()) {
            // On the visitor team field, PloegDialog receives txfNr2, the team field, the first
            // visitor licence field and the model's type.
            PloegDialog pd = new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1, MatchInputTRVRScreen.this.getModel().getType());
            pd.showAndWait();
          }
        }
        keyEvent.consume();
      }
    };
  }

  /**
   * Returns true only when every required field passes isFilled. The fields are checked in a fixed
   * order, home side before visitors.
   */
  private boolean validatie() {
    getScreensController().showError("");

    // The && short-circuits, so the first field isFilled rejects ends the check. Rows 1 and 2 need
    // licence, name and to-play; row 3 needs only licence and name here, because its to-play
    // depends on the licence below.
    boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer") &&

                        isFilled(txfPloeg1, "Ploeg") &&
                        isFilled(txfLic1T, "Licentie") &&
                        isFilled(txfSp1T, "Naam") &&
                        isFilled(txfTsp1T, "Te spelen") &&

                        isFilled(txfLic2T, "Licentie") &&
                        isFilled(txfSp2T, "Naam") &&
                        isFilled(txfTsp2T, "Te spelen") &&

                        isFilled(txfLic3T, "Licentie") &&
                        isFilled(txfSp3T, "Naam") &&

                        isFilled(txfPloeg2, "Ploeg") &&
                        isFilled(txfLic1, "Licentie") &&
                        isFilled(txfSp1, "Naam") &&
                        isFilled(txfTsp1, "Te spelen") &&

                        isFilled(txfLic2, "Licentie") &&
                        isFilled(txfSp2, "Naam") &&
                        isFilled(txfTsp2, "Te spelen") &&

                        isFilled(txfLic3, "Licentie") &&
                        isFilled(txfSp3, "Naam")
                        ;

    if (theResult == false) return false;

    // tsp3
    if (!"0".equals(txfLic3.getText()) && !isFilled(txfTsp3, "Te spelen")) {
      return false;
    }

    if (!"0".equals(txfLic3T.getText()) && !isFilled(txfTsp3T, "Te spelen")) {
      return false;
    }

    // als 4de speler
    if (type == MatchTypeEnum.TRVRV) {
      if (!isFilled(txfLic4T, "Licentie")) return false;
      if (!isFilled(txfSp4T, "Naam")) return false;

      if (!isFilled(txfLic4, "Licentie")) return false;
      if (!isFilled(txfSp4, "Naam")) return false;

      if (!"0".equals(txfLic4.getText()) && !isFilled(txfTsp4, "Te spelen")) {
        return false;
      }
      if (!"0".equals(txfLic4T.getText()) && !isFilled(txfTsp4T, "Te spelen")) {
        return false;
      }
    }

    return true;
  }

  @Override
  public MatchTypeEnum getMatchType() {
    // Answers with the model's type rather than the type field that drives the layout.
    return getModel().getType();
  }

  @Override
  public DisciplineEnum getDiscipline() {
    // Taken from match 0 only.
    return getModel().getMatches().get(0).getDiscipline();
  }

  @Override
  public LevelEnum getLevel() {
    // A fixed level, whatever the model holds.
    return LevelEnum.District;
  }

  @Override
  public String getMatchId() {
    // Returns the field's current text, which can differ from the model until updateModel runs.
    return txfMatchId.getText();
  }
}
