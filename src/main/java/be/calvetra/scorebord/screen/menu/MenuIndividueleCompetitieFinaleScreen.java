/*
 * Lets the user pick a final format for an individual competition, with one keyed button per match
 * type and an icon beside each. The handler maps keys 3 to 8, on the main row or the numpad, to a
 * new MatchStartScreen for the matching finale type; key 8 gives FINALE_4_4. Escape or numpad
 * slash returns to the individual competition menu rather than the main menu. The icon fields are
 * public and static, and the kegel menu reuses them.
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

public class MenuIndividueleCompetitieFinaleScreen extends AbstractScreen {
    /**
     * These are public so other menus can reuse them. They are loaded once, when this class is
     * initialised, so any class that reads them also triggers that loading.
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
        // Each label comes from MatchTypeEnum.descriptionFor, the same type that the handler
        // starts for that key, so the label and the action name the same match type.
        vbox.getChildren().add(
            MenuMainScreen.buildButton("3", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_3), true,
                MenuMainScreen.buildExtraImage(FINALE3)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("4", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_4), true,
                MenuMainScreen.buildExtraImage(FINALE4)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("5", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_5), true,
                MenuMainScreen.buildExtraImage(FINALE5)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("6", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_6), true,
                MenuMainScreen.buildExtraImage(FINALE6)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("7", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_7), true,
                MenuMainScreen.buildExtraImage(FINALE7)));
        // Key 8 starts FINALE_4_4 and reuses the FINALE4 icon.
        vbox.getChildren().add(
            MenuMainScreen.buildButton("8", MatchTypeEnum.descriptionFor(MatchTypeEnum.FINALE_4_4), true,
                MenuMainScreen.buildExtraImage(FINALE4)));
        vbox.getChildren().add(
            MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true,
                MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        // The title plus seven buttons make this column taller than the other menus. The scale and
        // translate are visual transforms only: they shrink it to 90% of its height around its
        // centre and then move it up 60 pixels, without changing its layout bounds.
        vbox.setScaleY(0.9);
        vbox.setTranslateY(-60);
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Digits with no branch here, such as 1, 2 or 9, do nothing but are still consumed
                // below.
                if (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_3));
                else if (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_4));
                else if (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_5));
                else if (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_6));
                else if (keyEvent.getCode() == KeyCode.NUMPAD7 || keyEvent.getCode() == KeyCode.DIGIT7)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_7));
                else if (keyEvent.getCode() == KeyCode.NUMPAD8 || keyEvent.getCode() == KeyCode.DIGIT8)
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.FINALE_4_4));
                else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    // Back goes one level up, to the individual competition menu.
                    getScreensController().toNextScreen(new MenuIndividueleCompetitieScreen());
                }
                // Every key is consumed, whether or not a branch matched it.
                keyEvent.consume();
            }
        };
    }

}
