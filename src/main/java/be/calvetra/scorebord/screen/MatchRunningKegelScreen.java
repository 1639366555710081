/*
 * Runs the live scoring screen for a two-player kegel match. It lays out a 1920-wide board with
 * names, teams, targets, scores and a turn counter. Each turn's score is read from one of two
 * input fields and stored in the match's turn lists; a negative entry is credited to the opponent.
 * updateScores recomputes every shown score from those lists, saves the model, pushes a background
 * update to the website and moves to a confirm screen once a target is reached. Keys toggle the
 * pig and star highlights, swap sides, undo the last turn or leave for other screens, mostly by
 * rebuilding this screen.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.service.Banner;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang.StringUtils;

public class MatchRunningKegelScreen extends AbstractScreen implements ICancellable  {

	/**
	 * Sizes are fixed pixel values for a 1920 by 1080 board; the 335-point score font fills most
	 * of the 650-high top band.
	 */
	private static final String F_TYPE = "Arial";
	private static final Font F_NAAM = Font.font(F_TYPE, FontWeight.BOLD, 80);
	private static final Font F_PLOEG = Font.font(F_TYPE, FontWeight.BOLD, 60);
	private static final Font F_TSP = Font.font(F_TYPE, FontWeight.BOLD, 120);
	private static final Font F_INPUT = Font.font("Impact", FontWeight.BOLD, 128);
	private static final Font F_BRT_TXT = Font.font(F_TYPE, FontWeight.BOLD, 45);
	private static final Font F_BEURTEN = Font.font(F_TYPE, FontWeight.BOLD, 200);
	private static final Font F_SCORE = Font.font(F_TYPE, FontWeight.BOLD, 335);
	private static final Font F_SET = Font.font(F_TYPE, FontWeight.BOLD, 60);
	private static final Font F_SETS = Font.font(F_TYPE, FontWeight.BOLD, 80);

	private StackPane mainPanel;

	/**
	 * Text nodes are indexed by screen side, not by match player: side 1 is the left column, which
	 * shows player 2 when the match is swapped.
	 */
	private Text txNaam1;
	private Text txNaam2;
	private Text txPloeg1;
	private Text txPloeg2;
	private Text txTeSpelen1;
	private Text txTeSpelen2;
	private Text txScore1;
	private Text txScore2;
	private Text txBeurten;
	private Text txSets1;
	private Text txSets2;

	/**
	 * At any moment only one of these two fields is editable, and the key handler and the
	 * highlight toggles read nmfReeks1.isEditable() to tell which side is to play.
	 */
	private IntegerField nmfReeks1;
	private IntegerField nmfReeks2;

	/**
	 * iv1 and iv2 are the background images behind the left and right input fields; the pig and
	 * star toggles swap their image.
	 */
	private ImageView iv1;
	private ImageView iv2;
	private ImageView ivVarken;
	private ImageView iv5kegel;
	private ImageView iv16;
	private Image im5kegel;

	private final static Color CENTER_COLOR = Color.CORNFLOWERBLUE;
	private Image imWit;
	private Image imGeel;
	/**
	 * The same pig image serves both as the full-screen splash in ivVarken and as the replacement
	 * background behind the active field.
	 */
	private Image imVarken = new Image(getClass().getResourceAsStream(
			"/varken.jpg"));
	/**
	 * Toggled by the '*' and decimal keys, cleared by initFields and by Enter, and passed along
	 * with every remote update.
	 */
	private boolean isVarken;
	private Image imStar;
	private ImageView ivGreat;
	private boolean isGreat;
	/**
	 * Positive value written once into the active field on first render and then reset to 0; zero
	 * or negative values are never prefilled.
	 */
	private int myPrefilledScore;

	/**
	 * aVorigeScore is the turn just removed by Ctrl-Z, or 0 when the screen is opened any other
	 * way; it is kept until updateScores puts it in the active field.
	 */
	public MatchRunningKegelScreen(int aVorigeScore) {
		ivVarken = new ImageView(imVarken);
		ivVarken.setId("ivVarken");
		iv16 = new ImageView(new Image(getClass().getResourceAsStream(
				"/16.gif")));
		iv16.setId("iv16");
		imWit = new Image(getClass().getResourceAsStream("/wit.jpg"));
		imGeel = new Image(getClass().getResourceAsStream("/geel.jpg"));
		imStar = new Image(getClass().getResourceAsStream("/star.jpg"));
		ivGreat = new ImageView(new Image(getClass().getResourceAsStream(
				"/great.jpg")));
		myPrefilledScore = aVorigeScore;
	}

	@Override
	public Node buildContent() {
		// The board sits at the bottom of the stack, so the three splash images added after it
		// draw over it when animated.
		mainPanel = new StackPane();
		VBox root = new VBox(); // Grootste box (onder)
		root.setMinHeight(1080);
		root.setMaxHeight(1080);
		VBox vbox = new VBox();
		// 981 is the 650-high top band plus the 2-pixel white divider plus the 329-high bottom
		// band.
		vbox.setMinSize(1920, 981);
		vbox.setMaxSize(1920, 981);
		vbox.setBackground(new Background(new BackgroundFill(Color.BLACK,
				CornerRadii.EMPTY, Insets.EMPTY)));
		vbox.getChildren().add(buildTop());
		javafx.scene.shape.Rectangle r = new Rectangle(0, 0, 1920, 2);
		r.setFill(Color.WHITE);
		vbox.getChildren().add(r);
		vbox.getChildren().add(buildBottom());
		// Must run after buildTop and buildBottom, because it fills the text nodes and
		// updateScores touches iv1, iv2 and both input fields created there.
		initFields();

		root.getChildren().add(vbox);
		mainPanel.getChildren().add(root);
		mainPanel.getChildren().add(ivVarken);
		ivVarken.setVisible(false);
		mainPanel.getChildren().add(ivGreat);
		ivGreat.setVisible(false);
		mainPanel.getChildren().add(iv16);
		iv16.setVisible(false);

		// Both branches apply the same scaling and offset; only the key hints differ. Before the
		// first turn they offer warm-up and side swap, afterwards undo and pig.
		if (getMatch().getBeurten1().size() == 0
				&& getMatch().getBeurten2().size() == 0) {
			mainPanel.setScaleY(0.9602446483180428d);
			mainPanel.setTranslateY(-22);
			getScreensController().showKeys(
					new Key("F4", "Inspelen"),
					new Key("F1", "Spelers omwisselen"),
					new Key("Escape of /", "Andere acties"));
		} else {
			mainPanel.setScaleY(0.9602446483180428d);
			mainPanel.setTranslateY(-22);
			getScreensController().showKeys(
					new Key("Ctrl-Z", "Terug naar vorige beurt"),
					new Key("*", "Varken"),
					new Key("Escape of /", "Andere acties"));
		}
		Banner.showExtraText(getModel(), getMatch());
		return mainPanel;
	}

	/**
	 * Fills the texts by screen side, so a swapped match shows player 1 on the right. The texts
	 * must be set before pasFontAan, which measures their real layout width.
	 */
	private void initFields() {
		if (MatchRunningScreen.isOmgewisseld(getMatch())) {
			txNaam2.setText(getMatch().getNaam1());
			txPloeg2.setText(getMatch().getPloeg1());
			txTeSpelen2.setText(getMatch().getTeSpelen1() + "");
			txNaam1.setText(getMatch().getNaam2());
			txPloeg1.setText(getMatch().getPloeg2());
			txTeSpelen1.setText(getMatch().getTeSpelen2() + "");
		} else {
			txNaam1.setText(getMatch().getNaam1());
			txPloeg1.setText(getMatch().getPloeg1());
			txTeSpelen1.setText(getMatch().getTeSpelen1() + "");
			txNaam2.setText(getMatch().getNaam2());
			txPloeg2.setText(getMatch().getPloeg2());
			txTeSpelen2.setText(getMatch().getTeSpelen2() + "");
		}

		pasFontAan(900, txNaam1, true);
		pasFontAan(800, txPloeg1, true);
		pasFontAan(900, txNaam2, false);
		pasFontAan(800, txPloeg2, false);

		isVarken = false;
		isGreat = false;
		// Passing false computes scores and whose turn it is from the stored turns without
		// recording a new one.
		updateScores(false);
	}

	/**
	 * Shrinks a text horizontally to fit aMaximum while keeping its outer edge in place. Scaling
	 * works around the node's centre, so the text is shifted by half the lost width. Example:
	 * width 1200, maximum 900 gives scale 0.75 and a shift of -150 for a left text (left edge
	 * stays put) or +150 for a right one. Texts that already fit are left untouched.
	 */
	public static void pasFontAan(double aMaximum, Text aTxf, boolean isLeft) {
		double theActualWidth = aTxf.getLayoutBounds().getWidth();

		if (theActualWidth > aMaximum) {
			aTxf.setScaleX((double) aMaximum / (double) theActualWidth);
			aTxf.setTranslateX((theActualWidth - aMaximum)
					/ (isLeft ? -2 : 2));
		}
	}

	private Node buildTop() {
		HBox hbox = new HBox();
		hbox.setMinSize(1920, 650);
		hbox.setMaxSize(1920, 650);
		VBox vbox = new VBox();
		vbox.setMinWidth(700);
		vbox.setMaxWidth(700);
		vbox.setSpacing(20);
		vbox.setAlignment(Pos.TOP_LEFT);
		vbox.setPadding(new Insets(30));
		txNaam1 = new Text();
		txNaam1.setId("speler1");
		txNaam1.setFont(F_NAAM);
		txNaam1.setFill(getKleurLinks());
		vbox.getChildren().add(txNaam1);
		txPloeg1 = new Text();
		txPloeg1.setId("ploeg1");
		txPloeg1.setFont(F_PLOEG);
		txPloeg1.setFill(getKleurLinks());
		vbox.getChildren().add(txPloeg1);
		// txSets1 is created even for a single-set match because updateScores sets its text
		// unconditionally; the two blank labels then keep the score at about the same height.
		txSets1 = new Text("Sets: ");
		if (getMatch().getSetCount() > 1) {
			txSets1.setFont(F_SETS);
			txSets1.setFill(getKleurLinks());
			vbox.getChildren().add(txSets1);
		} else {
			vbox.getChildren().add(new Label(" "));
			vbox.getChildren().add(new Label(" "));
		}
		txScore1 = new Text(" 0");
		txScore1.setId("score1");
		txScore1.setFont(F_SCORE);
		txScore1.setFill(getKleurLinks());
		vbox.getChildren().add(txScore1);
		hbox.getChildren().add(vbox);

		// Left column 700, centre 520 and right column 700 together fill the 1920 width.
		hbox.getChildren().add(buildCenter());
		vbox = new VBox();
		vbox.setMinWidth(700);
		vbox.setMaxWidth(700);
		vbox.setSpacing(20);
		vbox.setAlignment(Pos.TOP_RIGHT);
		vbox.setPadding(new Insets(30));
		txNaam2 = new Text();
		txNaam2.setId("speler2");
		txNaam2.setFont(F_NAAM);
		txNaam2.setFill(getKleurRechts());
		vbox.getChildren().add(txNaam2);
		txPloeg2 = new Text();
		txPloeg2.setId("ploeg2");
		txPloeg2.setFont(F_PLOEG);
		txPloeg2.setFill(getKleurRechts());
		vbox.getChildren().add(txPloeg2);
		txSets2 = new Text("Sets: ");
		if (getMatch().getSetCount() > 1) {
			txSets2.setFont(F_SETS);
			txSets2.setFill(getKleurRechts());
			vbox.getChildren().add(txSets2);
		} else {
			vbox.getChildren().add(new Label(" "));
			vbox.getChildren().add(new Label(" "));
		}
		txScore2 = new Text("0 ");
		txScore2.setId("score2");
		txScore2.setFont(F_SCORE);
		txScore2.setFill(getKleurRechts());
		vbox.getChildren().add(txScore2);
		hbox.getChildren().add(vbox);
		return hbox;
	}

	/**
	 * The left side is white in every set except set 2, where it turns yellow and the right side
	 * white; the string and shadow variants below make the same choice as CSS values for the input
	 * field styles.
	 */
	private Paint getKleurLinks() {
		if (getMatch().getHuidigeSet() == 2)
			return Color.YELLOW;
		else
			return Color.WHITE;
	}

	private String getKleurStrLinks() {
		if (getMatch().getHuidigeSet() == 2)
			return "yellow";
		else
			return "white";
	}

	private String getSchaduwKleurStrLinks() {
		if (getMatch().getHuidigeSet() == 2)
			return "rgba(255,247,0,0.2)";
		else
			return "rgba(255,255,255,0.2)";
	}
	
	private String getSchaduwKleurStrRechts() {
		if (getMatch().getHuidigeSet() == 2)
			return "rgba(255,255,255,0.2)";
		else
			return "rgba(255,247,0,0.2)";
	}

	private Paint getKleurRechts() {
		if (getMatch().getHuidigeSet() == 2)
			return Color.WHITE;
		else
			return Color.YELLOW;
	}

	private String getKleurStrRechts() {
		if (getMatch().getHuidigeSet() == 2)
			return "white";
		else
			return "yellow";
	}

	/**
	 * The blank labels act as vertical spacers that push the targets and the turn counter down
	 * against the score columns; fewer are added when a set line is shown so the rows stay
	 * aligned.
	 */
	private Node buildCenter() {
		VBox vbox = new VBox();
		vbox.setMinWidth(520);
		vbox.setMaxWidth(520);
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setSpacing(5);
		vbox.getChildren().add(new Label(" "));
		vbox.getChildren().add(new Label(" "));
		vbox.getChildren().add(new Label(" "));
		vbox.getChildren().add(new Label(" "));
		vbox.getChildren().add(new Label(" "));
		vbox.getChildren().add(new Label(" "));
		if (getMatch().getSetCount() > 1) {
			Text t = new Text("SET  " + getMatch().getHuidigeSet());
			t.setFont(F_SET);
			t.setFill(CENTER_COLOR);
			vbox.getChildren().add(t);
		} else {
			vbox.getChildren().add(new Label(" "));
			vbox.getChildren().add(new Label(" "));
		}
		HBox hbox = new HBox();
		hbox.setPadding(new Insets(0));
		hbox.setSpacing(240);
		txTeSpelen1 = new Text();
		txTeSpelen1.setId("tespelen1");
		txTeSpelen1.setFont(F_TSP);
		txTeSpelen1.setFill(CENTER_COLOR);
		txTeSpelen1.setTextAlignment(TextAlignment.LEFT);
		txTeSpelen2 = new Text();
		txTeSpelen2.setId("tespelen2");
		txTeSpelen2.setFont(F_TSP);
		txTeSpelen2.setFill(CENTER_COLOR);
		txTeSpelen2.setTextAlignment(TextAlignment.RIGHT);
		hbox.getChildren().addAll(txTeSpelen1, txTeSpelen2);
		vbox.getChildren().add(hbox);
		if (getMatch().getSetCount() > 1) {
			// Er zijn sets dus extra regel
			vbox.getChildren().add(new Label(" "));
		} else {
			vbox.getChildren().add(new Label(" "));
			vbox.getChildren().add(new Label(" "));
		}
		Text t = new Text(Txt.get("BEURTEN"));
		t.setFont(F_BRT_TXT);
		t.setFill(CENTER_COLOR);
		vbox.getChildren().add(t);
		txBeurten = new Text();
		txBeurten.setId("beurten");
		txBeurten.setFont(F_BEURTEN);
		txBeurten.setFill(CENTER_COLOR);
		// Shows only the left side's turn count; since the left side always plays first in a
		// round, this is the number of rounds started.
		vbox.getChildren().add(txBeurten);
		return vbox;
	}

	/**
	 * The discipline picture is stacked over the two input panes, so it sits centred between them.
	 */
	private Node buildBottom() {
		StackPane root = new StackPane();
		root.setMaxSize(1920, 329);
		root.setMinSize(1920, 329);
		HBox hbox = new HBox();
		hbox.setMinSize(1920, 329);
		hbox.setMaxSize(1920, 329);
		hbox.setPadding(new Insets(10));
		hbox.setSpacing(50);
		hbox.getChildren().add(buildInput(true));
		hbox.getChildren().add(buildInput(false));
		root.getChildren().add(hbox);
		im5kegel = new Image(getClass().getResourceAsStream(
				(getMatch().getDiscipline() == DisciplineEnum.Kegel ? "/5-kegel.jpg"
						: "/kegeltje.jpg")));
		iv5kegel = new ImageView(im5kegel);
		iv5kegel.setId("iv5kegel");

		root.getChildren().add(iv5kegel);
		return root;
	}

	/**
	 * Builds one side's input pane: a set-dependent background image with an input field laid over
	 * it. Negative values are allowed because a negative entry is scored for the opponent.
	 */
	private Node buildInput(boolean isLinks) {
		StackPane root = new StackPane();

		root.setMaxWidth(920);
		root.setMinWidth(920);
		root.setPadding(new Insets(20));
		if (isLinks) {
			iv1 = new ImageView(getMatch().getHuidigeSet() == 2 ? imGeel
					: imWit);
			root.getChildren().add(iv1);
		} else {
			iv2 = new ImageView(getMatch().getHuidigeSet() == 2 ? imWit
					: imGeel);
			root.getChildren().add(iv2);
		}
		HBox hbox = new HBox();
		hbox.setMinWidth(920);
		hbox.setMaxWidth(920);
		hbox.setAlignment(Pos.BASELINE_CENTER);
		hbox.setPadding(new Insets(70, 0, 0, 0));
		root.getChildren().add(hbox);
		if (isLinks) {
			nmfReeks1 = new IntegerField(4);
			nmfReeks1.setNegAllowed(true);
			nmfReeks1.setMinWidth(205);
			nmfReeks1.setMaxWidth(205);
			nmfReeks1.setMinHeight(130);
			nmfReeks1.setMaxHeight(130);
			nmfReeks1.setPadding(new Insets(0));
			nmfReeks1.setFont(F_INPUT);
			nmfReeks1.setAlignment(Pos.CENTER);
			nmfReeks1.setStyle("-fx-background-color: "
					+ getSchaduwKleurStrLinks()
					+ "; -fx-text-inner-color: black; -fx-border-color: "
					+ getKleurStrLinks() + ";");
			hbox.getChildren().add(nmfReeks1);

		} else {
			nmfReeks2 = new IntegerField(4);
			nmfReeks2.setNegAllowed(true);
			nmfReeks2.setMinWidth(205);
			nmfReeks2.setMaxWidth(205);
			nmfReeks2.setMinHeight(130);
			nmfReeks2.setMaxHeight(130);
			nmfReeks2.setPadding(new Insets(0));
			nmfReeks2.setFont(F_INPUT);
			nmfReeks2.setAlignment(Pos.CENTER);
			nmfReeks2.setStyle("-fx-background-color: "
					+ getSchaduwKleurStrRechts()
					+ "; -fx-text-inner-color: black; -fx-border-color: "
					+ getKleurStrRechts() + ";");
			hbox.getChildren().add(nmfReeks2);
		}
		return root;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		// Every key event is consumed at the end, including keys this screen does not handle.
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// The action screen is told which side is currently to play, taken from which
				// field is editable.
				if (keyEvent.getCode() == KeyCode.ESCAPE
						|| keyEvent.getCode() == KeyCode.DIVIDE) {
					/*** ACTIES ESCAPE ***/
					getScreensController().toNextScreen(
							new MatchActionSelectionScreen(true, nmfReeks1
									.isEditable() ? 1 : 2));
				} else if (keyEvent.getCode() == KeyCode.ENTER) {
					// Highlights are cleared first so the side that just played gets its normal
					// background back before updateScores hands the turn to the other side.
					toonVarken(false);
					toonGreat(false);
					updateScores(true);
				} else if (keyEvent.getCode() == KeyCode.MULTIPLY
						|| keyEvent.getCode() == KeyCode.ASTERISK ) {
					// Sends the value currently typed in the active field, not a stored turn,
					// together with the new pig flag.
					toonVarken(true);
					IntegerField i;
					if (nmfReeks1.isEditable()) {
						i = nmfReeks1;
					} else {
						i = nmfReeks2;
					}
					sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
				} else if (keyEvent.getCode() == KeyCode.DECIMAL) {
					toonGreat(true);
					IntegerField i;
					if (nmfReeks1.isEditable()) {
						i = nmfReeks1;
					} else {
						i = nmfReeks2;
					}
					sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
				} else if (keyEvent.getCode() == KeyCode.F1) {
					// Sides are swapped only at the start of a round, when both have played
					// equally often; the screen is rebuilt in either case.
					if (getMatch().getBeurten1().size() == getMatch()
							.getBeurten2().size()) {
						getMatch().setOmgewisseld(
								!getMatch().isOmgewisseld());
						StateUtil.saveMatchModel(getModel());
					}
					getScreensController().toNextScreen(
							new MatchRunningKegelScreen(0));
				} else if (keyEvent.getCode() == KeyCode.F4) {
					getScreensController().toNextScreen(
							new ClockScreen(5));
				} else if (keyEvent.getCode() == KeyCode.Z
						&& keyEvent.isControlDown()) {
					// Removes the other side's last turn and rebuilds the screen with that value
					// prefilled, so it can be corrected and re-entered.
					int theVorigeScore = zetVorigeBeurtTerug(getModel(),
							getMatch(), nmfReeks1.isEditable() ? 1 : 2);
					getScreensController().toNextScreen(
							new MatchRunningKegelScreen(theVorigeScore));
				}
				keyEvent.consume();
			}
		};
	}

	/**
	 * With isSwitch the star flag flips, otherwise it is cleared. When set, the splash animates
	 * and the star replaces the active side's background; when cleared, that side's set-dependent
	 * image returns.
	 */
	private void toonGreat(boolean isSwitch) {
		if (isSwitch) {
			isGreat = !isGreat;
		} else {
			isGreat = false;
		}
		if (isGreat) {
			if (nmfReeks1.isEditable()) {
				MatchRunningScreen.animeerSplash(ivGreat);
				iv1.setImage(imStar);
			} else {
				MatchRunningScreen.animeerSplash(ivGreat);
				iv2.setImage(imStar);
			}
		} else {
			if (nmfReeks1.isEditable()) {
				iv1.setImage(getMatch().getHuidigeSet() == 2 ? imGeel : imWit);
			} else {
				iv2.setImage(getMatch().getHuidigeSet() == 2 ? imWit : imGeel);
			}
		}
	}

	/**
	 * The turn removed is the one played just before the current side's move. With current player
	 * 1 (equal counts) the right side's last turn goes, otherwise the left side's; the swap flag
	 * maps each side to its list. Example: unswapped, beurten1 [5, 7], beurten2 [6], current
	 * player 2 removes 7 from beurten1 and returns 7. With both lists empty it returns 0 without
	 * saving.
	 */
	@Override
	public int zetVorigeBeurtTerug(MatchModel aModel, Match aMatch,
			int aCurrentPlayer) {
		if (aMatch.getBeurten1().size() == 0
				&& aMatch.getBeurten2().size() == 0) {
			return 0;
		}
		int theVorigeScore = 0;
		if (aCurrentPlayer == 1) {
			if (MatchRunningScreen.isOmgewisseld(aMatch)) {
				theVorigeScore = aMatch.getBeurten1().get(
						aMatch.getBeurten1().size() - 1);
				aMatch.getBeurten1().remove(aMatch.getBeurten1().size() - 1);
			} else {
				theVorigeScore = aMatch.getBeurten2().get(
						aMatch.getBeurten2().size() - 1);
				aMatch.getBeurten2().remove(aMatch.getBeurten2().size() - 1);
			}
		} else {
			if (MatchRunningScreen.isOmgewisseld(aMatch)) {
				theVorigeScore = aMatch.getBeurten2().get(
						aMatch.getBeurten2().size() - 1);
				aMatch.getBeurten2().remove(aMatch.getBeurten2().size() - 1);
			} else {
				theVorigeScore = aMatch.getBeurten1().get(
						aMatch.getBeurten1().size() - 1);
				aMatch.getBeurten1().remove(aMatch.getBeurten1().size() - 1);
			}
		}
		StateUtil.saveMatchModel(aModel);
		return theVorigeScore;
	}

	/**
	 * Same toggle and restore rules as toonGreat; the pig sound plays only when a sound is loaded
	 * and the shared animation time is above 2000.
	 */
	private void toonVarken(boolean isSwitch) {
		if (isSwitch) {
			isVarken = !isVarken;
		} else {
			isVarken = false;
		}
		if (isVarken) {
			if (ScoreBord.PIG_SOUND != null
					&& MatchRunningScreen.ANIMATION_TIME > 2000) {
				ScoreBord.PIG_SOUND.play();
			}
			if (nmfReeks1.isEditable()) {
				MatchRunningScreen.animeerSplash(ivVarken);
				iv1.setImage(imVarken);
			} else {
				MatchRunningScreen.animeerSplash(ivVarken);
				iv2.setImage(imVarken);
			}
		} else {
			if (nmfReeks1.isEditable()) {
				iv1.setImage(getMatch().getHuidigeSet() == 2 ? imGeel : imWit);
			} else {
				iv2.setImage(getMatch().getHuidigeSet() == 2 ? imWit : imGeel);
			}
		}
	}

	/**
	 * Recording a turn, when isNewEntry is true, reads the current scores back from the score
	 * texts, so those texts must already hold the last render, as set up by initFields.
	 */
	private void updateScores(boolean isNewEntry) {
		int theTsp1 = 0;
		int theTsp2 = 0;
		if (MatchRunningScreen.isOmgewisseld(getMatch())) {
			theTsp1 = getMatch().getTeSpelen2();
			theTsp2 = getMatch().getTeSpelen1();
		} else {
			theTsp1 = getMatch().getTeSpelen1();
			theTsp2 = getMatch().getTeSpelen2();
		}

		if (isNewEntry) {
			// This screen is not rebuilt after Enter, so the first recorded turn switches the key
			// hints here.
			if (getMatch().getBeurten1().size() == 0
					&& getMatch().getBeurten2().size() == 0) {
				getScreensController()
						.showKeys(
								new Key("Ctrl-Z",
										"Terug naar vorige beurt"),
								new Key("*", "Varken"),
								new Key("Escape of /", "Andere acties"));
			}

			int reeks;
			if (nmfReeks1.isEditable()) {
				// A blank field returns early: nothing is recorded, saved, sent or re-rendered.
				if (StringUtils.isBlank(nmfReeks1.getText()))
					return;
				reeks = nmfReeks1.getValue();
				// A positive series is capped at the points still needed. Example: target 100,
				// current score 95, entry 9 becomes 5.
				if (reeks > 0) {
					if (reeks + Integer.parseInt(txScore1.getText().trim()) > theTsp1) {
						reeks = theTsp1
								- Integer.parseInt(txScore1.getText().trim());
					}
				} else {
					// A negative series counts for the opponent and is capped at the opponent's
					// remaining points. Example: opponent target 50, opponent score 48, entry -5
					// becomes -2.
					if ((-reeks + Integer.parseInt(txScore2.getText().trim())) > theTsp2) {
						reeks = (theTsp2 - Integer.parseInt(txScore2.getText()
								.trim()))
								* -1;
					}
				}
				// The turn goes to the list of the player shown on the left, which is player 2's
				// list when swapped.
				if (MatchRunningScreen.isOmgewisseld(getMatch())) {
					getMatch().getBeurten2().add(reeks);
				} else {
					getMatch().getBeurten1().add(reeks);
				}
				nmfReeks1.setText("");
				// Checked after capping, so a series capped to 16 still triggers the splash and an
				// entry capped below 16 does not.
				if (reeks == 16) {
					MatchRunningScreen.animeerSplash(iv16);
				}
			} else {
				if (StringUtils.isBlank(nmfReeks2.getText()))
					return;
				reeks = nmfReeks2.getValue();
				if (reeks > 0) {
					if (reeks + Integer.parseInt(txScore2.getText().trim()) > theTsp2) {
						reeks = theTsp2
								- Integer.parseInt(txScore2.getText().trim());
					}
				} else {
					if ((-reeks + Integer.parseInt(txScore1.getText().trim())) > theTsp1) {
						reeks = (theTsp1 - Integer.parseInt(txScore1.getText()
								.trim()))
								* -1;
					}
				}
				if (MatchRunningScreen.isOmgewisseld(getMatch())) {
					getMatch().getBeurten1().add(reeks);
				} else {
					getMatch().getBeurten2().add(reeks);
				}
				nmfReeks2.setText("");
				if (reeks == 16) {
					MatchRunningScreen.animeerSplash(iv16);
				}
			}
			// Saves and sends while the fields' editable states still reflect the side that just
			// played; the turn switch happens further down.
			StateUtil.saveMatchModel(getModel());
			sendUpdateToRemote(-1, !nmfReeks1.isEditable());
		} else  {
			// Without a new turn, for example on first render or after an undo, an update is still
			// pushed.
			sendUpdateToRemote(-999, true);
			// update na remove...
		}
		int theBrt1 = 0;
		int theBrt2 = 0;
		List<Integer> theBeurten1;
		List<Integer> theBeurten2;
		int theSets1 = 0;
		int theSets2 = 0;
		// Maps turn lists, turn counts and set wins to screen sides through the swap flag.
		if (MatchRunningScreen.isOmgewisseld(getMatch())) {
			theBrt1 = getMatch().getBeurten2().size();
			theBrt2 = getMatch().getBeurten1().size();
			theBeurten1 = getMatch().getBeurten2();
			theBeurten2 = getMatch().getBeurten1();
			theSets1 = getMatch().getSets2();
			theSets2 = getMatch().getSets1();
		} else {
			theBrt1 = getMatch().getBeurten1().size();
			theBrt2 = getMatch().getBeurten2().size();
			theBeurten1 = getMatch().getBeurten1();
			theBeurten2 = getMatch().getBeurten2();
			theSets2 = getMatch().getSets2();
			theSets1 = getMatch().getSets1();
		}

		txBeurten.setText("" + theBrt1);
		// Score speler 1
		int theScore1 = 0;
		int theScore2 = 0;

		// Each side scores its own positive entries plus the absolute value of the opponent's
		// negative entries. Example: left [5, -3], right [4] gives left 5 and right 3 + 4 = 7.
		if (theBrt1 >= 0) {
			for (int i : theBeurten1) {
				if (i >= 0) {
					theScore1 += i;
				} else {
					theScore2 -= i;
				}
			}
		}
		if (theBrt2 >= 0) {
			for (int i : theBeurten2) {
				if (i >= 0) {
					theScore2 += i;
				} else {
					theScore1 -= i;
				}
			}
		}
		txScore1.setText(" " + theScore1);
		txSets1.setText("Sets: " + theSets1);
		txScore2.setText(theScore2 + " ");
		txSets2.setText("Sets: " + theSets2);

		// Equal turn counts mean the left side is to play; otherwise the right side owes its turn
		// in this round.
		if (theBrt1 == theBrt2) {
			nmfReeks2.setEditable(false);
			nmfReeks2.setFocusTraversable(false);
			iv2.setVisible(false);
			nmfReeks2.setVisible(false);
			iv1.setVisible(true);
			nmfReeks1.setVisible(true);
			nmfReeks1.setEditable(true);
			nmfReeks1.setFocusTraversable(true);
			// The prefilled score is used once and then cleared, so later turns start with an
			// empty field.
			if (myPrefilledScore > 0) {
				nmfReeks1.setText("" + myPrefilledScore);
				myPrefilledScore = 0;
			}
			// Focus is requested after the current build or key event has been processed, when the
			// field is part of the displayed scene.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					nmfReeks1.requestFocus();
				}
			});

		} else {
			nmfReeks1.setEditable(false);
			nmfReeks1.setFocusTraversable(false);
			iv1.setVisible(false);
			nmfReeks1.setVisible(false);
			iv2.setVisible(true);
			nmfReeks2.setVisible(true);
			nmfReeks2.setEditable(true);
			nmfReeks2.setFocusTraversable(true);
			if (myPrefilledScore > 0) {
				nmfReeks2.setText("" + myPrefilledScore);
				myPrefilledScore = 0;
			}
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					nmfReeks2.requestFocus();
				}
			});

		}
		// The left side is checked first; when it has reached its target the right side is not
		// checked. Navigation is deferred with runLater so this update finishes before the screen
		// changes.
		if (Integer.parseInt(txScore1.getText().trim()) >= theTsp1) {
			// In a multi-set match the match is confirmed only when it is flagged as stopped;
			// otherwise the set is confirmed.
			if (getMatch().getSetCount() > 1) {
				if (getMatch().isStop()) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							getScreensController().toNextScreen(
									new ConfirmMatchScreen());
						}
					});
				} else {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							getScreensController().toNextScreen(
									new ConfirmSetScreen());
						}
					});
				}
			} else {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						getScreensController().toNextScreen(
								new ConfirmMatchScreen());
					}
				});
			}
		} else {
			// Same decision for the right side, reached only when the left side is still below its
			// target.
			if (Integer.parseInt(txScore2.getText().trim()) >= theTsp2) {
				if (getMatch().getSetCount() > 1) {
					if (getMatch().isStop()) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								getScreensController().toNextScreen(
										new ConfirmMatchScreen());
							}
						});
					} else {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								getScreensController().toNextScreen(
										new ConfirmSetScreen());
							}
						});
					}
				} else {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							getScreensController().toNextScreen(
									new ConfirmMatchScreen());
						}
					});
				}

			}
		}
	}

	/**
	 * Each update runs on its own daemon thread, so the UI thread does not wait for the website
	 * and the thread does not keep the application alive; the pig and star flags are passed as
	 * their values at the moment of the call.
	 */
	private void sendUpdateToRemote(int aScore, boolean isSpeler1) {
		Thread th = new Thread(ScoreToWebsiteTask.getInstance(getMatch(),
				getModel(), aScore, isSpeler1, isVarken, isGreat));
		th.setDaemon(true);
		th.start();
	}
}
