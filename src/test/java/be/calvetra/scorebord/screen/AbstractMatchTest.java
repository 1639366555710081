package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

/**
 * Helpers of the match tests: a model filled as an input screen fills it, the run
 * field of the side at play, and the texts of the current screen.
 */
abstract class AbstractMatchTest extends AbstractScoreBordTest {

	/**
	 * A new model of the type as MatchStartScreen key 1 builds it, filled as its input screen does
	 * (names, teams, licences, te spelen), without printing or live scores; match 1 is the current one.
	 */
	protected MatchModel model(MatchTypeEnum aType, int aTeSpelen1, int aTeSpelen2) throws Exception {
		MatchModel theModel = StateUtil.getMatchModel(aType, true);
		theModel.setPrinten(false);
		theModel.setOnlineTeVolgen(false);
		theModel.setMatchId("T" + aType);
		theModel.setThuisNaam("Thuis");
		theModel.setBezoekersNaam("Bezoekers");
		for (int i = 0; i < theModel.getMatches().size(); i++) {
			Match theMatch = theModel.getMatches().get(i);
			theMatch.setNaam1("Thuis" + (i + 1));
			theMatch.setLicentie1("10" + i);
			theMatch.setPloeg1("Thuis");
			theMatch.setPloeg2("Bezoekers");
			theMatch.setTeSpelen1(aTeSpelen1);
			theMatch.setNaam2("Bezoeker" + (i + 1));
			theMatch.setLicentie2("20" + i);
			theMatch.setTeSpelen2(aTeSpelen2);
		}
		fx(() -> {
			controller.setModel(theModel);
			controller.setCurrentMatch(theModel.getMatches().get(0));
		});
		return theModel;
	}

	/** The node with this id on the current screen. */
	protected Node knoop(String aId) {
		return scherm().getContent().lookup("#" + aId);
	}

	/** The text shown by the node with this id (Text, Label or field). */
	protected String tekst(String aId) {
		Node theNode = knoop(aId);
		if (theNode instanceof Text)
			return ((Text) theNode).getText();
		if (theNode instanceof Labeled)
			return ((Labeled) theNode).getText();
		return ((TextInputControl) theNode).getText();
	}

	/** Types the digits of a run into the field of the side at play (the one editable field), as the digit keys do. */
	protected void reeks(String aDigits) throws Exception {
		fx(() -> {
			TextInputControl theVeld = (TextInputControl) scherm().getContent().lookupAll(".text-field").stream()
					.filter(n -> ((TextInputControl) n).isEditable()).findFirst().get();
			theVeld.replaceText(0, theVeld.getText().length(), "");
			theVeld.replaceText(0, 0, aDigits);
		});
	}

	/** Plays the runs as turns: digits, then ENTER. */
	protected void beurten(int... aReeksen) throws Exception {
		for (int theReeks : aReeksen) {
			reeks("" + theReeks);
			druk(KeyCode.ENTER);
		}
	}

	/**
	 * A training match (main menu 3, not online) of Jan against Piet, with more fields of the input
	 * screen given as id, text pairs; F1 starts it. Returns the match.
	 */
	protected Match oefenmatch(String aTeSpelen1, String aTeSpelen2, String... aVelden) throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		vul("trainingJN", "N");
		vul("singleNaam1", "Jan");
		vul("singleTespelen1-1", aTeSpelen1);
		vul("singleNaam2", "Piet");
		vul("singleTespelen2-1", aTeSpelen2);
		for (int i = 0; i < aVelden.length; i += 2)
			vul(aVelden[i], aVelden[i + 1]);
		druk(KeyCode.F1);
		return controller.getCurrentMatch();
	}

	/** Fills the field with this id as the user types it. */
	protected void vul(String aId, String aText) throws Exception {
		fx(() -> ((TextInputControl) knoop(aId)).setText(aText));
	}

	/** Fills the first text field of the current screen (before the screen has faded in and has the focus). */
	protected void vulEersteVeld(String aText) throws Exception {
		fx(() -> ((TextInputControl) scherm().getContent().lookup(".text-field")).setText(aText));
	}

	/** Presses the key on this node (it has the focus), once it is on the stage. */
	protected void drukOp(Node aNode, KeyCode aCode) throws Exception {
		wachtOp(() -> aNode.getScene() != null, 5);
		fx(() -> {
			Event.fireEvent(aNode, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", aCode, false, false, false, false));
			Event.fireEvent(aNode, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", aCode, false, false, false, false));
		});
	}

	/** Waits until the screen of this class is shown (the program switches some screens later). */
	protected void wachtOpScherm(Class<?> aScherm, int aSeconden) throws Exception {
		wachtOp(() -> aScherm.isInstance(scherm()), aSeconden);
	}
}
