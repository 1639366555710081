/*
 * Confirmation screen for removing one turn, by its 0-based index, from both players' series lists
 * of the current match. Pressing 1 removes that index from each list long enough to hold it. It
 * then recomputes the nabeurt flag from player 1's remaining total, saves the model and returns to
 * the correction list. Escape or divide returns without changing anything.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * Correctie verwijderen van een beurt van het match.
 */
public class MatchCorrectieDeleteScreen extends AbstractScreen {

	/** Geselecteerde beurt (0-based). */
	private int selection;

	/**
	 * Constructor.
	 * 
	 * @param aSelection
	 *            Geselecteerde beurt.
	 */
	public MatchCorrectieDeleteScreen(final int aSelection) {
		// The index is 0-based, as given by the table selection of MatchCorrectieScreen.
		this.selection = aSelection;
	}

	@Override
	public Node buildContent() {
		final VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		vbox.getChildren().add(new Label(""));
		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Beurt verwijderen"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true,
				MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

		// The status shows the turn 1-based, so selection 4 is shown as turn 5.
		getScreensController().showStatus(Txt.get("Verwijder beurt") + " " + (this.selection + 1));
		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MatchCorrectieScreen());
				} else if (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
					final Match theMatch = getMatch();
					// The two lists can differ in length (the correction list shows "-" for
					// missing entries), so each removal is guarded; an index at or past the size
					// would throw IndexOutOfBoundsException. selection is an int, so
					// List.remove(int) removes by position, not by value.
					if (theMatch.getBeurten1().size() > MatchCorrectieDeleteScreen.this.selection) {
						theMatch.getBeurten1().remove(MatchCorrectieDeleteScreen.this.selection);
					}
					if (theMatch.getBeurten2().size() > MatchCorrectieDeleteScreen.this.selection) {
						theMatch.getBeurten2().remove(MatchCorrectieDeleteScreen.this.selection);
					}
					// Nabeurt follows player 1's new total against getTeSpelen1, as in
					// MatchCorrectieInputScreen.
					int theScore1 = 0;
					// Example: remaining series 3, 5 and 2 give 10; with getTeSpelen1 equal to 10
					// the nabeurt flag becomes true, with 11 it becomes false.
					for (final int theSerie : theMatch.getBeurten1()) {
						theScore1 += theSerie;
					}
					theMatch.setNabeurt(theScore1 >= theMatch.getTeSpelen1());
					// The model is saved before leaving, so the correction screen that is built
					// next reads the shortened lists.
					StateUtil.saveMatchModel(getModel());
					getScreensController().toNextScreen(new MatchCorrectieScreen());
				}
				// Every key is consumed, including keys that do nothing here.
				keyEvent.consume();
			}
		};
	}
}
