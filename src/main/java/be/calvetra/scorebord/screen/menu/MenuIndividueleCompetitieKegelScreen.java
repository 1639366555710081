/*
 * Offers kegel rounds with 4, 5 or 6, each as a keyed button with an icon. The handler maps the
 * digits 4 to 6, on the main row or the numpad, to a new MatchStartScreen of type KEGEL_4, KEGEL_5
 * or KEGEL_6. Escape or numpad slash returns to the individual competition menu. The icons are
 * read from MenuIndividueleCompetitieFinaleScreen, which initialises that class and loads its
 * images.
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
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class MenuIndividueleCompetitieKegelScreen extends AbstractScreen {
    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(10);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // These labels are fixed translated texts rather than descriptionFor values, so a change
        // to the kegel types does not update them.
        vbox.getChildren().add(
            MenuMainScreen.buildButton("4", Txt.get("Ronde met 4"), true,
                MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE4)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("5", Txt.get("Ronde met 5"), true,
                MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE5)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("6", Txt.get("Ronde met 6"), true,
                MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE6)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Any other key matches no branch and is only consumed.
                if (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KEGEL_4));
                else if (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KEGEL_5));
                else if (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KEGEL_6));
                else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    // Back returns to the individual competition menu.
                    getScreensController().toNextScreen(new MenuIndividueleCompetitieScreen());
                }
                // Consuming every key keeps other handlers from reacting while this menu is open.
                keyEvent.consume();
            }
        };
    }

}
