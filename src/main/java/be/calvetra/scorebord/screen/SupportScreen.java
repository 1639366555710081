/*
 * Shows a support screen where the user types a question into a large text area and, on F1, mails
 * that text with system status and a zipped copy of the log file. buildContent lays out the title,
 * a bordered text area and the key legend. It also stores the text area in a field that
 * sendSupportMail later reads, so buildContent must run before the key handler can send anything.
 * The handler shows the outcome on a StatusScreen, or goes back to the help menu on Escape or the
 * numpad divide key.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuHelpScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.Mailer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.apache.log4j.Logger;

public class SupportScreen extends AbstractScreen {

    /**
     * Set by buildContent and read by sendSupportMail when F1 is pressed.
     */
    private TextArea txaText;
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 40);

    private static final Logger LOGGER = Logger.getLogger(SupportScreen.class);

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Technische ondersteuning (stel uw vraag)")));

        final BorderPane theLayout = new BorderPane();
        // The fixed 1880-pixel width splits into two 230-pixel side columns and a 1420-pixel
        // centre: 230 + 1420 + 230 = 1880.
        theLayout.setMinSize(1880, 700);
        theLayout.setMaxSize(1880, 700);

        final VBox theLeft = new VBox();
        theLeft.setMinWidth(230);
        theLeft.setMaxWidth(230);
        theLayout.setLeft(theLeft);

        final VBox theRight = new VBox();
        theRight.setMinWidth(230);
        theRight.setMaxWidth(230);
        theLayout.setRight(theRight);

        final BorderPane pane = new BorderPane();
        pane.setMinSize(1420, 680);
        pane.setMaxSize(1420, 680);
        pane.setPadding(new Insets(20));
        pane.setStyle("-fx-background-color: white; -fx-background-radius:15; -fx-border-insets: -2; -fx-border-radius: 15; -fx-border-width: 7; -fx-border-style: solid; -fx-border-color: blue;");

        txaText = new TextArea();
        txaText.setWrapText(true);
        txaText.setFont(TXT_FONT);
        txaText.setMinWidth(1350);
        pane.setCenter(txaText);

        theLayout.setCenter(pane);

        vbox.getChildren().add(theLayout);

        getScreensController().showKeys(new Key("F1", "Vraag verzenden"),
                new Key("Escape of /", "Terug"));

        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.F1) {
                    String theText;
                    // The mail is sent on the key event thread, so the screen does not change
                    // until sendSupportMail returns.
                    if (sendSupportMail()) {
                        theText = Txt.get("De mail is verzonden.");
                    } else {
                        theText = Txt.get("De mail is NIET goed verzonden.\n\nCheck de internetverbinding");
                    }
                    getScreensController().toNextScreen(new StatusScreen(theText, false));
                } else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuHelpScreen());
                }
                // Every key is consumed, including keys that are not handled here.
                keyEvent.consume();
            }
        };
    }

    /**
     * Returns true only when the log was zipped and Mailer reported success. The zip is deleted
     * afterwards in both cases, and a failed delete is only logged and does not change the result.
     */
    private boolean sendSupportMail() {
        final StringBuilder theText = new StringBuilder(txaText.getText());
        theText.append("\n\n=========== System info ===========\n");
        theText.append(MenuHelpScreen.buildSystemStatus());

        final Map<String, String> env = new HashMap<String, String>();
        env.put("create", "true");

        // Both paths come from BASE_PATH with the platform separator turned into forward slashes,
        // so the temporary logs.zip sits beside scorebord.log.
        final String theZipFileName = ScoreBord.BASE_PATH.replace(File.separator, "/") + "/logs.zip";
        final String theLogFileName = ScoreBord.BASE_PATH.replace(File.separator, "/") + "/scorebord.log";
        final Path theLogFile = Paths.get(theLogFileName);

        // The "jar:" scheme selects the zip file system provider. With "create"="true" it makes
        // logs.zip when the file does not exist yet. The file URI comes from the path, so it is
        // right for a Windows path (C:/...) and for an absolute Unix path (/...) alike.
        final URI uri = URI.create("jar:" + Paths.get(theZipFileName).toUri());

        boolean theResult = true;

        // Closing the zip file system at the end of this block is what writes logs.zip to disk, so
        // the mail is sent only after the block has finished.
        try (final FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {
            final Path pathInZipfile = zipfs.getPath("/scorebord.log");
            // REPLACE_EXISTING overwrites a scorebord.log entry left in an older logs.zip. Without
            // it, the copy would throw FileAlreadyExistsException.
            Files.copy(theLogFile, pathInZipfile,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (final Exception e) {
            LOGGER.error("Problem zipping log file", e);
            theResult = false;
        }

        // If zipping failed, no mail is sent, so a support request never goes out without its log
        // attachment.
        if (theResult) {
            theResult = Mailer.sendSupportMail(theText.toString(),
                    Arrays.asList("settings.xml", "logs.zip"));
        }

        try {
            // Runs after both success and failure. If the zip was never created this throws
            // NoSuchFileException, an IOException, which is only logged.
            Files.delete(Paths.get(theZipFileName));
        } catch (final IOException e) {
            LOGGER.error("Zip file could not be deleted", e);
        }

        return theResult;
    }
}
