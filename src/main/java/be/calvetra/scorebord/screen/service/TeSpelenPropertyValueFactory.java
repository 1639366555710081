package be.calvetra.scorebord.screen.service;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.input.SpelerDialog;

/**
 * Shows the player's "te spelen" for the discipline on the billiard of the settings, as SpelerDialog
 * fills it in: the slot of bepaalTeSpelenIndex, empty when there is none.
 */
public class TeSpelenPropertyValueFactory<S, T> extends TranslatingPropertyValueFactory<S, T> {

	private final DisciplineEnum discipline;

	public TeSpelenPropertyValueFactory(String aProperty, DisciplineEnum aDiscipline) {
		super(aProperty);
		discipline = aDiscipline;
	}

	@Override
	protected String format(Object aValue) {
		int theWaarde = ((int[]) aValue)[SpelerDialog.bepaalTeSpelenIndex(discipline, StateUtil.getSettings().getBiljart())];
		return theWaarde > 0 ? String.valueOf(theWaarde) : "";
	}
}
