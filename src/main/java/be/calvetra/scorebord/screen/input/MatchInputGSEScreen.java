/*
 * Collects the data for a team match of six player pairings and writes it into the shared match
 * model. The home and visiting sides each have a team number and name, plus six rows of licence,
 * name and number to play. The constructor loads the teams and filters them by match type.
 * buildContent builds the grid, wires the focus-order handlers and lookup listeners, then calls
 * initFields to fill the fields from the model or from the chosen team. The key handler validates
 * on F1, copies every field into the model's first six matches through updateModel, saves the
 * model and moves to the selection screen. In new mode the home side is chosen from a table;
 * otherwise it is typed in and prefilled from the model.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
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
 * Implements IMatchInfoCallback so that it can pass itself to each TeSpelenZoeker and
 * SpelerDialog. Through that interface it answers with the model's match type, a fixed discipline
 * and level, and the match id as currently typed.
 */
public class MatchInputGSEScreen extends AbstractScreen implements IMatchInfoCallback
{
    /**
     * One bold 34-point font is shared by every label built through buildText and by every input
     * field, so all rows line up at the same height.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

    // fields
    private TextField txfMatchId;
    /**
     * Table of teams, added to the grid only in new mode. Its selection listener fills the whole
     * home side.
     */
    private TableView<Ploeg> tv = new TableView<>();
    /**
     * Created at declaration, unlike most fields, because both modes read it. In new mode it is
     * never placed in the grid, yet the table selection still fills it and updateModel and
     * validatie still read it.
     */
    private TextField txfPloeg1 = new TextField();
    /**
     * Like txfPloeg1, this exists in both modes. In new mode it is filled from the selected team's
     * number rather than typed.
     */
    private TextField txfNr1 = new TextField();
    /**
     * Fields ending in T make up the home-side rows: licence, name and number to play for players
     * 1 to 6. They sit in grid columns 1 to 3 and map to the 1-side of matches 0 to 5.
     */
    private TextField txfSp1T, txfLic1T; private IntegerField txfTsp1T;
    private TextField txfSp2T, txfLic2T; private IntegerField txfTsp2T;
    private TextField txfSp3T, txfLic3T; private IntegerField txfTsp3T;
    private TextField txfSp4T, txfLic4T; private IntegerField txfTsp4T;
    private TextField txfSp5T, txfLic5T; private IntegerField txfTsp5T;
    private TextField txfSp6T, txfLic6T; private IntegerField txfTsp6T;
    /**
     * Number and name of the visiting team. ClubZoeker is attached to the name field, and their
     * text goes into the 2-side of every match.
     */
    private TextField txfPloeg2, txfNr2;
    /**
     * Visiting-side rows in grid columns 4 to 6. Row n maps to the 2-side of match n-1.
     */
    private TextField txfSp1, txfLic1; private IntegerField txfTsp1;
    private TextField txfSp2, txfLic2; private IntegerField txfTsp2;
    private TextField txfSp3, txfLic3; private IntegerField txfTsp3;
    private TextField txfSp4, txfLic4; private IntegerField txfTsp4;
    private TextField txfSp5, txfLic5; private IntegerField txfTsp5;
    private TextField txfSp6, txfLic6; private IntegerField txfTsp6;
    /**
     * Every team known to StateUtil. Only those whose type matches this screen reach the table,
     * through filteredData.
     */
    private List<Ploeg> ploegen;
    /**
     * Filtered view over a copy of ploegen. Its predicate is isVisible, so the table lists only
     * teams of the screen's match type.
     */
    private FilteredList<Ploeg> filteredData;
    /**
     * Switches between picking the home team from the table and typing it. It also enables the F4
     * match lookup on the match id field.
     */
    private boolean isNieuw;
    /**
     * Match type used only by isVisible to filter the team table. getMatchType reads the model's
     * type instead.
     */
    private MatchTypeEnum type;

    //==================================================================================================================

