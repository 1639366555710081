/*
 * Edits the two series of one turn chosen in MatchCorrectieScreen, which hands over its shared
 * list of correction rows and the selected index. buildContent creates the fields and only then
 * fills them from the selected row. Saving goes through confirm: validatie checks both fields, and
 * updateModel writes the text back into the shared row. It then rebuilds both match series lists
 * from all rows, recomputes nabeurt and saves. Escape or divide returns to the correction list
 * without saving.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.ConfirmHandler;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IConfirmable;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.CorrectieBeurt;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.List;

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

/**
 * Correctie ingeven van een beurt van het match.
 */
public class MatchCorrectieInputScreen extends AbstractScreen implements IConfirmable {
	/** Standaard font voor de invoer. */
	private static final Font TXT_FONT = new Font("Arial", 50);

	/** Beurten (0-based). */
	private List<CorrectieBeurt> beurten;
	/** Geselecteerde beurt (0-based). */
	private int selection;

	/** Invoer van een score. */
	private IntegerField nmfSerie1;
	/** Invoer van een score. */
	private IntegerField nmfSerie2;

	/**
	 * Constructor.
	 * 
	 * @param aBeurtenList
	 *            De beurten van het match en zijn correcties.
	 * @param aSelection
	 *            Geselecteerde beurt.
	 */
	public MatchCorrectieInputScreen(final List<CorrectieBeurt> aBeurtenList, final int aSelection) {
		// The list is the same instance as in MatchCorrectieScreen; updateModel changes its
		// entries in place.
		this.beurten = aBeurtenList;
		this.selection = aSelection;
	}

	@Override
	public Node buildContent() {
		final VBox vbox = new VBox();
		vbox.setMaxWidth(1920);
		vbox.setMinWidth(1920);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);
		vbox.getChildren().add(MenuMainScreen
				.buildTitle(Txt.get("Vul hieronder de correctie in voor beurt ") + (this.selection + 1) + " :"));
		vbox.getChildren().add(buildInputPanel());

		// This must follow buildInputPanel, because initFields writes into the fields created
		// there.
		initFields();

		getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"),
				new Key("Shift-TAB", "Vorig vakje"), new Key("F1 of *", "Bewaren"), new Key("Escape", "Niet bewaren"));
		return vbox;
	}

	/**
	 * Boodschap wegschrijven.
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
	 * Het uitgebreide invoer paneel maken.
	 * 
	 * @return Het paneel.
	 */
	private Node buildInputPanel() {
		final GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(15);
		grid.setPadding(new Insets(0, 10, 0, 10));

		grid.add(buildText(Txt.get("Serie van ") + getMatch().getNaam1() + " :"), 0, 0);
		grid.add(buildText(Txt.get("Serie van ") + getMatch().getNaam2() + " :"), 0, 1);

		this.nmfSerie1 = new IntegerField(3);
		// Negative series are allowed only when the first match of the model is of discipline
		// Kegel or Kegeltje.
		this.nmfSerie1.setNegAllowed((getModel().getMatches().get(0).getDiscipline() == DisciplineEnum.Kegel)
				|| (getModel().getMatches().get(0).getDiscipline() == DisciplineEnum.Kegeltje));
		this.nmfSerie1.setFont(TXT_FONT);
		grid.add(this.nmfSerie1, 1, 0);

		this.nmfSerie2 = new IntegerField(3);
		this.nmfSerie2.setNegAllowed((getModel().getMatches().get(0).getDiscipline() == DisciplineEnum.Kegel)
				|| (getModel().getMatches().get(0).getDiscipline() == DisciplineEnum.Kegeltje));
		this.nmfSerie2.setFont(TXT_FONT);
		grid.add(this.nmfSerie2, 1, 1);

		// The second field gets a ConfirmHandler built with this screen as IConfirmable, so its
		// confirm() is the one that validates and saves.
		this.nmfSerie1.setOnKeyTyped(new ForwardHandler(this.nmfSerie2));
		this.nmfSerie2.setOnKeyTyped(new ConfirmHandler(this));

		return grid;
	}

	/**
	 * Waarden invullen van de inputvelden.
	 */
	private void initFields() {
		String s;
		// The whole text is selected, so typing replaces the old value; for "12" the range is 0 to
		// 2.
		s = "" + this.beurten.get(this.selection).getSerie1();
		this.nmfSerie1.setText(s);
		this.nmfSerie1.selectRange(0, s.length());
		this.nmfSerie2.setText(this.beurten.get(this.selection).getSerie2());
		// A "-" means player 2 has no entry for this turn. The field is made read-only and left
		// out of focus traversal, and updateModel then leaves the "-" in place.
		if ("-".equals(this.beurten.get(this.selection).getSerie2())) {
			this.nmfSerie2.setEditable(false);
			this.nmfSerie2.setFocusTraversable(false);
		}
	}

	/**
	 * Het model bijwerken met de gegevens die in de invulschermen gegeven worden.
	 */
	private void updateModel() {
		this.beurten.get(this.selection).setSerie1(this.nmfSerie1.getText());
		// Skipping the write keeps "-" in a read-only row, so the rebuild below adds no entry for
		// player 2 there.
		if (this.nmfSerie2.isEditable()) {
			this.beurten.get(this.selection).setSerie2(this.nmfSerie2.getText());
		}
		// Both lists are rebuilt from scratch, with "-" entries skipped. Example: rows ("5","3")
		// and ("4","-") give beurten1 [5, 4] and beurten2 [3].
		getMatch().getBeurten1().clear();
		getMatch().getBeurten2().clear();
		int theScore1 = 0;
		for (final CorrectieBeurt c : this.beurten) {
			if (!"-".equals(c.getSerie1())) {
				getMatch().getBeurten1().add(Integer.parseInt(c.getSerie1()));
				theScore1 += Integer.parseInt(c.getSerie1());
			}
			if (!"-".equals(c.getSerie2())) {
				getMatch().getBeurten2().add(Integer.parseInt(c.getSerie2()));
			}
		}
		// Example: series 5 and 4 total 9; with getTeSpelen1 equal to 9 the nabeurt flag becomes
		// true.
		getMatch().setNabeurt(theScore1 >= getMatch().getTeSpelen1());
		StateUtil.saveMatchModel(getModel());
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MatchCorrectieScreen());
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
		getScreensController().toNextScreen(new MatchCorrectieScreen());
	}

	/**
	 * Valideert de schermgegevens.
	 * 
	 * @return true indien er geen fouten gedetecteerd werden.
	 */
	private boolean validatie() {
		// Any earlier error message is cleared before the checks run.
		getScreensController().showError("");
		boolean theResult = true;
		// The && short-circuits, so the second field is not checked once the first fails.
		theResult = theResult && isFilledOrZero(this.nmfSerie1, "Serie");
		theResult = theResult && isFilledOrZero(this.nmfSerie2, "Serie");
		if (!theResult) {
			return false;
		}
		return true;
	}

}
