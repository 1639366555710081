/*
 * Lets the user create or edit one team in a list of teams, with up to six players who each have a
 * licence, a name and a number to play. buildContent builds the grid in buildInputPanel and only
 * then calls initFields, which writes into the fields that buildInputPanel creates. Selecting the
 * team's competition there fires the competition listener, which shows the rows that competition
 * needs and rewires the key chain that moves focus between fields. The key handler goes back on
 * Escape, saves on F1 and opens a picker dialog on F4. confirm validates, lets updateModel rebuild
 * the team from the fields into the shared list, tries to store that list centrally and returns to
 * the team overview.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.ConfirmHandler;
import be.calvetra.scorebord.component.FocusMarker;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IConfirmable;
import be.calvetra.scorebord.component.IMatchInfoCallback;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.component.TooltipManager;
import be.calvetra.scorebord.component.UppercaseTextField;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.Speler;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.input.PloegDialog;
import be.calvetra.scorebord.screen.input.SpelerDialog;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.log4j.Logger;

/**
 * Implements IConfirmable so that ConfirmHandler at the end of the key chain can call confirm, and
 * IMatchInfoCallback so that the player lookups and dialogs, which all receive this screen, can
 * ask for the competition, discipline, level and match id.
 */
public class TeamMaintenanceScreen extends AbstractScreen implements IConfirmable, IMatchInfoCallback {

	private static final Logger LOGGER = Logger.getLogger(TeamMaintenanceScreen.class);
	
	/**
	 * Used by every label and text field; the two combo boxes get their font from a 42px CSS style
	 * instead.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 36);
	
	/**
	 * The caller's list, kept by reference and changed in place by updateModel, which either
	 * appends a new team or replaces the one at selection. When selection is not -1 it must be a
	 * valid index into this list, because initFields reads that index and updateModel overwrites
	 * it.
	 */
	private List<Ploeg> ploegen;
	
	/**
	 * Selection==-1 betekent: nieuwe ploeg.
	 */
	private int selection;
	
	private TextField txfNaam;
	private ComboBox<String> cmbType;
	/**
	 * Kept as a field, like cmbDiscipline, so that the competition listener can hide the
	 * discipline row for the mixed types CLASSICS, ALEXIS and MIXTE.
	 */
	private Text txDiscipline;
	private ComboBox<String> cmbDiscipline;
	private UppercaseTextField txfNr;
	
	/**
	 * Header of the count column, shown only for competitions whose isMetTeSpelen is true.
	 */
	private Text txTeSpelen;
	
	/**
	 * txSpeler1/txBand, txSpeler2/txVrij and txSpeler3/txKader are pairs placed in the same grid
	 * cell. The listener shows exactly one label of each pair: numbered player labels for normal
	 * types, and discipline labels for mixed types, where each of the first three players plays
	 * one discipline.
	 */
	private Text txSpeler1;
	private Text txBand;
	private TextField txfSp1;
	private TextField txfLic1;
	private IntegerField nmfTsp1;
	
	private Text txSpeler2;
	private Text txVrij;
	private TextField txfSp2;
	private TextField txfLic2;
	private IntegerField nmfTsp2;
	
	private Text txSpeler3;
	private Text txKader;
	private TextField txfSp3;
	private TextField txfLic3;
	private IntegerField nmfTsp3;
	
	/**
	 * Rows 4 to 6 are hidden when the competition has fewer players. For example, a four-player
	 * type shows row 4 and hides rows 5 and 6.
	 */
	private Text txSpeler4;
	private TextField txfSp4;
	private TextField txfLic4;
	private IntegerField nmfTsp4;
	
	private Text txSpeler5;
	private TextField txfSp5;
	private TextField txfLic5;
	private IntegerField nmfTsp5;
	
	private Text txSpeler6;
	private TextField txfSp6;
	private TextField txfLic6;
	private IntegerField nmfTsp6;
	
	/**
	 * Read once in the constructor; its flags decide which optional competitions buildInputPanel
	 * offers.
	 */
	private Settings settings;

	/**
	 * Builds no UI. All field references stay null until buildContent runs, which is why
	 * getMatchType guards against a null cmbType.
	 */
	public TeamMaintenanceScreen(final List<Ploeg> aPloegenList, final int aSelection) {
		this.ploegen = aPloegenList;
		this.selection = aSelection;
		this.settings = StateUtil.getSettings();
	}
	
