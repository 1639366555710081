/*
 * Builds the settings menu, a vertical list of numbered buttons plus a back entry, and a key
 * handler that maps the same digits to the settings screens. buildContent and the handler share no
 * state. They stay consistent only because the digit on each button label matches the key code
 * tested in handle, so changing a number means editing both places. Either the top-row digit or
 * the numpad digit selects an entry. Escape or the numpad divide key leads back to a new
 * MenuMainScreen.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.settings.SettingsEmailScreen;
import be.calvetra.scorebord.screen.settings.SettingsSysteemScreen;
import be.calvetra.scorebord.screen.settings.SponsorOverviewScreen;
import be.calvetra.scorebord.screen.settings.SystemUpdateOnlineScreen;
import be.calvetra.scorebord.screen.settings.TeamOverviewScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * Settings menu screen
 */
public class MenuSettingsScreen extends AbstractScreen {

    /**
     * Loaded once at class initialization from the classpath, so every instance of this screen
     * shares these two Image objects; the other icons it shows come from MenuMainScreen's static
     * constants.
     */
    private static final Image SPONSORS = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/sponsor.png"));
    private static final Image EMAIL = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/mail.png"));

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setPadding(new Insets(20,20,0,20));
        vbox.setSpacing(10);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // The entry numbers are not consecutive (1, 2, 5, 8, 9); each must equal the digit that
        // createHandler checks for the same target screen.
        vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Beheer thuisploegen"),true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Beheer sponsors"),true,
                MenuMainScreen.buildExtraImage(SPONSORS)));
        vbox.getChildren().add(MenuMainScreen.buildButton("5", Txt.get("Systeemupdate"),true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.SETTINGS)));
        vbox.getChildren().add(MenuMainScreen.buildButton("8", Txt.get("Beheer E-mail instellingen"),true,
                MenuMainScreen.buildExtraImage(EMAIL)));
        vbox.getChildren().add(MenuMainScreen.buildButton("9", Txt.get("Beheer systeeminstellingen"),true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.SETTINGS)));
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"),true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

        // The key hint is updated as a side effect of building the content, so it changes whenever
        // buildContent runs, not when the handler is installed.
        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode()==KeyCode.NUMPAD1||keyEvent.getCode()==KeyCode.DIGIT1) {
                    getScreensController().toNextScreen(new TeamOverviewScreen());
                } else if(keyEvent.getCode()==KeyCode.NUMPAD2||keyEvent.getCode()==KeyCode.DIGIT2) {
                    getScreensController().toNextScreen(new SponsorOverviewScreen());

                } else if(keyEvent.getCode()==KeyCode.NUMPAD5||keyEvent.getCode()==KeyCode.DIGIT5) {
                    getScreensController().toNextScreen(new SystemUpdateOnlineScreen());

                } else if(keyEvent.getCode()==KeyCode.NUMPAD8||keyEvent.getCode()==KeyCode.DIGIT8) {
                    getScreensController().toNextScreen(new SettingsEmailScreen());
                } else if(keyEvent.getCode()==KeyCode.NUMPAD9||keyEvent.getCode()==KeyCode.DIGIT9) {
                    getScreensController().toNextScreen(new SettingsSysteemScreen());
                } else if(keyEvent.getCode()==KeyCode.ESCAPE||keyEvent.getCode()==KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuMainScreen());
                }
                // Consumed unconditionally, so any key, including one that matches no entry, stops
                // propagating here.
                keyEvent.consume();
            }
        };
    }
}
