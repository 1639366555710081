/*
 * JavaFX table cell factory that reads a bean property through PropertyValueFactory and wraps a
 * formatted string of its value in a new property; subclasses change only format.
 */
package be.calvetra.scorebord.screen.service;

import be.calvetra.scorebord.domain.Txt;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Shows the value of a bean property translated through Txt (an enum shows its translated name).
 */
public class TranslatingPropertyValueFactory<S, T> extends PropertyValueFactory<S, T> {

	public TranslatingPropertyValueFactory(String aProperty) {
		super(aProperty);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ObservableValue<T> call(CellDataFeatures<S, T> aCellData) {
		ObservableValue<T> theValue = super.call(aCellData);
		// A missing property or a null value shows an empty cell rather than the text "null".
		if (theValue == null || theValue.getValue() == null)
			return new SimpleObjectProperty<T>((T) "");
		return new SimpleObjectProperty<T>((T) format(theValue.getValue()));
	}

	protected String format(Object aValue) {
		// String.valueOf turns an enum into its name, which is used as the Txt key.
		return Txt.get(String.valueOf(aValue));
	}
}
