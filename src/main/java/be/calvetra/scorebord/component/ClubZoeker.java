/*
 * Focus listener that fills a club field: when focus is gained and the target field is still
 * blank, it asks the match type's database proxy to fill the target from the key field's text.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.MatchTypeEnum;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

import org.apache.commons.lang.StringUtils;

public class ClubZoeker implements ChangeListener<Boolean> {
	private TextField target;
	private TextField keyField;
	private MatchTypeEnum matchType;
	
	public ClubZoeker(TextField aTarget, TextField aKeyField, MatchTypeEnum aMatchType) {
		target = aTarget;
		keyField = aKeyField;
		matchType = aMatchType;
	}

	@Override
	public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
		// Existing text in the target is never replaced, and losing focus does nothing.
		if (newValue && StringUtils.isBlank(target.getText())) {
			matchType.getDbProxy().fillClub(keyField.getText(), target);
		}
	}
}
