/*
 * Confirms deletion of one sponsor, chosen by its index in a list passed in from the sponsor
 * overview. buildContent shows the choices and puts the sponsor's first line in the status bar.
 * Key 1 removes that entry from the list object that was passed in, stores the list through
 * StateUtil and returns to the overview. Escape or the divide key returns without any change.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.domain.Sponsor;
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

public class SponsorDeleteScreen extends AbstractScreen {

    private List<Sponsor> sponsors;
    /**
     * Must be a valid index into sponsors; buildContent reads that entry at once, and an
     * out-of-range index throws there.
     */
    private int selection;

    public SponsorDeleteScreen(List<Sponsor> aSponsorList, int aSelection) {
        sponsors = aSponsorList;
        selection = aSelection;
    }

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);
        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        vbox.getChildren().add(new Label(""));
        vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Sponsor verwijderen"), true));
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
        getScreensController().showStatus(sponsors.get(selection).getLijn1());

        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // DIVIDE is the key behind the slash shown next to Escape on the back button.
                if (keyEvent.getCode() == KeyCode.ESCAPE ||
                        keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new SponsorOverviewScreen());
                } else if (keyEvent.getCode() == KeyCode.NUMPAD1 ||
                        keyEvent.getCode() == KeyCode.DIGIT1) {
                    // Verwijderen
                    sponsors.remove(selection);
                    // The shortened list is stored right after the removal; for example, with
                    // three sponsors and selection 1, the second sponsor is removed and the
                    // remaining two are stored.
                    StateUtil.storeCentralSponsors(sponsors);
                    getScreensController().toNextScreen(new SponsorOverviewScreen());
                }
                keyEvent.consume();
            }
        };
    }
}
