/*
 * Table cell factory whose format override replaces the parent's Txt lookup with
 * DisciplineEnum.descriptionFor.
 */
package be.calvetra.scorebord.screen.service;

import be.calvetra.scorebord.domain.DisciplineEnum;

/**
 * Shows a DisciplineEnum property as DisciplineEnum.descriptionFor gives it.
 */
public class DisciplinePropertyValueFactory<S, T> extends TranslatingPropertyValueFactory<S, T> {

	public DisciplinePropertyValueFactory(String aProperty) {
		super(aProperty);
	}

	@Override
	protected String format(Object aValue) {
		// The parent only calls this for non-null values.
		return DisciplineEnum.descriptionFor((DisciplineEnum) aValue);
	}
}
