/*
 * Offers the start options for one match type: a new match, the latest backup, an older backup, or
 * going back. The key handler loads a MatchModel through StateUtil (a new one, or a backup when
 * restoring) and puts it on the screens controller. It then asks determineNextScreen for the input
 * screen. That choice depends on the match type, on whether the match is new, on whether the
 * server map setting is filled in, and on the slaveSpeeltAlleen flag. The model must be set before
 * the routing call, because some types read it there.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.domain.MatchModel;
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
import be.calvetra.scorebord.screen.input.MatchInputSlaveScreen;
import be.calvetra.scorebord.screen.input.MatchInputTCCScreen;
import be.calvetra.scorebord.screen.input.MatchInputTDLScreen;
import be.calvetra.scorebord.screen.input.MatchInputTRVRScreen;
import be.calvetra.scorebord.screen.input.MatchInputTornooiScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.apache.commons.lang.StringUtils;

public class MatchStartScreen extends AbstractScreen
{
	/**
	 * Used both to look up the model in StateUtil and to route in determineNextScreen.
	 */
	private MatchTypeEnum matchType;
	/**
	 * Copied into a new match model, and in the ADL, BWM, Mixte and finale groups it decides
	 * whether a new match with a server map opens the type's own input screen (true) or the slave
	 * screen (false).
	 */
	private boolean slaveSpeeltAlleen = false;
	/**
	 * Loaded once per class load from the classpath root via MenuMainScreen.class and shared by
	 * every instance.
	 */
	private final static Image NIEUW = new Image( MenuMainScreen.class.getResourceAsStream( "/buttons/nieuw.png" ) );
	private final static Image BACKUP = new Image( MenuMainScreen.class.getResourceAsStream( "/buttons/backup.png" ) );

	public MatchStartScreen( final MatchTypeEnum aMatchType, boolean aSlaveSpeeltAlleen )
	{
		this.matchType = aMatchType;
		this.slaveSpeeltAlleen = aSlaveSpeeltAlleen;
	}

	public MatchStartScreen( final MatchTypeEnum aMatchType )
	{
		// Defaults the flag to false, so new ADL, BWM, Mixte or finale matches go to the slave
		// screen whenever a server map is configured.
		this( aMatchType, false );
	}

	@Override
	public Node buildContent()
	{
		VBox vbox = new VBox();
		vbox.setAlignment( Pos.TOP_CENTER );
		vbox.setPadding( new Insets( 20, 20, 0, 20 ) );
		vbox.setSpacing( 10 );

		// The empty label is only a spacer; the key hints on the buttons ("1", "9", "Z", "Escape
		// of /") must stay in step with the key codes checked in createHandler.
		vbox.getChildren().add( MenuMainScreen.buildTitle( Txt.get( "Maak uw keuze..." ) ) );
		vbox.getChildren().add( new Label( "" ) );
		vbox.getChildren().add(
				MenuMainScreen.buildButton( "1", Txt.get( "Nieuwe wedstrijd starten" ), true, MenuMainScreen.buildExtraImage( NIEUW ) ) );
		vbox.getChildren().add(
				MenuMainScreen.buildButton( "9", Txt.get( "Vorige backup terugzetten" ), true, MenuMainScreen.buildExtraImage( BACKUP ) ) );
		vbox.getChildren().add(
				MenuMainScreen.buildButton( "Z", Txt.get( "Oudere backup terugzetten" ), true, MenuMainScreen.buildExtraImage( BACKUP ) ) );
		vbox.getChildren().add(
				MenuMainScreen.buildButton( "Escape of /", Txt.get( "Terug" ), true, MenuMainScreen.buildExtraImage( MenuMainScreen.BACK ) ) );

		getScreensController().showKeys( new Key( "", "Druk op het cijfer naar keuze..." ) );

		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler()
	{
		return new EventHandler< KeyEvent >()
		{
			public void handle( final KeyEvent keyEvent )
			{
				// DIVIDE is the numeric keypad slash, matching the "/" shown on the back button.
				if ( keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE )
				{
					getScreensController().toNextScreen( new MenuMainScreen() );
				}

				else if ( keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1 )
				{
					// The boolean true here and in determineNextScreen both mean a new match; the
					// model is stored on the controller first because SETS, ENKEL and BILHART read
					// getModel().getMatches() while routing.
					MatchModel m = StateUtil.getMatchModel( matchType, true );
					m.setSlaveSpeeltAlleen( slaveSpeeltAlleen );
					getScreensController().setModel( m );
					try
					{
						getScreensController().toNextScreen( determineNextScreen( matchType, true, slaveSpeeltAlleen, getScreensController() ) );
					}
					catch ( IllegalStateException e )
					{
						// Only IllegalStateException is turned into an on-screen message here; any
						// other exception from routing is not caught on this path.
						getScreensController().showError( e.getMessage() );
					}
				}

				else if ( keyEvent.getCode() == KeyCode.NUMPAD9 || keyEvent.getCode() == KeyCode.DIGIT9 )
				{
					// Any failure, whether loading the backup model or routing, shows the same
					// no-backup message; if routing fails after setModel, the restored model stays
					// on the controller.
					try
					{
						getScreensController().setModel( StateUtil.getMatchModel( matchType, false ) );
						getScreensController().toNextScreen(
								determineNextScreen( matchType, false, slaveSpeeltAlleen, getScreensController() ) );
					}
					catch ( Exception e )
					{
						getScreensController().showError( Txt.get( "Er is geen backup van dit type beschikbaar." ) );
					}
				}

				else if ( keyEvent.getCode() == KeyCode.Z )
				{
					// Leaves the controller's model untouched; picking an older backup is handled
					// by RestoreBackupScreen.
					getScreensController().toNextScreen( new RestoreBackupScreen( matchType ) );
				}

				// Every key is consumed, so unlisted keys do nothing here and go no further.
				keyEvent.consume();
			}
		};
	}

	/**
	 * Maps a match type to its input screen, and for SETS, ENKEL and BILHART also selects the
	 * current match on the controller. For example, with ADL, isNieuw true, a non-blank server map
	 * and slaveSpeeltAlleen false, it returns MatchInputSlaveScreen(ADL); with the flag true it
	 * returns MatchInputADLScreen(true). With isNieuw false the server map is ignored and the
	 * type's own screen is returned.
	 */
	public static IControlledScreen determineNextScreen( final MatchTypeEnum aType, boolean isNieuw, boolean slaveSpeeltAlleen,
			final ScreensController aScreensController )
	{
		switch ( aType )
		{
			case NIDM :
				// NIDM and NI5K ignore slaveSpeeltAlleen: a new match with a server map always
				// goes to the slave screen. isNotBlank treats null, empty and whitespace-only as
				// not configured.
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					return new MatchInputSlaveScreen( aType );
				}
				else
				{
					return new MatchInputNIDMScreen( isNieuw );
				}
			case NI5K :
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					return new MatchInputSlaveScreen( aType );
				}
				else
				{
					return new MatchInputNI5KScreen( isNieuw );
				}
			case ADL :
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					if ( slaveSpeeltAlleen )
					{
						return new MatchInputADLScreen( isNieuw );
					}
					else
					{
						return new MatchInputSlaveScreen( aType );
					}
				}
				else
				{
					return new MatchInputADLScreen( isNieuw );
				}
			case BWM :
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					if ( slaveSpeeltAlleen )
					{
						return new MatchInputBWMScreen( isNieuw );
					}
					else
					{
						return new MatchInputSlaveScreen( aType );
					}
				}
				else
				{
					return new MatchInputBWMScreen( isNieuw );
				}
			case TDL :
				return new MatchInputTDLScreen( isNieuw );
			// The three TRVR variants share one screen, which gets the type to tell them apart.
			case TRVRV :
				return new MatchInputTRVRScreen( isNieuw, aType );
			case TRVRB :
				return new MatchInputTRVRScreen( isNieuw, aType );
			case TRVR :
				return new MatchInputTRVRScreen( isNieuw, aType );
			case KAVVV :
				return new MatchInputKAxxScreen( isNieuw, aType );
			case KASH :
				return new MatchInputKAxxScreen( isNieuw, aType );
			case KBKB :
				return new MatchInputKBKBScreen( isNieuw );
			case KLBB :
				return new MatchInputKLBBScreen( isNieuw );
			case KAPU :
				// KAPU and PDF share one screen; both pass their enum constant name as a string.
				return new MatchInputKAPUScreen( isNieuw, "KAPU" );
			case PDF :
				return new MatchInputKAPUScreen( isNieuw, MatchTypeEnum.PDF.name() );
			case OW :
				return new MatchInputOWScreen( isNieuw );
			case GSE :
			case GSE_BN :
				return new MatchInputGSEScreen( isNieuw, aType );
			case ALEXIS :
			case MIXTE :
			case CLASSICS :
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					if ( slaveSpeeltAlleen )
					{
						return new MatchInputMixteScreen( isNieuw, aType );
					}
					else
					{
						return new MatchInputSlaveScreen( aType );
					}
				}
				else
				{
					return new MatchInputMixteScreen( isNieuw, aType );
				}
			case ACHTERVOLGING_2 :
				// The achtervolging screens take no arguments, so isNieuw does not reach them.
				return new MatchInputAchtervolgingScreen();
			case ACHTERVOLGING_3 :
				return new MatchInputAchtervolgingScreen();
			case ACHTERVOLGING_4 :
				return new MatchInputAchtervolgingScreen();
			case TORNOOI :
				return new MatchInputTornooiScreen( isNieuw );
			case POULE_3 :
			case POULE_4 :
			case POULE_5 :
			case POULE_6 :
			case POULE_7 :
			case FINALE_4_4 :
			case FINALE_3 :
			case FINALE_4 :
			case FINALE_5 :
			case FINALE_6 :
			case FINALE_7 :
			case KEGEL_4 :
			case KEGEL_5 :
			case KEGEL_6 :
				// Poule, finale and kegel types use the same slave rule as ADL;
				// MatchInputFinaleScreen gets no arguments, so new and restored matches open the
				// same screen.
				if ( isNieuw && StringUtils.isNotBlank( StateUtil.getSettings().getServerMap() ) )
				{
					if ( slaveSpeeltAlleen )
					{
						return new MatchInputFinaleScreen();
					}
					else
					{
						return new MatchInputSlaveScreen( aType );
					}
				}
				else
				{
					return new MatchInputFinaleScreen();
				}
			case TCC :
				return new MatchInputTCCScreen();
			case SETS :
				// Requires a model on the controller with at least one match; an empty list makes
				// get(0) throw IndexOutOfBoundsException.
				aScreensController.setCurrentMatch( aScreensController.getModel().getMatches().get( 0 ) );
				return new MatchInputSingleScreen();
			case ENKEL :
				aScreensController.setCurrentMatch( aScreensController.getModel().getMatches().get( 0 ) );
				return new MatchInputSingleScreen();
			case BILHART :
				aScreensController.setCurrentMatch( aScreensController.getModel().getMatches().get( 0 ) );
				return new MatchInputSingleScreen();
			default :
				// Types not listed above yield null, which the key handler passes straight to
				// toNextScreen.
				return null;
		}
	}
}
