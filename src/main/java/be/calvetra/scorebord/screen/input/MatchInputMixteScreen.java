/*
 * Shows a JavaFX form for a team match played in three disciplines (Bandstoten, Vrijspel, Kader),
 * with a home side and a visiting side of three players each. The constructor loads the stored
 * teams and filters them to the match type. buildContent lays out the grid and then calls
 * initFields, which fills the fields either from the first team in the table (new match) or from
 * the model's three matches. The key handler goes back on Escape; on F1 it validates, copies the
 * fields into the model, saves it and moves on; on F4 it opens a lookup dialog chosen by the
 * focused field. buildInputPanel must run before initFields and the key handler, because it
 * creates the fields they use.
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
import be.calvetra.scorebord.domain.Settings;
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

public class MatchInputMixteScreen extends AbstractScreen implements IMatchInfoCallback {
    /**
     * One bold 34pt font shared by every label and input field, so all rows line up at the same
     * height.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

    // Titel
    private TextField txfMatchId;

    /**
     * The table is only placed in the grid when isNieuw is true, but it gets a key handler in both
     * modes. txfPloeg1 and txfNr1 are created here rather than in buildInputPanel because in new
     * mode they are never added to the grid, yet the table's selection listener, updateModel and
     * validatie still use them.
     */
    private TableView<Ploeg> tv = new TableView<>();
    private TextField txfPloeg1 = new TextField();
    private TextField txfNr1 = new TextField();

    /**
     * Fields ending in T form the home side and sit in grid columns 1 to 3; row 5 holds the
     * Bandstoten player, row 6 Vrijspel and row 7 Kader, matching match indexes 0, 1 and 2 in the
     * model.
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

    // Bezoekers
    private TextField txfPloeg2;
    private TextField txfNr2;

    /**
     * Fields without the T suffix form the visiting side in columns 4 to 6, using the same row and
     * match-index mapping as the home fields.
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

    /**
     * Team list as returned by StateUtil. filteredData is the view of it that the table shows.
     */
    private List<Ploeg> ploegen;
    private FilteredList<Ploeg> filteredData;
    /**
     * Chooses the home-team input: true shows the team table, false shows editable number and name
     * fields filled from the model.
     */
    private boolean isNieuw;
    private Settings settings;

    /**
     * FXCollections.observableArrayList copies the teams into a new list, so filteredData does not
     * follow later changes to ploegen. The predicate captures aType, so the filter stays fixed for
     * the life of the screen.
     */
    public MatchInputMixteScreen(boolean aNieuw, MatchTypeEnum aType) {
        settings = StateUtil.getSettings();
        isNieuw = aNieuw;
        ploegen = StateUtil.getPloegen();
        ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
        filteredData = new FilteredList<>(data, ploeg -> isVisible(ploeg, aType));
    }

    /**
     * Enum identity comparison: a team is listed only when its type is exactly the screen's match
     * type.
     */
    private boolean isVisible(Ploeg aPloeg, MatchTypeEnum aType) {
        return aPloeg.getType() == aType;
    }

    /**
     * Builds the title and the input grid, then fills the fields. initFields must come after
     * buildInputPanel, which creates the fields it writes to.
     */
    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(40);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));

        vbox.getChildren().add(buildInputPanel());

        initFields();

        // Key legend only; the actual key behaviour lives in createHandler and in the
        // ForwardHandlers set up in buildInputPanel.
        getScreensController().showKeys(new Key("F1", "START wedstrijd"),
                new Key("F4", "Lijst"),
                new Key("Escape", "Terug"),
                new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje"),
                new Key("Licentie = 0", "Speler afwezig"));

        return vbox;
    }

    /**
     * Label factory giving every caption the shared font in white.
     */
    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    /**
     * Lays out the grid. Column 0 holds row captions, columns 1 to 3 the home side and 4 to 6 the
     * visitors. Row 0 is the match id, rows 2 and 3 the team selection, row 4 the column headers
     * and rows 5 to 7 one discipline each.
     */
    private Node buildInputPanel() {
        GridPane grid = new GridPane();
        grid.setHgap(30);
        grid.setVgap(15);
        grid.setPadding(new Insets(0, 10, 0, 10));

        grid.add(buildText(Txt.get("Wedstrijd") + " :"), 0, 0);
        // Unieke identificatie van match
        HBox hbox = new HBox();
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        txfMatchId = new UppercaseTextField(20);
        txfMatchId.setFont(TXT_FONT);
        txfMatchId.setPrefWidth(250);
        hbox.getChildren().add(txfMatchId);
        // The match id box spans columns 1 to 6 of row 0.
        grid.add(hbox, 1, 0, 6, 1);

        // Empty label in row 1 that acts only as vertical space between the match id and the team
        // blocks.
        grid.add(new Label(" "), 0, 1);

        // Thuisploegen
        if (isNieuw) {
            // A fixed height of 275 keeps the table to the two rows it spans, so the player rows
            // below it do not move as the list grows.
            tv.setMaxHeight(275);
            tv.setMinHeight(275);

            tv.setEditable(false);
            tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
            TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
            tc1.setPrefWidth(400);
            tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
            TableColumn<Ploeg, String> tc2 = new TableColumn<>(Txt.get("Nr"));
            tc2.setCellValueFactory(new PropertyValueFactory<>("nr"));
            TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
            // Unlike the name and number columns, the discipline column uses
            // TranslatingPropertyValueFactory on the discipline property.
            tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));
            tv.getColumns().add(tc1);
            tv.getColumns().add(tc2);
            tv.getColumns().add(tc3);

            tv.setItems(filteredData);
            // The table takes columns 1 to 3, rows 2 and 3, the same cells the number and name
            // fields use when the match is not new.
            grid.add(tv, 1, 2, 3, 2);
        } else {
            grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
            txfNr1.setFont(TXT_FONT);
            txfNr1.setPrefWidth(100);
            grid.add(txfNr1, 1, 3);
            grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
            txfPloeg1.setFont(TXT_FONT);
            grid.add(txfPloeg1, 2, 3);
        }
        // Header row 4 repeats Licentie, Naam and Te spelen once for the home block and once for
        // the visitor block.
        grid.add(buildText(Txt.get("Licentie")), 1, 4);
        grid.add(buildText(Txt.get("Naam")), 2, 4);
        grid.add(buildText(Txt.get("Te spelen")), 3, 4);
        grid.add(buildText(Txt.get("Licentie")), 4, 4);
        grid.add(buildText(Txt.get("Naam")), 5, 4);
        grid.add(buildText(Txt.get("Te spelen")), 6, 4);

        // These captions fix the discipline of each row. updateModel assigns the same disciplines
        // by match index, so the two must stay in the same order.
        grid.add(buildText(Txt.get("Bandstoten") + " :"), 0, 5);
        grid.add(buildText(Txt.get("Vrijspel") + " :"), 0, 6);
        grid.add(buildText(Txt.get("Kader") + " :"), 0, 7);

        // thuis input
        txfLic1T = new TextField();
        txfLic1T.setFont(TXT_FONT);
        txfLic1T.setPrefWidth(100);
        grid.add(txfLic1T, 1, 5);
        txfSp1T = new TextField();
        txfSp1T.setFont(TXT_FONT);
        // The name field gets a SpelerZoeker as a focus listener, given its paired licence field
        // and the model's match type; each player row repeats this pattern.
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

        // border
        StackPane s = new StackPane();
        // The negative insets draw the white frame 10px outside the cells it covers, in the gaps
        // around the home block.
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        // Spans columns 1 to 3 and rows 2 through 8, so one frame encloses the team selection,
        // headers and all three home player rows.
        grid.add(s, 1, 2, 3, 7);

        // Bezoekers
        grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);
        // The visiting team number uses UppercaseTextField like the match id.
        txfNr2 = new UppercaseTextField(5);
        txfNr2.setFont(TXT_FONT);
        txfNr2.setPrefWidth(150);
        grid.add(txfNr2, 4, 3);
        grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
        txfPloeg2 = new TextField();
        txfPloeg2.setFont(TXT_FONT);
        // The visiting team name field gets a ClubZoeker as a focus listener, given the team
        // number field and the match type.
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

        // border
        s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 4, 2, 3, 7);

        // Keyhandlers
        txfMatchId.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
        tv.setOnKeyTyped(new ForwardHandler(txfLic1T));
        txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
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
        txfTsp3.setOnKeyTyped(new ForwardHandler(txfMatchId));

        return grid;
    }

    /**
     * Fills every field from the model, or from the selected team for the home side of a new
     * match. The model must hold at least three matches, because indexes 0 to 2 are read without
     * checks.
     */
    private void initFields() {
        txfMatchId.setText(getModel().getMatchId());

        if (isNieuw) {
            // The listener is added before select(0) so that selecting the first row already fills
            // the home fields; with the order reversed, the first team would stay unshown until
            // the user changed the selection.
            tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
                @Override
                public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
                    // A null selection (for example a cleared selection) empties every home field,
                    // so no values from a previous team remain.
                    if (newValue == null) {
                        txfPloeg1.clear();
                        txfNr1.clear();
                        txfSp1T.clear();
                        txfLic1T.clear();
                        txfTsp1T.clear();
                        txfSp2T.clear();
                        txfLic2T.clear();
                        txfTsp2T.clear();
                        txfSp3T.clear();
                        txfLic3T.clear();
                        txfTsp3T.clear();
                    } else {
                        txfPloeg1.setText(newValue.getNaam());
                        txfNr1.setText(newValue.getNr());
                        // The selected team must have at least three players; player index 0 goes
                        // to the Bandstoten row, 1 to Vrijspel and 2 to Kader. A team with fewer
                        // players makes get throw IndexOutOfBoundsException.
                        txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
                        txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
                        // String concatenation turns the numeric target into text; a target of 25
                        // shows as "25".
                        txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());
                        txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
                        txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
                        txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());
                        txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
                        txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
                        txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());
                    }
                }
            });
            tv.getSelectionModel().select(0);
        } else {
            // When editing, the home side comes from side 1 of each stored match, in the same
            // index-to-row order as above.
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
        // In both modes the visiting side comes from side 2 of the model's three matches.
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
     * Copies the form back into the model. The team name is written into each of the three matches
     * as well as onto the model, and printing is switched on for every saved match.
     */
    private void updateModel() {
        getModel().setMatchId(txfMatchId.getText());
        getModel().setPrinten(true);

        // The discipline per match is fixed by index here, not read from the form, matching the
        // row captions in the grid.
        getModel().getMatches().get(0).setDiscipline(DisciplineEnum.Bandstoten);
        getModel().getMatches().get(1).setDiscipline(DisciplineEnum.Vrijspel);
        getModel().getMatches().get(2).setDiscipline(DisciplineEnum.Kader);

        getModel().setThuisNaam(txfPloeg1.getText());
        getModel().setThuisNr(txfNr1.getText());

        getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
        getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
        getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
        // A match whose isStop is true keeps its stored target; only names, licences and team
        // names are overwritten. The same guard protects each side of each of the three matches.
        if (!getModel().getMatches().get(0).isStop()) {
            getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
        }
        getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
        getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
        getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
        if (!getModel().getMatches().get(1).isStop()) {
            getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
        }
        getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
        getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
        getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
        if (!getModel().getMatches().get(2).isStop()) {
            getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
        }

        getModel().setBezoekersNaam(txfPloeg2.getText());
        getModel().setBezoekersNr(txfNr2.getText());

        getModel().getMatches().get(0).setNaam2(txfSp1.getText());
        getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
        getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
        if (!getModel().getMatches().get(0).isStop()) {
            getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());
        }
        getModel().getMatches().get(1).setNaam2(txfSp2.getText());
        getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
        getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
        if (!getModel().getMatches().get(1).isStop()) {
            getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());
        }
        getModel().getMatches().get(2).setNaam2(txfSp3.getText());
        getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
        getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
        if (!getModel().getMatches().get(2).isStop()) {
            getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());
        }
    }

    /**
     * Handles the screen-level keys. Every key event is consumed at the end, including keys the
     * handler does nothing with.
     */
    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    // Escape returns to the start screen for the same match type without calling
                    // updateModel, so edits made here are not copied into the model.
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // naar het selectie-scherm
                    if (!validatie()) {
                        // When validation fails the screen stays open; validatie has already
                        // reported the first empty field.
                        return;
                    }
                    // The order matters: validate, then copy the fields into the model, then save,
                    // then switch screens. Saving before updateModel would store the old values.
                    updateModel();
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new MatchSelectionScreen());
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // mogelijkheid om de match in te geven
                    if (txfMatchId.isFocused() && getModel().getType() == MatchTypeEnum.CLASSICS) {
                        // The match dialog opens only when the match id field has focus and the
                        // type is CLASSICS. After a choice, it fills the match id and visiting
                        // team and moves focus to the first home licence; if nothing is chosen,
                        // the form is left unchanged.
                        MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(),
                                getModel().getType());
                        theDialog.showAndWait();
                        KbbbMatch theMatch = theDialog.getSelectedMatch();
                        if (theMatch != null) {
                            txfMatchId.setText(theMatch.getId());
                            txfPloeg2.setText(theMatch.getBezoekersPloeg());
                            txfNr2.setText(theMatch.getBezoekersLicentie());
                            txfLic1T.requestFocus();
                        }
                    } else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
                        // For a visiting row, the dialog receives the visiting team number, the
                        // row's licence, name and target fields, the field that follows the row,
                        // and this screen as IMatchInfoCallback.
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(),
                                txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    } else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(),
                                txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    } else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(),
                                txfLic3, txfSp3, txfTsp3, txfMatchId, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    } else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
                        // Home rows pass settings.getLicentie() where visiting rows pass the
                        // visiting team number.
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(),
                                settings.getLicentie(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    } else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(),
                                settings.getLicentie(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    } else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(getScreensController().getMainStage(),
                                settings.getLicentie(), txfLic3T, txfSp3T, txfTsp3T, txfNr2, MatchInputMixteScreen.this);
                        theDialog.showAndWait();
                    }
                }
                keyEvent.consume();
            }
        };
    }

    /**
     * Clears the error line first, then checks the fields in on-screen order. The && chain stops
     * at the first field for which isFilled returns false, so only that field's label is reported.
     */
    private boolean validatie() {
        getScreensController().showError("");
        boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer") && isFilled(txfNr1, "Licentie")
                && isFilled(txfPloeg1, "Ploeg") && isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam")
                && isFilled(txfTsp1T, "Te spelen") && isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam")
                && isFilled(txfTsp2T, "Te spelen") && isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam")
                && isFilled(txfTsp3T, "Te spelen") && isFilled(txfNr2, "Licentie") && isFilled(txfPloeg2, "Ploegnaam")
                && isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen")
                && isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen")
                && isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam") && isFilled(txfTsp3, "Te spelen");
        // Returns the chained result unchanged; true only when every field passed.
        if (!theResult) {
            return false;
        }
        return true;
    }

    /**
     * The match type comes from the model, the same value used for the table filter and the lookup
     * listeners.
     */
    @Override
    public MatchTypeEnum getMatchType() {
        return getModel().getType();
    }

    /**
     * Always reports Vrijspel and Nationaal to the callback, whichever discipline row opened the
     * dialog.
     */
    @Override
    public DisciplineEnum getDiscipline() {
        return DisciplineEnum.Vrijspel;
    }

    @Override
    public LevelEnum getLevel() {
        return LevelEnum.Nationaal;
    }

    /**
     * Reads the field live rather than the model, so a dialog sees the match id as currently
     * typed, even before F1 stores it.
     */
    @Override
    public String getMatchId() {
        return txfMatchId.getText();
    }
}
