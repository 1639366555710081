/*
 * Builds and drives the data-entry screen for a six-board team match: a match id and discipline, a
 * home block (labelled "Thuisploeg") and a visitor block (labelled "Bezoekers"), each with six
 * rows of licence, name and "te spelen" fields, plus turn limits. The constructor loads the saved
 * teams into a filtered list. buildContent lays out the grid through buildInputPanel and then
 * calls initFields, which fills every field from the shared model or from the selected team. The
 * key handler ties it together: F1 runs validatie, copies the fields back with updateModel, saves
 * the model and moves on. Escape leaves without writing anything back, and F4 opens a player
 * dialog for the row that has focus.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

/**
 * Works as the screen and as its own IMatchInfoCallback. The search listeners and player dialogs
 * it creates get `this`, and the getters at the end give them the match type, the chosen
 * discipline, a fixed level and the typed match id.
 */
public class MatchInputOWScreen extends AbstractScreen implements IMatchInfoCallback
{
	/**
	 * One bold 34-point Arial font, shared by every label built with buildText and by the entry
	 * fields, so the whole grid is sized to it.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

	private TextField txfMatchId;
	private ComboBox<String> cmbDiscipline;

	/**
	 * Created with the object, not in buildInputPanel, because the key-forwarding chain refers to
	 * it in both modes, even when it is never added to the grid.
	 */
	private TableView<Ploeg> tv = new TableView<Ploeg>();

	/**
	 * Created with the object because initFields, updateModel and validatie use the home team name
	 * and number fields in both modes. When isNieuw is true they are not in the grid, but they
	 * still hold the values copied from the selected table row.
	 */
	private TextField txfPloeg1 = new TextField();
	private TextField txfNr1 = new TextField();

	private TextField txfSp1T;
	private TextField txfLic1T;
	private IntegerField txfTsp1T;

	private TextField txfSp2T;
	private TextField txfLic2T;
	private IntegerField txfTsp2T;

	private TextField txfSp3T;
	private TextField txfLic3T;
	private IntegerField txfTsp3T;

	private TextField txfSp4T;
	private TextField txfLic4T;
	private IntegerField txfTsp4T;

	private TextField txfSp5T;
	private TextField txfLic5T;
	private IntegerField txfTsp5T;

	private TextField txfSp6T;
	private TextField txfLic6T;
	private IntegerField txfTsp6T;

	private TextField txfPloeg2;

	private TextField txfSp1;
	private TextField txfLic1;
	private IntegerField txfTsp1;

	private TextField txfSp2;
	private TextField txfLic2;
	private IntegerField txfTsp2;

	private TextField txfSp3;
	private TextField txfLic3;
	private IntegerField txfTsp3;

	private TextField txfSp4;
	private TextField txfLic4;
	private IntegerField txfTsp4;

	private TextField txfSp5;
	private TextField txfLic5;
	private IntegerField txfTsp5;

	private TextField txfSp6;
	private TextField txfLic6;
	private IntegerField txfTsp6;

	/**
	 * Turn limits. Both start at "0", and validatie requires at least one of them to be non-zero
	 * and neither to be above 25.
	 */
	private IntegerField nmfMaxBeurten;
	private IntegerField nmfExacteBeurten;

	private List<Ploeg> ploegen;
	/**
	 * Wraps the team list and is the table's item source. Its predicate is swapped whenever the
	 * discipline combo changes, so the table shows only matching teams.
	 */
	private FilteredList<Ploeg> filteredData;

	/**
	 * Picks the layout and data source. True shows a team table whose selection fills the home
	 * side. False shows editable number and name fields filled from the saved model.
	 */
	private boolean isNieuw;

	/**
	 * Only prepares the team data here. The controls are built later in buildContent, because they
	 * need getModel(), which this constructor does not touch.
	 */
	public MatchInputOWScreen(boolean aNieuw)
	{
		this.isNieuw = aNieuw;

		ploegen = StateUtil.getPloegen();
		ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
		// The first predicate passes null as the discipline, so every team whose type is OW shows,
		// whatever its discipline. The combo listener narrows it once a discipline is selected.
		filteredData = new FilteredList<Ploeg>(data, (ploeg) -> isVisible(ploeg, null));
	}

