/*
 * Lets the operator pick the players for a tournament set of two or three players and write them
 * into the current match model before the set starts. For a new set, the constructor loads the
 * day's models and the table lists them. Selecting a row copies its players into the input fields
 * and makes that model the controller's current one. Otherwise the fields are filled from the
 * model that is already current. On F1 the fields are checked, written back into the model's
 * matches as a round-robin and saved, and the match selection screen follows.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.PloegZoeker;
import be.calvetra.scorebord.component.SpelerZoeker;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.KBBBDatabaseProxy;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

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
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MatchInputTornooiScreen extends AbstractScreen {

    /**
     * Read once when the screen object is created; the constructor uses it to choose where the
     * models come from.
     */
    private Settings settings = StateUtil.getSettings();
    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);
    /**
     * Filled and placed in the grid only for a new set; otherwise it stays empty and is never
     * shown.
     */
    private TableView<MatchModel> tv = new TableView<>();

    /**
     * One row of four fields per player. validatie requires the fields ending in 1 and 2 to be
     * filled, but not the third row's name, licence or to-play fields.
     */
    private TextField txfSp1;
    private TextField txfLic1;
    private IntegerField txfTsp1;
    private TextField txfPloeg1;
    private TextField txfSp2;
    private TextField txfLic2;
    private IntegerField txfTsp2;
    private TextField txfPloeg2;
    private TextField txfSp3;
    private TextField txfLic3;
    private IntegerField txfTsp3;
    private TextField txfPloeg3;
    
    /**
     * Set once by the constructor; decides whether models is loaded, whether the table is shown
     * and where the fields take their first values.
     */
    private boolean isNieuw;
    /**
     * Stays null when isNieuw is false.
     */
    private List<MatchModel> models;
    
    private static final Logger LOGGER = Logger.getLogger(MatchInputTornooiScreen.class);

    /**
     * For a new set, a RuntimeException while loading or an empty result ends in an
     * IllegalStateException with a translated message, so a screen built in new mode always has at
     * least one model to select.
     */
    public MatchInputTornooiScreen(boolean aNieuw) {
    	isNieuw = aNieuw;
    	if(isNieuw) {
	        try {
	        	// For match billiards when isOpDeMeir holds, the models from StateUtil are used as
	        	// returned; every other case reads them from Excel and fills in the teams.
	        	if(settings.getBiljart()==BiljartEnum.Match && ScoreBord.isOpDeMeir(settings)) {
	        		models = StateUtil.getModelsForTornooiODM();
	        	} else {
		        	models = ExcelDatabaseProxy.getInstance().getModelsForTornooi();
		        	// fill in the club of each player, looked up in the Excel players first and then in the KBBB players
		        	if(models!=null && !models.isEmpty()) for (MatchModel theModel : models) {
		        		for (Match m : theModel.getMatches()) {
		        			// Lookup is by licence, and an Excel player wins over a KBBB player
		        			// with the same licence; when neither knows the licence, the team
		        			// keeps whatever the model already held.
		        			Speler s = ExcelDatabaseProxy.getInstance().getSpelers().get(m.getLicentie1());
		        			if(s==null) s = KBBBDatabaseProxy.getInstance().getSpelers().get(m.getLicentie1());
		        			if(s!=null) m.setPloeg1(s.getClub());
		        			s = ExcelDatabaseProxy.getInstance().getSpelers().get(m.getLicentie2());
		        			if(s==null) s = KBBBDatabaseProxy.getInstance().getSpelers().get(m.getLicentie2());
		        			if(s!=null) m.setPloeg2(s.getClub());
						}
		        	}
	        	}
	        } catch (RuntimeException e) {
	            // The original exception is logged here because the one thrown carries only the
	            // message, not the cause.
	            LOGGER.error(e, e);
	            throw new IllegalStateException(Txt.get("Er is geen goeie verbinding met het internet.  Check de netwerkverbinding."));
	        }
	        // This check sits outside the try, so its message is not replaced by the connection
	        // message.
	        if(models ==null || models.isEmpty()) {
	        	throw new IllegalStateException(Txt.get("Er zijn voor vandaag geen wedstrijden gepland"));
	        }
    	}
    }

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 5, 0, 5));
        vbox.setSpacing(40);

        vbox.getChildren().add(MenuMainScreen.buildTitle("Kies hieronder de deelnemers voor vandaag:"));
        vbox.getChildren().add(buildInputPanel());

		// Must follow buildInputPanel, because the listener and setText calls in initFields need
		// the fields it creates.
		initFields();

		getScreensController().showKeys(new Key("F1","START wedstrijd"),new Key("Escape","Terug"),new Key("TAB of ENTER","Volgend vakje"),new Key("Shift-TAB","Vorig vakje"));

		return vbox;
    }

    private Text buildText(String aValue) {
        Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    private Node buildInputPanel() {
        GridPane grid = new GridPane();
        grid.setHgap(30);
        grid.setVgap(15);
        grid.setPadding(new Insets(0, 10, 0, 10));

        if(isNieuw) {
	        grid.add(buildText("Matches :"), 0, 0);
	        // Equal minimum and maximum pin the table at 275, whatever the number of models.
	        tv.setMaxHeight(275);
	        tv.setMinHeight(275);
	        tv.setEditable(false);
	        tv.setPlaceholder(new Label(Txt.get("Geen gegevens gevonden")));
	        TableColumn<MatchModel, String> tc1 = new TableColumn<MatchModel, String>("Match");
	        tc1.setPrefWidth(600);
	        tc1.setCellValueFactory(new PropertyValueFactory<MatchModel, String>("matchId"));
	        tv.getColumns().add(tc1);
	        ObservableList<MatchModel> data = FXCollections.observableArrayList(models);
	        tv.setItems(data);
	        
	        // The table spans columns 1 to 4 over rows 0 and 1, above the header row at row 3.
	        grid.add(tv, 1, 0, 4, 2);
        }
        grid.add(buildText("Licentie"), 1, 3);
        grid.add(buildText("Naam"), 2, 3);
        grid.add(buildText("Te spelen"), 3, 3);
        grid.add(buildText("Ploeg"), 4, 3);
        grid.add(buildText("Speler 1 :"), 0, 4);
        grid.add(buildText("Speler 2 :"), 0, 5);
        grid.add(buildText("Speler 3 :"), 0, 6);
        
        txfLic1 = new TextField();
        txfLic1.setFont(TXT_FONT);
        txfLic1.setPrefWidth(100);
        grid.add(txfLic1, 1, 4);
        txfSp1 = new TextField();
        txfSp1.setFont(TXT_FONT);
        txfSp1.setPrefWidth(580);
        // Each name and team field gets a search listener on focus changes, tied to the licence
        // field of its own row and the current model type.
        txfSp1.focusedProperty().addListener(new SpelerZoeker(txfSp1, txfLic1, getModel().getType()));
        grid.add(txfSp1, 2, 4);       
        txfTsp1 = new IntegerField(3);
        txfTsp1.setFont(TXT_FONT);
        txfTsp1.setPrefWidth(100);
        grid.add(txfTsp1, 3, 4);
        txfPloeg1 = new TextField();
        txfPloeg1.setFont(TXT_FONT);
        txfPloeg1.setPrefWidth(580);
        txfPloeg1.focusedProperty().addListener(new PloegZoeker(txfPloeg1, txfLic1, getModel().getType()));
        grid.add(txfPloeg1, 4, 4);

        txfLic2 = new TextField();
        txfLic2.setFont(TXT_FONT);
        txfLic2.setPrefWidth(100);
        grid.add(txfLic2, 1, 5);
        txfSp2 = new TextField();
        txfSp2.setFont(TXT_FONT);
        txfSp2.focusedProperty().addListener(new SpelerZoeker(txfSp2, txfLic2, getModel().getType()));
        grid.add(txfSp2, 2, 5);        
        txfTsp2 = new IntegerField(3);
        txfTsp2.setFont(TXT_FONT);
        txfTsp2.setPrefWidth(100);
        grid.add(txfTsp2, 3, 5);
        txfPloeg2 = new TextField();
        txfPloeg2.setFont(TXT_FONT);
        txfPloeg2.focusedProperty().addListener(new PloegZoeker(txfPloeg2, txfLic2, getModel().getType()));
        grid.add(txfPloeg2, 4, 5);

        txfLic3 = new TextField();
        txfLic3.setFont(TXT_FONT);
        txfLic3.setPrefWidth(100);
        grid.add(txfLic3, 1, 6);
        txfSp3 = new TextField();
        txfSp3.setFont(TXT_FONT);
        txfSp3.focusedProperty().addListener(new SpelerZoeker(txfSp3, txfLic3, getModel().getType()));
        grid.add(txfSp3, 2, 6);        
        txfTsp3 = new IntegerField(3);
        txfTsp3.setFont(TXT_FONT);
        txfTsp3.setPrefWidth(100);
        grid.add(txfTsp3, 3, 6);
        txfPloeg3 = new TextField();
        txfPloeg3.setFont(TXT_FONT);
        txfPloeg3.focusedProperty().addListener(new PloegZoeker(txfPloeg3, txfLic3, getModel().getType()));
        grid.add(txfPloeg3, 4, 6);

        // This empty pane spans columns 1 to 4 from row 2 through row 8 to draw a white border
        // around the header and the three player rows. The negative insets push that border 10
        // pixels outside the cells.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: white; -fx-border-width: 2 2 2 2; -fx-border-insets: -10 -10 -10 -10;");
        grid.add(s, 1, 2, 4, 7);

        // Each field hands typed keys to a ForwardHandler aimed at the next field: licence, name,
        // to play, team, then the next player's licence. The chain closes into a ring back to the
        // table, or to the first licence when there is no table.
        if(isNieuw) tv.setOnKeyTyped(new ForwardHandler(txfLic1));
        txfLic1.setOnKeyTyped(new ForwardHandler(txfSp1));
        txfSp1.setOnKeyTyped(new ForwardHandler(txfTsp1));
        txfTsp1.setOnKeyTyped(new ForwardHandler(txfPloeg1));
        txfPloeg1.setOnKeyTyped(new ForwardHandler(txfLic2));
        txfLic2.setOnKeyTyped(new ForwardHandler(txfSp2));
        txfSp2.setOnKeyTyped(new ForwardHandler(txfTsp2));
        txfTsp2.setOnKeyTyped(new ForwardHandler(txfPloeg2));
        txfPloeg2.setOnKeyTyped(new ForwardHandler(txfLic3));
        txfLic3.setOnKeyTyped(new ForwardHandler(txfSp3));
        txfSp3.setOnKeyTyped(new ForwardHandler(txfTsp3));
        txfTsp3.setOnKeyTyped(new ForwardHandler(txfPloeg3));
        if(isNieuw) txfPloeg3.setOnKeyTyped(new ForwardHandler(tv));
        else txfPloeg3.setOnKeyTyped(new ForwardHandler(txfLic1));
        
        return grid;
    }

    private void initFields() {
        if(isNieuw) {
        	// The listener reads players with the layout updateModel writes: players 1 and 2 from
        	// match 0, player 3 as the second player of match 2. Example: matches A–B, A–C and B–C
        	// fill the rows with A, B and C; a model with two matches leaves row 3 empty.
        	tv.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<MatchModel>() {
	            @Override
	            public void changed(ObservableValue<? extends MatchModel> selected, MatchModel oldValue, MatchModel newValue) {
	            	// Selection becomes null when it is cleared; the fields and the current model
	            	// are then left as they were.
	            	if(newValue==null) return;
	            	txfSp1.setText(newValue.getMatches().get(0).getNaam1());
	            	txfLic1.setText(newValue.getMatches().get(0).getLicentie1());
	            	txfTsp1.setText(""+newValue.getMatches().get(0).getTeSpelen1());
					txfPloeg1.setText(newValue.getMatches().get(0).getPloeg1());
					
	            	txfSp2.setText(newValue.getMatches().get(0).getNaam2());
	            	txfLic2.setText(newValue.getMatches().get(0).getLicentie2());
	            	txfTsp2.setText(""+newValue.getMatches().get(0).getTeSpelen2());
	            	txfPloeg2.setText(newValue.getMatches().get(0).getPloeg2());

	            	if(newValue.getMatches().size() == 3 ) {
		            	txfSp3.setText(newValue.getMatches().get(2).getNaam2());
		            	txfLic3.setText(newValue.getMatches().get(2).getLicentie2());
		            	txfTsp3.setText(""+newValue.getMatches().get(2).getTeSpelen2());
	            		txfPloeg3.setText(newValue.getMatches().get(2).getPloeg2());
	            	} else {
	            		txfSp3.setText("");
	            		txfLic3.setText("");
	            		txfTsp3.setText("");
	            		txfPloeg3.setText("");
	            	}
	            	
	            	// Makes the selected row the controller's model, so updateModel and the save
	            	// on F1 work on the row last selected.
	            	getScreensController().setModel(newValue);
	            }
	        });
	        // Selecting row 0 fires the listener, so the fields and current model are set even if
	        // the operator never touches the table; the constructor guarantees that row exists.
	        tv.getSelectionModel().select(0);
        } else {
        	// Outside new mode, the current model is read with the same layout and must hold at
        	// least one match.
        	txfSp1.setText(getModel().getMatches().get(0).getNaam1());
        	txfLic1.setText(getModel().getMatches().get(0).getLicentie1());
        	txfTsp1.setText(""+getModel().getMatches().get(0).getTeSpelen1());
        	txfPloeg1.setText(getModel().getMatches().get(0).getPloeg1());
			
        	txfSp2.setText(getModel().getMatches().get(0).getNaam2());
        	txfLic2.setText(getModel().getMatches().get(0).getLicentie2());
        	txfTsp2.setText(""+getModel().getMatches().get(0).getTeSpelen2());
        	txfPloeg2.setText(getModel().getMatches().get(0).getPloeg2());

        	if(getModel().getMatches().size() == 3 ) {
            	txfSp3.setText(getModel().getMatches().get(2).getNaam2());
            	txfLic3.setText(getModel().getMatches().get(2).getLicentie2());
            	txfTsp3.setText(""+getModel().getMatches().get(2).getTeSpelen2());
        		txfPloeg3.setText(getModel().getMatches().get(2).getPloeg2());
        	} else {
        		txfSp3.setText("");
        		txfLic3.setText("");
        		txfTsp3.setText("");
        		txfPloeg3.setText("");
        	}
        }
    }

    /**
     * Three players give match 0 as P1–P2, match 1 as P1–P3 and match 2 as P2–P3. Two players give
     * match 0 as P1–P2 and match 1 as P2–P1 with sides swapped, and the third match is dropped.
     * Only a non-blank name in row 3 counts as a third player. The model must already hold at
     * least two matches.
     */
    private void updateModel() {
    	// Every model that passes through here is marked for printing.
    	getModel().setPrinten(true);
		if(StringUtils.isNotBlank(txfSp3.getText())) {
			// A set saved with two players lost its third match, so it is added back.
			if(getModel().getMatches().size() < 3) getModel().getMatches().add(StateUtil.buildMatch(1));
			getModel().getMatches().get(0).setNaam1(txfSp1.getText());
			getModel().getMatches().get(0).setLicentie1(txfLic1.getText());
			getModel().getMatches().get(0).setTeSpelen1(txfTsp1.getValue());
			getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
			
			getModel().getMatches().get(1).setNaam1(txfSp1.getText());
			getModel().getMatches().get(1).setLicentie1(txfLic1.getText());
			getModel().getMatches().get(1).setTeSpelen1(txfTsp1.getValue());
			getModel().getMatches().get(1).setPloeg1(txfPloeg1.getText());
			
			getModel().getMatches().get(0).setNaam2(txfSp2.getText());
			getModel().getMatches().get(0).setLicentie2(txfLic2.getText());
			getModel().getMatches().get(0).setTeSpelen2(txfTsp2.getValue());
			getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
			// Player 2 is the first player of match 2 as well as the second player of match 0.
			getModel().getMatches().get(2).setNaam1(txfSp2.getText());
			getModel().getMatches().get(2).setLicentie1(txfLic2.getText());
			getModel().getMatches().get(2).setTeSpelen1(txfTsp2.getValue());
			getModel().getMatches().get(2).setPloeg1(txfPloeg2.getText());
		
			// Player 3 is the second player of both match 1 and match 2, which is where initFields
			// reads row 3 from.
			getModel().getMatches().get(1).setNaam2(txfSp3.getText());
			getModel().getMatches().get(1).setLicentie2(txfLic3.getText());
			getModel().getMatches().get(1).setTeSpelen2(txfTsp3.getValue());
			getModel().getMatches().get(1).setPloeg2(txfPloeg3.getText());
			getModel().getMatches().get(2).setNaam2(txfSp3.getText());
			getModel().getMatches().get(2).setLicentie2(txfLic3.getText());
			getModel().getMatches().get(2).setTeSpelen2(txfTsp3.getValue());
			getModel().getMatches().get(2).setPloeg2(txfPloeg3.getText());
		} else {
			getModel().getMatches().get(0).setNaam1(txfSp1.getText());
			getModel().getMatches().get(0).setLicentie1(txfLic1.getText());
			getModel().getMatches().get(0).setTeSpelen1(txfTsp1.getValue());
			getModel().getMatches().get(0).setPloeg1(txfPloeg1.getText());
			getModel().getMatches().get(0).setNaam2(txfSp2.getText());
			getModel().getMatches().get(0).setLicentie2(txfLic2.getText());
			getModel().getMatches().get(0).setTeSpelen2(txfTsp2.getValue());
			getModel().getMatches().get(0).setPloeg2(txfPloeg2.getText());
		
			// The second match replays the same pair with player 2 on the first side and player 1
			// on the second.
			getModel().getMatches().get(1).setNaam1(txfSp2.getText());
			getModel().getMatches().get(1).setLicentie1(txfLic2.getText());
			getModel().getMatches().get(1).setTeSpelen1(txfTsp2.getValue());
			getModel().getMatches().get(1).setPloeg1(txfPloeg2.getText());
			getModel().getMatches().get(1).setNaam2(txfSp1.getText());
			getModel().getMatches().get(1).setLicentie2(txfLic1.getText());
			getModel().getMatches().get(1).setTeSpelen2(txfTsp1.getValue());
			getModel().getMatches().get(1).setPloeg2(txfPloeg1.getText());
			// Keeps a two-player set at exactly two matches; a three-match model whose row 3 was
			// cleared goes from three matches to two.
			if(getModel().getMatches().size() == 3) getModel().getMatches().remove(2);
		}
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {

                // Escape leaves without updating or saving, so edits in the fields are lost.
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
                } else if (keyEvent.getCode() == KeyCode.F1) {
                	// On failed validation the method returns before consume, so this F1 event is
                	// not consumed.
                	if(!validatie()) return;
                    // The model is updated before it is saved, so the saved copy holds the field
                    // values; only then does the screen change.
                    updateModel();
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new MatchSelectionScreen());
                }
                // Reached for Escape, for a valid F1 and for every other key, all of which are
                // consumed.
                keyEvent.consume();
            }
        };
    }
    
    private boolean validatie() {
    	// Clears any earlier error before checking again.
    	getScreensController().showError("");
    	// The && chain stops at the first unfilled field, in the order name, licence, to play for
    	// player 1 and then player 2, so later fields go unchecked.
    	boolean theResult = isFilled(txfSp1, "Naam") &&
    			isFilled(txfLic1, "Licentie") &&
    			isFilled(txfTsp1, "Te spelen") &&
    			isFilled(txfSp2, "Naam") &&
    			isFilled(txfLic2, "Licentie") &&
    			isFilled(txfTsp2, "Te spelen");
    	if(!theResult) return false;
    	return true;
    }
}
