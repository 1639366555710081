/*
 * Fills a target text field with a player's name whenever the observed boolean turns true, using
 * the text of a second field as the lookup key. The keys 0 and -1 give fixed texts. Any other key
 * is tried against the Excel proxy first and then against the database proxy of a match type.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Txt;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

import org.apache.commons.lang.StringUtils;

public class SpelerZoeker implements ChangeListener<Boolean> {

    private TextField                   target;
    private TextField                   keyField;
    private MatchTypeEnum               matchType;
    private IMatchInfoCallback          federatieCallback;

    public SpelerZoeker(TextField aTarget, TextField aKeyField, MatchTypeEnum aMatchType) {
	target = aTarget;
	keyField = aKeyField;
	matchType = aMatchType;
    }

    public SpelerZoeker(TextField aTarget, TextField aKeyField, IMatchInfoCallback aCallback) {
	target = aTarget;
	keyField = aKeyField;
	federatieCallback = aCallback;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
	if (newValue) {
	    // Keys are trimmed before they are compared, so " 0 " also counts as 0.
	    if (StringUtils.isNotBlank(keyField.getText()) && "0".equals(keyField.getText().trim())) {
		target.setText(Txt.get("AFWEZIG")); //$NON-NLS-1$
	    } else if (StringUtils.isNotBlank(keyField.getText()) && "-1".equals(keyField.getText().trim())) {
		target.setText(Txt.get("---")); //$NON-NLS-1$
	    } else {
		if (ExcelDatabaseProxy.getInstance().fillSpeler(keyField.getText(), target)) {
		    // Speler gevonden in de Excel file
		    return;
		}
		// When the callback constructor was used, the callback's current match type wins;
		// otherwise the type given to the first constructor applies.
		MatchTypeEnum theType = federatieCallback != null ? federatieCallback.getMatchType() : matchType;
		theType.getDbProxy().fillSpeler(keyField.getText(), target);
	    }
	}
    }

}
