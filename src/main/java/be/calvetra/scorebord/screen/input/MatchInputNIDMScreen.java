/*
 * A JavaFX input form for a team match of four players against four. It shows the home side
 * (chosen from a table of stored teams when new, or typed in when editing), the visiting side, the
 * match id, afdeling, reeks, clock choice and a mail address. The constructor filters the teams,
 * buildContent builds the grid and only then has initFields load the current model into it,
 * because initFields needs the fields to exist. Keys go through createHandler: F1 validates,
 * copies the fields into the shared model via updateModel and saves it, and F4 opens a lookup
 * dialog chosen by which field has focus.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KBBBNIDMSpelers;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.NIDMDatabaseProxy;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.Speler;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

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
import javafx.util.Callback;

/**
 * Form screen for both a new and an existing team match; it also implements IMatchInfoCallback, so
 * the lookup dialogs it opens can read the match type, discipline, level and match id.
 */
public class MatchInputNIDMScreen extends AbstractScreen implements IMatchInfoCallback {

    /**
     * One bold 36-point font shared by every label and input, so all rows line up at the same
     * height.
     */
    private final static Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 36);

    private TextField txfMatchId;
    private IntegerField txfAfdeling;
    private UppercaseTextField txfReeks;

    /**
     * Holds the clock choice; initFields writes the "J" text or "N" into it, and updateModel turns
     * it back into a shot duration.
     */
    private YesNoField txfKlok;
    /**
     * Created up front so it can sit in the focus chain even in edit mode, where it is never added
     * to the grid.
     */
    private TableView<Ploeg> tv = new TableView();
    /**
     * Created up front because in new mode these two fields are not placed in the grid. The table
     * selection listener still fills them, and validatie and updateModel still read them.
     */
    private TextField txfPloeg1 = new TextField();
    private TextField txfNr1 = new TextField();
    private TextField txfSp1T;
    private TextField txfLic1T;
    private TextField txfSp2T;
    private TextField txfLic2T;
    private TextField txfSp3T;
    private TextField txfLic3T;
    private TextField txfSp4T;
    private TextField txfLic4T;
    private TextField txfPloeg2;
    private TextField txfNr2;
    private TextField txfSp1;
    private TextField txfLic1;
    private TextField txfSp2;
    private TextField txfLic2;
    private TextField txfSp3;
    private TextField txfLic3;
    private TextField txfSp4;
    private TextField txfLic4;

    private TextField txfMail;

    /**
     * Stored teams reduced to NIDM teams; they are the rows of the home-team table in new mode.
     */
    private List<Ploeg> ploegen;
    /**
     * Chooses between picking the home team from a table (true) and editing the stored home team
     * by hand (false). It also makes the match-list branch of F4 available.
     */
    private boolean isNieuw;
    /**
     * Club settings; their licence is passed to the player dialog for the home rows, while the
     * visiting rows use the number typed in txfNr2.
     */
    private Settings settings = StateUtil.getSettings();


    /**
     * Removes every non-NIDM team from the list that StateUtil returns. It walks from the last
     * index down, so a removal never shifts an index that is still to be checked.
     */
    public MatchInputNIDMScreen(boolean aNieuw) {
        isNieuw = aNieuw;
        ploegen = StateUtil.getPloegen();
        for(int i = ploegen.size() - 1; i >= 0; i--) {
            if(ploegen.get(i).getType() != MatchTypeEnum.NIDM) {
                ploegen.remove(i);
            }
        }
    }

    /**
     * Builds the panel before calling initFields, because initFields writes into the fields and
     * registers the table listener that buildInputPanel creates.
     */
    @Override
    public Node buildContent() {
        VBox vbox = new VBox();

        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(20);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));

        vbox.getChildren().add(this.buildInputPanel());

        initFields();

        this.getScreensController().showKeys(
                new Key("F1", "START wedstrijd"),
                new Key("F4", "Lijst"),
                new Key("Escape", "Terug"),
                new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje"),
                new Key("Licentie = 0", "Speler afwezig")
        );
        return vbox;
    }

    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }


    /**
     * Lays the form out on a grid: column 0 holds the row labels, columns 1–2 the home side
     * (licence, name) and columns 3–4 the visiting side. Rows 5–8 hold players one to four, and
     * row 9 holds the mail field across columns 1–4. The method also wires each name field to a
     * SpelerZoeker and chains the focus order with ForwardHandlers.
     */
    private Node buildInputPanel() {
        GridPane grid = new GridPane();

        grid.setHgap(35);
        grid.setVgap(12);
        grid.setPadding(new Insets(0, 10, 0, 10));

        grid.add(this.buildText(Txt.get("Wedstrijd") + " :"), 0, 0);

        this.txfMatchId = new UppercaseTextField(20);
        this.txfMatchId.setFont(TXT_FONT);
        this.txfMatchId.setPrefWidth(250);

        grid.add(this.txfMatchId, 1, 0);

        this.txfAfdeling = new IntegerField(1);
        this.txfAfdeling.setFont(TXT_FONT);
        this.txfAfdeling.setPrefWidth(100);
        HBox hbox = new HBox();
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        hbox.getChildren().addAll(buildText(Txt.get("Afdeling") + " :"), this.txfAfdeling);
        grid.add(hbox, 2, 0);

        this.txfReeks = new UppercaseTextField(1);
        this.txfReeks.setFont(TXT_FONT);
        this.txfReeks.setPrefWidth(100);
        hbox = new HBox();
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        hbox.getChildren().addAll(buildText(Txt.get("Reeks") + " :"), this.txfReeks);
        grid.add(hbox, 3, 0);

        this.txfKlok = new YesNoField();
        this.txfKlok.setFont(TXT_FONT);
        this.txfKlok.setPrefWidth(100);
        hbox = new HBox();
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        hbox.getChildren().addAll(buildText(Txt.get("Klok (J/N)") + " :"), this.txfKlok);
        grid.add(hbox, 4, 0);

        grid.add(new Label(" "), 0, 1);

        // In new mode a non-editable two-column table of team name and number takes the place of
        // the home number and name fields. It spans columns 1–2 and rows 2–3.
        if (this.isNieuw) {
            this.tv.setMaxHeight(200);
            this.tv.setMinHeight(200);
            this.tv.setEditable(false);
            this.tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());

            TableColumn<Ploeg, String> tc1 = new TableColumn<Ploeg, String>(Txt.get("Ploeg"));
            tc1.setPrefWidth(400);
            tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
            TableColumn<Ploeg, String> tc2 = new TableColumn<Ploeg, String>(Txt.get("Nr"));
            tc2.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("nr"));

            tv.getColumns().add(tc1);
            tv.getColumns().add(tc2);

            ObservableList<Ploeg> data = FXCollections.observableArrayList(this.ploegen);
            tv.setItems(data);

            grid.add(tv, 1, 2, 2, 2);
        } else {
            grid.add(this.buildText(Txt.get("Nr") + " :"), 1, 2);
            txfNr1.setFont(TXT_FONT);
            txfNr1.setPrefWidth(100);
            grid.add(this.txfNr1, 1, 3);

            grid.add(this.buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
            this.txfPloeg1.setFont(TXT_FONT);
            grid.add(this.txfPloeg1, 2, 3);
        }

        grid.add(this.buildText(Txt.get("Licentie")), 1, 4);
        grid.add(this.buildText(Txt.get("Naam")), 2, 4);
        grid.add(this.buildText(Txt.get("Licentie")), 3, 4);
        grid.add(this.buildText(Txt.get("Naam")), 4, 4);

        grid.add(this.buildText(Txt.get("Kopman") + " :"), 0, 5);
        grid.add(this.buildText(Txt.get("2\u00b0 speler") + " :"), 0, 6);
        grid.add(this.buildText(Txt.get("3\u00b0 speler") + " :"), 0, 7);
        grid.add(this.buildText(Txt.get("4\u00b0 speler") + " :"), 0, 8);
        grid.add(this.buildText(Txt.get("Mailen naar") + " :"), 0, 9);



        this.txfLic1T = new TextField();
        this.txfLic1T.setFont(TXT_FONT);
        this.txfLic1T.setPrefWidth(150);
        grid.add(this.txfLic1T, 1, 5);

        this.txfSp1T = new TextField();
        this.txfSp1T.setFont(TXT_FONT);
        // Each name field gets a SpelerZoeker on its focus property, paired with the licence field
        // of the same row and with the model's match type.
        this.txfSp1T.focusedProperty().addListener(new SpelerZoeker(this.txfSp1T, this.txfLic1T, this.getModel().getType()));
        grid.add(this.txfSp1T, 2, 5);

        this.txfLic2T = new TextField();
        this.txfLic2T.setFont(TXT_FONT);
        this.txfLic2T.setPrefWidth(150);
        grid.add(this.txfLic2T, 1, 6);

        this.txfSp2T = new TextField();
        this.txfSp2T.setFont(TXT_FONT);
        this.txfSp2T.focusedProperty().addListener(new SpelerZoeker(this.txfSp2T, this.txfLic2T, this.getModel().getType()));
        grid.add(this.txfSp2T, 2, 6);

        this.txfLic3T = new TextField();
        this.txfLic3T.setFont(TXT_FONT);
        this.txfLic3T.setPrefWidth(150);
        grid.add(this.txfLic3T, 1, 7);

        this.txfSp3T = new TextField();
        this.txfSp3T.setFont(TXT_FONT);
        this.txfSp3T.focusedProperty().addListener(new SpelerZoeker(this.txfSp3T, this.txfLic3T, this.getModel().getType()));
        grid.add(this.txfSp3T, 2, 7);

        this.txfLic4T = new TextField();
        this.txfLic4T.setFont(TXT_FONT);
        this.txfLic4T.setPrefWidth(150);
        grid.add(this.txfLic4T, 1, 8);

        this.txfSp4T = new TextField();
        this.txfSp4T.setFont(TXT_FONT);
        this.txfSp4T.focusedProperty().addListener(new SpelerZoeker(this.txfSp4T, this.txfLic4T, this.getModel().getType()));
        grid.add(this.txfSp4T, 2, 8);

        // An empty pane spanning columns 1–2 and rows 2 to 8 only draws the white frame around the
        // home side. Its negative insets push the border 10 pixels outside the cells.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 1, 2, 2, 7);

        // ------ RECHTER KANT INVOER --------

        grid.add(this.buildText(Txt.get("Nr") + " :"), 3, 2);
        this.txfNr2 = new UppercaseTextField(5);
        this.txfNr2.setFont(TXT_FONT);
        this.txfNr2.setPrefWidth(150);
        grid.add(this.txfNr2, 3, 3);

        grid.add(this.buildText(Txt.get("Bezoekers") + " :"), 4, 2);
        this.txfPloeg2 = new TextField();
        this.txfPloeg2.setFont(TXT_FONT);
        // ClubZoeker works on the visiting team name field together with the visiting number
        // field, the same way SpelerZoeker does for players.
        this.txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, this.getModel().getType()));
        grid.add(this.txfPloeg2, 4, 3);

        this.txfLic1 = new TextField();
        this.txfLic1.setFont(TXT_FONT);
        this.txfLic1.setPrefWidth(100);
        grid.add(this.txfLic1, 3, 5);

        this.txfSp1 = new TextField();
        this.txfSp1.setFont(TXT_FONT);
        this.txfSp1.focusedProperty().addListener(new SpelerZoeker(this.txfSp1, this.txfLic1, this.getModel().getType()));
        grid.add(this.txfSp1, 4, 5);

        this.txfLic2 = new TextField();
        this.txfLic2.setFont(TXT_FONT);
        this.txfLic2.setPrefWidth(100);
        grid.add(this.txfLic2, 3, 6);

        this.txfSp2 = new TextField();
        this.txfSp2.setFont(TXT_FONT);
        this.txfSp2.focusedProperty().addListener(new SpelerZoeker(this.txfSp2, this.txfLic2, this.getModel().getType()));
        grid.add(this.txfSp2, 4, 6);

        this.txfLic3 = new TextField();
        this.txfLic3.setFont(TXT_FONT);
        this.txfLic3.setPrefWidth(100);
        grid.add(this.txfLic3, 3, 7);

        this.txfSp3 = new TextField();
        this.txfSp3.setFont(TXT_FONT);
        this.txfSp3.focusedProperty().addListener(new SpelerZoeker(this.txfSp3, this.txfLic3, this.getModel().getType()));
        grid.add(this.txfSp3, 4, 7);

        this.txfLic4 = new TextField();
        this.txfLic4.setFont(TXT_FONT);
        this.txfLic4.setPrefWidth(100);
        grid.add(this.txfLic4, 3, 8);

        this.txfSp4 = new TextField();
        this.txfSp4.setFont(TXT_FONT);
        this.txfSp4.focusedProperty().addListener(new SpelerZoeker(this.txfSp4, this.txfLic4, this.getModel().getType()));
        grid.add(this.txfSp4, 4, 8);

        s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 3, 2, 2, 7);

        this.txfMail = new TextField();
        this.txfMail.setFont(TXT_FONT);
        grid.add(txfMail, 1, 9, 4, 1);


        // Focus order: match id, afdeling, reeks, clock, then the team table (new) or home number
        // (edit), then the home rows licence then name, the visiting number and team, the visiting
        // rows, and mail. Mail leads back to the match id, so the chain is a closed loop.
        this.txfMatchId.setOnKeyTyped(new ForwardHandler(this.txfAfdeling));
        this.txfAfdeling.setOnKeyTyped(new ForwardHandler(this.txfReeks));
        this.txfReeks.setOnKeyTyped(new ForwardHandler(this.txfKlok));

        // The next field after the clock depends on the mode, since only one of tv and txfNr1 is
        // shown.
        this.txfKlok.setOnKeyTyped(new ForwardHandler(this.isNieuw ? this.tv : this.txfNr1));
        this.txfNr1.setOnKeyTyped(new ForwardHandler(this.txfPloeg1));
        this.tv.setOnKeyTyped(new ForwardHandler(this.txfLic1T));

        this.txfPloeg1.setOnKeyTyped(new ForwardHandler(this.txfLic1T));
        this.txfLic1T.setOnKeyTyped(new ForwardHandler(this.txfSp1T));
        this.txfSp1T.setOnKeyTyped(new ForwardHandler(this.txfLic2T));
        this.txfLic2T.setOnKeyTyped(new ForwardHandler(this.txfSp2T));
        this.txfSp2T.setOnKeyTyped(new ForwardHandler(this.txfLic3T));
        this.txfLic3T.setOnKeyTyped(new ForwardHandler(this.txfSp3T));
        this.txfSp3T.setOnKeyTyped(new ForwardHandler(this.txfLic4T));
        this.txfLic4T.setOnKeyTyped(new ForwardHandler(this.txfSp4T));
        this.txfSp4T.setOnKeyTyped(new ForwardHandler(this.txfNr2));
        this.txfNr2.setOnKeyTyped(new ForwardHandler(this.txfPloeg2));
        this.txfPloeg2.setOnKeyTyped(new ForwardHandler(this.txfLic1));
        this.txfLic1.setOnKeyTyped(new ForwardHandler(this.txfSp1));
        this.txfSp1.setOnKeyTyped(new ForwardHandler(this.txfLic2));
        this.txfLic2.setOnKeyTyped(new ForwardHandler(this.txfSp2));
        this.txfSp2.setOnKeyTyped(new ForwardHandler(this.txfLic3));
        this.txfLic3.setOnKeyTyped(new ForwardHandler(this.txfSp3));
        this.txfSp3.setOnKeyTyped(new ForwardHandler(this.txfLic4));
        this.txfLic4.setOnKeyTyped(new ForwardHandler(this.txfSp4));
        this.txfSp4.setOnKeyTyped(new ForwardHandler(this.txfMail));
        this.txfMail.setOnKeyTyped(new ForwardHandler(this.txfMatchId));
        return grid;
    }

    /**
     * Loads the model into the fields. The model must already have at least four matches, because
     * match i supplies row i+1 of both sides.
     */
    private void initFields() {
        this.txfMatchId.setText(this.getModel().getMatchId());
        this.txfAfdeling.setText(this.getModel().getAfdeling());
        this.txfReeks.setText(this.getModel().getReeks());
        this.txfMail.setText(this.getModel().getMail());

        // A positive maximum shot duration shows as the clock on (the Txt "J" text), and zero or
        // less shows as "N".
        this.txfKlok.setText(this.getModel().getMaximumShotDuration() > 0 ? Txt.get("J") : "N");

        if (this.isNieuw) {
            // The listener copies the selected team's name, number and its first four players into
            // the home fields. A team with fewer than four players would fail on get(3). A null
            // selection is ignored, so clearing the selection leaves the fields as they are.
            this.tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
                @Override
                public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
                    if (newValue == null) {
                        return;
                    }
                    MatchInputNIDMScreen.this.txfPloeg1.setText(newValue.getNaam());
                    MatchInputNIDMScreen.this.txfNr1.setText(newValue.getNr());
                    MatchInputNIDMScreen.this.txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
                    MatchInputNIDMScreen.this.txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
                    MatchInputNIDMScreen.this.txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
                    MatchInputNIDMScreen.this.txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
                    MatchInputNIDMScreen.this.txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
                    MatchInputNIDMScreen.this.txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
                    MatchInputNIDMScreen.this.txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
                    MatchInputNIDMScreen.this.txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
                }
            });
            // Selecting row 0 after the listener is registered fills the home side with the first
            // team straight away.
            this.tv.getSelectionModel().select(0);
        } else {
            // In edit mode the home side comes from the stored model: naam1 and licentie1 of each
            // of the four matches.
            this.txfPloeg1.setText(this.getModel().getThuisNaam());
            this.txfNr1.setText(this.getModel().getThuisNr());
            this.txfSp1T.setText(this.getModel().getMatches().get(0).getNaam1());
            this.txfLic1T.setText(this.getModel().getMatches().get(0).getLicentie1());
            this.txfSp2T.setText(this.getModel().getMatches().get(1).getNaam1());
            this.txfLic2T.setText(this.getModel().getMatches().get(1).getLicentie1());
            this.txfSp3T.setText(this.getModel().getMatches().get(2).getNaam1());
            this.txfLic3T.setText(this.getModel().getMatches().get(2).getLicentie1());
            this.txfSp4T.setText(this.getModel().getMatches().get(3).getNaam1());
            this.txfLic4T.setText(this.getModel().getMatches().get(3).getLicentie1());
        }

        this.txfPloeg2.setText(this.getModel().getBezoekersNaam());
        this.txfNr2.setText(this.getModel().getBezoekersNr());
        this.txfSp1.setText(this.getModel().getMatches().get(0).getNaam2());
        this.txfLic1.setText(this.getModel().getMatches().get(0).getLicentie2());
        this.txfSp2.setText(this.getModel().getMatches().get(1).getNaam2());
        this.txfLic2.setText(this.getModel().getMatches().get(1).getLicentie2());
        this.txfSp3.setText(this.getModel().getMatches().get(2).getNaam2());
        this.txfLic3.setText(this.getModel().getMatches().get(2).getLicentie2());
        this.txfSp4.setText(this.getModel().getMatches().get(3).getNaam2());
        this.txfLic4.setText(this.getModel().getMatches().get(3).getLicentie2());
    }

    /**
     * Copies the fields back into the model. It must only run after validatie has passed, because
     * bepaalTeSpelen parses the afdeling and indexes a table with it.
     */
    private void updateModel() {
        this.getModel().setMatchId(this.txfMatchId.getText());
        this.getModel().setAfdeling(this.txfAfdeling.getText());
        this.getModel().setReeks(this.txfReeks.getText());
        // Only an "N", in any case, switches the clock off (0). Any other text gives a 40 shot
        // duration.
        this.getModel().setMaximumShotDuration("N".equalsIgnoreCase(this.txfKlok.getText()) ? 0 : 40);
        this.getModel().setPrinten(true);
        this.getModel().setMail(this.txfMail.getText());
        // Only afdeling 4 sets a turn limit of 70; for other afdelingen the model keeps whatever
        // maximum it already had.
        if ("4".equals(this.getModel().getAfdeling())) {
            this.getModel().setMaximumBeurten(70);
        }

        this.getModel().setThuisNaam(this.txfPloeg1.getText());
        this.getModel().setThuisNr(this.txfNr1.getText());
        // Each home row i fills naam1, licentie1, ploeg1 and teSpelen1 of match i-1. The points
        // depend on afdeling and position: afdeling "3", row 3 gives 25.
        this.getModel().getMatches().get(0).setNaam1(this.txfSp1T.getText());
        this.getModel().getMatches().get(0).setLicentie1(this.txfLic1T.getText());
        this.getModel().getMatches().get(0).setPloeg1(this.txfPloeg1.getText());
        this.getModel().getMatches().get(0).setTeSpelen1(this.bepaalTeSpelen(this.txfAfdeling.getText(), 1));
        this.getModel().getMatches().get(1).setNaam1(this.txfSp2T.getText());
        this.getModel().getMatches().get(1).setLicentie1(this.txfLic2T.getText());
        this.getModel().getMatches().get(1).setPloeg1(this.txfPloeg1.getText());
        this.getModel().getMatches().get(1).setTeSpelen1(this.bepaalTeSpelen(this.txfAfdeling.getText(), 2));
        this.getModel().getMatches().get(2).setNaam1(this.txfSp3T.getText());
        this.getModel().getMatches().get(2).setLicentie1(this.txfLic3T.getText());
        this.getModel().getMatches().get(2).setPloeg1(this.txfPloeg1.getText());
        this.getModel().getMatches().get(2).setTeSpelen1(this.bepaalTeSpelen(this.txfAfdeling.getText(), 3));
        this.getModel().getMatches().get(3).setNaam1(this.txfSp4T.getText());
        this.getModel().getMatches().get(3).setLicentie1(this.txfLic4T.getText());
        this.getModel().getMatches().get(3).setPloeg1(this.txfPloeg1.getText());
        this.getModel().getMatches().get(3).setTeSpelen1(this.bepaalTeSpelen(this.txfAfdeling.getText(), 4));

        this.getModel().setBezoekersNaam(this.txfPloeg2.getText());
        this.getModel().setBezoekersNr(this.txfNr2.getText());
        // The visiting rows fill the second player of the same four matches, with the same points
        // per position as the home rows.
        this.getModel().getMatches().get(0).setNaam2(this.txfSp1.getText());
        this.getModel().getMatches().get(0).setLicentie2(this.txfLic1.getText());
        this.getModel().getMatches().get(0).setPloeg2(this.txfPloeg2.getText());
        this.getModel().getMatches().get(0).setTeSpelen2(this.bepaalTeSpelen(this.txfAfdeling.getText(), 1));
        this.getModel().getMatches().get(1).setNaam2(this.txfSp2.getText());
        this.getModel().getMatches().get(1).setLicentie2(this.txfLic2.getText());
        this.getModel().getMatches().get(1).setPloeg2(this.txfPloeg2.getText());
        this.getModel().getMatches().get(1).setTeSpelen2(this.bepaalTeSpelen(this.txfAfdeling.getText(), 2));
        this.getModel().getMatches().get(2).setNaam2(this.txfSp3.getText());
        this.getModel().getMatches().get(2).setLicentie2(this.txfLic3.getText());
        this.getModel().getMatches().get(2).setPloeg2(this.txfPloeg2.getText());
        this.getModel().getMatches().get(2).setTeSpelen2(this.bepaalTeSpelen(this.txfAfdeling.getText(), 3));
        this.getModel().getMatches().get(3).setNaam2(this.txfSp4.getText());
        this.getModel().getMatches().get(3).setLicentie2(this.txfLic4.getText());
        this.getModel().getMatches().get(3).setPloeg2(this.txfPloeg2.getText());
        this.getModel().getMatches().get(3).setTeSpelen2(this.bepaalTeSpelen(this.txfAfdeling.getText(), 4));
    }

    /**
     * Aantal te spelen punten volgens afdeling (1-4) en positie in de ploeg (1-4).
     */
    private int bepaalTeSpelen(String anAfdeling, int aPositie) {
        // Row = afdeling − 1 and column = position − 1. Example: afdeling "2", position 4 reads
        // row 1, column 3, which is 35. A non-numeric afdeling throws NumberFormatException, and a
        // value outside 1–4 throws ArrayIndexOutOfBoundsException. validatie rejects both before
        // F1 gets here.
        int[][] theTeSpelen = new int[][]{
                {40, 40, 40, 40},
                {40, 40, 35, 35},
                {30, 30, 25, 25},
                {25, 25, 20, 20}};

        return theTeSpelen[Integer.parseInt(anAfdeling) - 1][aPositie - 1];
    }

    /**
     * Screen key handling. Escape leaves without saving, F1 validates and saves, and F4 opens the
     * lookup that fits the focused field.
     */
    @Override
    public EventHandler<KeyEvent> createHandler() {

        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {

                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    // Escape goes back to the start screen for the same match type, and the field
                    // contents are not written to the model.
                    MatchInputNIDMScreen.this.getScreensController().toNextScreen(new MatchStartScreen(MatchInputNIDMScreen.this.getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // Validation comes first so a rejected form leaves the model untouched. The
                    // model is updated before it is saved, so the saved copy holds the new values.
                    if (!MatchInputNIDMScreen.this.validatie()) {
                        return;
                    }
                    MatchInputNIDMScreen.this.updateModel();
                    StateUtil.saveMatchModel(MatchInputNIDMScreen.this.getModel());
                    MatchInputNIDMScreen.this.getScreensController().toNextScreen(new MatchSelectionScreen());
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // The match-list lookup works only in new mode and only from the match id,
                    // afdeling or reeks field.
                    if (MatchInputNIDMScreen.this.isNieuw && (MatchInputNIDMScreen.this.txfMatchId.isFocused() || MatchInputNIDMScreen.this.txfAfdeling.isFocused() || MatchInputNIDMScreen.this.txfReeks.isFocused())) {
                        MatchDialog theDialog = new MatchDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.getModel().getType());
                        theDialog.showAndWait();
                        KbbbMatch theMatch = theDialog.getSelectedMatch();
                        if (theMatch != null) {
                            MatchInputNIDMScreen.this.txfMatchId.setText(theMatch.getId());
                            // The afdeling is the character at index 1 of the match id. For
                            // afdeling '1' the reeks is always 'A' and the clock is forced on and
                            // locked. Otherwise the reeks is the character at index 2 and the
                            // clock starts as "N". Example: an id with '3' at index 1 and 'B' at
                            // index 2 gives afdeling 3, reeks B.
                            char theAfdeling = theMatch.getId().charAt(1);
                            char theReeks;
                            if (theAfdeling == '1') {
                                theReeks = 'A';
                                MatchInputNIDMScreen.this.txfKlok.setText(Txt.get("J"));
                                MatchInputNIDMScreen.this.txfKlok.setEditable(false);
                            } else {
                                theReeks = theMatch.getId().charAt(2);
                                MatchInputNIDMScreen.this.txfKlok.setText("N");
                            }
                            MatchInputNIDMScreen.this.txfAfdeling.setText("" + theAfdeling);
                            MatchInputNIDMScreen.this.txfReeks.setText("" + theReeks);

                            MatchInputNIDMScreen.this.txfPloeg2.setText(theMatch.getBezoekersPloeg());
                            MatchInputNIDMScreen.this.txfNr2.setText(theMatch.getBezoekersLicentie());

                            // When the match carries a visiting line-up, its first four licences
                            // fill the visiting rows through fillSpeler. A non-empty list with
                            // fewer than four entries would fail on get(1)–get(3).
                            if (theMatch.getBezoekersTeam() != null && !theMatch.getBezoekersTeam().isEmpty()) {
                                MatchInputNIDMScreen.this.fillSpeler(theMatch.getBezoekersTeam().get(0), MatchInputNIDMScreen.this.txfLic1, MatchInputNIDMScreen.this.txfSp1);
                                MatchInputNIDMScreen.this.fillSpeler(theMatch.getBezoekersTeam().get(1), MatchInputNIDMScreen.this.txfLic2, MatchInputNIDMScreen.this.txfSp2);
                                MatchInputNIDMScreen.this.fillSpeler(theMatch.getBezoekersTeam().get(2), MatchInputNIDMScreen.this.txfLic3, MatchInputNIDMScreen.this.txfSp3);
                                MatchInputNIDMScreen.this.fillSpeler(theMatch.getBezoekersTeam().get(3), MatchInputNIDMScreen.this.txfLic4, MatchInputNIDMScreen.this.txfSp4);
                            }

                            // After a pick the match id is locked, and the team, afdeling and
                            // reeks fields are disabled so they stay consistent with the chosen
                            // match.
                            MatchInputNIDMScreen.this.tv.requestFocus();
                            MatchInputNIDMScreen.this.txfMatchId.setEditable(false);
                            MatchInputNIDMScreen.this.beveiligInvoerNaF4();

                            if (theAfdeling == '1') {
                                MatchInputNIDMScreen.this.txfKlok.setDisable(true);
                            }
                        }
                    } else if (MatchInputNIDMScreen.this.txfLic1.isFocused() || MatchInputNIDMScreen.this.txfSp1.isFocused()) {
                        // Visiting rows open the player dialog with the visiting team number from
                        // txfNr2. The last field argument is where focus continues; for row 4 that
                        // is the mail field.
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.txfNr2.getText(), MatchInputNIDMScreen.this.txfLic1, MatchInputNIDMScreen.this.txfSp1, null, MatchInputNIDMScreen.this.txfLic2, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic2.isFocused() || MatchInputNIDMScreen.this.txfSp2.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.txfNr2.getText(), MatchInputNIDMScreen.this.txfLic2, MatchInputNIDMScreen.this.txfSp2, null, MatchInputNIDMScreen.this.txfLic3, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic3.isFocused() || MatchInputNIDMScreen.this.txfSp3.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.txfNr2.getText(), MatchInputNIDMScreen.this.txfLic3, MatchInputNIDMScreen.this.txfSp3, null, MatchInputNIDMScreen.this.txfLic4, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic4.isFocused() || MatchInputNIDMScreen.this.txfSp4.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.txfNr2.getText(), MatchInputNIDMScreen.this.txfLic4, MatchInputNIDMScreen.this.txfSp4, null, MatchInputNIDMScreen.this.txfMail, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic1T.isFocused() || MatchInputNIDMScreen.this.txfSp1T.isFocused()) {
                        // Home rows open the player dialog with the licence from the settings.
                        // After home row 4, focus continues to the visiting number.
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.settings.getLicentie(), MatchInputNIDMScreen.this.txfLic1T, MatchInputNIDMScreen.this.txfSp1T, null, MatchInputNIDMScreen.this.txfLic2T, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic2T.isFocused() || MatchInputNIDMScreen.this.txfSp2T.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.settings.getLicentie(), MatchInputNIDMScreen.this.txfLic2T, MatchInputNIDMScreen.this.txfSp2T, null, MatchInputNIDMScreen.this.txfLic3T, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic3T.isFocused() || MatchInputNIDMScreen.this.txfSp3T.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.settings.getLicentie(), MatchInputNIDMScreen.this.txfLic3T, MatchInputNIDMScreen.this.txfSp3T, null, MatchInputNIDMScreen.this.txfLic4T, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfLic4T.isFocused() || MatchInputNIDMScreen.this.txfSp4T.isFocused()) {
                        SpelerDialog theDialog = new SpelerDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.settings.getLicentie(), MatchInputNIDMScreen.this.txfLic4T, MatchInputNIDMScreen.this.txfSp4T, null, MatchInputNIDMScreen.this.txfNr2, MatchInputNIDMScreen.this);
                        theDialog.showAndWait();
                    } else if (MatchInputNIDMScreen.this.txfNr2.isFocused() || MatchInputNIDMScreen.this.txfPloeg2.isFocused()) {
                        // On the visiting number or team field, F4 opens the team dialog instead.
                        // It fills both fields and hands focus to the first visiting licence.
                        PloegDialog theDialog = new PloegDialog(MatchInputNIDMScreen.this.getScreensController().getMainStage(), MatchInputNIDMScreen.this.txfNr2, MatchInputNIDMScreen.this.txfPloeg2, MatchInputNIDMScreen.this.txfLic1, MatchInputNIDMScreen.this.getModel().getType());
                        theDialog.showAndWait();
                    }
                }
                // Every key event this handler receives is consumed, whichever branch ran or if
                // none did.
                keyEvent.consume();
            }

        };
    }

    /**
     * Disables the fields that a picked match has already determined. It then re-links the focus
     * chain past them: the match id now jumps to the first home licence, and the last home name
     * jumps to the first visiting licence.
     */
    private void beveiligInvoerNaF4() {
        this.txfNr1.setDisable(true);
        this.txfPloeg1.setDisable(true);
        this.txfNr2.setDisable(true);
        this.txfPloeg2.setDisable(true);
        this.txfAfdeling.setDisable(true);
        this.txfReeks.setDisable(true);

        this.txfMatchId.setOnKeyTyped(new ForwardHandler(this.txfLic1T));
        this.txfSp4T.setOnKeyTyped(new ForwardHandler(this.txfLic1));
    }

    /**
     * A null licence leaves both fields untouched. A licence not found in the player database is
     * still written, but the name field is cleared.
     */
    private void fillSpeler(String aLic, TextField aTxfLic, TextField aTxfSp) {
        if (aLic == null) {
            return;
        }
        aTxfLic.setText(aLic);
        be.calvetra.kbbb.Speler s = (be.calvetra.kbbb.Speler) KBBBNIDMSpelers.db().get(aLic);
        if (s != null) {
            aTxfSp.setText(s.getNaam());
        } else {
            aTxfSp.setText("");
        }
    }

    /**
     * Clears any earlier error, then checks in order and stops at the first failure. The checks
     * are: all fields filled (the && chain stops at the first empty one), an afdeling of 1 to 4,
     * and, outside test runs, a match id the NIDM database proxy accepts.
     */
    private boolean validatie() {
        this.getScreensController().showError("");
        boolean theResult = this.isFilled(this.txfMatchId, "Wedstrijdnummer") &&
                this.isFilled(this.txfAfdeling, "Afdeling") &&
                this.isFilled(this.txfReeks, "Reeks") &&
                this.isFilled(this.txfNr1, "Licentie") &&
                this.isFilled(this.txfPloeg1, "Ploeg") &&
                this.isFilled(this.txfLic1T, "Licentie") &&
                this.isFilled(this.txfSp1T, "Naam") &&
                this.isFilled(this.txfLic2T, "Licentie") &&
                this.isFilled(this.txfSp2T, "Naam") &&
                this.isFilled(this.txfLic3T, "Licentie") &&
                this.isFilled(this.txfSp3T, "Naam") &&
                this.isFilled(this.txfLic4T, "Licentie") &&
                this.isFilled(this.txfSp4T, "Naam") &&
                this.isFilled(this.txfNr2, "Licentie") &&
                this.isFilled(this.txfPloeg2, "Ploeg") &&
                this.isFilled(this.txfLic1, "Licentie") &&
                this.isFilled(this.txfSp1, "Naam") &&
                this.isFilled(this.txfLic2, "Licentie") &&
                this.isFilled(this.txfSp2, "Naam") &&
                this.isFilled(this.txfLic3, "Licentie") &&
                this.isFilled(this.txfSp3, "Naam") &&
                this.isFilled(this.txfLic4, "Licentie") &&
                this.isFilled(this.txfSp4, "Naam");
        if (!theResult) {
            return false;
        }
        if (!this.txfAfdeling.getText().equals("1") && !this.txfAfdeling.getText().equals("2") && !this.txfAfdeling.getText().equals("3") && !this.txfAfdeling.getText().equals("4")) {
            this.getScreensController().showError(Txt.get("Afdeling moet 1, 2, 3 of 4 zijn."));
            this.txfAfdeling.requestFocus();
            return false;
        }
        // The cast assumes the model type's database proxy is an NIDMDatabaseProxy. The check is
        // skipped when ScoreBord.isRunningInTest is set.
        if (!ScoreBord.isRunningInTest && !((NIDMDatabaseProxy) this.getModel().getType().getDbProxy()).isValidMatchId(this.txfMatchId.getText())) {
            this.getScreensController().showError(Txt.get("Match ID is niet geldig.  Kies deze uit de lijst met de F4 toets."));
            this.txfMatchId.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public MatchTypeEnum getMatchType() {
        return this.getModel().getType();
    }

    /**
     * This form always reports three-cushion at national level, whatever is typed in.
     */
    @Override
    public DisciplineEnum getDiscipline() {
        return DisciplineEnum.Driebanden;
    }

    @Override
    public LevelEnum getLevel() {
        return LevelEnum.Nationaal;
    }

    /**
     * Reads the match id field live, so dialogs opened from this screen see the id as it is
     * currently typed.
     */
    @Override
    public String getMatchId() {
        return this.txfMatchId.getText();
    }

}
