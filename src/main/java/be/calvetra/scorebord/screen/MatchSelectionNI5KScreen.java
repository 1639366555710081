/*
 * Shows a selection screen for six matches in the model, laid out in three rows of two buttons,
 * and turns key presses into starting a match, printing a summary sheet or going back.
 * buildContent first refreshes the model from the server when ScoreBord.isNIDMSlave is true. It
 * then draws each match button enabled only while that match's isStop flag is false. It also sets
 * the isSamenvattingsbladMogelijk field, which the handler from createHandler reads, so the
 * handler depends on buildContent having run first.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.lang.StringUtils;

public class MatchSelectionNI5KScreen extends AbstractScreen {

    /**
     * Set by buildContent to true only when every match is stopped, and left untouched on a slave,
     * so there it keeps its starting false and key 9 does nothing.
     */
    private boolean isSamenvattingsbladMogelijk = false;

    public MatchSelectionNI5KScreen() {
    }

    @Override
    public Node buildContent() {
        // Sync data from server
        if (ScoreBord.isNIDMSlave(getModel())) {
            // The model is replaced before anything is read, so every later getModel() call in
            // this method sees the synced data.
            getScreensController()
                    .setModel(
                            StateUtil.integrateMatchModelFromServer(getModel()));
        }
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(5);
        StringBuilder theTitle = new StringBuilder();
        // The title reads as the type description, then "   -   ", the translated "Reeks" text and
        // the series value.
        theTitle.append(MatchTypeEnum.descriptionFor(getModel().getType()));
        theTitle.append("   -   " + Txt.get("Reeks") + " " + getModel().getReeks());
        vbox.getChildren().add(MenuMainScreen.buildTitle(theTitle.toString()));
        vbox.getChildren().add(new Label(""));

        // first row
        HBox theColumns = new HBox();
        theColumns.setPadding(new Insets(0, 130, 0, 130));
        theColumns.setSpacing(90);
        // The left column holds matches 0 to 2 with both names, and the right column holds matches
        // 3 to 5 with fixed labels. The six get calls need at least six matches in the list, or
        // get throws IndexOutOfBoundsException.
        theColumns.getChildren().addAll(
                MenuMainScreen
                        .buildSmallButton(
                                "1",
                                getModel().getMatches().get(0).getNaam1()
                                        + "  -\n     "
                                        + getModel().getMatches().get(0)
                                        .getNaam2(),
                                !getModel().getMatches().get(0).isStop()),
                MenuMainScreen.buildSmallButton(
                        "4",
                        "A2-A3  -  B2-B3",
                        !getModel().getMatches().get(3).isStop()));
        vbox.getChildren().add(theColumns);

        // second row
        theColumns = new HBox();
        theColumns.setPadding(new Insets(0, 130, 0, 130));
        theColumns.setSpacing(90);
        theColumns.getChildren().addAll(
                MenuMainScreen
                        .buildSmallButton(
                                "2",
                                getModel().getMatches().get(1).getNaam1()
                                        + "  -\n     "
                                        + getModel().getMatches().get(1)
                                        .getNaam2(),
                                !getModel().getMatches().get(1).isStop()),
                MenuMainScreen.buildSmallButton(
                        "5",
                        "A1-A3  -  B1-B3",
                        !getModel().getMatches().get(4).isStop()));

        vbox.getChildren().add(theColumns);

        // third row
        theColumns = new HBox();
        theColumns.setPadding(new Insets(0, 130, 0, 130));
        theColumns.setSpacing(90);
        theColumns.getChildren().addAll(
                MenuMainScreen
                        .buildSmallButton(
                                "3",
                                getModel().getMatches().get(2).getNaam1()
                                        + "  -\n     "
                                        + getModel().getMatches().get(2)
                                        .getNaam2(),
                                !getModel().getMatches().get(2).isStop()),
                MenuMainScreen.buildSmallButton(
                        "6",
                        "A1-A2  -  B1-B2",
                        !getModel().getMatches().get(5).isStop()));

        vbox.getChildren().add(theColumns);
        
        // The print button is built only when this instance is not a slave, which matches the
        // field staying false on slaves.
        if (!ScoreBord.isNIDMSlave(getModel())) {
            int aantalGespeeld = 0;
            for (Match m : getModel().getMatches()) {
                if (m.isStop()) {
                    aantalGespeeld++;
                }
            }
            // The required count is the full list size, so every match must be stopped: with 6
            // matches and 5 stopped the flag is false, and with all 6 stopped it is true.
            int theMinGespeeld = getModel().getMatches().size();
            isSamenvattingsbladMogelijk = (aantalGespeeld == theMinGespeeld);
            // The button is shown even when printing is not possible, and its enabled state
            // mirrors the flag that the key handler checks.
            vbox.getChildren()
                    .add(MenuMainScreen.buildButton(
                            "9",
                            Txt.get("Samenvattingsblad afdrukken"),
                            isSamenvattingsbladMogelijk, MenuMainScreen
                                    .buildExtraImage(MenuMainScreen.PRINT)));
        }

        vbox.getChildren().add(
                MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"),
                        true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        // Only a hint is shown in the key bar, because the real shortcuts are the digits printed
        // on the buttons.
        getScreensController().showKeys(
                new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
                // DIVIDE is the numpad slash, which matches the "Escape of /" label on the back
                // button.
                if ((keyEvent.getCode() == KeyCode.ESCAPE)
                        || (keyEvent.getCode() == KeyCode.DIVIDE)) {
                    // A blank server map (null, empty or only whitespace) leads back to
                    // MatchStartScreen for the same match type, and any other value leads to the
                    // main menu.
                    if (StringUtils.isBlank(StateUtil.getSettings()
                            .getServerMap())) {
                        getScreensController().toNextScreen(
                                new MatchStartScreen(getModel().getType()));
                    } else {
                        getScreensController().toNextScreen(
                                new MenuMainScreen());
                    }
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD1)
                        || (keyEvent.getCode() == KeyCode.DIGIT1)) {
                    // Digits 1 to 6, from the number row or the numpad, map to match indexes 0 to
                    // 5 in the same order as the button labels.
                    startMatch(0);
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD2)
                        || (keyEvent.getCode() == KeyCode.DIGIT2)) {
                    startMatch(1);
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD3)
                        || (keyEvent.getCode() == KeyCode.DIGIT3)) {
                    startMatch(2);
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD4)
                        || (keyEvent.getCode() == KeyCode.DIGIT4)) {
                    startMatch(3);
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD5)
                        || (keyEvent.getCode() == KeyCode.DIGIT5)) {
                    startMatch(4);
                } else if ((keyEvent.getCode() == KeyCode.NUMPAD6)
                        || (keyEvent.getCode() == KeyCode.DIGIT6)) {
                    startMatch(5);
                } else if (isSamenvattingsbladMogelijk
                        && ((keyEvent.getCode() == KeyCode.NUMPAD9)
                        || (keyEvent.getCode() == KeyCode.DIGIT9))) {
                	// Digit 9 only acts while the flag is true, so a press before all matches are
                	// stopped falls through and is just consumed.
                	getScreensController().toNextScreen(new PostProcessingScreen());
                }
                // Every key event is consumed, including keys with no action, so none of them
                // reach other handlers.
                keyEvent.consume();
            }

            // The digit keys 1 to 6 map to indexes 0 to 5 and start the match only when it is not
            // stopped, matching the enabled state of its button.
            private void startMatch(int anIndex) {
                if (getModel().getMatches().get(anIndex).isStop()) {
                    return;
                }
                // The chosen match becomes the current match before the screen switch, so the
                // running screen starts out with this match already set as current.
                getScreensController()
                        .setCurrentMatch(getModel().getMatches().get(anIndex));
                getScreensController().toNextScreen(
                        new MatchRunningKegelScreen(0));
            }

        };
    }

}
