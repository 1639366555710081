package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.AbstractScoreBordTest;

import javafx.event.Event;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/** What the settings-screen tests share: filling input fields with ENTER between them, the shown table. */
abstract class AbstractInstellingenTest extends AbstractScoreBordTest {

	/** Waits for the new screen's first field, then fills the fields from there on, ENTER between them; null leaves a field as it is. */
	protected void vul(String... aWaarden) throws Exception {
		wachtOp(() -> stage.getScene().getFocusOwner() instanceof TextInputControl, 5);
		for (int i = 0; i < aWaarden.length; i++) {
			if (i > 0)
				enter();
			if (aWaarden[i] != null)
				typ(aWaarden[i]);
		}
	}

	/** ENTER typed in the focused field (the fields move on with KEY_TYPED). */
	protected void enter() throws Exception {
		fx(() -> Event.fireEvent(stage.getScene().getFocusOwner(),
				new KeyEvent(KeyEvent.KEY_TYPED, "\r", "", KeyCode.UNDEFINED, false, false, false, false)));
	}

	/** The table of the screen on show, once it is on the stage. */
	protected TableView<?> tabel() throws Exception {
		wachtOp(() -> stage.getScene().lookup(".table-view") != null, 5);
		return (TableView<?>) stage.getScene().lookup(".table-view");
	}
}