	/**
	 * Builds the title and the grid, then fills the fields. initFields must come after
	 * buildInputPanel, because it writes to the fields created there and its combo selection
	 * relies on the type listener registered there.
	 */
	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);
		
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de ploeg in:")));
		vbox.getChildren().add(buildInputPanel());
        initFields();
        
        getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"), new Key("F1", "Bewaren"),  new Key("Escape", "Niet bewaren"), new Key("F4", "Kiezen uit een lijst"));
		return vbox;
	}
	

	/**
	 * Makes the bold white labels used for every header. The labels that the listener toggles are
	 * kept in fields, and the fixed ones are added directly.
	 */
	private Text buildText(final String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}
	
	/**
	 * Centraal bepalen waar elk component komt.
	 */
	private Node buildInputPanel() {
		// Column 0 holds labels and columns 1 to 3 hold inputs. Rows 0 to 3 hold team data, row 4
		// holds the column headers, rows 5 to 10 hold one player each, and row 11 stays empty.
		GridPane grid = new GridPane();
        grid.setHgap(35);
        grid.setVgap(15);
        grid.setPadding(new Insets(0,10,0,200));	// Centreren.
        
        // Titels kolom 0.
        grid.add(buildText(Txt.get("Ploeg") + " :"), 0, 0);
        grid.add(buildText(Txt.get("Competitie") + " :"), 0, 1);
        grid.add(buildText(Txt.get("Nr") + " :"), 0, 2);
        txDiscipline = buildText(Txt.get("Discipline") + " :");
        grid.add(txDiscipline, 0, 3);
        
        // Velden kolom 1-3.
        txfNaam = new TextField();
        txfNaam.setFont(TXT_FONT);
        grid.add(txfNaam, 1, 0, 3, 1);
        
        // The combo holds descriptions rather than enum values. Every read converts them back
        // through MatchTypeEnum.fromDescription, so the text shown is what identifies the chosen
        // competition.
        cmbType = new ComboBox<String>();
        // Altijd tonen.
        cmbType.getItems().addAll(MatchTypeEnum.descriptionFor(MatchTypeEnum.NIDM), MatchTypeEnum.descriptionFor(MatchTypeEnum.BWM), MatchTypeEnum.descriptionFor(MatchTypeEnum.CLASSICS), MatchTypeEnum.descriptionFor(MatchTypeEnum.ALEXIS), MatchTypeEnum.descriptionFor(MatchTypeEnum.MIXTE), MatchTypeEnum.descriptionFor(MatchTypeEnum.NI5K));
        
        // Bepaalde competitie types afhankelijk van instellingen.
        if (this.settings.isADL()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.ADL));
        }
        if (this.settings.isTDL()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.TDL));
        }
        if (this.settings.isTRVR()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.TRVR));
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.TRVRV));
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.TRVRB));
        }
        if (this.settings.isKAVVV()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.KAVVV));
        }
        if (this.settings.isKASH()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.KASH));
        }
        if (this.settings.isKBKB()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.KBKB));
        }
        if (this.settings.isKLBB()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.KLBB));
        }
        if (this.settings.isKAPU()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.KAPU));
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.PDF));
        }
        if (this.settings.isGSE()) {
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.GSE));
        	cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.GSE_BN));
        }
        // Appended after all optional types, so OW is always the last entry, whatever the settings
        // are.
        cmbType.getItems().add(MatchTypeEnum.descriptionFor(MatchTypeEnum.OW));	// Altijd tonen.
        
        cmbType.setPrefWidth(1000);
        cmbType.setStyle("-fx-font: 42px \"Arial\";");
        // FocusMarker receives the style set on the line above, so setStyle has to run before it
        // is created.
        cmbType.focusedProperty().addListener(new FocusMarker(cmbType, cmbType.getStyle()));
        grid.add(cmbType, 1, 1, 3, 1);
        
        txfNr = new UppercaseTextField(10);
        txfNr.setFont(TXT_FONT);
        grid.add(txfNr, 1, 2, 3, 1);
		TooltipManager.createTooltip(cmbType, Txt.get("Kies een competitie met de pijltjes"));
        
        cmbDiscipline = new ComboBox<String>();
        // Five fixed disciplines. The chosen value is used only for non-mixed types;
        // bepaalDiscipline ignores it for mixed ones.
        cmbDiscipline.getItems().addAll(DisciplineEnum.descriptionFor(DisciplineEnum.Driebanden), DisciplineEnum.descriptionFor(DisciplineEnum.Bandstoten), DisciplineEnum.descriptionFor(DisciplineEnum.Vrijspel), DisciplineEnum.descriptionFor(DisciplineEnum.Kader), DisciplineEnum.descriptionFor(DisciplineEnum.Kegel));
        cmbDiscipline.setPrefWidth(1000);
        cmbDiscipline.setStyle("-fx-font: 42px \"Arial\";");
        cmbDiscipline.focusedProperty().addListener(new FocusMarker(cmbDiscipline, cmbDiscipline.getStyle()));
        grid.add(cmbDiscipline, 1, 3, 3, 1);
		TooltipManager.createTooltip(cmbDiscipline, Txt.get("Kies een discipline met de pijltjes"));
        
        // Koppen  kolom 1-3.
        grid.add(buildText(Txt.get("Licentie")), 1, 4);
        grid.add(buildText(Txt.get("Naam")), 2, 4);
        txTeSpelen = buildText(Txt.get("Te spelen"));
        grid.add(txTeSpelen, 3, 4);
        
        // Koppen  kolom 0.
        txSpeler1 = buildText(Txt.get("1° speler") + " :");
        txBand = buildText(Txt.get("Bandstoten") + " :");
        grid.add(txSpeler1, 0, 5);
        // Sits in the same cell as txSpeler1. Until the listener first runs, both labels are
        // visible and overlap.
        grid.add(txBand, 0, 5);
        
        // Licenties.
        txfLic1 = new TextField();
        txfLic1.setFont(TXT_FONT);
        txfLic1.setPrefWidth(200);
        grid.add(txfLic1, 1, 5);
        
        // Namen.
        txfSp1 = new TextField();
        txfSp1.setFont(TXT_FONT);
        // Each player row gets the same pair of focus listeners: SpelerZoeker on the name field
        // and TeSpelenZoeker on the count field. Both receive that row's licence field and this
        // screen as callback, and rows 2 to 6 repeat the pattern.
        txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, this));
        grid.add(txfSp1, 2, 5);
        
        // Hoeveel te spelen speler.
        nmfTsp1 = new IntegerField(3);
        nmfTsp1.setFont(TXT_FONT);
        nmfTsp1.setPrefWidth(200);
        nmfTsp1.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp1, txfLic1, this));
        grid.add(nmfTsp1, 3, 5);
        
        // Koppen  kolom 0.
        txSpeler2 = buildText(Txt.get("2° speler") + " :");
        txVrij = buildText(Txt.get("Vrijspel") + " :");
        grid.add(txSpeler2, 0, 6);
        grid.add(txVrij, 0, 6);
        
        // Licenties.
        txfLic2 = new TextField();
        txfLic2.setFont(TXT_FONT);
        txfLic2.setPrefWidth(200);
        grid.add(txfLic2, 1, 6);
        
        // Namen.
        txfSp2 = new TextField();
        txfSp2.setFont(TXT_FONT);
        txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, this));
        grid.add(txfSp2, 2, 6);
        
        // Hoeveel te spelen speler.
        nmfTsp2 = new IntegerField(3);
        nmfTsp2.setFont(TXT_FONT);
        nmfTsp2.setPrefWidth(200);
        nmfTsp2.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp2, txfLic2, this));
        grid.add(nmfTsp2, 3, 6);
        
        // Koppen  kolom 0.
        txSpeler3 = buildText(Txt.get("3° speler") + " :");
        txKader = buildText(Txt.get("Kader") + " :");
        grid.add(txSpeler3, 0, 7);
        grid.add(txKader, 0, 7);
        
        // Licenties.
        txfLic3 = new TextField();
        txfLic3.setFont(TXT_FONT);
        txfLic3.setPrefWidth(200);
        grid.add(txfLic3, 1, 7);
        
        // Namen.
        txfSp3 = new TextField();
        txfSp3.setFont(TXT_FONT);
        txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, this));
        grid.add(txfSp3, 2, 7);
        
        // Hoeveel te spelen speler.
        nmfTsp3 = new IntegerField(3);
        nmfTsp3.setFont(TXT_FONT);
        nmfTsp3.setPrefWidth(200);
        nmfTsp3.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp3, txfLic3, this));
        grid.add(nmfTsp3, 3, 7);
        
        // Koppen  kolom 0.
        txSpeler4 = buildText(Txt.get("4° speler") + " :");
        grid.add(txSpeler4, 0, 8);
        
        // Licenties.
        txfLic4 = new TextField();
        txfLic4.setFont(TXT_FONT);
        txfLic4.setPrefWidth(200);
        grid.add(txfLic4, 1, 8);
        
        // Namen.
        txfSp4 = new TextField();
        txfSp4.setFont(TXT_FONT);
        txfSp4.focusedProperty().addListener(new SpelerZoeker(txfSp4, txfLic4, this));
        grid.add(txfSp4, 2, 8);
        
        // Hoeveel te spelen speler.
        nmfTsp4 = new IntegerField(3);
        nmfTsp4.setFont(TXT_FONT);
        nmfTsp4.setPrefWidth(200);
        nmfTsp4.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp4, txfLic4, this));
        grid.add(nmfTsp4, 3, 8);
        
        // Koppen  kolom 0.
        txSpeler5 = buildText(Txt.get("5° speler") + " :");
        grid.add(txSpeler5, 0, 9);
        
        // Licenties.
        txfLic5 = new TextField();
        txfLic5.setFont(TXT_FONT);
        txfLic5.setPrefWidth(200);
        grid.add(txfLic5, 1, 9);
        
        // Namen.
        txfSp5 = new TextField();
        txfSp5.setFont(TXT_FONT);
        txfSp5.focusedProperty().addListener(new SpelerZoeker(txfSp5, txfLic5, this));
        grid.add(txfSp5, 2, 9);
        
        // Hoeveel te spelen speler.
        nmfTsp5 = new IntegerField(3);
        nmfTsp5.setFont(TXT_FONT);
        nmfTsp5.setPrefWidth(200);
        nmfTsp5.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp5, txfLic5, this));
        grid.add(nmfTsp5, 3, 9);
        
        // Koppen  kolom 0.
        txSpeler6 = buildText(Txt.get("6° speler") + " :");
        grid.add(txSpeler6, 0, 10);
        
        // Licenties.
        txfLic6 = new TextField();
        txfLic6.setFont(TXT_FONT);
        txfLic6.setPrefWidth(200);
        grid.add(txfLic6, 1, 10);
        
        // Namen.
        txfSp6 = new TextField();
        txfSp6.setFont(TXT_FONT);
        txfSp6.focusedProperty().addListener(new SpelerZoeker(txfSp6, txfLic6, this));
        grid.add(txfSp6, 2, 10);
        
        // Hoeveel te spelen speler.
        nmfTsp6 = new IntegerField(3);
        nmfTsp6.setFont(TXT_FONT);
        nmfTsp6.setPrefWidth(200);
        nmfTsp6.focusedProperty().addListener(new TeSpelenZoeker(nmfTsp6, txfLic6, this));
        grid.add(nmfTsp6, 3, 10);
        
        // Lege rij onderaan.
        grid.add(new Label(), 0, 11);
        
        /**
		 * Afhankelijk van de competitie en/of discipline bepalen welke componenten er actief/zichtbaar zijn.
		 * Bij elke wijziging van het type wordt ook de volgorde van de vakjes opnieuw gelegd.
		 */
        cmbType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {

			// Runs on every change of the chosen competition, including the first selection made
			// by initFields. The visible rows and the key chain that a freshly opened screen shows
			// are therefore set here, not by the build code.
			@Override
			public void changed(ObservableValue<? extends String> selected, String oldValue, String newValue) {
				// Static flag shared through FederatieHelper. It is recomputed on every type
				// change and is true only when BWM is chosen and the settings count as Antwerpen,
				// so it always reflects the last type chosen on this screen.
				FederatieHelper.isBWMAntwerpen = ((newValue.equals(MatchTypeEnum.descriptionFor(MatchTypeEnum.BWM))) && FederatieHelper.isAntwerpen(TeamMaintenanceScreen.this.settings));
				final MatchTypeEnum theType = MatchTypeEnum.fromDescription(newValue);
				// Mixed types use discipline labels instead of player numbers, and
				// bepaalDiscipline stores Bandstoten for them whatever the discipline combo holds.
				boolean isMixed = (theType == MatchTypeEnum.CLASSICS || theType == MatchTypeEnum.ALEXIS || theType == MatchTypeEnum.MIXTE);
				
				// Row n is visible when getNumSpelers() > n - 1, and rows 1 to 3 are never hidden
				// here. For example, a five-player type shows rows 4 and 5 and hides row 6.
				TeamMaintenanceScreen.this.txSpeler4.setVisible(theType.getNumSpelers() > 3);
				TeamMaintenanceScreen.this.txfLic4.setVisible(theType.getNumSpelers() > 3);
		        TeamMaintenanceScreen.this.txfSp4.setVisible(theType.getNumSpelers() > 3);
		        
		        TeamMaintenanceScreen.this.txSpeler5.setVisible(theType.getNumSpelers() > 4);
		        TeamMaintenanceScreen.this.txfSp5.setVisible(theType.getNumSpelers() > 4);
		        TeamMaintenanceScreen.this.txfLic5.setVisible(theType.getNumSpelers() > 4);
		        
		        TeamMaintenanceScreen.this.txSpeler6.setVisible(theType.getNumSpelers() > 5);
		        TeamMaintenanceScreen.this.txfSp6.setVisible(theType.getNumSpelers() > 5);
		        TeamMaintenanceScreen.this.txfLic6.setVisible(theType.getNumSpelers() > 5);
		        
		        // Te spelen enkel tonen bij types met te spelen.
		        TeamMaintenanceScreen.this.txTeSpelen.setVisible(theType.isMetTeSpelen());
		        
		        // Discipline enkel tonen bij niet gemengd.
		        TeamMaintenanceScreen.this.txDiscipline.setVisible(!isMixed);
		        TeamMaintenanceScreen.this.cmbDiscipline.setVisible(!isMixed);
		        
		        TeamMaintenanceScreen.this.txSpeler1.setVisible(!isMixed);
		        TeamMaintenanceScreen.this.txBand.setVisible(isMixed);
		        TeamMaintenanceScreen.this.txSpeler2.setVisible(!isMixed);
		        TeamMaintenanceScreen.this.txVrij.setVisible(isMixed);
		        TeamMaintenanceScreen.this.txSpeler3.setVisible(!isMixed);
		        TeamMaintenanceScreen.this.txKader.setVisible(isMixed);
				
		        // Count fields need te spelen, and for rows 4 to 6 also need the row to exist. For
		        // example, a four-player type with te spelen shows counts 1 to 4.
		        TeamMaintenanceScreen.this.nmfTsp1.setVisible(theType.isMetTeSpelen());
		        TeamMaintenanceScreen.this.nmfTsp2.setVisible(theType.isMetTeSpelen());
		        TeamMaintenanceScreen.this.nmfTsp3.setVisible(theType.isMetTeSpelen());
		        TeamMaintenanceScreen.this.nmfTsp4.setVisible(theType.isMetTeSpelen() && theType.getNumSpelers() > 3);
		        TeamMaintenanceScreen.this.nmfTsp5.setVisible(theType.isMetTeSpelen() && theType.getNumSpelers() > 4);
		        TeamMaintenanceScreen.this.nmfTsp6.setVisible(theType.isMetTeSpelen() && theType.getNumSpelers() > 5);
		        
		        /**
		         *  Grid verkleinen en opschuiven bij meer spelers.
		         */
		        if (theType.getNumSpelers() > 5) {
			        grid.setScaleY(0.85);
			        grid.setTranslateY(-85);
		        } else if (theType.getNumSpelers() > 4) {
			        grid.setScaleY(0.9);
			        grid.setTranslateY(-40);
		        } else {
		        	grid.setScaleY(1);
		        	grid.setTranslateY(0);
		        }
		        
		        // Without te spelen, the chain runs txfSp3 → txfLic4 → txfSp4 → confirm. With te
		        // spelen, it first ends at nmfTsp3, and each higher player count replaces the last
		        // ConfirmHandler with a forward into the next row. For five players, the path is
		        // nmfTsp3 → txfLic4 → txfSp4 → nmfTsp4 → txfLic5 → txfSp5 → nmfTsp5 → confirm.
		        if (!theType.isMetTeSpelen()) {
		        	TeamMaintenanceScreen.this.txfSp3.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfLic4));
		        	TeamMaintenanceScreen.this.txfLic4.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfSp4));
		        	TeamMaintenanceScreen.this.txfSp4.setOnKeyTyped(new ConfirmHandler(TeamMaintenanceScreen.this));
		        } else {
		        	TeamMaintenanceScreen.this.txfSp3.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.nmfTsp3));
		        	TeamMaintenanceScreen.this.nmfTsp3.setOnKeyTyped(new ConfirmHandler(TeamMaintenanceScreen.this));
		        	
		        	// The three blocks must stay in this order, because each later block
		        	// overwrites the ConfirmHandler that the earlier one set on its last count
		        	// field.
		        	if (theType.getNumSpelers() > 3) {
		        		TeamMaintenanceScreen.this.nmfTsp3.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfLic4));
			        	TeamMaintenanceScreen.this.txfLic4.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfSp4));
			        	TeamMaintenanceScreen.this.txfSp4.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.nmfTsp4));
			        	TeamMaintenanceScreen.this.nmfTsp4.setOnKeyTyped(new ConfirmHandler(TeamMaintenanceScreen.this));
			        }
			        
			        if (theType.getNumSpelers() > 4) {
			        	TeamMaintenanceScreen.this.nmfTsp4.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfLic5));
			        	TeamMaintenanceScreen.this.txfLic5.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfSp5));
			        	TeamMaintenanceScreen.this.txfSp5.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.nmfTsp5));
			        	TeamMaintenanceScreen.this.nmfTsp5.setOnKeyTyped(new ConfirmHandler(TeamMaintenanceScreen.this));
			        }
			        
			        if (theType.getNumSpelers() > 5) {
			        	TeamMaintenanceScreen.this.nmfTsp5.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfLic6));
			        	TeamMaintenanceScreen.this.txfLic6.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfSp6));
			        	TeamMaintenanceScreen.this.txfSp6.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.nmfTsp6));
			        	TeamMaintenanceScreen.this.nmfTsp6.setOnKeyTyped(new ConfirmHandler(TeamMaintenanceScreen.this));
			        }
			        
			        // Mixed types hide the discipline combo, so txfNr jumps straight to the first
			        // licence. This wiring is set only in the te spelen branch; otherwise txfNr
			        // keeps its previous handler.
			        if (isMixed) {
			    		TeamMaintenanceScreen.this.txfNr.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.txfLic1));
			    	} else {
			    		TeamMaintenanceScreen.this.txfNr.setOnKeyTyped(new ForwardHandler(TeamMaintenanceScreen.this.cmbDiscipline));
			    	}
		        }
			}
        	
        });
        
        // Tab draw order.
        txfNaam.setOnKeyTyped(new ForwardHandler(cmbType));
        // These defaults are set before initFields selects a type. The listener then replaces the
        // handlers it touches, so only the ones it leaves alone (the rows up to txfLic3 and the
        // two-target name fields) stay in force. The name fields pass two targets: their count
        // field and the next licence field.
        cmbType.setOnKeyTyped(new ForwardHandler(txfNr));
        txfNr.setOnKeyTyped(new ForwardHandler(cmbDiscipline));
        cmbDiscipline.setOnKeyTyped(new ForwardHandler(txfLic1));
        
        txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
        txfSp1.setOnKeyTyped(new ForwardHandler(nmfTsp1, txfLic2));
        nmfTsp1.setOnKeyTyped(new ForwardHandler(txfLic2));
        
        txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
        txfSp2.setOnKeyTyped(new ForwardHandler(nmfTsp2, txfLic3));
        nmfTsp2.setOnKeyTyped(new ForwardHandler(txfLic3));
        
        txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
        txfSp3.setOnKeyTyped(new ForwardHandler(nmfTsp3, txfLic4));
        nmfTsp3.setOnKeyTyped(new ForwardHandler(txfLic4));
        
		// 4de speler.
        txfLic4.setOnKeyTyped(new ForwardHandler(txfSp4));
        txfSp4.setOnKeyTyped(new ForwardHandler(nmfTsp4, txfLic5));
        
        // 5de speler.
        txfLic5.setOnKeyTyped(new ForwardHandler(txfSp5));
        txfSp5.setOnKeyTyped(new ForwardHandler(nmfTsp5, txfLic6));
        nmfTsp5.setOnKeyTyped(new ForwardHandler(txfLic6));
        
        // 6de speler.
        txfLic6.setOnKeyTyped(new ForwardHandler(txfSp6));
        // The last row forwards back to txfNaam, closing the loop. For six-player te spelen types,
        // the listener replaces nmfTsp6's handler with a ConfirmHandler.
        txfSp6.setOnKeyTyped(new ForwardHandler(nmfTsp6, txfNaam));
        nmfTsp6.setOnKeyTyped(new ForwardHandler(txfNaam));
        
        return grid;
	}
	
	/**
	 * A new team (selection -1) starts with no players, so only the team number gets a default.
	 * For an existing team, each player row is filled only if the team has that many players, and
	 * counts are written as text.
	 */
	private void initFields() {
		// Initialiseren.
		Ploeg p;
		if (this.selection == -1) {
			p = new Ploeg();
			p.setNr(StateUtil.getSettings().getLicentie());		// Standaard de eigen clublicentie.
		}
		else {
			p = this.ploegen.get(this.selection);
		}
		this.txfNaam.setText(p.getNaam());
		this.txfNr.setText(p.getNr());
		
		// This selection fires the competition listener registered in buildInputPanel, which sets
		// visibility and key order for the stored type.
		this.cmbType.getSelectionModel().select(MatchTypeEnum.descriptionFor(p.getType()));
		this.cmbDiscipline.getSelectionModel().select(DisciplineEnum.descriptionFor(p.getDiscipline()));
		
		// For example, a team with four stored players fills rows 1 to 4 and leaves rows 5 and 6
		// untouched.
		if (p.getSpelers().size() > 0) {
			this.txfSp1.setText(p.getSpelers().get(0).getNaam());
			this.txfLic1.setText(p.getSpelers().get(0).getLicentie());
			this.nmfTsp1.setText("" + p.getSpelers().get(0).getTeSpelen());
		}
		if (p.getSpelers().size() > 1) {
			this.txfSp2.setText(p.getSpelers().get(1).getNaam());
			this.txfLic2.setText(p.getSpelers().get(1).getLicentie());
			this.nmfTsp2.setText("" + p.getSpelers().get(1).getTeSpelen());
		}
		if (p.getSpelers().size() > 2) {
			this.txfSp3.setText(p.getSpelers().get(2).getNaam());
			this.txfLic3.setText(p.getSpelers().get(2).getLicentie());
			this.nmfTsp3.setText("" + p.getSpelers().get(2).getTeSpelen());
		}
		if (p.getSpelers().size() > 3) {
			this.txfSp4.setText(p.getSpelers().get(3).getNaam());
			this.txfLic4.setText(p.getSpelers().get(3).getLicentie());
			this.nmfTsp4.setText("" + p.getSpelers().get(3).getTeSpelen());
		}
		if (p.getSpelers().size() > 4) {
			this.txfSp5.setText(p.getSpelers().get(4).getNaam());
			this.txfLic5.setText(p.getSpelers().get(4).getLicentie());
			this.nmfTsp5.setText("" + p.getSpelers().get(4).getTeSpelen());
		}
		if (p.getSpelers().size() > 5) {
			this.txfSp6.setText(p.getSpelers().get(5).getNaam());
			this.txfLic6.setText(p.getSpelers().get(5).getLicentie());
			this.nmfTsp6.setText("" + p.getSpelers().get(5).getTeSpelen());
		}
	}

	/**
	 * Builds a new team object from the fields instead of editing the old one, and puts it into
	 * the list before adding players. Because the list holds that same object, the players
	 * appended afterwards are part of the stored entry.
	 */
	private void updateModel() {
		Ploeg p = new Ploeg();
		p.setNaam(this.txfNaam.getText());
		p.setNr(this.txfNr.getText());
		p.setType(MatchTypeEnum.fromDescription((String)this.cmbType.getValue()));
		p.setDiscipline(this.bepaalDiscipline());
		if (this.selection == -1) {
			this.ploegen.add(p);
		}
		else {
			this.ploegen.set(selection, p);
		}
		
		Speler s = new Speler();
		p.getSpelers().add(s);
		s.setNaam(this.txfSp1.getText());
		s.setLicentie(this.txfLic1.getText());
		// NIDM players get no count here, so their te spelen is whatever a new Speler holds.
		if (p.getType() != MatchTypeEnum.NIDM) {
			s.setTeSpelen(this.nmfTsp1.getValue());
		}

		s = new Speler();
		p.getSpelers().add(s);
		s.setNaam(this.txfSp2.getText());
		s.setLicentie(this.txfLic2.getText());
		if (p.getType() != MatchTypeEnum.NIDM) {
			s.setTeSpelen(this.nmfTsp2.getValue());
		}

		s = new Speler();
		p.getSpelers().add(s);
		s.setNaam(this.txfSp3.getText());
		s.setLicentie(this.txfLic3.getText());
		if (p.getType() != MatchTypeEnum.NIDM) {
			s.setTeSpelen(this.nmfTsp3.getValue());
		}
		
		// A fourth player is saved only for these types. For BWM, CLASSICS, ALEXIS, MIXTE, NI5K,
		// TDL and TRVR, only three players are kept, even if row 4 has text.
		if (p.getType() == MatchTypeEnum.NIDM || p.getType() == MatchTypeEnum.ADL || p.getType() == MatchTypeEnum.TRVRV || p.getType() == MatchTypeEnum.TRVRB || p.getType() == MatchTypeEnum.KAPU || p.getType() == MatchTypeEnum.PDF || p.getType() == MatchTypeEnum.OW || p.getType() == MatchTypeEnum.GSE || p.getType() == MatchTypeEnum.GSE_BN
				|| p.getType() == MatchTypeEnum.KASH || p.getType() == MatchTypeEnum.KBKB || p.getType() == MatchTypeEnum.KLBB || p.getType() == MatchTypeEnum.KAVVV) {
			s = new Speler();
			p.getSpelers().add(s);
			s.setNaam(this.txfSp4.getText());
			s.setLicentie(this.txfLic4.getText());
			// Same list as above without NIDM: every type that saves a fourth player also saves
			// its count, except NIDM.
			if (p.getType() == MatchTypeEnum.ADL || p.getType() == MatchTypeEnum.TRVRV || p.getType() == MatchTypeEnum.TRVRB || p.getType() == MatchTypeEnum.KASH || p.getType() == MatchTypeEnum.KBKB || p.getType() == MatchTypeEnum.KLBB || p.getType() == MatchTypeEnum.KAVVV
					|| p.getType() == MatchTypeEnum.KAPU || p.getType() == MatchTypeEnum.PDF || p.getType() == MatchTypeEnum.OW || p.getType() == MatchTypeEnum.GSE || p.getType() == MatchTypeEnum.GSE_BN) {
				s.setTeSpelen(this.nmfTsp4.getValue());
			}
		}
		
		// A fifth player is saved for KAPU, PDF, OW, GSE and GSE_BN, and a sixth only for OW, GSE
		// and GSE_BN. For example, KAPU stores five players and GSE stores six, each with a count.
		if (p.getType() == MatchTypeEnum.KAPU || p.getType() == MatchTypeEnum.PDF || p.getType() == MatchTypeEnum.OW || p.getType() == MatchTypeEnum.GSE || p.getType() == MatchTypeEnum.GSE_BN) {
			s = new Speler();
			p.getSpelers().add(s);
			s.setNaam(this.txfSp5.getText());
			s.setLicentie(this.txfLic5.getText());
			s.setTeSpelen(this.nmfTsp5.getValue());
		}
		if (p.getType() == MatchTypeEnum.OW || p.getType() == MatchTypeEnum.GSE || p.getType() == MatchTypeEnum.GSE_BN) {
			s = new Speler();
			p.getSpelers().add(s);
			s.setNaam(this.txfSp6.getText());
			s.setLicentie(this.txfLic6.getText());
			s.setTeSpelen(this.nmfTsp6.getValue());
		}
	}
	
	/**
	 * Mixed types always map to Bandstoten. Every other type takes the discipline from the combo
	 * text through DisciplineEnum.disciplineFor.
	 */
	private DisciplineEnum bepaalDiscipline() {
		MatchTypeEnum theType = MatchTypeEnum.fromDescription((String)this.cmbType.getValue());
		if (theType == MatchTypeEnum.CLASSICS || theType == MatchTypeEnum.ALEXIS || theType == MatchTypeEnum.MIXTE) {
			return DisciplineEnum.Bandstoten;
		}
		return DisciplineEnum.disciplineFor((String)this.cmbDiscipline.getValue());
	}
	
	/**
	 * Escape or DIVIDE leaves without saving, F1 saves through confirm, and F4 opens a picker for
	 * the focused field. Every event that reaches this handler is consumed, whichever key it is.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
	        @Override
	        public void handle(final KeyEvent keyEvent) {
	        	if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
	        		TeamMaintenanceScreen.this.getScreensController().toNextScreen(new TeamOverviewScreen());
	        	}
	        	else if (keyEvent.getCode() == KeyCode.F1) {
	        		TeamMaintenanceScreen.this.confirm();
	        	}
	        	// Hulpscherm tonen om uit een lijst te kiezen.
	        	else if (keyEvent.getCode() == KeyCode.F4) {
	        		// The dialog depends on focus. When row n's licence or name field has focus,
	        		// SpelerDialog gets that row's licence, name and count fields, plus row n+1's
	        		// licence field; row 6 passes txfNaam instead. When txfNr has focus,
	        		// PloegDialog opens for the current type. Any other focus opens nothing, and
	        		// showAndWait blocks until the dialog closes.
	        		final MatchTypeEnum theType = MatchTypeEnum.fromDescription((String)TeamMaintenanceScreen.this.cmbType.getValue());
	        		if (TeamMaintenanceScreen.this.txfLic1.isFocused() || TeamMaintenanceScreen.this.txfSp1.isFocused()) {
	        			new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic1, TeamMaintenanceScreen.this.txfSp1, TeamMaintenanceScreen.this.nmfTsp1, TeamMaintenanceScreen.this.txfLic2, TeamMaintenanceScreen.this).showAndWait();
        			}
	        		else if (TeamMaintenanceScreen.this.txfLic2.isFocused() || TeamMaintenanceScreen.this.txfSp2.isFocused()) {
	        			new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic2, TeamMaintenanceScreen.this.txfSp2, TeamMaintenanceScreen.this.nmfTsp2, TeamMaintenanceScreen.this.txfLic3, TeamMaintenanceScreen.this).showAndWait();
        			}
        			else if (TeamMaintenanceScreen.this.txfLic3.isFocused() || TeamMaintenanceScreen.this.txfSp3.isFocused()) {
        				new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic3, TeamMaintenanceScreen.this.txfSp3, TeamMaintenanceScreen.this.nmfTsp3, TeamMaintenanceScreen.this.txfLic4, TeamMaintenanceScreen.this).showAndWait();
        			}
        			else if (TeamMaintenanceScreen.this.txfLic4.isFocused() || TeamMaintenanceScreen.this.txfSp4.isFocused()) {
        				new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic4, TeamMaintenanceScreen.this.txfSp4, TeamMaintenanceScreen.this.nmfTsp4, TeamMaintenanceScreen.this.txfLic5, TeamMaintenanceScreen.this).showAndWait();
        			}
        			else if (TeamMaintenanceScreen.this.txfLic5.isFocused() || TeamMaintenanceScreen.this.txfSp5.isFocused()) {
        				new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic5, TeamMaintenanceScreen.this.txfSp5, TeamMaintenanceScreen.this.nmfTsp5, TeamMaintenanceScreen.this.txfLic6, TeamMaintenanceScreen.this).showAndWait();
        			}
        			else if (TeamMaintenanceScreen.this.txfLic6.isFocused() || TeamMaintenanceScreen.this.txfSp6.isFocused()) {
        				new SpelerDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr.getText(), TeamMaintenanceScreen.this.txfLic6, TeamMaintenanceScreen.this.txfSp6, TeamMaintenanceScreen.this.nmfTsp6, TeamMaintenanceScreen.this.txfNaam, TeamMaintenanceScreen.this).showAndWait();
        			}
        			else if (TeamMaintenanceScreen.this.txfNr.isFocused()) {
        				new PloegDialog(TeamMaintenanceScreen.this.getScreensController().getMainStage(), TeamMaintenanceScreen.this.txfNr, TeamMaintenanceScreen.this.txfNaam, TeamMaintenanceScreen.this.txfLic1, theType).showAndWait();
        			}
	        	}
	        	keyEvent.consume();
	        }
		};
	}
	
	/**
	 * Validation must pass before anything changes. Only then is the list updated, stored and
	 * left, so a failed check keeps the user on the screen with the list unchanged.
	 */
	@Override
	public void confirm() {
		if (!this.validatie()) {
			return;
		}
		
		// Update de modellen van het scherm.
		this.updateModel();
		
		// Bewaar de ploegenlijst centraal.
		try {
			// The list has already been changed in memory. A failed central store only logs a
			// warning, and the screen still moves on to the overview.
			StateUtil.storeCentralPloegen(this.ploegen);
		} catch (Exception e) {
			LOGGER.warn("Geen internetverbinding.  Ploegen niet centraal bewaard.");
		}
		
		// Ga naar het volgende scherm.
		TeamMaintenanceScreen.this.getScreensController().toNextScreen(new TeamOverviewScreen());
	}
	
	/**
	 * Clears the previous error first. The chained && stops at the first empty field, so the user
	 * sees one message at a time. For NIDM the count fields are skipped but the fourth player's
	 * licence and name are required; for example, NIDM with an empty txfSp4 fails on the last
	 * check.
	 */
	private boolean validatie() {
		// Altijd verbergen en enkel tonen bij nodig.
		this.getScreensController().showError("");
		
		boolean isNIDM = (MatchTypeEnum.fromDescription((String)this.cmbType.getValue()) == MatchTypeEnum.NIDM);
		boolean theResult = this.isFilled(this.txfNr, "Licentie") && this.isFilled(this.txfNaam, "Ploeg")
		&& this.isFilled(this.txfLic1, "Licentie") && this.isFilled(this.txfSp1, "Naam") && (isNIDM || this.isFilled(this.nmfTsp1, "Te spelen"))
		&& this.isFilled(this.txfLic2, "Licentie") && this.isFilled(this.txfSp2, "Naam") && (isNIDM || this.isFilled(this.nmfTsp2, "Te spelen"))
		&& this.isFilled(this.txfLic3, "Licentie") && this.isFilled(this.txfSp3, "Naam") && (!isNIDM || this.isFilled(this.txfLic4, "Licentie")) && (!isNIDM || this.isFilled(this.txfSp4, "Naam"));
		if (!theResult) {
			return false;
		}
		
		// Runs only when every required field is filled. For ADL, the team number and licences 1
		// to 4 must each be a key in the competition's database lookup; the first miss shows a
		// message, moves focus there and stops.
		boolean isADL = (MatchTypeEnum.fromDescription((String)this.cmbType.getValue()) == MatchTypeEnum.ADL);
		if (isADL) {
			theResult = this.isClubLicentieOk(this.txfNr) && this.isLicentieOk(this.txfLic1) && this.isLicentieOk(this.txfLic2) && this.isLicentieOk(this.txfLic3) && this.isLicentieOk(this.txfLic4);
			if (!theResult) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Looks up the exact field text as key in the player map of getMatchType's database proxy. The
	 * message points the user to F4, which opens the picker for this row.
	 */
	private boolean isLicentieOk(final TextInputControl aComponent) {
		if (this.getMatchType().getDbProxy().getSpelers().get(aComponent.getText()) == null) {
			this.getScreensController().showError("Licentie is niet correct.  Deze bestaat niet in ADL.  Druk op F4 om uit de lijst te kiezen.");
			aComponent.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Same check as isLicentieOk, but against the club map; validatie uses it for the team number
	 * field.
	 */
	private boolean isClubLicentieOk(final TextInputControl aComponent) {
		if (this.getMatchType().getDbProxy().getClubs().get(aComponent.getText()) == null) {
			this.getScreensController().showError("Licentie is niet correct.  Deze bestaat niet in ADL.  Druk op F4 om uit de lijst te kiezen.");
			aComponent.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Falls back to BWM whenever the combo does not exist yet or has nothing selected, so
	 * callbacks fired during construction still get a type.
	 */
	@Override
	public MatchTypeEnum getMatchType() {
		// Opletten: kan opgeroepen worden voor de initialisatie.
		if (this.cmbType == null || this.cmbType.getSelectionModel() == null || this.cmbType.getSelectionModel().getSelectedItem() == null) {
			return MatchTypeEnum.BWM;
		}
		return MatchTypeEnum.fromDescription(this.cmbType.getSelectionModel().getSelectedItem());
	}
	
	/**
	 * Delegates to bepaalDiscipline, so mixed types report Bandstoten to callers as well.
	 */
	@Override
	public DisciplineEnum getDiscipline() {
		return this.bepaalDiscipline();
	}
	
	@Override
	public LevelEnum getLevel() {
		// Always reports club level, whatever team is being edited.
		return LevelEnum.Club;
	}
	
	@Override
	public String getMatchId() {
		// No match id is known on this screen, so callers always receive null.
		return null;	// Zelf ingeven.
	}
	
}
