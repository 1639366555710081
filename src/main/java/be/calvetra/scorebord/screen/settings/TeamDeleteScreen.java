/*
 * Asks the user to confirm removing one team, given the team list and the index of that team. The
 * team's name is shown in the status area while the choice is made. Pressing 1 removes the team
 * from the list passed in, stores the whole list through StateUtil and reopens the team overview.
 * Escape or '/' returns to the team overview without changes.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class TeamDeleteScreen extends AbstractScreen {

    private List<Ploeg> ploegen;
    /**
     * Index in ploegen of the team to remove; it must be valid, because buildContent already reads
     * that entry to show its name.
     */
    private int selection;

    /**
     * @param aPloegenList
     * @param aSelection index van de te verwijderen ploeg
     */
    public TeamDeleteScreen(final List<Ploeg> aPloegenList, final int aSelection) {
        this.ploegen = aPloegenList;
        this.selection = aSelection;
    }

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        vbox.getChildren().add(new Label(""));
        vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Ploeg verwijderen"), true));
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

        getScreensController().showStatus(this.ploegen.get(this.selection).getNaam());

        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new TeamOverviewScreen());
                } else if (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
                    ploegen.remove(selection);
                    StateUtil.storeCentralPloegen(ploegen);
                    getScreensController().toNextScreen(new TeamOverviewScreen());
                }
                keyEvent.consume();
            }
        };
    }
}
