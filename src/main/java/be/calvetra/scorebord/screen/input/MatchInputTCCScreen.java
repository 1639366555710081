/*
 * Collects the details of a four-player match on a JavaFX screen and hands them to the
 * running-match screen. buildContent lays out a grid with the match number and one row per player
 * (licence, name and points), then fills those fields from the first entry of the model's match
 * list. When F1 is pressed, the handler checks that every field is filled, copies the values back
 * into that same match entry, saves the model and opens the running screen. Escape returns to the
 * start screen without writing anything back, and every field depends on buildInputPanel having
 * created it before initFields or updateModel touches it.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchRunningTCCScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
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
 * Screen whose input fields mirror the first match of the model: initFields reads from it and
 * updateModel writes the same properties back.
 */
public class MatchInputTCCScreen extends AbstractScreen {

    /**
     * Shared by the labels and by every input field, so the whole form uses one bold 38-point
     * Arial font.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 38);

    private TextField txfMatchId;

    /**
     * Each player has a name field, a licence field and an integer points field; the numbered
     * suffix is the player slot 1 to 4 in the model's match.
     */
    private TextField txfSp1;
    private TextField txfLic1;

    private IntegerField nmfTsp1;

    private TextField txfSp2;
    private TextField txfLic2;

    private IntegerField nmfTsp2;

    private TextField txfSp3;
    private TextField txfLic3;

    private IntegerField nmfTsp3;
    private TextField txfSp4;

    private TextField txfLic4;

    private IntegerField nmfTsp4;

    /**
     * Builds the title and the input grid, loads the model values, and advertises the keys that
     * createHandler handles.
     */
    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(40);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
        vbox.getChildren().add(buildInputPanel());
        // Must come after buildInputPanel, because the fields it fills are only created there.
        initFields();

        getScreensController().showKeys(
                new Key("F1", "START wedstrijd"),
                new Key("Escape", "Terug"),
                new Key("TAB of ENTER", "Volgend vakje"),
                new Key("Shift-TAB", "Vorig vakje")
        );