	/**
	 * Order matters: buildInputPanel must create every field before initFields writes text into
	 * them.
	 */
	@Override
	public Node buildContent()
	{
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 5, 0, 5));
		vbox.setSpacing(20);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
		vbox.getChildren().add(buildInputPanel());
		initFields();

		// These hints in the key legend match the keys that the handler from createHandler reacts
		// to (F1, F4, Escape). The rest describe the field-forwarding chain.
		getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Lijst"), new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"), new Key("Licentie = 0", "Speler afwezig"));

		return vbox;
	}

	/**
	 * Header and row labels in the shared white bold font, so they are readable on the screen's
	 * background.
	 */
	private Text buildText(String aValue)
	{
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);

		return theText;
	}

	/**
	 * Lays out a 7-column grid. Column 0 holds the row labels, columns 1–3 the home
	 * licence/name/te-spelen fields, and columns 4–6 the visitor fields. Row 0 holds the match id
	 * and discipline, rows 2–3 the team headers, row 4 the column titles, rows 5–10 the six player
	 * rows and row 11 the turn limits. It also wires each field's key-typed handler to the next
	 * field.
	 */
	private Node buildInputPanel()
	{
		GridPane grid = new GridPane();
		grid.setHgap(30);
		grid.setVgap(12);
		grid.setPadding(new Insets(0, 10, 0, 10));

		// Match nummer en discipline
		HBox hbox = new HBox();
		hbox.setSpacing(10);
		hbox.setAlignment(Pos.CENTER_LEFT);
		// UppercaseTextField for the match id, so what is typed here is stored as it appears.
		txfMatchId = new UppercaseTextField(20);
		txfMatchId.setFont(TXT_FONT);
		txfMatchId.setPrefWidth(250);
		hbox.getChildren().addAll(buildText(Txt.get("Wedstrijd") + " :"), txfMatchId);

		cmbDiscipline = new ComboBox<String>();
		// The combo holds translated display strings, not enum values. Every reader converts back
		// with DisciplineEnum.disciplineFor(cmbDiscipline.getValue()), so the labels here must
		// stay in step with that mapping.
		cmbDiscipline.getItems().addAll(Txt.get("" + DisciplineEnum.Driebanden), Txt.get("" + DisciplineEnum.Bandstoten), Txt.get("" + DisciplineEnum.Vrijspel), Txt.get("" + DisciplineEnum.Kader));
		cmbDiscipline.setPrefWidth(400);
		cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
		cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
		// Changing the discipline swaps the filter predicate, so only OW teams of that discipline
		// stay in the table. It then selects the first remaining row, which through the selection
		// listener refills the home player rows.
		cmbDiscipline.valueProperty().addListener((observable, oldValue, newValue) -> {
			filteredData.setPredicate((ploeg) -> isVisible(ploeg, DisciplineEnum.disciplineFor(newValue)));
			tv.getSelectionModel().select(0);
		});
		// Starts the combo on the first saved match's discipline, which also fires the listener
		// above. This reads getMatches().get(0) before initFields pads the list, so the model must
		// already hold at least one match when buildContent runs.
		cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
		hbox.getChildren().addAll(buildText(Txt.get("Discipline") + " :"), cmbDiscipline);

		TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));
		// Spans columns 1 to 6 so the id and discipline row lines up above both player blocks.
		grid.add(hbox, 1, 0, 6, 1);

		// An empty label in row 1 acts as a vertical spacer between the header row and the team
		// blocks.
		grid.add(new Label(" "), 0, 1);

		// Ploegnaam
		if (isNieuw)
		{
			// Fixed at 200 pixels high, so the table uses the same two grid rows (2–3) that the
			// number and name fields take in the other mode.
			tv.setMaxHeight(200);
			tv.setMinHeight(200);
			tv.setEditable(false);
			tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());

			TableColumn<Ploeg, String> tc1 = new TableColumn<Ploeg, String>(Txt.get("Ploeg"));
			tc1.setPrefWidth(400);
			tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));

			TableColumn<Ploeg, String> tc3 = new TableColumn<Ploeg, String>(Txt.get("Discipline"));
			tc3.setPrefWidth(400);
			tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));

			tv.getColumns().add(tc1);
			tv.getColumns().add(tc3);

			// Bound to the filtered view, not the raw list, so predicate changes from the combo
			// show up at once.
			tv.setItems(filteredData);

			grid.add(tv, 1, 2, 3, 2);
		}
		else
		{
			// Not-new mode: the home team number and name are typed by hand in rows 2–3 instead of
			// picked from the table.
			grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
			txfNr1.setFont(TXT_FONT);
			txfNr1.setPrefWidth(100);
			grid.add(txfNr1, 1, 3);

			grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
			txfPloeg1.setFont(TXT_FONT);
			grid.add(txfPloeg1, 2, 3);
		}

		grid.add(buildText(Txt.get("Licentie")), 1, 4);
		grid.add(buildText(Txt.get("Naam")), 2, 4);
		grid.add(buildText(Txt.get("Te spelen")), 3, 4);
		grid.add(buildText(Txt.get("Licentie")), 4, 4);
		grid.add(buildText(Txt.get("Naam")), 5, 4);
		grid.add(buildText(Txt.get("Te spelen")), 6, 4);

		grid.add(buildText(Txt.get("1° speler") + " :"), 0, 5);
		grid.add(buildText(Txt.get("2° speler") + " :"), 0, 6);
		grid.add(buildText(Txt.get("3° speler") + " :"), 0, 7);
		grid.add(buildText(Txt.get("4° speler") + " :"), 0, 8);
		grid.add(buildText(Txt.get("5° speler") + " :"), 0, 9);
		grid.add(buildText(Txt.get("6° speler") + " :"), 0, 10);

		txfLic1T = new TextField();
		txfLic1T.setFont(TXT_FONT);
		txfLic1T.setPrefWidth(100);
		grid.add(txfLic1T, 1, 5);

		txfSp1T = new TextField();
		txfSp1T.setFont(TXT_FONT);
		// Each name field gets a focus listener tied to its own row's licence field and the
		// model's match type, so the lookup works on one row's pair only.
		txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
		grid.add(txfSp1T, 2, 5);

		txfTsp1T = new IntegerField(3);
		txfTsp1T.setFont(TXT_FONT);
		txfTsp1T.setPrefWidth(100);
		// The te-spelen field's focus listener gets the row's licence field and this screen as
		// callback, so it can use the discipline, type and match id returned by the getters below.
		txfTsp1T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1T, txfLic1T, this));
		grid.add(txfTsp1T, 3, 5);

		txfLic2T = new TextField();
		txfLic2T.setFont(TXT_FONT);
		txfLic2T.setPrefWidth(100);
		grid.add(txfLic2T, 1, 6);

		txfSp2T = new TextField();
		txfSp2T.setFont(TXT_FONT);
		txfSp2T.focusedProperty().addListener(new SpelerZoeker(txfSp2T, txfLic2T, getModel().getType()));
		grid.add(txfSp2T, 2, 6);

		txfTsp2T = new IntegerField(3);
		txfTsp2T.setFont(TXT_FONT);
		txfTsp2T.setPrefWidth(100);
		txfTsp2T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2T, txfLic2T, this));
		grid.add(txfTsp2T, 3, 6);

		txfLic3T = new TextField();
		txfLic3T.setFont(TXT_FONT);
		txfLic3T.setPrefWidth(100);
		grid.add(txfLic3T, 1, 7);

		txfSp3T = new TextField();
		txfSp3T.setFont(TXT_FONT);
		txfSp3T.focusedProperty().addListener(new SpelerZoeker(txfSp3T, txfLic3T, getModel().getType()));
		grid.add(txfSp3T, 2, 7);

		txfTsp3T = new IntegerField(3);
		txfTsp3T.setFont(TXT_FONT);
		txfTsp3T.setPrefWidth(100);
		txfTsp3T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3T, txfLic3T, this));
		grid.add(txfTsp3T, 3, 7);

		txfLic4T = new TextField();
		txfLic4T.setFont(TXT_FONT);
		txfLic4T.setPrefWidth(100);
		grid.add(txfLic4T, 1, 8);

		txfSp4T = new TextField();
		txfSp4T.setFont(TXT_FONT);
		txfSp4T.focusedProperty().addListener(new SpelerZoeker(txfSp4T, txfLic4T, getModel().getType()));
		grid.add(txfSp4T, 2, 8);

		txfTsp4T = new IntegerField(3);
		txfTsp4T.setFont(TXT_FONT);
		txfTsp4T.setPrefWidth(100);
		txfTsp4T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4T, txfLic4T, this));
		grid.add(txfTsp4T, 3, 8);

		txfLic5T = new TextField();
		txfLic5T.setFont(TXT_FONT);
		txfLic5T.setPrefWidth(100);
		grid.add(txfLic5T, 1, 9);

		txfSp5T = new TextField();
		txfSp5T.setFont(TXT_FONT);
		txfSp5T.focusedProperty().addListener(new SpelerZoeker(txfSp5T, txfLic5T, getModel().getType()));
		grid.add(txfSp5T, 2, 9);

		txfTsp5T = new IntegerField(3);
		txfTsp5T.setFont(TXT_FONT);
		txfTsp5T.setPrefWidth(100);
		txfTsp5T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp5T, txfLic5T, this));
		grid.add(txfTsp5T, 3, 9);

		txfLic6T = new TextField();
		txfLic6T.setFont(TXT_FONT);
		txfLic6T.setPrefWidth(100);
		grid.add(txfLic6T, 1, 10);

		txfSp6T = new TextField();
		txfSp6T.setFont(TXT_FONT);
		txfSp6T.focusedProperty().addListener(new SpelerZoeker(txfSp6T, txfLic6T, getModel().getType()));
		grid.add(txfSp6T, 2, 10);

		txfTsp6T = new IntegerField(3);
		txfTsp6T.setFont(TXT_FONT);
		txfTsp6T.setPrefWidth(100);
		txfTsp6T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp6T, txfLic6T, this));
		grid.add(txfTsp6T, 3, 10);

		// A bordered, otherwise empty StackPane spans columns 1–3 and rows 2–10 behind the home
		// fields. The negative insets draw the white frame 10 pixels outside that area.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 1, 2, 3, 9);

		grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
		// The visitor team name is always typed by hand. There is no team table for this side in
		// either mode.
		txfPloeg2 = new TextField();
		txfPloeg2.setFont(TXT_FONT);
		grid.add(txfPloeg2, 5, 3);

		txfLic1 = new TextField();
		txfLic1.setFont(TXT_FONT);
		txfLic1.setPrefWidth(100);
		grid.add(txfLic1, 4, 5);

		txfSp1 = new TextField();
		txfSp1.setFont(TXT_FONT);
		txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
		grid.add(txfSp1, 5, 5);

		txfTsp1 = new IntegerField(3);
		txfTsp1.setFont(TXT_FONT);
		txfTsp1.setPrefWidth(100);
		txfTsp1.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1, txfLic1, this));
		grid.add(txfTsp1, 6, 5);

		txfLic2 = new TextField();
		txfLic2.setFont(TXT_FONT);
		txfLic2.setPrefWidth(100);
		grid.add(txfLic2, 4, 6);

		txfSp2 = new TextField();
		txfSp2.setFont(TXT_FONT);
		txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
		grid.add(txfSp2, 5, 6);

		txfTsp2 = new IntegerField(3);
		txfTsp2.setFont(TXT_FONT);
		txfTsp2.setPrefWidth(100);
		txfTsp2.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2, txfLic2, this));
		grid.add(txfTsp2, 6, 6);

		txfLic3 = new TextField();
		txfLic3.setFont(TXT_FONT);
		txfLic3.setPrefWidth(100);
		grid.add(txfLic3, 4, 7);

		txfSp3 = new TextField();
		txfSp3.setFont(TXT_FONT);
		txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
		grid.add(txfSp3, 5, 7);

		txfTsp3 = new IntegerField(3);
		txfTsp3.setFont(TXT_FONT);
		txfTsp3.setPrefWidth(100);
		txfTsp3.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3, txfLic3, this));
		grid.add(txfTsp3, 6, 7);

		txfLic4 = new TextField();
		txfLic4.setFont(TXT_FONT);
		txfLic4.setPrefWidth(100);
		grid.add(txfLic4, 4, 8);

		txfSp4 = new TextField();
		txfSp4.setFont(TXT_FONT);
		txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
		grid.add(txfSp4, 5, 8);

		txfTsp4 = new IntegerField(3);
		txfTsp4.setFont(TXT_FONT);
		txfTsp4.setPrefWidth(100);
		txfTsp4.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4, txfLic4, this));
		grid.add(txfTsp4, 6, 8);

		txfLic5 = new TextField();
		txfLic5.setFont(TXT_FONT);
		txfLic5.setPrefWidth(100);
		grid.add(txfLic5, 4, 9);

		txfSp5 = new TextField();
		txfSp5.setFont(TXT_FONT);
		txfSp5.focusedProperty().addListener(new SpelerZoeker(txfSp5, txfLic5, getModel().getType()));
		grid.add(txfSp5, 5, 9);

		txfTsp5 = new IntegerField(3);
		txfTsp5.setFont(TXT_FONT);
		txfTsp5.setPrefWidth(100);
		txfTsp5.focusedProperty().addListener(new TeSpelenZoeker(txfTsp5, txfLic5, this));
		grid.add(txfTsp5, 6, 9);

		txfLic6 = new TextField();
		txfLic6.setFont(TXT_FONT);
		txfLic6.setPrefWidth(100);
		grid.add(txfLic6, 4, 10);

		txfSp6 = new TextField();
		txfSp6.setFont(TXT_FONT);
		txfSp6.focusedProperty().addListener(new SpelerZoeker(txfSp6, txfLic6, getModel().getType()));
		grid.add(txfSp6, 5, 10);

		txfTsp6 = new IntegerField(3);
		txfTsp6.setFont(TXT_FONT);
		txfTsp6.setPrefWidth(100);
		txfTsp6.focusedProperty().addListener(new TeSpelenZoeker(txfTsp6, txfLic6, this));
		grid.add(txfTsp6, 6, 10);

		s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 4, 2, 3, 9);

		grid.add(buildText(Txt.get("Max. beurten") + " :"), 2, 11);
		nmfMaxBeurten = new IntegerField(2);
		nmfMaxBeurten.setFont(TXT_FONT);
		nmfMaxBeurten.setMaxWidth(100);
		// Preset to "0" so the field holds a number from the start. initFields later overwrites it
		// with the model's value.
		nmfMaxBeurten.setText("0");
		grid.add(nmfMaxBeurten, 3, 11);

		grid.add(buildText(Txt.get("Exacte beurten") + " :"), 5, 11);
		nmfExacteBeurten = new IntegerField(2);
		nmfExacteBeurten.setFont(TXT_FONT);
		nmfExacteBeurten.setMaxWidth(100);
		nmfExacteBeurten.setText("0");
		grid.add(nmfExacteBeurten, 6, 11);

		// Shrinks the whole grid to 85% height and moves it up 60 pixels so all twelve rows fit
		// under the title.
		grid.setScaleY(0.85);
		grid.setTranslateY(-60);

		// Handlers
		txfMatchId.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
		// Forwarding chain: the match id leads to the table (new) or the number field, then the
		// home rows in licence→name→te-spelen order, then the visitor name, then the visitor rows.
		txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));

		// Both the table and the home name field forward to the first home licence. Only one of
		// them is on screen in a given mode.
		tv.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfPloeg1.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfLic1T.setOnKeyTyped(new ForwardHandler(txfSp1T));
		txfSp1T.setOnKeyTyped(new ForwardHandler(txfTsp1T));
		txfTsp1T.setOnKeyTyped(new ForwardHandler(txfLic2T));
		txfLic2T.setOnKeyTyped(new ForwardHandler(txfSp2T));
		txfSp2T.setOnKeyTyped(new ForwardHandler(txfTsp2T));
		txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
		txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
		txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
		txfTsp3T.setOnKeyTyped(new ForwardHandler(txfLic4T));
		txfLic4T.setOnKeyTyped(new ForwardHandler(txfSp4T));
		txfSp4T.setOnKeyTyped(new ForwardHandler(txfTsp4T));
		txfTsp4T.setOnKeyTyped(new ForwardHandler(txfLic5T));
		txfLic5T.setOnKeyTyped(new ForwardHandler(txfSp5T));
		txfSp5T.setOnKeyTyped(new ForwardHandler(txfTsp5T));
		txfTsp5T.setOnKeyTyped(new ForwardHandler(txfLic6T));
		txfLic6T.setOnKeyTyped(new ForwardHandler(txfSp6T));
		txfSp6T.setOnKeyTyped(new ForwardHandler(txfTsp6T));
		// The last home field jumps to the visitor team name before the visitor rows start.
		txfTsp6T.setOnKeyTyped(new ForwardHandler(txfPloeg2));
		txfPloeg2.setOnKeyTyped(new ForwardHandler(txfLic1));
		txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
		txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
		txfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
		txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
		txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
		txfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));
		txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
		txfSp3.setOnKeyTyped(new ForwardHandler(txfTsp3));
		txfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));
		txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
		txfSp4.setOnKeyTyped(new ForwardHandler(txfTsp4));
		txfTsp4.setOnKeyTyped(new ForwardHandler(txfLic5));
		txfLic5.setOnKeyTyped(new ForwardHandler(txfSp5));
		txfSp5.setOnKeyTyped(new ForwardHandler(txfTsp5));
		txfTsp5.setOnKeyTyped(new ForwardHandler(txfLic6));
		txfLic6.setOnKeyTyped(new ForwardHandler(txfSp6));
		txfSp6.setOnKeyTyped(new ForwardHandler(txfTsp6));
		// The last visitor field loops back to the match id, so forwarding goes round the whole
		// form without a dead end.
		txfTsp6.setOnKeyTyped(new ForwardHandler(txfMatchId));

		return grid;
	}

	/**
	 * Pads the model's match list to exactly six entries when it is shorter, so the fixed
	 * get(0)..get(5) calls below and in updateModel are in range. Example: with 1 saved match the
	 * loop runs for i = 1..5 and adds five matches. With 6 or more it adds none.
	 */
	private void initFields()
	{
		for (int i = getModel().getMatches().size(); i < 6; i++)
		{
			getModel().getMatches().add(StateUtil.buildMatch(1));
			// The level is set to Club only when at least one match was added. A list that already
			// had six entries keeps its level.
			getModel().setNiveau(LevelEnum.Club);
		}

		txfMatchId.setText(getModel().getMatchId());
		if (isNieuw)
		{
			// In new mode the home side comes from the selected team. Each selection change copies
			// the team's number, name and its first six players into the home rows, overwriting
			// anything typed there.
			tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>()
			{
				@Override
				public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue)
				{
					// A filter that matches no team, or a cleared selection, gives null. The
					// fields then keep their previous text instead of being blanked.
					if (newValue == null)
						return;

					txfPloeg1.setText(newValue.getNaam());
					txfNr1.setText(newValue.getNr());

					// Reads players at indexes 0 to 5, so each team shown here must have at least
					// six players.
					txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
					txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
					txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());

					txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
					txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
					txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());

					txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
					txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
					txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());

					txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
					txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
					txfTsp4T.setText("" + newValue.getSpelers().get(3).getTeSpelen());

					txfSp5T.setText(newValue.getSpelers().get(4).getNaam());
					txfLic5T.setText(newValue.getSpelers().get(4).getLicentie());
					txfTsp5T.setText("" + newValue.getSpelers().get(4).getTeSpelen());

					txfSp6T.setText(newValue.getSpelers().get(5).getNaam());
					txfLic6T.setText(newValue.getSpelers().get(5).getLicentie());
					txfTsp6T.setText("" + newValue.getSpelers().get(5).getTeSpelen());
				}
			});

			// Selecting the first row after the listener is attached fills the home side at once.
			// An empty filtered list selects nothing and leaves the home fields as they were.
			tv.getSelectionModel().select(0);
		}
		else
		{
			// Not-new mode restores the home side from the model: number and name from the model,
			// and player 1 data of each of the six matches.
			txfPloeg1.setText(getModel().getThuisNaam());
			txfNr1.setText(getModel().getThuisNr());

			txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
			txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
			txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());

			txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
			txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
			txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());

			txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
			txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
			txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());

			txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
			txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
			txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());

			txfSp5T.setText(getModel().getMatches().get(4).getNaam1());
			txfLic5T.setText(getModel().getMatches().get(4).getLicentie1());
			txfTsp5T.setText("" + getModel().getMatches().get(4).getTeSpelen1());

			txfSp6T.setText(getModel().getMatches().get(5).getNaam1());
			txfLic6T.setText(getModel().getMatches().get(5).getLicentie1());
			txfTsp6T.setText("" + getModel().getMatches().get(5).getTeSpelen1());
		}

		// The visitor side is always restored from player 2 data of the six matches, whichever
		// mode is used.
		txfPloeg2.setText(getModel().getBezoekersNaam());

		txfSp1.setText(getModel().getMatches().get(0).getNaam2());
		txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
		txfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen2());

		txfSp2.setText(getModel().getMatches().get(1).getNaam2());
		txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
		txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());

		txfSp3.setText(getModel().getMatches().get(2).getNaam2());
		txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
		txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());

		txfSp4.setText(getModel().getMatches().get(3).getNaam2());
		txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
		txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());

		txfSp5.setText(getModel().getMatches().get(4).getNaam2());
		txfLic5.setText(getModel().getMatches().get(4).getLicentie2());
		txfTsp5.setText("" + getModel().getMatches().get(4).getTeSpelen2());

		txfSp6.setText(getModel().getMatches().get(5).getNaam2());
		txfLic6.setText(getModel().getMatches().get(5).getLicentie2());
		txfTsp6.setText("" + getModel().getMatches().get(5).getTeSpelen2());

		// The te-spelen and turn fields get their numbers as text through string concatenation.
		// IntegerField.getValue reads them back in updateModel.
		nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());
		nmfExacteBeurten.setText("" + getModel().getExacteBeurten());
	}

	/**
	 * Copies the fields back into the model's matches. Rows 1–3 are always written (validatie
	 * requires them). Rows 4–6 are written only when both that row's home and visitor names are
	 * non-blank. Otherwise the match is removed from the list, so the saved model can hold 3 to 6
	 * matches.
	 */
	private void updateModel()
	{
		getModel().setMatchId(txfMatchId.getText());
		// Every match saved from this screen is flagged for printing.
		getModel().setPrinten(true);
		// In new mode the number and name come from the hidden fields that the table selection
		// filled.
		getModel().setThuisNr(txfNr1.getText());
		getModel().setThuisNaam(txfPloeg1.getText());
		
		getModel().setBezoekersNaam(txfPloeg2.getText());

		getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
		getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
		getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
		getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
		// Every kept match gets the same discipline from the combo, so a team match never mixes
		// disciplines.
		getModel().getMatches().get(0).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

		getModel().getMatches().get(0).setNaam2(txfSp1.getText());
		getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
		getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
		getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());

		getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
		getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
		getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
		getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
		getModel().getMatches().get(1).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

		getModel().getMatches().get(1).setNaam2(txfSp2.getText());
		getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
		getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
		getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());

		getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
		getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
		getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
		getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
		getModel().getMatches().get(2).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

		getModel().getMatches().get(2).setNaam2(txfSp3.getText());
		getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
		getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
		getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());

		// Rows 6, 5, 4 are handled from the highest index down. Removing index 5 first leaves
		// indexes 0–4 in place, so the get(4) and remove(4) that follow still point at the fifth
		// match. Example: rows 5 and 6 blank, row 4 filled: remove(5), then remove(4), and index 3
		// is written, leaving 4 matches.
		if (StringUtils.isNotBlank(txfSp6T.getText()) && StringUtils.isNotBlank(txfSp6.getText()))
		{
			getModel().getMatches().get(5).setNaam1(txfSp6T.getText());
			getModel().getMatches().get(5).setLicentie1(txfLic6T.getText());
			getModel().getMatches().get(5).setPloeg1(txfPloeg1.getText());
			getModel().getMatches().get(5).setTeSpelen1(txfTsp6T.getValue());
			getModel().getMatches().get(5).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

			getModel().getMatches().get(5).setNaam2(txfSp6.getText());
			getModel().getMatches().get(5).setLicentie2(txfLic6.getText());
			getModel().getMatches().get(5).setPloeg2(txfPloeg2.getText());
			getModel().getMatches().get(5).setTeSpelen2(txfTsp6.getValue());
		}
		else
		{
			// A row counts only when both sides have a name. If either side is blank, the whole
			// match for that row is dropped, and its licence and te-spelen fields are ignored.
			getModel().getMatches().remove(5);
		}

		if (StringUtils.isNotBlank(txfSp5T.getText()) && StringUtils.isNotBlank(txfSp5.getText()))
		{
			getModel().getMatches().get(4).setNaam1(txfSp5T.getText());
			getModel().getMatches().get(4).setLicentie1(txfLic5T.getText());
			getModel().getMatches().get(4).setPloeg1(txfPloeg1.getText());
			getModel().getMatches().get(4).setTeSpelen1(txfTsp5T.getValue());
			getModel().getMatches().get(4).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));

			getModel().getMatches().get(4).setNaam2(txfSp5.getText());
			getModel().getMatches().get(4).setLicentie2(txfLic5.getText());
			getModel().getMatches().get(4).setPloeg2(txfPloeg2.getText());
			getModel().getMatches().get(4).setTeSpelen2(txfTsp5.getValue());
		}
		else
		{
			// Example: row 6 filled, row 5 blank. Index 5 is written, then remove(4) shifts the
			// sixth match down to index 4, and the list has 5 entries.
			getModel().getMatches().remove(4);
		}

		if (StringUtils.isNotBlank(txfSp4T.getText()) && StringUtils.isNotBlank(txfSp4.getText()))
		{
			getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
			getModel().getMatches().get(3).setLicentie1(txfLic4T.getText());
			getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
			getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());
			getModel().getMatches().get(3).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
			
			getModel().getMatches().get(3).setNaam2(txfSp4.getText());
			getModel().getMatches().get(3).setLicentie2(txfLic4.getText());
			getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
			getModel().getMatches().get(3).setTeSpelen2(txfTsp4.getValue());
		}
		else
		{
			// When both rows 5 and 6 were already removed, this removes the fourth match, leaving
			// only the three required ones.
			getModel().getMatches().remove(3);
		}

		// Copied without a range check here. validatie has already limited both to 25 or less
		// before updateModel is called.
		getModel().setMaximumBeurten(nmfMaxBeurten.getValue());
		getModel().setExacteBeurten(nmfExacteBeurten.getValue());
	}

	/**
	 * The key handler consumes every key event it sees. F1 commits and saves. Escape leaves
	 * without writing anything back. F4 finds the row (licence, name or te-spelen field) that has
	 * focus and opens a modal SpelerDialog with that row's three fields, the next field in the
	 * forwarding chain and this screen as callback. Home rows also get the typed team number.
	 * Visitor rows get null. If no player field has focus, F4 does nothing.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler()
	{
		return new EventHandler<KeyEvent>()
		{

			@Override
			public void handle(KeyEvent keyEvent)
			{
				if (keyEvent.getCode() == KeyCode.ESCAPE)
				{
					// Leaves for the start screen for the same match type. The fields are not
					// copied to the model, so typed changes are lost.
					getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
				}
				else if (keyEvent.getCode() == KeyCode.F1)
				{
					// Saving stops at the first failed check. validatie has already shown the
					// error and moved focus.
					if (!validatie())
						return;

					// The model must be updated before saveMatchModel, so the saved state holds
					// the trimmed match list and the typed values.
					updateModel();
					StateUtil.saveMatchModel(getModel());

					// Goes on to the match selection screen only after a successful save. The
					// model passed on holds 3 to 6 matches.
					getScreensController().toNextScreen(new MatchSelectionScreen());
				}
				else if (keyEvent.getCode() == KeyCode.F4)
				{
					// Naam bezoekers
					if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputOWScreen.this).showAndWait();
					else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputOWScreen.this).showAndWait();
					else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputOWScreen.this).showAndWait();
					else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic4, txfSp4, txfTsp4, txfLic5, MatchInputOWScreen.this).showAndWait();
					else if (txfLic5.isFocused() || txfSp5.isFocused() || txfTsp5.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic5, txfSp5, txfTsp5, txfLic6, MatchInputOWScreen.this).showAndWait();
					else if (txfLic6.isFocused() || txfSp6.isFocused() || txfTsp6.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic6, txfSp6, txfTsp6, txfMatchId, MatchInputOWScreen.this).showAndWait();

					// Naam thuisploeg
					else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputOWScreen.this).showAndWait();
					else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputOWScreen.this).showAndWait();
					else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputOWScreen.this).showAndWait();
					else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic4T, txfSp4T, txfTsp4T, txfLic5T, MatchInputOWScreen.this).showAndWait();
					else if (txfLic5T.isFocused() || txfSp5T.isFocused() || txfTsp5T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic5T, txfSp5T, txfTsp5T, txfLic6T, MatchInputOWScreen.this).showAndWait();
					else if (txfLic6T.isFocused() || txfSp6T.isFocused() || txfTsp6T.isFocused())
						new SpelerDialog(getScreensController().getMainStage(), txfNr1.getText(), txfLic6T, txfSp6T, txfTsp6T, txfPloeg2, MatchInputOWScreen.this).showAndWait();
				}

				// Consumed for every key, handled or not, so no other handler gets keys that reach
				// this one.
				keyEvent.consume();
			}
		};
	}

	/**
	 * Returns true only when all checks pass. Each failure shows one translated message and moves
	 * focus to the field at fault, checking turn limits first and then required fields in entry
	 * order.
	 */
	private boolean validatie()
	{
		// Clears any earlier message first, so a message from a previous F1 does not stay after a
		// successful check.
		getScreensController().showError("");

		// Example: max beurten 30 fails here with focus on that field. 25 passes.
		if(nmfMaxBeurten.getValue() > 25)
		{
			getScreensController().showError(Txt.get("Er kunnen maximaal 25 beurten gespeeld worden."));
			nmfMaxBeurten.requestFocus();
			
			return false;
		}
		
		if(nmfExacteBeurten.getValue() > 25)
		{
			getScreensController().showError(Txt.get("Er kunnen maximaal 25 beurten gespeeld worden."));
			nmfExacteBeurten.requestFocus();
			
			return false;
		}
		
		// At least one turn limit is required. Max 0 with exact 0 fails. Max 20 with exact 0, or
		// max 0 with exact 12, both pass on to the field checks.
		if(nmfMaxBeurten.getValue() == 0 && nmfExacteBeurten.getValue() == 0)
		{
			getScreensController().showError(Txt.get("Er moet minstens 1 beperking op maximaal 25 beurten ingevoerd worden."));
			nmfMaxBeurten.requestFocus();
			
			return false;
		}
		
		// Only the id, both team fields and rows 1–3 of each side are required. Rows 4–6 may be
		// left empty. The && chain stops at the first isFilled that returns false, so only that
		// field's check runs and the fields after it are not checked.
		return isFilled(txfMatchId, "Wedstrijdnummer") && isFilled(txfPloeg1, "Ploeg") && isFilled(txfNr1, "Nr") &&
				isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam") && isFilled(txfTsp1T, "Te spelen") &&
				isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam") && isFilled(txfTsp2T, "Te spelen") &&
				isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam") && isFilled(txfTsp3T, "Te spelen") &&
				isFilled(txfPloeg2, "Ploeg") &&
				isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen") &&
				isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen") &&
				isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam") && isFilled(txfTsp3, "Te spelen");
	}

	/**
	 * Filter predicate for the team table. Teams whose type is not OW never show. A null
	 * discipline accepts every OW team.
	 */
	private boolean isVisible(Ploeg aPloeg, DisciplineEnum aDiscipline)
	{
		// Compares enum constants by identity, which is exact for enums.
		if (aPloeg.getType() != MatchTypeEnum.OW)
			return false;

		if (aDiscipline == null)
			return true;

		// Example: with the combo on Kader, an OW team with discipline Driebanden is hidden and an
		// OW Kader team is shown.
		return aPloeg.getDiscipline() == aDiscipline;
	}

	/**
	 * The type comes from the shared model, not from this screen, so it matches the type used to
	 * build the search listeners.
	 */
	@Override
	public MatchTypeEnum getMatchType()
	{
		return getModel().getType();
	}

	@Override
	public DisciplineEnum getDiscipline()
	{
		// Reads the combo each time, so callbacks see the discipline selected at the moment they
		// ask.
		return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
	}
	
	@Override
	public LevelEnum getLevel()
	{
		// Always Club, matching the level set in initFields when matches are added. This screen
		// has no control for choosing a level.
		return LevelEnum.Club;
	}
	
	@Override
	public String getMatchId()
	{
		// Returns the current text, including edits that updateModel has not yet copied to the
		// model.
		return txfMatchId.getText();
	}
}
