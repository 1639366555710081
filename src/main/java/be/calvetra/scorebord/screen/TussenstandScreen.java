/*
 * Shows an intermediate score view. It builds the summary sheet for the current model through
 * PostProcessingScreen.bepaalSamenvattingsblad, shows its first page enlarged on a white
 * background, and goes back to MatchSelectionScreen on any key.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.print.IPrintableDocument;
import be.calvetra.scorebord.print.PrintPage;

import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class TussenstandScreen extends AbstractScreen {

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();

        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(10);

        vbox.setBackground(
				new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));

        final HBox hbox = new HBox();
        hbox.setAlignment(Pos.CENTER);

        // Bepaal het samenvattingsblad
        final IPrintableDocument theDocument =
                PostProcessingScreen.bepaalSamenvattingsblad(getModel());

        // Het pagina bouwen voor deze m/jk/md partij
	    final List<PrintPage> thePages = theDocument.buildContent(getModel(), null);
        // Only the first page is shown, so the document has to return at least one page or get(0)
        // throws.
        hbox.getChildren().add(thePages.get(0).getNode());
        // Scaling pivots on the box centre, so it grows upward as well as downward. The 200-pixel
        // shift moves the enlarged page back down.
        hbox.setScaleX(2.0);
        hbox.setScaleY(1.8);
        hbox.setTranslateY(200);

        vbox.getChildren().add(hbox);

        getScreensController().showKeys(new Key("", "Druk op een toets naar keuze..."));

        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Any key at all consumes the event and leaves for the match selection screen.
                keyEvent.consume();
                getScreensController().toNextScreen(new MatchSelectionScreen());
            }
        };
    }
}
