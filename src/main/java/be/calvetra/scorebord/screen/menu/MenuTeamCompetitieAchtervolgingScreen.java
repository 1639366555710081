/*
 * Shows the team-pursuit choice of team size (2, 3 or 4) and starts a match of the corresponding
 * MatchTypeEnum when that digit is pressed. The button digits in buildContent and the key codes in
 * the handler are kept in step by hand. Pressing 3, for example, opens a MatchStartScreen with
 * ACHTERVOLGING_3. Escape or numpad divide goes back one level to MenuTeamCompetitieScreen rather
 * than to the main menu.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class MenuTeamCompetitieAchtervolgingScreen extends AbstractScreen {

    /**
     * Only the size-2 icon is loaded here; sizes 3 and 4 reuse the static images of
     * MenuIndividueleCompetitieFinaleScreen.
     */
    private static final Image MET_2 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/match.png"));

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setPadding(new Insets(20,20,0,20));
        vbox.setSpacing(10);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // The label is the Txt.get result with the team size appended, so the size-2 entry ends in
        // " 2".
        vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Ploegen van")+" 2", true, MenuMainScreen.buildExtraImage(MET_2)));
        vbox.getChildren().add(MenuMainScreen.buildButton("3", Txt.get("Ploegen van")+" 3", true, MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE3)));
        vbox.getChildren().add(MenuMainScreen.buildButton("4", Txt.get("Ploegen van")+" 4", true, MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE4)));
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode()==KeyCode.NUMPAD2||keyEvent.getCode()==KeyCode.DIGIT2) {
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ACHTERVOLGING_2));
                } else if(keyEvent.getCode()==KeyCode.NUMPAD3||keyEvent.getCode()==KeyCode.DIGIT3) {
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ACHTERVOLGING_3));
                } else if(keyEvent.getCode()==KeyCode.NUMPAD4||keyEvent.getCode()==KeyCode.DIGIT4) {
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ACHTERVOLGING_4));
                } else if(keyEvent.getCode()==KeyCode.ESCAPE||keyEvent.getCode()==KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuTeamCompetitieScreen());
                }
                // Every key event is consumed, whether or not it selected an entry, so unhandled
                // keys do nothing on this screen.
                keyEvent.consume();
            }
        };
    }

}
