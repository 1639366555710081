/*
 * Lets the user pick a poule size for an individual competition. The handler maps the digits 3 to
 * 7, on the main row or the numpad, to a new MatchStartScreen of type POULE_3 to POULE_7. Escape
 * or numpad slash returns to the individual competition menu. The button labels come from
 * MatchTypeEnum.descriptionFor for the same types the handler starts. The layout matches the
 * finale menu but without its vertical scaling, since there are two fewer rows.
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

public class MenuIndividueleCompetitiePouleScreen extends AbstractScreen {
    /**
     * These fields load their own copies of the same icon resources that the finale menu uses.
     * They are read once, when this class is initialised, and are public static like the finale
     * ones.
     */
    public final static Image FINALE3 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/finale3.png"));
    public final static Image FINALE4 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/finale4.png"));
    public final static Image FINALE5 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/finale5.png"));
    public final static Image FINALE6 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/finale6.png"));
    public final static Image FINALE7 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/finale6.png"));

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(10);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // Deriving the label from the enum keeps it in line with the POULE type that the handler
        // starts for the same key.
        vbox.getChildren().add(
            MenuMainScreen.buildButton("3", MatchTypeEnum.descriptionFor(MatchTypeEnum.POULE_3), true,
                MenuMainScreen.buildExtraImage(FINALE3)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("4", MatchTypeEnum.descriptionFor(MatchTypeEnum.POULE_4), true,
                MenuMainScreen.buildExtraImage(FINALE4)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("5", MatchTypeEnum.descriptionFor(MatchTypeEnum.POULE_5), true,
                MenuMainScreen.buildExtraImage(FINALE5)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("6", MatchTypeEnum.descriptionFor(MatchTypeEnum.POULE_6), true,
                MenuMainScreen.buildExtraImage(FINALE6)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("7", MatchTypeEnum.descriptionFor(MatchTypeEnum.POULE_7), true,
                MenuMainScreen.buildExtraImage(FINALE7)));
        // The Escape button is listed last, after the five poule sizes.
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
                // Each branch builds a fresh MatchStartScreen, so no state is kept between one
                // choice and the next.
                if (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.POULE_3));
                else if (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.POULE_4));
                else if (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.POULE_5));
                else if (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.POULE_6));
                else if (keyEvent.getCode() == KeyCode.NUMPAD7 || keyEvent.getCode() == KeyCode.DIGIT7)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.POULE_7));
                else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    // Back returns to the individual competition menu, not the main menu.
                    getScreensController().toNextScreen(new MenuIndividueleCompetitieScreen());
                }
                // Keys with no branch, such as 1, 2 or 8, are still consumed, so they have no
                // effect anywhere else.
                keyEvent.consume();
            }
        };
    }

}
