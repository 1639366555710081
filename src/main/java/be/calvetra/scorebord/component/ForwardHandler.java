/*
 * Enter key handler that moves focus to the first visible node in the list it was given.
 */
package be.calvetra.scorebord.component;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;

public class ForwardHandler implements EventHandler<KeyEvent> {
	private Node[] nextComponents;
	
	public ForwardHandler(final Node ... aNextComponents) {
		nextComponents = aNextComponents;
	}
	
    public void handle(KeyEvent ke) {
    	String text = ke.getCharacter();
    	if (text.length() > 0 && text.charAt(0) == '\r') {
    		// The order of the constructor arguments sets the priority; hidden nodes are skipped,
    		// and if none is visible the focus stays where it is.
    		for (Node n : nextComponents) {
    			if (n.isVisible()) {
    				n.requestFocus();
    				return;
    			}
    		}
    	}
    }
	
}
