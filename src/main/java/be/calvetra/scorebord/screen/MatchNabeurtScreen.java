/*
 * Shows a full-screen announcement naming one of the match's two players over a background image
 * and then moves on to a MatchRunningScreen without user input. buildContent builds the layout,
 * and the key handler swallows every key so nothing can be triggered while the message is up.
 * doPostProcessing blocks its calling thread for WAIT_TIME milliseconds and then hands the screen
 * switch to the JavaFX application thread through Platform.runLater.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.IAutomated;
import be.calvetra.scorebord.domain.Txt;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class MatchNabeurtScreen extends AbstractScreen implements IAutomated {
	
	/**
	 * Delay in milliseconds before the switch; it is public and not final, so other code can
	 * change it for all instances.
	 */
	public static int WAIT_TIME = 5000;

	@Override
	public Node buildContent() {
		VBox root = new VBox();
		root.setMinHeight(1080);
		root.setMaxHeight(1080);
		
		VBox vbox = new VBox();
		vbox.setMinWidth(1920);
		vbox.setMaxWidth(1920);
		vbox.setMinHeight(981);
		vbox.setMaxHeight(981);
		
		ImageView iv = new ImageView(new Image(this.getClass().getResourceAsStream("/back.jpg")));
		iv.setFitWidth(1920);
		iv.setFitHeight(981);

		StackPane sp = new StackPane();
		sp.getChildren().add(iv);

		// When the match is marked as swapped (isOmgewisseld true) the first name is shown,
		// otherwise the second one.
		String theNaam = getMatch().isOmgewisseld()?getMatch().getNaam1():getMatch().getNaam2();

		Text t = new Text(Txt.get("Nabeurt voor") + "\n\n" + theNaam);
		t.setId("nabeurt");
		// The font size is taken from EndMatchScreen.bepaalFontGrootte applied to the chosen name.
		t.setFont(Font.font("Arial", FontWeight.BOLD, EndMatchScreen.bepaalFontGrootte(theNaam)));
		t.setFill(Color.ANTIQUEWHITE);
		sp.getChildren().add(t);
		vbox.getChildren().add(sp);

		root.getChildren().add(vbox);
		
		return root;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				// keys are ignored while this screen is shown
				keyEvent.consume();
			}
		};
	}

	@Override
	public void doPostProcessing() {
		try {
			// An interrupt only shortens the wait; it is swallowed and the switch below still
			// happens.
			Thread.sleep(WAIT_TIME);
		} catch (InterruptedException e) {
		}
		// Changing screens touches the scene graph, so it must run on the JavaFX application
		// thread rather than the thread that slept.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				getScreensController().toNextScreen(new MatchRunningScreen());
			}
		});
	}

}
