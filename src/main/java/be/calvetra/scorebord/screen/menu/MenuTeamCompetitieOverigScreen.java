/*
 * Lists the team competitions of other clubs and federations, showing each entry only when its
 * flag in the shared Settings is on, and starts a MatchStartScreen for the chosen MatchTypeEnum.
 * The settings reference is fetched once per screen instance and read by both buildContent and the
 * key handler. A digit is therefore accepted only when the same flag that shows its button is
 * true. Digit 9 (MatchTypeEnum.OW) and the back entry appear regardless of the flags.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * Andere club/bond competities
 */
public class MenuTeamCompetitieOverigScreen extends AbstractScreen {

    /**
     * Taken from StateUtil when the screen object is created; buildContent and handle both query
     * this same object at the moment they run.
     */
    private Settings settings = StateUtil.getSettings();
    
    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setPadding(new Insets(20,20,0,20));
        vbox.setSpacing(10);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
        
        if(settings.isKAVVV()) {
        	vbox.getChildren().add(MenuMainScreen.buildButton("1", "KAVVV",true,
        			MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        // One flag controls two entries: isKAPU shows both 2 (KAPU) and 3 (PDF), and in the
        // handler it also gates both digits.
        if(settings.isKAPU()) {
        	vbox.getChildren().add(MenuMainScreen.buildButton("2", "KAPU",true,
        			MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
            vbox.getChildren().add(MenuMainScreen.buildButton("3", "PDF",true,
            		MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        // Likewise, isGSE controls both 4 (GSE) and 5 (GSE_BN).
        if(settings.isGSE()) {
        	vbox.getChildren().add(MenuMainScreen.buildButton("4", "Essense Senioren (Gemeentelijk)",true,
        			MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
            vbox.getChildren().add(MenuMainScreen.buildButton("5", "Essense Senioren (België-Nederland)",true,
            		MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        if(settings.isKASH()) {
        	vbox.getChildren().add(MenuMainScreen.buildButton("6", "Koninklijk Sportverbond Antwerpse Handel",true,
        			MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        if(settings.isKLBB()) {
        	vbox.getChildren().add(MenuMainScreen.buildButton("7", "Koninklijke Limburgse Biljartbond",true,
        			MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        }
        // Added after all optional entries and not gated by a flag, so with every flag off the
        // menu holds just the title, this entry and Terug.
        vbox.getChildren().add(MenuMainScreen.buildButton("9", Txt.get("Eenvoudige 'Over en weer'"),true, 
        		MenuMainScreen.buildExtraImage(MenuMainScreen.TEAM4)));
        vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"),true, 
        		MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

        // resize menu so it will fit the content regardless the number of visible menu items
        MenuTeamCompetitieScreen.resizeMenuDependingOnContent(vbox);

        getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
            	// Each branch checks the flag before the key, so a digit whose button is hidden
            	// falls through. For example, with only isKLBB true, pressing 1 matches nothing
            	// and is merely consumed, while 7 starts a KLBB match.
            	if(settings.isKAVVV()&&(keyEvent.getCode()==KeyCode.NUMPAD1||keyEvent.getCode()==KeyCode.DIGIT1)) {
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KAVVV));
				} else if(settings.isKAPU()&&(keyEvent.getCode()==KeyCode.NUMPAD2||keyEvent.getCode()==KeyCode.DIGIT2)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KAPU));
				} else if(settings.isKAPU()&&(keyEvent.getCode()==KeyCode.NUMPAD3||keyEvent.getCode()==KeyCode.DIGIT3)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.PDF));
				} else if(settings.isGSE()&&(keyEvent.getCode()==KeyCode.NUMPAD4||keyEvent.getCode()==KeyCode.DIGIT4)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.GSE));
				} else if(settings.isGSE()&&(keyEvent.getCode()==KeyCode.NUMPAD5||keyEvent.getCode()==KeyCode.DIGIT5)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.GSE_BN));
				} else if(settings.isKASH()&&(keyEvent.getCode()==KeyCode.NUMPAD6||keyEvent.getCode()==KeyCode.DIGIT6)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KASH));
				} else if(settings.isKLBB()&&(keyEvent.getCode()==KeyCode.NUMPAD7||keyEvent.getCode()==KeyCode.DIGIT7)) {
					getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.KLBB));
				} else if(keyEvent.getCode()==KeyCode.NUMPAD9||keyEvent.getCode()==KeyCode.DIGIT9) {
                    getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.OW));
                } else if(keyEvent.getCode()==KeyCode.ESCAPE||keyEvent.getCode()==KeyCode.DIVIDE) {
                    // Escape or numpad divide returns to the parent team-competition menu, not to
                    // the main menu.
                    getScreensController().toNextScreen(new MenuTeamCompetitieScreen());
                }
                // Consumed on every path, including unmatched keys and digits of hidden entries.
                keyEvent.consume();
            }
        };
    }

}
