/*
 * Shows a full-screen countdown for the warm-up period and drives it from the keyboard. The
 * constructor puts a listener on timerSeconds that formats the remaining seconds into timerString,
 * which the large clock text is bound to. The listener also turns the digits red at 60 seconds or
 * less and shows the end text at zero. A Timeline started by the key handler animates timerSeconds
 * down to 0; stopping, resetting or switching presets stops it, and resetTime restores the start
 * value. The screens controller must be set before initialiseGUI, because buildContent calls
 * resetTime, which shows the key hints through that controller.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.Txt;

import java.time.LocalTime;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class ClockScreen extends AbstractScreen {

    /**
     * Preset length of the countdown in minutes; the 3 and 5 keys overwrite it, and the key hint
     * always offers the preset that is not active.
     */
    private int minutes = 5;

    /**
     * Guards the colour change so the red fill is applied once per countdown; resetTime clears it
     * again.
     */
    private boolean isRed = false;

    private IntegerProperty timerSeconds = new SimpleIntegerProperty();

    private StringProperty timerString = new SimpleStringProperty();

    /**
     * A new Timeline is created on each start and is only meaningful while isRunning is true,
     * which is why every stop call is guarded by that flag.
     */
    private Timeline timeline;

    private boolean isRunning;

    private Text txClock = new Text();

    private Text txEnd = new Text( Txt.get( "      EINDE\nINSPEELTIJD" ) );

    public ClockScreen( final int aMinutes ) {
        minutes = aMinutes;
        timerSeconds.addListener( new ChangeListener<Number>() {
            @Override
            public void changed( final ObservableValue<? extends Number> o, final Number oldVal, final Number newVal ) {
                // LocalTime.of rejects minutes above 59, so the listener only handles values below
                // 3600 seconds; 65 seconds gives minute 1, second 5 and the text "1:05", and 300
                // gives "5:00".
                final LocalTime t = LocalTime.of( 0, newVal.intValue() / 60, newVal.intValue() % 60 );
                timerString.set( String.format( "%d:%02d", t.getMinute(), t.getSecond() ) );
                // The red branch fires the first time the value is 60 or below; because of the
                // else, the end branch is only reached on a later change, once isRed is already
                // true and the value hits 0.
                if ( !isRed && newVal.intValue() <= 60 ) {
                    isRed = true;
                    txClock.setFill( Color.RED );
                } else if ( newVal.intValue() == 0 ) {
                    txClock.setVisible( false );
                    txEnd.setVisible( true );
                }
            }
        } );
    }

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();

        vbox.setMinSize( 1920, 1080 );
        vbox.setMaxSize( 1920, 1080 );
        vbox.getChildren().add( buildTitle() );
        vbox.getChildren().add( buildClock() );
        // Runs after buildClock has bound txClock to timerString, so the listener's formatting of
        // the start value is what appears on screen.
        resetTime();

        return vbox;
    }

    private Node buildClock() {
        final VBox vbox = new VBox();
        vbox.setBackground( new Background( new BackgroundFill( Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY ) ) );
        vbox.setMinSize( 1920, 843 );
        vbox.setMaxSize( 1920, 843 );
        vbox.setAlignment( Pos.CENTER );

        final StackPane texts = new StackPane();
        txClock.setId( "clock" );
        txClock.setFont( Font.font( "Arial", FontWeight.EXTRA_BOLD, 550 ) );
        txClock.setFill( Color.CYAN );
        txClock.textProperty().bind( timerString );
        txEnd.setId( "end" );
        txEnd.setFont( Font.font( "Arial", FontWeight.BOLD, 250 ) );
        txEnd.setFill( Color.RED );
        txEnd.setVisible( false );
        texts.getChildren().addAll( txClock, txEnd );
        vbox.getChildren().add( texts );

        return vbox;
    }

    private Node buildTitle() {
        final StackPane root = new StackPane();
        final Rectangle r = new Rectangle();
        r.setWidth( 1920 );
        r.setHeight( 99 );
        r.setFill( Color.rgb( 192, 192, 192 ) );
        root.getChildren().add( r );

        final VBox vbox = new VBox();
        vbox.setPadding( new Insets( 0 ) );
        vbox.setSpacing( 0 );
        vbox.setMinSize( 1920, 99 );
        vbox.setMaxSize( 1920, 99 );
        vbox.setAlignment( Pos.CENTER );
        final Label l = new Label( Txt.get( "I N S P E L E N" ) );
        l.setFont( Font.font( "Arial", FontWeight.BOLD, 90 ) );
        l.setTextFill( Color.BLUE );
        vbox.getChildren().add( l );

        root.getChildren().add( vbox );
        return root;
    }

    private void resetTime() {
        isRed = false;
        // For the default 5 minutes this sets 300; the listener then shows "5:00" and leaves the
        // colour cyan, since 300 is above 60.
        timerSeconds.set( minutes * 60 );
        isRunning = false;
        txEnd.setVisible( false );
        txClock.setVisible( true );
        txClock.setFill( Color.CYAN );
        // The third hint offers the other preset: with 3 minutes it shows the 5 key, and with any
        // other value it shows the 3 key.
        getScreensController().showKeys( new Key( "ENTER of S", "Start de klok" ),
                new Key( "R of *", "Reset" ),
                minutes == 3 ? new Key( "5", "5 minuten" ) : new Key( "3", "3 minuten" ),
                new Key( "Escape of /", "Terug naar de match" ) );
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {

        return new EventHandler<KeyEvent>() {
            @Override
            public void handle( final KeyEvent keyEvent ) {
                if ( keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE )
                    getScreensController().toNextScreen(
                            MatchActionSelectionScreen.getMatchRunningScreen( getModel().getMatches().get( 0 ).getDiscipline() ) );
                else if ( keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.S ) {
                    // Enter toggles the clock; stopping leaves timerSeconds at its current value,
                    // so the next start resumes from there.
                    if ( isRunning ) {
                        timeline.stop();
                        isRunning = false;
                        getScreensController().showKeys( new Key( "ENTER of S", "Start de klok" ),
                                new Key( "R of *", "Reset" ),
                                minutes == 3 ? new Key( "5", "5 minuten" ) : new Key( "3", "3 minuten" ),
                                new Key( "Escape of /", "Terug naar de match" ) );
                    } else {
                        isRunning = true;
                        getScreensController().showKeys( new Key( "ENTER of S", "Stop de klok" ),
                                new Key( "R of *", "Reset" ),
                                minutes == 3 ? new Key( "5", "5 minuten" ) : new Key( "3", "3 minuten" ),
                                new Key( "Escape of /", "Terug naar de match" ) );

                        timeline = new Timeline();
                        // A single key frame at the current remaining seconds moves timerSeconds
                        // to 0 over that many seconds, so the value drops by about one per second;
                        // if the clock was stopped at 142, the restart plays a 142-second
                        // timeline.
                        timeline.getKeyFrames().add( new KeyFrame( Duration.seconds( timerSeconds.get() ),
                                new KeyValue( timerSeconds, 0 ) ) );
                        timeline.playFromStart();
                    }
                } else if ( keyEvent.getCode() == KeyCode.R || keyEvent.getCode() == KeyCode.MULTIPLY ) {
                    // The running timeline is stopped first, otherwise it would keep animating
                    // timerSeconds after resetTime sets the new start value.
                    if ( isRunning )
                        timeline.stop();
                    resetTime();
                } else if ( keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.NUMPAD3 ) {
                    if ( isRunning )
                        timeline.stop();
                    minutes = 3;
                    resetTime();
                } else if ( keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.NUMPAD5 ) {
                    if ( isRunning )
                        timeline.stop();
                    minutes = 5;
                    resetTime();
                }
                // Every key is consumed, including keys that no branch handles.
                keyEvent.consume();
            }
        };
    }
}
