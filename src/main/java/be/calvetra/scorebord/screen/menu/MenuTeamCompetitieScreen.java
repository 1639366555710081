/*
 * Builds the team-competition menu as a vertical list of numbered buttons, and turns digit key
 * presses into a move to the screen that button stands for. Which entries appear depends on the
 * billiard type in the settings (Match or any other), on a KBBB license check and on
 * per-federation flags. buildContent and the key handler each test these conditions on their own,
 * so a visible entry and its working key stay in step only while both methods test the same
 * things. Choosing an entry opens a MatchStartScreen for a match type or a submenu, and Escape or
 * the keypad divide key returns to the main menu.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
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

public class MenuTeamCompetitieScreen extends AbstractScreen {
    /**
     * Holds the settings obtained when the screen is created, while every license check calls
     * StateUtil.getSettings() again at the moment it runs.
     */
    private Settings settings = StateUtil.getSettings();
    /**
     * Both images are static, so each is loaded from the classpath once per class load and shared
     * by every instance of this screen.
     */
    private static final Image TEAM3 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/team3.png"));
    private static final Image ACHTERVOLGING = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/achtervolging.png"));

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(10);

        // Chooses between the two menu layouts; the key handler repeats this same test so that the
        // digits behave as the labels shown here say.
        final boolean isMatchBiljart = settings.getBiljart() == BiljartEnum.Match;

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        // In the Match layout, keys 4, 5 and 9 are not used, and the entries behind 1, 2, 3, 6 and
        // 7 appear only with a KBBB license.
        if (isMatchBiljart) {
            if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
                vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("N.I.D.M."), isMatchBiljart, MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
                vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Beker der Gewesten"), true, MenuMainScreen.buildExtraImage(TEAM3)));
                vbox.getChildren().add(MenuMainScreen.buildButton("3", "Interclub Alexis", true, MenuMainScreen.buildExtraImage(TEAM3)));
                vbox.getChildren().add(MenuMainScreen.buildButton("6", Txt.get("Interclub 5 Kegels"), true, MenuMainScreen.buildExtraImage(TEAM3)));
                vbox.getChildren().add(MenuMainScreen.buildButton("7", Txt.get("Classics"), true, MenuMainScreen.buildExtraImage(TEAM3)));
            }
            // Shown whenever the billiard type is Match, license or not; the handler's test for
            // key 8 is likewise outside the license check.
            vbox.getChildren().add(MenuMainScreen.buildButton("8", Txt.get("Achtervolging"), true, MenuMainScreen.buildExtraImage(ACHTERVOLGING)));
        } else {
            // In the other layout each federation entry depends on its own flag, and the flag is
            // tested again in the handler before its key does anything.
            if (settings.isKBKB()) {
                vbox.getChildren().add(MenuMainScreen.buildButton("0", "KBKB", true, MenuMainScreen.buildExtraImage(TEAM3)));
            }

            // Here Achtervolging sits under key 1 rather than key 8, and it is always present.
            vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Achtervolging"), true, MenuMainScreen.buildExtraImage(ACHTERVOLGING)));

            if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
                vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Beker der Gewesten"), true, MenuMainScreen.buildExtraImage(TEAM3)));
                vbox.getChildren().add(MenuMainScreen.buildButton("3", "Interclub Mixte", true, MenuMainScreen.buildExtraImage(TEAM3)));
            }

            if (settings.isTDL()) {
                vbox.getChildren().add(MenuMainScreen.buildButton("4", "TDL", true, MenuMainScreen.buildExtraImage(TEAM3)));
            }
            if (settings.isADL()) {
                vbox.getChildren().add(MenuMainScreen.buildButton("5", "ADL2000", true, MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
            }
            if (settings.isTRVR()) {
                vbox.getChildren().add(MenuMainScreen.buildButton("6", "TRVR (Drieband)", true, MenuMainScreen.buildExtraImage(TEAM3)));
                vbox.getChildren().add(MenuMainScreen.buildButton("7", "TRVR (Vrijspel)", true, MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
                vbox.getChildren().add(MenuMainScreen.buildButton("8", "TRVR (Band)", true, MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
            }
            // Always added, so key 9 always leads to the submenu of other federations.
            vbox.getChildren().add(MenuMainScreen.buildButton("9", "Overige federaties", true, MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        // The back row is added in both layouts, so the row count is the title, plus the entries,
        // plus this row.
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        
        // With every flag and the license set in the non-Match layout this makes 12 rows (title,
        // KBKB, Achtervolging, two KBBB entries, TDL, ADL, three TRVR entries, Overige, back). In
        // the Match layout with a license it makes 8 rows.
        resizeMenuDependingOnContent(vbox);

        // Updates the controller's key hint as a side effect of building the content.
        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));

        return vbox;
    }

    /**
     * Only exact counts of 8 to 12 rows are handled; fewer or more rows leave the scale and
     * translation untouched. JavaFX scales about the node's center, so shrinking only the height
     * leaves empty space at the top, and the negative translation moves the list up to fill it.
     * For example, 12 rows become 0.6 of their height and move 320 pixels up.
     */
    public static void resizeMenuDependingOnContent(VBox vbox) {
        if(vbox.getChildren().size() == 12) {
            vbox.setScaleY(0.6);
            vbox.setTranslateY(-320);
        } else if (vbox.getChildren().size() == 11) {
            vbox.setScaleY(0.6);
            vbox.setTranslateY(-250);
        } else if (vbox.getChildren().size() == 10) {
            vbox.setScaleY(0.7);
            vbox.setTranslateY(-200);
        } else if (vbox.getChildren().size() == 9) {
            vbox.setScaleY(0.7);
            vbox.setTranslateY(-160);
        } else if (vbox.getChildren().size() == 8) {
            vbox.setScaleY(0.9);
            vbox.setTranslateY(-60);
        }
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Evaluated on every key press rather than stored when the handler is created.
                final boolean isMatchBiljart = settings.getBiljart() == BiljartEnum.Match;

                if (isMatchBiljart) {
                    if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
                        // Digits 1, 2, 3, 6 and 7 do anything here only when the license check
                        // passes, matching the buttons drawn for that case.
                        if (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.NIDM));
                        } else if (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.BWM));
                        } else if (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ALEXIS));
                        } else if (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.NI5K));
                        } else if (keyEvent.getCode() == KeyCode.NUMPAD7 || keyEvent.getCode() == KeyCode.DIGIT7) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.CLASSICS));
                        }
                    }
                    // A separate if rather than part of the else-if chain, so key 8 works whether
                    // or not the license check passes.
                    if (keyEvent.getCode() == KeyCode.NUMPAD8  || keyEvent.getCode() == KeyCode.DIGIT8) {
                        getScreensController().toNextScreen(new MenuTeamCompetitieAchtervolgingScreen());
                    }
                } else {
                    // Stands outside the following chain; a key 1 press matches none of the
                    // chain's tests, so only one screen change happens.
                    if (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
                        getScreensController().toNextScreen(new MenuTeamCompetitieAchtervolgingScreen());
                    }
                    if (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2) {
                        // The license is tested inside the branch, so without it key 2 does
                        // nothing and the rest of the chain is skipped.
                        if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.BWM));
                        }
                    } else if (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3) {
                        if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
                            getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.MIXTE));
                        }
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4) && settings.isTDL()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TDL));
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5) && settings.isADL()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ADL));
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6) && settings.isTRVR()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TRVR));
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD7 || keyEvent.getCode() == KeyCode.DIGIT7) && settings.isTRVR()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TRVRV));
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD8 || keyEvent.getCode() == KeyCode.DIGIT8) && settings.isTRVR()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TRVRB));
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD9 || keyEvent.getCode() == KeyCode.DIGIT9)) {
                        getScreensController().toNextScreen(new MenuTeamCompetitieOverigScreen());
                    } else if ((keyEvent.getCode() == KeyCode.NUMPAD0 || keyEvent.getCode() == KeyCode.DIGIT0)
                            && settings.isKBKB()) {
                        getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KBKB));
                    }
                }

                // Tested after both layouts, so Escape and the keypad divide key return to the
                // main menu in either case.
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuMainScreen());
                }
                // Every key event is consumed, including keys that matched nothing, so none of
                // them is passed on to other handlers.
                keyEvent.consume();
            }
        };
    }
}