    public MatchInputGSEScreen(boolean aNieuw, MatchTypeEnum aType)
    {
        isNieuw = aNieuw;
        // Must be set before the FilteredList is built, because the FilteredList applies its
        // predicate to every element as soon as it is created.
        type = aType;
        ploegen = StateUtil.getPloegen();
        ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
        // The lambda delegates to isVisible, so the filter compares each team's type with the type
        // field assigned just above.
        filteredData = new FilteredList<>(data, ploeg -> isVisible(ploeg));
    }

    //==================================================================================================================

    @Override
    public Node buildContent()
    {
        // Stacks the title and the input grid vertically, centred at the top, with 20 pixels
        // between them.
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(20);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
        // buildInputPanel creates almost every text field, so it has to run before initFields.
        // Otherwise initFields would hit null fields, starting with txfMatchId.
        vbox.getChildren().add(buildInputPanel());

        // Fills the freshly built fields from the model. In new mode it also selects the first
        // table row, which fills the home side through the selection listener.
        initFields();
        // The key hints shown to the user. F1, F4 and Escape are the keys that the handler from
        // createHandler acts on.
        getScreensController().showKeys(
                new Key("F1", "START wedstrijd"),
                new Key("F4", "Lijst"),
                new Key("Escape", "Terug"),
                new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje"),
                new Key("Licentie = 0", "Speler afwezig")
        );

        // The returned node holds the title and grid. The fields stay reachable through the
        // instance fields for the key handler and updateModel.
        return vbox;
    }

    //==================================================================================================================

