/*
 * Focus listener that highlights a node while it has focus by appending a yellow background and
 * white border to a base style. When focus leaves, it puts the base style back.
 */
package be.calvetra.scorebord.component;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

public class FocusMarker implements ChangeListener<Boolean> {
	private Node      field;
	private String    baseStyle;

	public FocusMarker(Node aField) {
		// Uses an empty base style, so losing focus clears the node's inline style completely.
		this(aField, "");
	}

	public FocusMarker(Node aField, String aBaseStyle) {
		field = aField;
		baseStyle = aBaseStyle;
	}

	@Override
	public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldPropertyValue, final Boolean newPropertyValue) {
		if (newPropertyValue) {
			// Replaces the whole inline style, so any style set on the node after construction is
			// lost on the next focus change.
			field.setStyle(baseStyle + " -fx-background-color: yellow ; -fx-border-color: white ; -fx-border-width: 5px ; -fx-border-insets: -5 ; -fx-border-radius: 5 ;");
		}
		else {
			field.setStyle(baseStyle);
		}
	}
}
