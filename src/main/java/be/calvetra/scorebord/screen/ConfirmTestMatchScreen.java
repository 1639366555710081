/*
 * Confirms that a practice match should start: key 1 opens MatchSelectionScreen, and Escape or the
 * numpad "/" key returns to the screen given to the constructor.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * 
 * ConfirmTestMatchScreen
 *
 */
public class ConfirmTestMatchScreen extends AbstractScreen 
{
	/**
	 * The screen to return to on Escape or "/". The constructor sets it, and it is not checked for
	 * null.
	 */
	private AbstractScreen myNextScreen;
	
	public ConfirmTestMatchScreen(AbstractScreen aNextScreen)
	{
		myNextScreen = aNextScreen;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */	

	public Node buildContent()
	{
		VBox vbox = new VBox();
			
		vbox.setPadding(new Insets(20d, 20d, 0d, 20d));
		vbox.setSpacing(10d);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		vbox.getChildren().add(new Label(""));

		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("ZEKER een oefenmatch starten?  Er zullen geen mails verzonden worden"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug naar vorig scherm"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
		
		return vbox;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
    
	public EventHandler<KeyEvent> createHandler()
	{
		return new EventHandler<KeyEvent>()
		{
			public void handle(KeyEvent aEvent)
			{
				if (aEvent.getCode() == KeyCode.ESCAPE || aEvent.getCode() == KeyCode.DIVIDE)
				{
					getScreensController().toNextScreen(myNextScreen);
				}
				else if (aEvent.getCode() == KeyCode.NUMPAD1 || aEvent.getCode() == KeyCode.DIGIT1)
				{
					// A fresh MatchSelectionScreen is built on each confirmation, not a reused
					// instance.
					getScreensController().toNextScreen(new MatchSelectionScreen());
				}
				
				// All keys are consumed, so keys other than these three do nothing here.
				aEvent.consume();
			}
        };
				    	
	}
}
