package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * Shown when the installation is missing. It offers only an exit option: key 0 ends the JavaFX
 * application. Any other key reloads this same screen.
 */
public class NotInstalledScreen extends AbstractScreen
{
	@Override
	public Node buildContent()
	{
		VBox vbox = new VBox();
		vbox.setPadding( new Insets( 20, 20, 0, 20 ) );
		vbox.setSpacing( 10 );

		vbox.getChildren().add( MenuMainScreen.buildTitle(
				Txt.get( "Calvetra is niet geïnstalleerd.  Voer de setup uit." ) ) );
		vbox.getChildren().add( new Label( "" ) );
		vbox.getChildren().add(
				MenuMainScreen.buildButton( "0", Txt.get( "Afsluiten" ), true, MenuMainScreen.buildExtraImage( MenuMainScreen.EXIT ) ) );

		getScreensController().showKeys( new Key( "", "Druk op het cijfer naar keuze..." ) );

		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler()
	{
		return new EventHandler< KeyEvent >()
		{
			public void handle( final KeyEvent keyEvent )
			{
				if ( keyEvent.getCode() == KeyCode.NUMPAD0 || keyEvent.getCode() == KeyCode.DIGIT0 )
				{
					Platform.exit();
				}

				else
				{
					keyEvent.consume();
					// Navigates to a new instance of this screen, so no key other than 0 leads
					// anywhere else.
					getScreensController().toNextScreen( new NotInstalledScreen() );
				}

				keyEvent.consume();
			}

		};
	}
}
