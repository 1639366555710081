/*
 * A modal, transparent dialog lets the operator pick a player from a table and copies that
 * player's license, name and target ("te spelen") into text fields owned by the calling screen.
 * The constructor reads the match context from the callback and builds a table of players from the
 * match type's database proxy, sorted by name. Letter keys build a search key that selects the
 * first matching name after a one-second pause. Enter copies the selection and moves focus, Escape
 * just closes; both restore full screen on the main stage unless the app runs windowed. Static
 * helpers pick an index into a player's target array and convert targets for VH and DM match IDs.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TeSpelenPropertyValueFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class SpelerDialog extends Stage {

	/**
	 * Shared by the search prompt text and the read-only filter field.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

	private TableView<Speler> tv = new TableView<Speler>();
	private Stage mainStage;
	private String clubNr;
	private String matchId;
	private TextField txfLic;
	private TextField txfSp;
	/**
	 * May be null; the Enter handler then skips the target and moves focus to nextFocus instead.
	 */
	private TextField txfTsp;
	/**
	 * Receives focus after Enter when the target was filled in or when there is no target field.
	 */
	private TextField nextFocus;
	private MatchTypeEnum matchType;

	// zoeken
	private StringProperty searchKey = new SimpleStringProperty();
	/**
	 * True while a search pause is pending, so keys typed during that second only extend
	 * searchKey; the one pending search reads the key as it is when the pause ends.
	 */
	private boolean isWaiting;
	private TextField txfFilter;

	private DisciplineEnum discipline;
	private LevelEnum level;
	/**
	 * Static, so the table size is read from the settings once, when the class is loaded, and
	 * shared by all dialogs.
	 */
	private static BiljartEnum biljart = StateUtil.getSettings().getBiljart();

	public SpelerDialog(Stage aMainStage, String aClubNr, TextField aLic, TextField aSp, TextField aTsp, TextField aNext, IMatchInfoCallback aFederatieCallback) {
		super(StageStyle.TRANSPARENT);
		mainStage = aMainStage;
		clubNr = FederatieHelper.demoNaarOdm(aClubNr);
		matchId = aFederatieCallback.getMatchId();
		txfLic = aLic;
		txfSp = aSp;
		txfTsp = aTsp;
		nextFocus = aNext;
		matchType = aFederatieCallback.getMatchType();
		discipline = aFederatieCallback.getDiscipline();
		level = aFederatieCallback.getLevel();
		// Starts empty so the handler's string concatenation and length checks never meet a null
		// value.
		searchKey.set("");
		isWaiting = false;

		initOwner(aMainStage);
		// With the owner set, application modality blocks input to the other windows until this
		// dialog is hidden.
		initModality(Modality.APPLICATION_MODAL);
		Group g = ScoreBord.prepareStage(this);
		g.getChildren().add(buildContent());
		addEventHandler(KeyEvent.KEY_RELEASED, getHandler());
	}

	private VBox buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setBackground(new Background(new BackgroundFill[] { new BackgroundFill(Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY) }));
		vbox.setPadding(new Insets(20, 0, 0, 0));
		vbox.setSpacing(42);
		vbox.setMinSize(1920, 1080);
		vbox.setMaxSize(1920, 1080);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Kies hieronder uit de lijst")));

		StackPane root = new StackPane();
		tv.setMaxSize(1503, 710);
		tv.setMinSize(1503, 710);
		tv.setEditable(false);
		final Label theLabel = new Label(Txt.get("Geen gegevens gevonden"));
		theLabel.setFont(Font.font("Arial", FontWeight.BOLD, 20));
		tv.setPlaceholder(theLabel);

		TableColumn<Speler, String> tc1 = new TableColumn<Speler, String>(Txt.get("Licentie"));
		tc1.setMinWidth(200);
		tc1.setMaxWidth(200);
		tc1.setResizable(false);
		tc1.setCellValueFactory(new PropertyValueFactory<Speler, String>("licentie"));
		tv.getColumns().add(tc1);
		TableColumn<Speler, String> tc2 = new TableColumn<Speler, String>(Txt.get("Naam"));
		tc2.setMinWidth(650);
		tc2.setMaxWidth(650);
		tc2.setResizable(false);
		tc2.setCellValueFactory(new PropertyValueFactory<Speler, String>("naam"));
		tv.getColumns().add(tc2);
		// Both layouts add up to 1500 pixels (200+650+650 or 200+650+450+200), which fits the
		// 1503-pixel table; the NIDM and NI5K types get no target column.
		if (matchType == MatchTypeEnum.NIDM || matchType == MatchTypeEnum.NI5K) {
			TableColumn<Speler, String> tc3 = new TableColumn<Speler, String>(Txt.get("Club"));
			tc3.setMinWidth(650);
			tc3.setMaxWidth(650);
			tc3.setResizable(false);
			tc3.setCellValueFactory(new PropertyValueFactory<Speler, String>("club"));
			tv.getColumns().add(tc3);
		} else {
			TableColumn<Speler, String> tc3 = new TableColumn<Speler, String>(Txt.get("Club"));
			tc3.setMinWidth(450);
			tc3.setMaxWidth(450);
			tc3.setResizable(false);
			tc3.setCellValueFactory(new PropertyValueFactory<Speler, String>("club"));
			tv.getColumns().add(tc3);
			TableColumn<Speler, String> tc4 = new TableColumn<Speler, String>(Txt.get("Te spelen"));
			tc4.setMinWidth(200);
			tc4.setMaxWidth(200);
			tc4.setResizable(false);
			tc4.setCellValueFactory(new TeSpelenPropertyValueFactory("teSpelen", discipline));
			tv.getColumns().add(tc4);
		}

		root.getChildren().add(tv);

		List<Speler> spelers = new ArrayList<>();
		// Each player is copied with clone before herberekenTeSpelenGetallen rewrites entries of
		// its teSpelen array.
		if (FederatieHelper.isBWMAntwerpen) {
			List<Speler> clubSpelers = matchType.getDbProxy().getClubSpelers(clubNr);
			for (Speler s : clubSpelers) {
				spelers.add((Speler) s.clone());
			}
			herberekenTeSpelenGetallen(spelers, matchId);
		} else {
			// The proxy's list is used directly here, and players from the Excel source are
			// appended to it when it is empty or the level is Club.
			spelers = matchType.getDbProxy().getClubSpelers(clubNr);
			if (spelers.isEmpty() || level == level.Club) {
				// TODO: is deze check nog nodig??
				spelers.addAll(ExcelDatabaseProxy.getInstance().getSpelers().values());
			}
		}
		spelers.sort(new Comparator<Speler>() {
			@Override
			public int compare(Speler s1, Speler s2) {
				// Spaces are removed and case is ignored, so "De Smet" and "desmet" compare as
				// equal.
				return s1.getNaam().replaceAll(" ", "").toLowerCase().compareTo(s2.getNaam().replaceAll(" ", "").toLowerCase());
			}
		});

		ObservableList<Speler> data = FXCollections.observableArrayList(spelers);
		tv.setItems(data);
		// On an empty list nothing is selected, and Enter then copies nothing and only closes the
		// dialog.
		tv.getSelectionModel().select(0);

		vbox.getChildren().add(root);

		txfFilter = new TextField();
		// One-way binding makes the field a display of searchKey; the key handler is the only
		// writer.
		txfFilter.textProperty().bind(searchKey);
		txfFilter.setFont(TXT_FONT);
		txfFilter.setPrefWidth(500.0);
		txfFilter.setEditable(false);
		HBox hFilter = new HBox();
		hFilter.setAlignment(Pos.BASELINE_LEFT);
		hFilter.setPadding(new Insets(0, 20, 0, 250));
		hFilter.getChildren().add(buildText(Txt.get("Begin de naam in te tikken om te zoeken") + " : "));
		hFilter.getChildren().add(txfFilter);
		vbox.getChildren().add(hFilter);

		VBox keyBox = new VBox();
		keyBox.setId("keyBox");
		keyBox.setSpacing(0);
		keyBox.setStyle("-fx-background-color: rgb(192,192,192);");
		HBox txKeys = new HBox();
		txKeys.setPadding(new Insets(0, 0, 0, 0));
		txKeys.getChildren().add(new Key("Escape", "Terug").getKeyDisplay());
		txKeys.getChildren().add(new Key("ENTER", "Selecteren").getKeyDisplay());
		keyBox.getChildren().add(txKeys);
		vbox.getChildren().add(keyBox);

		return vbox;
	}

	/**
	 * A null match ID leaves all targets unchanged. IDs starting with "VH" convert index 0 (free
	 * game on small tables) and IDs starting with "DM" convert index 6 (three-cushion on large
	 * tables); the two checks are independent.
	 */
	private void herberekenTeSpelenGetallen(List<Speler> aSpelers, String aMatchId) {
		if (aMatchId == null)
			return;
		if (aMatchId.startsWith("VH")) {
			// VH
			for (Speler s : aSpelers) {
				s.getTeSpelen()[0] = converteerTeSpelenVrijHoog(s.getTeSpelen()[0]);
			}
		}
		if (aMatchId.startsWith("DM")) {
			for (Speler s : aSpelers) {
				s.getTeSpelen()[6] = converteerTeSpelenDM(s.getTeSpelen()[6]);
			}
		}
	}

	/**
	 * Small tables (Klein210, Klein230) use indices 0 to 3 and every other size uses 4 to 7. For
	 * example, Driebanden gives 2 on Klein230 and 6 otherwise. A discipline not listed falls
	 * through to 0.
	 */
	public static int bepaalTeSpelenIndex(DisciplineEnum discipline, BiljartEnum aBiljart) {
		if (aBiljart == BiljartEnum.Klein210 || aBiljart == BiljartEnum.Klein230) {
			// 0 = vrij hoog, 1 = bandstoten, 2 = 3banden, 3 = cadre
			if (discipline == DisciplineEnum.Vrijspel)
				return 0;
			if (discipline == DisciplineEnum.Driebanden)
				return 2;
			if (discipline == DisciplineEnum.Bandstoten)
				return 1;
			if (discipline == DisciplineEnum.Kader)
				return 3;
		} else {
			// 4 = vrijspel, 5 = bandstoten, 6 = 3banden, 7 = freejeu
			if (discipline == DisciplineEnum.Vrijspel)
				return 4;
			if (discipline == DisciplineEnum.Driebanden)
				return 6;
			if (discipline == DisciplineEnum.Bandstoten)
				return 5;
			if (discipline == DisciplineEnum.Kader)
				return 7;

		}
		return 0;
	}

	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	private EventHandler<KeyEvent> getHandler() {
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE) {
					// The handler unregisters itself before hiding, so it no longer reacts to
					// keys.
					removeEventHandler(KeyEvent.KEY_RELEASED, this);
					hide();
					if (!ScoreBord.isWindow)
						mainStage.setFullScreen(true);
				} else if (keyEvent.getCode() == KeyCode.ENTER) {
					// The target is copied only when it is positive at the computed index.
					// Otherwise the target field is cleared and focused so the operator types it,
					// or focus moves on when there is no target field. The dialog hides even with
					// no selection.
					Speler theSpeler = tv.getSelectionModel().getSelectedItem();
					if (theSpeler != null) {
						txfLic.setText(theSpeler.getLicentie());
						txfSp.setText(theSpeler.getNaam());
						int theTspIndex = bepaalTeSpelenIndex(discipline, biljart);
						if (theSpeler.getTeSpelen() != null && theSpeler.getTeSpelen()[theTspIndex] > 0) {
							// heb je htspeler + matchtype, bevat teSpelen[] de waarde van het gekozen matchtype
							if (txfTsp != null)
								txfTsp.setText(theSpeler.getTeSpelen()[theTspIndex] + "");
							nextFocus.requestFocus();
						} else {
							if (txfTsp != null) {
								txfTsp.clear();
								txfTsp.requestFocus();
							} else {
								nextFocus.requestFocus();
							}
						}
					}
					hide();
					if (!ScoreBord.isWindow)
						mainStage.setFullScreen(true);
				} else if (keyEvent.getCode() == KeyCode.SPACE) {
					// A space changes only the shown key, since the search strips spaces from both
					// the key and the names.
					searchKey.set(searchKey.get() + " ");
					searchInTable();
				} else if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(keyEvent.getCode() + "")) {
					searchKey.set(searchKey.get() + keyEvent.getCode());
					searchInTable();
				} else if (keyEvent.getCode() == KeyCode.BACK_SPACE) {
					// Backspace on an empty key does nothing and starts no search.
					if (searchKey.get().length() > 0) {
						searchKey.set(searchKey.get().substring(0, searchKey.get().length() - 1));
						searchInTable();
					}
				}
				// Consuming the event keeps these keystrokes from reaching other handlers.
				keyEvent.consume();
			}

			private void searchInTable() {
				// Searches are debounced, so rapid typing triggers one search per second at most.
				if (!isWaiting) {
					isWaiting = true;
					PauseTransition pause = new PauseTransition(Duration.seconds(1));
					pause.setOnFinished(event -> {
						ObservableList<Speler> theSpelers = tv.getItems();
						for (Speler s : theSpelers) {
							// Key "DE S" becomes "DES" and matches "De Smet" as "DESMET". The
							// first match in sorted order is selected and scrolled into view; with
							// no match the selection stays unchanged.
							if (s.getNaam().toUpperCase().replaceAll(" ", "").startsWith(searchKey.get().replaceAll(" ", ""))) {
								tv.scrollTo(s);
								tv.getSelectionModel().select(s);
								break;
							}
						}
						isWaiting = false;
					});
					pause.play();
				}
			}
		};
	}

	/**
	 * Listed targets map through the fixed table, for example 190 to 145.
	 */
	public static int converteerTeSpelenVrijHoog(int aTsp) {
		switch (aTsp) {
			case 90: {
				return 70;
			}
			case 100: {
				return 75;
			}
			case 110: {
				return 80;
			}
			case 120: {
				return 90;
			}
			case 130: {
				return 100;
			}
			case 145: {
				return 110;
			}
			case 160: {
				return 120;
			}
			case 175: {
				return 130;
			}
			case 190: {
				return 145;
			}
			case 210: {
				return 160;
			}
			case 240: {
				return 180;
			}
			case 270: {
				return 200;
			}
			case 300: {
				return 225;
			}
			default: {
				// bereken per 3/4, afgerond naar 5 boven
				double threeFourthValue = (0.75 * aTsp);
				return (int) Math.ceil(threeFourthValue / 5) * 5;
			}
		}
	}

	/**
	 * Only the seven listed targets are converted, for example 27 to 18; any other value, such as
	 * 30, is returned unchanged.
	 */
	public static int converteerTeSpelenDM(int aTsp) {
		switch (aTsp) {
			case 15: {
				return 10;
			}
			case 18: {
				return 12;
			}
			case 22: {
				return 15;
			}
			case 27: {
				return 18;
			}
			case 34: {
				return 23;
			}
			case 42: {
				return 28;
			}
			case 50: {
				return 34;
			}
		}
		return aTsp;
	}
}
