/*
 * Puts a player's te-spelen number into a target field whenever the observed boolean turns true,
 * keyed by the text of a second field. Keys 0 and -1 both give "0". For any other key,
 * bepaalTeSpelenIndex derives an index into the player's te-spelen array from the callback's
 * discipline and the configured biljart. The Excel proxy is tried first, then the database proxy
 * of the callback's match type, and only a value above zero is written.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.input.SpelerDialog;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

import org.apache.commons.lang.StringUtils;

public class TeSpelenZoeker implements ChangeListener<Boolean> {
    private TextField target;
    private TextField keyField;
    private IMatchInfoCallback federatieCallback;
    /**
     * Both statics are read once, when the class is initialised, so the biljart type stays as it
     * was at first load.
     */
    private static Settings settings = StateUtil.getSettings();
    private static BiljartEnum biljart = settings.getBiljart();

    public TeSpelenZoeker(TextField aTarget, TextField aKeyField, IMatchInfoCallback aCallback) {
	target = aTarget;
	keyField = aKeyField;
	federatieCallback = aCallback;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
	if (newValue) {
	    if (StringUtils.isNotBlank(keyField.getText()) && "0".equals(keyField.getText().trim())) {
		target.setText("0"); //$NON-NLS-1$
	    } else if (StringUtils.isNotBlank(keyField.getText()) && "-1".equals(keyField.getText().trim())) {
		target.setText("0"); //$NON-NLS-1$
	    } else {
		int theTspIndex = SpelerDialog.bepaalTeSpelenIndex(federatieCallback.getDiscipline(), biljart);
		int[] teSpelen = ExcelDatabaseProxy.getInstance().fillTeSpelen(keyField.getText());
		if (teSpelen != null && teSpelen[theTspIndex] > 0) {
		    // Speler gevonden in de Excel file
		    target.setText(""+teSpelen[theTspIndex]); //$NON-NLS-1$
		    return;
		}
		teSpelen = federatieCallback.getMatchType().getDbProxy().fillTeSpelen(keyField.getText());
		// If neither source has a value above zero, the target keeps its current text.
		if (teSpelen != null && teSpelen[theTspIndex] > 0) {
		    if (FederatieHelper.isBWMAntwerpen) {
			target.setText(""+herberekenTeSpelenGetal(teSpelen[theTspIndex])); //$NON-NLS-1$
		    } else {
		    target.setText(""+teSpelen[theTspIndex]); //$NON-NLS-1$
		    }
		}
	    }
	}
    }

    /**
     * Picks the conversion by the prefix of the match id: "VH..." goes through
     * converteerTeSpelenVrijHoog and "DM..." through converteerTeSpelenDM. A null or any other id
     * returns the number unchanged.
     */
    private int herberekenTeSpelenGetal(int aGetal) {
	if (federatieCallback.getMatchId() == null) {
	    return aGetal;
	}
	if (federatieCallback.getMatchId().startsWith("VH")) {
	    return SpelerDialog.converteerTeSpelenVrijHoog(aGetal);
	} else if (federatieCallback.getMatchId().startsWith("DM")) {
	    return SpelerDialog.converteerTeSpelenDM(aGetal);
	}
	return aGetal;
    }
}
