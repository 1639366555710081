/*
 * Contract for something printable: it builds its printable pages from a match model and a match,
 * and states the page orientation and copy count to print with.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;

import java.util.List;

import javafx.print.PageOrientation;

public interface IPrintableDocument {

	List<PrintPage> buildContent(MatchModel theMatchModel, Match theMatch);
	PageOrientation getOrientation();
	int getNumCopies();

}
