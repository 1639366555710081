/*
 * Correction form for a panache match, opened from and returning to MatchRunningPanacheScreen. It
 * shows a 6 by 3 grid of integer fields, one row per shot type and one column per player. The grid
 * is prefilled from the first six entries of each player's series list, and the third column is
 * hidden when there is no third name. F1, multiply or asterisk validates all 18 fields, writes
 * them back into positions 0 to 5 of the three lists and saves. Escape or divide leaves without
 * saving.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IConfirmable;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

/**
 * Correctie ingeven van een panach match vanuit het wedstrijd scherm.
 */
public class MatchCorrectiePanacheInputScreen extends AbstractScreen implements IConfirmable {
	/** Standaard font voor de invoer. */
	private static final Font TXT_FONT = new Font("Arial", 48);

	/**
	 * De invoer van de panach scores. Rij 1= direct,2=uit rood, 3=1-band,4= 2-band,5=3-band 6=bricole; Kolom 1=speler 1,
	 * 2=speler 2, 3=speler 3
	 */
	private IntegerField[][] nmfScores = new IntegerField[6][3];

	@Override
	public Node buildContent() {
		final VBox vbox = new VBox();
		vbox.setMaxWidth(1920);
		vbox.setMinWidth(1920);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de correctie in")));
		vbox.getChildren().add(buildInputPanel());

		initFields();

		getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"),
				new Key("F1 of *", "Bewaren"), new Key("Escape of /", "Niet bewaren"));
		return vbox;
	}

	/**
	 * Tekst wegschrijven.
	 * 
	 * @param aValue
	 *            De inhoud van de boodschap.
	 * @return De tekst.
	 */
	private Text buildText(final String aValue) {
		final Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * Het invoer paneel maken.
	 * 
	 * @return Het paneel.
	 */
	private Node buildInputPanel() {
		final GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(15);
		grid.setPadding(new Insets(0, 10, 0, 10));

		// Grid column 0 holds the row labels and grid row 0 the player names, so field [i][j] sits
		// at grid column j + 1, row i + 1.
		grid.add(buildText(getMatch().getNaam1()), 1, 0);
		grid.add(buildText(getMatch().getNaam2()), 2, 0);
		grid.add(buildText(getMatch().getNaam3()), 3, 0);

		grid.add(buildText(Txt.get("Direct")), 0, 1);
		grid.add(buildText(Txt.get("Van rood")), 0, 2);
		grid.add(buildText(Txt.get("1-Band")), 0, 3);
		grid.add(buildText(Txt.get("2-Band")), 0, 4);
		grid.add(buildText(Txt.get("3-Band")), 0, 5);
		grid.add(buildText(Txt.get("Bricole")), 0, 6);

		// Example: nmfScores[2][1] lands at grid column 2, row 3, which is the 1-Band row under
		// the second name.
		for (int i = 0; i < 6; i++) {
			this.nmfScores[i][0] = new IntegerField(3);
			this.nmfScores[i][0].setFont(TXT_FONT);
			grid.add(this.nmfScores[i][0], 1, i + 1);

			this.nmfScores[i][1] = new IntegerField(3);
			this.nmfScores[i][1].setFont(TXT_FONT);
			grid.add(this.nmfScores[i][1], 2, i + 1);

			this.nmfScores[i][2] = new IntegerField(3);
			this.nmfScores[i][2].setFont(TXT_FONT);
			grid.add(this.nmfScores[i][2], 3, i + 1);

			// A hidden field keeps its place in the layout and its value, and it is still filled,
			// validated and written back.
			if (StringUtils.isBlank(getMatch().getNaam3())) { // derde speler weglaten indien enkel 2 spelers
				this.nmfScores[i][2].setVisible(false);
			}
		}

		// The two-player chain skips column 2, so focus never moves into a hidden field; the last
		// field [5][1] wraps back to [0][0].
		if (StringUtils.isBlank(getMatch().getNaam3())) {
			this.nmfScores[0][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[0][1]));
			this.nmfScores[0][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[1][0]));
			this.nmfScores[1][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[1][1]));
			this.nmfScores[1][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[2][0]));
			this.nmfScores[2][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[2][1]));
			this.nmfScores[2][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[3][0]));
			this.nmfScores[3][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[3][1]));
			this.nmfScores[3][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[4][0]));
			this.nmfScores[4][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[4][1]));
			this.nmfScores[4][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[5][0]));
			this.nmfScores[5][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[5][1]));
			this.nmfScores[5][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[0][0]));
		} else {
			// The three-player chain runs across each row, [0][0], [0][1], [0][2], then [1][0],
			// and [5][2] wraps back to [0][0].
			this.nmfScores[0][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[0][1]));
			this.nmfScores[0][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[0][2]));
			this.nmfScores[0][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[1][0]));
			this.nmfScores[1][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[1][1]));
			this.nmfScores[1][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[1][2]));
			this.nmfScores[1][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[2][0]));
			this.nmfScores[2][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[2][1]));
			this.nmfScores[2][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[2][2]));
			this.nmfScores[2][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[3][0]));
			this.nmfScores[3][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[3][1]));
			this.nmfScores[3][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[3][2]));
			this.nmfScores[3][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[4][0]));
			this.nmfScores[4][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[4][1]));
			this.nmfScores[4][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[4][2]));
			this.nmfScores[4][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[5][0]));
			this.nmfScores[5][0].setOnKeyTyped(new ForwardHandler(this.nmfScores[5][1]));
			this.nmfScores[5][1].setOnKeyTyped(new ForwardHandler(this.nmfScores[5][2]));
			this.nmfScores[5][2].setOnKeyTyped(new ForwardHandler(this.nmfScores[0][0]));
		}
		return grid;
	}

	/**
	 * Waarden invullen van de inputvelden.
	 */
	private void initFields() {
		// Each of the three series lists must hold at least six entries, otherwise get(i) throws
		// IndexOutOfBoundsException; beurten3 is read even when there is no third player.
		for (int i = 0; i < 6; i++) {
			this.nmfScores[i][0].setText("" + getMatch().getBeurten1().get(i));
			this.nmfScores[i][1].setText("" + getMatch().getBeurten2().get(i));
			this.nmfScores[i][2].setText("" + getMatch().getBeurten3().get(i));
		}
	}

	/**
	 * Het model bijwerken.
	 */
	private void updateModel() {
		for (int i = 0; i < 6; i++) {
			// set(i, ...) replaces entries by position, so the lists keep their length and any
			// entries past index 5 stay unchanged.
			getMatch().getBeurten1().set(i, this.nmfScores[i][0].getValue());
			getMatch().getBeurten2().set(i, this.nmfScores[i][1].getValue());
			getMatch().getBeurten3().set(i, this.nmfScores[i][2].getValue());
		}
		// The model is saved before the screen switches, so the running screen reads the corrected
		// values.
		StateUtil.saveMatchModel(getModel());
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					// Escape returns to the running panache screen rather than to a correction
					// list.
					getScreensController().toNextScreen(new MatchRunningPanacheScreen());
				} else if (keyEvent.getCode() == KeyCode.F1 || keyEvent.getCode() == KeyCode.MULTIPLY
						|| keyEvent.getCode() == KeyCode.ASTERISK) {
					confirm();
				}
				keyEvent.consume();
			}
		};
	}

	@Override
	public void confirm() {
		if (!validatie()) {
			return;
		}
		updateModel();
		getScreensController().toNextScreen(new MatchRunningPanacheScreen());
	}

	/**
	 * Valideert de schermgegevens.
	 * 
	 * @return true indien er geen fouten gedetecteerd werden.
	 */
	private boolean validatie() {
		getScreensController().showError("");
		boolean theResult = true;
		// All 18 fields are checked, including the hidden third column. Once one check fails, the
		// && skips all later checks.
		for (int i = 0; i < 6; i++) {
			theResult = theResult && isFilledOrZero(this.nmfScores[i][0], "Aantal");
			theResult = theResult && isFilledOrZero(this.nmfScores[i][1], "Aantal");
			theResult = theResult && isFilledOrZero(this.nmfScores[i][2], "Aantal");
		}
		if (!theResult) {
			return false;
		}
		return true;
	}
}
