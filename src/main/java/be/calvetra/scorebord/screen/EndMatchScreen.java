/*
 * Shows a full-screen end-of-match result and then decides where the application goes next. The
 * constructor flags say which players reached their target, but buildContent recomputes them from
 * score percentages when a turn limit applies. doPostProcessing sleeps WAIT_TIME milliseconds on
 * the calling thread and then makes every screen change inside Platform.runLater on the JavaFX
 * thread. Routing runs in a fixed order: a waiting follow-on match for the ACHTERVOLGING types, a
 * server save for a slave setup, then the match type, printing, training and finally the default
 * start screen. bepaalFontGrootte is shared with EndSetScreen.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IAutomated;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * 
 * EndMatchScreen
 *
 */
public class EndMatchScreen extends AbstractScreen implements IAutomated
{
	/**
	 * Pause in milliseconds before moving on. It is public, static and mutable, so one change
	 * affects every instance.
	 */
	public static int WAIT_TIME = 5000;
	
	private boolean speler1HeeftZijnPunten;
	private boolean speler2HeeftZijnPunten;

	public EndMatchScreen(boolean aSpeler1HeeftZijnPunten, boolean aSpeler2HeeftZijnPunten)
	{
		speler1HeeftZijnPunten = aSpeler1HeeftZijnPunten;
		speler2HeeftZijnPunten = aSpeler2HeeftZijnPunten;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */	

	public Node buildContent()
	{
		// "&&" binds tighter than "||": the flags are recomputed whenever exact turns are set, or
		// when a maximum is set and player 1's list has exactly that many entries.
		if
		(getModel().getExacteBeurten() > 0 || getModel().getMaximumBeurten() > 0 && getMatch().getBeurten1().size() == getModel().getMaximumBeurten())
		{
			// Unlike isSpeler1Uit, every entry is summed here, negative ones included.
			int score1 = 0;
			int score2 = 0;
			
			for (int i : getMatch().getBeurten1())
			{
				score1 += i;
			}

			for (int i : getMatch().getBeurten2())
			{
				score2 += i;
			}

			// Example: score1 30 of 40 gives 75.0 and score2 20 of 25 gives 80.0, so only player
			// 2's flag is set. Equal percentages set both flags, which shows as a draw.
			double prop1 = (double) (100 * score1) / getMatch().getTeSpelen1();  
			double prop2 = (double) (100 * score2) / getMatch().getTeSpelen2();  
			speler1HeeftZijnPunten = prop1 >= prop2;
			speler2HeeftZijnPunten = prop2 >= prop1;
		}
		
		VBox root = new VBox();
		root.setMinHeight(1080d);
		root.setMaxHeight(1080d);

		VBox vbox = new VBox();
		vbox.setMinWidth(1920d);
		vbox.setMaxWidth(1920d);
		vbox.setMinHeight(981d);
		vbox.setMaxHeight(981d);
		
		ImageView iv = new ImageView(new Image(this.getClass().getResourceAsStream("/back.jpg")));
		iv.setFitWidth(1920d);
		iv.setFitHeight(981d);
 	
		StackPane sp = new StackPane();
		sp.getChildren().add(iv);
 	
		Text t = new Text();
		t.setId("proficiat");
		t.setFont(Font.font("Arial", FontWeight.BOLD, 150));
		t.setFill(Color.ANTIQUEWHITE);
		
		// Both flags set means a draw; the overlay is always winner1.gif.
		if (speler1HeeftZijnPunten && speler2HeeftZijnPunten)
		{
			t.setText(Txt.get("G E L I J K S P E L") + "\n\n\n");
			iv = new ImageView(new Image(this.getClass().getResourceAsStream("/winner1.gif")));
			iv.setOpacity(.7d);
			sp.getChildren().add(iv);
		}
		else if (getModel().getMaximumBeurten() > 0 && (!speler1HeeftZijnPunten && !speler2HeeftZijnPunten)) // i.e. uit!
		{
			t.setText(getModel().getMaximumBeurten() + "   " + Txt.get("B E U R T E N") + "\n\n" + Txt.get("G E S P E E L D"));
		}	
		else
		{	
			t.setText(Txt.get("P R O F I C I A T") + "\n\n\n");
			// nextInt(1, 5) excludes the upper bound, so it picks one of winner1.gif to
			// winner4.gif.
			int theRandomWinner = ThreadLocalRandom.current().nextInt(1, 5);
			iv = new ImageView(new Image(this.getClass().getResourceAsStream("/winner" + theRandomWinner + ".gif")));
			iv.setOpacity(.7d);
			sp.getChildren().add(iv);
		}	

		// The headline is added after the images so the StackPane draws it on top.
		sp.getChildren().add(t);
		
		t = new Text();
		t.setId("speler");
		t.setFill(Color.ANTIQUEWHITE);
		
		if (speler1HeeftZijnPunten && speler2HeeftZijnPunten)
		{
			t.setText("");
			t.setFont(Font.font("Arial", FontWeight.BOLD, 150));
		}
		else if (speler1HeeftZijnPunten)
		{
			// The leading newlines push the name below the headline, since both texts share the
			// same centred StackPane.
			t.setText("\n\n\n\n" + getMatch().getNaam1());
			t.setFont(Font.font("Arial", FontWeight.BOLD, bepaalFontGrootte(getMatch().getNaam1())));
		}
		else if (speler2HeeftZijnPunten)
		{
			t.setText("\n\n\n\n" + getMatch().getNaam2());
			t.setFont(Font.font("Arial", FontWeight.BOLD, bepaalFontGrootte(getMatch().getNaam2())));
		}
		else if (getModel().getMaximumBeurten() <= 0 || speler1HeeftZijnPunten || speler2HeeftZijnPunten)
		{	
			t.setText("\n\n\n\n" + getMatch().getNaam3());
			t.setFont(Font.font("Arial", FontWeight.BOLD, bepaalFontGrootte(getMatch().getNaam3())));
		}	
		
		sp.getChildren().add(t);

		vbox.getChildren().add(sp);
		root.getChildren().add(vbox);
		
		return root;
	}	

	/**
	 * Shrinks the font in steps of 20 as names get longer. A 22-character name is at least 20 but
	 * under 25, so it gets 110; a null name gets the full 150.
	 */
	public static double bepaalFontGrootte(String aNaam)
	{
		if (aNaam == null)
		{
			return 150;
		}
		else if (aNaam.length() >= 30)
		{
			return 70;
		}
		else if (aNaam.length() >= 25)
		{
			return 90;
		}
		else if (aNaam.length() >= 20)
		{
			return 110;
		}
		else if (aNaam.length() >= 15)
		{
			return 130;
		}
		else
		{
			return 150;
		}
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
				// Every key is swallowed, so the result cannot be skipped by keyboard during the
				// pause.
				aEvent.consume();
			}
        };
				    	
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
    