        return vbox;
    }

    /**
     * Creates a white header or label text in the screen's shared font.
     */
    private Text buildText(String aValue) {
        final Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    /**
     * Lays out four columns: licence in column 0, name spanning columns 1 and 2, and points in
     * column 3. Trace of rows: match number on row 0, blank spacer on row 1, headers on row 2,
     * then players 1 to 4 on rows 3 to 6.
     */
    private Node buildInputPanel() {
        final GridPane grid = new GridPane();

        grid.setHgap(35);
        grid.setVgap(12);
        grid.setPadding(new Insets(0, 10, 0, 10));

        grid.add(buildText(Txt.get("Wedstrijd") + " :"), 0, 0);
        txfMatchId = new UppercaseTextField(20);
        txfMatchId.setFont(TXT_FONT);
        txfMatchId.setPrefWidth(250);
        grid.add(txfMatchId, 1, 0);

        // Running row index; each y++ moves to the next row after that row's last cell has been
        // placed.
        int y = 1;
        grid.add(new Label(" "), 0, y++);
        grid.add(buildText(Txt.get("Licentie")), 0, y);
        grid.add(buildText(Txt.get("Naam")), 1, y);
        grid.add(buildText(Txt.get("Punten")), 3, y++);

        txfLic1 = new TextField();
        txfLic1.setFont(TXT_FONT);
        txfLic1.setPrefWidth(150);
        grid.add(txfLic1, 0, y);
        txfSp1 = new TextField();
        txfSp1.setFont(TXT_FONT);
        txfSp1.setMinWidth(800);
        // Focus listener on the name field, given this player's licence field and the model type,
        // so the player finder can work with both fields of the row.
        txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
        // Column span 2 lets the 800-pixel-wide name field cover columns 1 and 2, which leaves
        // column 3 free for the points.
        grid.add(txfSp1, 1, y, 2, 1);
        nmfTsp1 = new IntegerField(3);
        nmfTsp1.setFont(TXT_FONT);
        nmfTsp1.setPrefWidth(150);
        grid.add(nmfTsp1, 3, y++);

        txfLic2 = new TextField();
        txfLic2.setFont(TXT_FONT);
        txfLic2.setPrefWidth(150);
        grid.add(txfLic2, 0, y);
        txfSp2 = new TextField();
        txfSp2.setFont(TXT_FONT);
        txfSp2.setMinWidth(800);
        txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
        grid.add(txfSp2, 1, y, 2, 1);
        nmfTsp2 = new IntegerField(3);
        nmfTsp2.setFont(TXT_FONT);
        nmfTsp2.setPrefWidth(150);
        grid.add(nmfTsp2, 3, y++);

        txfLic3 = new TextField();
        txfLic3.setFont(TXT_FONT);
        txfLic3.setPrefWidth(150);
        grid.add(txfLic3, 0, y);
        txfSp3 = new TextField();
        txfSp3.setFont(TXT_FONT);
        txfSp3.setMinWidth(800);
        txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
        grid.add(txfSp3, 1, y, 2, 1);
        nmfTsp3 = new IntegerField(3);
        nmfTsp3.setFont(TXT_FONT);
        nmfTsp3.setPrefWidth(150);
        grid.add(nmfTsp3, 3, y++);

        txfLic4 = new TextField();
        txfLic4.setFont(TXT_FONT);
        txfLic4.setPrefWidth(150);
        grid.add(txfLic4, 0, y);
        txfSp4 = new TextField();
        txfSp4.setFont(TXT_FONT);
        txfSp4.setMinWidth(800);
        txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
        grid.add(txfSp4, 1, y, 2, 1);
        nmfTsp4 = new IntegerField(3);
        nmfTsp4.setFont(TXT_FONT);
        nmfTsp4.setPrefWidth(150);
        grid.add(nmfTsp4, 3, y++);

        // Each field's key-typed handler is given the next field in entry order: match number,
        // then licence, name and points per player. The last points field hands back to the match
        // number, so the chain forms a closed loop.
        txfMatchId.setOnKeyTyped(new ForwardHandler(txfLic1));
        txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
        txfSp1.setOnKeyTyped(new ForwardHandler(nmfTsp1));
        nmfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
        txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
        txfSp2.setOnKeyTyped(new ForwardHandler(nmfTsp2));
        nmfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));
        txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
        txfSp3.setOnKeyTyped(new ForwardHandler(nmfTsp3));
        nmfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));
        txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
        txfSp4.setOnKeyTyped(new ForwardHandler(nmfTsp4));
        nmfTsp4.setOnKeyTyped(new ForwardHandler(txfMatchId));

        return grid;
    }

    /**
     * Reads only match index 0, so the model's match list must hold at least one entry or get(0)
     * throws IndexOutOfBoundsException.
     */
    private void initFields() {
        txfMatchId.setText(getModel().getMatchId());
        txfSp1.setText(getModel().getMatches().get(0).getNaam1());
        txfLic1.setText(getModel().getMatches().get(0).getLicentie1());
        // The points field is filled from the first element of the turns list only when that list
        // has one; otherwise it keeps its initial content.
        if (getModel().getMatches().get(0).getBeurten1().size() > 0) {
            nmfTsp1.setText("" + getModel().getMatches().get(0).getBeurten1().get(0));
        }
        txfSp2.setText(getModel().getMatches().get(0).getNaam2());
        txfLic2.setText(getModel().getMatches().get(0).getLicentie2());
        if (getModel().getMatches().get(0).getBeurten2().size() > 0) {
            nmfTsp2.setText("" + getModel().getMatches().get(0).getBeurten2().get(0));
        }
        txfSp3.setText(getModel().getMatches().get(0).getNaam3());
        txfLic3.setText(getModel().getMatches().get(0).getLicentie3());
        if (getModel().getMatches().get(0).getBeurten3().size() > 0) {
            nmfTsp3.setText("" + getModel().getMatches().get(0).getBeurten3().get(0));
        }
        txfSp4.setText(getModel().getMatches().get(0).getNaam4());
        txfLic4.setText(getModel().getMatches().get(0).getLicentie4());
        if (getModel().getMatches().get(0).getBeurten4().size() > 0) {
            nmfTsp4.setText("" + getModel().getMatches().get(0).getBeurten4().get(0));
        }
    }

    /**
     * Writes the form back into the model and match 0. For each player, the to-play value is set
     * to 0 and the entered points are kept as the first element of the turns list.
     */
    private void updateModel() {
        getModel().setMatchId(txfMatchId.getText());
        // Always resets the print flag whenever the form is saved.
        getModel().setPrinten(false);

        getModel().getMatches().get(0).setNaam1(txfSp1.getText());
        getModel().getMatches().get(0).setLicentie1(txfLic1.getText());
        getModel().getMatches().get(0).setTeSpelen1(0);
        // Adds when the list is empty and replaces element 0 otherwise, so pressing F1 again after
        // a return overwrites the points instead of appending a second entry.
        if (getModel().getMatches().get(0).getBeurten1().size() == 0) {
            getModel().getMatches().get(0).getBeurten1().add(nmfTsp1.getValue());
        } else {
            getModel().getMatches().get(0).getBeurten1().set(0, nmfTsp1.getValue());
        }
        getModel().getMatches().get(0).setNaam2(txfSp2.getText());
        getModel().getMatches().get(0).setLicentie2(txfLic2.getText());
        getModel().getMatches().get(0).setTeSpelen2(0);
        if (getModel().getMatches().get(0).getBeurten2().size() == 0) {
            getModel().getMatches().get(0).getBeurten2().add(nmfTsp2.getValue());
        } else {
            getModel().getMatches().get(0).getBeurten2().set(0, nmfTsp2.getValue());
        }
        getModel().getMatches().get(0).setNaam3(txfSp3.getText());
        getModel().getMatches().get(0).setLicentie3(txfLic3.getText());
        getModel().getMatches().get(0).setTeSpelen3(0);
        if (getModel().getMatches().get(0).getBeurten3().size() == 0) {
            getModel().getMatches().get(0).getBeurten3().add(nmfTsp3.getValue());
        } else {
            getModel().getMatches().get(0).getBeurten3().set(0, nmfTsp3.getValue());
        }
        getModel().getMatches().get(0).setNaam4(txfSp4.getText());
        getModel().getMatches().get(0).setLicentie4(txfLic4.getText());
        getModel().getMatches().get(0).setTeSpelen4(0);
        if (getModel().getMatches().get(0).getBeurten4().size() == 0) {
            getModel().getMatches().get(0).getBeurten4().add(nmfTsp4.getValue());
        } else {
            getModel().getMatches().get(0).getBeurten4().set(0, nmfTsp4.getValue());
        }
    }

    /**
     * Escape opens a new start screen for the same model type without calling updateModel, so
     * edits made on this screen are not copied into the model. F1 runs the save-and-start
     * sequence.
     */
    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // When validation fails the method returns early, so keyEvent.consume() is not
                    // reached on that path and the screen stays open.
                    if (!validatie()) {
                        return;
                    }
                    // The model must be updated before saving, so that the saved state contains
                    // what was just typed.
                    updateModel();

                    StateUtil.saveMatchModel(getModel());

                    // Passes the same match 0 object that was just filled and saved, and the
                    // running screen is opened with index 0 to match.
                    getScreensController().setCurrentMatch(getModel().getMatches().get(0));
                    getScreensController().toNextScreen(new MatchRunningTCCScreen(0));
                }
                // Consumes every other key reaching this handler, including keys that are neither
                // Escape nor F1.
                keyEvent.consume();
            }
        };
    }

    /**
     * Checks the fields in screen order: match number first, then licence, name and points for
     * each player. Because && stops at the first false, the checks after the first unfilled field
     * are not run.
     */
    private boolean validatie() {
        getScreensController().showError("");
        final boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer") &&
                isFilled(txfLic1, "Licentie") &&
                isFilled(txfSp1, "Naam") &&
                isFilled(nmfTsp1, "Te spelen") &&
                isFilled(txfLic2, "Licentie") &&
                isFilled(txfSp2, "Naam") &&
                isFilled(nmfTsp2, "Te spelen") &&
                isFilled(txfLic3, "Licentie") &&
                isFilled(txfSp3, "Naam") &&
                isFilled(nmfTsp3, "Te spelen") &&
                isFilled(txfLic4, "Licentie") &&
                isFilled(txfSp4, "Naam") &&
                isFilled(nmfTsp4, "Te spelen");
        // The combined result decides whether the F1 handler goes on to updateModel.
        if (!theResult) {
            return false;
        }
        return true;
    }
}
