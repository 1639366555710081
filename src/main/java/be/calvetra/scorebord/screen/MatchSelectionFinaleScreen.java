/*
 * Shows the matches of a multi-match event as a grid of key-labelled buttons and starts the one
 * the user picks. buildContent may first pull the model in from the server and fill the last two
 * FINALE_4_4 matches from the ranking. It then lays out rows whose shape depends on the match
 * type, and build2Buttons and build3Buttons read each match's names and stop flag by list index.
 * The handler from createHandler maps the same keys to the same indices and hands the chosen Match
 * to the screens controller, so layout and handler must be changed together.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.print.SamenvattingsbladFinale;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.lang.StringUtils;

/**
 * Each call to buildContent rebuilds the whole node tree from the current model, so the button
 * labels and the stop-dependent flag show the match state at the moment the screen is shown.
 */
public class MatchSelectionFinaleScreen extends AbstractScreen {

    @Override
    public Node buildContent() {
        // The model is swapped on the screens controller before anything is read, so the ranking
        // check and every button below are meant to see the integrated state rather than the local
        // one.
        if (ScoreBord.isNIDMSlave(getModel())) {         
            getScreensController().setModel(StateUtil.integrateMatchModelFromServer(getModel()));
        }

        // Once the first six matches are finished, fill in the last two matches from the ranking
        if (getModel().getType() == MatchTypeEnum.FINALE_4_4 &&
                getModel().getMatches().get(6).getNaam1().equals("???") &&
                getModel().getMatches().get(0).isStop() &&
                getModel().getMatches().get(1).isStop() &&
                getModel().getMatches().get(2).isStop() &&
                getModel().getMatches().get(3).isStop() &&
                getModel().getMatches().get(4).isStop() &&
                getModel().getMatches().get(5).isStop()) {
            // Match 6 still holding the name "???" keeps this from running again. Once
            // bepaalRangschikkingEnVoegMatchenToe overwrites Naam1, later rebuilds skip the fill.
            // All six earlier matches must be stopped, so the ranking is only taken from a
            // complete first round.
            bepaalRangschikkingEnVoegMatchenToe();
        }

        VBox vbox = new VBox();
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(0);

        StringBuilder theTitle = new StringBuilder();
        theTitle.append(MatchTypeEnum.descriptionFor(getModel().getType()));
        // The discipline is taken from the first match only, so the list must not be empty. Kegel
        // events and TDL get just the type description in the title.
        if (getModel().getMatches().get(0).getDiscipline() != DisciplineEnum.Kegel && getModel().getType() != MatchTypeEnum.TDL) {
            theTitle.append("   " +
                DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
        }

        vbox.getChildren().add(MenuMainScreen.buildTitle(theTitle.toString()));
        vbox.getChildren().add(new Label(""));

        // In every layout the first key argument matches the key the handler reacts to, and the
        // index is the position in the match list. The list needs at least as many entries as the
        // highest index used, or get throws IndexOutOfBoundsException.
        if (getModel().getType() == MatchTypeEnum.POULE_3) {
            vbox.getChildren().add(build2Buttons("1", 0, "2", 1));
            // POULE_3 has three matches, so the second row holds one button; passing a null key
            // makes build2Buttons skip the second slot and never read index -1.
            vbox.getChildren().add(build2Buttons("3", 2, null, -1));
        } else if (getModel().getType() == MatchTypeEnum.FINALE_3 || getModel().getType() == MatchTypeEnum.FINALE_4 || getModel().getType() == MatchTypeEnum.POULE_4 || getModel().getType() == MatchTypeEnum.KEGEL_4) {
            // Keys run down the columns rather than across the rows: the left column holds indices
            // 0 to 2 and the right column 3 to 5. Key "4" is therefore index 3 in the first row.
            vbox.getChildren().add(build2Buttons("1", 0, "4", 3));
            vbox.getChildren().add(build2Buttons("2", 1, "5", 4));
            vbox.getChildren().add(build2Buttons("3", 2, "6", 5));
        } else if (getModel().getType() == MatchTypeEnum.FINALE_4_4) {
            vbox.getChildren().add(build2Buttons("1", 0, "5", 4));
            vbox.getChildren().add(build2Buttons("2", 1, "6", 5));
            vbox.getChildren().add(build2Buttons("3", 2, "7", 6));
            vbox.getChildren().add(build2Buttons("4", 3, "8", 7));
        } else if (getModel().getType() == MatchTypeEnum.FINALE_5 || getModel().getType() == MatchTypeEnum.POULE_5 || getModel().getType() == MatchTypeEnum.KEGEL_5) {
            vbox.getChildren().add(build2Buttons("A", 0, "F", 5));
            vbox.getChildren().add(build2Buttons("B", 1, "G", 6));
            vbox.getChildren().add(build2Buttons("C", 2, "H", 7));
            vbox.getChildren().add(build2Buttons("D", 3, "I", 8));
            vbox.getChildren().add(build2Buttons("E", 4, "J", 9));
        } else if (getModel().getType() == MatchTypeEnum.TDL) {
            vbox.getChildren().add(build2Buttons("A", 0, "F", 5));
            vbox.getChildren().add(build2Buttons("B", 1, "G", 6));
            vbox.getChildren().add(build2Buttons("C", 2, "H", 7));
            vbox.getChildren().add(build2Buttons("D", 3, "I", 8));
            // TDL shows nine matches (A to I), so the last row has no right-hand button, and the
            // handler does not accept J for TDL.
            vbox.getChildren().add(build2Buttons("E", 4, null, -1));
        } else if (getModel().getType() == MatchTypeEnum.FINALE_6 || getModel().getType() == MatchTypeEnum.POULE_6 || getModel().getType() == MatchTypeEnum.KEGEL_6) {
            vbox.getChildren().add(build3Buttons("A", 0, "F", 5, "K", 10));
            vbox.getChildren().add(build3Buttons("B", 1, "G", 6, "L", 11));
            vbox.getChildren().add(build3Buttons("C", 2, "H", 7, "M", 12));
            vbox.getChildren().add(build3Buttons("D", 3, "I", 8, "N", 13));
            vbox.getChildren().add(build3Buttons("E", 4, "J", 9, "O", 14));
        } else {
            // Seven rows of three do not fit with the normal spacing, so the top padding is
            // dropped and a negative spacing pulls the rows together. Any type not named above
            // lands here and reads indices up to 20. Only FINALE_7 and POULE_7 get the matching
            // letter keys in the handler.
            vbox.setPadding(new Insets(0, 20, 0, 20));
            vbox.setSpacing(-10);
            vbox.getChildren().add(build3Buttons("A", 0, "H", 7, "O", 14));
            vbox.getChildren().add(build3Buttons("B", 1, "I", 8, "P", 15));
            vbox.getChildren().add(build3Buttons("C", 2, "J", 9, "Q", 16));
            vbox.getChildren().add(build3Buttons("D", 3, "K", 10, "R", 17));
            vbox.getChildren().add(build3Buttons("E", 4, "L", 11, "S", 18));
            vbox.getChildren().add(build3Buttons("F", 5, "M", 12, "T", 19));
            vbox.getChildren().add(build3Buttons("G", 6, "N", 13, "U", 20));
        }

        // The extra row carries key 9, which the handler sends to PostProcessingScreen.
        vbox.getChildren().add(build2ExtraButtons());
        vbox.getChildren().add(new Label());
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

        getScreensController().showKeys(
            new Key("", "Druk op het cijfer naar keuze..."));

        return vbox;
    }

    /**
     * Uses the first four ranking entries: positions 0 and 1 meet in match 6 (key 7), and
     * positions 2 and 3 meet in match 7 (key 8). Each entry is passed back to
     * SamenvattingsbladFinale to look up that player's name, licence, team and target, so the
     * ranking must hold at least four entries. The stop flag is cleared so both matches show as
     * playable, and the model is saved at the end so the filled matches are persisted.
     */
    private void bepaalRangschikkingEnVoegMatchenToe() {
        List<Integer> theKlassement = SamenvattingsbladFinale.bepaalKlassement(getModel(), StateUtil.getSettings().getBiljart());
        getModel().getMatches().get(6).setStop(false);
        getModel().getMatches().get(6).setNaam1(SamenvattingsbladFinale.getNaam(theKlassement.get(0).intValue(), getModel()));
        getModel().getMatches().get(6).setLicentie1(SamenvattingsbladFinale.getLicentie(theKlassement.get(0).intValue(), getModel()));
        getModel().getMatches().get(6).setPloeg1(SamenvattingsbladFinale.getPloeg(theKlassement.get(0).intValue(), getModel()));
        getModel().getMatches().get(6).setTeSpelen1(SamenvattingsbladFinale.getTeSpelen(theKlassement.get(0).intValue(), getModel()));
        getModel().getMatches().get(6).setNaam2(SamenvattingsbladFinale.getNaam(theKlassement.get(1).intValue(), getModel()));
        getModel().getMatches().get(6).setLicentie2(SamenvattingsbladFinale.getLicentie(theKlassement.get(1).intValue(), getModel()));
        getModel().getMatches().get(6).setPloeg2(SamenvattingsbladFinale.getPloeg(theKlassement.get(1).intValue(), getModel()));
        getModel().getMatches().get(6).setTeSpelen2(SamenvattingsbladFinale.getTeSpelen(theKlassement.get(1).intValue(), getModel()));
        getModel().getMatches().get(7).setStop(false);
        getModel().getMatches().get(7).setNaam1(SamenvattingsbladFinale.getNaam(theKlassement.get(2).intValue(), getModel()));
        getModel().getMatches().get(7).setLicentie1(SamenvattingsbladFinale.getLicentie(theKlassement.get(2).intValue(), getModel()));
        getModel().getMatches().get(7).setPloeg1(SamenvattingsbladFinale.getPloeg(theKlassement.get(2).intValue(), getModel()));
        getModel().getMatches().get(7).setTeSpelen1(SamenvattingsbladFinale.getTeSpelen(theKlassement.get(2).intValue(), getModel()));
        getModel().getMatches().get(7).setNaam2(SamenvattingsbladFinale.getNaam(theKlassement.get(3).intValue(), getModel()));
        getModel().getMatches().get(7).setLicentie2(SamenvattingsbladFinale.getLicentie(theKlassement.get(3).intValue(), getModel()));
        getModel().getMatches().get(7).setPloeg2(SamenvattingsbladFinale.getPloeg(theKlassement.get(3).intValue(), getModel()));
        getModel().getMatches().get(7).setTeSpelen2(SamenvattingsbladFinale.getTeSpelen(theKlassement.get(3).intValue(), getModel()));
        StateUtil.saveMatchModel(getModel());
    }

    private Node build2ExtraButtons() {
        HBox theColumns = new HBox();
        // Uses the same padding as build2Buttons so this single 600-wide button lines up with the
        // left column of the match rows above it.
        theColumns.setPadding(new Insets(0, 130, 0, 130));
        theColumns.setSpacing(90);

        theColumns.getChildren().add(MenuMainScreen.buildSmallButton("9", Txt.get("Samenvattingsblad afdrukken"), true, 600));

        return theColumns;
    }

    /**
     * Lays out three 400-wide buttons per row, against 600 in build2Buttons, so three columns fit.
     * None of the three slots may be skipped, so every index passed must exist in the match list.
     */
    private Node build3Buttons(final String aKey1, final int anIndex1, final String aKey2, final int anIndex2, final String aKey3, final int anIndex3) {
        HBox theColumns = new HBox();
        theColumns.setPadding(new Insets(0, 10, 0, 130));
        theColumns.setSpacing(30);

        // Each label puts the first name, a dash, then the second name indented on a new line. The
        // third argument is the negated stop flag, so a stopped match passes false.
        theColumns.getChildren().addAll(
            MenuMainScreen.buildSmallButton(aKey1, getModel().getMatches().get(anIndex1).getNaam1() + "  -\n     " +
                    getModel().getMatches().get(anIndex1).getNaam2(), !getModel().getMatches().get(anIndex1).isStop(), 400),
            MenuMainScreen.buildSmallButton(aKey2, getModel().getMatches().get(anIndex2).getNaam1() + "  -\n     " +
                    getModel().getMatches().get(anIndex2).getNaam2(), !getModel().getMatches().get(anIndex2).isStop(), 400),
            MenuMainScreen.buildSmallButton(aKey3, getModel().getMatches().get(anIndex3).getNaam1() + "  -\n     " +
                    getModel().getMatches().get(anIndex3).getNaam2(), !getModel().getMatches().get(anIndex3).isStop(), 400));

        return theColumns;
    }

    /**
     * When aKey2 is null the second button is left out and anIndex2 is never read, which is why
     * callers pass -1 there.
     */
    private Node build2Buttons(final String aKey1, final int anIndex1, final String aKey2, final int anIndex2) {
        HBox theColumns = new HBox();
        theColumns.setPadding(new Insets(0, 130, 0, 130));
        theColumns.setSpacing(90);

        theColumns.getChildren().add(MenuMainScreen.buildSmallButton(aKey1, getModel().getMatches().get(anIndex1).getNaam1() + "  -\n     " +
                getModel().getMatches().get(anIndex1).getNaam2(), !getModel().getMatches().get(anIndex1).isStop(), 600));

        if (aKey2 != null) {
            theColumns.getChildren().add(MenuMainScreen.buildSmallButton(aKey2, getModel().getMatches().get(anIndex2).getNaam1() + "  -\n     " +
                    getModel().getMatches().get(anIndex2).getNaam2(), !getModel().getMatches().get(anIndex2).isStop(), 600));
        }

        return theColumns;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
                // The type flags are recomputed on every key press from the current model, so they
                // follow any model change made while the screen is open. Each flag groups the same
                // types as the matching layout branch in buildContent.
                boolean is3 = getModel().getType() == MatchTypeEnum.POULE_3;
                boolean is4 = getModel().getType() == MatchTypeEnum.FINALE_3 || getModel().getType() == MatchTypeEnum.FINALE_4 || getModel().getType() == MatchTypeEnum.POULE_4 || getModel().getType() == MatchTypeEnum.KEGEL_4;
                boolean is4_4 = getModel().getType() == MatchTypeEnum.FINALE_4_4;
                boolean is5 = getModel().getType() == MatchTypeEnum.FINALE_5 || getModel().getType() == MatchTypeEnum.POULE_5 || getModel().getType() == MatchTypeEnum.KEGEL_5;
                boolean isTDL = getModel().getType() == MatchTypeEnum.TDL;
                boolean is6 = getModel().getType() == MatchTypeEnum.FINALE_6 || getModel().getType() == MatchTypeEnum.POULE_6 || getModel().getType() == MatchTypeEnum.KEGEL_6;
                boolean is7 = getModel().getType() == MatchTypeEnum.FINALE_7 || getModel().getType() == MatchTypeEnum.POULE_7;

                // DIVIDE is accepted as well as Escape, as the back button label shows. A blank
                // server map leads back to MatchStartScreen for the same type; otherwise the main
                // menu is shown.
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    if (StringUtils
                        .isBlank(StateUtil.getSettings().getServerMap())) {
                        getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                    } else {
                        getScreensController().toNextScreen(new MenuMainScreen());
                    }
                } else if (is3 && (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1)) {
                    startMatch(0);
                } else if (is3 && (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2)) {
                    startMatch(1);
                } else if (is3 && (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)) {
                    startMatch(2);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1)) {
                    startMatch(0);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2)) {
                    startMatch(1);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)) {
                    startMatch(2);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4)) {
                    startMatch(3);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5)) {
                    startMatch(4);
                } else if (is4 && (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6)) {
                    startMatch(5);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1)) {
                    startMatch(0);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2)) {
                    startMatch(1);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)) {
                    startMatch(2);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4)) {
                    startMatch(3);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5)) {
                    startMatch(4);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6)) {
                    startMatch(5);
                }  else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD7 || keyEvent.getCode() == KeyCode.DIGIT7)) {
                    startMatch(6);
                } else if (is4_4 && (keyEvent.getCode() == KeyCode.NUMPAD8 || keyEvent.getCode() == KeyCode.DIGIT8)) {
                    startMatch(7);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.A) {
                    startMatch(0);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.B) {
                    startMatch(1);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.C) {
                    startMatch(2);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.D) {
                    startMatch(3);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.E) {
                    startMatch(4);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.F) {
                    startMatch(5);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.G) {
                    startMatch(6);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.H) {
                    startMatch(7);
                } else if ((is5 || is6 || is7 || isTDL) && keyEvent.getCode() == KeyCode.I) {
                    startMatch(8);
                } else if ((is5 || is6 || is7) && keyEvent.getCode() == KeyCode.J) {
                    startMatch(9);
                } else if ((is6 || is7) && keyEvent.getCode() == KeyCode.K) {
                    startMatch(10);
                } else if ((is6 || is7) && keyEvent.getCode() == KeyCode.L) {
                    startMatch(11);
                } else if ((is6 || is7) && keyEvent.getCode() == KeyCode.M) {
                    startMatch(12);
                } else if ((is6 || is7) && keyEvent.getCode() == KeyCode.N) {
                    startMatch(13);
                } else if ((is6 || is7) && keyEvent.getCode() == KeyCode.O) {
                    startMatch(14);
                } else if (is7 && keyEvent.getCode() == KeyCode.P) {
                    startMatch(15);
                } else if (is7 && keyEvent.getCode() == KeyCode.Q) {
                    startMatch(16);
                } else if (is7 && keyEvent.getCode() == KeyCode.R) {
                    startMatch(17);
                } else if (is7 && keyEvent.getCode() == KeyCode.S) {
                    startMatch(18);
                } else if (is7 && keyEvent.getCode() == KeyCode.T) {
                    startMatch(19);
                } else if (is7 && keyEvent.getCode() == KeyCode.U) {
                    startMatch(20);
                } else if (keyEvent.getCode() == KeyCode.NUMPAD9 || keyEvent.getCode() == KeyCode.DIGIT9) {
                    getScreensController().toNextScreen(new PostProcessingScreen());
                }

                // Every key is consumed, including keys that match no branch, so none of them
                // reach other handlers.
                keyEvent.consume();
            }

            // The match is set as current on the screens controller before the switch, so the next
            // screen works on that Match object. Kegel matches go to their own running screen.
            // Other matches pass their stop flag, so choosing a finished match opens the running
            // screen with that flag set to true.
            private void startMatch(int anIndex) {
                Match theMatch = getModel().getMatches().get(anIndex);
                getScreensController().setCurrentMatch(theMatch);

                if (theMatch.getDiscipline() == DisciplineEnum.Kegel) {
                    getScreensController().toNextScreen(new MatchRunningKegelScreen(0));
                } else {
                    getScreensController().toNextScreen(new MatchRunningScreen(theMatch.isStop(), 0));
                }
            }
        };
    }
}
