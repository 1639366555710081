/*
 * Runs live score entry and display for a four-player match in which each point a player scores is
 * taken one apiece from the other players still in the game. The constructor loads the overlay
 * images. buildContent lays out one grid quadrant per player (name, score, highest run and an
 * input field), then calls updateScores once to rebuild every total from the match's turn lists
 * and activate whoever is to play. After that the key handler drives play: Enter commits the
 * active field into that player's turn list, saves and recomputes, and Ctrl-Z removes the previous
 * player's last turn and rebuilds the screen with that run prefilled. Most changes are also pushed
 * to ScoreToWebsiteTask on a daemon thread.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.service.Banner;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

public class MatchRunningTCCScreen extends AbstractScreen implements ICancellable{
	
	private static final String F_TYPE = "Arial";
	
	private final static Font F_NAAM = Font.font(F_TYPE, FontWeight.BOLD, 70);
	private final static Font F_INPUT = Font.font("Impact", FontWeight.BOLD, 128);
	private final static Font F_SCORE = Font.font(F_TYPE, FontWeight.BOLD, 250);
	private static final Font F_GEM_EN_REEKS = Font.font("Impact", FontWeight.BOLD, 90);
	
	private static final String KLEUR_SPELER1 = "white";
	private static final String KLEUR_SPELER2 = "white";
	private static final String KLEUR_SPELER3 = "white";
	private static final String KLEUR_SPELER4 = "white";
	
	private static final String WHITE_TRANSPARANT = "rgba(255,255,255,0.2)";
	
	private StackPane mainPanel;

	/**
	 * The three arrays are indexed by player number minus one, so index 3 is player 4 even though
	 * buildTop places player 4 in the lower-left quadrant.
	 */
	private Text[] txNaam = new Text[4];
	private Text[] txScore = new Text[4];
	private Label[] txSerie = new Label[4];	
	
	/**
	 * A value of 999 means the player is still in; otherwise it holds the turn index at which
	 * their score was found at or below zero. Values are set during updateScores and kept for the
	 * life of this screen instance.
	 */
	private int[] outBeurt = {999,999,999,999};
	private IntegerField[] nmfReeks = new IntegerField[4];
	private ImageView[] iv = new ImageView[4];
	

	private ImageView ivVarken;
	private Image imStar;
	private ImageView ivGreat;
	/**
	 * Besides the animation length, this value decides whether the pig sound plays: toonVarken
	 * only plays it when the value is above 2000.
	 */
	public static int ANIMATION_TIME = 2500;
	
	private Image imWit;
	private Image imVarken;
	
	private boolean isVarken;
	private boolean isGreat;
	
	/**
	 * Keyed by run length; checkSpecial shows the matching splash when the active field holds
	 * exactly one of these keys (5 to 10, 15, 20, 50, 75, 100, 150, 200 or 300).
	 */
	private Map<Integer, ImageView> ivSpecial = new HashMap<Integer, ImageView>();
	
	/**
	 * The run restored by a Ctrl-Z undo; activeerSpeler writes it into the first field it
	 * activates and then resets it to 0, so it is used at most once.
	 */
	private int myPrefilledScore;
	
	public MatchRunningTCCScreen(int aPrefilledScore) {
		super();
		imVarken = new Image(getClass().getResourceAsStream("/varken.jpg"));
		ivVarken = new ImageView(imVarken);
		ivVarken.setId("ivVarken");
		
		imWit = new Image(getClass().getResourceAsStream("/wit.jpg"));
		
		ivSpecial.put(5, new ImageView(new Image(getClass().getResourceAsStream("/5.jpg"))));
		ivSpecial.put(6, new ImageView(new Image(getClass().getResourceAsStream("/6.jpg"))));
		ivSpecial.put(7, new ImageView(new Image(getClass().getResourceAsStream("/7.jpg"))));
		ivSpecial.put(8, new ImageView(new Image(getClass().getResourceAsStream("/8.jpg"))));
		ivSpecial.put(9, new ImageView(new Image(getClass().getResourceAsStream("/9.jpg"))));
		ivSpecial.put(10, new ImageView(new Image(getClass().getResourceAsStream("/10.jpg"))));
		ivSpecial.put(15, new ImageView(new Image(getClass().getResourceAsStream("/15.jpg"))));
		ivSpecial.put(20, new ImageView(new Image(getClass().getResourceAsStream("/20.jpg"))));
		ivSpecial.put(50, new ImageView(new Image(getClass().getResourceAsStream("/50.jpg"))));
		ivSpecial.put(75, new ImageView(new Image(getClass().getResourceAsStream("/75.jpg"))));
		ivSpecial.put(100, new ImageView(new Image(getClass().getResourceAsStream("/100.jpg"))));
		ivSpecial.put(150, new ImageView(new Image(getClass().getResourceAsStream("/150.jpg"))));
		ivSpecial.put(200, new ImageView(new Image(getClass().getResourceAsStream("/200.jpg"))));
		ivSpecial.put(300, new ImageView(new Image(getClass().getResourceAsStream("/300.jpg"))));
		
		
		imStar = new Image(getClass().getResourceAsStream("/star.jpg"));
		ivGreat = new ImageView(new Image(getClass().getResourceAsStream("/great.jpg")));
		myPrefilledScore = aPrefilledScore;
	}
	
	@Override
	public Node buildContent() {
		this.mainPanel = new StackPane();
		VBox root = new VBox();
		root.setMinHeight(1080);
		root.setMaxHeight(1080);
		VBox vbox = new VBox();
		vbox.setMinSize(1920, 981);
		vbox.setMaxSize(1920, 981);
		vbox.setBackground(new Background(
				new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));
		vbox.setPadding(new Insets(60,0,0,0));
		
		// buildTop must run before initFields, because initFields and updateScores write into the
		// Text, Label and field arrays that buildTop fills.
		vbox.getChildren().add(buildTop());	
		
		initFields();
		root.getChildren().add(vbox);
		mainPanel.getChildren().add(root);
		// The overlays are added after the board, so the StackPane draws them on top; they stay
		// hidden until a splash animation shows them.
		mainPanel.getChildren().add(ivVarken);
		ivVarken.setVisible(false);
		
		mainPanel.getChildren().add(ivGreat);
		ivGreat.setVisible(false);
		
		for (Map.Entry<Integer, ImageView> theSpecial : ivSpecial.entrySet()) {
			mainPanel.getChildren().add(theSpecial.getValue());
			theSpecial.getValue().setVisible(false);
		}
		
		// Both branches apply the same vertical scale and shift, so only the key legend depends on
		// whether any turn has been played yet.
		if (isMatchJustStarted(getMatch())) {
			mainPanel.setScaleY(0.9602446483180428);
			mainPanel.setTranslateY(-22);
			getScreensController().showKeys(
					new Key("F4", "Inspelen"),
					new Key("Escape of /", "Andere acties")
			);
		} else {
			mainPanel.setScaleY(0.9602446483180428);
			mainPanel.setTranslateY(-22);
			getScreensController().showKeys(
					new Key("Ctrl-Z", "Terug naar vorige beurt"),
					new Key("*", "Varken"),
					new Key(".", "WOW"),									
					new Key("Escape of /", "Andere acties")
			);
		}
		Banner.showExtraText(getModel(), getMatch());
		return mainPanel;
	}
	
	/**
	 * Every turn list starts with one entry, the player's starting score, so a size of exactly one
	 * for all four means no run has been entered yet.
	 */
	private boolean isMatchJustStarted(Match aMatch) {
		return  aMatch.getBeurten1().size() == 1 && aMatch.getBeurten2().size() == 1
					&& aMatch.getBeurten3().size() == 1 && aMatch.getBeurten4().size() == 1;
	}

	private void initFields() {
		txNaam[0].setText("1. " + getMatch().getNaam1());
		txNaam[1].setText("2. " + getMatch().getNaam2());
		txNaam[2].setText("3. " + getMatch().getNaam3());
		txNaam[3].setText("4. " + getMatch().getNaam4());
		
		MatchRunningScreen.pasFontAan(900d, txNaam[0], true);
		MatchRunningScreen.pasFontAan(900d, txNaam[1], false);
		MatchRunningScreen.pasFontAan(900d, txNaam[2], false);
		MatchRunningScreen.pasFontAan(900d, txNaam[3], true);
		
		isVarken = false;
		isGreat = false;	
		
		updateScores(false);

	}

	/**
	 * Uses six columns (score, highest run, input) repeated for a left and a right half, and rows
	 * for name, score, spacer, name, score. Players 1 and 2 sit on top and players 4 and 3 below,
	 * so turn order 1-2-3-4 moves clockwise around the board.
	 */
	private Node buildTop() {		
		GridPane grid = new GridPane();
		grid.setPadding(new Insets(0, 15, 0, 15));
		ColumnConstraints cc1 = new ColumnConstraints(390);
		ColumnConstraints cc2 = new ColumnConstraints(145);
		ColumnConstraints cc3 = new ColumnConstraints(410);
		grid.getColumnConstraints().addAll(cc1, cc2, cc3, cc1, cc2, cc3);
		RowConstraints rc1 = new RowConstraints(110);
		RowConstraints rc2 = new RowConstraints(330);
		RowConstraints rc3 = new RowConstraints(40);
		grid.getRowConstraints().addAll(rc1, rc2, rc3, rc1, rc2);
		
		txNaam[0] = new Text();
		txNaam[0].setId("speler1");
		txNaam[0].setFont(F_NAAM);
		txNaam[0].setFill(getKleur(1));
		grid.add(txNaam[0], 0, 0, 3, 1);
		
		txScore[0] = new Text("0");
		txScore[0].setId("score1");
		txScore[0].setFont(F_SCORE);
		txScore[0].setFill(getKleur(1));
		grid.add(txScore[0], 0, 1);
		GridPane.setHalignment(txScore[0], HPos.CENTER);
		GridPane.setValignment(txScore[0], VPos.BASELINE);
		
		txSerie[0] = new Label();
		txSerie[0].setId("serie1");
		txSerie[0].setFont(F_GEM_EN_REEKS);
		txSerie[0].setStyle("-fx-text-fill: " + "cornflowerblue" + "; -fx-label-padding: 0");
		grid.add(txSerie[0], 1, 1);
		GridPane.setValignment(txSerie[0], VPos.BASELINE);

		grid.add(buildInput(1), 2, 1);
		
		txNaam[1] = new Text();
		txNaam[1].setId("speler2");
		txNaam[1].setFont(F_NAAM);
		txNaam[1].setFill(getKleur(2));
		grid.add(txNaam[1], 3, 0, 3, 1);
		GridPane.setHalignment(txNaam[1], HPos.RIGHT);
		
				
		txScore[1] = new Text("0");
		txScore[1].setId("score2");
		txScore[1].setFont(F_SCORE);
		txScore[1].setFill(getKleur(2));
		grid.add(txScore[1], 3, 1);
		GridPane.setHalignment(txScore[1], HPos.CENTER);
		GridPane.setValignment(txScore[1], VPos.BASELINE);
		
		txSerie[1] = new Label();
		txSerie[1].setId("serie2");
		txSerie[1].setFont(F_GEM_EN_REEKS);
		txSerie[1].setStyle("-fx-text-fill: " + "cornflowerblue" + "; -fx-label-padding: 0");
		grid.add(txSerie[1], 4, 1);
		GridPane.setValignment(txSerie[1], VPos.BASELINE);

		grid.add(buildInput(2), 5, 1);
		
		txNaam[3] = new Text();
		txNaam[3].setId("speler4");
		txNaam[3].setFont(F_NAAM);
		txNaam[3].setFill(getKleur(4));
		grid.add(txNaam[3], 0, 3, 3, 1);

		txScore[3] = new Text("0");
		txScore[3].setId("score4");
		txScore[3].setFont(F_SCORE);
		txScore[3].setFill(getKleur(4));
		grid.add(txScore[3], 0, 4);
		GridPane.setHalignment(txScore[3], HPos.CENTER);
		GridPane.setValignment(txScore[3], VPos.BASELINE);
		
		txSerie[3] = new Label();
		txSerie[3].setId("serie4");
		txSerie[3].setFont(F_GEM_EN_REEKS);
		txSerie[3].setStyle("-fx-text-fill: " + "cornflowerblue" + "; -fx-label-padding: 0");
		grid.add(txSerie[3], 1, 4);
		GridPane.setValignment(txSerie[3], VPos.BASELINE);

		grid.add(buildInput(4), 2, 4);
		
		txNaam[2] = new Text();
		txNaam[2].setId("speler3");
		txNaam[2].setFont(F_NAAM);
		txNaam[2].setFill(getKleur(3));
		grid.add(txNaam[2], 3, 3, 3, 1);
		GridPane.setHalignment(txNaam[2], HPos.RIGHT);
		
		txScore[2] = new Text("0");
		txScore[2].setId("score3");
		txScore[2].setFont(F_SCORE);
		txScore[2].setFill(getKleur(3));
		grid.add(txScore[2], 3, 4);
		GridPane.setHalignment(txScore[2], HPos.CENTER);
		GridPane.setValignment(txScore[2], VPos.BASELINE);
		
		txSerie[2] = new Label();
		txSerie[2].setId("serie3");
		txSerie[2].setFont(F_GEM_EN_REEKS);
		txSerie[2].setStyle("-fx-text-fill: " + "cornflowerblue" + "; -fx-label-padding: 0");
		grid.add(txSerie[2], 4, 4);
		GridPane.setValignment(txSerie[2], VPos.BASELINE);

		grid.add(buildInput(3), 5, 4);		
		
		return grid;
	}

	private Paint getKleur(int aSpeler) {
		switch (aSpeler) {
		case 1:
			return Color.WHITE;
		case 2:
			return Color.WHITE;
		case 3:
			return Color.WHITE;
		case 4:
			return Color.WHITE;
		default:
			return Color.WHITE;
		}
	}	
	
	private String getKleurStr(int aSpeler) {
		switch (aSpeler) {
		case 1:
			return KLEUR_SPELER1;
		case 2:
			return KLEUR_SPELER2;
		case 3:
			return KLEUR_SPELER3;
		case 4:
			return KLEUR_SPELER4;
		default:
			return "white";
		}
	}
	
	private String getSchaduwKleurStr(int aSpeler) {
		return WHITE_TRANSPARANT;
	}

	/**
	 * Stacks the player's background image under a fixed-width field, so the pig and star overlays
	 * can replace the image behind the typed run.
	 */
	private Node buildInput(int aSpeler) {
		int i = aSpeler - 1;
		StackPane root = new StackPane();
		root.setMaxWidth(240);
		root.setMinWidth(240);
		root.setPadding(new Insets(20));
		iv[i] = new ImageView(getImage(aSpeler));		
		root.getChildren().add(iv[i]);
		
		
		HBox hbox = new HBox(); 
		hbox.setMinWidth(240);
		hbox.setMaxWidth(240);
		hbox.setAlignment(Pos.BASELINE_CENTER);
		hbox.setPadding(new Insets(70,0,0,0));
		root.getChildren().add(hbox);
		
		nmfReeks[i] = new IntegerField(3);
		nmfReeks[i].setId("reeks1");
		nmfReeks[i].setMinWidth(205);
		nmfReeks[i].setMaxWidth(205);
		nmfReeks[i].setMinHeight(130);
		nmfReeks[i].setMaxHeight(130);
		nmfReeks[i].setPadding(new Insets(0));
		nmfReeks[i].setFont(F_INPUT);
		nmfReeks[i].setAlignment(Pos.CENTER);
		nmfReeks[i].setStyle("-fx-background-color: " + getSchaduwKleurStr(aSpeler) + "; -fx-text-inner-color: black; -fx-border-color: " + getKleurStr(aSpeler) + ";");
	
		hbox.getChildren().add(nmfReeks[i]);
		
		return root;
	}
	
	
	private Image getImage(int aSpeler) {
		return imWit;
	}
	
	
	@Override
	public EventHandler<KeyEvent> createHandler() {
		// The current player passed on by Escape and Ctrl-Z is the one-based index of the first
		// editable field, falling back to 4 when none of the first three is editable.
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if ((keyEvent.getCode() == KeyCode.ESCAPE) || (keyEvent.getCode() == KeyCode.DIVIDE)) {
					getScreensController().toNextScreen(new MatchActionSelectionScreen(true,nmfReeks[0].isEditable() ? 1 : (nmfReeks[1].isEditable() ? 2 : (nmfReeks[2].isEditable() ? 3 : 4))));
				} else {
					if (keyEvent.getCode() == KeyCode.NUMPAD1) {
						keyEvent.consume();
						IntegerField i = findCurrentInputField();
						// The overlays are reset, the update is pushed and the splash check runs
						// only when the active field already holds exactly 1.
						if (i.getValue() == 1) {
							toonVarken(false);
							toonGreat(false);
							sendUpdateToRemote(i.getValue(), nmfReeks[0].isEditable());
							checkSpecial();
						}
 					} else if (keyEvent.getCode() == KeyCode.ADD) {
						IntegerField i = findCurrentInputField();	
						// Adds one to the run and moves the caret to the end so that further
						// typing appends. Example: a field showing 7 becomes 8, which also fires
						// the 8 splash through checkSpecial.
						i.setText("" + ((int)i.getValue() + 1));
						i.positionCaret(i.getText().length());
						toonVarken(false);
						toonGreat(false);
						sendUpdateToRemote(i.getValue(), nmfReeks[0].isEditable());
						checkSpecial();
 					} else if (keyEvent.getCode() == KeyCode.SUBTRACT) {
						IntegerField i = findCurrentInputField();	
						// Decreases the run but never below 0. Unlike ADD, it does not check for a
						// splash.
						i.setText("" + ((int)Math.max(0, i.getValue() - 1)));
						i.positionCaret(i.getText().length());
						toonVarken(false);
						toonGreat(false);
						sendUpdateToRemote(i.getValue(), nmfReeks[0].isEditable());
 					} else if (keyEvent.getCode() == KeyCode.Z && keyEvent.isControlDown()) {
						// Undo removes the last turn of the player before the current one and
						// rebuilds the whole screen with that run prefilled, so all totals and out
						// states are recomputed from the shortened lists.
						int theVorigeScore  = zetVorigeBeurtTerug(getModel(), getMatch(), nmfReeks[0].isEditable() ? 1 : (nmfReeks[1].isEditable() ? 2 : (nmfReeks[2].isEditable() ? 3 : 4)) );						
						getScreensController().toNextScreen(new MatchRunningTCCScreen(theVorigeScore));
 					} else if ((keyEvent.getCode() == KeyCode.ENTER) || (keyEvent.getCode() == KeyCode.B)) {
						toonVarken(false);
						toonGreat(false);
						// Enter or B commits the active field; toggled overlays are cleared first
						// so the commit is not sent to the website as pig or great.
						updateScores(true);
 					} else if ((keyEvent.getCode() == KeyCode.MULTIPLY) || (keyEvent.getCode() == KeyCode.ASTERISK)) {
						toonVarken(true);
						IntegerField i = findCurrentInputField();						
						sendUpdateToRemote(i.getValue(), nmfReeks[0].isEditable());
 					} else if (keyEvent.getCode() == KeyCode.DECIMAL) {
						toonGreat(true);
						IntegerField i = findCurrentInputField();						
						sendUpdateToRemote(i.getValue(), nmfReeks[0].isEditable());
 					} else if (keyEvent.getCode() == KeyCode.F4 && isMatchJustStarted(getMatch())) {
 						// The clock can only be started before the first run is entered; later F4
 						// is ignored.
 						getScreensController().toNextScreen(new ClockScreen(5));
 					}
				}	
				keyEvent.consume();
			}
		};
	}

	/**
	 * Returns the first editable field among players 2 to 4, or player 1's field when none of them
	 * is editable. This makes player 1 the default when nothing is active.
	 */
	private IntegerField findCurrentInputField() {
		IntegerField i = nmfReeks[0];
		for (int j = 1; j < 4; j++) {
			if (nmfReeks[j].isEditable()) {
				i = nmfReeks[j];
				break;
			}
		}
		return i;
	}
	
	@Override
	public int zetVorigeBeurtTerug(MatchModel aModel, Match aMatch, int aCurrentPlayer) {
		// No turn can be removed at the start, because each list then holds only its starting
		// score, so 0 is returned and nothing changes.
		if (isMatchJustStarted(aMatch)) {
			return 0;
		} else {
			int theVorigeScore = 0;
			// The previous player of player 1 is player 4. Example: with player 3 active, player
			// 2's last entry (say 6) is removed and returned, and player 2 is active again with 6
			// prefilled.
			if (aCurrentPlayer == 1 ) { 
				theVorigeScore = aMatch.getBeurten4().get(aMatch.getBeurten4().size() - 1);
				aMatch.getBeurten4().remove(aMatch.getBeurten4().size() - 1);
			} else if (aCurrentPlayer == 2) {
				theVorigeScore = aMatch.getBeurten1().get(aMatch.getBeurten1().size() - 1);
				aMatch.getBeurten1().remove(aMatch.getBeurten1().size() - 1);				
			} else if (aCurrentPlayer == 3) {
				theVorigeScore = aMatch.getBeurten2().get(aMatch.getBeurten2().size() - 1);
				aMatch.getBeurten2().remove(aMatch.getBeurten2().size() - 1);				
			} else if (aCurrentPlayer == 4) {
				theVorigeScore = aMatch.getBeurten3().get(aMatch.getBeurten3().size() - 1);
				aMatch.getBeurten3().remove(aMatch.getBeurten3().size() - 1);
			}
			StateUtil.saveMatchModel(aModel);
			return theVorigeScore;
		}		
	}
	
	private void checkSpecial() {
		int theReeks = 0;
		IntegerField i = findCurrentInputField();
		theReeks = i.getValue();
		ImageView iv = ivSpecial.get(theReeks);
		if (iv != null) {
			MatchRunningScreen.animeerSplash(iv);
		}
	}
	
	/**
	 * With isSwitch true the pig state toggles; with false it is forced off, which is how every
	 * other key clears it.
	 */
	private void toonVarken(boolean isSwitch) {
		if (isSwitch) {
			isVarken = !isVarken;
		} else {
			isVarken = false;
		}
		if (isVarken) {
			if (ScoreBord.PIG_SOUND != null && ANIMATION_TIME > 2000) {
				ScoreBord.PIG_SOUND.play();
			}
			for (int i = 0; i < 4; i++) {
				if (nmfReeks[i].isEditable()) {
					// The splash and image swap apply only to the player whose field is editable,
					// which activeerSpeler keeps to one at a time.
					MatchRunningScreen.animeerSplash(ivVarken);

					iv[i].setImage(imVarken);
				}
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (nmfReeks[i].isEditable()) {
					iv[i].setImage(getImage(i + 1));
				}
			}
		}
	}
	
	private void toonGreat(boolean isSwitch) {
		if (isSwitch) {
			isGreat = !isGreat;
		} else {
			isGreat = false;
		}
		if (isGreat) {
			for (int i = 0; i < 4; i++) {
				if (nmfReeks[i].isEditable()) {
					MatchRunningScreen.animeerSplash(ivGreat);
					iv[i].setImage(imStar);
				}
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (nmfReeks[i].isEditable()) {
					iv[i].setImage(getImage(i + 1));
				}
			}
		}
	}
	
	/**
	 * Recomputes everything from the turn lists rather than updating totals step by step, so a
	 * commit, an undo or a freshly built screen all arrive at the same result. With isNewEntry
	 * true, the active field is first appended to its player's list and saved.
	 */
	private void updateScores(boolean isNewEntry) {
		int theCurrent = 1;
		
		if (isNewEntry) {
			// The first non-blank commit switches the key legend to the in-game keys, because
			// after it the match no longer counts as just started.
			if (isMatchJustStarted(getMatch()) && !StringUtils.isBlank(findCurrentInputField().getText())) {
				getScreensController().showKeys(
										new Key("Ctrl-Z", "Terug naar vorige beurt"),
										new Key("*", "Varken"),
										new Key(".", "WOW"),
										new Key("Escape of /", "Andere acties")
				);
			}
			
			if (nmfReeks[0].isEditable()) {
				// A blank field ends the method early, so nothing is saved, no update is pushed
				// and the same player stays active.
				if (StringUtils.isBlank(nmfReeks[0].getText())) {
					return;
				}
				int reeks = nmfReeks[0].getValue();
				getMatch().getBeurten1().add(reeks);
				nmfReeks[0].setText("");
			} else if (nmfReeks[1].isEditable()) {
				if (StringUtils.isBlank(nmfReeks[1].getText())) {
					return;
				}
				int reeks = nmfReeks[1].getValue();
				getMatch().getBeurten2().add(reeks);
				nmfReeks[1].setText("");
				theCurrent = 2;
			} else if (nmfReeks[2].isEditable()) {
				if (StringUtils.isBlank(nmfReeks[2].getText())) {
					return;
				}
				int reeks = nmfReeks[2].getValue();
				getMatch().getBeurten3().add(reeks);
				nmfReeks[2].setText("");
				theCurrent = 3;
			} else if (nmfReeks[3].isEditable()) {
				if (StringUtils.isBlank(nmfReeks[3].getText())) {
					return;
				}
				int reeks = nmfReeks[3].getValue();
				getMatch().getBeurten4().add(reeks);
				nmfReeks[3].setText("");
				theCurrent = 4;
			}
			StateUtil.saveMatchModel(getModel());	
			// Field editability still reflects the player who has just committed here, because
			// activeerSpeler only changes it at the end of this method.
			sendUpdateToRemote(-1, !nmfReeks[0].isEditable());
		} else {
			if (isMatchJustStarted(getMatch())) {
				// These negative scores are sent only on the initial build: -999 before any run is
				// entered and -888 when the match reports a post-turn (nabeurt).
				sendUpdateToRemote(-999, true);
			} else if (getMatch().isNabeurt()) {
				sendUpdateToRemote(-888, false);
			} 
			// The player who played last is the one whose list is longer than the next player's.
			// Example: sizes 3, 2, 2, 2 give player 1, so player 2 is next. Equal sizes mean
			// player 4 closed the round.
			theCurrent = 4;
			if (getMatch().getBeurten2().size() < getMatch().getBeurten1().size()) {
				theCurrent = 1;
			} else if (getMatch().getBeurten3().size() < getMatch().getBeurten2().size()) {
				theCurrent = 2;				
			} else if (getMatch().getBeurten4().size() < getMatch().getBeurten3().size()) {
				theCurrent = 3;				
			}
		}

		List<Integer>[] theBeurten = new ArrayList[4];
		theBeurten[0] = getMatch().getBeurten1();
		theBeurten[1] = getMatch().getBeurten2();
		theBeurten[2] = getMatch().getBeurten3();
		theBeurten[3] = getMatch().getBeurten4();
		
		// Each total starts from the list's first entry, the starting score, and turn entries
		// begin at index 1.
		int[] theScore = {theBeurten[0].get(0),theBeurten[1].get(0),theBeurten[2].get(0),theBeurten[3].get(0)};
		int[] theHoogsteReeks = {0,0,0,0};
		// Turns are counted by player 1's list, because player 1 opens each round; other players
		// are processed for a turn only if their list already reaches it. Example: starting scores
		// of 10 each and a run of 3 by player 1 in turn 1 give 3 points from each of the three
		// others, so 19, 7, 7, 7.
		for (int theBeurt = 1; theBeurt < theBeurten[0].size(); theBeurt++) {
			for (int theSpeler = 0; theSpeler < 4; theSpeler++) {
				if (theBeurten[theSpeler].size() > theBeurt) {
					if (theBeurten[theSpeler].get(theBeurt) > theHoogsteReeks[theSpeler]) {
						theHoogsteReeks[theSpeler] = theBeurten[theSpeler].get(theBeurt);
					}					
					for (int thePunt = 0; thePunt < theBeurten[theSpeler].get(theBeurt); thePunt++) {
						for (int i = 0; i < 4; i++) {							
							// A player out at turn t has outBeurt equal to t: in turn t they still
							// pay for the runs of the players before them, and after that no longer.
							if (i != theSpeler && (outBeurt[i] > theBeurt || (outBeurt[i] == theBeurt && theSpeler < i))) {
								theScore[theSpeler]++;
								theScore[i]--;								
							} 
						}
					}
					
					// A player is only checked after their own run in a turn. A player driven to
					// zero by others therefore still plays their next turn, and is marked out only
					// if still at or below zero after it.
					if (outBeurt[theSpeler] == 999) {
						if (theScore[theSpeler] <= 0) {
							outBeurt[theSpeler] = theBeurt;
							txScore[theSpeler].setFill(Color.RED);
							txSerie[theSpeler].setStyle("-fx-text-fill: red;");
						}
					}
				}
			}
		}
		for (int theSpeler = 0; theSpeler < 4; theSpeler++) {
			txScore[theSpeler].setText("" + theScore[theSpeler]);
			txSerie[theSpeler].setText("" + theHoogsteReeks[theSpeler]);
			// Unlike the out marking above, the name turns red as soon as the total reaches zero
			// or below, even before that player's next turn.
			if (theScore[theSpeler] <= 0) {
				txNaam[theSpeler].setFill(Color.RED);
			} else {
				txNaam[theSpeler].setFill(getKleur(theSpeler + 1));
			}
		}
		// Moves on to the next player after theCurrent, wrapping from 4 back to 1.
		theCurrent++;
		if (theCurrent == 5) {
			theCurrent = 1;
		}
		// Players who are out are skipped by appending a 0 turn to their list and saving, which
		// keeps the list sizes in step for the size-based lookup of who played last.
		while (outBeurt[theCurrent -1] < 999) {
			if (theCurrent == 1) {
				getMatch().getBeurten1().add(0);
			} else if (theCurrent == 2){
				getMatch().getBeurten2().add(0);
			} else if (theCurrent == 3) {
				getMatch().getBeurten3().add(0);
			} else if (theCurrent == 4) {
				getMatch().getBeurten4().add(0);
			}
			
			StateUtil.saveMatchModel(getModel());
			theCurrent++;
			if (theCurrent == 5) {
				theCurrent = 1;
			}				
		}
		activeerSpeler(theCurrent - 1);
	}
	
	/**
	 * Only the chosen player's field and image are visible and editable, which is what the
	 * editability checks throughout this class rely on.
	 */
	private void activeerSpeler(int aSpelerIndex) {
		for (int i = 0; i < 4; i++) {
			if (i != aSpelerIndex) {
				nmfReeks[i].setEditable(false);
				nmfReeks[i].setFocusTraversable(false);
				iv[i].setVisible(false);
				nmfReeks[i].setVisible(false);
			} else {
				iv[i].setVisible(true);
				nmfReeks[i].setVisible(true);
				nmfReeks[i].setEditable(true);
				nmfReeks[i].setFocusTraversable(true);
				if (myPrefilledScore > 0) {
					nmfReeks[i].setText("" + myPrefilledScore);
					myPrefilledScore = 0;
				}				
				final int theIndex = i;
				// Focus is requested later on the JavaFX thread rather than directly, letting the
				// visibility and editability changes take effect first.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						nmfReeks[theIndex].requestFocus();
					}
				});
			}
		}
	}
	
	/**
	 * Each push runs on its own daemon thread, so a slow website call does not block the UI and
	 * does not keep the application alive on exit. The current pig and great flags are sent along
	 * with the score.
	 */
	private void sendUpdateToRemote(int aScore, boolean isSpeler1) {
		Thread th = new Thread(ScoreToWebsiteTask.getInstance(getMatch(), getModel(), aScore, isSpeler1, isVarken, isGreat));
		th.setDaemon(true);
		th.start();	
	}
}
