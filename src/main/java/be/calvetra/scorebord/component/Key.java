/*
 * Pairs a description with an optional key label and renders them as a JavaFX node for a key hint
 * bar; both strings go through Txt.get before display.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.Txt;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class Key {
	private String key;
	private String description;
	
	public Key(final String aKey, final String aDescription) {
		key = aKey;
		description = aDescription;
	}

	
	/**
	 * An outer box fixed at 42 px high, with padding, holds an inner box fixed at 38 px; without a
	 * key, only the bold description text is shown, unstyled.
	 */
	public Node getKeyDisplay() {
		HBox s = new HBox();
		s.setMinHeight(42);
		s.setMaxHeight(42);
		s.setPadding(new Insets(2, 10, 0, 10));

		HBox hbox = new HBox();
		hbox.setMinHeight(38);
		hbox.setMaxHeight(38);
		hbox.setPadding(new Insets(1, 4, 1, 4));
		hbox.setSpacing(5); 

		Text t = new Text(Txt.get(description));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 30));
		t.setFill(Color.BLACK);
		hbox.getChildren().add(t);

		// A non-blank key turns the inner box into a centred, yellow, black-bordered badge. It
		// also appends ' :' to the description text and adds the key after it in smaller,
		// medium-blue bold text.
		if (key != null && key.trim().length() > 0) {
			hbox.setStyle("-fx-background-color: yellow; -fx-border-color: black; -fx-border-width: 2px; -fx-border-radius: 5px;");
			hbox.setAlignment(Pos.CENTER);
			
			t.setText(t.getText() + " :");
			t = new Text(Txt.get(key));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 26));
			t.setFill(Color.MEDIUMBLUE);
			hbox.getChildren().add(t);
		}
		
		s.getChildren().add(hbox);
		return s;
	}
}
