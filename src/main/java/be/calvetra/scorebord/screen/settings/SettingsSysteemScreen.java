/*
 * Edits system settings on a form: it loads values from the settings held by StateUtil, lets the
 * user change them, and writes them back only when F1 is pressed and validation passes.
 * buildContent builds the grid, fills it through initFields and lists the active keys. The key
 * handler routes Escape back to the settings menu with nothing saved, F1 through validatie then
 * updateModel, and F2 to a file dialog for the advertising presentation. updateModel also pushes a
 * changed livestream URL into every stored match score whose club starts with the licence, before
 * it saves the settings and refreshes Txt.isFnKeyNeeded.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.MatchScore;
import be.calvetra.dao.DaoFactory;
import be.calvetra.dao.IScoreDAO;
import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SettingsSysteemScreen extends AbstractScreen {

    private static final Logger LOGGER = Logger.getLogger(SettingsSysteemScreen.class);
    /**
     * Shared by every label from buildText and by the input fields, so captions and values render
     * at the same bold 30-point size.
     */
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 30);

    /**
     * Taken once when the screen object is created; only updateModel writes to it, so leaving with
     * Escape keeps the stored values unchanged.
     */
    private Settings settings = StateUtil.getSettings();
    /**
     * Holds descriptions rather than enum values; initFields maps the stored enum to its
     * description and updateModel maps the selected description back with BiljartEnum.biljartFor.
     */
    private ComboBox<String> cmbBiljart;
    private IntegerField nmfAantal;
    private IntegerField nmfAantalDetail;
    private TextField txfReclame;
    private TextField txfServer;
    private YesNoField txfADL;
    private YesNoField txfTDL;
    private YesNoField txfTRVR;
    private YesNoField txfKAPU;
    private YesNoField txfGSE;
    private YesNoField txfKASH;
    private YesNoField txfKAVVV;
    private YesNoField txfKBKB;
    private YesNoField txfKLBB;
    private YesNoField txfPrintViaDesktop;
    private YesNoField txfFnKeyNeeded;
    private TextField txfLiveStreamChannelUrl;
    private PasswordField txfPwd;
    private PasswordField txfPwd2;
    private TextField txfEigenMap;

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de systeemgegevens in:")));

        // buildInputPanel must run before initFields, because initFields writes into the fields
        // that buildInputPanel creates; swapping these two calls would hit null fields.
        vbox.getChildren().add(buildInputPanel());
        initFields();
        // Only F1, F2 and Escape from this legend are handled by createHandler below; moving
        // between fields is left to the ForwardHandler chain set up in buildInputPanel.
        getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"), new Key("F1", "Bewaren"),
                new Key("F2", "Kies reclamepresentatie"), new Key("Escape", "Niet bewaren"));
        return vbox;
    }

    /**
     * Builds one white bold caption with the shared font, so every label in the grid looks the
     * same.
     */
    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    private Node buildInputPanel() {
        GridPane grid = new GridPane();
        grid.setHgap(35);
        grid.setVgap(7);
        grid.setPadding(new Insets(0, 10, 0, 50));

        // Incremented before each new caption, so rows follow the order of the code; inserting a
        // block shifts every row below it.
        int theRow = 0;
        grid.add(buildText(Txt.get("Soort biljart") + " :"), 0, theRow);
        cmbBiljart = new ComboBox<>();
        // Three board types are offered, so initFields can only show a stored type whose
        // description is one of these three.
        cmbBiljart.getItems().addAll(BiljartEnum.descriptionFor(BiljartEnum.Klein210), BiljartEnum.descriptionFor(BiljartEnum.Klein230), BiljartEnum.descriptionFor(BiljartEnum.Match));
        cmbBiljart.setPrefWidth(400);
        cmbBiljart.setStyle("-fx-font: 32px \"Arial\";");
        cmbBiljart.focusedProperty().addListener(new FocusMarker(cmbBiljart, cmbBiljart.getStyle()));
        cmbBiljart.setId("biljart");
        // Spans columns 1 to 3 so the combo box lines up with the wide text fields below it.
        grid.add(cmbBiljart, 1, theRow, 3, 1);

        grid.add(buildText(Txt.get("Afdruk (samenvatting)") + " :"), 0, ++theRow);
        nmfAantal = new IntegerField(1);
        nmfAantal.setPrefWidth(150);
        nmfAantal.setFont(TXT_FONT);
        grid.add(nmfAantal, 1, theRow);
        grid.add(buildText(Txt.get("exemplaren")), 2, theRow, 2, 1);

        grid.add(buildText(Txt.get("Afdruk (details)") + " :"), 0, ++theRow);
        nmfAantalDetail = new IntegerField(1);
        nmfAantalDetail.setPrefWidth(150);
        nmfAantalDetail.setFont(TXT_FONT);
        grid.add(nmfAantalDetail, 1, theRow);
        grid.add(buildText(Txt.get("exemplaren")), 2, theRow, 2, 1);

        grid.add(buildText(Txt.get("Locatie van reclamepresentatie") + " :"), 0, ++theRow);
        txfReclame = new TextField();
        txfReclame.setPrefWidth(1100);
        txfReclame.setFont(TXT_FONT);
        grid.add(txfReclame, 1, theRow, 3, 1);

        grid.add(buildText(Txt.get("Netwerknaam van master PC") + " :"), 0, ++theRow);
        txfServer = new TextField();
        txfServer.setPrefWidth(1100);
        txfServer.setFont(TXT_FONT);
        grid.add(txfServer, 1, theRow, 3, 1);

        grid.add(buildText(Txt.get("Actief in federaties ...") + " :"), 0, ++theRow);
        // The yes/no flags sit in a nested grid: row 0 holds the short captions and row 1 the
        // fields, one column per flag, starting at column 1.
        GridPane subgrid = new GridPane();
        subgrid.setHgap(20);
        subgrid.setVgap(10);
        subgrid.setPadding(new Insets(0, 0, 0, 0));
        subgrid.add(buildText("ADL"), 1, 0);
        txfADL = new YesNoField();
        txfADL.setFont(TXT_FONT);
        subgrid.add(txfADL, 1, 1);
        subgrid.add(buildText("TDL"), 2, 0);
        txfTDL = new YesNoField();
        txfTDL.setFont(TXT_FONT);
        subgrid.add(txfTDL, 2, 1);
        subgrid.add(buildText("TRVR"), 3, 0);
        txfTRVR = new YesNoField();
        txfTRVR.setFont(TXT_FONT);
        subgrid.add(txfTRVR, 3, 1);
        subgrid.add(buildText("KAPU"), 4, 0);
        txfKAPU = new YesNoField();
        txfKAPU.setFont(TXT_FONT);
        subgrid.add(txfKAPU, 4, 1);
        subgrid.add(buildText("GSE"), 5, 0);
        txfGSE = new YesNoField();
        txfGSE.setFont(TXT_FONT);
        subgrid.add(txfGSE, 5, 1);
        subgrid.add(buildText("KASH"), 6, 0);
        txfKASH = new YesNoField();
        txfKASH.setFont(TXT_FONT);
        subgrid.add(txfKASH, 6, 1);
        subgrid.add(buildText("KAVVV"), 7, 0);
        txfKAVVV = new YesNoField();
        txfKAVVV.setFont(TXT_FONT);
        subgrid.add(txfKAVVV, 7, 1);
        subgrid.add(buildText("KBKB"), 8, 0);
        txfKBKB = new YesNoField();
        txfKBKB.setFont(TXT_FONT);
        subgrid.add(txfKBKB, 8, 1);
        subgrid.add(buildText("KLBB"), 9, 0);
        txfKLBB = new YesNoField();
        txfKLBB.setFont(TXT_FONT);
        subgrid.add(txfKLBB, 9, 1);
        // The whole flag grid takes the single cell in column 1 that spans three columns, so the
        // outer grid keeps its four-column layout.
        grid.add(subgrid, 1, theRow, 3, 1);

        grid.add(buildText(Txt.get("Afdruk via Acrobat Reader") + " :"), 0, ++theRow);
        txfPrintViaDesktop = new YesNoField();
        txfPrintViaDesktop.setFont(TXT_FONT);
        grid.add(txfPrintViaDesktop, 1, theRow);

        // The caption and field share the print row and use columns 2 and 3, so this row holds two
        // settings.
        grid.add(buildText(Txt.get("FN-toets nodig voor functietoetsen") + " :"), 2, theRow);
        txfFnKeyNeeded = new YesNoField();
        txfFnKeyNeeded.setFont(TXT_FONT);
        grid.add(txfFnKeyNeeded, 3, theRow);

        grid.add(buildText(Txt.get("URL van Youtube kanaal") + " :"), 0, ++theRow);
        txfLiveStreamChannelUrl = new TextField();
        txfLiveStreamChannelUrl.setPrefWidth(1100);
        txfLiveStreamChannelUrl.setFont(TXT_FONT);
        grid.add(txfLiveStreamChannelUrl, 1, theRow, 3, 1);

        grid.add(buildText(Txt.get("Eigen paswoord") + " :"), 0, ++theRow);
        txfPwd = new PasswordField();
        txfPwd.setPrefWidth(300);
        txfPwd.setFont(TXT_FONT);
        grid.add(txfPwd, 1, theRow);
        // The repeat field sits on the same row as the first password so the two can be compared
        // at a glance; validatie checks they match.
        grid.add(buildText(Txt.get("Herhaal paswoord") + " :"), 2, theRow);
        txfPwd2 = new PasswordField();
        txfPwd2.setPrefWidth(300);
        txfPwd2.setFont(TXT_FONT);
        grid.add(txfPwd2, 3, theRow);

        grid.add(buildText(Txt.get("Map voor eigen Excels") + " :"), 0, ++theRow);
        txfEigenMap = new TextField();
        txfEigenMap.setPrefWidth(1100);
        txfEigenMap.setFont(TXT_FONT);
        grid.add(txfEigenMap, 1, theRow, 3, 1);

        // Add eventhandlers
        cmbBiljart.setOnKeyTyped(new ForwardHandler(nmfAantal));
        // Each field's key-typed handler gets the next field in on-screen order, including the
        // nine flags from left to right, so the chain must be updated whenever a field is added or
        // moved.
        nmfAantal.setOnKeyTyped(new ForwardHandler(nmfAantalDetail));
        nmfAantalDetail.setOnKeyTyped(new ForwardHandler(txfReclame));
        txfReclame.setOnKeyTyped(new ForwardHandler(txfServer));
        txfServer.setOnKeyTyped(new ForwardHandler(txfADL));
        txfADL.setOnKeyTyped(new ForwardHandler(txfTDL));
        txfTDL.setOnKeyTyped(new ForwardHandler(txfTRVR));
        txfTRVR.setOnKeyTyped(new ForwardHandler(txfKAPU));
        txfKAPU.setOnKeyTyped(new ForwardHandler(txfGSE));
        txfGSE.setOnKeyTyped(new ForwardHandler(txfKASH));
        txfKASH.setOnKeyTyped(new ForwardHandler(txfKAVVV));
        txfKAVVV.setOnKeyTyped(new ForwardHandler(txfKBKB));
        txfKBKB.setOnKeyTyped(new ForwardHandler(txfKLBB));
        txfKLBB.setOnKeyTyped(new ForwardHandler(txfPrintViaDesktop));
        txfPrintViaDesktop.setOnKeyTyped(new ForwardHandler(txfFnKeyNeeded));
        txfFnKeyNeeded.setOnKeyTyped(new ForwardHandler(txfLiveStreamChannelUrl));
        txfLiveStreamChannelUrl.setOnKeyTyped(new ForwardHandler(txfPwd));
        txfPwd.setOnKeyTyped(new ForwardHandler(txfPwd2));
        txfPwd2.setOnKeyTyped(new ForwardHandler(txfEigenMap));
        // The last field points back to the combo box, which closes the chain into a loop.
        txfEigenMap.setOnKeyTyped(new ForwardHandler(cmbBiljart));
        return grid;
    }

    /**
     * Copies every setting into its field; booleans become the translated J for true and a literal
     * N for false, and the integers become their decimal text.
     */
    private void initFields() {
        // Clears any earlier selection before selecting the stored board type, so only the stored
        // type is shown as selected.
        cmbBiljart.getSelectionModel().clearSelection();
        cmbBiljart.getSelectionModel().select(BiljartEnum.descriptionFor(settings.getBiljart()));
        nmfAantal.setText("" + settings.getAantalAfdrukken());
        nmfAantalDetail.setText("" + settings.getAantalAfdrukkenDetail());
        txfReclame.setText(settings.getReclame());
        txfServer.setText(settings.getServerMap());
        txfADL.setText(settings.isADL() ? Txt.get("J") : "N");
        txfTDL.setText(settings.isTDL() ? Txt.get("J") : "N");
        txfTRVR.setText(settings.isTRVR() ? Txt.get("J") : "N");
        txfKAPU.setText(settings.isKAPU() ? Txt.get("J") : "N");
        txfPrintViaDesktop.setText(settings.isPrintViaDesktop() ? Txt.get("J") : "N");
        txfGSE.setText(settings.isGSE() ? Txt.get("J") : "N");
        txfKAVVV.setText(settings.isKAVVV() ? Txt.get("J") : "N");
        txfKASH.setText(settings.isKASH() ? Txt.get("J") : "N");
        txfKBKB.setText(settings.isKBKB() ? Txt.get("J") : "N");
        txfKLBB.setText(settings.isKLBB() ? Txt.get("J") : "N");
        txfFnKeyNeeded.setText(settings.isFnKeyNeeded() ? Txt.get("J") : "N");
        txfLiveStreamChannelUrl.setText(settings.getLiveStreamChannelUrl());
        txfPwd.setText(settings.getEigenPaswoord());
        // Both password fields get the stored password, so an unchanged form passes the equality
        // check in validatie.
        txfPwd2.setText(settings.getEigenPaswoord());
        txfEigenMap.setText(settings.getEigenMap());
    }

    /**
     * Copies the fields back into settings and saves them; it runs only after validatie has
     * returned true.
     */
    private void updateModel() {
        settings.setBiljart(BiljartEnum.biljartFor(cmbBiljart.getSelectionModel().getSelectedItem()));
        settings.setAantalAfdrukken(nmfAantal.getValue());
        settings.setAantalAfdrukkenDetail(nmfAantalDetail.getValue());
        settings.setReclame(txfReclame.getText());
        settings.setServerMap(txfServer.getText());
        // Only an N in either case counts as no; any other text, such as J, counts as yes.
        settings.setADL(!"N".equalsIgnoreCase(txfADL.getText()));
        settings.setTDL(!"N".equalsIgnoreCase(txfTDL.getText()));
        settings.setTRVR(!"N".equalsIgnoreCase(txfTRVR.getText()));
        settings.setKAPU(!"N".equalsIgnoreCase(txfKAPU.getText()));
        settings.setGSE(!"N".equalsIgnoreCase(txfGSE.getText()));
        settings.setKAVVV(!"N".equalsIgnoreCase(txfKAVVV.getText()));
        settings.setKASH(!"N".equalsIgnoreCase(txfKASH.getText()));
        settings.setKBKB(!"N".equalsIgnoreCase(txfKBKB.getText()));
        settings.setKLBB(!"N".equalsIgnoreCase(txfKLBB.getText()));
        settings.setPrintViaDesktop(!"N".equalsIgnoreCase(txfPrintViaDesktop.getText()));
        settings.setFnKeyNeeded(!"N".equalsIgnoreCase(txfFnKeyNeeded.getText()));
        // update alle wedstrijden met de streamingsup
        try {
            if (!StringUtils.equals(settings.getLiveStreamChannelUrl(), txfLiveStreamChannelUrl.getText())) {
                IScoreDAO theDao = DaoFactory.getScoreDAO(settings.getLicentie());
                List<MatchScore> theScores = theDao.getAllScores();
                for (MatchScore m : theScores) {
                    // Only scores whose club starts with the licence are rewritten; for example,
                    // with licence L12 a score for club L12-A is updated and one for club K07 is
                    // left as it is.
                    if (m.club.startsWith(settings.getLicentie())) {
                        m.liveStreamChannelUrl = txfLiveStreamChannelUrl.getText();
                        theDao.updateScore(m);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the match update is only logged, so the settings below are still
            // saved with the new URL.
            LOGGER.warn("Livestream url kon niet aangepast worden.", e);
        }
        settings.setLiveStreamChannelUrl(txfLiveStreamChannelUrl.getText());
        // Only the first field is saved; validatie has already required both fields to match
        // whenever either is filled.
        settings.setEigenPaswoord(txfPwd.getText());
        settings.setEigenMap(txfEigenMap.getText());
        StateUtil.saveSettings(settings);
        // Set after the save so that Txt follows the function-key setting for the rest of the run
        // without a reload.
        Txt.isFnKeyNeeded = settings.isFnKeyNeeded();
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Escape leaves without calling updateModel, so edits made on this screen are
                // dropped.
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    getScreensController().toNextScreen(new MenuSettingsScreen());
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // When validation fails the handler returns here, so the screen stays open
                    // with the error that validatie showed and nothing is saved.
                    if (!validatie()) {
                        return;
                    }
                    updateModel();
                    getScreensController().toNextScreen(new MenuSettingsScreen());
                } else if (keyEvent.getCode() == KeyCode.F2) {
                    FileChooser fileChooser = new FileChooser();
                    // Starts the dialog in the working directory and shows only .pptx files.
                    fileChooser.setInitialDirectory(new File("."));
                    fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(Txt.get("Documenten"), "*.pptx"));
                    File theDocument = fileChooser.showOpenDialog(getScreensController().getMainStage());
                    // A null result means no file was chosen; an error is shown and the current
                    // path in the field is kept.
                    if (theDocument == null) {
                        getScreensController().showError(Txt.get("Geen document gekozen"));
                    } else {
                        txfReclame.setText(theDocument.getAbsolutePath());
                    }
                }
                // The key event is consumed after Escape, F2, a successful F1 and any other key.
                keyEvent.consume();
            }
        };
    }

    private boolean validatie() {
        // Clears the previous error first, so a form that now passes does not keep showing an old
        // message.
        getScreensController().showError("");
        // The && chain stops at the first field that fails, so only that field's check runs and
        // the fields after it are not checked.
        if (isFilledOrZero(nmfAantal, "Aantal")
                && isFilledOrZero(nmfAantalDetail, "Aantal")
                && isFilled(txfADL, "ADL")
                && isFilled(txfTDL, "TDL")
                && isFilled(txfTRVR, "TRVR")
                && isFilled(txfKAPU, "KAPU")
                && isFilled(txfGSE, "GSE")
                && isFilled(txfKASH, "KASH")
                && isFilled(txfKAVVV, "KAVVV")
                && isFilled(txfKBKB, "KBKB")
                && isFilled(txfKLBB, "KLBB")
                && isFilled(txfFnKeyNeeded, "FN-toets nodig")
                && isFilled(txfPrintViaDesktop, "Afdruk via Acrobat Reader")
                ) {

            // A blank server name is accepted without any folder check.
            if (StringUtils.isNotBlank(txfServer.getText())) {
                File theServerFolder = new File(txfServer.getText());
                if (!theServerFolder.exists()) {
                    // A missing folder only queues an error message through Platform.runLater;
                    // validation goes on and can still return true, so the settings are saved with
                    // this path.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            getScreensController().showError(Txt.get("De map") + " " + txfServer.getText() + " " + Txt.get("bestaat niet.  Check appendix 10 van de handleiding om dat op te lossen."));
                        }
                    });
                }
            }
            // Mismatch is checked whenever at least one password field is non-blank. If both are
            // blank, validation passes and the first field's value is saved.
            if ((StringUtils.isNotBlank(txfPwd.getText()) || StringUtils.isNotBlank(txfPwd2.getText())) && !txfPwd.getText().equals(txfPwd2.getText())) {
                getScreensController().showError(Txt.get("De paswoorden zijn niet gelijk"));
                // Focus goes to the first password field so the user can type both passwords
                // again.
                txfPwd.requestFocus();
                return false;
            }

            return true;
        }
        return false;
    }
}
