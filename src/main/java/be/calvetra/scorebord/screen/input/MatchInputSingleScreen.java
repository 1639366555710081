/*
 * Builds the JavaFX screen where the operator enters an individual match: match id, discipline,
 * level, the licence, name, team and points to play for two players, and extra limits such as
 * print, extra turn, time per shot, match duration and turns. buildContent lays out the controls
 * through buildInputPanel and then has initFields copy the current Match and model values into
 * them. The key handler validates on F1, writes the controls back through updateModel, saves the
 * model, and then either stops the match or opens the running screen. F4 fills fields from a
 * dialog. The discipline listener shows or hides the extra fields and rebuilds the focus chain.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.PloegZoeker;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.ConfirmMatchScreen;
import be.calvetra.scorebord.screen.MatchActionSelectionScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Implements IMatchInfoCallback so helper listeners and dialogs that receive this screen can read
 * the discipline, level, match id and match type from the live controls.
 */
public class MatchInputSingleScreen extends AbstractScreen implements IMatchInfoCallback {

    /**
     * Shared by every label from buildText and by most input fields; the two combo boxes get the
     * same 42px Arial through an inline style string instead.
     */
    private final static Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 42);

    // Controls op het scherm
    private TextField txfMatchId;
    /**
     * Both combo boxes hold display descriptions, not enum values, so every read goes back through
     * DisciplineEnum.disciplineFor or LevelEnum.levelFor.
     */
    private ComboBox<String> cmbDiscipline;
    private ComboBox<String> cmbNiveau;
    private Text lblLicentie;
    private Text lblPloeg;
    private Text lblPrinten;
    /**
     * The labels of the extra options are kept as fields so the discipline listener can hide each
     * label together with its input.
     */
    private Text lblNabeurt;
    private Text lblMaxShotDuration;
    private Text lblMaxDuration;
    private Text lblMaxBeurten;
    private Text lblExacteBeurten;

    // speler 1 details
    private TextField txfNaam1;
    private TextField txfPloeg1;
    private TextField txfLicentie1;
    private IntegerField nmfTeSpelen1;

    // speler 2 details
    private TextField txfNaam2;
    private TextField txfPloeg2;
    private TextField txfLicentie2;
    private IntegerField nmfTeSpelen2;

    // onderste rij
    private GridPane extraBox;
    /**
     * Created for every match type, even SETS, so initFields, updateModel and validatie can use
     * them without null checks; for SETS they are just never added to the grid.
     */
    private YesNoField txfPrinten;
    private YesNoField txfNabeurt;
    private IntegerField nmfMaxShotDuration;
    private IntegerField nmfMaxDuration;
    private IntegerField nmfMaxBeurten;
    private IntegerField nmfExacteBeurten;

    /**
     * Read once when the screen is created and used by the level listener to decide whether a
     * non-Club level turns the federation flag on.
     */
    private Settings settings = StateUtil.getSettings();

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(
                MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
        vbox.getChildren().add(buildInputPanel());

        // Must run after buildInputPanel, because it writes into the controls created there and
        // its discipline reselect fires the listener that touches all of them.
        initFields();

        getScreensController().showKeys(new Key("F1", "START wedstrijd"),
                new Key("F4", "Kiezen uit een lijst"), new Key("Escape", "Terug"),
                new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"));
        // Tells the operator that licence 0 marks an absent player; the F1 handler then passes the
        // saved model to stopMatchesForAbsentPlayer.
        getScreensController().showStatus(Txt.get("Speler afwezig, gebruik licentie 0."));
        return vbox;
    }

    /**
     * Creëert een Text met het standaard lettertype.
     *
     * @param aValue String die in de Text getoond moet worden
     * @return Text
     */
    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    /**
     * Bouwt het eigenlijke invoerscherm op.
     *
     * @return Node met alle labels en velden
     */
    private Node buildInputPanel() {
        GridPane grid = new GridPane();
        grid.setHgap(35);
        grid.setVgap(15);
        grid.setPadding(new Insets(0, 10, 0, 10));

        int y = 0;
        // Column 0 holds the row labels for rows 0 to 6. Rows 1 and 6 are blank spacers, so row 1
        // lines up with the "Speler 1/2" headers and row 2 with the licence fields.
        grid.add(buildText(Txt.get("Wedstrijdnummer") + " :"), 0, y++);
        grid.add(buildText(" "), 0, y++);
        lblLicentie = buildText(Txt.get("Licentie") + " :");
        grid.add(lblLicentie, 0, y++);
        grid.add(buildText(Txt.get("Naam") + " :"), 0, y++);
        lblPloeg = buildText(Txt.get("Ploeg") + " :");
        grid.add(lblPloeg, 0, y++);
        grid.add(buildText(Txt.get("Te spelen") + " :"), 0, y++);
        grid.add(buildText(" "), 0, y++);

        // The top row holds the match id in column 1, the discipline in column 2 and the level in
        // column 3, above the two player columns.
        txfMatchId = new UppercaseTextField(20);
        txfMatchId.setId("singleMatchid");
        txfMatchId.setFont(TXT_FONT);
        txfMatchId.setMaxWidth(400);
        txfMatchId.setText(getModel().getMatchId());
        grid.add(txfMatchId, 1, 0);

        cmbDiscipline = new ComboBox<String>();
        cmbDiscipline.setId("singleDiscipline");
        cmbDiscipline.getItems().addAll(DisciplineEnum.descriptionFor(DisciplineEnum.Driebanden),
                DisciplineEnum.descriptionFor(DisciplineEnum.Bandstoten), DisciplineEnum.descriptionFor(DisciplineEnum.Vrijspel),
                DisciplineEnum.descriptionFor(DisciplineEnum.Kader), DisciplineEnum.descriptionFor(DisciplineEnum.Kegel));
        cmbDiscipline.setPrefWidth(400);
        cmbDiscipline.setStyle("-fx-font: 42px \"Arial\";");
        // FocusMarker is given the combo's current inline style string along with the combo.
        cmbDiscipline.focusedProperty()
                .addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
        // This first selection happens before the change listener is registered, so it does not
        // run the listener; initFields later reselects to trigger it.
        cmbDiscipline.getSelectionModel().select(
                DisciplineEnum.descriptionFor(getMatch().getDiscipline()));
        grid.add(cmbDiscipline, 2, 0);
        TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));
        cmbDiscipline.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                                        String oldValue, String newValue) {
                        // Runs on every selection change of the discipline combo.
                        DisciplineEnum theNewDiscipline = DisciplineEnum.disciplineFor(newValue);
                        boolean isKegel = (theNewDiscipline == DisciplineEnum.Kegel);
                        // The match type comes from the model and does not change while this
                        // screen is open, so only the discipline can flip the result between
                        // calls.
                        boolean isSets =
                                (getModel().getType() == MatchTypeEnum.SETS);
                        // The nabeurt, shot-time, match-duration and turn-limit controls are
                        // hidden for kegel and for SETS; the print field stays visible for kegel.
                        // For SETS these controls were never placed in the grid.
                        lblNabeurt.setVisible(!isKegel && !isSets);
                        txfNabeurt.setVisible(!isKegel && !isSets);
                        lblMaxShotDuration.setVisible(!isKegel && !isSets);
                        nmfMaxShotDuration.setVisible(!isKegel && !isSets);
                        lblMaxDuration.setVisible(!isKegel && !isSets);
                        nmfMaxDuration.setVisible(!isKegel && !isSets);
                        lblMaxBeurten.setVisible(!isKegel && !isSets);
                        nmfMaxBeurten.setVisible(!isKegel && !isSets);
                        extraBox.setVisible(!isKegel && !isSets);

                        // Tab volgorde zetten, afhankelijk van KEGEL of SETS
                        txfMatchId.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
                        cmbDiscipline.setOnKeyTyped(new ForwardHandler(cmbNiveau));
                        cmbNiveau.setOnKeyTyped(new ForwardHandler(txfLicentie1));
                        txfLicentie1.setOnKeyTyped(new ForwardHandler(txfNaam1));
                        txfNaam1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
                        txfPloeg1.setOnKeyTyped(new ForwardHandler(nmfTeSpelen1));
                        nmfTeSpelen1.setOnKeyTyped(new ForwardHandler(txfLicentie2));
                        txfLicentie2.setOnKeyTyped(new ForwardHandler(txfNaam2));
                        txfNaam2.setOnKeyTyped(new ForwardHandler(txfPloeg2));
                        txfPloeg2.setOnKeyTyped(new ForwardHandler(nmfTeSpelen2));
                        if (isSets) {
                            nmfTeSpelen2.setOnKeyTyped(new ForwardHandler(txfMatchId));
                        } else {
                            nmfTeSpelen2.setOnKeyTyped(new ForwardHandler(txfPrinten));
                            if (isKegel) {
                                txfPrinten.setOnKeyTyped(new ForwardHandler(txfMatchId));
                            } else {
                                txfPrinten.setOnKeyTyped(new ForwardHandler(txfNabeurt));
                                txfNabeurt.setOnKeyTyped(new ForwardHandler(nmfMaxShotDuration));
                                nmfMaxShotDuration.setOnKeyTyped(new ForwardHandler(nmfMaxDuration));
                                nmfMaxDuration.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
                                nmfMaxBeurten.setOnKeyTyped(new ForwardHandler(nmfExacteBeurten));
                                nmfExacteBeurten.setOnKeyTyped(new ForwardHandler(txfMatchId));
                            }
                        }
                    }
                });

        cmbNiveau = new ComboBox<String>();
        cmbNiveau.setId("singleNiveau");
        cmbNiveau.setPrefWidth(400);
        cmbNiveau.setStyle("-fx-font: 42px \"Arial\";");
        // With a KBBB licence in the settings the level list offers District, Gewest, Nationaal
        // and Club; without one it offers only Club.
        if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
            cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.District), Txt.get("" + LevelEnum.Gewest),
                    Txt.get("" + LevelEnum.Nationaal), Txt.get("" + LevelEnum.Club));
        } else {
            cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.Club));
        }
        cmbNiveau.focusedProperty().addListener(new FocusMarker(cmbNiveau, cmbNiveau.getStyle()));
        grid.add(cmbNiveau, 3, 0);
        cmbNiveau.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable,
                                String oldValue, String newValue) {
                // Sets the static FederatieHelper.isKBBB flag, which is shared outside this
                // screen. Club always clears it; any other level sets it only if the settings hold
                // a KBBB licence.
                LevelEnum theNewLevel = LevelEnum.levelFor(newValue);
                if (theNewLevel == LevelEnum.Club) {
                    FederatieHelper.isKBBB = false;
                } else {
                    FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(settings);
                }
            }
        });
        TooltipManager.createTooltip(cmbNiveau, Txt.get("Kies een niveau met de pijltjes"));

        // y is reset to 1 so each player column starts at the header row, with licence at row 2,
        // name at 3, team at 4 and points to play at 5.
        y = 1;
        grid.add(buildText(Txt.get("Speler") + " 1"), 1, y++);
        txfLicentie1 = new TextField();
        txfLicentie1.setId("singleLicentie1");
        txfLicentie1.setFont(TXT_FONT);
        txfLicentie1.setMaxWidth(200);
        grid.add(txfLicentie1, 1, y++);
        txfNaam1 = new TextField();
        txfNaam1.setId("singleNaam1");
        txfNaam1.setFont(TXT_FONT);
        txfNaam1.setMaxWidth(450);
        // The name search listener is given the licence field and the match type so it can work
        // with both fields when focus changes.
        txfNaam1.focusedProperty().addListener(new SpelerZoeker(txfNaam1, txfLicentie1, getModel().getType()));
        grid.add(txfNaam1, 1, y++);
        txfPloeg1 = new TextField();
        txfPloeg1.setId("singlePloeg1");
        txfPloeg1.setFont(TXT_FONT);
        txfPloeg1.setMaxWidth(450);
        txfPloeg1.focusedProperty().addListener(new PloegZoeker(txfPloeg1, txfLicentie1, getModel().getType()));
        grid.add(txfPloeg1, 1, y++);
        nmfTeSpelen1 = new IntegerField(3);
        nmfTeSpelen1.setId("singleTespelen1");
        nmfTeSpelen1.setFont(TXT_FONT);
        nmfTeSpelen1.setMaxWidth(200);
        // Gets this screen as callback so the lookup can ask for the current discipline and level.
        nmfTeSpelen1.focusedProperty().addListener(new TeSpelenZoeker(nmfTeSpelen1, txfLicentie1, this));
        grid.add(nmfTeSpelen1, 1, y++);

        y = 1;
        grid.add(buildText(Txt.get("Speler") + " 2"), 2, y++);
        txfLicentie2 = new TextField();
        txfLicentie2.setId("singleLicentie2");
        txfLicentie2.setFont(TXT_FONT);
        txfLicentie2.setMaxWidth(200);
        grid.add(txfLicentie2, 2, y++);
        txfNaam2 = new TextField();
        txfNaam2.setId("singleNaam2");
        txfNaam2.setFont(TXT_FONT);
        txfNaam2.setMaxWidth(450);
        txfNaam2.focusedProperty().addListener(new SpelerZoeker(txfNaam2, txfLicentie2, getModel().getType()));
        grid.add(txfNaam2, 2, y++);
        txfPloeg2 = new TextField();
        txfPloeg2.setId("singlePloeg2");
        txfPloeg2.setFont(TXT_FONT);
        txfPloeg2.setMaxWidth(450);
        txfPloeg2.focusedProperty().addListener(new PloegZoeker(txfPloeg2, txfLicentie2, getModel().getType()));
        grid.add(txfPloeg2, 2, y++);
        nmfTeSpelen2 = new IntegerField(3);
        nmfTeSpelen2.setId("singleTespelen2");
        nmfTeSpelen2.setFont(TXT_FONT);
        nmfTeSpelen2.setMaxWidth(200);
        nmfTeSpelen2.focusedProperty().addListener(new TeSpelenZoeker(nmfTeSpelen2, txfLicentie2, this));
        // y is not incremented here, so it stays at 5 for the layout of the extra block below.
        grid.add(nmfTeSpelen2, 2, y);

        // extra velden, niet getoond bij SETS
        extraBox = new GridPane();
        txfPrinten = new YesNoField();
        txfPrinten.setId("singleJN");
        lblPrinten = buildText(Txt.get("Printen (J/N):"));
        txfNabeurt = new YesNoField();
        txfNabeurt.setId("nabeurtJN");
        lblNabeurt = buildText(Txt.get("Nabeurt (J/N):"));
        nmfMaxShotDuration = new IntegerField(2);
        nmfMaxShotDuration.setId("singleMaxShotDuration");
        lblMaxShotDuration = buildText(Txt.get("Max. tijd per beurt (in sec)") + ":");
        nmfMaxDuration = new IntegerField(2);
        nmfMaxDuration.setId("singleMaxDuration");
        lblMaxDuration = buildText(Txt.get("Max. matchduur (in minuten)") + ":");
        nmfMaxBeurten = new IntegerField(2);
        nmfMaxBeurten.setId("singleMaxBeurten");
        lblMaxBeurten = buildText(Txt.get("Max. beurten") + ":");
        nmfExacteBeurten = new IntegerField(2);
        nmfExacteBeurten.setId("singleExacteBeurten");
        lblExacteBeurten = buildText(Txt.get("Exacte beurten") + ":");
        // The extra block is only laid out for match types other than SETS.
        if (getModel().getType() != MatchTypeEnum.SETS) {
            GridPane smallBox = new GridPane();
            smallBox.setHgap(15);
            smallBox.setVgap(15);
            smallBox.setAlignment(Pos.CENTER_LEFT);

            txfPrinten.setFont(TXT_FONT);
            txfPrinten.setMaxWidth(100);
            smallBox.add(lblPrinten, 0, 0);
            smallBox.add(txfPrinten, 1, 0);
            txfNabeurt.setFont(TXT_FONT);
            txfNabeurt.setMaxWidth(100);
            smallBox.add(lblNabeurt, 0, 1);
            smallBox.add(txfNabeurt, 1, 1);
            // With y at 5, the print/nabeurt box goes in column 3 at row 4 and spans rows 4 and 5,
            // next to the team and points fields. y then becomes 6 for the limits row.
            grid.add(smallBox, 3, y - 1, 1, 2);
            y++;

            nmfMaxShotDuration.setFont(TXT_FONT);
            nmfMaxShotDuration.setMaxWidth(100);
            extraBox.setHgap(50);
            extraBox.setVgap(15);
            extraBox.setAlignment(Pos.CENTER_LEFT);
            extraBox.add(lblMaxShotDuration, 0, 0);
            extraBox.add(nmfMaxShotDuration, 1, 0);
            nmfMaxDuration.setFont(TXT_FONT);
            nmfMaxDuration.setMaxWidth(100);
            // These "0" defaults are overwritten with model values as soon as initFields runs.
            nmfMaxDuration.setText("0");
            extraBox.add(lblMaxDuration, 2, 0);
            extraBox.add(nmfMaxDuration, 3, 0);
            nmfMaxBeurten.setFont(TXT_FONT);
            nmfMaxBeurten.setMaxWidth(100);
            nmfMaxBeurten.setText("0");
            extraBox.add(lblMaxBeurten, 0, 1);
            extraBox.add(nmfMaxBeurten, 1, 1);
            nmfExacteBeurten.setFont(TXT_FONT);
            nmfExacteBeurten.setMaxWidth(100);
            nmfExacteBeurten.setText("0");
            extraBox.add(lblExacteBeurten, 2, 1);
            extraBox.add(nmfExacteBeurten, 3, 1);
            extraBox.setStyle(
                    "-fx-border-color: white ; -fx-border-width: 3px ; -fx-border-insets: -8 ; -fx-border-radius: 5 ;");
            // The bordered limits box spans all four columns on row 6, under both player columns.
            grid.add(extraBox, 0, y, 4, 1);
        }

        return grid;
    }

    /**
     * Copies the current Match and model into the controls. It is also where the discipline
     * listener first runs, through the clear-then-select on the discipline combo.
     */
    private void initFields() {
        Match m = getMatch();
        txfNaam1.setText(m.getNaam1());
        txfPloeg1.setText(m.getPloeg1());
        txfLicentie1.setText(m.getLicentie1());
        // Points to play are only shown when positive, so a new match leaves the field empty and
        // validatie forces the operator to fill it in.
        if (m.getTeSpelen1() > 0) {
            nmfTeSpelen1.setText("" + m.getTeSpelen1());
        }

        txfNaam2.setText(m.getNaam2());
        txfPloeg2.setText(m.getPloeg2());
        txfLicentie2.setText(m.getLicentie2());
        if (m.getTeSpelen2() > 0) {
            nmfTeSpelen2.setText("" + m.getTeSpelen2());
        }

        txfMatchId.setText(getModel().getMatchId());
        // Clearing before selecting makes the selection change even when the discipline is the
        // same as before, so the listener applies visibility and tab order for it.
        cmbDiscipline.getSelectionModel().clearSelection();
        cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(m.getDiscipline()));
        cmbNiveau.getSelectionModel().clearSelection();
        cmbNiveau.getSelectionModel().select(Txt.get("" + getModel().getNiveau()));

        // Yes is shown as the translated "J" but no as a literal "N", matching updateModel, which
        // only looks for "N".
        txfPrinten.setText(getModel().isPrinten() ? Txt.get("J") : "N");
        txfNabeurt.setText(getModel().isNabeurtNodig() ? Txt.get("J") : "N");
        nmfMaxShotDuration.setText("" + getModel().getMaximumShotDuration());
        nmfMaxDuration.setText("" + getModel().getMaximumDuration());
        nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());
        nmfExacteBeurten.setText("" + getModel().getExacteBeurten());
    }

    /**
     * Writes every control back into the Match and the shared model; the F1 handler calls it only
     * after validatie has passed.
     */
    private void updateModel() {
        Match m = getMatch();
        m.setNaam1(txfNaam1.getText());
        m.setPloeg1(txfPloeg1.getText());
        m.setLicentie1(txfLicentie1.getText());
        m.setTeSpelen1(nmfTeSpelen1.getValue());

        m.setNaam2(txfNaam2.getText());
        m.setPloeg2(txfPloeg2.getText());
        m.setLicentie2(txfLicentie2.getText());
        m.setTeSpelen2(nmfTeSpelen2.getValue());

        getModel().setMatchId(txfMatchId.getText());
        m.setDiscipline(DisciplineEnum.disciplineFor((String) cmbDiscipline.getValue()));

        getModel().setNiveau(LevelEnum.levelFor((String) cmbNiveau.getValue()));
        getModel().setMaximumShotDuration(nmfMaxShotDuration.getValue());
        // A positive time per shot gives each player two timeouts; with 0 the remaining timeouts
        // are left unchanged.
        if (getModel().getMaximumShotDuration() > 0) {
            m.setTimeoutsRemaining1(2);
            m.setTimeoutsRemaining2(2);
        }
        getModel().setMaximumDuration(nmfMaxDuration.getValue());
        getModel().setMaximumBeurten(nmfMaxBeurten.getValue());
        getModel().setExacteBeurten(nmfExacteBeurten.getValue());
        // A match duration of 0 sets both players' remaining seconds to -1. Otherwise the clock is
        // only initialised when player 1 has no time left, so returning to this screen keeps a
        // running clock. For example, 45 minutes gives 2700 seconds each.
        if (nmfMaxDuration.getValue() == 0) {
            m.setSecondsRemaining1(-1);
            m.setSecondsRemaining2(-1);
        } else if (m.getSecondsRemaining1() <= 0) {
            // Resterende tijd initialiseren op de maximale matchduur
            m.setSecondsRemaining1(nmfMaxDuration.getValue() * 60);
            m.setSecondsRemaining2(nmfMaxDuration.getValue() * 60);
        }

        // Only "N" or "n" means no; "J" or any other text turns the option on.
        getModel().setPrinten(!"N".equalsIgnoreCase(txfPrinten.getText()));
        getModel().setNabeurtNodig(!"N".equalsIgnoreCase(txfNabeurt.getText()));
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Escape leaves without saving and returns to the start screen for the same match
                // type.
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // On F1 the order matters: validate, copy the controls into the model, save
                    // it, then decide where to go, so the next screen and the absent-player check
                    // see the saved values.
                    if (!validatie()) {
                        return;
                    }
                    updateModel();
                    StateUtil.saveMatchModel(getModel());
                    // If stopMatchesForAbsentPlayer returns true, the match is closed right away
                    // through bepaalWinnaarEnStopMatch instead of being started.
                    if (MatchSelectionScreen.stopMatchesForAbsentPlayer(getModel())) {
                        ConfirmMatchScreen.bepaalWinnaarEnStopMatch(MatchInputSingleScreen.this);
                    } else {
                        getScreensController()
                                .toNextScreen(MatchActionSelectionScreen
                                        .getMatchRunningScreen(DisciplineEnum.disciplineFor((String) cmbDiscipline.getValue())));
                    }
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // F4 depends on which field has focus: the match id opens a match list, and a
                    // licence or name field opens a player dialog for that player.
                    if (txfMatchId.isFocused()) {
                        IndivMatchDialog theDialog = new IndivMatchDialog(getScreensController().getMainStage(), getModel().getType());
                        // showAndWait blocks until the dialog closes; a null selection means
                        // nothing was chosen and the fields are left as they were.
                        theDialog.showAndWait();
                        KbbbIndivMatch theMatch = theDialog.getSelectedMatch();
                        if (theMatch != null) {
                            txfMatchId.setText(theMatch.getId());
                            txfLicentie1.setText(theMatch.getThuisLicentie());
                            txfNaam1.setText(theMatch.getThuisSpeler());
                            txfLicentie2.setText(theMatch.getBezoekerLicentie());
                            txfNaam2.setText(theMatch.getBezoeker());
                            // This select fires the discipline listener, which resets the whole
                            // forward chain.
                            cmbDiscipline.getSelectionModel().select(Txt.get(theMatch.getDiscipline()));
                            cmbNiveau.getSelectionModel().select(Txt.get(theMatch.getNiveau()));

                            // Must come after the combo selections above, because the discipline
                            // listener would otherwise overwrite the shortened navigation set in
                            // beveiligInvoerNaF4.
                            beveiligInvoerNaF4();
                            txfPloeg1.requestFocus();
                        }
                    } else if (txfLicentie1.isFocused() || txfNaam1.isFocused()) {
                        // The dialog is given the licence, name and team fields of player 1 plus
                        // this screen as callback.
                        new SpelerDialog(getScreensController().getMainStage(), null,
                                txfLicentie1, txfNaam1, null, txfPloeg1, MatchInputSingleScreen.this).showAndWait();
                    } else if (txfLicentie2.isFocused() || txfNaam2.isFocused()) {
                        new SpelerDialog(getScreensController().getMainStage(), null,
                                txfLicentie2, txfNaam2, null, txfPloeg2, MatchInputSingleScreen.this).showAndWait();
                    }
                }
                // Every key event that reaches this handler is consumed, whether or not it matched
                // one of the keys above.
                keyEvent.consume();
            }
        };
    }

    /**
     * Controleer velden.
     *
     * @return indien er velden zijn die niet OK zijn, dan wordt een message getoond en wordt false
     * teruggegeven
     */
    private boolean validatie() {
        // Any earlier error is cleared first. The checks then run in screen order and stop at the
        // first failure, so only one message is shown at a time.
        getScreensController().showError("");
        if (!isFilled(txfMatchId, Txt.get("Wedstrijdnummer"))) {
            return false;
        }
        if (!isFilled(txfNaam1, Txt.get("Naam"))) {
            return false;
        }
        // Points to play must be above zero; an empty field is rejected here as well, with focus
        // moved to the field.
        if (nmfTeSpelen1.getValue() <= 0) {
            getScreensController().showError(Txt.get("Te spelen is verplicht in te vullen."));
            nmfTeSpelen1.requestFocus();
            return false;
        }
        if (!isFilled(txfNaam2, Txt.get("Naam"))) {
            return false;
        }
        if (nmfTeSpelen2.getValue() <= 0) {
            getScreensController().showError(Txt.get("Te spelen is verplicht in te vullen."));
            nmfTeSpelen2.requestFocus();
            return false;
        }
        if (!isFilledOrZero(nmfMaxShotDuration, Txt.get("Max. tijd per beurt (in sec)"))) {
            return false;
        }
        if (!isFilledOrZero(nmfMaxDuration, Txt.get("Max. matchduur (in minuten)"))) {
            return false;
        }
        if (!isFilledOrZero(nmfMaxBeurten, Txt.get("Max. beurten"))) {
            return false;
        }
        if (!isFilledOrZero(nmfExacteBeurten, Txt.get("Exacte beurten"))) {
            return false;
        }
        if (!isFilled(txfPrinten, Txt.get("Printkeuze"))) {
            return false;
        }
        if (!isFilled(txfNabeurt, Txt.get("Nabeurt"))) {
            return false;
        }
        // Only one kind of time limit may be used. For example, 40 minutes together with 30
        // seconds per shot is rejected and focus goes to the shot-time field.
        if (nmfMaxDuration.getValue() > 0 && nmfMaxShotDuration.getValue() > 0) {
            getScreensController().showError(Txt.get("Gelieve maar 1 soort tijdsbeperking te gebruiken"));
            nmfMaxShotDuration.requestFocus();
            return false;
        }
        return true;
    }

    // Implementatie gemeenschappelijke methoden voor IMatchInfoCallback

    @Override
    public MatchTypeEnum getMatchType() {
        // Answered from the model, while the other callback answers below come from the live
        // controls and so reflect edits not yet saved.
        return getModel().getType();
    }

    @Override
    public DisciplineEnum getDiscipline() {
        return DisciplineEnum.disciplineFor((String) cmbDiscipline.getValue());
    }

    @Override
    public LevelEnum getLevel() {
        return LevelEnum.levelFor((String) cmbNiveau.getValue());
    }

    @Override
    public String getMatchId() {
        return txfMatchId.getText();
    }

    /**
     * Als de gebruiker de F4 heeft ingedrukt om de wedstrijdinfo op te halen, dan kan deze die
     * niet meer corrigeren.
     */
    private void beveiligInvoerNaF4() {
        // The match id stays focusable but read-only, while the licence, name and discipline
        // controls are disabled so the imported match data cannot be changed.
        txfMatchId.setEditable(false);
        txfLicentie1.setDisable(true);
        txfNaam1.setDisable(true);
        txfLicentie2.setDisable(true);
        txfNaam2.setDisable(true);
        cmbDiscipline.setDisable(true);

        // Navigatie nog aanpassen
        nmfTeSpelen1.setOnKeyTyped(new ForwardHandler(txfPloeg2));
        cmbNiveau.setOnKeyTyped(new ForwardHandler(txfPloeg1));
        txfMatchId.setOnKeyTyped(new ForwardHandler(cmbNiveau));
    }

}
