/*
 * Lets the user enter or edit a team match of four pairings, home players against visiting
 * players, and stores the result in the shared model. buildContent builds the grid first and then
 * runs initFields. initFields fills the form either from the first team in the filtered team table
 * (when isNieuw) or from the model's existing matches. The discipline combo filters that table,
 * and selecting a team copies its name and four players into the home block. F1 runs validatie,
 * then updateModel, then StateUtil.saveMatchModel; F4 opens a lookup dialog chosen by the focused
 * field; Escape leaves. Match entry i in the model's matches list holds pairing i, so that list
 * needs at least four entries.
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
 * Screen for the team match input. As IMatchInfoCallback it answers the match type, discipline,
 * level and id from the model and from the live fields, and it is passed to each SpelerDialog it
 * opens.
 */
public class MatchInputKAxxScreen extends AbstractScreen implements IMatchInfoCallback {
    /**
     * Shared by every caption and text field on the grid, so all rows use the same bold 34-point
     * Arial.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

    private TextField txfMatchId;
    private ComboBox<String> cmbDiscipline;
    /**
     * Created at declaration, not in buildInputPanel, because the discipline listener and the
     * forward chain use it even when isNieuw is false and the table is never added to the grid.
     */
    private TableView<Ploeg> tv = new TableView<>();
    /**
     * Also created at declaration: in new mode it never appears on the grid, but it still receives
     * the chosen team's name, which validatie checks and updateModel stores as the home team.
     */
    private TextField txfPloeg1 = new TextField();
    /**
     * Fields ending in T form the home block (grid columns 1-3) and map to the ...1 values of
     * matches 0-3. The unsuffixed player fields below form the visitors' block (columns 4-6) and
     * map to the ...2 values.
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

    private List<Ploeg> ploegen;
    /**
     * Backs the team table; its predicate starts as type-only and is replaced whenever the
     * discipline changes.
     */
    private FilteredList<Ploeg> filteredData;
    /**
     * True shows the team table and loads the home side from the selected team; false shows a
     * plain home-team field and loads everything from the model.
     */
    private boolean isNieuw;

    public MatchInputKAxxScreen(final boolean aNieuw, final MatchTypeEnum aType) {
        super();
        isNieuw = aNieuw;
        ploegen = StateUtil.getPloegen();

        // for filtering: initially only teams of this match type, any discipline
        ObservableList<Ploeg> teachersData = FXCollections.observableArrayList(ploegen);
        // observableArrayList builds a new observable list holding the same teams. The type used
        // here is the constructor argument, while later predicates read the type from the model.
        filteredData = new FilteredList<>(teachersData, p -> isVisible(p, null, aType));
    }

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(20);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
        vbox.getChildren().add(buildInputPanel());

        // initializations
        initFields();

