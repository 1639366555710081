/*
 * Shows which set was won and by whom, then after a fixed pause moves play on to the next set. The
 * name comes from the constructor, and the set number is read from the current match before it is
 * incremented. doPostProcessing sleeps WAIT_TIME on the calling thread, then increments the set
 * counter, saves the model and reopens the running-match screen on the JavaFX thread.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.IAutomated;
import be.calvetra.scorebord.domain.StateUtil;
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

/**
 * 
 * EndSetScreen
 *
 */
public class EndSetScreen extends AbstractScreen implements IAutomated
{
	/**
	 * Separate from EndMatchScreen.WAIT_TIME, so the two pauses can be changed independently.
	 */
	public static int WAIT_TIME = 5000;
	
	private String naam;

	public EndSetScreen(String aNaam)
	{
		naam = aNaam;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */	

	public Node buildContent()
	{
		VBox root = new VBox();
		root.setMinHeight(1080d);
		root.setMaxHeight(1080d);

		VBox vbox = new VBox();
		vbox.setMinWidth(1920d);
		vbox.setMaxWidth(1920d);
		vbox.setMinHeight(981d);
		vbox.setMaxHeight(981d);
		
		ImageView iv = new ImageView(new Image(this.getClass().getResourceAsStream("/back.jpg")));
		iv.setFitWidth(1920d);
		iv.setFitHeight(981d);
 	
		StackPane sp = new StackPane();
		sp.getChildren().add(iv);
 	
		// The counter is still at the finished set here, because the increment only happens in
		// doPostProcessing.
		Text t = new Text("Set " + getMatch().getHuidigeSet() + " " + Txt.get("gewonnen door"));
		t.setId("set");
		t.setFill(Color.ANTIQUEWHITE);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 150));
		sp.getChildren().add(t);
		
		// The newlines place the name below the set line inside the same StackPane.
		t = new Text("\n\n\n\n" + naam);
		t.setId("naam");
		t.setFill(Color.ANTIQUEWHITE);
		t.setFont(Font.font("Arial", FontWeight.BOLD, EndMatchScreen.bepaalFontGrootte(naam)));
		
		sp.getChildren().add(t);

		vbox.getChildren().add(sp);
		root.getChildren().add(vbox);
		
		return root;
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
				// All keys are consumed, so the pause cannot be skipped.
				aEvent.consume();
			}
        };
				    	
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
    
	public void doPostProcessing()
	{
		try 
		{
			// An interrupt ends the pause early, but the set still advances.
			Thread.sleep(WAIT_TIME);
		} 
		catch (InterruptedException ie) 
		{
	    }    

	    Platform.runLater( new Runnable()
	    {
	    	public void run()
	    	{
	    		// The increment must come before the save so the stored model already points at
	    		// the next set when the running screen reloads it.
	    		getMatch().setHuidigeSet(getMatch().getHuidigeSet() + 1);
	    		
	    		StateUtil.saveMatchModel(getModel());
	    		
				getScreensController().toNextScreen(MatchActionSelectionScreen.getMatchRunningScreen(getMatch().getDiscipline()));
	    	}
	    });	
	}	
}
