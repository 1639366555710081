/*
 * Shows a text message in an application-modal, transparent window over the main stage. The
 * constructor sets owner and modality, gets the root group from ScoreBord.prepareStage and adds a
 * blue panel holding the message.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.ScoreBord;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class MessageDialog extends Stage
{
	public MessageDialog (Stage aMainStage, String aMessage)
	{
		super (StageStyle.TRANSPARENT);

		initOwner (aMainStage);
		// While shown, this window blocks input to every other window of the application.
		initModality (Modality.APPLICATION_MODAL);

		// Prepare
		Group g = ScoreBord.prepareStage (this);

		g.getChildren ().add (buildContent (aMessage));
	}

	private VBox buildContent (String aMessage)
	{
		final VBox vbox = new VBox ();

		vbox.setAlignment (Pos.CENTER);
		vbox.setBackground (new Background (new BackgroundFill (Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY)));
		vbox.setPadding (new Insets (20, 0, 0, 0));
		vbox.setSpacing (50);
		// A fixed 1920x1080 size makes the panel fill that area whatever the message length.
		vbox.setMinSize (1920, 1080);
		vbox.setMaxSize (1920, 1080);

		final Text theText = new Text (aMessage);

		theText.setFont (Font.font ("Arial", FontWeight.BOLD, 30));
		theText.setFill (Color.BLACK);

		vbox.getChildren ().add (theText);

		return vbox;
	}
}
