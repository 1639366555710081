package be.calvetra.scorebord.component;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

/**
 * Een manager voor {@link Tooltip}s waarbij de {@link Tooltip} bij de
 * {@link Node} wordt getoond zonder dat er met de muis over de {@link Node}
 * gegaan moet worden.
 */
public class TooltipManager {

    /**
     * The focus listener is added only after 5 seconds, so focus changes before then show no
     * tooltip.
     */
    public static void createTooltip(Node aNode, String aText) {
	PauseTransition pause = new PauseTransition(Duration.seconds(5));
	pause.setOnFinished(event -> {
	    final Tooltip tooltip = new Tooltip(aText);
	    aNode.focusedProperty().addListener(new ChangeListener<Boolean>() {
		@Override
		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		    if (newValue) {
			tooltip.setFont(Font.font("Courier", FontWeight.BOLD, 30)); //$NON-NLS-1$
			tooltip.setWrapText(true);
			tooltip.setTextOverrun(OverrunStyle.ELLIPSIS);
			Bounds screenBounds = aNode.localToScreen(aNode.getBoundsInLocal());
			double x = screenBounds.getMinX();
			double y = screenBounds.getMinY();
			// Shown at the node's bottom-right corner, in screen coordinates.
			tooltip.show(aNode, x + screenBounds.getWidth(), y + screenBounds.getHeight());
		    } else {
			tooltip.hide();
		    }
		}
	    });
	    // Focus weg en terug zetten zodat de focus-listener de tooltip toont
	    if (aNode.isFocused()) {
		// Robot key presses go to whichever window has focus. If the Robot cannot be made, the
		// trace is printed and the tooltip waits for the next focus gain.
		try {
		    Robot r = new Robot();
		    r.keyPress(KeyEvent.VK_TAB);
		    r.keyRelease(KeyEvent.VK_TAB);
		    r.keyPress(KeyEvent.VK_SHIFT);
		    r.keyPress(KeyEvent.VK_TAB);
		    r.keyRelease(KeyEvent.VK_TAB);
		    r.keyRelease(KeyEvent.VK_SHIFT);
		} catch (AWTException e) {
		    e.printStackTrace();
		}
	    }
	});
	pause.play();
    }
}
