/*
 * Shows a dead-end screen when the licence period has expired, with a title, a large centred
 * contact message and a single exit option. Key 0 ends the JavaFX application. Any other key
 * reloads a fresh copy of this same screen, so exiting is the only way off it.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class NoLicenseScreen extends AbstractScreen
{
	@Override
	public Node buildContent()
	{
		VBox vbox = new VBox();
		vbox.setPadding( new Insets( 20, 20, 0, 20 ) );
		vbox.setSpacing( 10 );

		vbox.getChildren().add( MenuMainScreen.buildTitle( Txt.get( "De licentieperiode is verstreken." ) ) );

		// The leading and trailing newlines pad the label vertically so the exit button sits lower
		// on the screen.
		final Label theLbl = new Label( "\n\n" + Txt.get( "Contacteer Piet Peeters om het programma te activeren." ) + "\n\n\n\n" );
		theLbl.setFont( new Font( "Arial", 40 ) );
		theLbl.setTextFill( Color.WHITE );
		HBox hbox = new HBox();
		hbox.setAlignment( Pos.CENTER );
		hbox.getChildren().add( theLbl );
		vbox.getChildren().add( hbox );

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
					// Platform.exit shuts down the JavaFX application thread and the application.
					Platform.exit();
				}

				else
				{
					keyEvent.consume();
					// Rebuilding this same screen keeps the user here whatever key is pressed.
					getScreensController().toNextScreen( new NoLicenseScreen() );
				}

				keyEvent.consume();
			}

		};
	}
}
