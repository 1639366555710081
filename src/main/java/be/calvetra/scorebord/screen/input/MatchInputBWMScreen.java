/*
 * Lets the user enter a three-player team billiards match: the home team and the visiting team,
 * each with three rows of licence, name, te spelen and forfait, plus match id, afdeling, reeks,
 * discipline, mail address, maximum beurten and a practice-match flag. In a new match the home
 * side comes from a table of stored teams, filtered by the chosen discipline. When editing, the
 * home side is typed into text fields instead. buildContent builds the grid and then initFields
 * copies the shared match model into it. The key handler from createHandler drives the rest: F1
 * validates, writes the fields back through updateModel, saves and moves on; F4 opens lookup
 * dialogs; Escape goes back. The model's match list is used at indices 0, 1 and 2, one entry per
 * player pair, with side 1 for the home team and side 2 for the visitors.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.ClubZoeker;
import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.print.Samenvattingsblad;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.ConfirmTestMatchScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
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

public class MatchInputBWMScreen extends AbstractScreen implements IMatchInfoCallback {
	
	/**
	 * One bold 30pt font shared by every label and input, so all rows line up at the same height.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 30);
	
	private TextField txfMatchId;
	private TextField txfAfdeling;
	private TextField txfReeks;
	private ComboBox<String> cmbDiscipline;
	
	/**
	 * Created eagerly because the discipline listener, the F4 handler and the key-forward chain
	 * all reference it, even in edit mode where it is never added to the grid.
	 */
	private TableView<Ploeg> tv = new TableView<>();
	
	/**
	 * Created eagerly, unlike most fields, because both modes use them: in new mode they stay
	 * off-screen but the table selection fills them and validatie and updateModel still read them.
	 */
	private TextField txfPloeg1 = new TextField();
	private TextField txfNr1 = new TextField();
	/**
	 * The fields ending in T form the left block under the Thuisploeg heading; each of the three
	 * rows holds licence, name, te spelen and forfait.
	 */
	private TextField txfSp1T;
	private TextField txfLic1T;
	private IntegerField txfTsp1T;
	private YesNoField txfFF1T;
	private TextField txfSp2T;
	private TextField txfLic2T;
	private IntegerField txfTsp2T;
	private YesNoField txfFF2T;
	private TextField txfSp3T;
	private TextField txfLic3T;
	private IntegerField txfTsp3T;
	private YesNoField txfFF3T;
	
	/**
	 * Right block under the Bezoekers heading, filled from model side 2 in both modes.
	 */
	private TextField txfPloeg2;
	private TextField txfNr2;
	private TextField txfSp1;
	private TextField txfLic1;
	private IntegerField txfTsp1;
	private YesNoField txfFF1;
	private TextField txfSp2;
	private TextField txfLic2;
	private IntegerField txfTsp2;
	private YesNoField txfFF2;
	private TextField txfSp3;
	private TextField txfLic3;
	private IntegerField txfTsp3;
	private YesNoField txfFF3;

	private TextField txfMail;
	
	/**
	 * Two-digit integer field; updateModel may still overwrite its value with 16.
	 */
	private IntegerField nmfMaxBeurten;
	private YesNoField txfOefenMatch;
    
	/**
	 * All stored teams, read once at construction; filteredData is the table's filtered view of
	 * them.
	 */
	private List<Ploeg> ploegen;
	private FilteredList<Ploeg> filteredData;
	
	/**
	 * Chooses between the team table and typed home fields, and enables the F4 match lookup on the
	 * header fields.
	 */
	private boolean isNieuw;
	private Settings settings = StateUtil.getSettings();
	
	/**
	 * The first predicate passes a null discipline, so every BWM team is visible until the
	 * discipline combo fires its listener.
	 */
	public MatchInputBWMScreen(boolean aNieuw) {
		isNieuw = aNieuw;
    	ploegen = StateUtil.getPloegen();
    	ObservableList<Ploeg> data = FXCollections.observableArrayList(ploegen);
    	filteredData = new FilteredList<>(data, p -> isVisible(p, null));
	}
	
	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER); 
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(20);
        
    	vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de wedstrijd in:")));
    	vbox.getChildren().add(buildInputPanel());

    	initFields();
    	getScreensController().showKeys(new Key("F1", "START wedstrijd"), new Key("F4", "Kiezen uit een lijst"), new Key("Escape", "Terug"), new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"));
    	getScreensController().showStatus(Txt.get("Speler minder, gebruik licentie -1"));
        return (vbox);
	}
	
	/**
	 * Keeps only teams of type BWM; a null discipline disables the discipline filter. For example,
	 * a Kader team passes with discipline null and fails with Driebanden.
	 */
	private boolean isVisible(Ploeg p, DisciplineEnum aDiscipline) {
		if (p.getType() != MatchTypeEnum.BWM) {
			return false;
		}
		if (aDiscipline == null) {
			return true;
		}
		return p.getDiscipline() == aDiscipline;
	}
	
	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}
	
	/**
	 * Grid layout: column 0 holds the row labels, columns 1 to 4 the home block, columns 5 to 8
	 * the visitors block. Row 0 is the header, rows 2 and 3 the team, row 4 the column titles,
	 * rows 5 to 7 the three players, and rows 8 and 9 mail, max beurten and the practice flag.
	 */
	private Node buildInputPanel() {
        GridPane grid = new GridPane();
		grid.setHgap(20);
		grid.setVgap(12);
		grid.setPadding(new Insets(0, 10, 0, 10));
		
		grid.add(buildText(Txt.get("Wedstrijd") +" :"), 0, 0);
		HBox hbox = new HBox();
		hbox.setSpacing(10);
		hbox.setAlignment(Pos.CENTER_LEFT);
		txfMatchId = new UppercaseTextField(20);
		txfMatchId.setFont(TXT_FONT);
		txfMatchId.setPrefWidth(450);
		hbox.getChildren().add(txfMatchId);
		
		txfAfdeling = new UppercaseTextField(4);
		txfAfdeling.setFont(TXT_FONT);
		txfAfdeling.setPrefWidth(100);
		hbox.getChildren().addAll(buildText(Txt.get("Afdeling") + " :"),txfAfdeling);
		txfReeks = new UppercaseTextField(1);
		txfReeks.setFont(TXT_FONT);
		txfReeks.setPrefWidth(100);
		hbox.getChildren().addAll(buildText(Txt.get("Reeks") +" :"),txfReeks);
		cmbDiscipline = new ComboBox<>();
		// The combo holds translated descriptions; DisciplineEnum.disciplineFor maps the selected
		// text back to the enum wherever the value is read.
		cmbDiscipline.getItems().addAll(Txt.get(""+DisciplineEnum.Driebanden), Txt.get(""+DisciplineEnum.Bandstoten), Txt.get(""+DisciplineEnum.Vrijspel), Txt.get(""+DisciplineEnum.Kader));
		cmbDiscipline.setPrefWidth(400);
		cmbDiscipline.setStyle("-fx-font: 30px \"Arial\";");
		cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
		// A new discipline refilters the team table and selects its first row. Once initFields has
		// attached its selection listener, that selection refills the home players; on an empty
		// list it selects nothing and the home fields are cleared.
		cmbDiscipline.valueProperty().addListener((observable, oldValue, newValue) -> {
		    filteredData.setPredicate(p -> isVisible(p, DisciplineEnum.disciplineFor(newValue)));
		    tv.getSelectionModel().select(0);
		});
		// Preselects the discipline of the model's first match. This fires before the table
		// selection listener exists, so initFields selects row 0 itself later.
		cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
		hbox.getChildren().addAll(buildText(Txt.get("Discipline") + " :"), cmbDiscipline);	
		TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));
		grid.add(hbox, 1, 0, 8, 1);
		
		grid.add(new Label(" "), 0, 1);
		
		// A new match picks its home team from the table; an edited match shows the home number
		// and name as plain text fields.
		if (isNieuw) {
			// TableView
			tv.setMaxHeight(275);
			tv.setMinHeight(275);
			tv.setEditable(false);
			tv.setPlaceholder(buildPlaceholder());
			// Column Ploeg
			TableColumn<Ploeg, String> tc1 = new TableColumn<> (Txt.get("Ploeg"));  
			tc1.setPrefWidth(400);
			tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String> ("naam"));  
			// Column Nr
			TableColumn<Ploeg, String> tc2 = new TableColumn<> (Txt.get("Nr"));  
			tc2.setCellValueFactory(new PropertyValueFactory<Ploeg, String> ("nr"));  
			// Column Discipline
			TableColumn<Ploeg, String> tc3 = new TableColumn<> (Txt.get("Discipline"));  
			tc3.setCellValueFactory(new TranslatingPropertyValueFactory<Ploeg, String> ("discipline"));  

			tv.getColumns().add(tc1);
			tv.getColumns().add(tc2);
			tv.getColumns().add(tc3);
				    
			tv.setItems(filteredData);
			// The table takes the same cells, columns 1 to 4 and rows 2 and 3, that the home Nr
			// and name fields take in edit mode.
			grid.add(tv, 1, 2, 4, 2);
		} else {
			grid.add(buildText(Txt.get("Nr") + " :"), 1, 2);
			txfNr1.setFont(TXT_FONT);
			txfNr1.setPrefWidth(100);
			grid.add(txfNr1, 1, 3);
			grid.add(buildText(Txt.get("Thuisploeg") +" :"), 2, 2);
			txfPloeg1.setFont(TXT_FONT);
			grid.add(txfPloeg1, 2, 3, 3, 1);
		}
		
		grid.add(buildText(Txt.get("Licentie")), 1, 4);
		grid.add(buildText(Txt.get("Naam")), 2, 4);
		grid.add(buildText(Txt.get("Te spelen")), 3, 4);
		grid.add(buildText(Txt.get("Forfait")), 4, 4);
		grid.add(buildText(Txt.get("Licentie")), 5, 4);
		grid.add(buildText(Txt.get("Naam")), 6, 4);
		grid.add(buildText(Txt.get("Te spelen")), 7, 4);
		grid.add(buildText(Txt.get("Forfait")), 8, 4);
		grid.add(buildText(Txt.get("1° speler") +" :"), 0, 5);
		grid.add(buildText(Txt.get("2° speler") +" :"), 0, 6);
		grid.add(buildText(Txt.get("3° speler") +" :"), 0, 7);
		grid.add(buildText(Txt.get("Mailen naar") +" :"), 0, 8);
		grid.add(buildText(Txt.get("Oefenmatch") +" :"), 0, 9);

		Text theLabel = buildText(Txt.get("Max. beurten") + ":");
		grid.add(theLabel, 6, 8, 2, 1);
		GridPane.setHalignment(theLabel,HPos.RIGHT);

		txfLic1T = new TextField();
		txfLic1T.setFont(TXT_FONT);
		txfLic1T.setPrefWidth(100);
		grid.add(txfLic1T, 1, 5);
		txfSp1T = new TextField();
		txfSp1T.setFont(TXT_FONT);
		txfSp1T.setPrefWidth(370);
		// Each name field gets a SpelerZoeker tied to its licence field. Each te spelen field gets
		// a TeSpelenZoeker that receives this screen as IMatchInfoCallback, so it can read the
		// live match type, discipline, level and match id through the getters at the end of this
		// class.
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

		txfLic2T = new TextField();
		txfLic2T.setFont(TXT_FONT);
		txfLic2T.setPrefWidth(100);
		grid.add(txfLic2T, 1, 6);
		txfSp2T = new TextField();
		txfSp2T.setFont(TXT_FONT);
		txfSp2T.setPrefWidth(370);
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

		txfLic3T = new TextField();
		txfLic3T.setFont(TXT_FONT);
		txfLic3T.setPrefWidth(100);
		grid.add(txfLic3T, 1, 7);
		txfSp3T = new TextField();
		txfSp3T.setFont(TXT_FONT);
		txfSp3T.setPrefWidth(370);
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
		
		// An empty bordered StackPane spanning columns 1 to 4 and rows 2 to 7 draws a frame around
		// the home block; the negative insets push the border just outside the cells.
		StackPane s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 1, 2, 4, 6);
		

		grid.add(buildText(Txt.get("Nr") + " :"), 5, 2);
		txfNr2 = new UppercaseTextField(5);
		txfNr2.setFont(TXT_FONT);
		txfNr2.setPrefWidth(130);
		grid.add(txfNr2, 5, 3);
		grid.add(buildText(Txt.get("Bezoekers") +" :"), 6, 2);
		txfPloeg2 = new TextField();
		txfPloeg2.setFont(TXT_FONT);
		// Only the visitors team name gets a ClubZoeker, linked to the visitors number field.
		txfPloeg2.focusedProperty().addListener(new ClubZoeker(txfPloeg2, txfNr2, getModel().getType()));
		grid.add(txfPloeg2, 6, 3, 3, 1);
		txfLic1 = new TextField();
		txfLic1.setFont(TXT_FONT);
		txfLic1.setPrefWidth(100);
		grid.add(txfLic1, 5, 5);
		txfSp1 = new TextField();
		txfSp1.setFont(TXT_FONT);
		txfSp1.setPrefWidth(370);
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

		txfLic2 = new TextField();
		txfLic2.setFont(TXT_FONT);
		txfLic2.setPrefWidth(100);
		grid.add(txfLic2, 5, 6);
		txfSp2 = new TextField();
		txfSp2.setFont(TXT_FONT);
		txfSp2.setPrefWidth(370);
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

		txfLic3 = new TextField();
		txfLic3.setFont(TXT_FONT);
		txfLic3.setPrefWidth(100);
		grid.add(txfLic3, 5, 7);
		txfSp3 = new TextField();
		txfSp3.setFont(TXT_FONT);
		txfSp3.setPrefWidth(370);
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
		
		// Same frame for the visitors block, columns 5 to 8.
		s = new StackPane();
		s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
		grid.add(s, 5, 2, 4, 6);
		
		txfMail = new TextField();
		txfMail.setFont(TXT_FONT);
		grid.add(txfMail, 1, 8, 5, 1);
		txfOefenMatch = new YesNoField();
		txfOefenMatch.setFont(TXT_FONT);
		grid.add(txfOefenMatch, 1, 9, 4, 1);
		nmfMaxBeurten = new IntegerField(2);
		nmfMaxBeurten.setFont(TXT_FONT);
		nmfMaxBeurten.setMaxWidth(80);
		grid.add(nmfMaxBeurten, 8, 8);
		
		// Shrinks the grid to 90% height and shifts it up 40 pixels; the layout uses the unscaled
		// size, so the shift takes back space at the top.
		grid.setScaleY(0.9);
    	grid.setTranslateY(-40);
		
		// ForwardHandler links every input to the next one, in the order header, home team, home
		// players, visitors team, visitors players, mail, max beurten, practice flag, and back to
		// the match id. The discipline combo forwards to the table or to txfNr1 depending on mode,
		// and both tv and txfPloeg1 forward to txfLic1T, so the chain holds in both modes.
		// beveiligInvoerNaF4 later rewires some links to skip disabled fields.
		txfMatchId.setOnKeyTyped(new ForwardHandler(txfAfdeling));
		txfAfdeling.setOnKeyTyped(new ForwardHandler(txfReeks));
		txfReeks.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
		cmbDiscipline.setOnKeyTyped(new ForwardHandler(isNieuw ? tv : txfNr1));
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
		txfFF3T.setOnKeyTyped(new ForwardHandler(txfNr2));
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
		txfFF3.setOnKeyTyped(new ForwardHandler(txfMail));
		txfMail.setOnKeyTyped(new ForwardHandler(nmfMaxBeurten));
		nmfMaxBeurten.setOnKeyTyped(new ForwardHandler(txfOefenMatch));
		txfOefenMatch.setOnKeyTyped(new ForwardHandler(txfMatchId));
		
        return (grid);
	}
	
	/**
	 * Copies the model into the fields. In new mode the home players come from the selected table
	 * row and all three home forfaits start at N. In edit mode the home players come from side 1
	 * of the three matches. The visitors always come from side 2.
	 */
	private void initFields() {
    	txfMatchId.setText(getModel().getMatchId());
    	txfAfdeling.setText(getModel().getAfdeling());
    	txfReeks.setText(getModel().getReeks());
    	
    	cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(getModel().getMatches().get(0).getDiscipline()));
    	txfMail.setText(getModel().getMail());
    	nmfMaxBeurten.setText("" + getModel().getMaximumBeurten());
    	// Writes a translated J or a literal N; updateModel treats any text other than N or n as
    	// yes, so the translated value reads back as true.
    	txfOefenMatch.setText(getModel().isOefenMatch() ? Txt.get("J") : "N");
    	
    	if (isNieuw) {
    		// With no selection, for example when the filter leaves the table empty, the home team
    		// and player fields are cleared, but the forfait fields are not. For a selected team,
    		// the first three entries of its player list fill the three home rows, so each stored
    		// team needs at least three players.
    		tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Ploeg>() {
    		    @Override
    		    public void changed(ObservableValue<? extends Ploeg> selected, Ploeg oldValue, Ploeg newValue) {  
    		        if (newValue == null) {
    		        	txfPloeg1.clear();
    			    	txfNr1.clear();
    					txfSp1T.clear(); 
    					txfLic1T.clear(); 
    					txfTsp1T.clear();
    					txfSp2T.clear(); 
    					txfLic2T.clear(); 
    					txfTsp2T.clear();
    					txfSp3T.clear(); 
    					txfLic3T.clear();
    					txfTsp3T.clear();
    					return;
    		        }

    		    	txfPloeg1.setText(newValue.getNaam());
    		    	txfNr1.setText(newValue.getNr());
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
    		});
    	   	txfFF1T.setText("N");
        	txfFF2T.setText("N");
       		txfFF3T.setText("N");
           	// Selecting row 0 after the listener is attached fills the home fields straight away
           	// from the first visible team.
           	tv.getSelectionModel().select(0);
    	} else {
	    	txfPloeg1.setText(getModel().getThuisNaam());
	    	txfNr1.setText(getModel().getThuisNr());
			txfSp1T.setText(getModel().getMatches().get(0).getNaam1()); 
			txfLic1T.setText(getModel().getMatches().get(0).getLicentie1());
			txfTsp1T.setText("" + getModel().getMatches().get(0).getTeSpelen1());
			txfFF1T.setText(getModel().getMatches().get(0).isFF1() ? Txt.get("J") : "N");
			txfSp2T.setText(getModel().getMatches().get(1).getNaam1()); 
			txfLic2T.setText(getModel().getMatches().get(1).getLicentie1());
			txfTsp2T.setText("" + getModel().getMatches().get(1).getTeSpelen1());
			txfFF2T.setText(getModel().getMatches().get(1).isFF1() ? Txt.get("J") : "N");
			txfSp3T.setText(getModel().getMatches().get(2).getNaam1());
			txfLic3T.setText(getModel().getMatches().get(2).getLicentie1());
			txfTsp3T.setText("" + getModel().getMatches().get(2).getTeSpelen1());
			txfFF3T.setText(getModel().getMatches().get(2).isFF1() ? Txt.get("J") : "N");
    	
			// In Antwerpen BWM mode an edited match gets the same locked fields as a match picked
			// with F4.
			if (FederatieHelper.isBWMAntwerpen) {
				beveiligInvoerNaF4();
	    	}
    	}
    	
    	
		txfPloeg2.setText(getModel().getBezoekersNaam());
		txfNr2.setText(getModel().getBezoekersNr());
		txfSp1.setText(getModel().getMatches().get(0).getNaam2());
		txfLic1.setText(getModel().getMatches().get(0).getLicentie2());
		txfTsp1.setText("" + getModel().getMatches().get(0).getTeSpelen2());
		txfFF1.setText(getModel().getMatches().get(0).isFF2() ? Txt.get("J") : "N");
		txfSp2.setText(getModel().getMatches().get(1).getNaam2()); 
		txfLic2.setText(getModel().getMatches().get(1).getLicentie2());
		txfTsp2.setText("" + getModel().getMatches().get(1).getTeSpelen2());
		txfFF2.setText(getModel().getMatches().get(1).isFF2() ? Txt.get("J") : "N");
		txfSp3.setText(getModel().getMatches().get(2).getNaam2());
		txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
		txfTsp3.setText("" + getModel().getMatches().get(2).getTeSpelen2());
		txfFF3.setText(getModel().getMatches().get(2).isFF2() ? Txt.get("J") : "N");
    }
	
	/**
	 * Writes every field back into the model and its three matches; createHandler calls it only
	 * after validatie has passed.
	 */
	private void updateModel() {
		if (FederatieHelper.isBWMAntwerpen) {
			// In Antwerpen mode spaces are removed from the id, so "V 12" is stored as "V12".
			getModel().setMatchId(txfMatchId.getText().replace(" ", ""));
		} else {
			getModel().setMatchId(txfMatchId.getText());
		}
		getModel().setAfdeling(txfAfdeling.getText());
		getModel().setReeks(txfReeks.getText());
		getModel().setPrinten(true);	// altijd printen bij BWM
		getModel().setMail(txfMail.getText());
		getModel().setMaximumBeurten(nmfMaxBeurten.getValue());
		// Only N, in either case, means no; J or j gives true.
		getModel().setOefenMatch(!"N".equalsIgnoreCase(txfOefenMatch.getText()));
		
		// One discipline is stored on all three matches.
		getModel().getMatches().get(0).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
		getModel().getMatches().get(1).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
		getModel().getMatches().get(2).setDiscipline(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()));
		
		getModel().setThuisNaam(txfPloeg1.getText());
		getModel().setThuisNr(txfNr1.getText());
		getModel().getMatches().get(0).setNaam1(txfSp1T.getText());
		getModel().getMatches().get(0).setLicentie1(txfLic1T.getText());
		getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
		// While isStop() is true for a match, its stored te spelen is kept and the value in the
		// field is ignored; names, licences and forfaits are still written.
		if (!getModel().getMatches().get(0).isStop()) {
			getModel().getMatches().get(0).setTeSpelen1(txfTsp1T.getValue());
		}
		getModel().getMatches().get(0).setFF1(!"N".equalsIgnoreCase(txfFF1T.getText()));
		getModel().getMatches().get(1).setNaam1(txfSp2T.getText());
		getModel().getMatches().get(1).setLicentie1(txfLic2T.getText());
		getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
		if (!getModel().getMatches().get(1).isStop()) {
			getModel().getMatches().get(1).setTeSpelen1(txfTsp2T.getValue());
		}
		getModel().getMatches().get(1).setFF1(!"N".equalsIgnoreCase(txfFF2T.getText()));
		getModel().getMatches().get(2).setNaam1(txfSp3T.getText());
		getModel().getMatches().get(2).setLicentie1(txfLic3T.getText());
		getModel().getMatches().get(2).setPloeg1(txfPloeg1.getText());
		if (!getModel().getMatches().get(2).isStop()) {
			getModel().getMatches().get(2).setTeSpelen1(txfTsp3T.getValue());
		}
		getModel().getMatches().get(2).setFF1(!"N".equalsIgnoreCase(txfFF3T.getText()));
		getModel().setBezoekersNaam(txfPloeg2.getText());
		getModel().setBezoekersNr(txfNr2.getText());
		getModel().getMatches().get(0).setNaam2(txfSp1.getText());
		getModel().getMatches().get(0).setLicentie2(txfLic1.getText());
		getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(0).isStop()) {
			getModel().getMatches().get(0).setTeSpelen2(txfTsp1.getValue());
		}
		getModel().getMatches().get(0).setFF2(!"N".equalsIgnoreCase(txfFF1.getText()));
		getModel().getMatches().get(1).setNaam2(txfSp2.getText());
		getModel().getMatches().get(1).setLicentie2(txfLic2.getText());
		getModel().getMatches().get(1).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(1).isStop()) {
			getModel().getMatches().get(1).setTeSpelen2(txfTsp2.getValue());
		}
		getModel().getMatches().get(1).setFF2(!"N".equalsIgnoreCase(txfFF2.getText()));
		getModel().getMatches().get(2).setNaam2(txfSp3.getText());
		getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
		getModel().getMatches().get(2).setPloeg2(txfPloeg2.getText());
		if (!getModel().getMatches().get(2).isStop()) {
			getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());
		}
		getModel().getMatches().get(2).setFF2(!"N".equalsIgnoreCase(txfFF3.getText()));
		
		// Runs last, so when Samenvattingsblad flags the match id, the value 16 replaces whatever
		// max beurten the user typed.
		if (Samenvattingsblad.isKaderOfVrijHoogInAntwerpen(getModel().getMatchId())) {
			getModel().setMaximumBeurten(16);
		}
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
        		if (keyEvent.getCode() == KeyCode.ESCAPE) {
					getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
				} else if (keyEvent.getCode() == KeyCode.F1) {
	        		// When validation fails, validatie has already shown the error and focused a
	        		// field, and nothing is written to the model.
	        		if (!validatie()) {
	        			return;
	        		}
	        		// The model is updated and saved before navigating, so the next screen reads
	        		// the stored state.
	        		updateModel();
	        		StateUtil.saveMatchModel(getModel());
	        		
	        		if (getModel().isOefenMatch()) {
	        			// For a practice match, ConfirmTestMatchScreen receives a fresh edit-mode
	        			// instance of this screen, which reloads the just-saved model through
	        			// initFields with typed home fields instead of the table.
	        			getScreensController().toNextScreen(new ConfirmTestMatchScreen(new MatchInputBWMScreen(false)));
	        		} else {
	        			getScreensController().toNextScreen(new MatchSelectionScreen());
	        		}
	        	} else
	        	if (keyEvent.getCode() == KeyCode.F4) {
	        		// The match lookup only runs in new mode with focus on match id, afdeling or
	        		// reeks; any other focus falls through to the player and team dialogs below.
	        		if (isNieuw && (txfMatchId.isFocused() || txfAfdeling.isFocused() || txfReeks.isFocused())) {
	                	MatchDialog theDialog = new MatchDialog(getScreensController().getMainStage(), getModel().getType());
	                	theDialog.showAndWait();
	                	KbbbMatch theMatch = theDialog.getSelectedMatch();
	                	if (theMatch != null) {
	                		// The id needs at least three characters because its third character
	                		// becomes the reeks. For an id "VHC12" the reeks becomes "C" and the
	                		// afdeling is always set to "1".
	                		if (theMatch.getId() != null && theMatch.getId().length() > 2) {
	                			txfMatchId.setText(theMatch.getId());
	                			txfAfdeling.setText("1");
	                			txfReeks.setText("" + theMatch.getId().charAt(2));
	                			txfPloeg2.setText(theMatch.getBezoekersPloeg());
	                			txfNr2.setText(theMatch.getBezoekersLicentie());
	                			
	                			DisciplineEnum d;
	                			// The discipline comes from the first letter of the id: V gives
	                			// Vrijspel, B Bandstoten, D Driebanden, and anything else Kader.
	                			if (theMatch.getId().startsWith("V")) {
	                				d =  DisciplineEnum.Vrijspel;
	                			} else if (theMatch.getId().startsWith("B")) {
	                				d =  DisciplineEnum.Bandstoten;
	                			} else if (theMatch.getId().startsWith("D")) {
	                				d =  DisciplineEnum.Driebanden;
	                			} else {
	                				d =  DisciplineEnum.Kader;
	                			}
	                			if (Samenvattingsblad.isKaderOfVrijHoogInAntwerpen(theMatch.getId())) {
	                				nmfMaxBeurten.setText("16");
	                			}
	                			cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(d));
	                			// The id is stored in the model before beveiligInvoerNaF4 runs,
	                			// because that method checks getModel().getMatchId() to decide
	                			// whether to lock max beurten too.
	                			tv.requestFocus();
	                			txfMatchId.setEditable(false);
	                			getModel().setMatchId(theMatch.getId());
	                			beveiligInvoerNaF4();
	                			
	                			// The visiting players are filled only when the dialog returned a
	                			// visitors team list; otherwise the visitor rows keep their
	                			// previous content.
	                			if (theMatch.getBezoekersTeam() != null && !theMatch.getBezoekersTeam().isEmpty()) {
		                			// The index picks which entry of a player's te spelen array
		                			// applies to this discipline and the biljart setting.
		                			int theTspIndex = SpelerDialog.bepaalTeSpelenIndex(DisciplineEnum.disciplineFor(cmbDiscipline.getValue()), settings.getBiljart());
		                			List<be.calvetra.kbbb.Speler> bezoekersSpelers = getModel().getType().getDbProxy().getClubSpelers(theMatch.getBezoekersLicentie());
		                			List<String> tegenspelers = new ArrayList<>();
		                			// Up to three licences from the team list are looked up among
		                			// the visiting club's players. Only the first player with the
		                			// same licence is used, and a licence with no matching player
		                			// adds no row.
		                			for (int index = 0; index < 3; index++) {
		                				if (theMatch.getBezoekersTeam().size() > index) {
			                				String theLic = theMatch.getBezoekersTeam().get(index);
			                				for (be.calvetra.kbbb.Speler s : bezoekersSpelers) {
			                					if (s.getLicentie().equals(theLic)) {
			                						try {
			                							// The te spelen value is zero padded to three digits
			                							// so that the string sort below orders by value. For
			                							// example "120..." sorts before "045...". Values
			                							// above 999 are not padded and break that order.
			                							tegenspelers.add(String.format("%03d\t%s\t%s", s.getTeSpelen()[theTspIndex], s.getLicentie(), s.getNaam()));
			                						} catch (Exception ex) {
			                							// speler zonder bruikbare te spelen waarde wordt overgeslagen
			                						}
			                						break;
			                					}
			                				}
		                				}
		                			}
		                			// Reversed string order puts the highest padded te spelen
		                			// first, so the visitor rows go from highest to lowest te
		                			// spelen rather than following the team-list order.
		                			tegenspelers.sort(new Comparator<String>() {
		    							public int compare(String tsp1, String tsp2) {
		    								return tsp2.compareTo(tsp1);
		    							}
		    						});
		                			String[] blocks;
		                			// With fewer than three players found, the remaining visitor
		                			// rows keep what they already held.
		                			if (tegenspelers.size() > 0) {
		                				// The parts are [0] te spelen, [1] licence, [2] name,
		                				// split on the tab.
		                				blocks = tegenspelers.get(0).split("\t", 3);
		                				txfLic1.setText(blocks[1]);
		                				txfSp1.setText(blocks[2]);
		                				// bepaalTeSpelen removes the zero padding and may convert
		                				// the value for VH or DM match ids.
		                				txfTsp1.setText(bepaalTeSpelen(blocks[0]));
		                			}
		                			if (tegenspelers.size() > 1) {
		                				blocks = tegenspelers.get(1).split("\t", 3);
		                				txfLic2.setText(blocks[1]);
		                				txfSp2.setText(blocks[2]);
		                				txfTsp2.setText(bepaalTeSpelen(blocks[0]));
		                			}
		                			if (tegenspelers.size() > 2) {
		                				blocks = tegenspelers.get(2).split("\t", 3);
		                				txfLic3.setText(blocks[1]);
		                				txfSp3.setText(blocks[2]);
		                				txfTsp3.setText(bepaalTeSpelen(blocks[0]));
		                			}
	                			}
	                		}
	                	}
	        		} else {
	        			// The visitor rows look up players of the club in txfNr2, and the home
	        			// rows look them up by settings.getLicentie(). The sixth argument is
	        			// always the field that follows the row in the ForwardHandler chain, for
	        			// example txfLic2 after the first visitor row.
	        			if (txfLic1.isFocused() || txfSp1.isFocused() || txfTsp1.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic1, txfSp1, txfTsp1, txfLic2, MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfLic2.isFocused() || txfSp2.isFocused() || txfTsp2.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic2, txfSp2, txfTsp2, txfLic3, MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfLic3.isFocused() || txfSp3.isFocused() || txfTsp3.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), txfNr2.getText(), txfLic3, txfSp3, txfTsp3, txfMail,  MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfLic1T.isFocused() || txfSp1T.isFocused() || txfTsp1T.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic1T, txfSp1T, txfTsp1T, txfLic2T,   MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfLic2T.isFocused() || txfSp2T.isFocused() || txfTsp2T.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic2T, txfSp2T, txfTsp2T, txfLic3T,   MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfLic3T.isFocused() || txfSp3T.isFocused() || txfTsp3T.isFocused()) {
	            			new SpelerDialog(getScreensController().getMainStage(), settings.getLicentie(), txfLic3T, txfSp3T, txfTsp3T, txfNr2,  MatchInputBWMScreen.this).showAndWait();
	            		} else
	            		if (txfNr2.isFocused() || txfPloeg2.isFocused()) {
	        				// The team dialog gets the visitors number and name fields, with
	        				// txfLic1 as the next field.
	        				new PloegDialog(getScreensController().getMainStage(), txfNr2, txfPloeg2,txfLic1, getModel().getType()).showAndWait();
	        			}
	        		}
 	        	}
	        	// Consuming here also swallows keys that none of the branches handled.
	        	keyEvent.consume();
			}
		};
	}
	
	/**
	 * Strips leading zeros first, then converts only for match ids starting with VH or DM. For
	 * example "045" gives "45", and "000" strips to nothing and returns "" before any parseInt can
	 * fail.
	 */
	private String bepaalTeSpelen(String aValue) {
		String orig = haalVoorloopnullenWeg(aValue);
        if (StringUtils.isBlank(orig)) {
        	return "";
        }
		if (txfMatchId.getText().startsWith("VH")) {
        	return "" + SpelerDialog.converteerTeSpelenVrijHoog(Integer.parseInt(orig));
        } else if (txfMatchId.getText().startsWith("DM")) {
        	return "" + SpelerDialog.converteerTeSpelenDM(Integer.parseInt(orig));
        }
        return orig;
	}
	
	/**
	 * Locks the team, afdeling, reeks and discipline fields after a match is chosen with F4 or in
	 * Antwerpen edit mode. Two forward links are rewired so typing jumps past the disabled fields:
	 * match id to the first home licence, and the last home forfait to the first visitor licence.
	 */
	private void beveiligInvoerNaF4() {
		txfNr1.setDisable(true);
		txfPloeg1.setDisable(true);
		txfNr2.setDisable(true);
		txfPloeg2.setDisable(true);
		txfAfdeling.setDisable(true);
		txfReeks.setDisable(true);
		cmbDiscipline.setDisable(true);
		txfMatchId.setOnKeyTyped(new ForwardHandler(txfLic1T));
		txfFF3T.setOnKeyTyped(new ForwardHandler(txfLic1));
		
		// For matches that Samenvattingsblad flags, max beurten stays fixed at 16, and mail
		// forwards straight to the practice flag.
		if (Samenvattingsblad.isKaderOfVrijHoogInAntwerpen(getModel().getMatchId())) {
			nmfMaxBeurten.setDisable(true);
			txfMail.setOnKeyTyped(new ForwardHandler(txfOefenMatch));
		}		
	}
	/**
	 * A null input gives "". Leading zeros are removed one at a time, so "007" gives "7" and "000"
	 * gives "".
	 */
	private String haalVoorloopnullenWeg(String aString) {
    	if (aString == null) {
    		return "";
    	}
    	while (aString.length() > 0) {
    		char c = aString.charAt(0);
    		if (c == '0') {
    			aString = aString.substring(1);
    		} else {
    			return aString;
    		}
    	}
    	return aString;
    }
	/**
	 * Clears the previous error and then checks the required fields in screen order. The chained
	 * && stops at the first unfilled field, so only that field is reported. Disabled afdeling and
	 * reeks fields are skipped. Nothing is written to the model here.
	 */
	private boolean validatie() {
		getScreensController().showError("");
		
		boolean theResult = isFilled(txfMatchId,"Wedstrijdnummer") && (txfAfdeling.isDisable() || isFilled(txfAfdeling,"Afdeling")) &&
		 (txfReeks.isDisable() || isFilled(txfReeks,"Reeks")) &&isFilled(txfNr1,"Licentie") && isFilled(txfPloeg1,"Ploeg") && 
		 isFilled(txfLic1T,"Licentie") && isFilled(txfSp1T,"Naam") && isFilled(txfTsp1T,"Te spelen")&&
		 isFilled(txfLic2T,"Licentie") && isFilled(txfSp2T,"Naam") && isFilled(txfTsp2T,"Te spelen")&&
		 isFilled(txfLic3T,"Licentie") && isFilled(txfSp3T,"Naam") && isFilled(txfNr2,"Licentie") && isFilled(txfPloeg2,"Ploeg") &&
			 isFilled(txfLic1,"Licentie")  &&  isFilled(txfSp1,"Naam") && isFilled(txfTsp1,"Te spelen") &&
			isFilled(txfLic2,"Licentie") && isFilled(txfSp2,"Naam") && isFilled(txfTsp2,"Te spelen") &&
			 isFilled(txfLic3,"Licentie") && isFilled(txfSp3,"Naam");
		if (!theResult) {
			return false;
		}
		// The third player's te spelen is required only when his licence is not "0" or "-1"; the
		// status line tells the user to enter -1 when a team is one player short.
		if (!"0".equals(txfLic3.getText()) && !"-1".equals(txfLic3.getText())) {
			theResult = isFilled(txfTsp3,"Te spelen");
		}
		if (!theResult) {
			return false;
		}
		
		if (!"0".equals(txfLic3T.getText()) && !"-1".equals(txfLic3T.getText())) {
			theResult = isFilled(txfTsp3T,"Te spelen");
		}
		if (!theResult) {
			return false;
		}

		// An enabled afdeling must be exactly 1, 2, 3 or 4; "01" or "5" is rejected and gets
		// focus.
		if (!txfAfdeling.isDisable() && 
			!txfAfdeling.getText().equals("1") &&
			!txfAfdeling.getText().equals("2") &&
			!txfAfdeling.getText().equals("3") &&
			!txfAfdeling.getText().equals("4")) {
			getScreensController().showError(Txt.get("Afdeling moet 1, 2, 3 of 4 zijn."));
			txfAfdeling.requestFocus();
			return false;
		}
		
		// Numeric licences are enforced only for Antwerpen settings, outside test runs, and when
		// the practice flag is N; a practice match skips these checks.
		if (FederatieHelper.isAntwerpen(settings) && !ScoreBord.isRunningInTest && txfOefenMatch.getText().equalsIgnoreCase("N")) {
			if (!checkNumeric(txfLic1T)) {
				return false;
			}
			if (!checkNumeric(txfLic2T)) {
				return false;
			}
			if (!checkNumeric(txfLic3T)) {
				return false;
			}
			if (!checkNumeric(txfLic1)) {
				return false;
			}
			if (!checkNumeric(txfLic2)) {
				return false;
			}
			if (!checkNumeric(txfLic3)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Integer.parseInt accepts "-1" and "0", so missing-player markers pass, while "12a" or ""
	 * fail and move focus to the field.
	 */
	private boolean checkNumeric(TextField aTxf) {
		try {
            Integer.parseInt(aTxf.getText());
            return true;
	    } catch(NumberFormatException nfe) {  
			getScreensController().showError("Ongeldig licentienummer");
			aTxf.requestFocus();
			return false;
	    }
	}
	/**
	 * Shown by the team table when the discipline filter leaves no teams.
	 */
	public static Node buildPlaceholder() {
		Label l = new Label(Txt.get("Geen gegevens gevonden. Voer 1 of meerdere thuisploegen in via \"beheer thuisploegen\"."));	
		l.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		return l;
	}

	@Override
	public MatchTypeEnum getMatchType() {
		return getModel().getType();
	}

	@Override
	public DisciplineEnum getDiscipline() {
		return DisciplineEnum.disciplineFor(cmbDiscipline.getValue());
	}

	@Override
	public LevelEnum getLevel() {
		return LevelEnum.Gewest;
	}

	@Override
	public String getMatchId() {
		return txfMatchId.getText();
	}
}
