/*
 * Builds the data-entry screen for a team match: match number, afdeling, discipline, a home team
 * and a visiting team of up to four players each, plus a mail address. buildContent lays out the
 * grid, then initFields fills it from the shared model. The model is only written back when F1
 * passes validatie, after which updateModel copies every field into the model's match list and the
 * model is saved. When isNieuw is true, the home team is picked from a filtered table of stored
 * teams, and selecting a row copies that team's players into the home fields. The afdeling value
 * decides whether the fourth player row is shown, validated and stored.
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

public class MatchInputKBKBScreen extends AbstractScreen implements IMatchInfoCallback {
    /**
     * One bold 34-point font is shared by every label and text field so all grid rows line up at
     * the same height.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

    /**
     * The fields below are created in buildInputPanel, not at declaration, so they are null until
     * buildContent has run.
     */
    private TextField txfMatchId;
    private TextField txfAfdeling;
    private ComboBox<String> cmbDiscipline;
    /**
     * Created at declaration because the discipline listener and the key-forwarding chain refer to
     * it even when isNieuw is false and the table is never added to the grid.
     */
    private TableView<Ploeg> tv = new TableView<>();

    // Thuisploeg
    private TextField txfPloeg1 = new TextField();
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

    // Bezoekers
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
    private TextField txfSp4;
    private TextField txfLic4;
    private IntegerField txfTsp4;

    private TextField txfMail;

    /**
     * Snapshot of the stored teams taken once in the constructor; teams stored after the screen
     * opens do not appear in the table.
     */
    private List<Ploeg> ploegen;
    /**
     * Backs the team table; only its predicate is replaced when the discipline changes, so the
     * table updates without being rebuilt.
     */
    private FilteredList<Ploeg> filteredData;

    /**
     * True when a new match is being entered, which shows the team table and enables the F4 match
     * list; false when an existing model is edited, which shows a plain home-team name field
     * instead.
     */
    private boolean isNieuw;

    /**
     * Only loads and filters data here; no controls exist yet, so anything that touches fields
     * must wait for buildContent.
     */
    public MatchInputKBKBScreen(boolean aNieuw) {
        isNieuw = aNieuw;

        ploegen = StateUtil.getPloegen();

        ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
        // The first predicate passes null as discipline, so every team of type KBKB shows until a
        // discipline is chosen in the combo box.
        filteredData = new FilteredList<>(data, p -> isVisible(p, null, MatchTypeEnum.KBKB));
    }

    @Override
    public Node buildContent() {
        // Builds the content and fills the fields.
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(20);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
        vbox.getChildren().add(buildInputPanel());

        // Must run after buildInputPanel, because it writes into the fields and adds a selection
        // listener to the table, both created there.
        initFields();

        // The key legend matches the keys handled in createHandler and the rule in validatie that
        // a licence of "0" means the player is absent.
        getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Lijst"),
                new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje"), new Key("Licentie = 0", "Speler afwezig"));

        return vbox;
    }

    /**
     * Every caption on this screen is white bold text, so it stays readable on the screen's
     * background.
     */
    private Text buildText(String aValue) {
        final Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);

        return theText;
    }

    /**
     * Lays the form out in a grid: column 0 holds captions, columns 1 to 3 the home team, columns
     * 4 to 6 the visitors, rows 5 to 8 the four players and row 9 the mail address. It also wires
     * the key-forwarding chain through every input.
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

        // Shows or hides the fourth player row on both sides as the afdeling is typed, so typing
        // "1" hides it and changing it to "2" shows it again.
        txfAfdeling.textProperty().addListener((observable, oldValue, newValue) -> {
            // txfLic4 and the other row-4 fields are created further down in this method, so the
            // null check skips any text change that happens before they exist.
            if (newValue == null || txfLic4 == null) {
                return;
            }
            txfLic4.setVisible(!isGespeeldMet3(newValue));
            txfSp4.setVisible(!isGespeeldMet3(newValue));
            txfTsp4.setVisible(!isGespeeldMet3(newValue));
            txfLic4T.setVisible(!isGespeeldMet3(newValue));
            txfSp4T.setVisible(!isGespeeldMet3(newValue));
            txfTsp4T.setVisible(!isGespeeldMet3(newValue));
        });

        cmbDiscipline = new ComboBox<>();
        // Items are the translated names of the two disciplines; DisciplineEnum.disciplineFor
        // turns the chosen text back into the enum wherever the value is read.
        cmbDiscipline.getItems()
                .addAll(Txt.get("" + DisciplineEnum.Driebanden), Txt.get("" + DisciplineEnum.Vrijspel));
        cmbDiscipline.setPrefWidth(400);
        cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
        cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
        // Choosing a discipline narrows the team table to teams of the model's match type and that
        // discipline, then selects the first row. Once initFields has added its selection
        // listener, that row's players are copied into the home fields. For example, picking
        // Vrijspel hides every Driebanden team.
        cmbDiscipline.valueProperty().addListener((observable, oldValue, newValue) -> {
            filteredData.setPredicate(p -> isVisible(p, DisciplineEnum.disciplineFor(newValue), getModel().getType()));
            tv.getSelectionModel().select(0);
        });
        // This first selection fires the listener above before the table's selection listener
        // exists, so it only sets the filter; initFields selects the same value again and fills
        // the home fields.
        cmbDiscipline.getSelectionModel()
                .select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));

        hbox.getChildren().addAll(buildText(Txt.get("Discipline") + " :"), cmbDiscipline);
        TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));

        grid.add(hbox, 1, 0, 6, 1);

        grid.add(new Label(" "), 0, 1);

        // A new match shows the team table in the home-team slot. An existing match shows a text
        // field holding the stored home-team name.
        if (isNieuw) {
            tv.setMaxHeight(200);
            tv.setMinHeight(200);
            tv.setEditable(false);
            tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());

            TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
            tc1.setPrefWidth(400);
            // Reads each team's naam property by reflection, so Ploeg must expose a matching
            // getter.
            tc1.setCellValueFactory(new PropertyValueFactory<>("naam"));

            TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
            // Uses TranslatingPropertyValueFactory so the discipline column is shown in translated
            // text, the same way the combo box shows it.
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
        // Each SpelerZoeker is attached to the name field's focus property and also gets the
        // licence field of the same row, so the two stay linked for that row.
        txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
        grid.add(txfSp1T, 2, 5);

        // IntegerField(3) is used for every "Te spelen" input; updateModel reads it with getValue
        // rather than getText.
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

        // An empty pane spanning columns 1 to 3 and rows 2 to 8 draws a white frame around the
        // home team. The negative insets push the border 10 pixels outside the cells.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 1, 2, 3, 7);

        grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);

        // Holds the visiting club's number. SpelerDialog gets it for visitor rows, and ClubZoeker
        // and PloegDialog fill it.
        txfNr2 = new UppercaseTextField(5);
        txfNr2.setFont(TXT_FONT);
        txfNr2.setPrefWidth(150);
        grid.add(txfNr2, 4, 3);

        grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);

        txfPloeg2 = new TextField();
        txfPloeg2.setFont(TXT_FONT);
        // ClubZoeker is given both the team name field and the number field, so the visiting
        // team's name and number are handled together.
        txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));
        grid.add(txfPloeg2, 5, 3, 2, 1);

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

        // The same frame as the home side, drawn around the visitor columns 4 to 6.
        s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 4, 2, 3, 7);

        txfMail = new TextField();
        txfMail.setFont(TXT_FONT);
        grid.add(txfMail, 1, 9, 4, 1);

        // Typing forwards focus along a fixed chain: match data, then home team, then home
        // players, then visitor number and name, then visitor players, then mail. The chain ends
        // by going back to the match number.
        txfMatchId.setOnKeyTyped(new ForwardHandler(txfAfdeling));
        txfAfdeling.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
        // Only one of tv and txfPloeg1 is in the grid, chosen by isNieuw, so the chain goes into
        // whichever one is shown.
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
        // Forwarding still points at hidden row-4 fields when only three players are shown; the
        // chain does not skip them.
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
     * Fills every field from the model. The fourth row is shown only when the model holds exactly
     * four matches; otherwise it is hidden on both sides.
     */
    private void initFields() {
        txfMatchId.setText(getModel().getMatchId());
        txfAfdeling.setText(getModel().getAfdeling());
        // Selecting the same value again does not fire the value listener, so the filter set in
        // buildInputPanel stays in place.
        cmbDiscipline.getSelectionModel()
                .select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
        txfMail.setText(getModel().getMail());

        if (isNieuw) {
            // When a team is selected, its name and its first four players are copied into the
            // home fields. This expects each stored team to have at least four players, because
            // indexes 0 to 3 are read with no size check.
            tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<>() {
                @Override
                public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
                    // Clearing the selection, for example when a new filter leaves the table
                    // empty, leaves the home fields unchanged.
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
            // Selecting the first row fires the listener just added, so a new match opens with the
            // first matching team already filled in.
            tv.getSelectionModel().select(0);
        } else {
            txfPloeg1.setText(getModel().getThuisNaam());

            // In edit mode, each home player comes from side 1 of the match at the same index:
            // match 0 feeds row 1, match 1 feeds row 2, and so on.
            txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
            txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
            txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());

            txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
            txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
            txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());

            txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
            txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
            txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());

            // Models played with three players hold three matches, so the home fourth row is
            // hidden instead of read.
            if (getModel().getMatches().size() == 4) {
                txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
                txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
                txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());
            } else {
                txfSp4T.setVisible(false);
                txfLic4T.setVisible(false);
                txfTsp4T.setVisible(false);
            }
        }

        // The visitors are filled from side 2 of the matches in both modes; a new match shows
        // whatever the model already holds there.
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

        if (getModel().getMatches().size() == 4) {
            txfSp4.setText(getModel().getMatches().get(3).getNaam2());
            txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
            txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());
        } else {
            txfSp4.setVisible(false);
            txfLic4.setVisible(false);
            txfTsp4.setVisible(false);
        }
    }

    /**
     * Copies every field into the model. It first makes sure four matches exist so that writing to
     * index 3 cannot fail, then removes the fourth again when the afdeling plays with three. It
     * must run only after validatie, because it reads IntegerField values without checking them.
     */
    private void updateModel() {
        getModel().setMatchId(txfMatchId.getText());
        getModel().setAfdeling(txfAfdeling.getText());
        // Printing is switched on for every match saved from this screen.
        getModel().setPrinten(true);
        getModel().setMail(txfMail.getText());

        // A three-match model gets a fourth match from StateUtil.buildMatch(1), so the fixed
        // writes to index 3 below work for both team sizes.
        if (getModel().getMatches().size() == 3) {
            getModel().getMatches().add(StateUtil.buildMatch(1));
        }

        // One discipline is set on all four matches, because the screen has a single discipline
        // for the whole team match.
        getModel().getMatches().get(0).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(1).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(2).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(3).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

        getModel().setThuisNaam(txfPloeg1.getText());

        getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
        getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
        // Each match also stores the team name on each side, so a single match carries its own
        // team names as well as the model-level names.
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

        // A three-player afdeling drops the fourth match after it has been filled. For example,
        // afdeling "DB" saves three matches, and afdeling "2" saves four.
        if (isGespeeldMet3(txfAfdeling.getText())) {
            getModel().getMatches().remove(3);
        }
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Escape goes back to the start screen for this match type without writing
                // anything into the model.
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // F1 stops here if validatie fails, leaving both the model and the saved state
                    // untouched.
                    if (!validatie()) {
                        return;
                    }

                    updateModel();
                    // The model is saved only after updateModel, so the saved copy holds the
                    // edited values and the correct number of matches.
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new MatchSelectionScreen());
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // The match list opens only for a new match with focus on the match number or
                    // afdeling. Picking a match fills the match number and the visiting team's
                    // name and number, then moves focus to the team table.
                    if (isNieuw && (txfMatchId.isFocused() || txfAfdeling.isFocused())) {
                        MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(),
                                getModel().getType());
                        theDialog.showAndWait();

                        KbbbMatch theMatch = theDialog.getSelectedMatch();
                        if (theMatch != null) {
                            txfMatchId.setText(theMatch.getId());
                            txfPloeg2.setText(theMatch.getBezoekersPloeg());
                            txfNr2.setText(theMatch.getBezoekersLicentie());
                            tv.requestFocus();
                        }
                    } else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1,
                                txfTsp1, txfLic2, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2,
                                txfTsp2, txfLic3, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3,
                                txfTsp3, txfLic4, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4,
                                txfTsp4, txfMail, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T,
                                txfLic2T, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T,
                                txfLic3T, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T,
                                txfLic4T, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused()) {
                        // The home fourth row's dialog is given txfPloeg2 as its next field, while
                        // the key-forwarding chain goes from that row to txfNr2.
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, txfTsp4T,
                                txfPloeg2, MatchInputKBKBScreen.this).showAndWait();
                    } else if (txfNr2.isFocused() || txfPloeg2.isFocused()) {
                        new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1,
                                getModel().getType()).showAndWait();
                    }
                }

                keyEvent.consume();
            }
        };
    }

    /**
     * Checks the fields F1 needs. It clears the previous error first, then tests fields in the
     * screen's order and stops at the first one that isFilled rejects, so only one problem is
     * reported at a time.
     */
    private boolean validatie() {
        getScreensController().showError("");

        // Players 1 and 2 need a licence, a name and a number to play; player 3 needs only a
        // licence and a name here. The third player's number to play is checked below only when
        // that player is present.
        boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer") && isFilled(txfAfdeling, "Afdeling")
                && isFilled(txfPloeg1, "Ploeg") && isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam")
                && isFilled(txfTsp1T, "Te spelen") && isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam")
                && isFilled(txfTsp2T, "Te spelen") && isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam")
                && isFilled(txfNr2, "Licentie") && isFilled(txfPloeg2, "Ploeg") && isFilled(txfLic1, "Licentie")
                && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen") && isFilled(txfLic2, "Licentie")
                && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen") && isFilled(txfLic3, "Licentie")
                && isFilled(txfSp3, "Naam");

        if (!theResult) {
            return false;
        }

        // A licence of "0" marks an absent player. Only then may "Te spelen" stay empty: licence
        // "0" skips the check, while licence "12345" requires a value.
        if (!"0".equals(txfLic3.getText())) {
            if (!isFilled(txfTsp3, "Te spelen")) {
                return false;
            }
        }

        if (!"0".equals(txfLic3T.getText())) {
            if (!isFilled(txfTsp3T, "Te spelen")) {
                return false;
            }
        }

        // A three-player afdeling accepts the form here, so the hidden fourth row is never
        // checked.
        if (isGespeeldMet3(txfAfdeling.getText())) {
            return true;
        }

        // For four-player afdelingen, the fourth row needs a licence and a name on both sides, and
        // a number to play unless the licence is "0".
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

        if (!"0".equals(txfLic4.getText())) {
            if (!isFilled(txfTsp4, "Te spelen")) {
                return false;
            }
        }

        if (!"0".equals(txfLic4T.getText())) {
            if (!isFilled(txfTsp4T, "Te spelen")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Filter for the team table: the team's type must equal aType, and a null discipline accepts
     * every discipline. For example, a KBKB Driebanden team passes with discipline null or
     * Driebanden, and fails with Vrijspel or any other type.
     */
    private boolean isVisible(Ploeg aPloeg, DisciplineEnum aDiscipline, MatchTypeEnum aType) {
        if (aPloeg.getType() != aType) {
            return false;
        }
        if (aDiscipline == null) {
            return true;
        }
        return aPloeg.getDiscipline() == aDiscipline;
    }

    /**
     * These IMatchInfoCallback answers are read live from the model and the fields, so they
     * reflect unsaved edits.
     */
    @Override
    public MatchTypeEnum getMatchType() {
        return getModel().getType();
    }

    @Override
    public DisciplineEnum getDiscipline() {
        // Comes from the combo box's current text, not from the model, so it follows a discipline
        // change before F1 is pressed.
        return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
    }

    @Override
    public LevelEnum getLevel() {
        // This screen always reports the District level.
        return LevelEnum.District;
    }

    @Override
    public String getMatchId() {
        return txfMatchId.getText();
    }

    // Afdelingen "1", "01" and "DB" play with three players per team instead of four
    private boolean isGespeeldMet3(String anAfdeling) {
        // Uses exact string equality, so values such as "001" or " 1" count as four-player
        // afdelingen.
        return txfAfdeling.getText().equals("1") || txfAfdeling.getText().equals("01")
                || txfAfdeling.getText().equals("DB");
    }
}
