/*
 * Asks for confirmation that a match is over and carries out the choice. Key 1 marks the current
 * match as stopped, saves the model and calls bepaalWinnaarEnStopMatch. That method decides who
 * reached their points, pads or carries over turn lists, starts the website upload on a daemon
 * thread and moves to EndMatchScreen. Escape or / removes the last entry from one player's turn
 * list, clears the stop flag, saves and returns to the running-match screen for the first match's
 * discipline. The remark option is offered only for ENKEL or BILHART models with printing enabled,
 * and each change to the model is followed by StateUtil.saveMatchModel.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class ConfirmMatchScreen extends AbstractScreen {
    /** Plaatje van een vinkje. */
    private static final Image CHECK       = new Image( MenuMainScreen.class.getResourceAsStream( "/buttons/check.png" ) );

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();

        vbox.setPadding( new Insets( 20, 20, 0, 20 ) );
        vbox.setSpacing( 10 );

        vbox.getChildren().add( MenuMainScreen.buildTitle( Txt.get( "Maak uw keuze..." ) ) );
        vbox.getChildren().add( new Label( "" ) );

        vbox.getChildren().add( MenuMainScreen.buildButton( "1", Txt.get( "De match is gedaan" ), true, MenuMainScreen.buildExtraImage( CHECK ) ) );
        // The handler checks the same condition again, so X does nothing when this button is not
        // shown.
        if ( (getModel().getType() == MatchTypeEnum.ENKEL || getModel().getType() == MatchTypeEnum.BILHART)
                && getModel().isPrinten() )
            vbox.getChildren().add( MenuMainScreen.buildButton( "X", Txt.get( "Opmerking" ), true, MenuMainScreen.buildExtraImage( MenuMainScreen.REMARK) ) );
        vbox.getChildren().add( MenuMainScreen.buildButton( Txt.get( "Escape of /" ), Txt.get( "Terug naar de match" ), true,
                MenuMainScreen.buildExtraImage( MenuMainScreen.BACK ) ) );
        getScreensController().showKeys( new Key( "", "Druk op het cijfer naar keuze..." ) );
        return vbox;

    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
                if ( keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE ) {
                    // Which list loses its last entry depends on type and state: GSE types take
                    // list 1, Panaché removes nothing, and otherwise the result of isSpeler1Uit is
                    // paired with isNabeurt; for example, player 1 out and isNabeurt true removes
                    // from list 2.
                    if ( getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN) {
                        verwijderVorigeBeurt(getMatch().getBeurten1());
                    } else if ( getModel().getMatches().get( 0 ).getDiscipline() != DisciplineEnum.Panaché ) {
                        if ( ConfirmSetScreen.isSpeler1Uit( getMatch(), getModel() ) ) {
                            if ( getMatch().isNabeurt() )
                                verwijderVorigeBeurt(getMatch().getBeurten2());
                            else
                                verwijderVorigeBeurt(getMatch().getBeurten1());
                        } else {
                            if ( getMatch().isNabeurt() )
                                verwijderVorigeBeurt(getMatch().getBeurten1());
                            else
                                verwijderVorigeBeurt(getMatch().getBeurten2());
                        }

                    }
                    // The stop flag is cleared before saving, so the persisted model shows the
                    // match as running again.
                    getMatch().setStop(false);                    
                    StateUtil.saveMatchModel( getModel() );
                    getScreensController().toNextScreen(
                            MatchActionSelectionScreen.getMatchRunningScreen( getModel().getMatches().get( 0 ).getDiscipline() ) );
                } else if ( keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1 ) {
                    getMatch().setStop( true );
                    StateUtil.saveMatchModel( getModel() );
                    bepaalWinnaarEnStopMatch(ConfirmMatchScreen.this);
                } else if (keyEvent.getCode() == KeyCode.X ) {
                    if ( (getModel().getType() == MatchTypeEnum.ENKEL || getModel().getType() == MatchTypeEnum.BILHART)
                            && getModel().isPrinten() )
                        getScreensController().toNextScreen( new MatchRemarkScreen( new ConfirmMatchScreen() ) );
                }
                keyEvent.consume();
            }
        };

    }

    /**
     * An empty list is left unchanged; because the argument is an int, List.remove uses the index
     * overload and drops the last element rather than an element equal to size minus one.
     */
    private void verwijderVorigeBeurt(final List<Integer> aList) {
        if ( aList.size() == 0)
            return;
        aList.remove(aList.size()-1);
    }

    /**
     * Hulpmethode om de nog te stoppen match te bepalen.
     * 
     * @param aScreen een {@link AbstractScreen}.
     */
    private static int bepaalVolgendeMatch(final AbstractScreen aScreen) {
        // Walks down from the last match while matches are stopped, but never below index 0; with
        // three matches where indexes 2 and 1 are stopped it returns 0, and if all are stopped it
        // still returns 0, which the caller detects through isStop.
        int theIndex = aScreen.getScreensController().getModel().getMatches().size() - 1;
        // Bepaal de eerst nog te stoppen match
        while ( theIndex > 0 && aScreen.getScreensController().getModel().getMatches().get( theIndex ).isStop() ) {
            theIndex--;
        }
        return theIndex;
    }

    /**
     * The Kegel padding and the carry-over each save the model immediately, so those changes are
     * persisted before the website upload and the screen switch.
     */
    public static void bepaalWinnaarEnStopMatch(final AbstractScreen aScreen) {
        boolean speler1HeeftZijnPunten = false;
        boolean speler2HeeftZijnPunten = false;
        int score1 = 0;
        int score2 = 0;
        // Each score is the sum of a turn list; an empty list gives 0.
        for (int i : aScreen.getMatch().getBeurten1() ) {
            score1 += i;
        }
        for (int i : aScreen.getMatch().getBeurten2() ) {
            score2 += i;
        }
        // In Panaché a player counts as having their points when their summed score is 0; when the
        // match is omgewisseld, the two sums are assigned to the opposite players.
        if ( aScreen.getModel().getMatches().get( 0 ).getDiscipline() == DisciplineEnum.Panaché ) {
            if ( aScreen.getMatch().isOmgewisseld() ) {
                speler2HeeftZijnPunten = score1 == 0;
                speler1HeeftZijnPunten = score2 == 0;
            } else {
                speler1HeeftZijnPunten = score1 == 0;
                speler2HeeftZijnPunten = score2 == 0;
            }
        } else {
            speler1HeeftZijnPunten = ConfirmSetScreen.isSpeler1Uit( aScreen.getMatch(), aScreen.getModel() );
            speler2HeeftZijnPunten = ConfirmSetScreen.isSpeler2Uit( aScreen.getMatch(), aScreen.getModel() );
            // Indien niet elke speler evenveel beurten heeft, voeg extra 0 toe
            if ( aScreen.getModel().getMatches().get( 0 ).getDiscipline() == DisciplineEnum.Kegel || aScreen.getModel().getMatches().get( 0 ).getDiscipline() == DisciplineEnum.Kegeltje ) {
                // At most one 0 is added to the shorter list, so the lists only end up equal when
                // they differed by one; equal lists are left alone and not saved here.
                if ( aScreen.getMatch().getBeurten1().size() < aScreen.getMatch().getBeurten2().size() ) {
                    aScreen.getMatch().getBeurten1().add( 0 );
                    StateUtil.saveMatchModel( aScreen.getModel() );
                } else if ( aScreen.getMatch().getBeurten2().size() < aScreen.getMatch().getBeurten1().size() ) {
                    aScreen.getMatch().getBeurten2().add( 0 );
                    StateUtil.saveMatchModel( aScreen.getModel() );
                }
            }
        }


        // Any result other than 1, including a tie (0) or neither player done (3), takes the else
        // branch below, which adjusts player 1's side.
        int winnaar = bepaalWinnaar( speler1HeeftZijnPunten, speler2HeeftZijnPunten );
        
        // Indien achtervolging heeft u de winnaar, zet zijn score om naar volgende match score in te spelen   
        if (aScreen.getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2 || aScreen.getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 || aScreen.getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4) {
            int theNextMatchIndex = bepaalVolgendeMatch( aScreen );
            // Acts only when the found match is still running; it also reads the match at the
            // following index, so the found index must not be the last one.
            if ( !aScreen.getModel().getMatches().get( theNextMatchIndex ).isStop() ) {
                if ( winnaar == 1 ) {
                    // The following match's teSpelen2 minus player 2's score is added to the found
                    // match's teSpelen2; with 100 and 80 the found match's target rises by 20.
                    int verschil = aScreen.getModel().getMatches().get( theNextMatchIndex + 1 ).getTeSpelen2() - score2;
                    aScreen.getModel().getMatches().get( theNextMatchIndex ).setTeSpelen2( aScreen.getModel().getMatches().get( theNextMatchIndex ).getTeSpelen2() + verschil );
                    // A 0 turn is added on the side given by the following match's omgewisseld
                    // flag, and that flag is then copied onto the found match before saving.
                    if (aScreen.getModel().getMatches().get( theNextMatchIndex + 1 ).isOmgewisseld()) {
                        aScreen.getModel().getMatches().get( theNextMatchIndex ).getBeurten2().add( 0 );
                    }
                } else {
                    int verschil = aScreen.getModel().getMatches().get( theNextMatchIndex+1 ).getTeSpelen1() - score1;
                    aScreen.getModel().getMatches().get( theNextMatchIndex ).setTeSpelen1( aScreen.getModel().getMatches().get( theNextMatchIndex ).getTeSpelen1() + verschil );
                    if (!aScreen.getModel().getMatches().get( theNextMatchIndex + 1 ).isOmgewisseld()) {
                        aScreen.getModel().getMatches().get( theNextMatchIndex ).getBeurten1().add( 0 );
                    }
                }
                aScreen.getModel().getMatches().get( theNextMatchIndex ).setOmgewisseld( aScreen.getModel().getMatches().get( theNextMatchIndex + 1 ).isOmgewisseld() );
                
                StateUtil.saveMatchModel( aScreen.getModel() );
            }
        }

        // Stuur de score naar de website
        final Thread th = new Thread( ScoreToWebsiteTask.getInstance( aScreen.getMatch(), aScreen.getModel(), -1, true, false, false ) );
        // As a daemon thread, the upload does not keep the application alive on exit, and it runs
        // alongside the switch to EndMatchScreen instead of blocking it.
        th.setDaemon( true );
        th.start();

        // Geef de match stoppen screen cq. wissel scherm
        aScreen.getScreensController().toNextScreen( new EndMatchScreen( speler1HeeftZijnPunten, speler2HeeftZijnPunten ) );
    }

    /**
     * Hulpmethode voor het bepalen van de winnaar van de match.
     * 
     * @param speler1HeeftZijnPunten <code>true</code> indien speler 1 zijn punten heeft; <code>false</code> anders.
     * @param speler2HeeftZijnPunten <code>true</code> indien speler 2 zijn punten heeft; <code>false</code> anders.
     * @return de winnaar <ul><li>0 = gelijk</li> <li>1 = speler 1</li><li>2 = speler 2</li></ul>.
     *         Return 3 indien geen van beide spelers zijn punten heeft.
     */
    public static int bepaalWinnaar(final boolean speler1HeeftZijnPunten, final boolean speler2HeeftZijnPunten) {
        // The tie is checked first, so when both flags are true the result is 0 rather than 1.
        if ( speler1HeeftZijnPunten && speler2HeeftZijnPunten )
            return 0;

        if ( speler1HeeftZijnPunten )
            return 1;

        if ( speler2HeeftZijnPunten )
            return 2;
        
        return 3;
    }

}
