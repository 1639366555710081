/*
 * Lets the user enter or edit a team match of five player pairings, home side against visitors,
 * before it starts. The constructor fixes the discipline from the match type string and prepares a
 * filtered list of stored teams. buildContent then builds the grid, and initFields fills it from
 * the shared model: for a new match the home side comes from the team selected in a table,
 * otherwise from the model's own home data. ForwardHandler links the fields into a single entry
 * order, and F4 opens a lookup dialog chosen by which field has focus. On F1 the fields must pass
 * validatie before updateModel writes them all back and the model is saved; Escape leaves without
 * writing anything.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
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
 * Screen for a five-pairing team match in either the Vrijspel or the Driebanden discipline. It
 * also acts as the IMatchInfoCallback handed to SpelerDialog, answering with the match type, the
 * discipline, a fixed level and the live match id.
 */
public class MatchInputKAPUScreen extends AbstractScreen implements IMatchInfoCallback
{
  private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);
  private TextField txfMatchId;
  private IntegerField nmfMaxBeurten;
  /**
   * Table of stored teams shown only in new-match mode; its selection fills the home-side fields
   * through the listener registered in initFields.
   */
  private TableView<Ploeg> tv = new TableView<>();
  /**
   * Created with the object rather than in buildInputPanel, because initFields, updateModel and
   * validatie use it in both modes, while it only goes into the grid when not in new-match mode.
   */
  private TextField txfPloeg1 = new TextField();
  private TextField txfNr1 = new TextField();
  /**
   * Fields ending in T hold the home side (Sp = name, Lic = licence, Tsp = the Te spelen count);
   * the same names without T hold the visitors. The digit is the pairing, 1 to 5, and matches
   * index 0 to 4 in the model's match list.
   */
  private TextField txfSp1T, txfLic1T;
  private IntegerField txfTsp1T;
  private TextField txfSp2T, txfLic2T;
  private IntegerField txfTsp2T;
  private TextField txfSp3T, txfLic3T;
  private IntegerField txfTsp3T;
  private TextField txfSp4T, txfLic4T;
  private IntegerField txfTsp4T;
  private TextField txfSp5T, txfLic5T;
  private IntegerField txfTsp5T;
  private TextField txfPloeg2;
  private TextField txfNr2;
  private TextField txfSp1, txfLic1; 
  private IntegerField txfTsp1;
  private TextField txfSp2, txfLic2;
  private IntegerField txfTsp2;
  private TextField txfSp3, txfLic3;
  private IntegerField txfTsp3;
  private TextField txfSp4, txfLic4;
  private IntegerField txfTsp4;
  private TextField txfSp5, txfLic5;
  private IntegerField txfTsp5;
  /**
   * Snapshot of the teams returned by StateUtil.getPloegen when the screen is constructed; later
   * changes in StateUtil are not reflected in the table.
   */
  private List<Ploeg> ploegen;
  private FilteredList<Ploeg> filteredData;
  /**
   * True when a new match is being entered: the home side is then picked from the team table and
   * F4 on the match id opens the match lookup.
   */
  private boolean isNieuw;
  /**
   * Written into every pairing by updateModel and returned to the dialogs through getDiscipline;
   * it also decides which teams pass isVisible.
   */
  private DisciplineEnum myDiscipline; 
  
  public MatchInputKAPUScreen(boolean aNieuw, String aMatchType)
  {
    isNieuw = aNieuw;
    // Only the exact string "KAPU" selects Vrijspel; any other value, lower case included, selects
    // Driebanden. A null argument throws a NullPointerException here.
    myDiscipline = aMatchType.equals("KAPU") ? DisciplineEnum.Vrijspel : DisciplineEnum.Driebanden;
    ploegen = StateUtil.getPloegen();     
    ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
    // myDiscipline must be set before this line, because FilteredList applies the isVisible
    // predicate straight away and the predicate compares against myDiscipline.
    filteredData = new FilteredList<>(data, ploeg -> isVisible(ploeg));
  }

  @Override
  public Node buildContent()
  {
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.TOP_CENTER);
    vbox.setPadding(new Insets(20,5,0,5));
    vbox.setSpacing(20);    
    vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
    // buildInputPanel must run before initFields, since most of the fields initFields writes to
    // are only created inside buildInputPanel and are null until then.
    vbox.getChildren().add(buildInputPanel());
    initFields();
    // The key legend lists the actions that createHandler implements, so it needs to change
    // together with that handler.
    getScreensController().showKeys(new Key("F1", "START wedstrijd"),new Key("F4", "Lijst"), new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"), new Key("Licentie = 0", "Speler afwezig"));
    return vbox;
  }
  
  private Text buildText(String aValue)
  {
    Text theText = new Text(aValue);
    theText.setFont(TXT_FONT);
    theText.setFill(Color.WHITE);
    return theText;
  }
    
  /**
   * Lays out a grid in which column 0 holds the row labels, columns 1 to 3 the home side and
   * columns 4 to 6 the visitors. Row 0 holds the match id and maximum innings, rows 2 and 3 the
   * team header and rows 5 to 9 the five pairings.
   */
  private Node buildInputPanel()
  {
    GridPane grid = new GridPane();
    grid.setHgap(30);
    grid.setVgap(12);
    grid.setPadding(new Insets(0,10,0,10));
    grid.add(buildText(Txt.get("Wedstrijd")+" :"), 0, 0);
    HBox hbox = new HBox();
    hbox.setSpacing(10);
    hbox.setAlignment(Pos.CENTER_LEFT);    
    txfMatchId = new UppercaseTextField(20);
    txfMatchId.setFont(TXT_FONT);
    txfMatchId.setPrefWidth(250);
    hbox.getChildren().add(txfMatchId);
    Text theLabel = buildText(Txt.get("Max. beurten")+":");
    hbox.getChildren().add(theLabel);
    nmfMaxBeurten = new IntegerField(2);
    nmfMaxBeurten.setFont(TXT_FONT);
    nmfMaxBeurten.setMaxWidth(80);
    hbox.getChildren().add(nmfMaxBeurten);
    // The match id and maximum-innings box spans columns 1 to 6 of row 0, so the wide id field
    // does not push the player columns apart.
    grid.add(hbox, 1, 0, 6, 1);
    grid.add(new Label(" "), 0, 1);
    // In new-match mode a team table takes the place of the home number and name fields. It spans
    // three columns and two rows (rows 2 and 3), the same area the header fields use otherwise.
    if (isNieuw)
    {
      tv.setMaxHeight(200);
      tv.setMinHeight(200);
      tv.setEditable(false);
      // The placeholder, shown while the table has no rows, comes from MatchInputBWMScreen, so
      // both input screens show the same empty-table message.
      tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
      TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
      tc1.setPrefWidth(400);
      // Raw PropertyValueFactory reads the naam property of each Ploeg by reflection; the
      // discipline column below goes through TranslatingPropertyValueFactory instead.
      tc1.setCellValueFactory(new PropertyValueFactory("naam"));
      TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
      tc3.setPrefWidth(400);
      tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));
      tv.getColumns().add(tc1);
      tv.getColumns().add(tc3);
      tv.setItems(filteredData);    
      grid.add(tv, 1, 2, 3, 2);
    } else
    {
      grid.add(buildText(Txt.get("Nr")+" :"), 1, 2);
      txfNr1.setFont(TXT_FONT);
      txfNr1.setPrefWidth(100);
      grid.add(txfNr1, 1, 3);
      grid.add(buildText(Txt.get("Thuisploeg")+" :"), 2, 2);
      txfPloeg1.setFont(TXT_FONT);
      grid.add(txfPloeg1, 2, 3);
    }
    grid.add(buildText(Txt.get("Licentie")), 1, 4);
    grid.add(buildText(Txt.get("Naam")), 2, 4);
    grid.add(buildText(Txt.get("Te spelen")), 3, 4);
    grid.add(buildText(Txt.get("Licentie")), 4, 4);
    grid.add(buildText(Txt.get("Naam")), 5, 4);
    grid.add(buildText(Txt.get("Te spelen")), 6, 4);    
    grid.add(buildText(Txt.get("1° speler")+" :"), 0, 5);
    grid.add(buildText(Txt.get("2° speler")+" :"), 0, 6);
    grid.add(buildText(Txt.get("3° speler")+" :"), 0, 7);
    grid.add(buildText(Txt.get("4° speler")+" :"), 0, 8);
    grid.add(buildText(Txt.get("5° speler")+" :"), 0, 9);
    txfLic1T = new TextField();
    txfLic1T.setFont(TXT_FONT);
    txfLic1T.setPrefWidth(100);
    grid.add(txfLic1T, 1, 5);
    txfSp1T = new TextField();
    txfSp1T.setFont(TXT_FONT);
    // Each name field gets a SpelerZoeker on focus changes, paired with the licence field of the
    // same row and the model's match type, so a lookup can react as the name field gains or loses
    // focus.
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
    txfLic5T = new TextField();
    txfLic5T.setFont(TXT_FONT);
    txfLic5T.setPrefWidth(100);
    grid.add(txfLic5T, 1, 9);
    txfSp5T = new TextField();
    txfSp5T.setFont(TXT_FONT);
    txfSp5T.focusedProperty().addListener(new SpelerZoeker(txfSp5T, txfLic5T, getModel().getType()));
    grid.add(txfSp5T, 2, 9);
    txfTsp5T = new IntegerField(3);
    txfTsp5T.setFont(TXT_FONT);
    txfTsp5T.setPrefWidth(100);
    grid.add(txfTsp5T, 3, 9);    
    // The StackPane has no content and only draws a white border. It spans columns 1 to 3 and rows
    // 2 to 9, so it frames the whole home block, and the negative insets push the border 10 pixels
    // outside the cells.
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    grid.add(s, 1, 2, 3, 8);
    grid.add(buildText(Txt.get("Nr")+" :"), 4, 2);
    // The visitors' club number uses an UppercaseTextField, like the match id; the home number
    // field is a plain TextField.
    txfNr2 = new UppercaseTextField(5);
    txfNr2.setFont(TXT_FONT);
    txfNr2.setPrefWidth(150);
    grid.add(txfNr2, 4, 3);
    grid.add(buildText(Txt.get("Bezoekers")+" :"), 5, 2);
    txfPloeg2 = new TextField();
    txfPloeg2.setFont(TXT_FONT);
    // ClubZoeker watches the visitors' team name field in the same way SpelerZoeker watches the
    // player names, linked to the visitors' number field.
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
    txfLic5 = new TextField();
    txfLic5.setFont(TXT_FONT);
    txfLic5.setPrefWidth(100);
    grid.add(txfLic5, 4, 9);
    txfSp5 = new TextField();
    txfSp5.setFont(TXT_FONT);
    txfSp5.focusedProperty().addListener(new SpelerZoeker(txfSp5, txfLic5, getModel().getType()));
    grid.add(txfSp5, 5, 9);
    txfTsp5 = new IntegerField(3);
    txfTsp5.setFont(TXT_FONT);
    txfTsp5.setPrefWidth(100);
    grid.add(txfTsp5, 6, 9);    
    s = new StackPane();
    s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
    grid.add(s, 4, 2, 3, 8);    
    // Sets the order in which typing moves between fields: match id, maximum innings, then the
    // team table (new match) or the home number and name, the home pairings row by row, the
    // visitors' number and name, the visitor pairings, and from the last visitor count back to the
    // match id. Handlers are set on txfNr1 and tv in both modes, but only the one shown in the
    // grid can receive keys.
    txfMatchId.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
    // The target is chosen once while the panel is built, so isNieuw has to be set before
    // buildContent runs.
    nmfMaxBeurten.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
    txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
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
    txfTsp4T.setOnKeyTyped(new ForwardHandler(txfLic5T));
    txfLic5T.setOnKeyTyped(new ForwardHandler(txfSp5T));
    txfSp5T.setOnKeyTyped(new ForwardHandler(txfTsp5T));
    txfTsp5T.setOnKeyTyped(new ForwardHandler(txfNr2));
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
    txfTsp4.setOnKeyTyped(new ForwardHandler(txfLic5));
    txfLic5.setOnKeyTyped(new ForwardHandler(txfSp5));
    txfSp5.setOnKeyTyped(new ForwardHandler(txfTsp5));
    txfTsp5.setOnKeyTyped(new ForwardHandler(txfMatchId));
    return grid;
  }
  
  /**
   * Copies model values into the fields. In new-match mode the home side is not read from the
   * model; it comes from the first selected team, while the visitors always come from the model.
   * The model must hold at least five matches, otherwise get(4) throws.
   */
  private void initFields()
  {
    txfMatchId.setText(getModel().getMatchId());
    // Concatenating with an empty string turns the int into text for the field; the same pattern
    // is used for every Te spelen value below.
    nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());
    if (isNieuw)
    { 
      // The listener is added before select(0) so that the first selection already fills the home
      // fields. Every later selection overwrites all home fields, including anything typed there
      // by hand.
      tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>()
      {
        @Override
        public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue)
        {
          // Clearing the selection delivers null, and in that case the fields keep their current
          // values.
          if (newValue == null)
          {
            return;
          }
          txfPloeg1.setText(newValue.getNaam());
          txfNr1.setText(newValue.getNr());
          // Reads players 0 to 4 of the team in list order, so a selected team needs at least five
          // players or get throws IndexOutOfBoundsException.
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
          txfSp5T.setText(newValue.getSpelers().get(4).getNaam());
          txfLic5T.setText(newValue.getSpelers().get(4).getLicentie());
          txfTsp5T.setText("" + newValue.getSpelers().get(4).getTeSpelen());
        }
      });
      // When no team passes the filter, the table is empty and nothing is selected, so the home
      // fields stay empty and validatie will stop on the team field.
      tv.getSelectionModel().select(0);
    } else
    {
      txfPloeg1.setText(getModel().getThuisNaam());
      txfNr1.setText(getModel().getThuisNr()); 
      // For an existing match the home side comes from the first player (naam1, licentie1,
      // teSpelen1) of each of the model's five matches.
      txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
      txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
      txfTsp1T.setText("" +getModel().getMatches().get(0).getTeSpelen1());
      txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
      txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
      txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());
      txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
      txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
      txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());
      txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
      txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
      txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());
      txfSp5T.setText(getModel().getMatches().get(4).getNaam1());
      txfLic5T.setText(getModel().getMatches().get(4).getLicentie1());
      txfTsp5T.setText("" + getModel().getMatches().get(4).getTeSpelen1());
    }
    txfPloeg2.setText(getModel().getBezoekersNaam());
    txfNr2.setText(getModel().getBezoekersNr());
    // The visitors always come from the second player (naam2, licentie2, teSpelen2) of each match,
    // in both modes.
    txfSp1.setText(getModel().getMatches().get(0).getNaam2());
    txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
    txfTsp1.setText("" +getModel().getMatches().get(0).getTeSpelen2());
    txfSp2.setText(getModel().getMatches().get(1).getNaam2());
    txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
    txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());
    txfSp3.setText(getModel().getMatches().get(2).getNaam2());
    txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
    txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());
    txfSp4.setText(getModel().getMatches().get(3).getNaam2());
    txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
    txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());
    txfSp5.setText(getModel().getMatches().get(4).getNaam2());
    txfLic5.setText(getModel().getMatches().get(4).getLicentie2());
    txfTsp5.setText("" + getModel().getMatches().get(4).getTeSpelen2());    
  }
  
  /**
   * Writes every field back into the shared model in place, without checking the values;
   * createHandler only calls it after validatie has passed. The printen flag is always switched
   * on, and the team name is copied into each of the five matches as ploeg1 or ploeg2, as well as
   * into the model's team-level name.
   */
  private void updateModel()
  {
    getModel().setMatchId(txfMatchId.getText());
    getModel().setPrinten(true);
    getModel().setMaximumBeurten(nmfMaxBeurten.getValue());
    // The discipline chosen in the constructor overwrites whatever each match held before, so all
    // five pairings end up with the same discipline.
    getModel().getMatches().get(0).setDiscipline(myDiscipline);
    getModel().getMatches().get(1).setDiscipline(myDiscipline);
    getModel().getMatches().get(2).setDiscipline(myDiscipline);
    getModel().getMatches().get(3).setDiscipline(myDiscipline);
    getModel().getMatches().get(4).setDiscipline(myDiscipline);
    getModel().setThuisNaam(txfPloeg1.getText());
    getModel().setThuisNr(txfNr1.getText());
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
    getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
    getModel().getMatches().get(3).setLicentie1(txfLic4T.getText());    
    getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());
    getModel().getMatches().get(4).setNaam1(txfSp5T.getText());
    getModel().getMatches().get(4).setLicentie1(txfLic5T.getText());  
    getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
    getModel().getMatches().get(4).setTeSpelen1(txfTsp5T.getValue());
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
    getModel().getMatches().get(4).setNaam2(txfSp5.getText());
    getModel().getMatches().get(4).setLicentie2(txfLic5.getText());    
    getModel().getMatches().get(4).setPloeg2(txfPloeg2.getText());
    getModel().getMatches().get(4).setTeSpelen2(txfTsp5.getValue());
  }
  
  @Override
  public EventHandler<KeyEvent> createHandler()
  {
    // Handles only Escape, F1 and F4. Every event that reaches handle is consumed at the end,
    // whatever its key, after any action has run.
    return new EventHandler<KeyEvent>()
    {
      @Override
      public void handle(KeyEvent keyEvent)
      {
        if (keyEvent.getCode() == KeyCode.ESCAPE)
        {
          // Escape returns to the start screen for the same match type; nothing is copied into the
          // model or saved.
          getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
        } else if (keyEvent.getCode() == KeyCode.F1)
        {
          // Validation comes first, so a failed check leaves both the model and the saved state
          // untouched. updateModel must then run before saveMatchModel, or the file would hold the
          // old values.
          if (!validatie())
          {
            return;
          }
          updateModel();
          StateUtil.saveMatchModel(getModel());
          getScreensController().toNextScreen(new MatchSelectionScreen());
        } else if (keyEvent.getCode() == KeyCode.F4)
        {
          // The match lookup is offered only for a new match with the match id focused. In edit
          // mode a focused match id matches none of the branches below, so F4 does nothing there.
          if (isNieuw && txfMatchId.isFocused())
          {
            MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
            theDialog.showAndWait();
            // A null result, which comes when the dialog closes without a choice, leaves every
            // field unchanged.
            KbbbMatch theMatch = theDialog.getSelectedMatch();
            if (theMatch != null)
            {
              txfMatchId.setText(theMatch.getId());
              txfPloeg2.setText(theMatch.getBezoekersPloeg());
              txfNr2.setText(theMatch.getBezoekersLicentie());
              // After a match is picked, focus jumps to the team table, so the home team is chosen
              // next.
              tv.requestFocus();
            }
          } else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused())
          {
            // Player lookup for a visitor pairing. The visitors' club number limits the search,
            // the row's licence, name and count fields receive the result, and the fifth argument
            // is the field to go to next: the following row's licence, or the match id after the
            // last row, the same order as the ForwardHandler chain.
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1,  txfLic2, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2,  txfLic3, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3,  txfLic4, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4, txfTsp4,  txfLic5, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic5.isFocused() || txfSp5.isFocused() || txfTsp5.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic5, txfSp5, txfTsp5,  txfMatchId, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused())
          {
            // Home pairings pass null instead of a club number, so the player search has no club
            // to go by. After the fifth home row the next field is the visitors' number.
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T,  txfLic2T, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T,  txfLic3T, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T,  txfLic4T, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, txfTsp4T,  txfLic5T, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfLic5T.isFocused() || txfSp5T.isFocused() || txfTsp5T.isFocused())
          {
            new SpelerDialog(getScreensController().getMainStage(), null, txfLic5T, txfSp5T, txfTsp5T,  txfNr2, MatchInputKAPUScreen.this).showAndWait();
          } else if (txfNr2.isFocused() || txfPloeg2.isFocused())
          {
            // Club lookup for the visitors fills the number and name fields and moves on to the
            // licence of the first visitor pairing.
            new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1, getModel().getType()).showAndWait();
          }
        }
        keyEvent.consume();
      }
    };
  }
 
  /**
   * Clears the error line, then checks fields in entry order and stops at the first empty one
   * thanks to the short-circuit &&, so at most one error, with the given label, is reported.
   * Example: with the match id filled and the home team name empty, the check stops at "Ploeg" and
   * no player field is examined.
   */
  private boolean validatie()
  {
    getScreensController().showError("");
    return isFilled(txfMatchId, "Wedstrijdnummer")&&
           isFilled(txfPloeg1, "Ploeg")&&
           isFilled(txfNr1, "Licentie")&&
           isFilled(txfLic1T, "Licentie")&&
           isFilled(txfSp1T, "Naam")&&
           isFilled(txfTsp1T, "Te spelen")&&
           isFilled(txfLic2T, "Licentie")&&
           isFilled(txfSp2T, "Naam")&&
           isFilled(txfTsp2T, "Te spelen")&&
           isFilled(txfLic3T, "Licentie")&&
           isFilled(txfSp3T, "Naam")&&
           isFilled(txfTsp3T, "Te spelen")&&
           isFilled(txfLic4T, "Licentie")&&
           isFilled(txfSp4T, "Naam")&&
           isFilled(txfTsp4T, "Te spelen")&&
           isFilled(txfLic5T, "Licentie")&&
           isFilled(txfSp5T, "Naam")&&
           isFilled(txfTsp5T, "Te spelen")&&
           isFilled(txfNr2, "Licentie")&&
           isFilled(txfPloeg2, "Ploeg")&&
           isFilled(txfLic1, "Licentie")&&
           isFilled(txfSp1, "Naam")&&
           isFilled(txfTsp1, "Te spelen")&&
           isFilled(txfLic2, "Licentie")&&
           isFilled(txfSp2, "Naam")&&
           isFilled(txfTsp2, "Te spelen")&&
           isFilled(txfLic3, "Licentie")&&
           isFilled(txfSp3, "Naam")&&
           isFilled(txfTsp3, "Te spelen")&&
           isFilled(txfLic4, "Licentie")&&
           isFilled(txfSp4, "Naam")&&
           isFilled(txfTsp4, "Te spelen")&&
           isFilled(txfLic5, "Licentie")&&
           isFilled(txfSp5, "Naam")&&
           isFilled(txfTsp5, "Te spelen");
  }
    
  /**
   * A team is listed only when its type is KAPU or PDF and its discipline equals this screen's
   * discipline. For example, a KAPU team playing Driebanden is hidden on a screen built for
   * "KAPU", which uses Vrijspel.
   */
  private boolean isVisible(Ploeg aPloeg)
  {
    if ((aPloeg.getType() == MatchTypeEnum.KAPU) || (aPloeg.getType() == MatchTypeEnum.PDF))
    {
      return aPloeg.getDiscipline() == myDiscipline;
    } else
    {
      return false;
    }
  }

  @Override
  public MatchTypeEnum getMatchType()
  {
    return getModel().getType();
  }  
    
  @Override
  public DisciplineEnum getDiscipline()
  {
    return myDiscipline;
  }
  
  @Override
  public LevelEnum getLevel()
  {
    return LevelEnum.District;  
  }
  
  @Override
  public String getMatchId()
  {
    return txfMatchId.getText();
  }  
}
