/*
 * After a match, this screen runs a fixed chain of steps. It saves the match and writes its export
 * files, generates the summary sheet, mails it, fills the federation database, prints, and then
 * moves to a status screen. Each step runs on the JavaFX thread through Platform.runLater. It
 * starts from a change listener on its own SimpleObjectProperty and sets the next step's property
 * when it finishes. All steps share one PostProcessingStatus that carries the chosen document,
 * file names and done flags forward. Key presses are swallowed, and each row's label appears as
 * the step before it completes.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.dao.DaoFactory;
import be.calvetra.dao.IMatchModelDAO;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IAutomated;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.print.IPrintableDocument;
import be.calvetra.scorebord.print.PrintPage;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.print.Samenvattingsblad;
import be.calvetra.scorebord.print.SamenvattingsbladADL;
import be.calvetra.scorebord.print.SamenvattingsbladFinale;
import be.calvetra.scorebord.print.SamenvattingsbladFinaleProportioneel;
import be.calvetra.scorebord.print.SamenvattingsbladGSE;
import be.calvetra.scorebord.print.SamenvattingsbladKAPU;
import be.calvetra.scorebord.print.SamenvattingsbladKASH;
import be.calvetra.scorebord.print.SamenvattingsbladKAVVV;
import be.calvetra.scorebord.print.SamenvattingsbladKBKB;
import be.calvetra.scorebord.print.SamenvattingsbladKLBB;
import be.calvetra.scorebord.print.SamenvattingsbladKegels;
import be.calvetra.scorebord.print.SamenvattingsbladNI5K;
import be.calvetra.scorebord.print.SamenvattingsbladOW;
import be.calvetra.scorebord.print.SamenvattingsbladTDL;
import be.calvetra.scorebord.print.SamenvattingsbladTRVR;
import be.calvetra.scorebord.print.SamenvattingsbladTRVRVrijspel;
import be.calvetra.scorebord.print.SamenvattingsbladTornooi;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.PostProcessingStatus;
import be.calvetra.scorebord.service.ExcelDao;
import be.calvetra.scorebord.service.Mailer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The status labels below are created in buildInputPanel, and the step listeners in
 * doPostProcessing use them, so buildContent must run before doPostProcessing or those listeners
 * hit null fields.
 */
public class PostProcessingScreen extends AbstractScreen implements IAutomated {
    private static final Logger LOGGER = Logger.getLogger(PostProcessingScreen.class);

