/*
 * Builds the help menu as a column of keyed buttons with icons, and a key handler that turns each
 * digit pressed on the main row or the numpad into an action. Keys 1 to 3 open a PDF guide, 4
 * shows a status report, 5 opens the support screen, and Escape or numpad slash goes back to the
 * main menu. A guide is first requested from the web base address, then from a local file of the
 * same name, and only when both fail is an error shown. buildSystemStatus is static and assembles
 * its report from the build, the Java runtime and the stored settings.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.StatusScreen;
import be.calvetra.scorebord.screen.SupportScreen;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * In het menu voor Help kan met behulp van sneltoetsen een keuze gemaakt worden.
 */
public class MenuHelpScreen extends AbstractScreen {
    private static final Logger LOGGER = Logger.getLogger(MenuHelpScreen.class);
    /**
     * Loaded once, when the class is initialised, from the classpath, and shared by every instance
     * of this screen.
     */
    private static final Image HANDLEIDING = new Image(MenuHelpScreen.class.getResourceAsStream("/buttons/handleiding.png"));
    private static final Image SPIEKBRIEF = new Image(MenuHelpScreen.class.getResourceAsStream("/buttons/spiekbrief.png"));
    private static final Image NIEUWS = new Image(MenuHelpScreen.class.getResourceAsStream("/buttons/nieuws.png"));
    /**
     * The leading slash makes the resource name absolute, so loading through MenuMainScreen.class
     * finds the same classpath root as loading through this class.
     */
    private static final Image STATUS = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/status.png"));
    private static final Image SUPPORT = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/support.png"));
    /**
     * Document file names are appended to this base after a "/" in open.
     */
    private static final String BASE_WEBSITE = "https://docs.example";

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(10);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // The key text passed first is only a label; it must match the digit that the handler
        // below checks for the same action.
        vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Globale handleiding"), true, MenuMainScreen.buildExtraImage(HANDLEIDING)));
        vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Spiekbrief"), true, MenuMainScreen.buildExtraImage(SPIEKBRIEF)));
        vbox.getChildren().add(MenuMainScreen.buildButton("3", Txt.get("Nieuw in deze versie"), true, MenuMainScreen.buildExtraImage(NIEUWS)));
        vbox.getChildren().add(MenuMainScreen.buildButton("4", Txt.get("Systeemstatus"), true, MenuMainScreen.buildExtraImage(STATUS)));
        vbox.getChildren().add(MenuMainScreen.buildButton("5", Txt.get("Technische ondersteuning"), true, MenuMainScreen.buildExtraImage(SUPPORT)));
        // "/" here means the numpad divide key (KeyCode.DIVIDE), which is the only slash key the
        // handler accepts.
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        // The key hint bar is updated as a side effect each time the content is built.
        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {

                // Each branch accepts both the main-row digit and the numpad digit, so the two
                // keys always behave the same.
                if (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
                    open("Calvetra - Gebruikershandleiding.pdf");
                } else if (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2) {
                    open("Calvetra - Spiekbrief.pdf");
                } else if (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3) {
                    open("Calvetra - Versie informatie.pdf");
                } else if (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4) {
                    // The report is built at the moment the key is pressed, so it shows the
                    // settings and share state as they are then.
                    getScreensController().toNextScreen(new StatusScreen(buildSystemStatus(), false));
                } else if (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5) {
                    getScreensController().toNextScreen(new SupportScreen());
                } else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuMainScreen());
                }
                // Every key is consumed, including keys that match no branch, so no other handler
                // receives keys while this menu is shown.
                keyEvent.consume();
            }
        };
    }

    /**
     * Tries the browser first and then the local file. Any exception from the first try falls
     * through to the local attempt, whether the URI is malformed, the desktop is unsupported or
     * browsing fails. If the second try also throws, the user gets a translated error message.
     */
    private void open(final String aDocumentName) {
        try {
            LOGGER.debug("Opening " + aDocumentName + " op internet... ");
            // Only spaces are escaped, so "Calvetra - Spiekbrief.pdf" becomes
            // "Calvetra%20-%20Spiekbrief.pdf". Any other character that is illegal in a URI
            // makes new URI throw, which falls through to the local file.
            Desktop.getDesktop().browse(new URI(BASE_WEBSITE + "/" + aDocumentName.replace(" ", "%20")));
            LOGGER.debug("OK.");
        } catch (final Exception e1) {
            try {
                // The first failure is logged with its stack trace before the fallback is tried.
                LOGGER.error(e1,e1);
                LOGGER.debug("Opening " + aDocumentName + " locally... ");
                // A relative File is resolved against the process working directory, so the
                // document must sit next to where the program was started.
                Desktop.getDesktop().open(new File(aDocumentName));
                LOGGER.debug("OK.");
            } catch (final Exception e2) {
                LOGGER.error(aDocumentName + " could not be found.");
                getScreensController().showError(Txt.get("Het document kon niet geopend worden."));
            }
        }
    }

    /**
     * Builds a newline-separated report: the build version, the Java version, the licence and
     * club, the role (master or slave), and a line on the share or the server. A blank server map
     * means null, empty or whitespace only, and marks this PC as master. Any other value marks it
     * as slave. The report ends with a newline.
     */
    public static String buildSystemStatus() {
        final StringBuilder s = new StringBuilder();
        s.append("Calvetra " + ScoreBord.getBuildVersion());
        s.append("\n");
        s.append("Java " + System.getProperty("java.version"));
        s.append("\n");
        final Settings theSettings = StateUtil.getSettings();
        s.append("Licentie " + theSettings.getLicentie() + " " + theSettings.getClub());
        s.append("\n");
        final String theServerMap = theSettings.getServerMap();
        if (StringUtils.isBlank(theServerMap)) {
            // COMPUTERNAME is read from the environment. If it is unset, getenv returns null, and
            // string concatenation then puts "null" into the path.
            final String thePC = System.getenv("COMPUTERNAME");
            // The Java literal "\\\\" is two backslashes, so for a PC named PC1 the path is
            // \\PC1\hyperscore, a network share on this machine.
            final String theMap = "\\\\" + thePC + "\\hyperscore";
            s.append("Calvetra MASTER");
            s.append("\n");
            s.append(theMap);
            // An existing path means the share can be reached under that name, which is reported
            // as shared.
            if (new File(theMap).exists()) {
                s.append(Txt.get(" is gedeeld"));
            } else {
                s.append(Txt.get(" is NIET gedeeld"));
            }
        } else {
            s.append("Calvetra SLAVE");
            s.append("\n");
            // For a server map of Z:\data, this checks Z:\data\backups on Windows; its existence
            // is taken as the master being reachable.
            if (new File(theServerMap + File.separator + "backups").exists()) {
                s.append(Txt.get("MASTER is bereikbaar op"));
            } else {
                s.append(Txt.get("MASTER is NIET bereikbaar op"));
            }
            // The map is appended after the reachability text, so the line reads as that text
            // followed by the map path.
            s.append(" " + theServerMap);
        }
        s.append("\n");
        return s.toString();
    }

}
