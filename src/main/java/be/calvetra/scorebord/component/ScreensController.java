/*
 * Stack pane that shows one screen at a time and swaps screens with a fade, while driving the key
 * hint bar and the error/status box passed in by the caller. toNextScreen wires the new screen to
 * this controller and moves the stage's key-released handler to it. It then replaces the displayed
 * content, adds focus highlighting to the screen's text fields and, for IAutomated screens, starts
 * their post-processing in the background. The model and current match are only held here for
 * screens to read and set.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.screen.IControlledScreen;
import be.calvetra.scorebord.service.Banner;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.apache.commons.lang.StringUtils;

public class ScreensController extends StackPane {
	private Stage         mainStage;
	private VBox          keyBox;
	private HBox          txKeys;
	private VBox          errorBox;
	private Text          txError;
	
	private IControlledScreen currentScreen;
	private MatchModel   model;
	private Match        currentMatch;
	
	
	/**
	 * Fade-in length in milliseconds; the fade-out uses twice this value, 400 ms by default.
	 */
	public static int ANIMATION_TIME = 200; // ms
	

	public ScreensController(Stage aMainStage, Text anErrorField, VBox anErrorBox, HBox aKeyField, VBox aKeyBox) {
		mainStage = aMainStage;
		txError = anErrorField;
		errorBox = anErrorBox;
		txKeys = aKeyField;
		keyBox = aKeyBox;
	}
	
	public void toNextScreen(final IControlledScreen aScreen) {
		// Calling showKeys with no keys clears the bar and hides the key box.
		showKeys(); // clear keys
		showError(""); // clear error
		Banner.removeExtraText();
		
		// The controller is set before initialiseGUI, so the screen can already use it while
		// building its GUI.
		aScreen.setScreensController(this);
		aScreen.initialiseGUI();
		
		// Removes the previous screen's handler so that only the new screen receives KEY_RELEASED
		// events from the stage.
		if (currentScreen != null) {
			mainStage.removeEventHandler(KeyEvent.KEY_RELEASED, currentScreen.getHandler());
		}
		mainStage.addEventHandler(KeyEvent.KEY_RELEASED, aScreen.getHandler());
		final DoubleProperty opacity = opacityProperty();
        if (!getChildren().isEmpty()) {
        	// Banner.animationActive is false only while the fade is being started; play returns
        	// at once, so the flag is true again before the fade finishes.
        	Banner.animationActive = false;
            Timeline fade = new Timeline(
                new KeyFrame(Duration.ZERO, 
                    new KeyValue(opacity, 1.0)), 
                new KeyFrame(new Duration(ANIMATION_TIME*2),new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                    	// Runs when the fade-out ends: child 0, the old screen, is swapped for the
                    	// new content, then opacity goes from 0 back to 1.
                    	getChildren().remove(0);
                    	final Node n = aScreen.getContent();
                    	getChildren().add(0, n);
                        Timeline fadeIn = new Timeline(
                           new KeyFrame(Duration.ZERO, 
                              new KeyValue(opacity, 0.0)),
                           new KeyFrame(new Duration(ScreensController.ANIMATION_TIME), 
                           	  new KeyValue(opacity, 1.0)));
                        fadeIn.play();
                    }
                }, 
                new KeyValue(opacity, 0.0)));
            fade.play();
        	Banner.animationActive = true;
        } else {
            // First screen: added directly, without animation.
            getChildren().add(aScreen.getContent());
        }
        
        // Markers attach to the node returned by this getContent call, while the fade callback
        // calls getContent again later. Both calls must yield the same node, and it must be a
        // Pane, for highlighting to reach what is shown.
        addFocusMarkers((Pane)aScreen.getContent());
        
		currentScreen = aScreen;
		if (currentScreen instanceof IAutomated) {
			// doPostProcessing runs on a daemon thread, so it leaves the FX thread free and does
			// not keep the JVM alive; an exception it throws is held by the Task and not reported
			// here.
			final Thread th = new Thread(new Task<Void>() {
				@Override
				protected Void call() throws Exception {
					((IAutomated)aScreen).doPostProcessing();
					return null;
				}
			});
			th.setDaemon(true);
			th.start();
		}
	}
	
	/**
	 * Descends only into Pane children. TextFields with any inline style are skipped, so their own
	 * style is not replaced by FocusMarker's empty base.
	 */
	private void addFocusMarkers(final Pane aNode) {
		for (final Node component : aNode.getChildren()) {
			if (component instanceof Pane) {
				addFocusMarkers((Pane)component);
			}
			else if (component instanceof TextField && StringUtils.isBlank(component.getStyle())) {
				component.focusedProperty().addListener(new FocusMarker(component));
			}
		}
	}

	public MatchModel getModel() {
		return model;
	}

	public void setModel(MatchModel aModel) {
		model = aModel;
	}

	public Match getCurrentMatch() {
		return currentMatch;
	}

	public void setCurrentMatch(Match aCurrentMatch) {
		currentMatch = aCurrentMatch;
	}

	public Stage getMainStage() {
		return mainStage;
	}
	
	public void showKeys(final Key ... aKeys) {
		txKeys.getChildren().clear();
		for (final Key k : aKeys) {
			txKeys.getChildren().add(k.getKeyDisplay());
		}
		keyBox.setVisible(aKeys != null && aKeys.length > 0);
	}

	/**
	 * Shares the text and box with showStatus: white text on red here, black text on yellow there;
	 * showError("") leaves an empty red box.
	 */
	public void showError(final String aText) {
		txError.setFill(Color.WHITE);
		txError.setText(aText);
		errorBox.setStyle("-fx-background-color: RED;");
	}

	public void showStatus(final String aText) {
		txError.setFill(Color.BLACK);
		txError.setText(aText);
		errorBox.setStyle("-fx-background-color: YELLOW;");
	}

	public IControlledScreen getCurrentScreen() {
		return currentScreen;
	}
}
