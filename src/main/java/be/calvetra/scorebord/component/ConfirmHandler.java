/*
 * Key handler that calls confirm on the wrapped screen when the event's character is a carriage
 * return, as produced by Enter.
 */
package be.calvetra.scorebord.component;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public class ConfirmHandler implements EventHandler<KeyEvent> {
	private IConfirmable currentScreen;
	
	public ConfirmHandler(final IConfirmable aCurrentScreen) {
		currentScreen = aCurrentScreen;
	}
	
    public void handle(KeyEvent ke) {
    	String text = ke.getCharacter();
    	// The length check guards charAt(0) against an empty character string.
    	if (text.length() > 0 && text.charAt(0) == '\r') {
    		currentScreen.confirm();
    	}
    }
	
}
