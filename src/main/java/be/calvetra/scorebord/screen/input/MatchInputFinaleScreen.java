/*
 * Input screen for a round-robin group of three to seven players, which reads and writes the
 * shared match model returned by getModel(). buildContent lays out the match id, the discipline
 * and level boxes for FINALE and POULE types, one row per player (licence, name, team, 'Te
 * spelen'), the maximum-beurten field and the J/N field, and then initFields copies the model into
 * them. On F1 the key handler runs validatie, then updateModel spreads the player rows over every
 * pairing in the model's match list, saves the model and opens the match selection screen. The
 * match type decides which rows exist, and the same type lists recur in every method, so they must
 * stay in step.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.PloegZoeker;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionFinaleScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Keeps no data of its own beyond widget references; everything entered ends up in getModel(). It
 * implements IMatchInfoCallback so the screen itself can be handed to SpelerDialog, and the
 * callback methods at the end answer from the widgets.
 */
public class MatchInputFinaleScreen extends AbstractScreen implements IMatchInfoCallback {

	/**
	 * Bold 38-point Arial, shared by every label and field so all grid rows use one text size.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 38);

	/**
	 * First stop of the focus chain, and also the one the chain returns to from the J/N field,
	 * closing the cycle.
	 */
	private TextField txfMatchId;

	/**
	 * Created only for FINALE and POULE types. For KEGEL types it is never built, and updateModel
	 * sets the Kegel discipline on all matches instead of reading a choice.
	 */
	private ComboBox<String> cmbDiscipline;
	/**
	 * Built alongside cmbDiscipline under the same type check. Its items are translated level
	 * names, and updateModel and getLevel pass the selected text to LevelEnum.levelFor.
	 */
	private ComboBox<String> cmbNiveau;

	// ===== echte INPUT (akkoppelen aan 'Match' model ) ======
	private TextField txfSp1, txfLic1, txfPloeg1;
	/**
	 * Player row k uses txfSpk, txfLick, txfPloegk and nmfTspk. Rows 1 to 3 are built for every
	 * type, so these fields are always set once buildInputPanel has run.
	 */
	private IntegerField nmfTsp1;

	/**
	 * Row 2 is loaded from side 2 of match 0, the only row besides row 1 that initFields reads
	 * from match 0.
	 */
	private TextField txfSp2, txfLic2, txfPloeg2;
	private IntegerField nmfTsp2;

	/**
	 * Row 3 and each later row k is loaded from side 2 of match k-2, which updateModel fills with
	 * player 1 against player k.
	 */
	private TextField txfSp3, txfLic3, txfPloeg3;
	private IntegerField nmfTsp3;

	/**
	 * Built only when the type has four or more players; otherwise these stay null, which is why
	 * the F4 branch tests txfLic4 before using it.
	 */
	private TextField txfSp4, txfLic4, txfPloeg4;
	private IntegerField nmfTsp4;

	/**
	 * Row 5 exists for the FINALE, KEGEL and POULE types with five, six or seven players.
	 */
	private TextField txfSp5, txfLic5, txfPloeg5;
	private IntegerField nmfTsp5;
	/**
	 * Row 6 exists for the six- and seven-player types only.
	 */
	private TextField txfSp6, txfLic6, txfPloeg6;
	private IntegerField nmfTsp6;
	/**
	 * Row 7 exists only for FINALE_7 and POULE_7. Building it also squeezes and shifts the grid to
	 * make room.
	 */
	private TextField txfSp7, txfLic7, txfPloeg7;
	private IntegerField nmfTsp7;

	/**
	 * Written to the model as the match maximum through getValue(), and loaded from
	 * getMaximumBeurten() as text.
	 */
	private IntegerField nmfMaxBeurten;
	/**
	 * Shown as the translated "J" when a nabeurt is needed and as "N" otherwise. When reading it
	 * back, only the text "N" in any case counts as no.
	 */
	private YesNoField txfNabeurtJN;


	/**
	 * initFields runs after buildInputPanel because it writes into widgets that only exist once
	 * the panel is built. The key legend is shown through the screens controller together with the
	 * content.
	 */
	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(40);

		// The title is built by MenuMainScreen's static helper, so this screen's heading matches
		// the menu screens.
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
		// The grid that holds all inputs. Building it also assigns every field reference used by
		// initFields, updateModel and validatie.
		vbox.getChildren().add(buildInputPanel());

		// Fills the fields from the current model, so reopening the screen shows the values that
		// were saved last.
		initFields();

