/*
 * Guards the settings menu with a password. The user types into a single PasswordField and presses
 * Enter. validatie compares the input with the stored own password, or with the licence value when
 * no own password is set. A match opens MenuSettingsScreen, while Escape or DIVIDE returns to the
 * main menu without checking.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

public class SettingsPasswordScreen extends AbstractScreen {

	/**
	 * A 40pt font, almost twice the size used on the email screen, because this screen has only
	 * one row.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 40);

	private PasswordField txfPwd;

	// ------------------------- maakt de inhoud van het screen
	// -----------------------------------

	/**
	 * Bouwt de inhoud op en attached deze aan het scherm
	 */
	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Voer het administratiepaswoord in:")));

		vbox.getChildren().add(buildInputPanel());

		getScreensController().showKeys(new Key("ENTER", "Bevestigen"), new Key("Escape", "Annuleren"));

		return vbox;
	}

	/**
	 * Bouwt tekst op.
	 * 
	 * @param aValue
	 *            De tekst om op te bouwen
	 * @return een gevulde Text instantie
	 */
	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * A single row, with the label in column 0 and the password field in column 1.
	 */
	private Node buildInputPanel() {
		GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(10);
		grid.setPadding(new Insets(0, 10, 0, 50));

		grid.add(buildText(Txt.get("Paswoord") + " :"), 0, 0);
		txfPwd = new PasswordField();
		txfPwd.setFont(TXT_FONT);
		grid.add(txfPwd, 1, 0);

		return grid;
	}

	// ------------------------- maakt de handlers voor dit scherm
	// -----------------------------------

	/**
	 * Creert de handler waarmee knopdrukken verwerkt worden.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {

		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// Escape => hoofdmenu
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MenuMainScreen());
				}

				// ENTER => paswoord controleren en naar het settings menu
				else if (keyEvent.getCode() == KeyCode.ENTER) {
					// A failed check returns before consume(), so the Enter event is not consumed
					// here, and the screen stays open.
					if (!validatie())
						return;
					getScreensController().toNextScreen(new MenuSettingsScreen());
				}

				keyEvent.consume(); // stop other handlers
			}
		};
	}

	/**
	 * Valideert het formulier.
	 */
	private boolean validatie() {
		// Clears the previous error before checking. If isFilled reports the field as unfilled, no
		// comparison is made.
		getScreensController().showError("");

		if (!isFilled(txfPwd, "Paswoord"))
			return false;

		Settings theSettings = StateUtil.getSettings();
		// The comparison ignores case: with own password "Geheim", typing "GEHEIM" is accepted. A
		// non-blank own password takes precedence. The licence value is tried only when the own
		// password is null, empty or whitespace.
		if (!StringUtils.isBlank(theSettings.getEigenPaswoord())) {
			if (txfPwd.getText().equalsIgnoreCase(theSettings.getEigenPaswoord()))
				return true;
		} else {
			if (txfPwd.getText().equalsIgnoreCase(theSettings.getLicentie()))
				return true;
		}

		// A mismatch in either branch falls through to here. The error is shown, the typed text
		// stays in the field, and the focus returns to it.
		getScreensController().showError(Txt.get("Het paswoord is niet correct"));
		txfPwd.requestFocus();
		return false;
	}

}