    /**
     * Each step has an in-progress text in column 0 and a result label in column 1 of the same
     * grid row; only txGenerate is visible at first.
     */
    private Text txGenerate;
    private Text txGenerateOk;
    private Text txMail;
    private Text txDatabase;
    private Text txMailOk;
    private Text txDatabaseOk;
    private Text txPrint;
    
    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Afdrukken en mailen")));
        vbox.getChildren().add(buildInputPanel());
        return vbox;
    }

    /**
     * Rows 0, 3, 5 and 7 hold the generate, mail, database and print steps; the print step has no
     * result label because the screen is left right after printing. Result labels start as "OK"
     * and are overwritten only when a step fails or is skipped.
     */
    private Node buildInputPanel() {
        GridPane grid = new GridPane();
        grid.setHgap(35);
        grid.setVgap(10);
        grid.setPadding(new Insets(0, 10, 0, 50));
                
        txGenerate = new Text(Txt.get("Samenvattingsblad bewaren") + "...");
        txGenerate.setId("generateBezig");
        txGenerate.setFont(Font.font("Arial", FontWeight.BOLD, 80));
        txGenerate.setFill(Color.ANTIQUEWHITE);
        grid.add(txGenerate, 0, 0);
        txGenerateOk = new Text("OK");
        txGenerateOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
        txGenerateOk.setFill(Color.ANTIQUEWHITE);
        grid.add(txGenerateOk, 1, 0);
        txGenerateOk.setVisible(false);
        
        txMail = new Text(Txt.get("Mails verzenden") + "...");
        txMail.setId("mailBezig");
        txMail.setFont(Font.font("Arial", FontWeight.BOLD, 80));
        txMail.setFill(Color.ANTIQUEWHITE);
        txMail.setVisible(false);
        grid.add(txMail, 0, 3);
        txMailOk = new Text("OK");
        txMailOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
        txMailOk.setFill(Color.ANTIQUEWHITE);
        grid.add(txMailOk, 1, 3);
        txMailOk.setVisible(false);
        
        txDatabase = new Text(Txt.get("Database van verbond invullen") + "...");
        txDatabase.setId("databaseBezig");
        txDatabase.setFont(Font.font("Arial", FontWeight.BOLD, 80));
        txDatabase.setFill(Color.ANTIQUEWHITE);
        txDatabase.setVisible(false);
        grid.add(txDatabase, 0, 5);
        txDatabaseOk = new Text("OK");
        txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
        txDatabaseOk.setFill(Color.ANTIQUEWHITE);
        grid.add(txDatabaseOk, 1, 5);
        txDatabaseOk.setVisible(false);
        
        txPrint = new Text(Txt.get("Samenvattingsblad afdrukken") + "...");
        txPrint.setId("printBezig");
        txPrint.setFont(Font.font("Arial", FontWeight.BOLD, 80));
        txPrint.setFill(Color.ANTIQUEWHITE);
        txPrint.setVisible(false);
        grid.add(txPrint, 0, 7);
        
        return grid;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                keyEvent.consume();
            }
        };
    }

    @Override
    public void doPostProcessing() {
        LOGGER.debug("Afdrukken en mailen...");
        SimpleObjectProperty<PostProcessingStatus> thePrepareProperty = new SimpleObjectProperty<PostProcessingStatus>(null);
        SimpleObjectProperty<PostProcessingStatus> theGenerateProperty = new SimpleObjectProperty<PostProcessingStatus>(null);
        SimpleObjectProperty<PostProcessingStatus> theMailProperty = new SimpleObjectProperty<PostProcessingStatus>(null);
        SimpleObjectProperty<PostProcessingStatus> theDatabaseProperty = new SimpleObjectProperty<PostProcessingStatus>(null);
        // Shared by every step: prepare fills mailNeeded, document, excelFile and jsonFile;
        // generate and print fill generateDone, printStatus and printDone; mail sets mailDone,
        // which the final message reads.
        final PostProcessingStatus theStatus = new PostProcessingStatus();
        // --------------------
        // prepare
        // --------------------
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                getScreensController().showStatus(Txt.get("Afdruk is bezig..."));
                // Practice matches are never mailed, and because the database step also checks
                // mailNeeded they are not written to the database either.
                theStatus.mailNeeded = !getModel().isOefenMatch();
                // The summary document is chosen from the model before it is saved and the
                // controller's model is replaced with the one reloaded from StateUtil.
                theStatus.document = bepaalSamenvattingsblad(getModel());
                
                // save
                StateUtil.saveMatchModel(getModel());
                getScreensController().setModel(StateUtil.getMatchModel(getModel().getType(), false));
                
                // An Excel file is written only for types outside this list, and then only for
                // KLBB, OW, GSE/GSE_BN, or finale/poule matches whose first match is not Kegel;
                // any other type gets no Excel file here.
                if (getModel().getType() != MatchTypeEnum.ADL
                        && getModel().getType() != MatchTypeEnum.TDL
                        && getModel().getType() != MatchTypeEnum.TRVR
                        && getModel().getType() != MatchTypeEnum.TRVRV
                        && getModel().getType() != MatchTypeEnum.TRVRB
                        && getModel().getType() != MatchTypeEnum.KASH
                        && getModel().getType() != MatchTypeEnum.KBKB
                        && getModel().getType() != MatchTypeEnum.KAVVV
                        && getModel().getType() != MatchTypeEnum.KAPU
                        && getModel().getType() != MatchTypeEnum.PDF
                        && getModel().getType() != MatchTypeEnum.KEGEL_4
                        && getModel().getType() != MatchTypeEnum.KEGEL_5
                        && getModel().getType() != MatchTypeEnum.KEGEL_6
                        && getModel().getType() != MatchTypeEnum.NI5K
                        && getModel().getType() != MatchTypeEnum.TORNOOI) {
                    // Excel file
                    if (getModel().getType() == MatchTypeEnum.KLBB) {
                        theStatus.excelFile = ExcelDao.writeModelToExcel(getModel());
                    } else if (getModel().getType() == MatchTypeEnum.OW) {
                        theStatus.excelFile = ExcelDao.writeModelToOWExcel(getModel());
                    } else if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN) {
                        theStatus.excelFile = ExcelDao.writeModelToGSEExcel(getModel());
                        // ONLY (INTERNATIONAL) GSE IS MAILED
                        if (!getModel().getMatchId().startsWith("GSE") && !getModel().getMatchId().startsWith("B-N")) {
                            theStatus.mailNeeded = false;
                        }
                    } else if ((getModel().getType() == MatchTypeEnum.FINALE_3
                                || getModel().getType() == MatchTypeEnum.FINALE_4
                                || getModel().getType() == MatchTypeEnum.FINALE_4_4
                                || getModel().getType() == MatchTypeEnum.FINALE_5
                                || getModel().getType() == MatchTypeEnum.FINALE_6
                                || getModel().getType() == MatchTypeEnum.FINALE_7
                                || getModel().getType() == MatchTypeEnum.POULE_3
                                || getModel().getType() == MatchTypeEnum.POULE_4
                                || getModel().getType() == MatchTypeEnum.POULE_5
                                || getModel().getType() == MatchTypeEnum.POULE_6
                                || getModel().getType() == MatchTypeEnum.POULE_7)
                            && getModel().getMatches().get(0).getDiscipline() != DisciplineEnum.Kegel) {
                        theStatus.excelFile = ExcelDao.writeFinaleToExcel(getModel());
                    }                            
                }
                // Json file
                theStatus.jsonFile = getModel().getType().getDbProxy().buildJsonFile(getModel());
                // The next step starts one second later, from the pause's finish handler, which
                // runs on the FX thread.
                PauseTransition pause = new PauseTransition(Duration.seconds(1));
                pause.setOnFinished(event -> thePrepareProperty.set(theStatus));
                pause.play();
            }
        });
        // --------------------
        // generateDocument
        // --------------------
        thePrepareProperty.addListener((observable, oldValue, newValue) -> {Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // PrintUtil.generate receives theStatus; the label below reads generateDone from
                // it, and the mail step reads printStatus pages from it as attachments.
                PrintUtil.generate(theStatus.document, getModel(), null, theStatus);
                getScreensController().showStatus("");
                if (!theStatus.generateDone) {
                    txGenerateOk.setText(Txt.get("NIET OK"));
                }
                txGenerateOk.setVisible(true);
                txMail.setVisible(true);


                theGenerateProperty.set(theStatus);
            }
        });});
        // --------------------
        // mailDocument
        // --------------------
        theGenerateProperty.addListener((observable, oldValue, newValue) -> {Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Attachments are the generated summary pages, the Excel and JSON files when
                // present, and any PDF in the output folder whose name contains "Wedstrijdblad_"
                // plus this match's document id.
                if (newValue.mailNeeded) {
                    getScreensController().showStatus(Txt.get("Mailen is bezig..."));
                    List<String> theAttachments = new ArrayList<String>();
                    for (PrintPage thePage : theStatus.printStatus.getPages()) {
                        theAttachments.add(thePage.getFileName());
                    }
                    if (theStatus.excelFile != null) {
                        theAttachments.add(theStatus.excelFile); 
                    }
                    if (theStatus.jsonFile != null) {
                        theAttachments.add(theStatus.jsonFile); 
                    }
                    // ---------- verzend Wedstrijdbladen van volldige partij ----------
                    StateUtil.downloadDocumentsFromSlave(getModel());
                    String theDocId = PrintUtil.buildDocId(getModel());
                    File theDocumentFolder = new File(PrintUtil.buildOutputFolder());
                    for (String theFileName : theDocumentFolder.list()) {
                        // The extension is compared in lower case, so a file named
                        // "Wedstrijdblad_<docId>_2.PDF" is attached as well.
                        if (theFileName.toLowerCase().endsWith(".pdf")
                                && theFileName.contains("Wedstrijdblad_" + theDocId)) {
                            theAttachments.add("" + theDocumentFolder + File.separator + theFileName);
                        }
                    }

                    // A send failure is only logged; whether mailing counts as done is decided
                    // below from Mailer.mostRecentRecipients, not from this exception.
                    try {
                        Mailer.sendMail(getModel(), theAttachments, true);
                    }
                    catch(Exception e) {
                        LOGGER.error("Mails niet verstuurd vanwege connectieproblemen", e);
                    }
                    getScreensController().showStatus("");
                }
                // No mail needed, or a blank recipient list, means mailDone is false. The label reads "NIET OK" if
                // mail was needed and "NIET NODIG" if it was not. Otherwise the label keeps "OK".
                if (!newValue.mailNeeded || StringUtils.isBlank(Mailer.mostRecentRecipients)) {                    
                    theStatus.mailDone = false;
                    if (newValue.mailNeeded) {
                        txMailOk.setText(Txt.get("NIET OK"));
                    } else {
                        txMailOk.setText(Txt.get("NIET NODIG"));
                    }
                }
                else {
                    theStatus.mailDone = true;
                }
                txMailOk.setVisible(true);
                txDatabase.setVisible(true);

                theMailProperty.set(theStatus);
            }
        });});
        // --------------------
        // databaseDocument
        // --------------------
        theMailProperty.addListener((observable, oldValue, newValue) -> {Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // theResult uses 1 for "not needed" and -1 for failure, and any other value leaves
                // the label at "OK". It stays 1 when mailing is not needed, in test runs, and for
                // ENKEL matches, which skip the database write.
                int theResult = 1;
                if (newValue.mailNeeded && !ScoreBord.isRunningInTest) {
                    if (getModel().getType() != MatchTypeEnum.ENKEL) {
                        theResult = getModel().getType().getDbProxy().writeModelToDb(getModel());
                    }
                    // Verwijder de match van het web en de centrale server
                    try {
                        // Both internet copies of the match are deleted, the keys built with false
                        // and with true. A connection error is logged and does not stop the
                        // remaining steps.
                        Settings theSettings = StateUtil.getSettings();
                        IMatchModelDAO theInternetModel = DaoFactory.getMatchModelDAO(theSettings.getLicentie());
                        theInternetModel.deleteMatchModel(StateUtil.buildInternetKey(getModel().getType(), false, theSettings.getLicentie(), theSettings.getServerMap()));
                        theInternetModel.deleteMatchModel(StateUtil.buildInternetKey(getModel().getType(), true, theSettings.getLicentie(), theSettings.getServerMap()));
                    }
                    catch(Exception e) {
                        LOGGER.error("Centrale scores niet verwijderd vanwege connectieproblemen", e);
                    }
                }

                // The font drops to 80 because the "NIET OK" and "NIET NODIG" texts are longer
                // than "OK" at size 100.
                if (theResult == -1) {
                    txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 80));
                    txDatabaseOk.setText(Txt.get("NIET OK"));
                } else if (theResult == 1) {
                    txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 80));
                    txDatabaseOk.setText(Txt.get("NIET NODIG"));
                }
                txDatabaseOk.setVisible(true);
                txPrint.setVisible(true);

                theDatabaseProperty.set(theStatus);
            }
        });});
        // --------------------
        // printDocument
        // --------------------
        theDatabaseProperty.addListener((observable, oldValue, newValue) -> {Platform.runLater(new Runnable() {
            @Override
            public void run() {
                getScreensController().showStatus(Txt.get("Afdruk is bezig..."));
                // PrintUtil.print sets printDone on theStatus. The message built below reports
                // that flag and mailDone, listing the recipients only when mailing succeeded.
                PrintUtil.print(theStatus.document, theStatus);
                StringBuilder s = new StringBuilder();
                if (theStatus.printDone) {
                    s.append(Txt.get("Het samenvattingsblad is afgedrukt."));
                } else {
                    s.append(Txt.get("Het samenvattingsblad is NIET afgedrukt maar wel bewaard."));
                }
                if (theStatus.mailDone) {
                    s.append("\n\n" + Txt.get("Het samenvattingsblad is doorgemailed naar:"));
                    s.append("\n" + Mailer.mostRecentRecipients);
                }
                else {
                    s.append("\n\n" + Txt.get("DE MAILS WERDEN NIET VERSTUURD !!!"));
                }
                try {
                    // The sleep runs on the FX thread, so the screen stays as it is for 10 seconds
                    // (100 ms in tests) before the status screen replaces it.
                    Thread.sleep(ScoreBord.isRunningInTest ? 100 : 10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The status screen shows the combined print and mail result built in s.
                getScreensController().toNextScreen(new StatusScreen(s.toString(), false));
            }
        });});
    }
    
    /**
     * Maps the match type to the summary sheet used for generating and printing, testing the types
     * in order. Types not named here get the default Samenvattingsblad. TRVR and TRVRB share one
     * sheet, as do KAPU and PDF, GSE and GSE_BN, and the three KEGEL types.
     */
    public static IPrintableDocument bepaalSamenvattingsblad(MatchModel aModel) {
        if (aModel.getType() == MatchTypeEnum.TORNOOI) {
            return new SamenvattingsbladTornooi();
        } else if (aModel.getType() == MatchTypeEnum.ADL) {
            return new SamenvattingsbladADL();
        } else if (aModel.getType() == MatchTypeEnum.TDL) {
            return new SamenvattingsbladTDL();
        } else if ((aModel.getType() == MatchTypeEnum.TRVR) || (aModel.getType() == MatchTypeEnum.TRVRB)) {
            return new SamenvattingsbladTRVR();
        } else if (aModel.getType() == MatchTypeEnum.TRVRV) {
            return new SamenvattingsbladTRVRVrijspel();
        } else if (aModel.getType() == MatchTypeEnum.KAVVV) {
            return new SamenvattingsbladKAVVV();
        } else if (aModel.getType() == MatchTypeEnum.KASH) {
            return new SamenvattingsbladKASH();
        } else if (aModel.getType() == MatchTypeEnum.KBKB) {
            return new SamenvattingsbladKBKB();
        } else if (aModel.getType() == MatchTypeEnum.KLBB) {
            return new SamenvattingsbladKLBB();
        } else if ((aModel.getType() == MatchTypeEnum.KAPU) || (aModel.getType() == MatchTypeEnum.PDF)) {
            return new SamenvattingsbladKAPU();
        } else if (aModel.getType() == MatchTypeEnum.OW) {
            return new SamenvattingsbladOW();
        } else if (aModel.getType() == MatchTypeEnum.GSE || aModel.getType() == MatchTypeEnum.GSE_BN) {
            return new SamenvattingsbladGSE();
        } else if ((aModel.getType() == MatchTypeEnum.KEGEL_4)
                || (aModel.getType() == MatchTypeEnum.KEGEL_5)
                || (aModel.getType() == MatchTypeEnum.KEGEL_6)) {
            return new SamenvattingsbladKegels();
        } else if (aModel.getType() == MatchTypeEnum.NI5K) {
            return new SamenvattingsbladNI5K();
        } else if (aModel.getType() == MatchTypeEnum.FINALE_3
                || aModel.getType() == MatchTypeEnum.FINALE_4
                || aModel.getType() == MatchTypeEnum.FINALE_4_4
                || aModel.getType() == MatchTypeEnum.FINALE_5
                || aModel.getType() == MatchTypeEnum.FINALE_6
                || aModel.getType() == MatchTypeEnum.FINALE_7
                || aModel.getType() == MatchTypeEnum.POULE_3
                || aModel.getType() == MatchTypeEnum.POULE_4
                || aModel.getType() == MatchTypeEnum.POULE_5
                || aModel.getType() == MatchTypeEnum.POULE_6
                || aModel.getType() == MatchTypeEnum.POULE_7) {
            // Only the first match's discipline is read, so the match list must hold at least one
            // match; this mirrors the Kegel test used for the Excel export.
            if (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Kegel) {
                return new SamenvattingsbladKegels();
            } else {
                Settings s = StateUtil.getSettings();
                // The proportional finale sheet requires all of these: a license starting with
                // "A", a biljart setting other than Match, level District or Gewest, and
                // discipline Vrijspel, Bandstoten or Kader. Example: such a license, biljart not
                // Match, District, Kader gives the proportional sheet; the same match at Gewest
                // with biljart Match gives SamenvattingsbladFinale.
                if (s.getLicentie().startsWith("A") && s.getBiljart() != BiljartEnum.Match
                        && (aModel.getNiveau() == LevelEnum.District || aModel.getNiveau() == LevelEnum.Gewest)
                        && (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Vrijspel
                            || aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Bandstoten
                            || aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Kader)) {
                    return new SamenvattingsbladFinaleProportioneel();
                } else {
                    return new SamenvattingsbladFinale();
                }
            }
        } else {
            return new Samenvattingsblad();
        }
    }
}