		// These legend entries match createHandler: F1 starts, F4 opens the player dialog, Escape
		// goes back. TAB/ENTER and Shift-TAB describe moving between fields.
		getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Kiezen uit een lijst"),
				new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"));
		return vbox;
	}

	/**
	 * Makes a white label in TXT_FONT. Used for column headers and prompts so they show up against
	 * the screen background.
	 */
	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * Lays out a GridPane: row 0 holds the match id and, for FINALE and POULE types, the
	 * discipline and level boxes; row 1 is blank; row 2 holds the column headers; then one row per
	 * player. The maximum-beurten field sits in column 4 beside the last two player rows, and the
	 * J/N box sits below the players. It then chains the fields with ForwardHandlers in row order.
	 */
	private Node buildInputPanel() {
		GridPane grid = new GridPane();
		grid.setHgap(35d);
		grid.setVgap(12);
		grid.setPadding(new Insets(0, 10, 0, 10));

		// Column 0 holds the prompts and licence fields, column 1 names, column 2 teams, column 3
		// 'Te spelen' and column 4 the maximum-beurten field.
		grid.add(buildText(Txt.get("Wedstrijd") + " :"), 0, 0);

		// An UppercaseTextField here, unlike the plain TextFields used for the player rows.
		txfMatchId = new UppercaseTextField(20);
		txfMatchId.setFont(TXT_FONT);
		txfMatchId.setPrefWidth(250);
		grid.add(txfMatchId, 1, 0);

		// Eleven types get the discipline and level boxes: every FINALE and POULE variant. KEGEL
		// types fall through and keep both fields null. This list must match the ones in
		// initFields, updateModel and the focus-chain check below.
		if (getModel().getType() == MatchTypeEnum.FINALE_3 ||
				getModel().getType() == MatchTypeEnum.FINALE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_3 ||
				getModel().getType() == MatchTypeEnum.POULE_4 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			// The id and the inline font style are set before FocusMarker is attached, because the
			// marker is given the style string as it stands at that moment.
			cmbDiscipline = new ComboBox<>();
			cmbDiscipline.setId("singleDiscipline");
			// Five fixed options, stored as description strings. updateModel and getDiscipline
			// turn the chosen string back into an enum with DisciplineEnum.disciplineFor.
			cmbDiscipline.getItems().addAll(DisciplineEnum.descriptionFor(DisciplineEnum.Driebanden),
					DisciplineEnum.descriptionFor(DisciplineEnum.Bandstoten),
					DisciplineEnum.descriptionFor(DisciplineEnum.Vrijspel),
					DisciplineEnum.descriptionFor(DisciplineEnum.Kader),
					DisciplineEnum.descriptionFor(DisciplineEnum.Kegel)
			);
			cmbDiscipline.setPrefWidth(400);
			cmbDiscipline.setStyle("-fx-font: 42px \"Arial\";");
			// FocusMarker listens to focus changes and receives the base style captured here.
			cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
			// Preselects the discipline of match 0. initFields later clears and selects it again
			// from the same source.
			cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
			grid.add(cmbDiscipline, 2, 0);
			// Text for a tooltip attached through TooltipManager.
			TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));

			// Built like cmbDiscipline but without a preselection here; initFields selects the
			// model's level afterwards.
			cmbNiveau = new ComboBox<>();
			cmbNiveau.setId("singleNiveau");
			cmbNiveau.setPrefWidth(400);
			cmbNiveau.setStyle("-fx-font: 42px \"Arial\";");
			// The licence check on the stored settings decides the choices: with it, four levels
			// (District, Gewest, Nationaal, Club); without it, only Club.
			if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
				cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.District),
						Txt.get("" + LevelEnum.Gewest),
						Txt.get("" + LevelEnum.Nationaal),
						Txt.get("" + LevelEnum.Club)
				);
			} else {
				// Only Club is offered here. initFields still tries to select the model's own
				// level text, which may not be in this list.
				cmbNiveau.getItems().addAll(Txt.get("" + LevelEnum.Club));
			}

			// Attached after setStyle so the marker receives the 42px style as its base.
			cmbNiveau.focusedProperty().addListener(new FocusMarker(cmbNiveau, cmbNiveau.getStyle()));
			grid.add(cmbNiveau, 3, 0);
			// Tooltip for the level box, created the same way as the discipline one.
			TooltipManager.createTooltip(cmbNiveau, Txt.get("Kies een niveau met de pijltjes"));
		}

		// y is the grid row cursor. Each add with y++ moves down one row, so after n player rows y
		// equals 3 + n.
		int y = 1;
		// A blank label takes row 1 as a spacer between the match-id row and the column headers.
		grid.add(new Label(" "), 0, y++);

		// Column headers on row 2, in the same column order as the input rows below.
		grid.add(buildText(Txt.get("Licentie")), 0, y);
		grid.add(buildText(Txt.get("Naam")), 1, y);
		grid.add(buildText(Txt.get("Ploeg")), 2, y);
		grid.add(buildText(Txt.get("Te spelen")), 3, y++);

		// Licence column. Its field is passed to SpelerZoeker and PloegZoeker for the same row,
		// and to SpelerDialog on F4.
		txfLic1 = new TextField();
		txfLic1.setFont(TXT_FONT);
		txfLic1.setPrefWidth(150);
		grid.add(txfLic1, 0, y);

		// SpelerZoeker listens to this name field's focus changes and is also given the row's
		// licence field and the match type.
		txfSp1 = new TextField();
		txfSp1.setFont(TXT_FONT);
		txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
		grid.add(txfSp1, 1, y);

		txfPloeg1 = new TextField();
		txfPloeg1.setFont(TXT_FONT);
		// PloegZoeker is attached the same way to the team field, with the row's licence field and
		// the match type.
		txfPloeg1.focusedProperty().addListener(new PloegZoeker(txfPloeg1, txfLic1, getModel().getType()));
		grid.add(txfPloeg1, 2, y);

		// The constructor argument 3 is passed unchanged to IntegerField, the same as for every
		// 'Te spelen' field and the maximum-beurten field.
		nmfTsp1 = new IntegerField(3);
		nmfTsp1.setFont(TXT_FONT);
		nmfTsp1.setPrefWidth(150);
		grid.add(nmfTsp1, 3, y++);

		// Row 2 is built exactly like row 1, one grid row lower.
		txfLic2 = new TextField();
		txfLic2.setFont(TXT_FONT);
		txfLic2.setPrefWidth(150);
		grid.add(txfLic2, 0, y);

		txfSp2 = new TextField();
		txfSp2.setFont(TXT_FONT);
		txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
		grid.add(txfSp2, 1, y);

		txfPloeg2 = new TextField();
		txfPloeg2.setFont(TXT_FONT);
		txfPloeg2.focusedProperty().addListener(new PloegZoeker(txfPloeg2, txfLic2, getModel().getType()));
		grid.add(txfPloeg2, 2, y);

		nmfTsp2 = new IntegerField(3);
		nmfTsp2.setFont(TXT_FONT);
		nmfTsp2.setPrefWidth(150);
		grid.add(nmfTsp2, 3, y++);

		// Row 3 is the last row built for every type; rows 4 to 7 depend on the type checks below.
		txfLic3 = new TextField();
		txfLic3.setFont(TXT_FONT);
		txfLic3.setPrefWidth(150);
		grid.add(txfLic3, 0, y);

		txfSp3 = new TextField();
		txfSp3.setFont(TXT_FONT);
		txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
		grid.add(txfSp3, 1, y);

		txfPloeg3 = new TextField();
		txfPloeg3.setFont(TXT_FONT);
		txfPloeg3.focusedProperty().addListener(new PloegZoeker(txfPloeg3, txfLic3, getModel().getType()));
		grid.add(txfPloeg3, 2, y);

		nmfTsp3 = new IntegerField(3);
		nmfTsp3.setFont(TXT_FONT);
		nmfTsp3.setPrefWidth(150);
		grid.add(nmfTsp3, 3, y++);

		// Twelve types have at least four players: the FINALE, KEGEL and POULE variants for four
		// to seven. FINALE_3 and POULE_3 stop at row 3.
		if (getModel().getType() == MatchTypeEnum.FINALE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
				getModel().getType() == MatchTypeEnum.KEGEL_4 ||
				getModel().getType() == MatchTypeEnum.POULE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.KEGEL_5 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.KEGEL_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			// Row 4 fields are only created inside this branch, which is why other methods test
			// for null or repeat the same type list before using them.
			txfLic4 = new TextField();
			txfLic4.setFont(TXT_FONT);
			txfLic4.setPrefWidth(150);
			grid.add(txfLic4, 0, y);

			txfSp4 = new TextField();
			txfSp4.setFont(TXT_FONT);
			txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
			grid.add(txfSp4, 1, y);

			txfPloeg4 = new TextField();
			txfPloeg4.setFont(TXT_FONT);
			txfPloeg4.focusedProperty().addListener(new PloegZoeker(txfPloeg4, txfLic4, getModel().getType()));
			grid.add(txfPloeg4, 2, y);

			nmfTsp4 = new IntegerField(3);
			nmfTsp4.setFont(TXT_FONT);
			nmfTsp4.setPrefWidth(150);
			grid.add(nmfTsp4, 3, y++);

			// Nested inside the four-player check, so row 5 only exists for types that also have
			// row 4.
			if (getModel().getType() == MatchTypeEnum.FINALE_5 ||
					getModel().getType() == MatchTypeEnum.KEGEL_5 ||
					getModel().getType() == MatchTypeEnum.POULE_5 ||
					getModel().getType() == MatchTypeEnum.FINALE_6 ||
					getModel().getType() == MatchTypeEnum.KEGEL_6 ||
					getModel().getType() == MatchTypeEnum.POULE_6 ||
					getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				// Row 5 uses the same layout as rows 1 to 4, at the current y.
				txfLic5 = new TextField();
				txfLic5.setFont(TXT_FONT);
				txfLic5.setPrefWidth(150);
				grid.add(txfLic5, 0, y);

				txfSp5 = new TextField();
				txfSp5.setFont(TXT_FONT);
				txfSp5.focusedProperty().addListener(new SpelerZoeker(txfSp5, txfLic5, getModel().getType()));
				grid.add(txfSp5, 1, y);

				txfPloeg5 = new TextField();
				txfPloeg5.setFont(TXT_FONT);
				txfPloeg5.focusedProperty().addListener(new PloegZoeker(txfPloeg5, txfLic5, getModel().getType()));
				grid.add(txfPloeg5, 2, y);

				nmfTsp5 = new IntegerField(3);
				nmfTsp5.setFont(TXT_FONT);
				nmfTsp5.setPrefWidth(150);
				grid.add(nmfTsp5, 3, y++);
			}
			// A sibling of the row-5 check, not nested in it. Every type it lists also passes the
			// row-5 check, so row 6 always lands below row 5.
			if (getModel().getType() == MatchTypeEnum.FINALE_6 ||
					getModel().getType() == MatchTypeEnum.KEGEL_6 ||
					getModel().getType() == MatchTypeEnum.POULE_6 ||
					getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				// Row 6 is built for the six- and seven-player types.
				txfLic6 = new TextField();
				txfLic6.setFont(TXT_FONT);
				txfLic6.setPrefWidth(150);
				grid.add(txfLic6, 0, y);

				txfSp6 = new TextField();
				txfSp6.setFont(TXT_FONT);
				txfSp6.focusedProperty().addListener(new SpelerZoeker(txfSp6, txfLic6, getModel().getType()));
				grid.add(txfSp6, 1, y);

				txfPloeg6 = new TextField();
				txfPloeg6.setFont(TXT_FONT);
				txfPloeg6.focusedProperty().addListener(new PloegZoeker(txfPloeg6, txfLic6, getModel().getType()));
				grid.add(txfPloeg6, 2, y);

				nmfTsp6 = new IntegerField(3);
				nmfTsp6.setFont(TXT_FONT);
				nmfTsp6.setPrefWidth(150);
				grid.add(nmfTsp6, 3, y++);
				// Nested in the row-6 branch: only FINALE_7 and POULE_7 get a seventh row.
				if (getModel().getType() == MatchTypeEnum.FINALE_7 ||
						getModel().getType() == MatchTypeEnum.POULE_7
				) {
					// Row 7 is built the same way as the other rows and is the last player row.
					txfLic7 = new TextField();
					txfLic7.setFont(TXT_FONT);
					txfLic7.setPrefWidth(150);
					grid.add(txfLic7, 0, y);

					txfSp7 = new TextField();
					txfSp7.setFont(TXT_FONT);
					txfSp7.focusedProperty().addListener(new SpelerZoeker(txfSp7, txfLic7, getModel().getType()));
					grid.add(txfSp7, 1, y);

					txfPloeg7 = new TextField();
					txfPloeg7.setFont(TXT_FONT);
					txfPloeg7.focusedProperty().addListener(new PloegZoeker(txfPloeg7, txfLic7, getModel().getType()));
					grid.add(txfPloeg7, 2, y);

					nmfTsp7 = new IntegerField(3);
					nmfTsp7.setFont(TXT_FONT);
					nmfTsp7.setPrefWidth(150);
					grid.add(nmfTsp7, 3, y++);

					// zeven spelers: rooster iets samendrukken en opschuiven
					grid.setScaleY(0.9);
					// With seven player rows the grid is taller than the other layouts, so it is
					// scaled to 90% vertically and moved up 60 pixels.
					grid.setTranslateY(-60d);
				}
			}
		}

		// Moves the cursor back two rows so the maximum-beurten prompt and field sit in column 4
		// beside the last two player rows. For three players y is 6 here: y becomes 4, the prompt
		// goes on row 4 (player 2), the field on row 5 (player 3), and y ends at 6.
		y -= 2;
		grid.add(buildText(Txt.get("Max Brt") + " :"), 4, y++);
		// The field is placed directly under its prompt in column 4, on the row of the last
		// player.
		nmfMaxBeurten = new IntegerField(3);
		nmfMaxBeurten.setFont(TXT_FONT);
		nmfMaxBeurten.setPrefWidth(100);
		grid.add(nmfMaxBeurten, 4, y++);

		// A nested grid lets the J/N prompt and field sit side by side under the player rows, with
		// their own spacing.
		GridPane extraBox = new GridPane();
		extraBox.setHgap(50d);
		extraBox.setVgap(15);
		extraBox.setAlignment(Pos.CENTER_LEFT);

		// YesNoField gets an id and the shared font, and a 100px maximum width so it stays a short
		// entry box.
		txfNabeurtJN = new YesNoField();
		txfNabeurtJN.setId("nabeurtJN");
		txfNabeurtJN.setFont(TXT_FONT);
		txfNabeurtJN.setMaxWidth(100);

		// Built inline with the same font and fill as buildText produces.
		Text theText = new Text(Txt.get("Nabeurt (J/N):"));
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);

		extraBox.add(theText, 0, 0);
		extraBox.add(txfNabeurtJN, 1, 0);

		// Placed at the row after the last player (6 for three players), spanning columns 0 and 1.
		grid.add(extraBox, 0, y, 2, 1);

		// === event key handler binden ====
		if (getModel().getType() != MatchTypeEnum.FINALE_3 &&
				getModel().getType() != MatchTypeEnum.POULE_3 &&
				getModel().getType() != MatchTypeEnum.FINALE_4 &&
				getModel().getType() != MatchTypeEnum.POULE_4 &&
				getModel().getType() != MatchTypeEnum.FINALE_4_4 &&
				getModel().getType() != MatchTypeEnum.FINALE_5 &&
				getModel().getType() != MatchTypeEnum.POULE_5 &&
				getModel().getType() != MatchTypeEnum.FINALE_6 &&
				getModel().getType() != MatchTypeEnum.POULE_6 &&
				getModel().getType() != MatchTypeEnum.FINALE_7 &&
				getModel().getType() != MatchTypeEnum.POULE_7
		) {
			// Taken only for KEGEL types, which have no combo boxes, so the match id hands
			// straight to the first licence field.
			txfMatchId.setOnKeyTyped(new ForwardHandler(txfLic1));
		} else {
			// FINALE and POULE types go match id, discipline, level, then licence 1. The condition
			// above is the exact negation of the combo-creation list, so both combo boxes exist
			// here.
			txfMatchId.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
			cmbDiscipline.setOnKeyTyped(new ForwardHandler(cmbNiveau));
			cmbNiveau.setOnKeyTyped(new ForwardHandler(txfLic1));
		}
		// Each row chains licence, name, team, 'Te spelen', and the 'Te spelen' field of a row
		// points to the next row's licence field.
		txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
		txfSp1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
		txfPloeg1.setOnKeyTyped(new ForwardHandler(nmfTsp1));
		nmfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));

		txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
		txfSp2.setOnKeyTyped(new ForwardHandler(txfPloeg2));
		txfPloeg2.setOnKeyTyped(new ForwardHandler(nmfTsp2));
		nmfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));

		txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
		txfSp3.setOnKeyTyped(new ForwardHandler(txfPloeg3));
		txfPloeg3.setOnKeyTyped(new ForwardHandler(nmfTsp3));

		// From here the chain mirrors the row-creation checks: every type that has a next row
		// links into it, and the others link the last 'Te spelen' field to the maximum-beurten
		// field.
		if (getModel().getType() != MatchTypeEnum.FINALE_3 &&
				getModel().getType() != MatchTypeEnum.POULE_3
		) {

			// Reached only for types with at least four rows, so txfLic4 has been created.
			nmfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));

			txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
			txfSp4.setOnKeyTyped(new ForwardHandler(txfPloeg4));
			txfPloeg4.setOnKeyTyped(new ForwardHandler(nmfTsp4));

			// Excludes the four-player types, which leaves the five-, six- and seven-player types,
			// all of which have row 5.
			if (getModel().getType() != MatchTypeEnum.FINALE_4 &&
					getModel().getType() != MatchTypeEnum.FINALE_4_4 &&
					getModel().getType() != MatchTypeEnum.POULE_4 &&
					getModel().getType() != MatchTypeEnum.KEGEL_4
			) {
				// Row 4 links to row 5 here. For four-player types the else branch below links row
				// 4 to the maximum-beurten field instead.
				nmfTsp4.setOnKeyTyped(new ForwardHandler(txfLic5));

				txfLic5.setOnKeyTyped(new ForwardHandler(txfSp5));
				txfSp5.setOnKeyTyped(new ForwardHandler(txfPloeg5));
				txfPloeg5.setOnKeyTyped(new ForwardHandler(nmfTsp5));

				// Excludes the five-player types, leaving the six- and seven-player types.
				if (getModel().getType() != MatchTypeEnum.FINALE_5 &&
						getModel().getType() != MatchTypeEnum.POULE_5 &&
						getModel().getType() != MatchTypeEnum.KEGEL_5
				) {
					// Row 5 links to row 6, which exists for every type that reaches this point.
					nmfTsp5.setOnKeyTyped(new ForwardHandler(txfLic6));


					txfLic6.setOnKeyTyped(new ForwardHandler(txfSp6));
					txfSp6.setOnKeyTyped(new ForwardHandler(txfPloeg6));
					txfPloeg6.setOnKeyTyped(new ForwardHandler(nmfTsp6));

					// After excluding the six-player types, only FINALE_7 and POULE_7 remain, and
					// both have row 7.
					if (getModel().getType() != MatchTypeEnum.FINALE_6 &&
							getModel().getType() != MatchTypeEnum.POULE_6 &&
							getModel().getType() != MatchTypeEnum.KEGEL_6
					) {
						// Row 6 links to row 7 for the seven-player types.
						nmfTsp6.setOnKeyTyped(new ForwardHandler(txfLic7));

						txfLic7.setOnKeyTyped(new ForwardHandler(txfSp7));
						txfSp7.setOnKeyTyped(new ForwardHandler(txfPloeg7));
						txfPloeg7.setOnKeyTyped(new ForwardHandler(nmfTsp7));

						// The last player field hands on to the maximum-beurten field, as the last
						// row does in every other branch.
						nmfTsp7.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
					} else {
						// Six players: row 6 is the last row and hands on to the maximum-beurten
						// field.
						nmfTsp6.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
					}

				} else {
					// Five players: row 5 hands on to the maximum-beurten field.
					nmfTsp5.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
				}
			} else {
				// Four players (including FINALE_4_4 and KEGEL_4): row 4 hands on to the
				// maximum-beurten field.
				nmfTsp4.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
			}
		} else {
			// FINALE_3 and POULE_3 end after row 3.
			nmfTsp3.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
		}
		nmfMaxBeurten.setOnKeyTyped(new ForwardHandler(txfNabeurtJN));
		// Closes the cycle back to the match id, so forwarding from the J/N field restarts at the
		// top.
		txfNabeurtJN.setOnKeyTyped(new ForwardHandler(txfMatchId));

		return grid;
	}

	/**
	 * Copies the model into the widgets. Player 1 and player 2 come from both sides of match 0,
	 * and each later player k from side 2 of match k-2, the slot updateModel fills with player 1
	 * against player k. The model must hold at least n-1 matches for n rows.
	 */
	private void initFields() {
		// Shows the match id from the model as it is.
		txfMatchId.setText(getModel().getMatchId());

		// Same eleven-type list as the combo creation in buildInputPanel, so the boxes exist here.
		if (getModel().getType() == MatchTypeEnum.FINALE_3 ||
				getModel().getType() == MatchTypeEnum.POULE_3 ||
				getModel().getType() == MatchTypeEnum.FINALE_4 ||
				getModel().getType() == MatchTypeEnum.POULE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			// The selection is cleared before the model's value is selected again, so the box
			// shows the model's current discipline even though one was already preselected during
			// building.
			cmbDiscipline.getSelectionModel().clearSelection();
			cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
			cmbNiveau.getSelectionModel().clearSelection();
			// The model's level is turned into text the same way as the items (Txt.get of the enum
			// text), so a level in the list is matched by equal strings.
			cmbNiveau.getSelectionModel().select(Txt.get("" + getModel().getNiveau()));
		}

		// Match 0 holds player 1 on side 1 and player 2 on side 2.
		txfSp1.setText(getModel().getMatches().get(0).getNaam1());
		txfLic1.setText(getModel().getMatches().get(0).getLicentie1());
		txfPloeg1.setText(getModel().getMatches().get(0).getPloeg1());
		// Numbers are turned into text by string concatenation, so the field shows the plain
		// decimal value from the model.
		nmfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen1());
		txfSp2.setText(getModel().getMatches().get(0).getNaam2());
		txfLic2.setText(getModel().getMatches().get(0).getLicentie2());
		txfPloeg2.setText(getModel().getMatches().get(0).getPloeg2());
		nmfTsp2.setText("" + getModel().getMatches().get(0).getTeSpelen2());

		// Match 1 holds player 1 against player 3, so row 3 comes from side 2.
		txfSp3.setText(getModel().getMatches().get(1).getNaam2());
		txfLic3.setText(getModel().getMatches().get(1).getLicentie2());
		txfPloeg3.setText(getModel().getMatches().get(1).getPloeg2());
		nmfTsp3.setText("" + getModel().getMatches().get(1).getTeSpelen2());

		// Same twelve-type list as the row-4 creation; inside it match 2 holds player 1 against
		// player 4.
		if (getModel().getType() == MatchTypeEnum.FINALE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
				getModel().getType() == MatchTypeEnum.KEGEL_4 ||
				getModel().getType() == MatchTypeEnum.POULE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.KEGEL_5 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.KEGEL_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			// Reads side 2 of match 2 into row 4.
			txfSp4.setText(getModel().getMatches().get(2).getNaam2());
			txfLic4.setText(getModel().getMatches().get(2).getLicentie2());
			txfPloeg4.setText(getModel().getMatches().get(2).getPloeg2());
			nmfTsp4.setText("" + getModel().getMatches().get(2).getTeSpelen2());
		}
		// Five or more players: match 3 holds player 1 against player 5.
		if (getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.KEGEL_5 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.KEGEL_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			txfSp5.setText(getModel().getMatches().get(3).getNaam2());
			txfLic5.setText(getModel().getMatches().get(3).getLicentie2());
			txfPloeg5.setText(getModel().getMatches().get(3).getPloeg2());
			nmfTsp5.setText("" + getModel().getMatches().get(3).getTeSpelen2());
		}
		// Six or more players: match 4 holds player 1 against player 6.
		if (getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.KEGEL_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			txfSp6.setText(getModel().getMatches().get(4).getNaam2());
			txfLic6.setText(getModel().getMatches().get(4).getLicentie2());
			txfPloeg6.setText(getModel().getMatches().get(4).getPloeg2());
			nmfTsp6.setText("" + getModel().getMatches().get(4).getTeSpelen2());
		}
		// Seven players: match 5 holds player 1 against player 7.
		if (getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			txfSp7.setText(getModel().getMatches().get(5).getNaam2());
			txfLic7.setText(getModel().getMatches().get(5).getLicentie2());
			txfPloeg7.setText(getModel().getMatches().get(5).getPloeg2());
			nmfTsp7.setText("" + getModel().getMatches().get(5).getTeSpelen2());
		}

		// The maximum is shown as text by the same concatenation as the 'Te spelen' values.
		nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());
		// Writes the translated "J" for true but a literal "N" for false. updateModel only tests
		// for "N", so any other text, including the translated "J", reads back as true.
		txfNabeurtJN.setText(getModel().isNabeurtNodig() ? Txt.get("J") : "N");
	}

	/**
	 * Copies the widgets into the model, then writes every pairing of the player rows into the
	 * existing match list in order (1-2, 1-3, ..., 1-n, 2-3, ..., (n-1)-n). It only overwrites
	 * entries by index and never adds matches, so the list must already hold enough of them: for
	 * example 10 for five players.
	 */
	private void updateModel() {
		// The match id text is stored as entered.
		getModel().setMatchId(txfMatchId.getText());
		// Stores what the maximum-beurten field's getValue() returns.
		getModel().setMaximumBeurten(nmfMaxBeurten.getValue());
		// Only "N" in any case gives false; "n" gives false, while "J", "X" or an empty field all
		// give true.
		getModel().setNabeurtNodig(!"N".equalsIgnoreCase(txfNabeurtJN.getText()));
		// Set to true on every save from this screen; no field here turns it off.
		getModel().setPrinten(true);

		// FINALE and POULE types take the discipline and level from the combo boxes; KEGEL types
		// take the else branch.
		if (getModel().getType() == MatchTypeEnum.FINALE_3 ||
				getModel().getType() == MatchTypeEnum.POULE_3 ||
				getModel().getType() == MatchTypeEnum.FINALE_4 ||
				getModel().getType() == MatchTypeEnum.POULE_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
				getModel().getType() == MatchTypeEnum.FINALE_5 ||
				getModel().getType() == MatchTypeEnum.POULE_5 ||
				getModel().getType() == MatchTypeEnum.FINALE_6 ||
				getModel().getType() == MatchTypeEnum.POULE_6 ||
				getModel().getType() == MatchTypeEnum.FINALE_7 ||
				getModel().getType() == MatchTypeEnum.POULE_7
		) {
			// Every match in the list gets the same discipline, including matches that this method
			// does not fill with players.
			for (Match m : getModel().getMatches()) {
				m.setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
			}
			// The level is stored on the model, not per match.
			getModel().setNiveau(LevelEnum.levelFor(cmbNiveau.getValue()));
		} else {
			// de aparte kegelcomponent
			for (Match m : getModel().getMatches()) {
				// KEGEL types always get the Kegel discipline and the Nationaal level, whatever
				// was stored before.
				m.setDiscipline(DisciplineEnum.Kegel);
			}
			getModel().setNiveau(LevelEnum.Nationaal);
		}

		// Match 0 is player 1 against player 2 for every type.
		getModel().getMatches().get(0).setNaam1(txfSp1.getText());
		getModel().getMatches().get(0).setLicentie1(txfLic1.getText());
		getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
		getModel().getMatches().get(0).setTeSpelen1(nmfTsp1.getValue());
		getModel().getMatches().get(0).setNaam2(txfSp2.getText());
		getModel().getMatches().get(0).setLicentie2(txfLic2.getText());
		getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
		getModel().getMatches().get(0).setTeSpelen2(nmfTsp2.getValue());

		// Match 1 is player 1 against player 3 for every type, which is why initFields reads row 3
		// from side 2 of match 1.
		getModel().getMatches().get(1).setNaam1(txfSp1.getText());
		getModel().getMatches().get(1).setLicentie1(txfLic1.getText());
		getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
		getModel().getMatches().get(1).setTeSpelen1(nmfTsp1.getValue());
		getModel().getMatches().get(1).setNaam2(txfSp3.getText());
		getModel().getMatches().get(1).setLicentie2(txfLic3.getText());
		getModel().getMatches().get(1).setPloeg2(txfPloeg3.getText());
		getModel().getMatches().get(1).setTeSpelen2(nmfTsp3.getValue());

		// Three-player types: match 2 is player 2 against player 3, completing the three pairings.
		if (getModel().getType() == MatchTypeEnum.FINALE_3 ||
				getModel().getType() == MatchTypeEnum.POULE_3
		) {
			// With three players the third pairing is 2-3, not 1-4, so here match 2 does not hold
			// player 1.
			getModel().getMatches().get(2).setNaam1(txfSp2.getText());
			getModel().getMatches().get(2).setLicentie1(txfLic2.getText());
			getModel().getMatches().get(2).setPloeg1(txfPloeg2.getText());
			getModel().getMatches().get(2).setTeSpelen1(nmfTsp2.getValue());
			getModel().getMatches().get(2).setNaam2(txfSp3.getText());
			getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
			getModel().getMatches().get(2).setPloeg2(txfPloeg3.getText());
			getModel().getMatches().get(2).setTeSpelen2(nmfTsp3.getValue());

			// FINALE_3 plays the three pairings twice: matches 3, 4 and 5 repeat 1-2, 1-3 and 2-3
			// in the same order, so it needs six matches; POULE_3 needs only three.
			if (getModel().getType() == MatchTypeEnum.FINALE_3) {
				getModel().getMatches().get(3).setNaam1(txfSp1.getText());
				getModel().getMatches().get(3).setLicentie1(txfLic1.getText());
				getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
				getModel().getMatches().get(3).setTeSpelen1(nmfTsp1.getValue());
				getModel().getMatches().get(3).setNaam2(txfSp2.getText());
				getModel().getMatches().get(3).setLicentie2(txfLic2.getText());
				getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
				getModel().getMatches().get(3).setTeSpelen2(nmfTsp2.getValue());

				// Second 1-3 match, the same pairing as match 1.
				getModel().getMatches().get(4).setNaam1(txfSp1.getText());
				getModel().getMatches().get(4).setLicentie1(txfLic1.getText());
				getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
				getModel().getMatches().get(4).setTeSpelen1(nmfTsp1.getValue());
				getModel().getMatches().get(4).setNaam2(txfSp3.getText());
				getModel().getMatches().get(4).setLicentie2(txfLic3.getText());
				getModel().getMatches().get(4).setPloeg2(txfPloeg3.getText());
				getModel().getMatches().get(4).setTeSpelen2(nmfTsp3.getValue());

				// Second 2-3 match, the last of the six.
				getModel().getMatches().get(5).setNaam1(txfSp2.getText());
				getModel().getMatches().get(5).setLicentie1(txfLic2.getText());
				getModel().getMatches().get(5).setPloeg1(txfPloeg2.getText());
				getModel().getMatches().get(5).setTeSpelen1(nmfTsp2.getValue());
				getModel().getMatches().get(5).setNaam2(txfSp3.getText());
				getModel().getMatches().get(5).setLicentie2(txfLic3.getText());
				getModel().getMatches().get(5).setPloeg2(txfPloeg3.getText());
				getModel().getMatches().get(5).setTeSpelen2(nmfTsp3.getValue());

			}
		} else {
			// Four or more players: match 2 is player 1 against player 4, the slot initFields
			// reads row 4 from.
			getModel().getMatches().get(2).setNaam1(txfSp1.getText());
			getModel().getMatches().get(2).setLicentie1(txfLic1.getText());
			getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
			getModel().getMatches().get(2).setTeSpelen1(nmfTsp1.getValue());
			getModel().getMatches().get(2).setNaam2(txfSp4.getText());
			getModel().getMatches().get(2).setLicentie2(txfLic4.getText());
			getModel().getMatches().get(2).setPloeg2(txfPloeg4.getText());
			getModel().getMatches().get(2).setTeSpelen2(nmfTsp4.getValue());

			// Types with five, six or seven players go into the branches below; four-player types
			// take the else branch at the end.
			if (getModel().getType() != MatchTypeEnum.FINALE_4 &&
					getModel().getType() != MatchTypeEnum.FINALE_4_4 &&
					getModel().getType() != MatchTypeEnum.POULE_4 &&
					getModel().getType() != MatchTypeEnum.KEGEL_4
			) {

				// Five players give C(5,2) = 10 matches, indices 0 to 9: 1-2, 1-3, 1-4, 1-5, 2-3,
				// 2-4, 2-5, 3-4, 3-5, 4-5.
				if (getModel().getType() == MatchTypeEnum.FINALE_5 ||
						getModel().getType() == MatchTypeEnum.KEGEL_5 ||
						getModel().getType() == MatchTypeEnum.POULE_5
				) {

					// Match 3 is player 1 against player 5, completing the pairings of player 1.
					getModel().getMatches().get(3).setNaam1(txfSp1.getText());
					getModel().getMatches().get(3).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(3).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(3).setNaam2(txfSp5.getText());
					getModel().getMatches().get(3).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(3).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(3).setTeSpelen2(nmfTsp5.getValue());

					// Matches 4 to 6 are player 2 against players 3, 4 and 5.
					getModel().getMatches().get(4).setNaam1(txfSp2.getText());
					getModel().getMatches().get(4).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(4).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(4).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(4).setNaam2(txfSp3.getText());
					getModel().getMatches().get(4).setLicentie2(txfLic3.getText());
					getModel().getMatches().get(4).setPloeg2(txfPloeg3.getText());
					getModel().getMatches().get(4).setTeSpelen2(nmfTsp3.getValue());

					getModel().getMatches().get(5).setNaam1(txfSp2.getText());
					getModel().getMatches().get(5).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(5).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(5).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(5).setNaam2(txfSp4.getText());
					getModel().getMatches().get(5).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(5).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(5).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(6).setNaam1(txfSp2.getText());
					getModel().getMatches().get(6).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(6).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(6).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(6).setNaam2(txfSp5.getText());
					getModel().getMatches().get(6).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(6).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(6).setTeSpelen2(nmfTsp5.getValue());

					// Matches 7 and 8 are player 3 against players 4 and 5.
					getModel().getMatches().get(7).setNaam1(txfSp3.getText());
					getModel().getMatches().get(7).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(7).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(7).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(7).setNaam2(txfSp4.getText());
					getModel().getMatches().get(7).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(7).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(7).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(8).setNaam1(txfSp3.getText());
					getModel().getMatches().get(8).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(8).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(8).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(8).setNaam2(txfSp5.getText());
					getModel().getMatches().get(8).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(8).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(8).setTeSpelen2(nmfTsp5.getValue());

					// Match 9 is the final pairing 4-5.
					getModel().getMatches().get(9).setNaam1(txfSp4.getText());
					getModel().getMatches().get(9).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(9).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(9).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(9).setNaam2(txfSp5.getText());
					getModel().getMatches().get(9).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(9).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(9).setTeSpelen2(nmfTsp5.getValue());

				} else if (getModel().getType() == MatchTypeEnum.FINALE_6 ||
						getModel().getType() == MatchTypeEnum.KEGEL_6 ||
						getModel().getType() == MatchTypeEnum.POULE_6
				) {

					// Six players give 15 matches, indices 0 to 14. Player 1 plays matches 0 to 4,
					// player 2 then plays 5 to 8 against players 3 to 6, and so on down to 5-6 at
					// index 14.
					getModel().getMatches().get(3).setNaam1(txfSp1.getText());
					getModel().getMatches().get(3).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(3).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(3).setNaam2(txfSp5.getText());
					getModel().getMatches().get(3).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(3).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(3).setTeSpelen2(nmfTsp5.getValue());

					// Match 4 is player 1 against player 6, the slot initFields uses to fill row
					// 6.
					getModel().getMatches().get(4).setNaam1(txfSp1.getText());
					getModel().getMatches().get(4).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(4).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(4).setNaam2(txfSp6.getText());
					getModel().getMatches().get(4).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(4).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(4).setTeSpelen2(nmfTsp6.getValue());

					// Matches 5 to 8 pair player 2 with players 3 to 6.
					getModel().getMatches().get(5).setNaam1(txfSp2.getText());
					getModel().getMatches().get(5).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(5).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(5).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(5).setNaam2(txfSp3.getText());
					getModel().getMatches().get(5).setLicentie2(txfLic3.getText());
					getModel().getMatches().get(5).setPloeg2(txfPloeg3.getText());
					getModel().getMatches().get(5).setTeSpelen2(nmfTsp3.getValue());

					getModel().getMatches().get(6).setNaam1(txfSp2.getText());
					getModel().getMatches().get(6).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(6).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(6).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(6).setNaam2(txfSp4.getText());
					getModel().getMatches().get(6).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(6).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(6).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(7).setNaam1(txfSp2.getText());
					getModel().getMatches().get(7).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(7).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(7).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(7).setNaam2(txfSp5.getText());
					getModel().getMatches().get(7).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(7).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(7).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(8).setNaam1(txfSp2.getText());
					getModel().getMatches().get(8).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(8).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(8).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(8).setNaam2(txfSp6.getText());
					getModel().getMatches().get(8).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(8).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(8).setTeSpelen2(nmfTsp6.getValue());

					// Matches 9 to 11 pair player 3 with players 4 to 6.
					getModel().getMatches().get(9).setNaam1(txfSp3.getText());
					getModel().getMatches().get(9).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(9).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(9).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(9).setNaam2(txfSp4.getText());
					getModel().getMatches().get(9).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(9).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(9).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(10).setNaam1(txfSp3.getText());
					getModel().getMatches().get(10).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(10).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(10).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(10).setNaam2(txfSp5.getText());
					getModel().getMatches().get(10).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(10).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(10).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(11).setNaam1(txfSp3.getText());
					getModel().getMatches().get(11).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(11).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(11).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(11).setNaam2(txfSp6.getText());
					getModel().getMatches().get(11).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(11).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(11).setTeSpelen2(nmfTsp6.getValue());

					// Matches 12 and 13 pair player 4 with players 5 and 6.
					getModel().getMatches().get(12).setNaam1(txfSp4.getText());
					getModel().getMatches().get(12).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(12).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(12).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(12).setNaam2(txfSp5.getText());
					getModel().getMatches().get(12).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(12).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(12).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(13).setNaam1(txfSp4.getText());
					getModel().getMatches().get(13).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(13).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(13).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(13).setNaam2(txfSp6.getText());
					getModel().getMatches().get(13).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(13).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(13).setTeSpelen2(nmfTsp6.getValue());

					// Match 14 is the final pairing 5-6.
					getModel().getMatches().get(14).setNaam1(txfSp5.getText());
					getModel().getMatches().get(14).setLicentie1(txfLic5.getText());
					getModel().getMatches().get(14).setPloeg1(txfPloeg5.getText());
					getModel().getMatches().get(14).setTeSpelen1(nmfTsp5.getValue());
					getModel().getMatches().get(14).setNaam2(txfSp6.getText());
					getModel().getMatches().get(14).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(14).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(14).setTeSpelen2(nmfTsp6.getValue());


				} else if (getModel().getType() == MatchTypeEnum.FINALE_7 ||
						getModel().getType() == MatchTypeEnum.POULE_7
				) {

					// Seven players give C(7,2) = 21 matches, indices 0 to 20, in the same order:
					// 1-2 to 1-7 at 0 to 5, 2-3 to 2-7 at 6 to 10, 3-4 to 3-7 at 11 to 14, 4-5 to
					// 4-7 at 15 to 17, 5-6 and 5-7 at 18 and 19, and 6-7 at 20.
					getModel().getMatches().get(3).setNaam1(txfSp1.getText());
					getModel().getMatches().get(3).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(3).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(3).setNaam2(txfSp5.getText());
					getModel().getMatches().get(3).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(3).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(3).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(4).setNaam1(txfSp1.getText());
					getModel().getMatches().get(4).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(4).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(4).setNaam2(txfSp6.getText());
					getModel().getMatches().get(4).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(4).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(4).setTeSpelen2(nmfTsp6.getValue());

					// Match 5 is player 1 against player 7, the slot initFields reads row 7 from.
					getModel().getMatches().get(5).setNaam1(txfSp1.getText());
					getModel().getMatches().get(5).setLicentie1(txfLic1.getText());
					getModel().getMatches().get(5).setPloeg1(txfPloeg1.getText());
					getModel().getMatches().get(5).setTeSpelen1(nmfTsp1.getValue());
					getModel().getMatches().get(5).setNaam2(txfSp7.getText());
					getModel().getMatches().get(5).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(5).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(5).setTeSpelen2(nmfTsp7.getValue());

					// Matches 6 to 10 pair player 2 with players 3 to 7.
					getModel().getMatches().get(6).setNaam1(txfSp2.getText());
					getModel().getMatches().get(6).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(6).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(6).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(6).setNaam2(txfSp3.getText());
					getModel().getMatches().get(6).setLicentie2(txfLic3.getText());
					getModel().getMatches().get(6).setPloeg2(txfPloeg3.getText());
					getModel().getMatches().get(6).setTeSpelen2(nmfTsp3.getValue());

					getModel().getMatches().get(7).setNaam1(txfSp2.getText());
					getModel().getMatches().get(7).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(7).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(7).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(7).setNaam2(txfSp4.getText());
					getModel().getMatches().get(7).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(7).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(7).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(8).setNaam1(txfSp2.getText());
					getModel().getMatches().get(8).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(8).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(8).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(8).setNaam2(txfSp5.getText());
					getModel().getMatches().get(8).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(8).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(8).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(9).setNaam1(txfSp2.getText());
					getModel().getMatches().get(9).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(9).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(9).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(9).setNaam2(txfSp6.getText());
					getModel().getMatches().get(9).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(9).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(9).setTeSpelen2(nmfTsp6.getValue());

					getModel().getMatches().get(10).setNaam1(txfSp2.getText());
					getModel().getMatches().get(10).setLicentie1(txfLic2.getText());
					getModel().getMatches().get(10).setPloeg1(txfPloeg2.getText());
					getModel().getMatches().get(10).setTeSpelen1(nmfTsp2.getValue());
					getModel().getMatches().get(10).setNaam2(txfSp7.getText());
					getModel().getMatches().get(10).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(10).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(10).setTeSpelen2(nmfTsp7.getValue());

					// Matches 11 to 14 pair player 3 with players 4 to 7.
					getModel().getMatches().get(11).setNaam1(txfSp3.getText());
					getModel().getMatches().get(11).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(11).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(11).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(11).setNaam2(txfSp4.getText());
					getModel().getMatches().get(11).setLicentie2(txfLic4.getText());
					getModel().getMatches().get(11).setPloeg2(txfPloeg4.getText());
					getModel().getMatches().get(11).setTeSpelen2(nmfTsp4.getValue());

					getModel().getMatches().get(12).setNaam1(txfSp3.getText());
					getModel().getMatches().get(12).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(12).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(12).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(12).setNaam2(txfSp5.getText());
					getModel().getMatches().get(12).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(12).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(12).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(13).setNaam1(txfSp3.getText());
					getModel().getMatches().get(13).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(13).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(13).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(13).setNaam2(txfSp6.getText());
					getModel().getMatches().get(13).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(13).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(13).setTeSpelen2(nmfTsp6.getValue());

					getModel().getMatches().get(14).setNaam1(txfSp3.getText());
					getModel().getMatches().get(14).setLicentie1(txfLic3.getText());
					getModel().getMatches().get(14).setPloeg1(txfPloeg3.getText());
					getModel().getMatches().get(14).setTeSpelen1(nmfTsp3.getValue());
					getModel().getMatches().get(14).setNaam2(txfSp7.getText());
					getModel().getMatches().get(14).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(14).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(14).setTeSpelen2(nmfTsp7.getValue());

					// Matches 15 to 17 pair player 4 with players 5 to 7.
					getModel().getMatches().get(15).setNaam1(txfSp4.getText());
					getModel().getMatches().get(15).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(15).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(15).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(15).setNaam2(txfSp5.getText());
					getModel().getMatches().get(15).setLicentie2(txfLic5.getText());
					getModel().getMatches().get(15).setPloeg2(txfPloeg5.getText());
					getModel().getMatches().get(15).setTeSpelen2(nmfTsp5.getValue());

					getModel().getMatches().get(16).setNaam1(txfSp4.getText());
					getModel().getMatches().get(16).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(16).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(16).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(16).setNaam2(txfSp6.getText());
					getModel().getMatches().get(16).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(16).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(16).setTeSpelen2(nmfTsp6.getValue());
					getModel().getMatches().get(17).setNaam1(txfSp4.getText());
					getModel().getMatches().get(17).setLicentie1(txfLic4.getText());
					getModel().getMatches().get(17).setPloeg1(txfPloeg4.getText());
					getModel().getMatches().get(17).setTeSpelen1(nmfTsp4.getValue());
					getModel().getMatches().get(17).setNaam2(txfSp7.getText());
					getModel().getMatches().get(17).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(17).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(17).setTeSpelen2(nmfTsp7.getValue());

					// Matches 18 and 19 pair player 5 with players 6 and 7.
					getModel().getMatches().get(18).setNaam1(txfSp5.getText());
					getModel().getMatches().get(18).setLicentie1(txfLic5.getText());
					getModel().getMatches().get(18).setPloeg1(txfPloeg5.getText());
					getModel().getMatches().get(18).setTeSpelen1(nmfTsp5.getValue());
					getModel().getMatches().get(18).setNaam2(txfSp6.getText());
					getModel().getMatches().get(18).setLicentie2(txfLic6.getText());
					getModel().getMatches().get(18).setPloeg2(txfPloeg6.getText());
					getModel().getMatches().get(18).setTeSpelen2(nmfTsp6.getValue());

					getModel().getMatches().get(19).setNaam1(txfSp5.getText());
					getModel().getMatches().get(19).setLicentie1(txfLic5.getText());
					getModel().getMatches().get(19).setPloeg1(txfPloeg5.getText());
					getModel().getMatches().get(19).setTeSpelen1(nmfTsp5.getValue());
					getModel().getMatches().get(19).setNaam2(txfSp7.getText());
					getModel().getMatches().get(19).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(19).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(19).setTeSpelen2(nmfTsp7.getValue());

					// Match 20, 6-7, is the last pairing.
					getModel().getMatches().get(20).setNaam1(txfSp6.getText());
					getModel().getMatches().get(20).setLicentie1(txfLic6.getText());
					getModel().getMatches().get(20).setPloeg1(txfPloeg6.getText());
					getModel().getMatches().get(20).setTeSpelen1(nmfTsp6.getValue());
					getModel().getMatches().get(20).setNaam2(txfSp7.getText());
					getModel().getMatches().get(20).setLicentie2(txfLic7.getText());
					getModel().getMatches().get(20).setPloeg2(txfPloeg7.getText());
					getModel().getMatches().get(20).setTeSpelen2(nmfTsp7.getValue());

				}

			} else {
				// Four players (FINALE_4, FINALE_4_4, POULE_4, KEGEL_4) give six matches: after
				// 1-2, 1-3 and 1-4 come 2-3, 2-4 and 3-4 at indices 3 to 5.
				getModel().getMatches().get(3).setNaam1(txfSp2.getText());
				getModel().getMatches().get(3).setLicentie1(txfLic2.getText());
				getModel().getMatches().get(3).setPloeg1(txfPloeg2.getText());
				getModel().getMatches().get(3).setTeSpelen1(nmfTsp2.getValue());
				getModel().getMatches().get(3).setNaam2(txfSp3.getText());
				getModel().getMatches().get(3).setLicentie2(txfLic3.getText());
				getModel().getMatches().get(3).setPloeg2(txfPloeg3.getText());
				getModel().getMatches().get(3).setTeSpelen2(nmfTsp3.getValue());

				getModel().getMatches().get(4).setNaam1(txfSp2.getText());
				getModel().getMatches().get(4).setLicentie1(txfLic2.getText());
				getModel().getMatches().get(4).setPloeg1(txfPloeg2.getText());
				getModel().getMatches().get(4).setTeSpelen1(nmfTsp2.getValue());
				getModel().getMatches().get(4).setNaam2(txfSp4.getText());
				getModel().getMatches().get(4).setLicentie2(txfLic4.getText());
				getModel().getMatches().get(4).setPloeg2(txfPloeg4.getText());
				getModel().getMatches().get(4).setTeSpelen2(nmfTsp4.getValue());

				getModel().getMatches().get(5).setNaam1(txfSp3.getText());
				getModel().getMatches().get(5).setLicentie1(txfLic3.getText());
				getModel().getMatches().get(5).setPloeg1(txfPloeg3.getText());
				getModel().getMatches().get(5).setTeSpelen1(nmfTsp3.getValue());
				getModel().getMatches().get(5).setNaam2(txfSp4.getText());
				getModel().getMatches().get(5).setLicentie2(txfLic4.getText());
				getModel().getMatches().get(5).setPloeg2(txfPloeg4.getText());
				getModel().getMatches().get(5).setTeSpelen2(nmfTsp4.getValue());

				// FINALE_4_4 also touches matches 6 and 7, so its list must hold at least eight
				// entries.
				if (getModel().getType() == MatchTypeEnum.FINALE_4_4) {
					// laatste match zit de grijze partij achter dus niet ingeven
					if (getModel().getMatches().get(6).getNaam1() == null || "???".equals(getModel().getMatches().get(6).getNaam1())) {
						// An entry is only marked when its first name is still null or "???". Then
						// both names become "???" and the stop flag is set; a real name already
						// stored there is left alone.
						getModel().getMatches().get(6).setNaam1("???");
						getModel().getMatches().get(6).setNaam2("???");
						getModel().getMatches().get(6).setStop(true);
					}
					// Match 7 gets the same placeholder treatment as match 6.
					if (getModel().getMatches().get(7).getNaam1() == null || "???".equals(getModel().getMatches().get(7).getNaam1())) {
						getModel().getMatches().get(7).setNaam1("???");
						getModel().getMatches().get(7).setNaam2("???");
						getModel().getMatches().get(7).setStop(true);
					}
				}
			}
		}
	}

	/**
	 * Builds the screen's key handler: Escape returns to the start screen for the same type, F1
	 * validates, saves and moves on, and F4 opens SpelerDialog for the focused player row. Every
	 * key event that reaches this handler is consumed at the end, whether or not it matched a
	 * case.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE) {
					// Moves back without calling updateModel, so edits made on this screen are not
					// written to the model.
					getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
				} else if (keyEvent.getCode() == KeyCode.F1) {
					// Validation runs before updateModel, so an incomplete form leaves the model
					// and the saved state unchanged.
					if (!validatie()) {
						return;
					}
					// The model is updated before it is saved, so saveMatchModel stores the values
					// just entered.
					updateModel();
					StateUtil.saveMatchModel(getModel());
					// The selection screen is constructed without arguments and opened after the
					// save.
					getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
				} else if (keyEvent.getCode() == KeyCode.F4) {
					// F4 acts on the row whose licence or name field has focus; the team and 'Te
					// spelen' fields do not open the dialog.
					if (txfLic1.isFocused() || txfSp1.isFocused()) {
						// The row's licence, name and team fields are passed along with this
						// screen as the IMatchInfoCallback. showAndWait blocks until the dialog
						// closes.
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic1, txfSp1, null, txfPloeg1, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic2.isFocused() || txfSp2.isFocused()) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic2, txfSp2, null, txfPloeg2, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic3.isFocused() || txfSp3.isFocused()) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic3, txfSp3, null, txfPloeg3, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic4 != null && (txfLic4.isFocused() || txfSp4.isFocused())) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic4, txfSp4, null, txfPloeg4, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic5 != null && (txfLic5.isFocused() || txfSp5.isFocused())) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic5, txfSp5, null, txfPloeg5, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic6 != null && (txfLic6.isFocused() || txfSp6.isFocused())) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic6, txfSp6, null, txfPloeg6, MatchInputFinaleScreen.this);
						sd.showAndWait();
					} else if (txfLic7 != null && (txfLic7.isFocused() || txfSp7.isFocused())) {
						SpelerDialog sd = new SpelerDialog(getScreensController().getMainStage(), null, txfLic7, txfSp7, null, txfPloeg7, MatchInputFinaleScreen.this);
						sd.showAndWait();
					}
				}
				// Consuming the event stops it from travelling further up the JavaFX event chain
				// after this handler.
				keyEvent.consume();
			}
		};
	}

	/**
	 * Returns true only when every field of every existing row is filled. The && chains stop at
	 * the first field for which isFilled returns false, so later fields are not checked once one
	 * fails.
	 */
	private boolean validatie() {
		boolean theResult;
		// Resets the error line with an empty message before the checks run.
		getScreensController().showError("");
		// The match id and rows 1 to 3 are always required, since every type builds those rows.
		// Each call passes a label naming the field.
		theResult = isFilled(txfMatchId, "Wedstrijdnummer") &&
				isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfPloeg1, "Ploeg") && isFilled(nmfTsp1, "Te spelen") &&
				isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfPloeg2, "Ploeg") && isFilled(nmfTsp2, "Te spelen") &&
				isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam") && isFilled(txfPloeg3, "Ploeg") && isFilled(nmfTsp3, "Te spelen");

		// The else holds the type-dependent checks for rows 4 to 7, each guarded by the same type
		// list that created that row.
		if (!theResult) {
			return false;
		} else {

			// Same twelve-type list as the row-4 creation, so the fields checked here exist.
			if (getModel().getType() == MatchTypeEnum.FINALE_4 ||
					getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
					getModel().getType() == MatchTypeEnum.KEGEL_4 ||
					getModel().getType() == MatchTypeEnum.POULE_4 ||
					getModel().getType() == MatchTypeEnum.FINALE_5 ||
					getModel().getType() == MatchTypeEnum.KEGEL_5 ||
					getModel().getType() == MatchTypeEnum.POULE_5 ||
					getModel().getType() == MatchTypeEnum.FINALE_6 ||
					getModel().getType() == MatchTypeEnum.KEGEL_6 ||
					getModel().getType() == MatchTypeEnum.POULE_6 ||
					getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				theResult = isFilled(txfLic4, "Licentie") && isFilled(txfSp4, "Naam") && isFilled(txfPloeg4, "Ploeg") && isFilled(nmfTsp4, "Te spelen");
			}
			// theResult is only reassigned inside each guarded block, so a skipped block leaves it
			// true from the previous step and the check passes.
			if (!theResult) {
				return false;
			}
			if (getModel().getType() == MatchTypeEnum.FINALE_5 ||
					getModel().getType() == MatchTypeEnum.KEGEL_5 ||
					getModel().getType() == MatchTypeEnum.POULE_5 ||
					getModel().getType() == MatchTypeEnum.FINALE_6 ||
					getModel().getType() == MatchTypeEnum.KEGEL_6 ||
					getModel().getType() == MatchTypeEnum.POULE_6 ||
					getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				theResult = isFilled(txfLic5, "Licentie") && isFilled(txfSp5, "Naam") && isFilled(txfPloeg5, "Ploeg") && isFilled(nmfTsp5, "Te spelen");
			}
			if (!theResult) {
				return false;
			}
			if (getModel().getType() == MatchTypeEnum.FINALE_6 ||
					getModel().getType() == MatchTypeEnum.KEGEL_6 ||
					getModel().getType() == MatchTypeEnum.POULE_6 ||
					getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				theResult = isFilled(txfLic6, "Licentie") && isFilled(txfSp6, "Naam") && isFilled(txfPloeg6, "Ploeg") && isFilled(nmfTsp6, "Te spelen");
			}
			if (!theResult) {
				return false;
			}
			// Only FINALE_7 and POULE_7 require row 7.
			if (getModel().getType() == MatchTypeEnum.FINALE_7 ||
					getModel().getType() == MatchTypeEnum.POULE_7
			) {
				theResult = isFilled(txfLic7, "Licentie") && isFilled(txfSp7, "Naam") && isFilled(txfPloeg7, "Ploeg") && isFilled(nmfTsp7, "Te spelen");
			}

			if (!theResult) {
				return false;
			}

			// Reached only when every required row passed.
			return true;

		}
	}

	/**
	 * Answers from the model's type, which does not change on this screen.
	 */
	@Override
	public MatchTypeEnum getMatchType() {
		return getModel().getType();
	}

	/**
	 * Answers from the discipline box as it is now, not from the model, so a caller sees a choice
	 * that updateModel has not stored yet. The box is built only for FINALE and POULE types.
	 */
	@Override
	public DisciplineEnum getDiscipline() {
		return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
	}

	/**
	 * Reads the current level text and maps it to an enum through levelFor, the same way
	 * updateModel does.
	 */
	@Override
	public LevelEnum getLevel() {
		return LevelEnum.levelFor(cmbNiveau.getValue());
	}

	/**
	 * Returns the match id as typed, before any save.
	 */
	@Override
	public String getMatchId() {
		return txfMatchId.getText();
	}

}
