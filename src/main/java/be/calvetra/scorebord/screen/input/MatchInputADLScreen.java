/*
 * Builds and runs the JavaFX entry screen for a four-game ADL team match: a grid of home and
 * visitor team and player fields is filled from the shared match model, checked on F1 and written
 * back to it before moving on. The constructor keeps only ADL teams, and buildContent creates the
 * controls in buildInputPanel before initFields reads the model into them. When isNieuw is set,
 * the home side is picked from a team table whose selection copies that team's players into the
 * home fields. The key handler routes Escape, F1 and focus-dependent F4 dialogs. The screen also
 * answers match type, discipline, level and match id queries for the to-play lookups it attaches
 * to its fields.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.ConfirmTestMatchScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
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

public class MatchInputADLScreen extends AbstractScreen implements
		IMatchInfoCallback {
	/**
	 * Bold 26-point font shared by every label and input control, so the whole grid renders at one
	 * size.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD,
			26);

	/**
	 * Match number and division; validatie only accepts a division of exactly one of the letters A
	 * to E.
	 */
	private TextField txfMatchId;
	private TextField txfAfdeling;

	/**
	 * Team table, added to the grid only for a new match; it lists the ADL teams in ploegen, and
	 * its selection drives the home fields.
	 */
	private TableView<Ploeg> tv = new TableView<Ploeg>();
	/**
	 * Home team name and number are created here rather than in buildInputPanel because both modes
	 * read and write them, even though the grid only shows them when isNieuw is false.
	 */
	private TextField txfPloeg1 = new TextField();
	private TextField txfNr1 = new TextField();

	/**
	 * Fields ending in T are the home players (grid columns 1 to 4), one group per game: licence,
	 * name, points to play and forfeit; the groups without T below are the visitors in columns 5
	 * to 8.
	 */
	private IntegerField txfLic1T;
	private TextField txfSp1T;
	private IntegerField txfTsp1T;
	private YesNoField txfFF1T;

	private IntegerField txfLic2T;
	private TextField txfSp2T;
	private IntegerField txfTsp2T;
	private YesNoField txfFF2T;

	private IntegerField txfLic3T;
	private TextField txfSp3T;
	private IntegerField txfTsp3T;
	private YesNoField txfFF3T;

	private IntegerField txfLic4T;
	private TextField txfSp4T;
	private IntegerField txfTsp4T;
	private YesNoField txfFF4T;

	/**
	 * Visitor team name and club number; a ClubZoeker on the name field is bound to the number
	 * field.
	 */
	private TextField txfPloeg2;
	private TextField txfNr2;

	private IntegerField txfLic1;
	private TextField txfSp1;
	private IntegerField txfTsp1;
	private YesNoField txfFF1;

	private IntegerField txfLic2;
	private TextField txfSp2;
	private IntegerField txfTsp2;
	private YesNoField txfFF2;

	private IntegerField txfLic3;
	private TextField txfSp3;
	private IntegerField txfTsp3;
	private YesNoField txfFF3;

	private IntegerField txfLic4;
	private TextField txfSp4;
	private IntegerField txfTsp4;
	private YesNoField txfFF4;

	/**
	 * Address typed into the mail line and the yes/no practice-match flag.
	 */
	private TextField txfMail;
	private YesNoField txfOefenMatch;

	/**
	 * ADL teams only, filtered in the constructor; the table shows them and the F4 match lookup
	 * searches them for the home team.
	 */
	private List<Ploeg> ploegen;
	/**
	 * True for a new match: the home side comes from the team table and the F4 match lookup is
	 * offered; false re-edits what is already in the model.
	 */
	private boolean isNieuw;

	/**
	 * Walks the list from the end so that removing an entry never shifts an index still to be
	 * visited; with three teams where only the middle one is ADL, index 2 goes first, then index
	 * 0, and the ADL team remains.
	 */
	public MatchInputADLScreen(boolean aNieuw) {
		isNieuw = aNieuw;
		ploegen = StateUtil.getPloegen();
		for (int i = ploegen.size() - 1 ; i >= 0 ; i--) {
			if (ploegen.get(i).getType() != MatchTypeEnum.ADL) {
				ploegen.remove(i);
			}
		}
	}

	/**
	 * Order matters: buildInputPanel creates the controls that initFields fills, so initFields
	 * cannot run before it.
	 */
	@Override
	public Node buildContent() {

		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 5, 0, 5));
		vbox.setSpacing(20);

		vbox.getChildren().add(
				MenuMainScreen.buildTitle(Txt
						.get("Vul hieronder de gegevens van de wedstrijd in:")));
		vbox.getChildren().add(buildInputPanel());

		initFields();

		// These key hints only describe the bindings; the actual handling lives in createHandler.
		getScreensController().showKeys(new Key("F1", "START wedstrijd"),
				new Key("F4", "Kiezen uit een lijst"), new Key("Escape", "Terug"),
				new Key("TAB of ENTER", "Volgend vakje"),
				new Key("Shift-TAB", "Vorig vakje"));

		return vbox;
	}

	/**
	 * Makes a white bold label in the shared font; every static caption in the grid is built
	 * through here.
	 */
	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * Column 0 holds row labels, columns 1 to 4 the home side and 5 to 8 the visitors; rows run
	 * match data (0), spacer (1), team header (2 and 3), column headings (4), four players (5 to
	 * 8), mail (9) and practice flag (10).
	 */
	private Node buildInputPanel() {
		GridPane grid = new GridPane();
		grid.setHgap(30);
		grid.setVgap(12);
		grid.setPadding(new Insets(0, 10, 0, 10));

		grid.add(buildText(Txt.get("Wedstrijd") + " :"), 0, 0);
		HBox hbox = new HBox();
		hbox.setSpacing(10);
		hbox.setAlignment(Pos.CENTER_LEFT);
		txfMatchId = new UppercaseTextField(20);
		txfMatchId.setFont(TXT_FONT);
		txfMatchId.setPrefWidth(250);
		hbox.getChildren().add(txfMatchId);
		txfAfdeling = new UppercaseTextField(1);
        txfAfdeling.setFont(TXT_FONT);
		txfAfdeling.setPrefWidth(100);
		hbox.getChildren().addAll(buildText(Txt.get("Afdeling") + " :"), txfAfdeling);
		// The match id and division box spans six columns, starting at column 1.
		grid.add(hbox, 1, 0, 6, 1);
		grid.add(new Label(" "), 0, 1);

		// A new match puts the team table over rows 2 and 3 of the home block instead of the
		// separate number and name fields.
		if (isNieuw) {
			tv.setMaxHeight(200);
			tv.setMinHeight(200);
			tv.setEditable(false);
			tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
			TableColumn<Ploeg, String> tc1 = new TableColumn<Ploeg, String>(Txt.get("Ploeg"));
			tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
			TableColumn<Ploeg, String> tc2 = new TableColumn<Ploeg, String>(Txt.get("Nr"));
			tc2.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("nr"));
			tv.getColumns().add(tc1);
			tv.getColumns().add(tc2);
			// The table gets an observable wrapper built from the filtered team list.
			ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
			tv.setItems(data);
			grid.add(tv, 1, 2, 4, 2);
		} else {
			// When re-editing, the home number and name are shown as plain editable fields.
			grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
			txfNr1.setFont(TXT_FONT);
			txfNr1.setPrefWidth(100);
			grid.add(txfNr1, 1, 3);
	
			grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
			txfPloeg1.setFont(TXT_FONT);
			grid.add(txfPloeg1, 2, 3, 3, 1);
		}
		
		// column headers for home and visitors
		grid.add(buildText(Txt.get("Licentie")), 1, 4);
		grid.add(buildText(Txt.get("Naam")), 2, 4);
		grid.add(buildText(Txt.get("Te spelen")), 3, 4);
		grid.add(buildText(Txt.get("Forfait")), 4, 4);
		grid.add(buildText(Txt.get("Licentie")), 5, 4);
		grid.add(buildText(Txt.get("Naam")), 6, 4);
		grid.add(buildText(Txt.get("Te spelen")), 7, 4);
		grid.add(buildText(Txt.get("Forfait")), 8, 4);		
		
		// first line
		grid.add(buildText(Txt.get("1\u00B0 speler") + " :"), 0, 5);
		
		// second line
		grid.add(buildText(Txt.get("2\u00B0 speler") + " :"), 0, 6);
		
		// third line
		grid.add(buildText(Txt.get("3\u00B0 speler") + " :"), 0, 7);
		
		// fourth line
		grid.add(buildText(Txt.get("4\u00B0 speler") + " :"), 0, 8);
		
		// mail results line
		grid.add(buildText(Txt.get("Mailen naar") + " :"), 0, 9);
		
		// test match line
		grid.add(buildText(Txt.get("Oefenmatch") + " :"), 0, 10);
		
		// first player
		txfLic1T = new IntegerField(5);
		txfLic1T.setFont(TXT_FONT);
		txfLic1T.setPrefWidth(120);
		grid.add(txfLic1T, 1, 5);
		
		txfSp1T = new TextField();
		txfSp1T.setFont(TXT_FONT);
		txfSp1T.setPrefWidth(320);
		// Each name field gets a SpelerZoeker bound to the licence field of its row. Each to-play
		// field gets a TeSpelenZoeker bound to that licence and to this screen. The screen
		// supplies match type, discipline, level and match id through IMatchInfoCallback.
		txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
		grid.add(txfSp1T, 2, 5);
		
		txfTsp1T = new IntegerField(3);
		txfTsp1T.setFont(TXT_FONT);
		txfTsp1T.setPrefWidth(80);
		txfTsp1T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1T, txfLic1T, this));
		grid.add(txfTsp1T, 3, 5);
		
		txfFF1T = new YesNoField();
		txfFF1T.setFont(TXT_FONT);
		txfFF1T.setPrefWidth(80);
		grid.add(txfFF1T, 4, 5);
		
		// second player
		txfLic2T = new IntegerField(5);
		txfLic2T.setFont(TXT_FONT);
		txfLic2T.setPrefWidth(120);
		grid.add(txfLic2T, 1, 6);
		
		txfSp2T = new TextField();
		txfSp2T.setFont(TXT_FONT);
		txfSp2T.setPrefWidth(400);
		txfSp2T.focusedProperty().addListener(new SpelerZoeker(txfSp2T, txfLic2T, getModel().getType()));
		grid.add(txfSp2T, 2, 6);
		
		txfTsp2T = new IntegerField(3);
		txfTsp2T.setFont(TXT_FONT);
		txfTsp2T.setPrefWidth(80);
		txfTsp2T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2T, txfLic2T, this));
		grid.add(txfTsp2T, 3, 6);
		
		txfFF2T = new YesNoField();
		txfFF2T.setFont(TXT_FONT);
		txfFF2T.setPrefWidth(80);
		grid.add(txfFF2T, 4, 6);
		
		// third player
		txfLic3T = new IntegerField(5);
		txfLic3T.setFont(TXT_FONT);
		txfLic3T.setPrefWidth(120);
		grid.add(txfLic3T, 1, 7);
		
		txfSp3T = new TextField();
		txfSp3T.setFont(TXT_FONT);
		txfSp3T.setPrefWidth(320);
		txfSp3T.focusedProperty().addListener(new SpelerZoeker(txfSp3T, txfLic3T, getModel().getType()));
		grid.add(txfSp3T, 2, 7);
		
		txfTsp3T = new IntegerField(3);
		txfTsp3T.setFont(TXT_FONT);
		txfTsp3T.setPrefWidth(80);
		txfTsp3T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3T, txfLic3T, this));
		grid.add(txfTsp3T, 3, 7);
		
		txfFF3T = new YesNoField();
		txfFF3T.setFont(TXT_FONT);
		txfFF3T.setPrefWidth(80);
		grid.add(txfFF3T, 4, 7);
		
		// fourth player
		txfLic4T = new IntegerField(5);
		txfLic4T.setFont(TXT_FONT);
		txfLic4T.setPrefWidth(120);
		grid.add(txfLic4T, 1, 8);
		
		txfSp4T = new TextField();
		txfSp4T.setFont(TXT_FONT);
		txfSp4T.setPrefWidth(400);
		txfSp4T.focusedProperty().addListener(new SpelerZoeker(txfSp4T, txfLic4T, getModel().getType()));
		grid.add(txfSp4T, 2, 8);
		
		txfTsp4T = new IntegerField(3);
		txfTsp4T.setFont(TXT_FONT);
		txfTsp4T.setPrefWidth(80);
		txfTsp4T.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4T, txfLic4T, this));
		grid.add(txfTsp4T, 3, 8);
		
		txfFF4T = new YesNoField();
		txfFF4T.setFont(TXT_FONT);
		txfFF4T.setPrefWidth(80);
		grid.add(txfFF4T, 4, 8);

		// border around the home team, then the visitor top line
		StackPane s = new StackPane();
		// The frame spans columns 1 to 4 and rows 2 to 8, the whole home block; the negative
		// insets draw it 10 pixels outside the cells it covers.
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 1, 2, 4, 7);
		grid.add(buildText(Txt.get("Nr") + " :"), 5, 2);
		// The visitor club number is an uppercase field of length 5.
		txfNr2 = new UppercaseTextField(5);
		txfNr2.setFont(TXT_FONT);
		txfNr2.setPrefWidth(150);
		grid.add(txfNr2, 5, 3);

		grid.add(buildText(Txt.get("Bezoekers") + " :"), 6, 2);
		txfPloeg2 = new TextField();
		txfPloeg2.setFont(TXT_FONT);
		// The club lookup is wired to the visitor name and number; the home side has no such
		// listener.
		txfPloeg2.focusedProperty().addListener(
				new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));
		grid.add(txfPloeg2, 6, 3);
		
		// visitor first line
		txfLic1 = new IntegerField(5);
		txfLic1.setFont(TXT_FONT);
		txfLic1.setPrefWidth(120);
		grid.add(txfLic1, 5, 5);
		
		txfSp1 = new TextField();
		txfSp1.setFont(TXT_FONT);
		txfSp1.setPrefWidth(400);
		txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
		grid.add(txfSp1, 6, 5);
		
		txfTsp1 = new IntegerField(3);
		txfTsp1.setFont(TXT_FONT);
		txfTsp1.setPrefWidth(80);
		txfTsp1.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1, txfLic1, this));
		grid.add(txfTsp1, 7, 5);
		
		txfFF1 = new YesNoField();
		txfFF1.setFont(TXT_FONT);
		txfFF1.setPrefWidth(80);
		grid.add(txfFF1, 8, 5);
		
		// visitor second line
		txfLic2 = new IntegerField(5);
		txfLic2.setFont(TXT_FONT);
		txfLic2.setPrefWidth(120);
		grid.add(txfLic2, 5, 6);
		
		txfSp2 = new TextField();
		txfSp2.setFont(TXT_FONT);
		txfSp2.setPrefWidth(400);
		txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
		grid.add(txfSp2, 6, 6);
		
		txfTsp2 = new IntegerField(3);
		txfTsp2.setFont(TXT_FONT);
		txfTsp2.setPrefWidth(80);
		txfTsp2.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2, txfLic2, this));
		grid.add(txfTsp2, 7, 6);
		
		txfFF2 = new YesNoField();
		txfFF2.setFont(TXT_FONT);
		txfFF2.setPrefWidth(80);
		grid.add(txfFF2, 8, 6);
		
		// visitor third line
		txfLic3 = new IntegerField(5);
		txfLic3.setFont(TXT_FONT);
		txfLic3.setPrefWidth(120);
		grid.add(txfLic3, 5, 7);
		
		txfSp3 = new TextField();
		txfSp3.setFont(TXT_FONT);
		txfSp3.setPrefWidth(400);
		txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
		grid.add(txfSp3, 6, 7);
		
		txfTsp3 = new IntegerField(3);
		txfTsp3.setFont(TXT_FONT);
		txfTsp3.setPrefWidth(80);
		txfTsp3.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3, txfLic3, this));
		grid.add(txfTsp3, 7, 7);
		
		txfFF3 = new YesNoField();
		txfFF3.setFont(TXT_FONT);
		txfFF3.setPrefWidth(80);
		grid.add(txfFF3, 8, 7);
		
		// visitor fourth line
		txfLic4 = new IntegerField(5);
		txfLic4.setFont(TXT_FONT);
		txfLic4.setPrefWidth(120);
		grid.add(txfLic4, 5, 8);
		
		txfSp4 = new TextField();
		txfSp4.setFont(TXT_FONT);
		txfSp4.setPrefWidth(400);
		txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, getModel().getType()));
		grid.add(txfSp4, 6, 8);
		
		txfTsp4 = new IntegerField(3);
		txfTsp4.setFont(TXT_FONT);
		txfTsp4.setPrefWidth(80);
		txfTsp4.focusedProperty().addListener(new TeSpelenZoeker(txfTsp4, txfLic4, this));
		grid.add(txfTsp4, 7, 8);
		
		txfFF4 = new YesNoField();
		txfFF4.setFont(TXT_FONT);
		txfFF4.setPrefWidth(80);
		grid.add(txfFF4, 8, 8);
	
		// Same frame for the visitor block, columns 5 to 8.
		s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 5, 2, 4, 7);
	
		txfMail = new TextField();
		txfMail.setFont(TXT_FONT);
		// Mail and practice flag each span the four home columns.
		grid.add(txfMail, 1, 9, 4, 1);

		txfOefenMatch = new YesNoField();
		txfOefenMatch.setFont(TXT_FONT);
		grid.add(txfOefenMatch, 1, 10, 4, 1);

		// Every control gets a ForwardHandler naming the control after it, forming one loop: match
		// id, division, then the team table (new match) or home number and name, the four home
		// rows, visitor number and name, the four visitor rows, mail, practice flag and back to
		// match id. A new field needs a place in this chain.
		txfMatchId.setOnKeyTyped(new ForwardHandler(txfAfdeling));
		txfAfdeling.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
		txfNr1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
		tv.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfPloeg1.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfLic1T.setOnKeyTyped(new ForwardHandler(txfSp1T));
		txfSp1T.setOnKeyTyped(new ForwardHandler(txfTsp1T));
		txfTsp1T.setOnKeyTyped(new ForwardHandler(txfFF1T));
		txfFF1T.setOnKeyTyped(new ForwardHandler(txfLic2T));
		txfLic2T.setOnKeyTyped(new ForwardHandler(txfSp2T));
		txfSp2T.setOnKeyTyped(new ForwardHandler(txfTsp2T));
		txfTsp2T.setOnKeyTyped(new ForwardHandler(txfFF2T));
		txfFF2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
		txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
		txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
		txfTsp3T.setOnKeyTyped(new ForwardHandler(txfFF3T));
		txfFF3T.setOnKeyTyped(new ForwardHandler(txfLic4T));
		txfLic4T.setOnKeyTyped(new ForwardHandler(txfSp4T));
		txfSp4T.setOnKeyTyped(new ForwardHandler(txfTsp4T));
		txfTsp4T.setOnKeyTyped(new ForwardHandler(txfFF4T));
		txfFF4T.setOnKeyTyped(new ForwardHandler(txfNr2));
		txfNr2.setOnKeyTyped(new ForwardHandler(txfPloeg2));
		txfPloeg2.setOnKeyTyped(new ForwardHandler(txfLic1));
		txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
		txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
		txfTsp1.setOnKeyTyped(new ForwardHandler(txfFF1));
		txfFF1.setOnKeyTyped(new ForwardHandler(txfLic2));
		txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
		txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
		txfTsp2.setOnKeyTyped(new ForwardHandler(txfFF2));
		txfFF2.setOnKeyTyped(new ForwardHandler(txfLic3));
		txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
		txfSp3.setOnKeyTyped(new ForwardHandler(txfTsp3));
		txfTsp3.setOnKeyTyped(new ForwardHandler(txfFF3));
		txfFF3.setOnKeyTyped(new ForwardHandler(txfLic4));
		txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
		txfSp4.setOnKeyTyped(new ForwardHandler(txfTsp4));
		txfTsp4.setOnKeyTyped(new ForwardHandler(txfFF4));
		txfFF4.setOnKeyTyped(new ForwardHandler(txfMail));
		txfMail.setOnKeyTyped(new ForwardHandler(txfOefenMatch));
		txfOefenMatch.setOnKeyTyped(new ForwardHandler(txfMatchId));
		return grid;
	}

	/**
	 * Copies the model into the controls. Yes/no fields show Txt.get("J") for true and a literal N
	 * for false; updateModel treats any text other than N, ignoring case, as true. The model must
	 * hold at least four matches, because indexes 0 to 3 are read unconditionally.
	 */
	private void initFields() {
		txfMatchId.setText(getModel().getMatchId());
		txfAfdeling.setText(getModel().getAfdeling());
		txfMail.setText(getModel().getMail());
		// The practice flag uses the same J/N convention as the forfeit fields.
		txfOefenMatch.setText(getModel().isOefenMatch() ? Txt.get("J") : "N");
		if (isNieuw) {
			// Registered before select(0) below, so the initial selection already fills the home
			// fields. Each team must have at least four players, since indexes 0 to 3 are read. A
			// null new value, as when the selection is cleared, leaves the fields as they are.
			tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
		        @Override
		        public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {
		            if (newValue == null) {
		            	return;
		            }
	                txfPloeg1.setText(newValue.getNaam());
	                txfNr1.setText(newValue.getNr());

	                txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
					txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
					txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());

					txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
					txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
					txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());

					txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
					txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
					txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());

					txfLic4T.setText(newValue.getSpelers().get(3).getLicentie());
					txfSp4T.setText(newValue.getSpelers().get(3).getNaam());
					txfTsp4T.setText("" + newValue.getSpelers().get(3).getTeSpelen());
		        }
		    });
			// A team entry carries no forfeit, so a new match starts every home forfeit at N.
			txfFF1T.setText("N");
			txfFF2T.setText("N");
			txfFF3T.setText("N");
			txfFF4T.setText("N");
			// Selecting the first row fires the listener above and copies the first team into the
			// home fields.
			tv.getSelectionModel().select(0);
		} else {
			// When re-editing, the home side comes from side 1 of each saved game.
			txfPloeg1.setText(getModel().getThuisNaam());
			txfNr1.setText(getModel().getThuisNr());
			
			txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
			txfSp1T.setText(getModel().getMatches().get(0).getNaam1());
			txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());
			txfFF1T.setText(getModel().getMatches().get(0).isFF1() ? Txt.get("J") : "N");
	
			txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
			txfSp2T.setText(getModel().getMatches().get(1).getNaam1());
			txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());
			txfFF2T.setText(getModel().getMatches().get(1).isFF1() ? Txt.get("J") : "N");
			
			txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
			txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
			txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());
			txfFF3T.setText(getModel().getMatches().get(2).isFF1() ? Txt.get("J") : "N");
			
			txfLic4T.setText(getModel().getMatches().get(3).getLicentie1());
			txfSp4T.setText(getModel().getMatches().get(3).getNaam1());
			txfTsp4T.setText("" + getModel().getMatches().get(3).getTeSpelen1());
			txfFF4T.setText(getModel().getMatches().get(3).isFF1() ? Txt.get("J") : "N");
		}
		// Visitors are always read from side 2 of the model, in both modes.
		txfNr2.setText(getModel().getBezoekersNr());
		txfPloeg2.setText(getModel().getBezoekersNaam());
		
		txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
		txfSp1.setText(getModel().getMatches().get(0).getNaam2());
		txfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen2());
		txfFF1.setText(getModel().getMatches().get(0).isFF2() ? Txt.get("J") : "N");

		txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
		txfSp2.setText(getModel().getMatches().get(1).getNaam2());
		txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());
		txfFF2.setText(getModel().getMatches().get(1).isFF2() ? Txt.get("J") : "N");
		
		txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
		txfSp3.setText(getModel().getMatches().get(2).getNaam2());
		txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());
		txfFF3.setText(getModel().getMatches().get(2).isFF2() ? Txt.get("J") : "N");
		
		txfLic4.setText(getModel().getMatches().get(3).getLicentie2());
		txfSp4.setText(getModel().getMatches().get(3).getNaam2());
		txfTsp4.setText("" + getModel().getMatches().get(3).getTeSpelen2());
		txfFF4.setText(getModel().getMatches().get(3).isFF2() ? Txt.get("J") : "N");
	}

	/**
	 * Writes every control back into the model and then saves it. For every ADL match it clears
	 * the series, switches printing on and sets all four games to Driebanden.
	 */
	private void updateModel() {
		getModel().setMatchId(txfMatchId.getText());
		getModel().setAfdeling(txfAfdeling.getText());
		getModel().setReeks("");
		getModel().setPrinten(true);
		getModel().setMail(txfMail.getText());
		// Practice is on for any text other than N, ignoring case; this matches the N test in
		// validatie.
		getModel().setOefenMatch(!"N".equalsIgnoreCase(txfOefenMatch.getText()));

		getModel().getMatches().get(0).setDiscipline(DisciplineEnum.Driebanden);
		getModel().getMatches().get(1).setDiscipline(DisciplineEnum.Driebanden);
		getModel().getMatches().get(2).setDiscipline(DisciplineEnum.Driebanden);
		getModel().getMatches().get(3).setDiscipline(DisciplineEnum.Driebanden);
		
		getModel().setThuisNaam(txfPloeg1.getText());
		getModel().setThuisNr(txfNr1.getText());
		
		// Each home row sets side 1 of its game; the home team name is copied into every game.
		getModel().getMatches().get(0)
				.setLicentie1(txfLic1T.getText());
		getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
		getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
		// Points to play are only overwritten while a game is not stopped. Editing the field
		// therefore has no effect on a game already stopped, for example one closed for an absent
		// player on an earlier save.
		if (!getModel().getMatches().get(0).isStop()) {
			getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
		}
		// Any forfeit text other than N, including an empty field, counts as a forfeit.
		getModel().getMatches().get(0).setFF1("N".equalsIgnoreCase(txfFF1T.getText()) ? false : true);

		getModel().getMatches().get(1)
				.setLicentie1(txfLic2T.getText());
		getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
		getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
		if (!getModel().getMatches().get(1).isStop()) {
			getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
		}
		getModel().getMatches().get(1).setFF1("N".equalsIgnoreCase(txfFF2T.getText()) ? false : true);

		getModel().getMatches().get(2)
				.setLicentie1(txfLic3T.getText());
		getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
		getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
		if (!getModel().getMatches().get(2).isStop()) {
			getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
		}
		getModel().getMatches().get(2).setFF1("N".equalsIgnoreCase(txfFF3T.getText()) ? false : true);

		getModel().getMatches().get(3)
				.setLicentie1(txfLic4T.getText());
		getModel().getMatches().get(3).setNaam1(txfSp4T.getText());
		getModel().getMatches().get(3).setPloeg1(txfPloeg1.getText());
		if (!getModel().getMatches().get(3).isStop()) {
			getModel().getMatches().get(3).setTeSpelen1(txfTsp4T.getValue());
		}
		getModel().getMatches().get(3).setFF1("N".equalsIgnoreCase(txfFF4T.getText()) ? false : true);

		// Visitor rows mirror the home rows on side 2 of each game.
		getModel().setBezoekersNr(txfNr2.getText());
		getModel().setBezoekersNaam(txfPloeg2.getText());
		
		getModel().getMatches().get(0)
				.setLicentie2(txfLic1.getText());
		getModel().getMatches().get(0).setNaam2(txfSp1.getText());
		getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(0).isStop()) {
			getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());
		}
		getModel().getMatches().get(0).setFF2("N".equalsIgnoreCase(txfFF1.getText()) ? false : true);

		getModel().getMatches().get(1)
				.setLicentie2(txfLic2.getText());
		getModel().getMatches().get(1).setNaam2(txfSp2.getText());
		getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(1).isStop()) {
			getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());
		}
		getModel().getMatches().get(1).setFF2("N".equalsIgnoreCase(txfFF2.getText()) ? false : true);

		getModel().getMatches().get(2)
				.setLicentie2(txfLic3.getText());
		getModel().getMatches().get(2).setNaam2(txfSp3.getText());
		getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(2).isStop()) {
			getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());
		}
		getModel().getMatches().get(2).setFF2("N".equalsIgnoreCase(txfFF3.getText()) ? false : true);

		getModel().getMatches().get(3)
				.setLicentie2(txfLic4.getText());
		getModel().getMatches().get(3).setNaam2(txfSp4.getText());
		getModel().getMatches().get(3).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(3).isStop()) {
			getModel().getMatches().get(3).setTeSpelen2(txfTsp4.getValue());
		}
		getModel().getMatches().get(3).setFF2("N".equalsIgnoreCase(txfFF4.getText()) ? false : true);

		// A game with a player named AFWEZIG, in any case, is closed at once. It is stopped, and
		// both turn lists are rebuilt as 29 zeros plus a 30th entry that is 0 for the absent side
		// and the points to play for the other. For example, with naam2 AFWEZIG and teSpelen1 25,
		// beurten1 ends in 25 and beurten2 is thirty zeros; with both absent, both lists are all
		// zeros.
		for (Match m : getModel().getMatches()) {
			if ("AFWEZIG".equalsIgnoreCase(m.getNaam1())
					|| "AFWEZIG".equalsIgnoreCase(m.getNaam2())) {
				m.setStop(true);
				m.setBeurten1(new ArrayList<Integer>());
				m.setBeurten2(new ArrayList<Integer>());
				for (int i = 0; i < 29; i++) {
					m.getBeurten1().add(0);
					m.getBeurten2().add(0);
				}
				if ("AFWEZIG".equalsIgnoreCase(m.getNaam1())) {
					m.getBeurten1().add(0);
				} else {
					m.getBeurten1().add(m.getTeSpelen1());
				}
				if ("AFWEZIG".equalsIgnoreCase(m.getNaam2())) {
					m.getBeurten2().add(0);
				} else {
					m.getBeurten2().add(m.getTeSpelen2());
				}
			}
		}

		// Saved after the absent-player pass, so the stored state already includes those stops and
		// turn lists.
		StateUtil.saveMatchModel(getModel());
	}

	/**
	 * Escape, F1 and F4 are acted on; every key event that reaches this handler is consumed.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// Escape leaves without validating or saving.
				if (keyEvent.getCode() == KeyCode.ESCAPE) {
					getScreensController()
							.toNextScreen(
									new MatchStartScreen(getModel().getType()));
				} else if (keyEvent.getCode() == KeyCode.F1) {
					// F1 saves only after validatie passes; the practice flag checked next is the
					// value updateModel has just stored.
					if (!validatie()) {
						return;
					}
					updateModel();
					if (getModel().isOefenMatch()) {
						// A practice match first goes through a confirmation screen, which is
						// handed a fresh input screen for the saved match, so going back does not
						// reselect the first team.
						getScreensController().toNextScreen(
								new ConfirmTestMatchScreen(
										new MatchInputADLScreen(false)));
					} else {
						getScreensController().toNextScreen(
								new MatchSelectionScreen());
					}
				} else if (keyEvent.getCode() == KeyCode.F4) {
					// The match lookup is only offered for a new match, and only while the match
					// id or division has focus; any other focus falls through to the player and
					// team dialogs below.
					if (isNieuw && (txfMatchId.isFocused() || txfAfdeling.isFocused())) {
						MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
					    theDialog.showAndWait();
						KbbbMatch theMatch = theDialog.getSelectedMatch();
						if (theMatch != null) {
							// Dialog ids are split on a dash into division and number, so B-123
							// gives division B and match id 123; the id must contain a dash for
							// index 1 to exist.
							String[] theInfo = theMatch.getId().split("-");
							txfMatchId.setText(theInfo[1]);
							txfAfdeling.setText(theInfo[0]);
							txfNr1.setText(theMatch.getThuisLicentie());
							txfPloeg1.setText(theMatch.getThuisPloeg());
							txfNr2.setText(theMatch.getBezoekersLicentie());
							txfPloeg2.setText(theMatch.getBezoekersPloeg());
							// The picked match's id and team fields are locked; the division stays
							// editable, and nothing on this screen instance unlocks them again.
							txfMatchId.setEditable(false);
							txfNr1.setEditable(false);
							txfPloeg1.setEditable(false);
							txfNr2.setEditable(false);
							txfPloeg2.setEditable(false);

							// Focus moves to the table, and the home team whose number equals the
							// match's home licence is selected. This fires the selection listener
							// and fills the home players; if no team matches, the current
							// selection stays.
							tv.requestFocus();
							for (Ploeg p : ploegen) {
								if (p.getNr().equals(theMatch.getThuisLicentie())) {
									tv.getSelectionModel().select(p);
									tv.scrollTo(p);
									break;
								}
							}	
						}
					} else if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
						// Each player row opens a SpelerDialog with the club number of its side
						// (txfNr2 for visitors, txfNr1 for home), the row's licence, name and
						// to-play fields, a further control, and this screen as callback. The
						// further control is the next row's licence field, or for the last rows
						// the mail field and the visitors' team name.
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfLic4, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic4.isFocused() || txfSp4.isFocused() || txfTsp4.isFocused() ) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr2.getText(), txfLic4, txfSp4, txfTsp4, txfMail, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr1.getText(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr1.getText(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr1.getText(), txfLic3T, txfSp3T, txfTsp3T, txfLic4T, MatchInputADLScreen.this).showAndWait();
					} else if (txfLic4T.isFocused() || txfSp4T.isFocused() || txfTsp4T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(),
								txfNr1.getText(), txfLic4T, txfSp4T, txfTsp4T, txfPloeg2, MatchInputADLScreen.this).showAndWait();
					} else if (txfNr2.isFocused() || txfPloeg2.isFocused()) {
						// The visitor team fields open a PloegDialog that also receives the first
						// visitor licence field and the match type.
						new PloegDialog(getScreensController().getMainStage(),
								txfNr2, txfPloeg2, txfLic1,
								getModel().getType()).showAndWait();
					}
				}

				keyEvent.consume();
			}
		};
	}

	/**
	 * Clears the error line, then checks fields in entry order; && stops at the first isFilled
	 * that returns false, so later fields go unchecked.
	 */
	private boolean validatie() {
		getScreensController().showError("");
		boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer")
				&& isFilled(txfAfdeling, "Afdeling")
				&& isFilled(txfNr1, "Licentie")
				&& isFilled(txfPloeg1, "Ploeg")
				&& isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam") && isFilled(txfTsp1T, "Te spelen")
				&& isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam") && isFilled(txfTsp2T, "Te spelen")
				&& isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam") && isFilled(txfTsp3T, "Te spelen")
				&& isFilled(txfLic4T, "Licentie") && isFilled(txfSp4T, "Naam") && isFilled(txfTsp4T, "Te spelen")
				&& isFilled(txfNr2, "Licentie")	&& isFilled(txfPloeg2, "Ploeg")
				&& isFilled(txfLic1, "Licentie") && isFilled(txfSp1, "Naam") && isFilled(txfTsp1, "Te spelen")
				&& isFilled(txfLic2, "Licentie") && isFilled(txfSp2, "Naam") && isFilled(txfTsp2, "Te spelen")
				&& isFilled(txfLic3, "Licentie") && isFilled(txfSp3, "Naam") && isFilled(txfTsp3, "Te spelen")
				&& isFilled(txfLic4, "Licentie") && isFilled(txfSp4, "Naam") && isFilled(txfTsp4, "Te spelen");
		if (!theResult) {
			return false;
		}
		// The comparison is exact, so any other letter or an empty division fails here and focus
		// returns to that field.
		if (!txfAfdeling.getText().equals("A") && !txfAfdeling.getText().equals("B") && !txfAfdeling.getText().equals("C") && 
				!txfAfdeling.getText().equals("D") && !txfAfdeling.getText().equals("E")) {
			getScreensController().showError(Txt.get("Afdeling moet A, B, C, D of E zijn."));
			txfAfdeling.requestFocus();
			return false;
		}
		// Licences are only checked against the database for a real match (practice text N,
		// ignoring case): the four home player licences, the visitors' club number and the four
		// visitor player licences, in that order.
		if (txfOefenMatch.getText().equalsIgnoreCase("N")) {
			theResult = isLicentieOk(txfLic1T)
			 && isLicentieOk(txfLic2T)
			 && isLicentieOk(txfLic3T)
			 && isLicentieOk(txfLic4T)
			 && isClubLicentieOk(txfNr2)
			 && isLicentieOk(txfLic1)
			 && isLicentieOk(txfLic2)
			 && isLicentieOk(txfLic3)
			 && isLicentieOk(txfLic4);
		}
		if (!theResult) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the field text as a key into the spelers map of the match type's database proxy. A
	 * missing key shows the error, focuses the field and returns false, except when
	 * ScoreBord.isRunningInTest is set, where any licence passes.
	 */
	private boolean isLicentieOk(TextInputControl aComponent) {
		if (getMatchType().getDbProxy().getSpelers()
				.get(aComponent.getText()) == null) {
			if (!ScoreBord.isRunningInTest) {
				getScreensController()
						.showError("Licentie is niet correct.  Deze bestaat niet in ADL.  Druk op F4 om uit de lijst te kiezen.");
				aComponent.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Same lookup against the clubs map, used for the visitors' club number.
	 */
	private boolean isClubLicentieOk(TextInputControl aComponent) {
		if (getMatchType().getDbProxy().getClubs()
				.get(aComponent.getText()) == null) {
			if (!ScoreBord.isRunningInTest) {
				getScreensController()
						.showError("Licentie is niet correct.  Deze bestaat niet in ADL.  Druk op F4 om uit de lijst te kiezen.");
				aComponent.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * The match type comes from the model; with the fixed discipline and level below and the live
	 * match id, it feeds the TeSpelenZoeker lookups.
	 */
	@Override
	public MatchTypeEnum getMatchType() {
		return getModel().getType();
	}

	@Override
	public DisciplineEnum getDiscipline() {
		return DisciplineEnum.Driebanden;
	}

	@Override
	public LevelEnum getLevel() {
		return LevelEnum.Gewest;
	}

	/**
	 * Returns the current text, not the saved model value, so a to-play lookup sees an id edited
	 * before F1; the field must already exist, which buildInputPanel guarantees.
	 */
	@Override
	public String getMatchId() {
		return txfMatchId.getText();
	}

}
