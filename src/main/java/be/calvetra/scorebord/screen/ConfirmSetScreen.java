/*
 * Shows a two-option confirmation once a set looks finished, using isSpeler1Uit to pick the side
 * it concerns. Key 1 opens EndSetScreen with that side's name. Escape or the numpad divide key
 * drops that side's last entry, clears the stop flag, saves the model and reopens the
 * running-match screen for the discipline. isSpeler1Uit and isSpeler2Uit are mirror-image static
 * checks that read only the match and model passed in.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

/**
 * 
 * ConfirmSetScreen
 *
 */
public class ConfirmSetScreen extends AbstractScreen 
{
	public ConfirmSetScreen()
	{
	}

	/**
	 * 
	 * {@inheritDoc}
	 */	

	public Node buildContent()
	{
		VBox vbox = new VBox();
			
		vbox.setPadding(new Insets(20d, 20d, 0d, 20d));
		vbox.setSpacing(10d);

		// The empty label only adds vertical space between the title and the buttons.
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		vbox.getChildren().add(new Label(""));

		// The key text "1" shown on the button matches the DIGIT1/NUMPAD1 branch of the handler.
		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("De set is gedaan"), true));
		vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug naar de match"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
		
		return vbox;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
    
	public EventHandler<KeyEvent> createHandler()
	{
		return new EventHandler<KeyEvent>()
		{
			public void handle(KeyEvent aEvent)
			{
				// DIVIDE is the "/" key on the numeric keypad, matching the "Escape of /" button
				// label.
				if (aEvent.getCode() == KeyCode.ESCAPE || aEvent.getCode() == KeyCode.DIVIDE)
				{
					// Remove the wrong input...
					if (isSpeler1Uit(getMatch(), getModel()))
					{
						getMatch().getBeurten1().remove(getMatch().getBeurten1().size() - 1);
					}	
					else
					{
						getMatch().getBeurten2().remove(getMatch().getBeurten2().size() - 1);
					}
					
					// Clearing the stop flag before saving makes the stored state show the match
					// as running again.
					getMatch().setStop(false);

					StateUtil.saveMatchModel(getModel());

					getScreensController().toNextScreen(MatchActionSelectionScreen.getMatchRunningScreen(getMatch().getDiscipline()));
				}
				else if (aEvent.getCode() == KeyCode.NUMPAD1 || aEvent.getCode() == KeyCode.DIGIT1)
				{
			    	if (isSpeler1Uit(getMatch(), getModel()))
			    	{
						getScreensController().toNextScreen(new EndSetScreen(getMatch().getNaam1()));
			    	}
			    	else
			    	{
						getScreensController().toNextScreen(new EndSetScreen(getMatch().getNaam2()));
			    	}
				}
				
				// Every key is consumed, including keys with no branch, so none reach other
				// handlers while this screen is shown.
				aEvent.consume();
			}
        };
				    	
	}


    
    /**
 * 
 * Controleer of de eerste speler zijn punten heeft behaald
 * 
 * @param aMatch
 * @param aModel
 * @return True als de eerste speler zijn punten heeft behaald
 */
    public static boolean isSpeler1Uit(Match aMatch, MatchModel aModel)
    {
	    // Licentie "0" bij de tegenstander: de speler is meteen uit
	    
	    if (aMatch.getLicentie2() != null && aMatch.getLicentie2().trim().equals("0"))
	    {
	    	// An opponent licence of "0" after trimming ends the check at once, before any count
	    	// or score is looked at.
	    	return true;
	    }
	    
    	// The turn-count checks use equality, so a list longer than the limit falls through to the
    	// score test.
    	if (aModel.getExacteBeurten() > 0 && aMatch.getBeurten1().size() == aModel.getExacteBeurten())
    	{
    		return true;
    	}
    	
    	if (aModel.getMaximumBeurten() > 0 && aMatch.getBeurten1().size() == aModel.getMaximumBeurten())
    	{
    		return true;
    	}
	    
	    // Example: beurten1 [3, 5, -2] and beurten2 [4, -6] give 3 + 5 + 6 = 14. Own negatives are
	    // skipped and opponent negatives are added, so with teSpelen1 14 the result is true.
	    int theScore1 = 0;
	    
	    if (aMatch.getBeurten1().size() > 0)
		{
			for (int i : aMatch.getBeurten1())
			{
				if (i >= 0)
    			{
					theScore1 += i;
    			}
			}
		}
	    
	    if (aMatch.getBeurten2().size() > 0)
		{
			for (int i : aMatch.getBeurten2())
			{
				if (i < 0)
    			{
					theScore1 -= i;
    			}
			}
		}
	    
	     // The test is ">=", so overshooting the target counts as finished too.
	     return (theScore1 >= aMatch.getTeSpelen1());
	}
	
    /**
     * Mirror of isSpeler1Uit with the sides swapped: it checks licentie1, counts beurten2 against
     * the turn limits, and adds non-negative beurten2 entries plus negated negative beurten1
     * entries before comparing with teSpelen2.
     */
    public static boolean isSpeler2Uit(Match aMatch, MatchModel aModel)
    {
	    // Licentie "0" bij de tegenstander: de speler is meteen uit
	    
	    if (aMatch.getLicentie1() != null && aMatch.getLicentie1().trim().equals("0"))
	    {
	    	return true;
	    }
	    
    	if (aModel.getExacteBeurten() > 0 && aMatch.getBeurten2().size() == aModel.getExacteBeurten())
    	{
    		return true;
    	}
    	
    	if (aModel.getMaximumBeurten() > 0 && aMatch.getBeurten2().size() == aModel.getMaximumBeurten())
    	{
    		return true;
    	}
	    
	    int theScore2 = 0;
	    
	    if (aMatch.getBeurten2().size() > 0)
		{
			for (int i : aMatch.getBeurten2())
			{
				if (i >= 0)
    			{
					theScore2 += i;
    			}
			}
		}
	    
	    if (aMatch.getBeurten1().size() > 0)
		{
			for (int i : aMatch.getBeurten1())
			{
				if (i < 0)
    			{
					theScore2 -= i;
    			}
			}
		}
	    
	     return (theScore2 >= aMatch.getTeSpelen2());
	}
	
}
