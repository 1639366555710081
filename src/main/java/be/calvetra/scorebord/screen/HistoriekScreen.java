/*
 * Shows a chosen history image and lets the user print it. buildContent stacks a title above the
 * empty VBox from buildInputPanel, while a task queued on the JavaFX thread opens a file chooser
 * on the backups folder, loads the chosen GIF and adds it, centred, to that VBox. The task runs
 * only after buildInputPanel returns, so myVbox is already assigned when the task uses it. The key
 * handler shares myDocument with that task: it prints or opens the document on P and goes back to
 * the main menu.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import org.apache.log4j.Logger;

/**
 * Screen om historiek te raadplegen
 */
public class HistoriekScreen extends AbstractScreen {

    private VBox myVbox;
    /**
     * Stays null until a file is picked, so pressing P without a document only returns to the
     * menu.
     */
    private File myDocument;
    private static final Logger LOGGER = Logger.getLogger(HistoriekScreen.class);

    /**
     * Constructor
     */
    public HistoriekScreen() {
    }

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(20);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Historiek consulteren")));
        vbox.getChildren().add(buildInputPanel());
        return vbox;
    }

    private Node buildInputPanel() {
        // Deferring the dialog lets the screen content be built and returned first; the runnable
        // relies on the assignment of myVbox below having happened by then.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                final FileChooser fileChooser = new FileChooser();
                fileChooser.setInitialDirectory(new File("backups"));
                fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(Txt.get("Documenten"), "*.gif"));
                // A cancelled dialog yields null, which is reported as an error below.
                myDocument = fileChooser.showOpenDialog(getScreensController().getMainStage());
                if (myDocument == null) {
                    getScreensController().showError(Txt.get("Geen document gekozen"));
                } else {
                    try (FileInputStream theInputStream = new FileInputStream(myDocument)) {
                        ImageView theImageView = new ImageView();
                        Image theImage = new Image(theInputStream);
                        // Landscape images are enlarged by 1.5 with a 20 pixel top margin, so an
                        // 800x600 image is shown at 1200x900.
                        double theResizeFactor = 1.5;
                        int theTopMargin = 20;
                        // Staande documenten worden niet vergroot
                        if (theImage.getHeight() > theImage.getWidth()) {
                            theResizeFactor = 1.0;
                            theTopMargin = 0;
                        }
                        theImageView.setFitWidth(theImage.getWidth() * theResizeFactor);
                        theImageView.setFitHeight(theImage.getHeight() * theResizeFactor);
                        theImageView.setImage(theImage);
                        // The left padding centres the image on a 1920 pixel wide area, so a 1200
                        // wide view gets (1920 - 1200) / 2 = 360.
                        myVbox.setPadding(new Insets(theTopMargin, 0, 0, (1920.0 - theImageView.getFitWidth()) / 2));
                        myVbox.getChildren().add(theImageView);
                        getScreensController().showStatus(Txt.get(myDocument.getName()));
                        getScreensController().showKeys(
                                new Key("Escape of /", "Terug"),
                                new Key("P", "Document afdrukken"));
                    } catch (Exception e) {
                        // Any failure while reading or decoding the file lands here, but
                        // myDocument keeps the chosen file.
                        LOGGER.error(e, e);
                        getScreensController().showError(Txt.get("Document kon niet gelezen worden"));
                    }
                }
            }
        });
        myVbox = new VBox();
        return myVbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
                // DIVIDE covers the slash on the numeric keypad.
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.SLASH
                        || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuMainScreen());
                } else if (keyEvent.getCode() == KeyCode.P) {
                    if (myDocument != null) {
                        try {
                            // The setting chooses between opening the file in the desktop's
                            // default application and sending it straight to the default printer.
                            if (StateUtil.getSettings().isPrintViaDesktop()) {
                                Desktop.getDesktop().open(myDocument);
                            } else {
                                Desktop.getDesktop().print(myDocument);
                            }
                        } catch (IOException e) {
                            LOGGER.error(e, e);
                            getScreensController().showError(Txt.get("Document kon niet afgedrukt worden"));
                        }
                    }
                    // The screen goes back to the menu after P even when printing failed or no
                    // document was chosen.
                    getScreensController().toNextScreen(new MenuMainScreen());
                }
                // Consuming the event keeps it from reaching other handlers.
                keyEvent.consume();
            }
        };
    }

}
