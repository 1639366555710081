/*
 * Focus listener that fills a team field from the key field's text when focus is gained, trying
 * ExcelDatabaseProxy first and the match type's database proxy second.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.MatchTypeEnum;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class PloegZoeker implements ChangeListener<Boolean> {
	private TextField target;
	private TextField keyField;
	private MatchTypeEnum type;
	
	public PloegZoeker(TextField aTarget, TextField aKeyField, MatchTypeEnum aType) {
		target = aTarget;
		keyField = aKeyField;
		type = aType;
	}

	@Override
	public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
		if (newValue) {
			ExcelDatabaseProxy.getInstance().fillPloeg(keyField.getText(), target);
			// Stops once the Excel lookup has left non-blank text in the target; only otherwise is
			// the match type's proxy consulted.
			if (target.getText().trim().length() > 0) {
				return;
			}
			type.getDbProxy().fillPloeg(keyField.getText(), target);
		}
	}
}
