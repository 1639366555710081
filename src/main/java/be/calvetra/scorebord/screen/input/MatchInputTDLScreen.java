/*
 * Collects the details of a three-cushion team match between three home and three visiting players
 * and writes them into the shared match model as nine games. The constructor loads the stored
 * teams and keeps only those of type TDL. buildContent lays out the form, then fills it either
 * from the first listed team for a new match or from the existing model when editing. On F1 the
 * fields are validated, copied into the model through one of two fixed pairing tables, saved, and
 * the finale selection screen follows. F4 opens a lookup dialog chosen by which field has focus,
 * and isMixed recovers the pairing table from a saved model.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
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
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionFinaleScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
 * Invullen match driebanden.
 */
public class MatchInputTDLScreen extends AbstractScreen implements IMatchInfoCallback {

	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);
	private TextField txfMatchId;
	private TextField txfReeks;
	/**
	 * Always created, but only placed in the grid for a new match; the forward chain still hands
	 * focus to it from the mixed field in that case.
	 */
	private TableView<Ploeg> tv = new TableView<>();
	/**
	 * The home name and number fields are created here, unlike most fields, because for a new
	 * match they are never shown yet still receive the selected team, and validatie and
	 * updateModel read them in both modes.
	 */
	private TextField txfPloegT = new TextField();
	private TextField txfNrT = new TextField();
	private TextField txfSp1T;
	private TextField txfLic1T;
	private IntegerField txfTsp1T;
	private TextField txfSp2T;
	private TextField txfLic2T;
	private IntegerField txfTsp2T;
	private TextField txfSp3T;
	private TextField txfLic3T;
	private IntegerField txfTsp3T;
	
	private TextField txfPloegB;
	private TextField txfNrB;
	private TextField txfSp1B;
	private TextField txfLic1B;
	private IntegerField txfTsp1B;
	private TextField txfSp2B;
	private TextField txfLic2B;
	private IntegerField txfTsp2B;
	private TextField txfSp3B;
	private TextField txfLic3B;
	private IntegerField txfTsp3B;
	/**
	 * N (any case) selects the normal pairing in updateModel; any other text, including an empty
	 * field, selects the mixed pairing.
	 */
	private YesNoField txfMixed;
	private TextField txfMail;
	private List<Ploeg> ploegen;
	/**
	 * Live view over the stored teams, shown by the table when the match is new.
	 */
	private FilteredList<Ploeg> filteredData;
	/**
	 * True shows a team table for the home side; false shows plain home number and name fields
	 * filled from the model.
	 */
	private boolean isNieuw;

	public MatchInputTDLScreen(final boolean aNieuw) {
		super();
		isNieuw = aNieuw;
		ploegen = StateUtil.getPloegen();
		ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
		// The predicate ignores its discipline argument and keeps only teams whose type is TDL.
		filteredData = new FilteredList<>(data, ploeg -> isVisible(ploeg, null));
	}

	@Override
	public Node buildContent() {
		// Hoofdstack.
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 5, 0, 5));
		vbox.setSpacing(20);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
		vbox.getChildren().add(buildInputPanel());
		// Must run after buildInputPanel, since it fills fields that method creates; for a new
		// match it also attaches the table selection listener.
		initFields();
		getScreensController().showKeys(new Key("F1", "START wedstrijd"),
				new Key("F4", "Lijst"),
				new Key("Escape", "Terug"),
				new Key("TAB of ENTER", "Volgend vakje"),
				new Key("Shift-TAB", "Vorig vakje"));
		getScreensController().showStatus(Txt.get("Speler afwezig, gebruik licentie 0."));
		return vbox;
	}

	private boolean isVisible(final Ploeg aPloeg, final DisciplineEnum aDiscipline) {
		return (aPloeg.getType() == MatchTypeEnum.TDL);
	}

	/**
	 * Bouw een label op.
	 * @param aValue de waarde.
	 * @return de gevulde label.
	 */
	private Text buildText(final String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * Columns 1 to 3 hold the home side and 4 to 6 the visitors; row 4 carries the column headers,
	 * rows 5 to 7 the three players with licence, name and target, and row 8 the mail address.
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
		txfMatchId  = new UppercaseTextField(20);
		txfMatchId.setFont(TXT_FONT);
		txfMatchId.setPrefWidth(250);
		hbox.getChildren().add(txfMatchId);
		txfReeks = new UppercaseTextField(1);
		txfReeks.setFont(TXT_FONT);
		txfReeks.setPrefWidth(100);
		hbox.getChildren().addAll(buildText(Txt.get("   Reeks") + " :"), txfReeks);
		txfMixed = new YesNoField();
		txfMixed.setFont(TXT_FONT);
		hbox.getChildren().addAll(buildText(Txt.get("   Speelt iedereen tegen iedereen?") + " :"), txfMixed);
		grid.add(hbox, 1, 0, 6, 1);

		grid.add(new Label(" "), 0, 1);
		// A new match lets the user pick the home team from the filtered table; an existing match
		// shows its home number and name as text fields instead.
		if (isNieuw) {
			tv.setMaxHeight(275);
			tv.setMinHeight(275);
			tv.setEditable(false);
			tv.setPlaceholder(MatchInputBWMScreen.buildPlaceholder());
			TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
			tc1.setPrefWidth(400);
			tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
			TableColumn<Ploeg, String> tc2 = new TableColumn<>(Txt.get("Nr"));
			tc2.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("nr"));
			TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
			tc3.setCellValueFactory(new TranslatingPropertyValueFactory<>("discipline"));
			tv.getColumns().add(tc1);
			tv.getColumns().add(tc2);
			tv.getColumns().add(tc3);
			tv.setItems(filteredData);
			grid.add(tv, 1, 2, 3, 2);
		} else {
			grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
			txfNrT.setFont(TXT_FONT);
			txfNrT.setPrefWidth(100);
			grid.add(txfNrT, 1, 3);
			grid.add(buildText(Txt.get("Thuisploeg") + " :"), 2, 2);
			txfPloegT.setFont(TXT_FONT);
			grid.add(txfPloegT, 2, 3);
		}

		// 3 banden
		grid.add(buildText(Txt.get("Licentie")), 1, 4);
		grid.add(buildText(Txt.get("Naam")), 2, 4);
		grid.add(buildText(Txt.get("Te spelen")), 3, 4);
		grid.add(buildText(Txt.get("Licentie")), 4, 4);
		grid.add(buildText(Txt.get("Naam")), 5, 4);
		grid.add(buildText(Txt.get("Te spelen")), 6, 4);

		grid.add(buildText(Txt.get("1° speler") + " :"), 0, 5);
		grid.add(buildText(Txt.get("2° speler") + " :"), 0, 6);
		grid.add(buildText(Txt.get("3° speler") + " :"), 0, 7);
		grid.add(buildText(Txt.get("Mailen naar") + " :"), 0, 8);

		txfLic1T = new TextField();
		txfLic1T.setFont(TXT_FONT);
		txfLic1T.setPrefWidth(100);
		grid.add(txfLic1T, 1, 5);
		txfSp1T = new TextField();
		txfSp1T.setFont(TXT_FONT);
		// Each name field gets a SpelerZoeker bound to its licence field and the match type, and
		// each target field a TeSpelenZoeker that receives this screen as its IMatchInfoCallback;
		// both react to focus changes.
		txfSp1T.focusedProperty().addListener(new SpelerZoeker(txfSp1T, txfLic1T, getModel().getType()));
		grid.add(txfSp1T, 2, 5);
		txfTsp1T = new IntegerField(3);
		txfTsp1T.setFont(TXT_FONT);
		txfTsp1T.setPrefWidth(100);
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

		// An empty pane spanning the home columns from row 2 to 7 draws a white frame; the
		// negative insets push the border 10 pixels outside the cells.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 1, 2, 3, 6);

		// ---------------
		grid.add(buildText(Txt.get("Nr") + " :"), 4, 2);
		txfNrB = new UppercaseTextField(5);
		txfNrB.setFont(TXT_FONT);
		txfNrB.setPrefWidth(150);
		grid.add(txfNrB, 4, 3);
		grid.add(buildText(Txt.get("Bezoekers") + " :"), 5, 2);
		txfPloegB = new TextField();
		txfPloegB.setFont(TXT_FONT);
		// The visitors name field is linked through a ClubZoeker to the visitors number field, in
		// the same way the player fields are linked to their licences.
		txfPloegB.focusedProperty().addListener(new ClubZoeker(txfPloegB, txfNrB, getModel().getType()));
		grid.add(txfPloegB, 5, 3);

		txfLic1B = new TextField();
		txfLic1B.setFont(TXT_FONT);
		txfLic1B.setPrefWidth(100);
		grid.add(txfLic1B, 4, 5);
		txfSp1B = new TextField();
		txfSp1B.setFont(TXT_FONT);
		txfSp1B.focusedProperty().addListener(new SpelerZoeker(txfSp1B, txfLic1B, getModel().getType()));
		grid.add(txfSp1B, 5, 5);
		txfTsp1B = new IntegerField(3);
		txfTsp1B.setFont(TXT_FONT);
		txfTsp1B.setPrefWidth(100);
		txfTsp1B.focusedProperty().addListener(new TeSpelenZoeker(txfTsp1B, txfLic1B, this));
		grid.add(txfTsp1B, 6, 5);

		txfLic2B = new TextField();
		txfLic2B.setFont(TXT_FONT);
		txfLic2B.setPrefWidth(100);
		grid.add(txfLic2B, 4, 6);
		txfSp2B = new TextField();
		txfSp2B.setFont(TXT_FONT);
		txfSp2B.focusedProperty().addListener(new SpelerZoeker(txfSp2B, txfLic2B, getModel().getType()));
		grid.add(txfSp2B, 5, 6);
		txfTsp2B = new IntegerField(3);
		txfTsp2B.setFont(TXT_FONT);
		txfTsp2B.setPrefWidth(100);
		txfTsp2B.focusedProperty().addListener(new TeSpelenZoeker(txfTsp2B, txfLic2B, this));
		grid.add(txfTsp2B, 6, 6);

		txfLic3B = new TextField();
		txfLic3B.setFont(TXT_FONT);
		txfLic3B.setPrefWidth(100);
		grid.add(txfLic3B, 4, 7);
		txfSp3B = new TextField();
		txfSp3B.setFont(TXT_FONT);
		txfSp3B.focusedProperty().addListener(new SpelerZoeker(txfSp3B, txfLic3B, getModel().getType()));
		grid.add(txfSp3B, 5, 7);
		txfTsp3B = new IntegerField(3);
		txfTsp3B.setFont(TXT_FONT);
		txfTsp3B.setPrefWidth(100);
		txfTsp3B.focusedProperty().addListener(new TeSpelenZoeker(txfTsp3B, txfLic3B, this));
		grid.add(txfTsp3B, 6, 7);

		// Same frame as the home side, around the visitor columns 4 to 6.
		s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 4, 2, 3, 6);

		txfMail = new TextField();
		txfMail.setFont(TXT_FONT);
		grid.add(txfMail, 1, 8, 4, 1);

		// Each typed-key handler forwards to the next field, forming a loop from match id through
		// the home players, the visitors and the mail address back to the match id; in a new match
		// the mixed field leads to the table, otherwise to the home number, and both the table and
		// the home name lead to the first home licence.
		txfMatchId.setOnKeyTyped(new ForwardHandler(txfReeks));
		txfReeks.setOnKeyTyped(new ForwardHandler(txfMixed));
		txfMixed.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNrT));
		txfNrT.setOnKeyTyped(new ForwardHandler(txfPloegT));
		tv.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfPloegT.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfLic1T.setOnKeyTyped(new ForwardHandler(txfSp1T));
		txfSp1T.setOnKeyTyped(new ForwardHandler(txfTsp1T));
		txfTsp1T.setOnKeyTyped(new ForwardHandler(txfLic2T));
		txfLic2T.setOnKeyTyped(new ForwardHandler(txfSp2T));
		txfSp2T.setOnKeyTyped(new ForwardHandler(txfTsp2T));
		txfTsp2T.setOnKeyTyped(new ForwardHandler(txfLic3T));
		txfLic3T.setOnKeyTyped(new ForwardHandler(txfSp3T));
		txfSp3T.setOnKeyTyped(new ForwardHandler(txfTsp3T));
		txfTsp3T.setOnKeyTyped(new ForwardHandler(txfNrB));
		txfNrB.setOnKeyTyped(new ForwardHandler(txfPloegB));
		txfPloegB.setOnKeyTyped(new ForwardHandler(txfLic1B));
		txfLic1B.setOnKeyTyped(new ForwardHandler(txfSp1B));
		txfSp1B.setOnKeyTyped(new ForwardHandler(txfTsp1B));
		txfTsp1B.setOnKeyTyped(new ForwardHandler(txfLic2B));
		txfLic2B.setOnKeyTyped(new ForwardHandler(txfSp2B));
		txfSp2B.setOnKeyTyped(new ForwardHandler(txfTsp2B));
		txfTsp2B.setOnKeyTyped(new ForwardHandler(txfLic3B));
		txfLic3B.setOnKeyTyped(new ForwardHandler(txfSp3B));
		txfSp3B.setOnKeyTyped(new ForwardHandler(txfTsp3B));
		txfTsp3B.setOnKeyTyped(new ForwardHandler(txfMail));
		txfMail.setOnKeyTyped(new ForwardHandler(txfMatchId));
		return grid;
	}

	/**
	 * Vul de velden op.
	 */
	private void initFields() {
		txfMatchId.setText(getModel().getMatchId());
		txfReeks.setText(getModel().getReeks());
		txfMail.setText(getModel().getMail());
		if (isNieuw) {
			// De thuisploeg wordt ingevuld vanuit de geselecteerde ploeg in de lijst.
			tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
				@Override
				public void changed(final ObservableValue<? extends Ploeg> selected, final Ploeg oldValue, final Ploeg newValue) {
					// A null selection clears the whole home side so no players of a previously
					// selected team remain.
					if (newValue == null) {
						txfPloegT.clear();
						txfNrT.clear();
						txfSp1T.clear();
						txfLic1T.clear();
						txfTsp1T.clear();
						txfSp2T.clear();
						txfLic2T.clear();
						txfTsp2T.clear();
						txfSp3T.clear();
						txfLic3T.clear();
						txfTsp3T.clear();
					} else {
						txfPloegT.setText(newValue.getNaam());
						txfNrT.setText(newValue.getNr());
						// Reads players 0 to 2, so every listed team must have at least three
						// players or get(2) throws.
						txfSp1T.setText(newValue.getSpelers().get(0).getNaam());
						txfLic1T.setText(newValue.getSpelers().get(0).getLicentie());
						txfTsp1T.setText("" + newValue.getSpelers().get(0).getTeSpelen());
						txfSp2T.setText(newValue.getSpelers().get(1).getNaam());
						txfLic2T.setText(newValue.getSpelers().get(1).getLicentie());
						txfTsp2T.setText("" + newValue.getSpelers().get(1).getTeSpelen());
						txfSp3T.setText(newValue.getSpelers().get(2).getNaam());
						txfLic3T.setText(newValue.getSpelers().get(2).getLicentie());
						txfTsp3T.setText("" + newValue.getSpelers().get(2).getTeSpelen());
					}
				}
			});
			// Selecting only after the listener is attached makes the first team fill the home
			// fields at once; with an empty list nothing is selected and the fields stay empty.
			tv.getSelectionModel().select(0);
			// A new match starts with the normal pairing.
			txfMixed.setText("N");
		} else {
			txfPloegT.setText(getModel().getThuisNaam());
			txfNrT.setText(getModel().getThuisNr());
			txfPloegB.setText(getModel().getBezoekersNaam());
			txfNrB.setText(getModel().getBezoekersNr());
			// Players are read back from the games the mixed table puts them in: games 0, 1 and 2
			// pair B1-T2, B2-T3 and B3-T1, so T1 comes from player 2 of game 2 and T2 from player
			// 2 of game 0.
			if (isMixed(getModel())) {
				txfMixed.setText(Txt.get("J"));
				txfSp1T.setText(getModel().getMatches().get(2).getNaam2());
				txfLic1T.setText(getModel().getMatches().get(2).getLicentie2());
				txfTsp1T.setText("" + getModel().getMatches().get(2).getTeSpelen2());
				txfSp2T.setText(getModel().getMatches().get(0).getNaam2());
				txfLic2T.setText(getModel().getMatches().get(0).getLicentie2());
				txfTsp2T.setText("" + getModel().getMatches().get(0).getTeSpelen2());
				txfSp3T.setText(getModel().getMatches().get(1).getNaam2());
				txfLic3T.setText(getModel().getMatches().get(1).getLicentie2());
				txfTsp3T.setText("" + getModel().getMatches().get(1).getTeSpelen2());
				txfSp1B.setText(getModel().getMatches().get(0).getNaam1());
				txfLic1B.setText(getModel().getMatches().get(0).getLicentie1());
				txfTsp1B.setText("" + getModel().getMatches().get(0).getTeSpelen1());
				txfSp2B.setText(getModel().getMatches().get(1).getNaam1());
				txfLic2B.setText(getModel().getMatches().get(1).getLicentie1());
				txfTsp2B.setText("" + getModel().getMatches().get(1).getTeSpelen1());
				txfSp3B.setText(getModel().getMatches().get(2).getNaam1());
				txfLic3B.setText(getModel().getMatches().get(2).getLicentie1());
				txfTsp3B.setText("" + getModel().getMatches().get(2).getTeSpelen1());
			} else {
				// In the normal table each pair meets in games 0, 3 and 6 with the visitor as
				// player 1, so T1 and B1 come from game 0, T2 and B2 from game 3, and T3 and B3
				// from game 6.
				txfMixed.setText("N");
				txfSp1T.setText(getModel().getMatches().get(0).getNaam2());
				txfLic1T.setText(getModel().getMatches().get(0).getLicentie2());
				txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen2());
				txfSp2T.setText(getModel().getMatches().get(3).getNaam2());
				txfLic2T.setText(getModel().getMatches().get(3).getLicentie2());
				txfTsp2T.setText("" + getModel().getMatches().get(3).getTeSpelen2());
				txfSp3T.setText(getModel().getMatches().get(6).getNaam2());
				txfLic3T.setText(getModel().getMatches().get(6).getLicentie2());
				txfTsp3T.setText("" + getModel().getMatches().get(6).getTeSpelen2());
				txfSp1B.setText(getModel().getMatches().get(0).getNaam1());
				txfLic1B.setText(getModel().getMatches().get(0).getLicentie1());
				txfTsp1B.setText("" + getModel().getMatches().get(0).getTeSpelen1());
				txfSp2B.setText(getModel().getMatches().get(3).getNaam1());
				txfLic2B.setText(getModel().getMatches().get(3).getLicentie1());
				txfTsp2B.setText("" + getModel().getMatches().get(3).getTeSpelen1());
				txfSp3B.setText(getModel().getMatches().get(6).getNaam1());
				txfLic3B.setText(getModel().getMatches().get(6).getLicentie1());
				txfTsp3B.setText("" + getModel().getMatches().get(6).getTeSpelen1());
			}
		}
	}

	/**
	 * Copies the form into the model; the model must already hold at least nine games, since the
	 * loop below addresses indexes 0 to 8.
	 */
	private void updateModel() {
		getModel().setMatchId(txfMatchId.getText());
		getModel().setReeks(txfReeks.getText());
		// Printing is switched on for every match entered here.
		getModel().setPrinten(true);
		getModel().setMail(txfMail.getText());
		// Every game gets the three-cushion discipline, whatever it held before.
		for (Match m : getModel().getMatches()) {
			m.setDiscipline(DisciplineEnum.Driebanden);
		}
		getModel().setThuisNaam(txfPloegT.getText());
		getModel().setThuisNr(txfNrT.getText());
		getModel().setBezoekersNaam(txfPloegB.getText());
		getModel().setBezoekersNr(txfNrB.getText());
		Map<String, Speler> theSpelers = new HashMap<>(); // N.B. index 1..3
		theSpelers.put("T1", new Speler(txfSp1T.getText(), txfLic1T.getText(), txfTsp1T.getValue(), txfPloegT.getText()));
		theSpelers.put("T2", new Speler(txfSp2T.getText(), txfLic2T.getText(), txfTsp2T.getValue(), txfPloegT.getText()));
		theSpelers.put("T3", new Speler(txfSp3T.getText(), txfLic3T.getText(), txfTsp3T.getValue(), txfPloegT.getText()));
		theSpelers.put("B1", new Speler(txfSp1B.getText(), txfLic1B.getText(), txfTsp1B.getValue(), txfPloegB.getText()));
		theSpelers.put("B2", new Speler(txfSp2B.getText(), txfLic2B.getText(), txfTsp2B.getValue(), txfPloegB.getText()));
		theSpelers.put("B3", new Speler(txfSp3B.getText(), txfLic3B.getText(), txfTsp3B.getValue(), txfPloegB.getText()));
		String[][] theMatches;
		// Only N or n selects the normal table; J, an empty field or any other text gives the
		// mixed table.
		if ("N".equalsIgnoreCase(txfMixed.getText())) {
			theMatches = NORMAL_MATCHES;
		} else {
			theMatches = MIXED_MATCHES;
		}
		// Example with the normal table: row 1 is {T1, B1}, so game 1 gets the first home player
		// as player 1 and the first visitor as player 2, while rows 0 and 2 put the visitor first.
		for (int i = 0; i < 9; i++) {
			Speler s = theSpelers.get(theMatches[i][0]);
			getModel().getMatches().get(i).setNaam1(s.naam);
			getModel().getMatches().get(i).setLicentie1(s.lic);
			getModel().getMatches().get(i).setPloeg1(s.ploeg);
			// A stopped game keeps its stored target, so editing the form cannot change it; names,
			// licences and team names are still overwritten.
			if (!getModel().getMatches().get(i).isStop()) {
				getModel().getMatches().get(i).setTeSpelen1(s.tsp);
			}
			s = theSpelers.get(theMatches[i][1]);
			getModel().getMatches().get(i).setNaam2(s.naam);
			getModel().getMatches().get(i).setLicentie2(s.lic);
			getModel().getMatches().get(i).setPloeg2(s.ploeg);
			if (!getModel().getMatches().get(i).isStop()) {
				getModel().getMatches().get(i).setTeSpelen2(s.tsp);
			}
		}
	}

	/**
	 * Speler.
	 */
	private class Speler {

		/**
		 * Snapshot of one player's form fields: name, licence, target taken from
		 * IntegerField.getValue, and the name of the team the player belongs to.
		 */
		public final String naam;
		public final String lic;
		public final int tsp;
		public final String ploeg;

		public Speler(final String aNaam, final String aLic, final int aTsp, final String aPloeg) {
			naam = aNaam;
			lic = aLic;
			tsp = aTsp;
			ploeg = aPloeg;
		}
	}

	/**
	 * Escape returns to the start screen without saving; F1 saves only after validation passes; F4
	 * opens a lookup dialog chosen by the focused field.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE) {
					getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
				} else if (keyEvent.getCode() == KeyCode.F1) {
					if (!validatie()) {
						return;
					}
					// The model is written only here, so updateModel must precede saving or the
					// stored model would miss the form's values.
					updateModel();
					StateUtil.saveMatchModel(getModel());
					getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
				} else if (keyEvent.getCode() == KeyCode.F4) {
					// Match lookup is offered only when creating a match and the match id field
					// has focus.
					if (isNieuw && txfMatchId.isFocused()) {
						MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(),
								getModel().getType());
						theDialog.showAndWait();
						KbbbMatch theMatch = theDialog.getSelectedMatch();
						if (theMatch != null) {
							txfMatchId.setText(theMatch.getId());
							// The series is the single character after the first hyphen once
							// spaces are removed: an id 12 - B - 3 becomes 12-B-3 and gives B;
							// without a hyphen indexOf returns -1 and the first character is
							// taken.
							String theReeks = theMatch.getId().replace(" ", "");
							theReeks = theReeks.substring(theReeks.indexOf("-") + 1, theReeks.indexOf("-") + 2);
							txfReeks.setText(theReeks);
							// Picking a match also fills the visiting team, leaving the home team
							// to be chosen in the table.
							txfPloegB.setText(theMatch.getBezoekersPloeg());
							txfNrB.setText(theMatch.getBezoekersLicentie());
							tv.requestFocus();
						}
					} else if (txfLic1B.isFocused() || txfSp1B.isFocused() || txfTsp1B.isFocused()) {
						// Visitor player lookups pass the visiting team number and home ones pass
						// null; the fifth field handed over is the same field the forward chain
						// would reach next.
						new SpelerDialog(getScreensController().getMainStage(), txfNrB.getText(), txfLic1B, txfSp1B,
								txfTsp1B, txfLic2B, MatchInputTDLScreen.this).showAndWait();
					} else if (txfLic2B.isFocused() || txfSp2B.isFocused() || txfTsp2B.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(), txfNrB.getText(), txfLic2B, txfSp2B,
								txfTsp2B, txfLic3B, MatchInputTDLScreen.this).showAndWait();
					} else if (txfLic3B.isFocused() || txfSp3B.isFocused() || txfTsp3B.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(), txfNrB.getText(), txfLic3B, txfSp3B,
								txfTsp3B, txfMail, MatchInputTDLScreen.this).showAndWait();
					} else if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic1T, txfSp1T, txfTsp1T, txfLic2T, MatchInputTDLScreen.this).showAndWait();
					} else if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic2T, txfSp2T, txfTsp2T, txfLic3T, MatchInputTDLScreen.this).showAndWait();
					} else if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
						new SpelerDialog(getScreensController().getMainStage(), null, txfLic3T, txfSp3T, txfTsp3T, txfNrB, MatchInputTDLScreen.this).showAndWait();
					} else if (txfNrB.isFocused() || txfPloegB.isFocused()) {
						// Team lookup for the visitors fills the number and name and is given the
						// first visitor licence field, which follows them in the forward chain.
						new PloegDialog(getScreensController().getMainStage(), txfNrB, txfPloegB, txfLic1B, getModel().getType()).showAndWait();
					}
				}
				// Every key reaching this handler is consumed, whether or not it was acted on.
				keyEvent.consume();
			}
		};
	}

	/**
	 * Checks the fields in form order and stops at the first empty one, because the && chain
	 * short-circuits, so at most one problem is reported per F1 press.
	 */
	private boolean validatie() {
		// Clears any earlier error before checking.
		getScreensController().showError("");
		// The third home and visitor targets are left out of this chain; they are required below
		// only when the matching licence is not 0, the licence used for an absent player.
		boolean theResult = isFilled(txfMatchId, "Wedstrijdnummer")
				&& isFilled(txfReeks, "Reeks") && isFilled(txfNrT, "Licentie") && isFilled(txfPloegT, "Ploeg")
				&& isFilled(txfLic1T, "Licentie") && isFilled(txfSp1T, "Naam") && isFilled(txfTsp1T, "Te spelen")
				&& isFilled(txfLic2T, "Licentie") && isFilled(txfSp2T, "Naam") && isFilled(txfTsp2T, "Te spelen")
				&& isFilled(txfLic3T, "Licentie") && isFilled(txfSp3T, "Naam") && isFilled(txfNrB, "Licentie")
				&& isFilled(txfPloegB, "Ploeg") && isFilled(txfLic1B, "Licentie") && isFilled(txfSp1B, "Naam")
				&& isFilled(txfTsp1B, "Te spelen") && isFilled(txfLic2B, "Licentie") && isFilled(txfSp2B, "Naam")
				&& isFilled(txfTsp2B, "Te spelen") && isFilled(txfLic3B, "Licentie") && isFilled(txfSp3B, "Naam");
		if (!theResult) {
			return false;
		}
		if (!"0".equals(txfLic3B.getText())) {
			theResult = isFilled(txfTsp3B, "Te spelen"); 
		}
		if (!theResult) {
			return false;
		}
		if (!"0".equals(txfLic3T.getText())) {
			theResult = isFilled(txfTsp3T, "Te spelen"); 
		}
		if (!theResult) {
			return false;
		}
		// The comparison is exact and case sensitive, so only A, B or C passes; on failure focus
		// returns to the series field.
		if (!txfReeks.getText().equals("A") && !txfReeks.getText().equals("B") && !txfReeks.getText().equals("C")) {
			getScreensController().showError(Txt.get("Reeks moet A, B of C zijn."));
			txfReeks.requestFocus();
			return false;
		}
		return true;
	}

	/** Welke match wordt welk matchnummer? */
	public static final String[][] MIXED_MATCHES = { { "B1", "T2" }, { "B2", "T3" }, { "B3", "T1" }, { "B1", "T3" }, { "B2", "T1" },
			{ "B3", "T2" }, { "B1", "T1" }, { "B2", "T2" }, { "B3", "T3" } };
	/** Welke match wordt welk matchnummer? */
	public static final String[][] NORMAL_MATCHES = { { "B1", "T1" }, { "T1", "B1" }, { "B1", "T1" }, { "B2", "T2" }, { "T2", "B2" },
			{ "B2", "T2" }, { "B3", "T3" }, { "T3", "B3" }, { "B3", "T3" } };
	
	/**
	 * In the mixed table games 0 and 3 both have B1 as player 1, while in the normal table they
	 * have B1 and B2, so equal names there mean mixed; a blank first name means no players were
	 * stored yet and counts as normal.
	 */
	public static boolean isMixed(final MatchModel aModel) {
		if (StringUtils.isBlank(aModel.getMatches().get(0).getNaam1())) {
			return false;
		}
		return aModel.getMatches().get(0).getNaam1().equals(aModel.getMatches().get(3).getNaam1());
	}

	/**
	 * These getters answer IMatchInfoCallback for the TeSpelenZoeker listeners; the match type
	 * comes from the model, while discipline and level are fixed for this screen.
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
	 * Reads the field directly, so it reflects unsaved typing rather than the model's stored id.
	 */
	@Override
	public String getMatchId() {
		return txfMatchId.getText();
	}
}
