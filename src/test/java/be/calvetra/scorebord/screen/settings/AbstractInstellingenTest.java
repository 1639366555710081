package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.AbstractScoreBordTest;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/** What the settings-screen tests share: filling input fields with ENTER between them, the shown table. */
abstract class AbstractInstellingenTest extends AbstractScoreBordTest {

	/** Waits for a field of the current screen to have the focus, then fills the fields from there on, ENTER between them; null leaves a field as it is. */
	protected void vul(String... aWaarden) throws Exception {
		wachtOpFocus(TextInputControl.class);
		for (int i = 0; i < aWaarden.length; i++) {
			if (i > 0)
				enter();
			if (aWaarden[i] != null)
				typ(aWaarden[i]);
		}
	}

	/** Waits until the current screen is on the stage and the focus is on one of its nodes of this kind. */
	protected void wachtOpFocus(Class<? extends Node> aSoort) throws Exception {
		wachtOp(() -> {
			Node theInhoud = scherm().getContent();
			for (Node n = stage.getScene().getFocusOwner(); n != null && theInhoud.getScene() != null; n = n.getParent())
				if (n == theInhoud)
					return aSoort.isInstance(stage.getScene().getFocusOwner());
			return false;
		}, 5);
	}

	/** ENTER typed in the focused field (the fields move on with KEY_TYPED). */
	protected void enter() throws Exception {
		fx(() -> Event.fireEvent(stage.getScene().getFocusOwner(),
				new KeyEvent(KeyEvent.KEY_TYPED, "\r", "", KeyCode.UNDEFINED, false, false, false, false)));
	}

	/** The table of the current screen, once it is on the stage. */
	protected TableView<?> tabel() throws Exception {
		wachtOp(() -> scherm().getContent().getScene() != null, 5);
		return (TableView<?>) scherm().getContent().lookup(".table-view");
	}
}