	public void doPostProcessing()
	{
		// An interrupt only cuts the pause short; routing still runs afterwards.
		try 
		{
			Thread.sleep(WAIT_TIME);
		} 
		catch (InterruptedException ie) 
		{
	    }    

	    // The routing below replaces the scene, so it must run on the JavaFX thread rather than
	    // the thread that slept.
	    Platform.runLater( new Runnable()
	    {
	    	public void run()
	    	{
	    		/*
	    		 * Wanneer we opvolging spelen dan moeten we controleren of we nog moeten starten met een van deze...
	    		 */
	    		
	    		if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4)
	    		{
	    			int theNextMatchIndex = bepaalVolgendeMatch(); 
	    			
					// If even the chosen match is stopped, every match after index 0 is stopped as
					// well, and routing falls through to the normal end handling below.
					if (getModel().getMatches().get(theNextMatchIndex).isStop())
					{
						/*
						 * Ga naar het eind
						 */
					}
					else
					{
						getScreensController().setCurrentMatch(getModel().getMatches().get(theNextMatchIndex));
						getScreensController().toNextScreen(new MatchRunningScreen());
			    		return;
					}
	    		}
	    		
	    		if (ScoreBord.isNIDMSlave(getModel()))
	    		{
	    			// If the server save fails, the error is shown and the first match is reopened
	    			// with its stop flag cleared and saved locally, so no result is lost.
	    			if (!StateUtil.saveMatchModelOnServer(getModel()))
	    			{
	    				getScreensController().showError(Txt.get("De gegevens konden niet op de andere computer weggeschreven worden!!!"));
	    				getMatch().setStop(false);
	    				StateUtil.saveMatchModel(getModel());
	    				getScreensController().toNextScreen(MatchActionSelectionScreen.getMatchRunningScreen(getModel().getMatches().get(0).getDiscipline()));
	    				return;
	    			}
	    		}
	    		
	    		if (getModel().getType() == MatchTypeEnum.NI5K)
	    		{
	    			getScreensController().toNextScreen(new MatchSelectionNI5KScreen());
	    		}
	    		else if (getModel().getType() == MatchTypeEnum.TDL)
	    		{
	    			getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
	    		}
	    		else if 
	    		(
	    				getModel().getType() == MatchTypeEnum.TRVR 
			    		|| getModel().getType() == MatchTypeEnum.TRVRV 
			    		|| getModel().getType() == MatchTypeEnum.TRVRB 
			    		|| getModel().getType() == MatchTypeEnum.KASH 
		    			|| getModel().getType() == MatchTypeEnum.KBKB 
		    			|| getModel().getType() == MatchTypeEnum.KLBB 
		    			|| getModel().getType() == MatchTypeEnum.KAVVV 
		    			|| getModel().getType() == MatchTypeEnum.KAPU 
		    			|| getModel().getType() == MatchTypeEnum.PDF
		    			|| getModel().getType() == MatchTypeEnum.OW
		    			|| getModel().getType() == MatchTypeEnum.GSE_BN
		    			|| getModel().getType() == MatchTypeEnum.GSE
		    	)
	    		{
	    			getScreensController().toNextScreen(new MatchSelectionScreen());
	    		}
	    		else if (getModel().getType() == MatchTypeEnum.KEGEL_4 || getModel().getType() == MatchTypeEnum.KEGEL_5 || getModel().getType() == MatchTypeEnum.KEGEL_6)
	    		{
	    			getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
	    		}
	    		else if (getModel().isPrinten())
	    		{
	    			getScreensController().toNextScreen(new PostProcessingMatchScreen());
	    		}
	    		else if (getMatch().isTraining()) 
	    		{
	    			/*
	    			 * Oefenmatch ? Start nu een match waarbij we omwisselen.
	    			 */
	    			
	    			Match m = getModel().getMatches().get(0);
	    			
	    			m.setStop(false);
					m.setNabeurt(false);
					m.setOmgewisseld(false);
					m.setBeurten2(new ArrayList<Integer>());
					m.setBeurten1(new ArrayList<Integer>());

					String s = m.getNaam1();
					m.setNaam1(m.getNaam2());
					m.setNaam2(s);

					int i = m.getTeSpelen1();
					m.setTeSpelen1(m.getTeSpelen2());
					m.setTeSpelen2(i);
					
					m.setHuidigeSpeler(1);
	    			getScreensController().toNextScreen(new MatchInputTrainingScreen());
	    		}
	    		else
    			{
	    			getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
    			}
	    	}
	    	
			// Scans from the last match backwards for the first one not stopped. With stop flags
			// [false, true, true] it returns 0, and it never goes below 0 even when match 0 is
			// stopped.
			private int bepaalVolgendeMatch()
			{
				int theIndex = getScreensController().getModel().getMatches().size() - 1;
				
				while (theIndex > 0 && getScreensController().getModel().getMatches().get(theIndex).isStop())
				{
					theIndex--;
				}
				
				return theIndex;
			}	
	    });	
	}	
}
