/*
 * Shows the individual-competition menu as numbered rows and routes the digit the user presses to
 * the matching next screen. buildContent stacks the rows using the static builders of
 * MenuMainScreen, and createHandler maps each digit (top row or numpad) to a screen. Most choices
 * open a MatchStartScreen for a given match type, and three open a deeper sub-menu. The cup option
 * is shown and accepted only when FederatieHelper reports a KBBB license in the current settings.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class MenuIndividueleCompetitieScreen extends AbstractScreen {

	/**
	 * Loaded once, when the class loads, from the classpath through MenuMainScreen's class, and
	 * shared by every instance of this menu.
	 */
	private static final Image MATCH = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/match.png"));
	private static final Image MATCH_BEKER = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/match_beker.png"));
	
	@Override
	public Node buildContent() {

		final VBox vbox = new VBox();
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(10);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Individueel"), true, MenuMainScreen.buildExtraImage(MATCH)));
		// This is the same license test the key handler applies to key 2, so the row is hidden
		// exactly when the key has no effect.
		if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
			vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Beker van België (sets)"), true, MenuMainScreen.buildExtraImage(MATCH_BEKER)));
		}
		vbox.getChildren().add(MenuMainScreen.buildButton("3", Txt.get("Finale"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("4", Txt.get("Voorronde (poule)"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("5", Txt.get("5 Kegels"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("6", Txt.get("3CC  (Survival)"), true, MenuMainScreen.buildExtraImage(MenuIndividueleCompetitieFinaleScreen.FINALE4)));
		vbox.getChildren().add(MenuMainScreen.buildButton("7", Txt.get("Bilhart"), true, MenuMainScreen.buildExtraImage(MATCH)));
    	vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
		// Squeezes the eight rows to 80% of their height and shifts the whole block 120 px up.
		vbox.setScaleY(0.8);
		vbox.setTranslateY(-120);
		
		// Replaces the key bar hint when this menu is built.
		getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));

		
		
		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent)
			{
				// Each choice accepts both the top-row digit and the numpad digit.
				if ((keyEvent.getCode() == KeyCode.NUMPAD1) || (keyEvent.getCode() == KeyCode.DIGIT1)){
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.ENKEL));				
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD2) || (keyEvent.getCode() == KeyCode.DIGIT2)){
					// Without the license, key 2 does nothing, yet the event is still consumed at
					// the end.
					if (FederatieHelper.hasKbbbLicense(StateUtil.getSettings())) {
						getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.SETS));
					}
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD3) || (keyEvent.getCode() == KeyCode.DIGIT3)){
					getScreensController().toNextScreen(new MenuIndividueleCompetitieFinaleScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD4) || (keyEvent.getCode() == KeyCode.DIGIT4)){
					getScreensController().toNextScreen(new MenuIndividueleCompetitiePouleScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD5) || (keyEvent.getCode() == KeyCode.DIGIT5)){
					getScreensController().toNextScreen(new MenuIndividueleCompetitieKegelScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD6) || (keyEvent.getCode() == KeyCode.DIGIT6)){
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TCC));
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD7) || (keyEvent.getCode() == KeyCode.DIGIT7)){
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.BILHART));
				}
				else if ((keyEvent.getCode() == KeyCode.ESCAPE) || (keyEvent.getCode() == KeyCode.DIVIDE)) {
					getScreensController().toNextScreen(new MenuMainScreen());
				}
				// Every key is consumed, including unmapped ones, which leave the menu unchanged.
				keyEvent.consume();
			}
		};
	}
}