    private Text buildText(String aValue)
    {
        // Builds a fixed, white label in the shared font. Every caption and row label in the grid
        // comes from here.
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    private Node buildInputPanel()
    {
        // Grid layout: column 0 holds the row captions, columns 1 to 3 the home side, columns 4 to
        // 6 the visiting side. Row 0 holds the match id, rows 2 and 3 the team headers and fields,
        // row 4 the column headers, and rows 5 to 10 the six players.
        GridPane grid = new GridPane();
        grid.setHgap(30);
        grid.setVgap(12);
        grid.setPadding(new Insets(0, 10, 0, 10));

        HBox hbox = new HBox();
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);

        // Match id entry. Its text is read back by updateModel, by validatie and by getMatchId.
        txfMatchId = new UppercaseTextField(20);
        txfMatchId.setFont(TXT_FONT);
        txfMatchId.setPrefWidth(250);

        hbox.getChildren().addAll(buildText(Txt.get("Wedstrijd") + " :"), txfMatchId);

        // Spans six columns starting at column 1, so the match id line runs across both sides.
        grid.add(hbox, 1, 0, 6, 1);
        // An empty label in row 1 gives a blank line between the match id and the team blocks.
        grid.add(new Label(" "), 0, 1);

        // New mode puts a team table in rows 2 and 3 of the home side. Otherwise the same area
        // holds typed number and name fields.
        if (isNieuw)
        {
            tv.setMaxHeight(200);
            tv.setMinHeight(200);
            tv.setEditable(false);
            // Reuses the placeholder that MatchInputBWMScreen builds, shown when the filtered list
            // has no teams.
            tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
            TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
            tc1.setPrefWidth(400);
            // The team column reads the naam property of each Ploeg through reflection-based
            // property lookup.
            tc1.setCellValueFactory(new PropertyValueFactory<>("naam"));
            TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
            tc3.setPrefWidth(400);
            // The discipline column uses TranslatingPropertyValueFactory instead of
            // PropertyValueFactory, so its values go through that factory before display.
            tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));
            tv.getColumns().add(tc1);
            tv.getColumns().add(tc3);
            // Binding the filtered list means only teams of this screen's type can be selected.
            tv.setItems(filteredData);
            // Spans columns 1 to 3 and rows 2 to 3, the same cells that the number and name fields
            // take in the other mode.
            grid.add(tv, 1, 2, 3, 2);
        }
        else
        {
            // Typed home team, with the number in column 1 and the name in column 2. No lookup
            // listener is attached here, unlike the visitors' name field.
            grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
            txfNr1.setFont(TXT_FONT);
            txfNr1.setPrefWidth(100);
            grid.add(txfNr1, 1, 3);
            grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
            txfPloeg1.setFont(TXT_FONT);
            grid.add(txfPloeg1, 2, 3);
        }

        // Column headers in row 4, repeated for the home side (columns 1 to 3) and the visiting
        // side (columns 4 to 6).
        grid.add(buildText(Txt.get("Licentie")), 1, 4);
        grid.add(buildText(Txt.get("Naam")), 2, 4);
        grid.add(buildText(Txt.get("Te spelen")), 3, 4);
        grid.add(buildText(Txt.get("Licentie")), 4, 4);
        grid.add(buildText(Txt.get("Naam")), 5, 4);
        grid.add(buildText(Txt.get("Te spelen")), 6, 4);

        // Row captions in column 0 serve both sides, because home row n and visiting row n sit on
        // the same grid row.
        grid.add(buildText(Txt.get("1° speler") + " :"), 0, 5);
        grid.add(buildText(Txt.get("2° speler") + " :"), 0, 6);
        grid.add(buildText(Txt.get("3° speler") + " :"), 0, 7);
        grid.add(buildText(Txt.get("4° speler") + " :"), 0, 8);
        grid.add(buildText(Txt.get("5° speler") + " :"), 0, 9);
        grid.add(buildText(Txt.get("6° speler") + " :"), 0, 10);

        // Each of the six home blocks builds a licence field, then a name field, then a
        // number-to-play field for one grid row. All three share the row's licence field.
        txfLic1T = new TextField();
        txfLic1T.setFont(TXT_FONT);
        txfLic1T.setPrefWidth(100);
        grid.add(txfLic1T, 1, 5);
        txfSp1T = new TextField();
        txfSp1T.setFont(TXT_FONT);
        // SpelerZoeker gets the name field, its row's licence field and the model's match type. It
        // reacts to focus changes on the name field.
        txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
        grid.add(txfSp1T, 2, 5);
        txfTsp1T = new IntegerField(3);
        txfTsp1T.setFont(TXT_FONT);
        txfTsp1T.setPrefWidth(100);
        // TeSpelenZoeker gets the number field, the same row's licence field and this screen as
        // the IMatchInfoCallback, which supplies type, discipline, level and match id.
        txfTsp1T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1T, txfLic1T, this));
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
        txfTsp2T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2T, txfLic2T, this));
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
        txfTsp3T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3T, txfLic3T, this));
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
        txfTsp4T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4T, txfLic4T, this));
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
        txfTsp5T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp5T, txfLic5T, this));
        grid.add(txfTsp5T, 3, 9);

        txfLic6T = new TextField();
        txfLic6T.setFont(TXT_FONT);
        txfLic6T.setPrefWidth(100);
        grid.add(txfLic6T, 1, 10);
        txfSp6T = new TextField();
        txfSp6T.setFont(TXT_FONT);
        txfSp6T.focusedProperty().addListener(new SpelerZoeker(txfSp6T, txfLic6T, getModel().getType()));
        grid.add(txfSp6T, 2, 10);
        txfTsp6T = new IntegerField(3);
        txfTsp6T.setFont(TXT_FONT);
        txfTsp6T.setPrefWidth(100);
        txfTsp6T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp6T, txfLic6T, this));
        grid.add(txfTsp6T, 3, 10);

        // An empty StackPane across columns 1 to 3 and rows 2 to 10 draws a white frame around the
        // home block. The negative insets push the border 10 pixels outward, past the cell edges.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 1, 2, 3, 9);

        // Visiting team header: the number in column 4 and the name in column 5, in the same rows
        // as the home header.
        grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);
        txfNr2 = new UppercaseTextField(5);
        txfNr2.setFont(TXT_FONT);
        txfNr2.setPrefWidth(150);
        grid.add(txfNr2, 4, 3);
        grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
        txfPloeg2 = new TextField();
        txfPloeg2.setFont(TXT_FONT);
        // ClubZoeker watches focus on the visitors' name field and gets the number field and match
        // type. Only the visiting side has this.
        txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));
        grid.add(txfPloeg2, 5, 3);

        // The visiting rows repeat the home pattern in columns 4 to 6. Each row's TeSpelenZoeker
        // also receives this screen as the callback.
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
        txfTsp1.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1, txfLic1, this));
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
        txfTsp2.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2, txfLic2, this));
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
        txfTsp3.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3, txfLic3, this));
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
        txfTsp4.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4, txfLic4, this));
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
        txfTsp5.focusedProperty().addListener(new TeSpelenZoeker(txfTsp5, txfLic5, this));
        grid.add(txfTsp5, 6, 9);

        txfLic6 = new TextField();
        txfLic6.setFont(TXT_FONT);
        txfLic6.setPrefWidth(100);
        grid.add(txfLic6, 4, 10);
        txfSp6 = new TextField();
        txfSp6.setFont(TXT_FONT);
        txfSp6.focusedProperty().addListener(new SpelerZoeker(txfSp6, txfLic6, getModel().getType()));
        grid.add(txfSp6, 5, 10);
        txfTsp6 = new IntegerField(3);
        txfTsp6.setFont(TXT_FONT);
        txfTsp6.setPrefWidth(100);
        txfTsp6.focusedProperty().addListener(new TeSpelenZoeker(txfTsp6, txfLic6, this));
        grid.add(txfTsp6, 6, 10);

        // Reuses the variable for a second frame, placed around columns 4 to 6 and rows 2 to 10.
        s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 4, 2, 3, 9);

        // Scaling to 90% and shifting up by 40 pixels change only how the grid is drawn, not its
        // layout size, so the VBox still reserves the full height.
        grid.setScaleY(0.9d);
        grid.setTranslateY(-40d);

        // Each ForwardHandler receives the field that comes next in the entry order. From the
        // match id the chain goes to the table in new mode, or to the home number otherwise.
        txfMatchId.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
        txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
        // Set in both modes, even though the table is only shown in new mode. From the table the
        // chain goes to the first home licence.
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
        txfTsp5T.setOnKeyTyped(new ForwardHandler(txfLic6T));
        txfLic6T.setOnKeyTyped(new ForwardHandler(txfSp6T));
        txfSp6T.setOnKeyTyped(new ForwardHandler(txfTsp6T));
        // The last home field leads to the visitors' number, so the entry order runs through the
        // whole home side first.
        txfTsp6T.setOnKeyTyped(new ForwardHandler(txfNr2));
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
        txfTsp5.setOnKeyTyped(new ForwardHandler(txfLic6));
        txfLic6.setOnKeyTyped(new ForwardHandler(txfSp6));
        txfSp6.setOnKeyTyped(new ForwardHandler(txfTsp6));
        // The last visiting field leads back to the match id, closing the chain into a loop.
        txfTsp6.setOnKeyTyped(new ForwardHandler(txfMatchId));

        return grid;
    }

    //==================================================================================================================

    private void initFields()
    {
        // The match id is always taken from the model. The home side comes from the table or from
        // the model, depending on isNieuw.
        txfMatchId.setText(getModel().getMatchId());

        if (isNieuw)
        {
            // Added before select(0) below, so the initial selection already fills the home
            // fields.
            tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>()
            {
                @Override
                public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue)
                {
                    // Selection can become empty, for example when no row is selected. Returning
                    // leaves the home fields as they are.
                    if (newValue == null)
                    {
                        return;
                    }
                    // Copies the team name and number into the home fields, even though in new
                    // mode these fields are not displayed. updateModel and validatie read them.
                    txfPloeg1.setText(newValue.getNaam());
                    txfNr1.setText(newValue.getNr());
                    // Indexes players 0 to 5 directly, so every selectable team needs at least six
                    // players. With fewer, get throws IndexOutOfBoundsException.
                    txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
                    txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
                    // Appending the empty string turns the number to play into text. With 25, for
                    // example, the field shows "25".
                    txfTsp1T.setText(newValue.getSpelers().get(0).getTeSpelen() + "");
                    txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
                    txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
                    txfTsp2T.setText(newValue.getSpelers().get(1).getTeSpelen() + "");
                    txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
                    txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
                    txfTsp3T.setText(newValue.getSpelers().get(2).getTeSpelen() + "");
                    txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
                    txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
                    txfTsp4T.setText(newValue.getSpelers().get(3).getTeSpelen() + "");
                    txfSp5T.setText(newValue.getSpelers().get(4).getNaam());
                    txfLic5T.setText(newValue.getSpelers().get(4).getLicentie());
                    txfTsp5T.setText(newValue.getSpelers().get(4).getTeSpelen() + "");
                    txfSp6T.setText(newValue.getSpelers().get(5).getNaam());
                    txfLic6T.setText(newValue.getSpelers().get(5).getLicentie());
                    txfTsp6T.setText(newValue.getSpelers().get(5).getTeSpelen() + "");
                }
            });
            // Selects the first team in the filtered list. If the list is empty, no row is
            // selected and the home fields stay blank, so validatie will stop F1.
            tv.getSelectionModel().select(0);
        }
        else
        {
            // Editing an existing entry reloads the home side from the model. Home row n takes the
            // 1-side of match n-1.
            txfPloeg1.setText(getModel().getThuisNaam());
            txfNr1.setText(getModel().getThuisNr());
            txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
            txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
            txfTsp1T.setText(getModel().getMatches().get(0).getTeSpelen1() + "");
            txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
            txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
            txfTsp2T.setText(getModel().getMatches().get(1).getTeSpelen1() + "");
            txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
            txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
            txfTsp3T.setText(getModel().getMatches().get(2).getTeSpelen1() + "");
            txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
            txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
            txfTsp4T.setText(getModel().getMatches().get(3).getTeSpelen1() + "");
            txfSp5T.setText(getModel().getMatches().get(4).getNaam1());
            txfLic5T.setText(getModel().getMatches().get(4).getLicentie1());
            txfTsp5T.setText(getModel().getMatches().get(4).getTeSpelen1() + "");
            txfSp6T.setText(getModel().getMatches().get(5).getNaam1());
            txfLic6T.setText(getModel().getMatches().get(5).getLicentie1());
            txfTsp6T.setText(getModel().getMatches().get(5).getTeSpelen1() + "");
        }

        // The visiting side always comes from the model, in both modes. Row n takes the 2-side of
        // match n-1, so the model must hold at least six matches.
        txfPloeg2.setText(getModel().getBezoekersNaam());
        txfNr2.setText(getModel().getBezoekersNr());
        txfSp1.setText(getModel().getMatches().get(0).getNaam2());
        txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
        txfTsp1.setText(getModel().getMatches().get(0).getTeSpelen2() + "");
        txfSp2.setText(getModel().getMatches().get(1).getNaam2());
        txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
        txfTsp2.setText(getModel().getMatches().get(1).getTeSpelen2() + "");
        txfSp3.setText(getModel().getMatches().get(2).getNaam2());
        txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
        txfTsp3.setText(getModel().getMatches().get(2).getTeSpelen2() + "");
        txfSp4.setText(getModel().getMatches().get(3).getNaam2());
        txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
        txfTsp4.setText(getModel().getMatches().get(3).getTeSpelen2() + "");
        txfSp5.setText(getModel().getMatches().get(4).getNaam2());
        txfLic5.setText(getModel().getMatches().get(4).getLicentie2());
        txfTsp5.setText(getModel().getMatches().get(4).getTeSpelen2() + "");
        txfSp6.setText(getModel().getMatches().get(5).getNaam2());
        txfLic6.setText(getModel().getMatches().get(5).getLicentie2());
        txfTsp6.setText(getModel().getMatches().get(5).getTeSpelen2() + "");
    }

    //==================================================================================================================

    private void updateModel()
    {
        // Writes every field back into the model. The home side goes into the 1-side and the
        // visitors into the 2-side of matches 0 to 5.
        getModel().setMatchId(txfMatchId.getText());
        // Sets the print flag every time the entry is confirmed.
        getModel().setPrinten(true);
        getModel().setThuisNaam(txfPloeg1.getText());
        getModel().setThuisNr(txfNr1.getText());

        // The team name is copied into each of the six matches as ploeg1, so every match carries
        // its own team names.
        getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
        getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
        getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
        // The number to play is taken from IntegerField.getValue rather than from the raw text.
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
        getModel().getMatches().get(5).setNaam1(txfSp6T.getText());
        getModel().getMatches().get(5).setLicentie1(txfLic6T.getText());
        getModel().getMatches().get(5).setPloeg1(txfPloeg1.getText());
        getModel().getMatches().get(5).setTeSpelen1(txfTsp6T.getValue());

        // The visiting team's name and number go into the model, then into each match's 2-side,
        // mirroring the home block above.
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
        getModel().getMatches().get(5).setNaam2(txfSp6.getText());
        getModel().getMatches().get(5).setLicentie2(txfLic6.getText());
        getModel().getMatches().get(5).setPloeg2(txfPloeg2.getText());
        getModel().getMatches().get(5).setTeSpelen2(txfTsp6.getValue());
    }

    //==================================================================================================================

    @Override
    public EventHandler<KeyEvent> createHandler()
    {
        // A single handler covers all keys. Escape leaves, F1 confirms, and F4 opens a lookup
        // dialog chosen by the field that has focus.
        return new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent keyEvent)
            {
                // Escape goes back to the start screen without calling updateModel, so edits on
                // this screen are not written into the model.
                if (keyEvent.getCode() == KeyCode.ESCAPE)
                {
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                }
                else if (keyEvent.getCode() == KeyCode.F1)
                {
                    // Order matters here: validation first, then copying fields into the model,
                    // then saving, so the saved model holds the confirmed values.
                    if (!validatie()) return;
                    updateModel();
                    StateUtil.saveMatchModel(getModel());
                    // After a successful save the flow continues to the match selection screen.
                    getScreensController().toNextScreen(new MatchSelectionScreen());
                }
                else if (keyEvent.getCode() == KeyCode.F4)
                {
                    // The match lookup runs only in new mode with the match id focused. In the
                    // other mode, F4 on the match id matches no branch and does nothing.
                    if (isNieuw && txfMatchId.isFocused())
                    {
                        MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
                        // showAndWait blocks until the dialog closes, so getSelectedMatch is read
                        // only afterwards.
                        theDialog.showAndWait();
                        KbbbMatch theMatch = theDialog.getSelectedMatch();
                        // A null result leaves every field untouched.
                        if (theMatch != null)
                        {
                            txfMatchId.setText(theMatch.getId());
                            txfPloeg2.setText(theMatch.getBezoekersPloeg());
                            // The visitors' number field is filled from the chosen match's visitor
                            // licence.
                            txfNr2.setText(theMatch.getBezoekersLicentie());
                            // Focus moves to the team table, so the next step is picking the home
                            // team.
                            tv.requestFocus();
                        }
                    }
                    else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused())
                    {
                        // Visiting rows pass the visitors' number, and row 1 hands on to row 2's
                        // licence field.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic4, txfSp4, txfTsp4, txfLic5, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic5.isFocused() || txfSp5.isFocused() || txfTsp5.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic5, txfSp5, txfTsp5, txfLic6, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic6.isFocused() || txfSp6.isFocused() || txfTsp6.isFocused())
                    {
                        // The last visiting row passes the match id as its next field, matching
                        // the loop in the forward chain.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic6, txfSp6, txfTsp6, txfMatchId, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused())
                    {
                        // Home rows pass the home team number instead, from txfNr1.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic4T, txfSp4T, txfTsp4T, txfLic5T, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic5T.isFocused() || txfSp5T.isFocused() || txfTsp5T.isFocused())
                    {
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic5T, txfSp5T, txfTsp5T, txfLic6T, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfLic6T.isFocused() || txfSp6T.isFocused() || txfTsp6T.isFocused())
                    {
                        // The last home row passes the visitors' number field as its next field,
                        // the same step the forward chain takes.
                        new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic6T, txfSp6T, txfTsp6T, txfNr2, MatchInputGSEScreen.this).showAndWait();
                    }
                    else if (txfNr2.isFocused() || txfPloeg2.isFocused())
                    {
                        // Team lookup for the visiting side only. It gets the number and name
                        // fields, the first visiting licence field as the next field, and the
                        // match type.
                        PloegDialog theDialog = new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2, txfLic1, getModel().getType());
                        theDialog.showAndWait();
                    }
                }
                // The event is consumed regardless of which key it was, including keys that
                // matched no branch.
                keyEvent.consume();
            }
        };
    }

    //==================================================================================================================

    private boolean validatie()
    {
        // Clears the error display before the checks run.
        getScreensController().showError("");
        // The && chain calls isFilled in screen order and stops at the first false, so fields
        // after the first failure are not checked. It covers the match id, the home team and rows,
        // then the visiting team and rows.
        return isFilled(txfMatchId, "Wedstrijdnummer") &&
                isFilled(txfPloeg1, "Ploeg") && isFilled(txfNr1, "Licentie") &&
                isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam") && isFilled(txfTsp1T,"Te spelen") &&
                isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam") && isFilled(txfTsp2T,"Te spelen") &&
                isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam") && isFilled(txfTsp3T,"Te spelen") &&
                isFilled(txfLic4T, "Licentie") && isFilled(txfSp4T, "Naam") && isFilled(txfTsp4T,"Te spelen") &&
                isFilled(txfLic5T, "Licentie") && isFilled(txfSp5T, "Naam") && isFilled(txfTsp5T,"Te spelen") &&
                isFilled(txfLic6T, "Licentie") && isFilled(txfSp6T, "Naam") && isFilled(txfTsp6T,"Te spelen") &&
                isFilled(txfNr2, "Licentie") && isFilled(txfPloeg2, "Ploeg") &&
                isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen") &&
                isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen") &&
                isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam") && isFilled(txfTsp3, "Te spelen") &&
                isFilled(txfLic4, "Licentie") && isFilled(txfSp4, "Naam") && isFilled(txfTsp4, "Te spelen") &&
                isFilled(txfLic5, "Licentie") && isFilled(txfSp5, "Naam") && isFilled(txfTsp5, "Te spelen") &&
                isFilled(txfLic6, "Licentie") && isFilled(txfSp6, "Naam") && isFilled(txfTsp6, "Te spelen");
    }

    //==================================================================================================================

    private boolean isVisible(Ploeg aPloeg)
    {
        // Uses == on the enum, so a team passes only when its type is the same constant as the
        // screen's type field.
        return aPloeg.getType() == type;
    }

    //==================================================================================================================

    @Override
    public MatchTypeEnum getMatchType()
    {
        // Reports the model's type, not the type field used for filtering the table.
        return getModel().getType();
    }

    @Override
    public DisciplineEnum getDiscipline()
    {
        // Always the same discipline for every row on this screen.
        return DisciplineEnum.Vrijspel;
    }

    @Override
    public LevelEnum getLevel()
    {
        // Always the same level, whatever the match type.
        return LevelEnum.District;
    }

    @Override
    public String getMatchId()
    {
        // Reads the field live, so lookups triggered later through the callback see the id as
        // currently typed, not as stored in the model.
        return txfMatchId.getText();
    }
}
