/*
 * Shows the in-match action menu and turns digit keys into the next screen: undo the previous
 * turn, swap players, correct scores, warm-up clocks, pause, add a timeout, edit or stop the
 * match, or return. buildContent sets the restricted flag isBeperkt, and the key handler reads the
 * same flag. If keys are handled before buildContent runs, the flag keeps its constructor value
 * false and nothing is restricted. Actions that change the match (swap flag, timeout counter) save
 * the model through StateUtil.saveMatchModel before navigating. Every return to play goes through
 * the static getMatchRunningScreen, which picks the running screen by discipline.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.input.MatchInputADLScreen;
import be.calvetra.scorebord.screen.input.MatchInputAchtervolgingScreen;
import be.calvetra.scorebord.screen.input.MatchInputBWMScreen;
import be.calvetra.scorebord.screen.input.MatchInputFinaleScreen;
import be.calvetra.scorebord.screen.input.MatchInputGSEScreen;
import be.calvetra.scorebord.screen.input.MatchInputKAPUScreen;
import be.calvetra.scorebord.screen.input.MatchInputKAxxScreen;
import be.calvetra.scorebord.screen.input.MatchInputKBKBScreen;
import be.calvetra.scorebord.screen.input.MatchInputKLBBScreen;
import be.calvetra.scorebord.screen.input.MatchInputMixteScreen;
import be.calvetra.scorebord.screen.input.MatchInputNI5KScreen;
import be.calvetra.scorebord.screen.input.MatchInputNIDMScreen;
import be.calvetra.scorebord.screen.input.MatchInputOWScreen;
import be.calvetra.scorebord.screen.input.MatchInputSingleScreen;
import be.calvetra.scorebord.screen.input.MatchInputTCCScreen;
import be.calvetra.scorebord.screen.input.MatchInputTDLScreen;
import be.calvetra.scorebord.screen.input.MatchInputTRVRScreen;
import be.calvetra.scorebord.screen.input.MatchInputTornooiScreen;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class MatchActionSelectionScreen extends AbstractScreen {
	/**
	 * Button images are loaded once when the class loads and are shared by every instance of the
	 * screen.
	 */
	private static final Image	SWITCH						= new Image(MenuMainScreen.class.getResourceAsStream("/buttons/switch.png"));
	private static final Image	MIN_5							= new Image(MenuMainScreen.class.getResourceAsStream("/buttons/5min.png"));
	private static final Image	MIN_3							= new Image(MenuMainScreen.class.getResourceAsStream("/buttons/3min.png"));
	private static final Image	PAUSE							= new Image(MenuMainScreen.class.getResourceAsStream("/buttons/pause.gif"));
	private static final Image	CORRECTIE					= new Image(MenuMainScreen.class.getResourceAsStream("/buttons/correctie.png"));
	private static final Image	TIMEOUT						= new Image(MatchActionSelectionScreen.class.getResourceAsStream("/timeout.png"));

	/**
	 * Restricted mode. While true, options 1, 3, 4, 5 and 6 receive false as their third
	 * buildButton argument, and the handler ignores their keys. It is recomputed on each
	 * buildContent call.
	 */
	private boolean							isBeperkt;

	/**
	 * Decides whether option 0 (undo previous turn) is shown and whether key 0 is accepted.
	 */
	private boolean							isCancelPossible	= false;
	/**
	 * Player whose turn is active. Only 1 or 2 can make addTimeoutPossible true; it is also handed
	 * to the running screen when a turn is undone.
	 */
	private int									currentPlayer			= 0;

	public MatchActionSelectionScreen(boolean aCancelPossible, int aCurrentPlayer) {
		super();
		isBeperkt = false;
		this.isCancelPossible = aCancelPossible;
		currentPlayer = aCurrentPlayer;
	}

	@Override
	public Node buildContent() {
		// The discipline comes from the first entry of the model's match list, not from
		// getMatch(), so that list must not be empty here. Either a Nabeurt match or a Panaché
		// first match turns restricted mode on.
		isBeperkt = getMatch().isNabeurt() || ((Match) getModel().getMatches().get(0)).getDiscipline() == DisciplineEnum.Panaché;
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(2.0);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		// An empty label serves as a vertical spacer under the title.
		vbox.getChildren().add(new Label(""));
		if (this.isCancelPossible) {
			vbox.getChildren()
					.add(MenuMainScreen.buildButton("0", Txt.get("Terug naar vorige beurt"), true, MenuMainScreen.buildExtraImage(CORRECTIE)));
		}
		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Spelers omwisselen"), !isBeperkt, MenuMainScreen.buildExtraImage(SWITCH)));
		vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Correctie"), true, MenuMainScreen.buildExtraImage(CORRECTIE)));
		vbox.getChildren().add(MenuMainScreen.buildButton("3", Txt.get("5 minuten inspelen"), !isBeperkt, MenuMainScreen.buildExtraImage(MIN_5)));
		vbox.getChildren().add(MenuMainScreen.buildButton("4", Txt.get("3 minuten inspelen (zelfde tafel)"), !isBeperkt, MenuMainScreen.buildExtraImage(MIN_3)));
		vbox.getChildren().add(MenuMainScreen.buildButton("5", Txt.get("Pauze"), !isBeperkt, MenuMainScreen.buildExtraImage(PAUSE)));
		// The timeout option is added only when a timeout can currently be taken. The handler
		// repeats this check, so a hidden option cannot be triggered by key 6.
		if (addTimeoutPossible()) {
			vbox.getChildren().add(
					MenuMainScreen.buildButton("6", Txt.get("Timeout toevoegen"), !isBeperkt,
							MenuMainScreen.buildExtraImage(TIMEOUT)));
		}
		vbox.getChildren().add(MenuMainScreen.buildButton("9", Txt.get("Gegevens aanpassen of stoppen"), true));
		vbox.getChildren().add(
				MenuMainScreen.buildButton(Txt.get("Escape of /"), Txt.get("Terug naar de match"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
		getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
		// JavaFX scales a node around the centre of its bounds, so shrinking to 70% alone would
		// leave a gap above the menu; the upward shift of 180 pixels moves it back toward the top.
		vbox.setScaleY(0.7);
		vbox.setTranslateY(-180);
		return vbox;
	}

	/**
	 * Returns false when the model's maximum shot duration is 0 or when currentPlayer is neither 1
	 * nor 2. Otherwise the player's counter must be below 2, and key 6 raises that counter by one.
	 * Starting from 0, the counter goes 0 to 1 to 2, so two timeouts can be added before the
	 * option disappears.
	 */
	private boolean addTimeoutPossible() {
		if (getModel().getMaximumShotDuration() == 0) {
			return false;
		}
		if (currentPlayer == 1) {
			return getMatch().getTimeoutsRemaining1() < 2;
		} else if (currentPlayer == 2) {
			return getMatch().getTimeoutsRemaining2() < 2;
		}
		return false;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Sides are swapped only when both players have played the same number of turns;
				// otherwise the flag is left alone. In both cases the screen returns to the
				// running match.
				if ((keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) && !isBeperkt) {
					if (getMatch().getBeurten1().size() == getMatch().getBeurten2().size()) {
						getMatch().setOmgewisseld(!getMatch().isOmgewisseld());
						StateUtil.saveMatchModel(getModel());
					}
					getScreensController().toNextScreen(getMatchRunningScreen(((Match) getModel().getMatches().get(0)).getDiscipline()));
				} else if ((keyEvent.getCode() == KeyCode.NUMPAD0 || keyEvent.getCode() == KeyCode.DIGIT0) && isCancelPossible) {
					zetVorigeBeurtTerug();
				} else if (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2) {
					// Clears any earlier error message before validating. The turn count is the
					// larger of the two lists: for 3 and 2 turns it is 3, and correction is
					// allowed; only 0 and 0 stops here.
					getScreensController().showError("");
					int aantalBeurten = Math.max(getMatch().getBeurten1().size(), getMatch().getBeurten2().size());
					if (aantalBeurten == 0) {
						getScreensController().showError(Txt.get("Er zijn nog geen scores ingevoerd."));
						return;
					}
					// Panaché uses its own correction screen. Correction stays available in
					// restricted mode because this branch does not test isBeperkt.
					if(((Match) getModel().getMatches().get(0)).getDiscipline() == DisciplineEnum.Panaché) {
						getScreensController().toNextScreen(new MatchCorrectiePanacheInputScreen());
					} else {
						getScreensController().toNextScreen(new MatchCorrectieScreen());
					}
				} else if ((keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3) && !isBeperkt) {
					// The argument is the number of minutes for the warm-up clock: 5 here, 3 for
					// option 4.
					getScreensController().toNextScreen(new ClockScreen(5));
				} else if ((keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4) && !isBeperkt) {
					getScreensController().toNextScreen(new ClockScreen(3));
				} else if ((keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5) && !isBeperkt) {
					getScreensController().toNextScreen(new MatchPauzeScreen());
				} else if ((keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6) && !isBeperkt && addTimeoutPossible()) {
					if (currentPlayer == 1) {
						getMatch().setTimeoutsRemaining1(getMatch().getTimeoutsRemaining1() + 1);
					} else {
						getMatch().setTimeoutsRemaining2(getMatch().getTimeoutsRemaining2() + 1);
					}
					// The new counter is persisted before leaving, so the added timeout survives a
					// restart of the screen flow.
					StateUtil.saveMatchModel(getModel());
					getScreensController().toNextScreen(getMatchRunningScreen(((Match) getModel().getMatches().get(0)).getDiscipline()));
				} else if (keyEvent.getCode() == KeyCode.NUMPAD9 || keyEvent.getCode() == KeyCode.DIGIT9) {
					// A background task is started before switching screens, passing -666 and the
					// shown flags to ScoreToWebsiteTask. The thread is a daemon, so it does not
					// keep the JVM alive at exit.
					deleteScoreFromRemote();
					// Chooses the data-entry screen from the model's match type. Several types
					// share one screen class and pass the type along so that screen can tell them
					// apart.
					if (getModel().getType() == MatchTypeEnum.BWM) {
						getScreensController().toNextScreen(new MatchInputBWMScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.ALEXIS || getModel().getType() == MatchTypeEnum.MIXTE
							|| getModel().getType() == MatchTypeEnum.CLASSICS) {
						getScreensController().toNextScreen(new MatchInputMixteScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.NIDM) {
						getScreensController().toNextScreen(new MatchInputNIDMScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.NI5K) {
						getScreensController().toNextScreen(new MatchInputNI5KScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.ADL) {
						getScreensController().toNextScreen(new MatchInputADLScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.TDL) {
						getScreensController().toNextScreen(new MatchInputTDLScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.TRVR) {
						getScreensController().toNextScreen(new MatchInputTRVRScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.TRVRV) {
						getScreensController().toNextScreen(new MatchInputTRVRScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.TRVRB) {
						getScreensController().toNextScreen(new MatchInputTRVRScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.KAVVV) {
						getScreensController().toNextScreen(new MatchInputKAxxScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.KASH) {
						getScreensController().toNextScreen(new MatchInputKAxxScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.KBKB) {
						getScreensController().toNextScreen(new MatchInputKBKBScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.KLBB) {
						getScreensController().toNextScreen(new MatchInputKLBBScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.KAPU) {
						getScreensController().toNextScreen(new MatchInputKAPUScreen(false, "KAPU"));
					} else if (getModel().getType() == MatchTypeEnum.PDF) {
						getScreensController().toNextScreen(new MatchInputKAPUScreen(false, "PDF"));
					} else if (getModel().getType() == MatchTypeEnum.OW) {
						getScreensController().toNextScreen(new MatchInputOWScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN) {
						getScreensController().toNextScreen(new MatchInputGSEScreen(false, getModel().getType()));
					} else if (getModel().getType() == MatchTypeEnum.TORNOOI) {
						getScreensController().toNextScreen(new MatchInputTornooiScreen(false));
					} else if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2) {
						// All three ACHTERVOLGING types open the same screen, and no type is
						// passed to it.
						getScreensController().toNextScreen(new MatchInputAchtervolgingScreen());
					} else if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3) {
						getScreensController().toNextScreen(new MatchInputAchtervolgingScreen());
					} else if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4) {
						getScreensController().toNextScreen(new MatchInputAchtervolgingScreen());
					} else if (getModel().getType() == MatchTypeEnum.TCC) {
						getScreensController().toNextScreen(new MatchInputTCCScreen());
					} else if (getModel().getType() == MatchTypeEnum.FINALE_3 || getModel().getType() == MatchTypeEnum.POULE_3
							|| getModel().getType() == MatchTypeEnum.FINALE_4 || getModel().getType() == MatchTypeEnum.POULE_4
							|| getModel().getType() == MatchTypeEnum.FINALE_4_4 || getModel().getType() == MatchTypeEnum.FINALE_5
							|| getModel().getType() == MatchTypeEnum.POULE_5 || getModel().getType() == MatchTypeEnum.FINALE_6
							|| getModel().getType() == MatchTypeEnum.POULE_6 || getModel().getType() == MatchTypeEnum.FINALE_7
							|| getModel().getType() == MatchTypeEnum.POULE_7 || getModel().getType() == MatchTypeEnum.KEGEL_4
							|| getModel().getType() == MatchTypeEnum.KEGEL_5 || getModel().getType() == MatchTypeEnum.KEGEL_6) {
						// All finale, poule and kegel group types share this single input screen.
						getScreensController().toNextScreen(new MatchInputFinaleScreen());
					} else {
						// Any type not matched above falls through here; the match's training flag
						// then chooses between the training and single-match input screens.
						if (getMatch().isTraining()) {
							getScreensController().toNextScreen(new MatchInputTrainingScreen());
						} else {
							getScreensController().toNextScreen(new MatchInputSingleScreen());
						}
					}
				} else if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					// Escape or the keypad divide key returns to the running match without
					// changing anything.
					getScreensController().toNextScreen(getMatchRunningScreen(((Match) getModel().getMatches().get(0)).getDiscipline()));
				}
				// Every key is consumed, including keys ignored above, such as a blocked key in
				// restricted mode, so none reach other handlers.
				keyEvent.consume();
			}
		};
	}

	/**
	 * Builds the running screen for the discipline and, if it is ICancellable, asks it to undo the
	 * current player's last turn, which returns the previous score. A fresh running screen is then
	 * built with that score. For example, a Kegel discipline first yields a screen with score 0;
	 * if undo returns 12, the screen shown is built with 12. A screen that is not ICancellable is
	 * shown without any undo.
	 */
	private void zetVorigeBeurtTerug() {
		IControlledScreen theScreen = getMatchRunningScreen(((Match) getModel().getMatches().get(0)).getDiscipline());
		if (theScreen instanceof ICancellable) {
			int theVorigeScore = ((ICancellable) theScreen).zetVorigeBeurtTerug(getModel(), getMatch(), currentPlayer);
			theScreen = getMatchRunningScreen(((Match) getModel().getMatches().get(0)).getDiscipline(), theVorigeScore);
		}
		getScreensController().toNextScreen(theScreen);
	}

	/**
	 * Runs ScoreToWebsiteTask on its own thread, so the key handler does not wait for it to
	 * finish.
	 */
	private void deleteScoreFromRemote() {
		Thread th = new Thread(ScoreToWebsiteTask.getInstance(getMatch(), getModel(), -666, true, false, false));
		th.setDaemon(true);
		th.start();
	}

	/**
	 * Maps a discipline to its running screen. Kegel and Kegeltje share one screen class. The
	 * previous score reaches only the Kegel, TCC and default screens; Panaché and FiveBall ignore
	 * it. Because the comparisons use ==, a null discipline falls through to the default
	 * MatchRunningScreen.
	 */
	public static IControlledScreen getMatchRunningScreen(DisciplineEnum aDiscipline, int aVorigeScore) {
		IControlledScreen theScreen;
		if (DisciplineEnum.Panaché == aDiscipline) {
			theScreen = new MatchRunningPanacheScreen();
		} else if (DisciplineEnum.FiveBall == aDiscipline) {
			theScreen = new MatchRunningFiveBallScreen();
		} else if (DisciplineEnum.Kegel == aDiscipline || DisciplineEnum.Kegeltje == aDiscipline) {
			theScreen = new MatchRunningKegelScreen(aVorigeScore);
		} else if (DisciplineEnum.TCC == aDiscipline) {
			theScreen = new MatchRunningTCCScreen(aVorigeScore);
		} else {
			theScreen = new MatchRunningScreen(false, aVorigeScore);
		}
		return theScreen;
	}

	/**
	 * Convenience overload that starts the chosen running screen with a previous score of 0.
	 */
	public static IControlledScreen getMatchRunningScreen(DisciplineEnum aDiscipline) {
		return getMatchRunningScreen(aDiscipline, 0);
	}
}