        // Hints for the keys that createHandler acts on; the last one refers to the rule in
        // validatie that a licence of 0 waives the te-spelen value for rows 3 and 4.
        getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Lijst"), new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje"), new Key("Licentie = 0", "Speler afwezig"));

        return vbox;
    }

    /**
     * Builds a white caption in the shared font; used for every label in the grid.
     */
    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    /**
     * Lays out the grid row by row. Row 0 holds the match id and discipline. Rows 2-3 hold the
     * home team table or name beside the visitor number and name. Row 4 holds column captions,
     * rows 5-8 the four player rows (home in columns 1-3, visitors in 4-6) and row 9 the mail
     * address. Finally the fields are chained with ForwardHandler.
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

        cmbDiscipline = new ComboBox<>();
        // Four disciplines, shown as the Txt texts of the enum names; wherever the code needs the
        // enum, it turns the selected text back with DisciplineEnum.disciplineFor.
        cmbDiscipline.getItems().addAll(new String[]{Txt.get("" + DisciplineEnum.Driebanden), Txt.get("" + DisciplineEnum.Bandstoten), Txt.get("" + DisciplineEnum.Vrijspel), Txt.get("" + DisciplineEnum.Kader)});
        cmbDiscipline.setPrefWidth(400);
        cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
        // getStyle() is read once here, so the FocusMarker receives the font style set on the line
        // above.
        cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
        // Each new discipline narrows the table to teams of the model's type and that discipline,
        // then selects the first row. Once initFields has added its selection listener, that
        // selection refills the home fields.
        cmbDiscipline.valueProperty().addListener((observable, oldValue, newValue) -> {
            filteredData.setPredicate(p -> isVisible(p, DisciplineEnum.disciplineFor(newValue), getModel().getType()));
            tv.getSelectionModel().select(0);
        });
        // Preselects the discipline of the model's first match. The table has no items yet at this
        // point, so only the predicate changes.
        cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
        hbox.getChildren().addAll(new Node[]{buildText(Txt.get("Discipline") + " :"), cmbDiscipline});
        TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));

        // Spans columns 1-6 of row 0, next to the caption in column 0.
        grid.add(hbox, 1, 0, 6, 1);

        // An empty label keeps row 1 as a spacer.
        grid.add(new Label(" "), 0, 1);

        if (isNieuw) {
            // tableview met lijst van ploegen
            tv.setMaxHeight(200);
            tv.setMinHeight(200);
            tv.setEditable(false);
            tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
            TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
            tc1.setPrefWidth(400);
            // The team column reads property naam; the discipline column reads discipline through
            // TranslatingPropertyValueFactory.
            tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
            TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
            tc3.setCellValueFactory(new TranslatingPropertyValueFactory<Ploeg, String>("discipline"));
            tv.getColumns().add(tc1);
            tv.getColumns().add(tc3);
            // Shows the filtered list, so the table follows every predicate change.
            tv.setItems(filteredData);
            grid.add(tv, 1, 2, 3, 2);
        } else {
            // Without the table, the home team name is typed in column 2, rows 2-3.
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

        // Home row 1: licence, name and te spelen in columns 1-3. Rows 2-4 repeat this layout on
        // grid rows 6-8.
        txfLic1T = new TextField();
        txfLic1T.setFont(TXT_FONT);
        txfLic1T.setPrefWidth(100);
        grid.add(txfLic1T, 1, 5);
        txfSp1T = new TextField();
        txfSp1T.setFont(TXT_FONT);
        // SpelerZoeker listens to the name field's focus and is given the licence field of the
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
        // Empty bordered pane over columns 1-3, rows 2-8. The negative insets draw the white frame
        // 10 pixels outside the home block's cells.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 1, 2, 3, 7);

        // Visitor number and name sit in columns 4 and 5, above the visitor player rows.
        grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);
        txfNr2 = new UppercaseTextField(5);
        txfNr2.setFont(TXT_FONT);
        txfNr2.setPrefWidth(150);
        grid.add(txfNr2, 4, 3);
        grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
        txfPloeg2 = new TextField();
        txfPloeg2.setFont(TXT_FONT);
        // ClubZoeker watches the visitor name field's focus and is paired with the number field.
        txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));
        grid.add(txfPloeg2, 5, 3);

        // Visitor row 1 in columns 4-6; rows 2-4 follow on grid rows 6-8, mirroring the home
        // block.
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
        // Same frame for the visitors' block, columns 4-6.
        s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 4, 2, 3, 7);

        txfMail = new TextField();
        txfMail.setFont(TXT_FONT);
        // Mail address spans columns 1-4 of row 9.
        grid.add(txfMail, 1, 9, 4, 1);

        // handlers for TAB- and Enter-key
        txfMatchId.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
        // The chain runs through the match id, the discipline and the team table or home name. It
        // continues through each home row, the visitor number and name, each visitor row and the
        // mail field, then returns to the match id, so focus cycles through the whole form.
        cmbDiscipline.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfPloeg1));
        // Both home-team inputs forward to the first home licence; only one of them is on the
        // grid, depending on isNieuw.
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
        // The last home field jumps to the visitor number, the first field of the right-hand
        // block.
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
        // Closes the cycle back to the first field.
        txfMail.setOnKeyTyped(new ForwardHandler(txfMatchId));
        return grid;
    }

    /**
     * Reads indexes 0-3 of the model's matches list, so that list needs at least four entries.
     */
    private void initFields() {
        txfMatchId.setText(getModel().getMatchId());
        cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
        txfMail.setText(getModel().getMail());
        if (isNieuw) {
            // selectie uit lijst
            tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {

                @Override
                public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
                    // Null arrives when the selection is cleared. Returning keeps the previous
                    // values in the home fields, for example when the chosen discipline has no
                    // teams.
                    if (newValue == null) {
                        return;
                    }

                    txfPloeg1.setText(newValue.getNaam());
                    txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
                    txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
                    // Te-spelen numbers become text by concatenation with an empty string.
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
            // Selects the first visible team, which fires the listener above and fills the home
            // block. With an empty list nothing is selected and the home fields stay empty.
            tv.getSelectionModel().select(0);
        } else {
            // init van bestaande model
            txfPloeg1.setText(getModel().getThuisNaam());
            // Match i of the model holds pairing i, with the home side in its ...1 values.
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
        // The visitors' side is always loaded from the model, in both modes, from the ...2 values
        // of matches 0-3.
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
     * Writes every field back into the model. It is called only from the F1 branch, after
     * validatie has passed.
     */
    private void updateModel() {
        getModel().setMatchId(txfMatchId.getText());
        // Printing is switched on for every match input saved from this screen.
        getModel().setPrinten(true);
        getModel().setMail(txfMail.getText());

        // All four matches get the single discipline chosen in the combo.
        getModel().getMatches().get(0).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(1).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(2).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
        getModel().getMatches().get(3).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

        getModel().setThuisNaam(txfPloeg1.getText());
        getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
        getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
        // The home team name is repeated into each match as ploeg1; the visitor name below is
        // repeated as ploeg2.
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
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    // Escape leaves without calling updateModel, so edits on this screen are not
                    // written to the model.
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // Order matters: validate, copy the fields into the model, save it, then move
                    // on. Saving before updateModel would store the old values.
                    if (!validatie()) {
                        return;
                    }
                    updateModel();
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new MatchSelectionScreen());
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // The match lookup opens only in new mode with the match id focused. A chosen
                    // match fills the match id and the visitor name and number, then moves focus
                    // to the team table.
                    if (isNieuw && txfMatchId.isFocused()) {
                        MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
                        theDialog.showAndWait();
                        KbbbMatch theMatch = theDialog.getSelectedMatch();
                        if (theMatch != null) {
                            txfMatchId.setText(theMatch.getId());
                            txfPloeg2.setText(theMatch.getBezoekersPloeg());
                            txfNr2.setText(theMatch.getBezoekersLicentie());
                            tv.requestFocus();
                        }
                    } else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
                        // Visitor rows pass the visitor number text; the home rows below pass null
                        // instead.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused()) {
                        // After the last visitor row, the extra field is the mail field.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4, txfTsp4, txfMail, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused()) {
                        // After the last home row, the extra field is the visitor name field,
                        // unlike the forward chain, which goes to the visitor number.
                        new SpelerDialog(getScreensController().getMainStage(), null, txfLic4T, txfSp4T, txfTsp4T, txfPloeg2, MatchInputKAxxScreen.this).showAndWait();
                    } else if (txfNr2.isFocused() || txfPloeg2.isFocused()) {
                        // Team lookup for the visitors, given the number and name fields, the
                        // first visitor licence field and the match type.
                        new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1, getModel().getType()).showAndWait();
                    }
                }
                keyEvent.consume();
            }
        };
    }

    /**
     * Returns true only when every required field is filled. The chain stops at the first empty
     * field, so isFilled is not called for the fields after it.
     */
    private boolean validatie() {
        // Clears a previous error message before checking.
        getScreensController().showError("");
        // Rows 1 and 2 on both sides need licence, name and te spelen. Row 3 needs only licence
        // and name here; its te spelen is checked below. The visitor number is checked under the
        // label Licentie.
        boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer")
                && isFilled(txfPloeg1, "Ploeg")
                && isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam") && isFilled(txfTsp1T, "Te spelen")
                && isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam") && isFilled(txfTsp2T, "Te spelen")
                && isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam")
                && isFilled(txfNr2, "Licentie")
                && isFilled(txfPloeg2, "Ploeg")
                && isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen")
                && isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen")
                && isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam");
        if (!theResult) {
            return false;
        }
        // For rows 3 and 4, a licence of exactly "0" marks the player absent, and te spelen may
        // stay empty. Example: txfLic3 = "0" with txfTsp3 empty passes, while txfLic3 = "123" with
        // txfTsp3 empty fails here.
        if (!"0".equals(txfLic3.getText()) && !isFilled(txfTsp3, "Te spelen")) {
            return false;
        }
        if (!"0".equals(txfLic3T.getText()) && !isFilled(txfTsp3T, "Te spelen")) {
            return false;
        }
        // Row 4 licence and name are required on both sides, even when the licence is 0.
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
        if (!"0".equals(txfLic4.getText()) && !isFilled(txfTsp4, "Te spelen")) {
            return false;
        }
        if (!"0".equals(txfLic4T.getText()) && !isFilled(txfTsp4T, "Te spelen")) {
            return false;
        }
        return true;
    }

    // a team is shown when its type matches and, if a discipline is given, its discipline too
    private boolean isVisible(Ploeg aPloeg, DisciplineEnum aDiscipline, MatchTypeEnum aType) {
        // Example: a team whose type differs from aType is rejected at once. With a matching type
        // and a null discipline, as in the constructor, every team of that type passes.
        if (aPloeg.getType() != aType) {
            return false;
        }
        if (aDiscipline == null) {
            return true;
        }
        return aPloeg.getDiscipline() == aDiscipline;
    }

    @Override
    public MatchTypeEnum getMatchType() {
        // The type comes from the model, not from the constructor argument.
        return getModel().getType();
    }

    @Override
    public DisciplineEnum getDiscipline() {
        // Reads the combo's current value, so callers see a discipline change before it is saved.
        return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
    }

    @Override
    public LevelEnum getLevel() {
        // Fixed to District for every match on this screen.
        return LevelEnum.District;
    }

    @Override
    public String getMatchId() {
        // Returns the live field text, which may differ from the model until updateModel runs.
        return txfMatchId.getText();
    }
}
