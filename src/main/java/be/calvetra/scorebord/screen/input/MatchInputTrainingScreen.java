/*
 * Shows the input form for a training match, where a user picks a discipline, sets the online and
 * print flags, and enters names for up to three players plus a grid of numbers. On F1 it writes
 * everything into the current Match and the model, saves it and opens the running screen.
 * buildContent builds the grid first and then calls initFields, which loads stored values. The
 * discipline listener decides which cells and labels are visible and which field each one forwards
 * to: Panaché shows six values per player, and other disciplines show only the targets and the
 * turn and time limits. initFields, the listener and updateModel all use the same row meaning for
 * nmfTsp, so a change to one must be made in all three.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchActionSelectionScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class MatchInputTrainingScreen extends AbstractScreen
{
	/**
	 * One font shared by every label and input field, so rows line up at the same height.
	 */
	private final static Font TXT_FONT = Font.font ("Arial", FontWeight.BOLD, 42);

	private ComboBox<String> cmbDiscipline;
	private Text lblSpeler3;
	private TextField txfNaam1, txfNaam2;
	private YesNoField txfJNonline, txfJNprint;
	private Text lblPrint, lblExact, lblMaxShotDuration;
	private TextField txfNaam3;
	/**
	 * Indexed [row 0-5][player 0-2]. In Panaché every cell holds one of six values per player.
	 * Otherwise only [0][0] and [0][1] (te spelen), [3][0] (maximum turns), [3][2] (exact turns)
	 * and [4][2] (maximum seconds per turn) are used.
	 */
	private IntegerField[][] nmfTsp = new IntegerField[6][3];
	/**
	 * Column-0 labels for the six nmfTsp rows; the discipline listener rewrites the texts of
	 * entries 0, 2 and 3.
	 */
	private Text[] lblTsp = new Text[6];

	@Override
	public Node buildContent()
	{
		final VBox vbox = new VBox ();
		vbox.setAlignment (Pos.TOP_CENTER);
		vbox.setPadding (new Insets (20, 20, 0, 20));
		vbox.setSpacing (30);

		vbox.getChildren ().add (MenuMainScreen.buildTitle (Txt.get ("Vul hieronder de gegevens van de wedstrijd in:")));
		vbox.getChildren ().add (buildInputPanel ());

		// Must follow buildInputPanel: the select inside initFields fires the discipline listener,
		// which touches every field built there.
		initFields ();

		getScreensController ().showKeys (
			new Key ("F1", "START wedstrijd"),
			new Key ("Escape", "Terug"),
			new Key ("TAB of ENTER", "Volgend vakje"),
			new Key ("Shift-TAB", "Vorig vakje")
		);

		return vbox;
	}

	private Text buildText (String aValue)
	{
		final Text theText = new Text (aValue);
		theText.setFont (TXT_FONT);
		theText.setFill (Color.WHITE);

		return theText;
	}

	private Node buildInputPanel ()
	{
		final GridPane grid = new GridPane ();
		grid.setHgap (35);
		grid.setVgap (10);
		grid.setPadding (new Insets (0, 10, 0, 10));

		int y = 0;

		// Labels
		grid.add (buildText (Txt.get ("Discipline") + " :"), 0, y++);
		// Row 1 is left empty in column 0 because the "Speler n" headers occupy it in the player
		// columns.
		y++;
		grid.add (buildText (Txt.get ("Naam") + " :"), 0, y++);
		// These take grid rows 3-8, the same rows as nmfTsp[0..5]. Entries 0 and 3 stay blank
		// until the listener sets them.
		lblTsp[0] = buildText (" ");
		lblTsp[1] = buildText (Txt.get ("Van rood") + " :");
		lblTsp[2] = buildText (Txt.get ("1-Band") + " :");
		lblTsp[3] = buildText (" ");
		lblTsp[4] = buildText (Txt.get ("3-Band") + " :");
		lblTsp[5] = buildText (Txt.get ("Bricole") + " :");
		lblExact = buildText (Txt.get ("Exacte beurten") + " :");
		lblMaxShotDuration = buildText (Txt.get ("Max. tijd per beurt (in sec)") + ":");
		for (int i = 0; i < 6; i++)
		{
			grid.add (lblTsp[i], 0, y++);
		}
		grid.add (buildText (" "), 0, y++);

		// Discipline
		cmbDiscipline = new ComboBox<> ();
		cmbDiscipline.setId ("singleDiscipline");
		cmbDiscipline.getItems ().addAll (
			DisciplineEnum.descriptionFor (DisciplineEnum.Driebanden),
			DisciplineEnum.descriptionFor (DisciplineEnum.Bandstoten),
			DisciplineEnum.descriptionFor (DisciplineEnum.Vrijspel),
			DisciplineEnum.descriptionFor (DisciplineEnum.Kader),
			DisciplineEnum.descriptionFor (DisciplineEnum.Panaché),
			DisciplineEnum.descriptionFor (DisciplineEnum.FiveBall),
			DisciplineEnum.descriptionFor (DisciplineEnum.Kegel),
			DisciplineEnum.descriptionFor (DisciplineEnum.Kegeltje)
		);
		cmbDiscipline.setPrefWidth (400);
		cmbDiscipline.setStyle ("-fx-font: 42px \"Arial\";");
		cmbDiscipline.focusedProperty ().addListener (new FocusMarker (cmbDiscipline, cmbDiscipline.getStyle ()));
		// This runs before the listener is attached, so it triggers nothing; initFields selects
		// again to get the listener's effects.
		cmbDiscipline.getSelectionModel ().select (DisciplineEnum.descriptionFor (getMatch ().getDiscipline ()));
		grid.add (cmbDiscipline, 1, 0);

		TooltipManager.createTooltip (cmbDiscipline, Txt.get ("Kies een discipline met de pijltjes"));

		// Listener voor discipline
		cmbDiscipline.getSelectionModel ().selectedItemProperty ().addListener (new ChangeListener<String>()
		{
			@Override
			public void changed (ObservableValue<? extends String> ov, String old_val, String new_val)
			{
				final DisciplineEnum theNewDiscipline = DisciplineEnum.disciplineFor (new_val);
				final boolean isPanache = theNewDiscipline == DisciplineEnum.Panaché;

				// Panache of niet ?
				if (isPanache)
				{
					lblTsp[0].setText (Txt.get ("Direct") + " :");
					lblTsp[2].setText (Txt.get ("1-Band") + " :");
					lblTsp[3].setText (Txt.get ("2-Band") + " :");
				}
				else
				{
					lblTsp[0].setText (Txt.get ("Te spelen") + " :");
					// Outside Panaché, "Maximum" on row 5 and "beurten :" on row 6 read as one
					// two-line label beside nmfTsp[3][0].
					lblTsp[2].setText (Txt.get ("Maximum"));
					lblTsp[3].setText (Txt.get ("Beurten").toLowerCase () + " :");
				}
				lblSpeler3.setVisible (isPanache);
				txfJNprint.setVisible (isPanache);
				lblPrint.setVisible (isPanache);
				txfNaam3.setVisible (isPanache);
				lblExact.setVisible (! isPanache);
				lblMaxShotDuration.setVisible (! isPanache);

				// Defaults are written only while the match has no recorded turns in its first
				// list; a started match keeps whatever the cells hold.
				for (int i = 0; i < 6; i++)
				{
					for (int j = 0; j < 3; j++)
					{
						if ((isPanache) && (getMatch ().getBeurten1 ().size () == 0))
						{
							nmfTsp[i][j].setText ("5");
						}
						else if ((! isPanache) && (getMatch ().getBeurten1 ().size () == 0))
						{
							nmfTsp[i][j].setText ("");
						}
						nmfTsp[i][j].setVisible (isPanache);
					}
					lblTsp[i].setVisible (isPanache);
				}

				// The loop above hid every cell outside Panaché, so the ones that discipline still
				// uses are shown again here; in Panaché this changes nothing.
				nmfTsp[0][0].setVisible (true);
				nmfTsp[0][1].setVisible (true);
				lblTsp[0].setVisible (true);
				lblTsp[2].setVisible (true);
				lblTsp[3].setVisible (true);
				nmfTsp[3][0].setVisible (true);
				nmfTsp[3][2].setVisible (true);
				nmfTsp[4][2].setVisible (true);

				// Nieuwe TAB fields
				if (isPanache)
				{
					// Panaché chain per column, e.g. player 1 runs Naam1, rows 0-5, Naam2. This
					// also restores the row links that the non-Panaché branch redirects.
					nmfTsp[0][0].setOnKeyTyped (new ForwardHandler (nmfTsp[1][0]));
					nmfTsp[0][1].setOnKeyTyped (new ForwardHandler (nmfTsp[1][1]));
					nmfTsp[3][0].setOnKeyTyped (new ForwardHandler (nmfTsp[4][0]));
					nmfTsp[3][2].setOnKeyTyped (new ForwardHandler (nmfTsp[4][2]));
					nmfTsp[4][2].setOnKeyTyped (new ForwardHandler (nmfTsp[5][2]));
					nmfTsp[5][2].setOnKeyTyped (new ForwardHandler (cmbDiscipline));
					txfJNonline.setOnKeyTyped (new ForwardHandler (txfJNprint));
				}
				else
				{
					// Non-Panaché chain: discipline, online, Naam1, [0][0], Naam2, [0][1], [3][0],
					// [3][2], [4][2], back to discipline, skipping the hidden print field and
					// player 3.
					nmfTsp[0][0].setOnKeyTyped (new ForwardHandler (txfNaam2));
					nmfTsp[0][1].setOnKeyTyped (new ForwardHandler (nmfTsp[3][0]));
					nmfTsp[3][0].setOnKeyTyped (new ForwardHandler (nmfTsp[3][2]));
					nmfTsp[3][2].setOnKeyTyped (new ForwardHandler (nmfTsp[4][2]));
					nmfTsp[4][2].setOnKeyTyped (new ForwardHandler (cmbDiscipline));
					txfJNonline.setOnKeyTyped (new ForwardHandler (txfNaam1));
				}
			}
		});

		// Online JN
		HBox hbox = new HBox ();
		hbox.setSpacing (10);
		hbox.setAlignment (Pos.CENTER_LEFT);
		hbox.getChildren ().add (buildText (Txt.get ("Online? (J/N)") + " :"));
		txfJNonline = new YesNoField ();
		txfJNonline.setText (Txt.get ("J"));
		txfJNonline.setId ("trainingJN");
		txfJNonline.setFont (TXT_FONT);
		txfJNonline.setMaxWidth (100);
		hbox.getChildren ().add (txfJNonline);
		grid.add (hbox, 2, 0);

		// Print JN
		hbox = new HBox ();
		hbox.setSpacing (10);
		hbox.setAlignment (Pos.CENTER_LEFT);
		lblPrint = buildText (Txt.get ("Print? (J/N)") + " :");
		hbox.getChildren ().add (lblPrint);
		txfJNprint = new YesNoField ();
		txfJNprint.setText (Txt.get ("N"));
		txfJNprint.setId ("printJN");
		txfJNprint.setFont (TXT_FONT);
		txfJNprint.setMaxWidth (100);
		hbox.getChildren ().add (txfJNprint);
		grid.add (hbox, 3, 0);

		// Speler 1
		y = 1;
		grid.add (buildText (Txt.get ("Speler") + " 1"), 1, y++);
		txfNaam1 = new TextField ();
		txfNaam1.setId ("singleNaam1");
		txfNaam1.setFont (TXT_FONT);
		txfNaam1.setMaxWidth (450);
		grid.add (txfNaam1, 1, y++);
		for (int i = 0; i < 6; i++)
		{
			nmfTsp[i][0] = new IntegerField (4);
			nmfTsp[i][0].setId ("singleTespelen1-" + (i + 1));
			nmfTsp[i][0].setFont (TXT_FONT);
			nmfTsp[i][0].setMaxWidth (200);
			grid.add (nmfTsp[i][0], 1, y++);
		}

		// Speler 2
		y = 1;
		grid.add (buildText (Txt.get ("Speler") + " 2"), 2, y++);
		txfNaam2 = new TextField ();
		txfNaam2.setId ("singleNaam2");
		txfNaam2.setFont (TXT_FONT);
		txfNaam2.setMaxWidth (450);
		grid.add (txfNaam2, 2, y++);
		for (int i = 0; i < 6; i++)
		{
			nmfTsp[i][1] = new IntegerField (4);
			nmfTsp[i][1].setId ("singleTespelen2-" + (i + 1));
			nmfTsp[i][1].setFont (TXT_FONT);
			nmfTsp[i][1].setMaxWidth (200);
			grid.add (nmfTsp[i][1], 2, y++);
		}

		// Speler 3
		y = 1;
		// Column 3 pre-increments from the header row, which gives the same rows as the other
		// columns.
		lblSpeler3 = buildText (Txt.get ("Speler") + " 3");
		grid.add (lblSpeler3, 3, y);
		txfNaam3 = new TextField ();
		txfNaam3.setId ("singleNaam3");
		txfNaam3.setFont (TXT_FONT);
		txfNaam3.setMaxWidth (450);
		grid.add (txfNaam3, 3, ++y);
		for (int i = 0; i < 6; i++)
		{
			nmfTsp[i][2] = new IntegerField (4);
			nmfTsp[i][2].setId ("singleTespelen3-" + (i + 1));
			nmfTsp[i][2].setFont (TXT_FONT);
			nmfTsp[i][2].setMaxWidth (200);
			grid.add (nmfTsp[i][2], 3, ++y);
		}

		// These share the cells of nmfTsp[3][1] and nmfTsp[4][1]. The listener hides those fields
		// outside Panaché and hides these labels in Panaché, so only one of each pair shows.
		grid.add (lblExact, 2, 6);
		grid.add (lblMaxShotDuration, 2, 7);

		// Tab structuur
		cmbDiscipline.setOnKeyTyped (new ForwardHandler (txfJNonline));
		txfJNonline.setOnKeyTyped (new ForwardHandler (txfJNprint));
		txfJNprint.setOnKeyTyped (new ForwardHandler (txfNaam1));

		txfNaam1.setOnKeyTyped (new ForwardHandler (nmfTsp[0][0]));
		txfNaam2.setOnKeyTyped (new ForwardHandler (nmfTsp[0][1]));
		txfNaam3.setOnKeyTyped (new ForwardHandler (nmfTsp[0][2]));

		nmfTsp[0][2].setOnKeyTyped (new ForwardHandler (nmfTsp[1][2]));
		// Rows 1-4 move down their own column; row 5 then jumps to the next player's name, or back
		// to the discipline for player 3.
		for (int i = 1; i < 5; i++)
		{
			nmfTsp[i][0].setOnKeyTyped (new ForwardHandler (nmfTsp[i + 1][0]));
			nmfTsp[i][1].setOnKeyTyped (new ForwardHandler (nmfTsp[i + 1][1]));
			nmfTsp[i][2].setOnKeyTyped (new ForwardHandler (nmfTsp[i + 1][2]));
		}
		nmfTsp[5][0].setOnKeyTyped (new ForwardHandler (txfNaam2));
		nmfTsp[5][1].setOnKeyTyped (new ForwardHandler (txfNaam3));
		nmfTsp[5][2].setOnKeyTyped (new ForwardHandler (cmbDiscipline));

		return grid;
	}

	private void initFields ()
	{
		final Match m = getMatch ();

		// Clearing first makes the following select a real change, so the listener runs even when
		// this discipline was already selected. The listener then applies visibility and focus
		// order, and empties the fields ("5" for Panaché) before the values below are set.
		cmbDiscipline.getSelectionModel ().clearSelection ();
		cmbDiscipline.getSelectionModel ().select (DisciplineEnum.descriptionFor (m.getDiscipline ()));

		txfNaam1.setText (m.getNaam1 ());
		// A target of zero or less leaves the cell as the listener left it (blank, or "5" in
		// Panaché).
		if (m.getTeSpelen1 () > 0)
		{
			nmfTsp[0][0].setText ("" + m.getTeSpelen1 ());
		}
		txfNaam2.setText (m.getNaam2 ());
		if (m.getTeSpelen2 () > 0)
		{
			nmfTsp[0][1].setText ("" + m.getTeSpelen2 ());
		}
		txfNaam3.setText (m.getNaam3 ());
		if (m.getTeSpelen3 () > 0)
		{
			nmfTsp[0][2].setText ("" + m.getTeSpelen3 ());
		}
		// Each Panaché row takes the stored turn value at that index, or else the player's target.
		// Example: beurten1 [3, 4] and teSpelen1 5 give rows 3, 4, 5, 5, 5, 5, and row 0 replaces
		// the target set above.
		if (m.getDiscipline () == DisciplineEnum.Panaché)
		{
			for (int i = 0; i < 6; i++)
			{
				if (m.getBeurten1 ().size () > i)
				{
					nmfTsp[i][0].setText ("" + m.getBeurten1 ().get (i));
				}
				else
				{
					nmfTsp[i][0].setText ("" + m.getTeSpelen1 ());
				}
				if (m.getBeurten2 ().size () > i)
				{
					nmfTsp[i][1].setText ("" + m.getBeurten2 ().get (i));
				}
				else
				{
					nmfTsp[i][1].setText ("" + m.getTeSpelen2 ());
				}
				if (m.getBeurten3 ().size () > i)
				{
					nmfTsp[i][2].setText ("" + m.getBeurten3 ().get (i));
				}
				else
				{
					nmfTsp[i][2].setText ("" + m.getTeSpelen3 ());
				}
			}
		}
		else
		{
			// Limits come from the model, so a zero limit shows as "0" rather than blank.
			nmfTsp[3][0].setText ("" + getModel ().getMaximumBeurten ());
			nmfTsp[3][2].setText ("" + getModel ().getExacteBeurten ());
			nmfTsp[4][2].setText ("" + getModel ().getMaximumShotDuration ());
		}
		if (getModel ().isOnlineTeVolgen ())
		{
			txfJNonline.setText (Txt.get ("J"));
		}
		else
		{
			txfJNonline.setText ("N");
		}
		if (getModel ().isPrinten ())
		{
			txfJNprint.setText (Txt.get ("J"));
		}
		else
		{
			txfJNprint.setText ("N");
		}
	}

	/**
	 * Reverse of initFields: it copies the form back into the current Match and the model, reading
	 * the same nmfTsp cells.
	 */
	private void updateModel ()
	{
		final Match m = getMatch ();

		m.setNaam1 (txfNaam1.getText ());
		m.setTeSpelen1 (nmfTsp[0][0].getValue ());
		m.setNaam2 (txfNaam2.getText ());
		m.setTeSpelen2 (nmfTsp[0][1].getValue ());
		m.setNaam3 (txfNaam3.getText ());
		m.setTeSpelen3 (nmfTsp[0][2].getValue ());
		m.setDiscipline (DisciplineEnum.disciplineFor (cmbDiscipline.getValue ()));
		// A flag is true only when the text equals the translated "J" ignoring case; any other
		// text gives false.
		getModel ().setOnlineTeVolgen (txfJNonline.getText ().equalsIgnoreCase (Txt.get ("J")));
		getModel ().setPrinten (txfJNprint.getText ().equalsIgnoreCase (Txt.get ("J")));
		// The id is "TR" plus the current hour and minute, e.g. "TR14:05", so two trainings
		// started in the same minute get the same id.
		getModel ().setMatchId ("TR" + new SimpleDateFormat ("HH:mm").format (new Date ()));
		
		m.setTraining (true);

		// Panaché replaces all three turn lists with six values each, read from rows 0-5; other
		// disciplines leave the lists untouched.
		if (m.getDiscipline () == DisciplineEnum.Panaché)
		{
			m.setBeurten1 (new ArrayList<> ());
			m.setBeurten2 (new ArrayList<> ());
			m.setBeurten3 (new ArrayList<> ());
			for (int i = 0; i < 6; i++)
			{
				m.getBeurten1 ().add (nmfTsp[i][0].getValue ());
				m.getBeurten2 ().add (nmfTsp[i][1].getValue ());
				m.getBeurten3 ().add (nmfTsp[i][2].getValue ());
			}
		}
		else
		{
			getModel ().setMaximumBeurten (nmfTsp[3][0].getValue ());
			getModel ().setExacteBeurten (nmfTsp[3][2].getValue ());
			getModel ().setMaximumShotDuration (nmfTsp[4][2].getValue ());
			// Two timeouts per player are granted only when a time limit is set and the first
			// match has no turns yet, so a resumed match keeps its remaining count.
			if ((getModel ().getMaximumShotDuration () > 0) && (getModel ().getMatches ().get (0).getBeurten1 ().isEmpty ()))
			{
				getModel ().getMatches ().get (0).setTimeoutsRemaining1 (2);
				getModel ().getMatches ().get (0).setTimeoutsRemaining2 (2);
			}
		}
	}

	@Override
	public EventHandler<KeyEvent> createHandler ()
	{
		return new EventHandler<KeyEvent> ()
		{
			@Override
			public void handle (KeyEvent keyEvent)
			{
				if (keyEvent.getCode () == KeyCode.ESCAPE)
				{
					// Escape leaves without copying or saving anything.
					getScreensController ().toNextScreen (new MenuMainScreen ());
				}
				else if (keyEvent.getCode () == KeyCode.F1)
				{
					// F1 runs validation, then copy, then save, then the switch to the running
					// screen chosen from the selected discipline.
					if (! validatie ())
					{
						// Fout getoond door validatie().
						return;
					}
					
					updateModel ();
					StateUtil.saveMatchModel (getModel ());
					getScreensController ().toNextScreen (MatchActionSelectionScreen.getMatchRunningScreen (DisciplineEnum.disciplineFor (cmbDiscipline.getValue ())));
				}

				keyEvent.consume ();
			}
		};
	}

	/**
	 * Checks player 1's name and target, then player 2's, stopping at the first failure with an
	 * error shown and focus on that field. The error line is cleared first; player 3 is not
	 * checked.
	 */
	private boolean validatie ()
	{
		getScreensController ().showError ("");

		if (! isFilled (txfNaam1, Txt.get ("Naam")))
		{
			return false;
		}
		if (nmfTsp[0][0].getValue () <= 0)
		{
			getScreensController ().showError (Txt.get ("Te spelen is verplicht in te vullen."));
			nmfTsp[0][0].requestFocus ();
			return false;
		}
		if (! isFilled (txfNaam2, Txt.get ("Naam")))
		{
			return false;
		}
		if (nmfTsp[0][1].getValue () <= 0)
		{
			getScreensController ().showError (Txt.get ("Te spelen is verplicht in te vullen."));
			nmfTsp[0][1].requestFocus ();
			return false;
		}

		if (DisciplineEnum.FiveBall == DisciplineEnum.disciplineFor (cmbDiscipline.getValue ()))
		{
			// The value is tested as a decimal string: 51 and 101 pass, while 50 and 105 fail.
			if (! ("" + nmfTsp[0][0].getValue ()).endsWith ("1"))
			{
				getScreensController ().showError (Txt.get ("Te spelen moet eindigen op 1.  Bv 51, 101, ..."));
				nmfTsp[0][0].requestFocus ();
				return false;
			}
			if (! ("" + nmfTsp[0][1].getValue ()).endsWith ("1"))
			{
				getScreensController ().showError (Txt.get ("Te spelen moet eindigen op 1.  Bv 51, 101, ..."));
				nmfTsp[0][1].requestFocus ();
				return false;
			}
		}
		
		return true;
	}
}
