/*
 * Runs one billiards match on a scoreboard whose two mirrored halves show name, team, target,
 * score, average, best series and turn history, while the side whose input field is editable
 * enters its series through numeric-pad keys in createHandler. updateScores is the hub: on Enter
 * it appends the series to the Match turn lists, recomputes all totals from those lists, gives
 * input to the other side and queues a follow-up, set or match confirmation screen when a limit is
 * reached. Display sides map to Match players through isOmgewisseld. Optional clocks are two
 * Timelines driving two progress bars, whose listeners recolour the bars and, near the end,
 * simulate a timeout key or sound an alarm.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.service.Banner;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import java.awt.AWTException;
import java.awt.Robot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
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
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * De match is bezig: kies de actie voor geven, spelers omwisselen, timeouts vragen, .... Het scherm ontvangt de input gedrukt
 * op de numerieke pad en verwerkt deze. Op naar de volgende beurt.
 * </p>
 */
public class MatchRunningScreen extends AbstractScreen implements ICancellable
{

    /**
     * Font family shared by most fonts below. F_INPUT and F_GEM_EN_REEKS use Impact instead, and
     * F_VBRT uses a monospaced family.
     */
    private static final String      F_TYPE        = "Arial";

    private static final Font        F_NAAM        = Font.font(F_TYPE, FontWeight.BOLD, 80);
    private static final Font        F_PLOEG       = Font.font(F_TYPE, FontWeight.BOLD, 60);
    private static final Font        F_TSP         = Font.font(F_TYPE, FontWeight.BOLD, 120);
    private static final Font        F_INPUT       = Font.font("Impact", FontWeight.BOLD, 128);
    private static final Font        F_BRT_TXT     = Font.font(F_TYPE, FontWeight.BOLD, 45);
    private static final Font        F_BEURTEN     = Font.font(F_TYPE, FontWeight.BOLD, 200);
    private static final Font        F_SCORE       = Font.font(F_TYPE, FontWeight.BOLD, 335);
    private static final Font        F_GEM_EN_REEKS = Font.font("Impact", FontWeight.BOLD, 110);
    private static final Font        F_SET         = Font.font(F_TYPE, FontWeight.BOLD, 60);
    private static final Font        F_SETS        = Font.font(F_TYPE, FontWeight.BOLD, 80);
    /**
     * Monospaced so that the "%5s" right-padding in buildVorigeBeurten lines the history entries
     * up as a right-aligned column of digits and dashes.
     */
    private static final Font        F_VBRT        = Font.font("Courier New", FontWeight.EXTRA_BOLD, 50);

    /**
     * CSS rgba strings at 0.2 alpha, used by the getSchaduwKleurStr helpers as the input field
     * background in the tint of that side's colour.
     */
    private static final String      YELLOW_TRANSPARANT = "rgba(255,247,0,0.2)";
    private static final String      WHITE_TRANSPARANT  = "rgba(255,255,255,0.2)";

    /**
     * Number of history entries kept in each turn column. buildVorigeBeurten drops the oldest
     * entries beyond this count, so at most six lines show.
     */
    private static final int         MAX_BEURTEN_HISTORIEK = 6;

    private StackPane                mainPanel;

    private Text                     txNaam1;
    private Text                     txNaam2;
    private Text                     txPloeg1;
    private Text                     txPloeg2;
    private Text                     txTeSpelen1;
    private Text                     txTeSpelen2;
    private Text                     txScore1;
    private Text                     txScore2;
    private Text                     txBeurten;
    private Label                    txGem1;
    private Text                     txSets1;
    private Label                    txGem2;
    private Text                     txSets2;
    private Label                    txSerie1;
    private Label                    txSerie2;
    private Text                     txVorigeBeurten1;
    private Text                     txVorigeBeurten2;

    private IntegerField                 nmfReeks1;
    private IntegerField                 nmfReeks2;

    private ImageView iv1;
    private ImageView iv2;
    private ImageView ivVarken;
    private Image     imStar;
    private ImageView ivGreat;
    /**
     * Length in milliseconds of each half of animeerSplash (grow, then shrink), so a full splash
     * lasts twice this value. The bell and pig sounds only play while it is above 2000. It is
     * public, static and mutable, so a change affects every screen instance.
     */
    public static int ANIMATION_TIME = 2500;

    /**
     * Make the bell in checkNogX ring at most once per side for the life of this screen instance.
     * Ctrl-Z and F1 build a new instance, which starts with both flags false again.
     */
    private boolean bell1 = false;
    private boolean bell2 = false;
    /**
     * Set once the alarm has played, so the progress listeners stop calling
     * doAutomaticTimeoutOrSoundAlarm on each later tick above 0.98. Only restarting a timer with
     * the = or . key clears it.
     */
    private boolean alarmPlayed = false;
    /**
     * Set after a timeout key has been simulated, so the rest of the same countdown does not send
     * more presses. It is cleared when a bar falls back below 0.5 progress or when a timer is
     * restarted by key.
     */
    private boolean timeoutKeySent = false;

    /**
     * Indexed as [side][pointsLeft - 1], with side 0 for the left display side. It marks which
     * "nog X" splash was already shown, so each of the five splashes appears at most once per side
     * on this screen instance.
     */
    private boolean[][] nogSwitch = new boolean[][]
    {
        {false, false, false, false, false, }, 
        {false, false, false, false, false, }
        };
        
    /**
     * Colour of the centre texts: targets, turn label, turn count and set label.
     */
    private static final Color CENTER_COLOR = Color.CORNFLOWERBLUE;
    /**
     * Shared images. getImageLinks and getImageRechts return one of these two, and the pig and
     * star images replace them temporarily on the active side's ImageView.
     */
    private Image     imWit;  
    private Image     imGeel; 
    private Image     imVarken; 
    /**
     * Toggled by the * and . keys through toonVarken and toonGreat, and passed to every remote
     * update built in sendUpdateToRemote.
     */
    private boolean isVarken;
    private boolean isGreat;

    // Nog 1 tot 5 te spelen
    private ImageView[] ivNog = new ImageView[5];

    // Speciale reeksen
    private Map<Integer, ImageView> ivSpecial = new HashMap<>();

    /**
     * Three timeout icons per side. Icon k is visible while more than k timeouts remain, so after
     * a decrement the icon at the new count is the one hidden.
     */
    private ImageView[] ivTimeout1 = new ImageView[3];
    private ImageView[] ivTimeout2 = new ImageView[3];

    /**
     * Display-only mode: buildContent shows no key legend, updateScores hides both inputs and
     * images, and any key leaves the screen.
     */
    private boolean myReadOnly;
    /**
     * Series written once into the input of the side that gets the turn, then reset to 0. Ctrl-Z
     * passes the undone series here so the player can correct it instead of retyping.
     */
    private int myPrefilledScore;

    // TijdVariables
    private VBox clockBox1;
    /**
     * clockBox1 and clockBox2 stay null unless isClockNeeded held when buildBottom ran, which is
     * why updateScores checks them for null before hiding or showing them.
     */
    private VBox clockBox2;
    private ProgressBar progressBar1 = new ProgressBar(0);
    private ProgressBar progressBar2 = new ProgressBar(0);
    private Text txProgress1 = new Text();
    private Text txProgress2 = new Text();
       

    /**
     * Each timeline animates its progress bar from 0 to 1. setTimelines replaces both on every
     * call, and a new timeline does not run until play is called.
     */
    private Timeline timeline1;
    private Timeline timeline2;

    /**
     * Length in seconds of the current shot-clock timeline. A timeout lengthens it, resetTimer and
     * updateScores restore it to the model value, and formatAsTime uses it to turn progress back
     * into seconds.
     */
    private int currentMaximumShotDuration = 0;

    /**
     * Interactive mode with an empty input field.
     */
    public MatchRunningScreen()
    {
        this(false, 0);
    }

    /**
     * Loads every image up front and wires the progress listeners, so that buildContent and the
     * key handler only toggle visibility and swap images.
     */
    public MatchRunningScreen(boolean isReadOnly, int aPrefilledScore)
    {
        imVarken = new Image(this.getClass().getResourceAsStream("/varken.jpg"));
        ivVarken = new ImageView(imVarken);
        ivVarken.setId("ivVarken");

        imWit   = new Image(this.getClass().getResourceAsStream("/wit.jpg"));
        imGeel  = new Image(this.getClass().getResourceAsStream("/geel.jpg"));
        
        // File names combine the localised Txt.get("nog") text with a digit from 1 to 5, so each
        // language needs its own set of five images on the classpath.
        ivNog[0] = new ImageView(new Image(this.getClass().getResourceAsStream("/" + Txt.get("nog") + "1.png")));
        ivNog[1] = new ImageView(new Image(this.getClass().getResourceAsStream("/" + Txt.get("nog") + "2.png")));
        ivNog[2] = new ImageView(new Image(this.getClass().getResourceAsStream("/" + Txt.get("nog") + "3.png")));
        ivNog[3] = new ImageView(new Image(this.getClass().getResourceAsStream("/" + Txt.get("nog") + "4.png")));
        ivNog[4] = new ImageView(new Image(this.getClass().getResourceAsStream("/" + Txt.get("nog") + "5.png")));
        
        // Keys are the exact series lengths that get a splash. checkSpecial looks the current
        // series up here, so a series of 11 finds nothing and shows no splash.
        ivSpecial.put(Integer.valueOf(5), new ImageView(new Image(this.getClass().getResourceAsStream("/5.jpg"))));
        ivSpecial.put(Integer.valueOf(6), new ImageView(new Image(this.getClass().getResourceAsStream("/6.jpg"))));
        ivSpecial.put(Integer.valueOf(7), new ImageView(new Image(this.getClass().getResourceAsStream("/7.jpg"))));
        ivSpecial.put(Integer.valueOf(8), new ImageView(new Image(this.getClass().getResourceAsStream("/8.jpg"))));
        ivSpecial.put(Integer.valueOf(9), new ImageView(new Image(this.getClass().getResourceAsStream("/9.jpg"))));
        ivSpecial.put(Integer.valueOf(10), new ImageView(new Image(this.getClass().getResourceAsStream("/10.jpg"))));
        ivSpecial.put(Integer.valueOf(15), new ImageView(new Image(this.getClass().getResourceAsStream("/15.jpg"))));
        ivSpecial.put(Integer.valueOf(20), new ImageView(new Image(this.getClass().getResourceAsStream("/20.jpg"))));
        ivSpecial.put(Integer.valueOf(50), new ImageView(new Image(this.getClass().getResourceAsStream("/50.jpg"))));
        ivSpecial.put(Integer.valueOf(75), new ImageView(new Image(this.getClass().getResourceAsStream("/75.jpg"))));
        ivSpecial.put(Integer.valueOf(100), new ImageView(new Image(this.getClass().getResourceAsStream("/100.jpg"))));
        ivSpecial.put(Integer.valueOf(150), new ImageView(new Image(this.getClass().getResourceAsStream("/150.jpg"))));
        ivSpecial.put(Integer.valueOf(200), new ImageView(new Image(this.getClass().getResourceAsStream("/200.jpg"))));
        ivSpecial.put(Integer.valueOf(300), new ImageView(new Image(this.getClass().getResourceAsStream("/300.jpg"))));
        
        imStar = new Image(this.getClass().getResourceAsStream("/star.jpg"));
        ivGreat = new ImageView(new Image(this.getClass().getResourceAsStream("/great.jpg")));

        myReadOnly = isReadOnly;
        myPrefilledScore = aPrefilledScore;

        // Timer stuff
        txProgress1.setId("txProgress1");
        progressBar1.setId("progressBar1");
        // Runs on every progress change of the left bar, both while the timeline animates and on
        // direct setProgress calls, and picks the bar colour, the alarm step and the time text.
        progressBar1.progressProperty().addListener(new ChangeListener<Number>()
        {

            @Override
            public void changed(ObservableValue<? extends Number> o, Number oldVal, Number newVal)
            {
                // Colour thresholds: red from 0.75, orange from 0.5, green below. With a 40-second
                // shot clock the bar turns orange after 20 seconds and red after 30.
                if (newVal.doubleValue() >= .75d)
                {
                    progressBar1.setStyle("-fx-accent: red;");
                    // Above 0.98, so with a 40-second clock only during roughly the last 0.8
                    // seconds. alarmPlayed stops repeats once the alarm has sounded.
                    if (newVal.doubleValue() > .98d && !alarmPlayed)
                    {
                        doAutomaticTimeoutOrSoundAlarm(getMatch().getTimeoutsRemaining1());
                    }
                }
                else if (newVal.doubleValue() >= .5d)
                {
                    progressBar1.setStyle("-fx-accent: orange;");
                }
                else
                {
                    progressBar1.setStyle("-fx-accent: green;");
                    // Progress back under 0.5 means a new countdown has started, so another
                    // simulated timeout is allowed again.
                    timeoutKeySent = false;
                }
                txProgress1.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 240));
                // Shows the previous progress value. formatAsTime turns it into remaining time; at
                // progress 0.5 of a 40-second clock that is "0:20".
                txProgress1.setText(formatAsTime(oldVal.doubleValue()));
            }
        });
        txProgress2.setId("txProgress2");
        progressBar2.setId("progressBar2");
        // Mirror of the left listener for the right bar, with the same thresholds and the same
        // shared alarm and timeout flags.
        progressBar2.progressProperty().addListener(new ChangeListener<Number>()
        {

            @Override
            public void changed(ObservableValue<? extends Number> o, Number oldVal, Number newVal)
            {
                if (newVal.doubleValue() >= .75d)
                {
                    progressBar2.setStyle("-fx-accent: red;");
                    if (newVal.doubleValue() > .98d && !alarmPlayed)
                    {
                        doAutomaticTimeoutOrSoundAlarm(getMatch().getTimeoutsRemaining2());
                    }
                }
                else if (newVal.doubleValue() >= .5d)
                {
                    progressBar2.setStyle("-fx-accent: orange;");
                }
                else
                {
                    progressBar2.setStyle("-fx-accent: green;");
                    timeoutKeySent = false;
                }
                txProgress2.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 240));
                txProgress2.setText(formatAsTime(oldVal.doubleValue()));
            }
        });
        // end timerstuff

        // TIMOUT ICONS
        ivTimeout1[0] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
        ivTimeout1[1] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
        ivTimeout1[2] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
        ivTimeout2[0] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
        ivTimeout2[1] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
        ivTimeout2[2] = new ImageView(new Image(this.getClass().getResourceAsStream("/timeout.png")));
    }

    /**
     * Called near the end of a countdown. It either triggers a timeout through a simulated key
     * press when the count passed in is above zero, or plays the alarm sound once. It returns at
     * once while a press was already sent in this countdown.
     */
    private void doAutomaticTimeoutOrSoundAlarm(int aNumberOfTimeoutsRemaining)
    {
        if (timeoutKeySent)
        {
            return;
        }
        if (aNumberOfTimeoutsRemaining > 0)
        {
            try
            {
                // toets T simuleren voor een automatische timeout
                Robot r = new Robot();
                // The press and release pair is injected as native input, so it reaches
                // createHandler like a real T key. That branch only grants the timeout while the
                // active timeline runs and a shot duration is set. If a Robot cannot be created,
                // nothing happens and the flag stays false, so a later tick above 0.98 tries
                // again.
                r.keyPress(84);
                r.keyRelease(84);
                timeoutKeySent = true;
            } catch (AWTException e)
            {
                // geen automatische timeout mogelijk
            }
        }
        else
        {
            // Reached when no timeouts are left. alarmPlayed keeps the listener from replaying the
            // sound on every later tick.
            ScoreBord.ALARM_SOUND.play();
            alarmPlayed = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node buildContent()
    {
        // StackPane with the scoreboard at the bottom and all splash images above it. StackPane
        // centres children by default, so each splash grows from the screen centre.
        mainPanel = new StackPane();

        // The 981-pixel black board plus the scaled and shifted panel fit the fixed 1080-pixel
        // screen height. The top grid (650) plus the 2-pixel line plus the bottom row (329) add up
        // to 981.
        VBox root = new VBox();
        root.setMinHeight(1080);
        root.setMaxHeight(1080);
        VBox vbox = new VBox();
        vbox.setMinSize(1920, 981);
        vbox.setMaxSize(1920, 981);
        vbox.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));

        // Order matters: buildTop and buildBottom create the Text, Label and IntegerField nodes
        // that initFields and updateScores write into.
        vbox.getChildren().add(buildTop());

        Rectangle r = new Rectangle(0, 0, 1920, 2);
        r.setFill(Color.WHITE);
        vbox.getChildren().add(r);

        vbox.getChildren().add(buildBottom());

        // Must run after both build steps, since it fills the texts, measures them for pasFontAan
        // and calls updateScores, which needs the input fields and history texts.
        initFields();

        root.getChildren().add(vbox);

        mainPanel.getChildren().add(root);
        // Added after root so each overlay paints above the scoreboard. They start hidden, and
        // animeerSplash makes them visible only for the length of a splash.
        mainPanel.getChildren().add(ivVarken);
        ivVarken.setVisible(false);
        mainPanel.getChildren().add(ivGreat);
        ivGreat.setVisible(false);
        for (int i = 0; i < 5; i++)
        {
            mainPanel.getChildren().add(ivNog[i]);
            ivNog[i].setVisible(false);
        }
        
        for (Map.Entry<Integer, ImageView> theSpecial : ivSpecial.entrySet())
        {
            mainPanel.getChildren().add(theSpecial.getValue());
            theSpecial.getValue().setVisible(false);
        }
        
        // Key legend and scaling apply only in interactive mode. In read-only mode the board is
        // shown unscaled and no legend is set.
        if (!myReadOnly)
        {
            mainPanel.setScaleY(.9602446483180428d);
            mainPanel.setTranslateY(-22d);

            List<Key> theKeys = new ArrayList<>();
            // Before the first turn the legend offers warm-up and player swap. The handler accepts
            // F4 only while both turn lists are empty, and F1 swaps only when both sides have
            // played the same number of turns.
            if (getMatch().getBeurten1().size() == 0 && getMatch().getBeurten2().size() == 0)
            {
                theKeys.add(new Key("F4", "Inspelen"));
                theKeys.add(new Key("F1", "Spelers omwisselen"));
            }
            else
            {
                theKeys.add(new Key("Ctrl-Z", "Terug naar vorige beurt"));
                if (!isClockNeeded())
                {
                    theKeys.add(new Key("*", "Varken"));
                    theKeys.add(new Key(".", "WOW"));
                }
            }
            // The clock keys are added in both branches whenever a clock is shown, so the * key is
            // listed once as pig or once as timeout, never both.
            if (isClockNeeded())
            {
                theKeys.add(new Key("= of .", "Start/Stop de timer"));
                theKeys.add(new Key("T of *", "Timeout"));
            }
            theKeys.add(new Key("Escape of /", "Andere acties"));
            getScreensController().showKeys(theKeys.toArray(new Key[] {}));
        }

        Banner.showExtraText(getModel(), getMatch());

        return mainPanel;
    }

    /**
     * <p>
     * De tekst velden initialiseren
     * </p>
     */
    private void initFields()
    {
        // The timeline length comes from the shot duration when one is set, otherwise from the
        // whole match duration. For example, with no shot clock and 40 minutes the length is 40 ×
        // 60 = 2400 seconds.
        if (isClockNeeded())
        {
            double numSeconds = getModel().getMaximumShotDuration() > 0 ? getModel().getMaximumShotDuration() : getModel()
                    .getMaximumDuration() * 60d;
            currentMaximumShotDuration = getModel().getMaximumShotDuration();
            setTimelines(numSeconds);
            
            // With two timeouts remaining, icons 0 and 1 show and icon 2 is hidden.
            ivTimeout1[0].setVisible(getMatch().getTimeoutsRemaining1() > 0);
            ivTimeout1[1].setVisible(getMatch().getTimeoutsRemaining1() > 1);
            ivTimeout1[2].setVisible(getMatch().getTimeoutsRemaining1() > 2);

            ivTimeout2[0].setVisible(getMatch().getTimeoutsRemaining2() > 0);
            ivTimeout2[1].setVisible(getMatch().getTimeoutsRemaining2() > 1);
            ivTimeout2[2].setVisible(getMatch().getTimeoutsRemaining2() > 2);
        }

        // When swapped, the left display side shows Match player 2, so names, teams, targets and
        // match clocks are crossed over.
        if (isOmgewisseld(getMatch()))
        {
            txNaam2.setText(getMatch().getNaam1());
            txPloeg2.setText(getMatch().getPloeg1());
            txTeSpelen2.setText("" + getMatch().getTeSpelen1());

            txNaam1.setText(getMatch().getNaam2());
            txPloeg1.setText(getMatch().getPloeg2());
            txTeSpelen1.setText("" + getMatch().getTeSpelen2());
 
            // Resumes the match clocks from the saved remaining seconds. With 40 minutes and 1800
            // seconds left the bar is set to 1 − 1800/2400 = 0.25, and the timeline jumps to 2400
            // − 1800 = 600 seconds, so a later play continues from there.
            if (getModel().getMaximumDuration() > 0)
            {
                progressBar2.setProgress(1 - (getMatch().getSecondsRemaining1() / ((double)getModel().getMaximumDuration() * 60)));
                timeline2.jumpTo(Duration.seconds(((double)getModel().getMaximumDuration() * 60)
                    - getMatch().getSecondsRemaining1()));
                progressBar1.setProgress(1 - (getMatch().getSecondsRemaining2() / ((double)getModel().getMaximumDuration() * 60)));
                timeline1.jumpTo(Duration.seconds(((double)getModel().getMaximumDuration() * 60)
                    - getMatch().getSecondsRemaining2()));
            }
        }
        else
        {
            txNaam1.setText(getMatch().getNaam1());
            txPloeg1.setText(getMatch().getPloeg1());
            txTeSpelen1.setText("" + getMatch().getTeSpelen1());

            txNaam2.setText(getMatch().getNaam2());
            txPloeg2.setText(getMatch().getPloeg2());
            txTeSpelen2.setText("" + getMatch().getTeSpelen2());

            if (getModel().getMaximumDuration() > 0)
            {
                progressBar1.setProgress(1 - (getMatch().getSecondsRemaining1() / ((double)getModel().getMaximumDuration() * 60)));
                timeline1.jumpTo(Duration.seconds(((double)getModel().getMaximumDuration() * 60)
                        - getMatch().getSecondsRemaining1()));

                progressBar2.setProgress(1 - (getMatch().getSecondsRemaining2() / ((double)getModel().getMaximumDuration() * 60)));
                timeline2.jumpTo(Duration.seconds(((double)getModel().getMaximumDuration() * 60)
                        - getMatch().getSecondsRemaining2()));
            }
        }
        // In team matches the large top line shows the team and the smaller line the player, so
        // the two texts trade places on each side.
        if (getModel().getType().isGespeeldAlsTeam())
        {
            String s = txNaam1.getText();
            txNaam1.setText(txPloeg1.getText());
            txPloeg1.setText(s);
            s = txNaam2.getText();
            txNaam2.setText(txPloeg2.getText());
            txPloeg2.setText(s);
        }
        // Runs after all texts are final, because pasFontAan measures the text as set. Names may
        // use up to 900 pixels and teams up to 800.
        pasFontAan(900, txNaam1, true);
        pasFontAan(800, txPloeg1, true);
        pasFontAan(900, txNaam2, false);
        pasFontAan(800, txPloeg2, false);

        // Reset. Sets have changed
        isVarken = false;
        isGreat = false;
        // isVarken and isGreat were cleared just before this call, so the first remote update is
        // sent with both flags off and the side images show their normal colour.
        updateScores(false);
    }                                 

    /**
     * <p>
     * Create the timelines for both progress bars, running from 0 to 1 over the given number of seconds.
     * </p>
     * 
     * @param aNumSeconds
     */
    private void setTimelines(double aNumSeconds)
    {
        // Rebuilds both timelines every time, even when only one side's clock changes. A timeline
        // that is still playing keeps animating its bar after being replaced, so callers stop the
        // running one first. Neither new timeline is started here.
        timeline1 = new Timeline(new KeyFrame(Duration.ZERO, new KeyValue[]
                { new KeyValue(progressBar1.progressProperty(), 0)}), new KeyFrame(Duration.seconds(aNumSeconds), new KeyValue[]
                { new KeyValue(progressBar1.progressProperty(), 1)}));
        timeline2 = new Timeline(new KeyFrame(Duration.ZERO, new KeyValue[]
                { new KeyValue(progressBar2.progressProperty(), 0)}), new KeyFrame(Duration.seconds(aNumSeconds), new KeyValue[]
                { new KeyValue(progressBar2.progressProperty(), 1)}));
    }    

    /**
     * <p>
     * Verklein de tekst als deze te lang is om op het scherm te passen.
     * </p>
     * 
     * @param aMaximum
     * @param aTxf
     * @param isLeft
     */
    public static void pasFontAan(double aMaximum, Text aTxf, boolean isLeft)
    {
        // Layout bounds ignore scaling, so the natural width is measured even if the text was
        // scaled before. Text that already fits is left untouched.
        double theActualWidth = aTxf.getLayoutBounds().getWidth();
        if (theActualWidth > aMaximum)
        {
            // For a 1200-pixel name with a 900 limit, scaleX becomes 0.75. Scaling shrinks the
            // text around its centre, 150 pixels on each side, so the shift of −150 for the left
            // side (+150 for the right) keeps its outer edge in place.
            aTxf.setScaleX(aMaximum / theActualWidth);
            aTxf.setTranslateX((theActualWidth - aMaximum) / (isLeft ? -2 : 2));
        }
    }

    /**
     * <p>
     * Zijn de spelers omgewisseld? In de tweede set wordt de omwisseling omgekeerd.
     * </p>
     * 
     * @param aMatch
     * @return boolean
     */
    public static boolean isOmgewisseld(Match aMatch)
    {
        // The effective swap is the stored flag inverted in set 2. Set 1 with the flag off gives
        // false; set 2 with the flag off gives true; set 2 with the flag on gives false; set 3
        // with the flag on gives true.
        if (aMatch.getHuidigeSet() != 2 && aMatch.isOmgewisseld())
        {
            return true;
        }
        if (aMatch.getHuidigeSet() == 2 && !aMatch.isOmgewisseld())
        {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Het gedeelte boven het spel
     * </p>
     */
    private Node buildTop()
    {
        // Het bovenste gedeelte
        GridPane grid = new GridPane();
        grid.setPadding(new Insets(0, 15, 0, 15));

        // Eight columns, mirrored: 500+205+205+35+35+205+205+500 = 1890 pixels, plus 15 pixels of
        // padding on each side, fill 1920.
        ColumnConstraints cc1 = new ColumnConstraints(500);
        ColumnConstraints cc2 = new ColumnConstraints(205);
        ColumnConstraints cc3 = new ColumnConstraints(35);
        grid.getColumnConstraints().addAll(cc1, cc2, cc2, cc3, cc3, cc2, cc2, cc1);

        // Six rows: four of 110, one of 190 and one of 20, giving a top part 650 pixels high.
        RowConstraints rc1 = new RowConstraints(110);
        RowConstraints rc2 = new RowConstraints(190);
        RowConstraints rc3 = new RowConstraints(20);
        grid.getRowConstraints().addAll(rc1, rc1, rc1, rc1, rc2, rc3);
        
        // speler1
        txNaam1 = new Text();
        txNaam1.setId("speler1");
        txNaam1.setFont(F_NAAM);
        txNaam1.setFill(getKleurLinks());
        // The name spans columns 0 to 2; the team spans columns 0 to 1 on the row below.
        grid.add(txNaam1, 0, 0, 3, 1);

        // ploeg1
        txPloeg1 = new Text();
        txPloeg1.setId("ploeg1");
        txPloeg1.setFont(F_PLOEG);
        txPloeg1.setFill(getKleurLinks());
        grid.add(txPloeg1, 0, 1, 2, 1);
        
        // Sets 1
        txSets1 = new Text("Sets: ");
        txSets1.setFont(F_SETS);
        txSets1.setFill(getKleurLinks());
        grid.add(txSets1, 0, 2, 1, 1);
        // The sets text is always created, because updateScores writes to it for every match type,
        // but it is only visible in SETS matches.
        txSets1.setVisible(getModel().getType() == MatchTypeEnum.SETS);

        // Score1
        txScore1 = new Text("0");
        txScore1.setId("score1");
        txScore1.setFont(F_SCORE);
        txScore1.setFill(getKleurLinks());
        // The score spans rows 3 and 4, next to the centred turn label and turn count in the
        // middle columns.
        grid.add(txScore1, 0, 3, 2, 2);
        GridPane.setHalignment(txScore1, HPos.CENTER);
        GridPane.setValignment(txScore1, VPos.BASELINE);
        
        // Label set
        if( getModel().getType() == MatchTypeEnum.SETS)
        {
            // Shows the set number in the middle columns, only for SETS matches. This text is not
            // kept in a field and is built again with each new screen.
            Text t = new Text("SET  " + getMatch().getHuidigeSet());
            t.setFont(F_SET);
            t.setFill(CENTER_COLOR);
            grid.add(t, 2, 1, 4, 1);
            GridPane.setHalignment(t, HPos.CENTER);
            GridPane.setValignment(t, VPos.CENTER);
        }

        // Te spelen 1
        txTeSpelen1 = new Text();
        txTeSpelen1.setId("tespelen1");
        txTeSpelen1.setFont(F_TSP);
        txTeSpelen1.setFill(CENTER_COLOR);
        txTeSpelen1.setTextAlignment(TextAlignment.LEFT);
        grid.add(txTeSpelen1, 1, 2, 2, 1);
        GridPane.setHalignment(txTeSpelen1, HPos.CENTER);
        GridPane.setValignment(txTeSpelen1, VPos.CENTER);

        // Te spelen 2
        txTeSpelen2 = new Text();
        txTeSpelen2.setId("tespelen2");
        txTeSpelen2.setFont(F_TSP);
        txTeSpelen2.setFill(CENTER_COLOR);
        txTeSpelen2.setTextAlignment(TextAlignment.RIGHT);
        grid.add(txTeSpelen2, 5, 2, 2, 1);
        GridPane.setHalignment(txTeSpelen2, HPos.CENTER);
        GridPane.setValignment(txTeSpelen2, VPos.CENTER);

        // Beurten label
        Text t = new Text(Txt.get("BEURTEN"));
        t.setFont(F_BRT_TXT);
        t.setFill(CENTER_COLOR);
        grid.add(t, 2, 3, 4, 1);
        GridPane.setHalignment(t, HPos.CENTER);
        GridPane.setValignment(t, VPos.BOTTOM);

        // Beurten
        txBeurten = new Text();
        txBeurten.setId("beurten");
        txBeurten.setFont(F_BEURTEN);
        txBeurten.setFill(CENTER_COLOR);
        grid.add(txBeurten, 2, 4, 4, 1);
        GridPane.setHalignment(txBeurten, HPos.CENTER);
        GridPane.setValignment(txBeurten, VPos.CENTER);

        // speler2
        txNaam2 = new Text();
        txNaam2.setId("speler2");
        txNaam2.setFont(F_NAAM);
        txNaam2.setFill(getKleurRechts());
        grid.add(txNaam2, 5, 0, 3, 1);
        GridPane.setHalignment(txNaam2, HPos.RIGHT);

        // ploeg2
        txPloeg2 = new Text();
        txPloeg2.setId("ploeg2");
        txPloeg2.setFont(F_PLOEG);
        txPloeg2.setFill(getKleurRechts());
        grid.add(txPloeg2, 6, 1, 2, 1);
        GridPane.setHalignment(txPloeg2, HPos.RIGHT);
        
        // Sets 2
        txSets2 = new Text("Sets: ");
        txSets2.setFont(F_SETS);
        txSets2.setFill(getKleurRechts());
        grid.add(txSets2, 7, 2, 1, 1);
        txSets2.setVisible(getModel().getType() == MatchTypeEnum.SETS);
        GridPane.setHalignment(txSets2, HPos.RIGHT);

        // Score2
        txScore2 = new Text("0");
        txScore2.setId("score2");
        txScore2.setFont(F_SCORE);
        txScore2.setFill(getKleurRechts());
        grid.add(txScore2, 6, 3, 2, 2);
        GridPane.setHalignment(txScore2, HPos.CENTER);
        GridPane.setValignment(txScore2, VPos.BASELINE);

        return grid;
    }                           

    /**
     * <p>
     * Kijk eerst welke ploeg 1 is. Indien TDL, gelieve dan op basis van de thuisploeg te bepalen welke speler speelt met wit
     * of met geel. Bij GSE wordt de bezoekende ploeg het speler 1 genoemd en speelt deze met geel.
     * </p>
     * 
     * @return kleur
     */
    private Paint getKleurLinks()
    {
        // TDL: when team 1 is the home team, the left side plays yellow unless the stored swap
        // flag is set. GSE types use the visiting team instead. Other types look only at the set:
        // yellow in set 2, white otherwise. These helpers check the stored flag, not
        // isOmgewisseld. Left and right helpers always return opposite colours.
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? Color.WHITE : Color.YELLOW);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? Color.YELLOW : Color.WHITE);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? Color.WHITE : Color.YELLOW);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? Color.YELLOW : Color.WHITE);
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? Color.YELLOW :  Color.WHITE);

        }
    }                         

    /**
     * Same decision as getKleurLinks, returned as CSS colour names for the border and text-fill
     * style strings.
     */
    private String getKleurStrLinks()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? "white" : "yellow");
            }
            else
            {
                return (getMatch().isOmgewisseld() ? "yellow" : "white");
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? "white" : "yellow");
            }
            else
            {
                return (getMatch().isOmgewisseld() ? "yellow" : "white");
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? "yellow" :  "white");

        }
    }                                 

    /**
     * Same decision again, returned as the translucent CSS value used behind the left input field.
     */
    private String getSchaduwKleurStrLinks()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? WHITE_TRANSPARANT : YELLOW_TRANSPARANT);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? YELLOW_TRANSPARANT : WHITE_TRANSPARANT);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? WHITE_TRANSPARANT : YELLOW_TRANSPARANT);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? YELLOW_TRANSPARANT : WHITE_TRANSPARANT);
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? YELLOW_TRANSPARANT :  WHITE_TRANSPARANT);

        }
    }

    /**
     * Same decision, mapped to the white or yellow image shown behind the left input field.
     */
    private Image getImageLinks()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? imWit : imGeel);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? imGeel : imWit);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? imWit : imGeel);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? imGeel : imWit);
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? imGeel : imWit);
        }
        

    }

    /**
     * Mirror of getImageLinks. Each branch returns the other image, so the two sides never show
     * the same colour.
     */
    private Image getImageRechts()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? imGeel : imWit);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? imWit : imGeel);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? imGeel : imWit);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? imWit : imGeel );
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? imWit :  imGeel);
        }
    }

    /**
     * Mirror of getSchaduwKleurStrLinks. When changing the colour rules, all eight of these
     * helpers must change together to stay consistent.
     */
    private String getSchaduwKleurStrRechts()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? YELLOW_TRANSPARANT : WHITE_TRANSPARANT);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? WHITE_TRANSPARANT : YELLOW_TRANSPARANT);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? YELLOW_TRANSPARANT :  WHITE_TRANSPARANT);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? WHITE_TRANSPARANT :  YELLOW_TRANSPARANT);
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? WHITE_TRANSPARANT :  YELLOW_TRANSPARANT);

        }

    }

    /**
     * <p>
     * Kijk eerst welke ploeg 1 is. Indien TDL, gelieve dan op basis van de thuisploeg te bepalen welke speler speelt met wit
     * of met geel. Bij GSE wordt de bezoekende ploeg het speler 1 genoemd en speelt deze met geel.
     * </p>
     * 
     * @return kleur
     */
    private Paint getKleurRechts()
    {
        // Mirror of getKleurLinks, using the same TDL, GSE and set rules with the colours
        // reversed.
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? Color.YELLOW : Color.WHITE);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? Color.WHITE : Color.YELLOW);
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? Color.YELLOW : Color.WHITE);
            }
            else
            {
                return (getMatch().isOmgewisseld() ? Color.WHITE :  Color.YELLOW);
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? Color.WHITE :  Color.YELLOW);

        }
    }

    /**
     * Mirror of getKleurStrLinks, with the CSS names reversed.
     */
    private String getKleurStrRechts()
    {
        if (getModel().getType() == MatchTypeEnum.TDL)
        {
            if (getModel().getThuisNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? "yellow" : "white");
            }
            else
            {
                return (getMatch().isOmgewisseld() ? "white" : "yellow");
            }
        }
        else
            if (getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN)
        {
            if (getModel().getBezoekersNaam().equals(getMatch().getPloeg1()))
            {
                return (getMatch().isOmgewisseld() ? "yellow" : "white");
            }
            else
            {
                return (getMatch().isOmgewisseld() ? "white" :  "yellow");
            }
        }
        else
        {
            return ( getMatch().getHuidigeSet() == 2 ? "white" :  "yellow");

        }
    }           

    /**
     * <p>
     * Het gedeelte onder
     * </p>
     */
    private Node buildBottom()
    {
        // The bottom row is 329 pixels high. Its six blocks (240+350+230+230+350+240) plus five
        // 50-pixel gaps and 20 pixels of padding take 1910 of the 1920 pixels.
        StackPane root = new StackPane();
        root.setMaxSize(1920, 329);
        root.setMinSize(1920, 329);
        HBox hbox = new HBox();
        hbox.setMinSize(1920, 329);
        hbox.setMaxSize(1920, 329);
        hbox.setPadding(new Insets(10,10,10,10));
        hbox.setSpacing(50);

        // Order left to right: input, average and best series, history, then the same three blocks
        // mirrored for the right side.
        hbox.getChildren().add(buildInput(true));
        hbox.getChildren().add(buildGemEnReeks(true));
        hbox.getChildren().add(buildBeurtDetail(true));
        hbox.getChildren().add(buildBeurtDetail(false));
        hbox.getChildren().add(buildGemEnReeks(false));
        hbox.getChildren().add(buildInput(false));

        root.getChildren().add(hbox);
        // The clocks are stacked above the row. Their spacers and boxes (240, 630, 630, 240) cover
        // exactly the average and history blocks, so the input fields at both ends stay visible.
        if (isClockNeeded())
        {
            root.getChildren().add(buildClocks());
        }
        
        return root;
    }

    private Node buildClocks()
    {
        HBox hbox = new HBox();
        hbox.setMinSize(1920, 329);
        hbox.setMaxSize(1920, 329);
        hbox.setPadding(new Insets(10,10,10,10));
        hbox.setSpacing(50);


        // 240-pixel spacers line up with the input blocks, so each 630-pixel clock box covers 350
        // + 50 + 230 pixels of its side.
        StackPane spacer = new StackPane();
        spacer.setMaxWidth(240);
        spacer.setMinWidth(240);
        hbox.getChildren().add(spacer);
        
        clockBox1 = new VBox();
        clockBox1.setId("clockBox1");
        clockBox1.setMinWidth(630);
        clockBox1.setMaxWidth(630);
        clockBox1.setMinHeight(313);
        clockBox1.setMaxHeight(313);
        clockBox1.setSpacing(0);
        clockBox1.setAlignment(Pos.CENTER);
        
        // The border uses the side colour so the clock can be matched to its player.
        clockBox1.setStyle("-fx-background-color: black; -fx-border-width: 5px; -fx-border-color: " + getKleurStrLinks() + ";");
        progressBar1.setPrefSize(630, 313);  

        
        // The three timeout icons sit on the right edge of the bar, top to bottom, in index order.
        StackPane.setAlignment(ivTimeout1[0], Pos.TOP_RIGHT);
        StackPane.setMargin(ivTimeout1[0], new Insets(5));
        StackPane.setAlignment(ivTimeout1[1], Pos.CENTER_RIGHT);
        StackPane.setMargin(ivTimeout1[1], new Insets(5));
        StackPane.setAlignment(ivTimeout1[2], Pos.BOTTOM_RIGHT);
        StackPane.setMargin(ivTimeout1[2], new Insets(5));
        
        StackPane sp = new StackPane();
        // Bar, time text and icons are layered in one StackPane, so the large countdown digits
        // appear over the coloured bar.
        sp.getChildren().addAll(progressBar1, txProgress1,ivTimeout1[0], ivTimeout1[1], ivTimeout1[2]);

        clockBox1.getChildren().add(sp);
        hbox.getChildren().add(clockBox1);

        clockBox2 = new VBox();
        clockBox2.setId("clockBox2");
        clockBox2.setMinWidth(630);
        clockBox2.setMaxWidth(630);
        clockBox2.setMinHeight(313);
        clockBox2.setMaxHeight(313);
        clockBox2.setSpacing(0);
        clockBox2.setAlignment(Pos.CENTER);
        clockBox2.setStyle("-fx-background-color: black; -fx-border-width: 5px; -fx-border-color: "
            + getKleurStrRechts() + ";");
        progressBar2.setPrefSize(630, 313);
        
        StackPane.setAlignment(ivTimeout2[0], Pos.TOP_RIGHT);
        StackPane.setMargin(ivTimeout2[0], new Insets(5));
        StackPane.setAlignment(ivTimeout2[1], Pos.CENTER_RIGHT);
        StackPane.setMargin(ivTimeout2[1], new Insets(5));
        StackPane.setAlignment(ivTimeout2[2], Pos.BOTTOM_RIGHT);
        StackPane.setMargin(ivTimeout2[2], new Insets(5));

        sp = new StackPane();
        sp.getChildren().addAll(progressBar2, txProgress2, ivTimeout2[0], ivTimeout2[1], ivTimeout2[2]);
        clockBox2.getChildren().add(sp);
        hbox.getChildren().add(clockBox2);

        spacer = new StackPane();
        spacer.setMaxWidth(240);
        spacer.setMinWidth(240);
        hbox.getChildren().add(spacer);

        return hbox;
    }

    private Node buildBeurtDetail(boolean isLinks)
    {
        StackPane root = new StackPane();
        root.setMaxWidth(230);
        root.setMinWidth(230);

        // A 150 × 313 bar in the side colour forms the backdrop of the turn history column.
        Rectangle r = new Rectangle();
        r.setWidth(150);
        r.setHeight(313);
        r.setFill(isLinks ? getKleurLinks() : getKleurRechts());
        root.getChildren().add(r);
        
        VBox vbox = new VBox();
        vbox.setPadding(new Insets(2, 40, 2, 40));
        vbox.setSpacing(0);
        // Bottom alignment keeps the newest history line at the bottom and lets older lines stack
        // upward.
        vbox.setAlignment(Pos.BOTTOM_CENTER);
        if (isLinks)
        {
            txVorigeBeurten1 = new Text();
            txVorigeBeurten1.setId("vorigeBeurten1");
            txVorigeBeurten1.setFont(F_VBRT);
            // Negative line spacing packs up to six 50-point lines into the 313-pixel bar.
            txVorigeBeurten1.setLineSpacing(-4);
            vbox.getChildren().add(txVorigeBeurten1);
        }
        else
        {
            txVorigeBeurten2 = new Text();
            txVorigeBeurten2.setId("vorigeBeurten2");
            txVorigeBeurten2.setFont(F_VBRT);
            txVorigeBeurten2.setLineSpacing(-4);
            vbox.getChildren().add(txVorigeBeurten2);
        }
        root.getChildren().add(vbox);
        return root;
    }

    private Node buildGemEnReeks(boolean isLinks)
    {
        VBox vbox = new VBox();
        vbox.setMaxWidth(350);
        vbox.setMinWidth(350);
        // The average label sits above the best-series label. Both are Labels, so their colour is
        // set through the CSS text fill rather than setFill.
        vbox.setAlignment(Pos.BASELINE_CENTER);
        vbox.setSpacing(5);
        if (isLinks)
        {

            txGem1 = new Label();
            txGem1.setFont(F_GEM_EN_REEKS);
            // The style string carries the side colour from getKleurStrLinks; the label padding is
            // zeroed to keep the large digits compact.
            txGem1.setStyle("-fx-text-fill: " + getKleurStrLinks() + "; -fx-label-padding: 0");
            vbox.getChildren().add(txGem1);

            txSerie1 = new Label();
            txSerie1.setId("serie1");
            txSerie1.setFont(F_GEM_EN_REEKS);
            txSerie1.setStyle("-fx-text-fill: " + getKleurStrLinks() + "; -fx-label-padding: 0");
            vbox.getChildren().add(txSerie1);

        }
        else
        {
            txGem2 = new Label();
            txGem2.setFont(F_GEM_EN_REEKS);
            txGem2.setStyle("-fx-text-fill: " + getKleurStrRechts() + "; -fx-label-padding: 0");
            vbox.getChildren().add(txGem2);

            txSerie2 = new Label();
            txSerie2.setId("serie2");
            txSerie2.setFont(F_GEM_EN_REEKS);
            txSerie2.setStyle("-fx-text-fill: " + getKleurStrRechts() + "; -fx-label-padding: 0");
            vbox.getChildren().add(txSerie2);
        }

        return vbox;
    } 
    
    private Node buildInput(boolean isLinks)
    {
        StackPane root = new StackPane();
        root.setMaxWidth(240);
        root.setMinWidth(240);
        root.setPadding(new Insets(20,20,20,20));
        if (isLinks)
        {
            // The side's white or yellow image sits behind the input field. toonVarken and
            // toonGreat swap this ImageView's image.
            iv1 = new ImageView(getImageLinks());
            root.getChildren().add(iv1);
        }
        else
        {
            iv2  = new ImageView(getImageRechts());
            root.getChildren().add(iv2);
        }
        HBox hbox = new HBox();
        hbox.setMinWidth(240);
        hbox.setMaxWidth(240);
        hbox.setAlignment(Pos.BASELINE_CENTER);
        // The 70-pixel top padding lowers the input field onto the lower part of the image.
        hbox.setPadding(new Insets(70, 0, 0, 0));
        root.getChildren().add(hbox);
        if (isLinks)
        {
            nmfReeks1 = new IntegerField(3);
            nmfReeks1.setId("reeks1");
            nmfReeks1.setMinWidth(205);
            nmfReeks1.setMaxWidth(205);
            nmfReeks1.setMinHeight(130);
            nmfReeks1.setMaxHeight(130);
            nmfReeks1.setPadding(new Insets(0));
            nmfReeks1.setFont(F_INPUT);
            nmfReeks1.setAlignment(Pos.CENTER);
            nmfReeks1.setStyle("-fx-background-color: " + getSchaduwKleurStrLinks()
                    + "; -fx-text-inner-color: black; -fx-border-color: " + getKleurStrLinks() + ";");
            hbox.getChildren().add(nmfReeks1);
        }
        else
        {
            nmfReeks2 = new IntegerField(3);
            nmfReeks2.setId("reeks2");
            nmfReeks2.setMinWidth(205);
            nmfReeks2.setMaxWidth(205);
            nmfReeks2.setMinHeight(130);
            nmfReeks2.setMaxHeight(130);
            nmfReeks2.setPadding(new Insets(0));
            nmfReeks2.setFont(F_INPUT);
            nmfReeks2.setAlignment(Pos.CENTER);
            nmfReeks2.setStyle("-fx-background-color: " + getSchaduwKleurStrRechts()
                    + "; -fx-text-inner-color: black; -fx-border-color: " + getKleurStrRechts() + ";");
            hbox.getChildren().add(nmfReeks2);
        }

        return root;
    }        
    
    @Override
    public EventHandler<KeyEvent> createHandler()
    {
        // One handler serves both sides. nmfReeks1.isEditable(), which updateScores keeps up to
        // date, decides whether a key acts on the left or right side. Every branch falls through
        // to the final consume.
        return new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent keyEvent)
            {
                // In read-only mode any key returns to a selection screen. Final and poule types
                // from the list below go to the finale selection, all others to the normal
                // selection.
                if (myReadOnly)
                {
                    if (getModel().getType() == MatchTypeEnum.FINALE_3
                            || getModel().getType() == MatchTypeEnum.POULE_3
                            || getModel().getType() == MatchTypeEnum.FINALE_4
                            || getModel().getType() == MatchTypeEnum.POULE_4
                            || getModel().getType() == MatchTypeEnum.FINALE_4_4
                            || getModel().getType() == MatchTypeEnum.FINALE_5
                            || getModel().getType() == MatchTypeEnum.POULE_5
                            || getModel().getType() == MatchTypeEnum.FINALE_6
                            || getModel().getType() == MatchTypeEnum.POULE_6
                            || getModel().getType() == MatchTypeEnum.FINALE_7
                            || getModel().getType() == MatchTypeEnum.POULE_7
                            || getModel().getType() == MatchTypeEnum.KEGEL_4
                            || getModel().getType() == MatchTypeEnum.KEGEL_5
                            || getModel().getType() == MatchTypeEnum.KEGEL_6)
                    {
                        getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
                    }
                    else
                    {
                        getScreensController().toNextScreen(new MatchSelectionScreen());
                    }
                    keyEvent.consume();
                    return;
                }
                // Escape or the divide key saves the remaining match seconds, then opens the
                // action menu with the active display side, 1 or 2.
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE)
                {
                    // The remaining time is worked out from the bar. With 40 minutes and progress
                    // 0.25 it is 40 × 60 × 0.75 = 1800. The left and right bars are crossed over
                    // to Match players when swapped.
                    if (getModel().getMaximumDuration() > 0)
                    {
                        if (isOmgewisseld(getMatch()))
                        {
                            getMatch().setSecondsRemaining1((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar2.getProgress())));
                            getMatch().setSecondsRemaining2((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar1.getProgress())));
                        }
                        else
                        {
                            getMatch().setSecondsRemaining1((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar1.getProgress())));
                            getMatch().setSecondsRemaining2((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar2.getProgress())));
                        }
                        // Saving before leaving lets the next screen and a later
                        // MatchRunningScreen resume the clocks from these values.
                        StateUtil.saveMatchModel(getModel());
                    }
                    getScreensController()
                            .toNextScreen(
                                    new MatchActionSelectionScreen(true, nmfReeks1.isEditable() ? 1
                                            : 2));
                }

                else if (keyEvent.getCode() == KeyCode.NUMPAD1)
                {
                    // Consumed here as well, so the event is already consumed when later checks
                    // run.
                    keyEvent.consume();

                    // The active side's field: left when it is editable, otherwise right.
                    IntegerField i = nmfReeks1.isEditable() ? nmfReeks1 : nmfReeks2;

                    // Acts only when the field already reads 1. Then it restarts the shot clock,
                    // clears the splashes, reports the series and checks the "nog X" splash. Any
                    // other value leaves everything unchanged.
                    if (i.getValue() == 1)
                    {
                        if (isClockNeeded())
                        {
                            resetTimer();
                        }
                        toonVarken(false);
                        toonGreat(false);
                        sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
                        // checkSpecial runs only when no "nog X" splash was started, so the two
                        // splashes never start on the same key press.
                        if (checkNogX() == false)
                        {
                            checkSpecial();
                        }
                    }
                }
                else
                    if (keyEvent.getCode() == KeyCode.MINUS || keyEvent.getCode() == KeyCode.SUBTRACT)
                {
                    // Reeks verlagen
                    IntegerField i = nmfReeks1.isEditable() ? nmfReeks1 : nmfReeks2;
                    // Lowers the series by one but not below 0, so 0 stays 0. Only the "nog X"
                    // check follows, since special series splashes are meant for rising values.
                    i.setText("" + (int) Math.max(0, i.getValue() - 1));
                    i.positionCaret(i.getText().length());
                    if (isClockNeeded())
                    {
                        resetTimer();
                    }
                    toonVarken(false);
                    toonGreat(false);
                    sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
                    // Lowering can bring the player back into the 1-to-5 range, but a splash
                    // already shown for that count does not repeat.
                    checkNogX();
                }
                else if (keyEvent.getCode() == KeyCode.SPACE || keyEvent.getCode() == KeyCode.ADD)
                {
                    // Space or plus raises the series by one, unless it would pass the target.
                    int theTsp = 0;
                    int theHuidigeScore = 0;
                    IntegerField i;
                    if (nmfReeks1.isEditable())
                    {
                        i = nmfReeks1;
                        // The target is taken per display side through isOmgewisseld, and the
                        // score from the displayed text, which updateScores keeps in sync.
                        theTsp = isOmgewisseld(getMatch()) ? getMatch().getTeSpelen2() : getMatch().getTeSpelen1();
                        theHuidigeScore = Integer.parseInt(txScore1.getText());
                    }
                    else
                    {
                        i = nmfReeks2;
                        theTsp = isOmgewisseld(getMatch()) ? getMatch().getTeSpelen1() : getMatch().getTeSpelen2();
                        theHuidigeScore = Integer.parseInt(txScore2.getText());
                    }
                    int theHuidigeReeks = i.getValue();

                    // Outside exact-turn mode the series stops at the target. With a target of 30
                    // and a score of 27, a series of 3 cannot be raised, while a series of 2
                    // becomes 3.
                    if (theHuidigeReeks + theHuidigeScore >= theTsp && getModel().getExacteBeurten() == 0)
                    {
                        keyEvent.consume();
                        return;
                    }

                    // Reeks verhogen
                    i.setText("" + (theHuidigeReeks + 1));
                    // The caret moves to the end so further typing appends digits.
                    i.positionCaret(i.getText().length());
                    if (isClockNeeded())
                    {
                        resetTimer();
                    }
                    toonVarken(false);
                    toonGreat(false);
                    sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
                    if (checkNogX() == false)
                    {
                        checkSpecial();
                    }
                }

                else if ((keyEvent.getCode() == KeyCode.TAB || keyEvent.getCode() == KeyCode.T || keyEvent.getCode() == KeyCode.MULTIPLY
                        || keyEvent.getCode() == KeyCode.ASTERISK) && isClockNeeded() && getModel().getMaximumShotDuration() > 0)
                {
                    // Timeout branch, only when a shot duration is set. Without one, the * key is
                    // handled further down as the pig splash, and only when no clock is shown.
                    if (nmfReeks1.isEditable())
                    {
                        // A timeout is granted only while the active side's timeline runs and
                        // timeouts remain.
                        if (timeline1 != null && timeline1.getStatus() == Animation.Status.RUNNING && getMatch().getTimeoutsRemaining1() > 0)
                        {
                            // Decrements and saves first, then hides the icon at the new count:
                            // from 3 to 2, icon 2 disappears.
                            getMatch().setTimeoutsRemaining1(getMatch().getTimeoutsRemaining1() - 1);
                            StateUtil.saveMatchModel(getModel());
                            ivTimeout1[getMatch().getTimeoutsRemaining1()].setVisible(false);
                            timeline1.stop();
                            // New length = base duration + the seconds still left, rounded up.
                            // With a 40-second base and progress 0.75, ceil(40 × 0.25) = 10, so
                            // the new countdown lasts 50 seconds.
                            currentMaximumShotDuration =
                                                       getModel().getMaximumShotDuration()
                                                               + (int) Math.ceil(currentMaximumShotDuration * (1 - progressBar1
                                                                       .getProgress()));
                            // setTimelines rebuilds both timelines with the longer length. The bar
                            // restarts from 0 and only the active side's timeline plays.
                            setTimelines(currentMaximumShotDuration);
                            progressBar1.setProgress(0);
                            timeline1.play();
                        }
                    }
                    else
                    {
                        if (timeline2 != null && timeline2.getStatus() == Animation.Status.RUNNING && getMatch().getTimeoutsRemaining2() > 0)
                        {
                            getMatch().setTimeoutsRemaining2(getMatch().getTimeoutsRemaining2() - 1);
                            StateUtil.saveMatchModel(getModel());
                            ivTimeout2[getMatch().getTimeoutsRemaining2()].setVisible(false);
                            timeline2.stop();
                            currentMaximumShotDuration =
                                                       getModel().getMaximumShotDuration()
                                                               + (int) Math.ceil(currentMaximumShotDuration * (1 - progressBar2
                                                                       .getProgress()));
                            setTimelines(currentMaximumShotDuration);
                            progressBar2.setProgress(0);
                            timeline2.play();
                        }
                    }
                }
                else
                    if ((keyEvent.getCode() == KeyCode.EQUALS || keyEvent.getCode() == KeyCode.DECIMAL) && isClockNeeded())
                {
                    // = or . toggles the active side's clock between paused and running. The
                    // decimal key reaches the WOW branch below only when no clock is shown.
                    if (nmfReeks1.isEditable())
                    {
                        // isClockNeeded made initFields create the timelines, so they are not null
                        // here.
                        if (timeline1.getStatus() == Animation.Status.RUNNING)
                        {
                            // Pause keeps the elapsed time, shows the localised pause text in
                            // uppercase and sets Banner.animationActive to true.
                            timeline1.pause();
                            txProgress1.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 150));
                            txProgress1.setText(Txt.get("Pauze").toUpperCase());
                            Banner.animationActive = true;
                        }
                        else
                        {
                            // Resuming sets Banner.animationActive to false and clears both alarm
                            // flags, so the alarm or automatic timeout can fire again in this
                            // countdown.
                            Banner.animationActive = false;
                            timeline1.play(); // start from the previous time
                            alarmPlayed = false;
                            timeoutKeySent = false;
                        }
                    }
                    else
                    {
                        if (timeline2.getStatus() == Animation.Status.RUNNING)
                        {
                            timeline2.pause();
                            txProgress2.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 150));
                            txProgress2.setText(Txt.get("Pauze").toUpperCase());
                            Banner.animationActive = true;
                        }
                        else
                        {
                            Banner.animationActive = false;
                            timeline2.play(); // start from the previous time
                            alarmPlayed = false;
                            timeoutKeySent = false;
                        }
                    }
                }
                else
                    if (keyEvent.getCode() == KeyCode.Z && keyEvent.isControlDown())
                {
                    // Removes the last turn of the side that played just before the active one. If
                    // the left side is active with no swap, player 2's last turn (say 4) is
                    // removed. The counts then differ, so the rebuilt screen gives input to the
                    // right side with 4 prefilled.
                    int theVorigeScore = zetVorigeBeurtTerug(getModel(), getMatch(), nmfReeks1.isEditable() ? 1
                            : 2);
                    // The whole screen is rebuilt, so the history, bell and "nog X" flags and
                    // clocks start again from the shortened turn lists.
                    getScreensController().toNextScreen(new MatchRunningScreen(myReadOnly, theVorigeScore));
                }
                else
                    if (keyEvent.getCode() == KeyCode.F1)
                {
                    // Swapping is only allowed between rounds, when both sides have played equally
                    // often. Otherwise the screen is rebuilt unchanged.
                    if (getMatch().getBeurten1().size() == getMatch().getBeurten2().size())
                    {
                        getMatch().setOmgewisseld(!getMatch().isOmgewisseld());
                        StateUtil.saveMatchModel(getModel());
                    }
                    // Rebuilding reapplies names, colours and clocks under the new swap state.
                    // Colour helpers read the stored flag at build time.
                    getScreensController().toNextScreen(new MatchRunningScreen(myReadOnly, 0));
                }
                else
                    if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.B)
                {
                    // Splashes are cleared before the commit so the update sent inside
                    // updateScores carries both flags off.
                    toonVarken(false);
                    toonGreat(false);
                    // Commits the series and hands input to the other side.
                    updateScores(true);
                    if (isClockNeeded())
                    {
                        // Runs after updateScores, whose turn handover has already made the other
                        // field editable, so it is the next player's shot clock that gets reset.
                        resetTimer();
                    }
                }
                else
                    if (keyEvent.getCode() == KeyCode.F4
                        && getMatch().getBeurten1().size() == 0
                        && getMatch().getBeurten2().size() == 0)
                {
                    // Warm-up is only offered before any turn has been played.
                    getScreensController().toNextScreen(new ClockScreen(5));
                }
                else
                    if ((keyEvent.getCode() == KeyCode.MULTIPLY || keyEvent.getCode() == KeyCode.ASTERISK) && !isClockNeeded())
                {
                    // VARKEN
                    toonVarken(true);
                    // Pig splash, only when no clock is shown, because otherwise * is the timeout
                    // key. The toggle state goes out with the current series value.
                    IntegerField i = nmfReeks1.isEditable() ? nmfReeks1 : nmfReeks2;
                    sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
                }
                else
                    if (keyEvent.getCode() == KeyCode.DECIMAL && !isClockNeeded())
                {
                    // GREAT AVONDMATCH
                    toonGreat(true);
                    // WOW splash, only without a clock, because otherwise the decimal key starts
                    // and stops the timer.
                    IntegerField i = nmfReeks1.isEditable() ? nmfReeks1 : nmfReeks2;
                    sendUpdateToRemote(i.getValue(), nmfReeks1.isEditable());
                }

                // Every key is consumed, including ones no branch handled.
                keyEvent.consume();
            }
        };
    }      
    
    /**
     * <p>
     * Timer resetten bij een wijziging van de reeks of een nieuwe beurt. Voorzie nieuwe timelines.
     * </p>
     */
    private void resetTimer()
    {
        // Only shot clocks are reset. A match-duration clock keeps its elapsed time across turns.
        if (nmfReeks1.isEditable())
        {
            if (getModel().getMaximumShotDuration() > 0)
            {
                // Stops the active timeline before setTimelines replaces both, so the old one no
                // longer drives the bar. The new timeline is not started here.
                timeline1.stop();
                currentMaximumShotDuration = getModel().getMaximumShotDuration();
                setTimelines(currentMaximumShotDuration);
                progressBar1.setProgress(0);
                txProgress1.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 240));
                // Shows the full time before the clock starts: 40 seconds gives "0:40", and 90
                // seconds gives "1:30".
                txProgress1.setText(String.format("%d:%02d", currentMaximumShotDuration / 60, (currentMaximumShotDuration ) % 60));
                Banner.animationActive = true; // we blijven dit gaan resetten
            }
        }
        else
        {
            if (getModel().getMaximumShotDuration() > 0)
            {
                timeline2.stop();
                currentMaximumShotDuration = getModel().getMaximumShotDuration();

                setTimelines(currentMaximumShotDuration);
                progressBar2.setProgress(0);
                txProgress2.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 240));
                txProgress2.setText(String.format("%d:%02d", currentMaximumShotDuration / 60, (currentMaximumShotDuration ) % 60));
                Banner.animationActive = true; //we blijven dit gaan resetten
            }
        }
    }                           

    /**
     * {@inheritDoc}
     */
    @Override
    public int zetVorigeBeurtTerug(MatchModel aModel, Match aMatch, int aCurrentPlayer)
    {

        // With no turns at all there is nothing to undo, so 0 comes back and the rebuilt screen
        // gets no prefill.
        if (aMatch.getBeurten1().size() == 0 && aMatch.getBeurten2().size() == 0)
        {
            return 0;
        }
        int theVorigeScore = 0;
        // aCurrentPlayer is the active display side. The list popped is that of the other display
        // side, mapped to Match players through isOmgewisseld.
        if (aCurrentPlayer == 1)
        {
            if (isOmgewisseld(aMatch))
            {
                theVorigeScore = aMatch.getBeurten1().get(aMatch.getBeurten1().size() - 1).intValue();
                aMatch.getBeurten1().remove(aMatch.getBeurten1().size() - 1);
            }
            else
            {
                theVorigeScore = aMatch.getBeurten2().get(aMatch.getBeurten2().size() - 1).intValue();
                aMatch.getBeurten2().remove(aMatch.getBeurten2().size() - 1);
            }
        }
        else
        {
            if (isOmgewisseld(aMatch))
            {
                theVorigeScore = aMatch.getBeurten2().get(aMatch.getBeurten2().size() - 1).intValue();
                aMatch.getBeurten2().remove(aMatch.getBeurten2().size() - 1);
            }
            else
            {
                theVorigeScore = aMatch.getBeurten1().get(aMatch.getBeurten1().size() - 1).intValue();
                aMatch.getBeurten1().remove(aMatch.getBeurten1().size() - 1);
            }
        }
        // Saved right away so the shortened turn list is stored before the screen is rebuilt.
        StateUtil.saveMatchModel(aModel);
        return theVorigeScore;
    }  
    
    /**
     * <p>
     * Indien er nog 1 tot 5 punten te spelen zijn, wordt er een animatie afgebeeld.
     * </p>
     * 
     * @return boolean
     */
    private boolean checkNogX()
    {
    	int spelerIndex;
    	
        // In exact-turn mode the target does not end the game, so "points left" has no meaning and
        // no splash is shown.
        if (getModel().getExacteBeurten() > 0)
        {
            return false;
        }
        int teSpelen = 0;
        int score = 0;
        if (nmfReeks1.isEditable())
        {
            teSpelen = Integer.parseInt(txTeSpelen1.getText());
            score = Integer.parseInt(txScore1.getText().trim()) + nmfReeks1.getValue();
            spelerIndex = 0;
        }
        else
        {
            teSpelen = Integer.parseInt(txTeSpelen2.getText());
            score = Integer.parseInt(txScore2.getText().trim()) + nmfReeks2.getValue();
            spelerIndex = 1;
        }
        // Points left = target − (score + current series). With a target of 25, a score of 20 and
        // a series of 1, that is 4, which selects ivNog[3].
        int nogTeSpelen = teSpelen - score;
        // Only counts from 1 to 5 show a splash. For Driebanden the limit is 3.
        if (nogTeSpelen < 1 || nogTeSpelen > 5 || (getMatch().getDiscipline() == DisciplineEnum.Driebanden && nogTeSpelen > 3))
        {
            return false;
        }

        // The bell rings when exactly 5 points are left, or 3 for Driebanden. It needs a loaded
        // bell sound and splashes longer than 2000 ms.
        if (((getMatch().getDiscipline() == DisciplineEnum.Driebanden && nogTeSpelen == 3) || nogTeSpelen == 5) && ScoreBord.BELL_SOUND != null
                && ANIMATION_TIME > 2000)
        {
            // The bell flags limit the bell to once per side on this screen instance.
            if ((nmfReeks1.isEditable() && !bell1) || (nmfReeks2.isEditable() && !bell2))
            {
                ScoreBord.BELL_SOUND.play();
                if (nmfReeks1.isEditable())
                {
                    bell1 = true;
                }
                else
                {
                    bell2 = true;
                }
            }
        }
        
        // Returns true only when a splash was started. Callers then skip checkSpecial.
        if (nogSwitch[spelerIndex][nogTeSpelen - 1] == false)
        {
            animeerSplash(ivNog[nogTeSpelen - 1]);
            nogSwitch[spelerIndex][nogTeSpelen - 1] = true;
            return true;
        }
        return false;
    }   
    
    /**
     * <p>
     * Indien de score een speciale verschijning is beschikbaar, gelieve deze dan te tonen.
     * </p>
     */
    private void checkSpecial()
    {
        int theReeks = 0;
        if (nmfReeks1.isEditable())
        {
            theReeks = nmfReeks1.getValue();
        }
        else
        {
            theReeks = nmfReeks2.getValue();
        }
        // The lookup uses the exact series length. Lengths without an entry give null and show
        // nothing.
        ImageView iv = ivSpecial.get(Integer.valueOf(theReeks));
        // Outside Driebanden only entries from 10 upward count. A series of 7 shows nothing in
        // other disciplines, but shows the 7 image in Driebanden.
        if (iv != null && (theReeks > 9 || getMatch().getDiscipline() == DisciplineEnum.Driebanden))
        {
            animeerSplash(iv);
        }
    }
    
    /**
     * Varkentje tonen
     */
    private void toonVarken(boolean isSwitch)
    {
        // true toggles the pig on or off. false always switches it off, as every series change and
        // commit does.
        if( isSwitch )
            isVarken = !isVarken;
        else
            isVarken = false;
        if( isVarken )
        {
            // The sound is skipped when no pig sound is loaded or splashes are 2000 ms or shorter.
            if( ScoreBord.PIG_SOUND != null && ANIMATION_TIME > 2000)  
            {
                ScoreBord.PIG_SOUND.play();
            }
            // Only the active side's image changes. The other side's ImageView is hidden while it
            // is not that side's turn.
            if( nmfReeks1.isEditable() )
            {
                animeerSplash(ivVarken);
                iv1.setImage(imVarken);
            }
            else
            {
                animeerSplash(ivVarken);
                iv2.setImage(imVarken);
            }
        }    
        else
        {
            // Switching off restores the side's white or yellow image, worked out again from the
            // colour rules.
            if( nmfReeks1.isEditable() )
            {
                iv1.setImage(getImageLinks());
            }
            else
            {
                iv2.setImage(getImageRechts());
            }
        }
    }                           

    /**
     * <p>
     * Great avondmatch tonen
     * </p>
     */
    private void toonGreat(boolean isSwitch)
    {
        // Same toggle rule as toonVarken, for the star and WOW splash.
        if (isSwitch)
        {
            isGreat = !isGreat;
        }
        else
        {
            isGreat = false;
        }
        // The star replaces the active side's image until the next series change or commit calls
        // this with false.
        if (isGreat)
        {
            if (nmfReeks1.isEditable())
            {
                animeerSplash(ivGreat);
                iv1.setImage(imStar);
            }
            else
            {
                animeerSplash(ivGreat);
                iv2.setImage(imStar);
            }
        }
        else
        {
            if (nmfReeks1.isEditable())
            {
                iv1.setImage(getImageLinks());
            }
            else
            {
                iv2.setImage(getImageRechts());
            }
        }
    }   
    
    public static void animeerSplash(final ImageView aToAnimate)
    {
      // Visible from the start so the zero-scale first frame is already in the scene.
      aToAnimate.setVisible(true);
      // Two steps of ANIMATION_TIME each: from scale 0 to 3 easing in, then from 3 back to 0
      // easing out. With 2500 ms the splash lasts 5 seconds.
      ScaleTransition scaleTransition1 = new ScaleTransition(Duration.millis(ANIMATION_TIME), aToAnimate);
      scaleTransition1.setFromX(0);
      scaleTransition1.setFromY(0);
      scaleTransition1.setToX(3);
      scaleTransition1.setToY(3);
      scaleTransition1.setInterpolator(Interpolator.EASE_IN);
      ScaleTransition scaleTransition2 = new ScaleTransition(Duration.millis(ANIMATION_TIME), aToAnimate);
      scaleTransition2.setFromX(3);
      scaleTransition2.setFromY(3);
      scaleTransition2.setToX(0);
      scaleTransition2.setToY(0);
      scaleTransition2.setInterpolator(Interpolator.EASE_OUT);
      
      SequentialTransition sequentialTransition = new SequentialTransition();
      sequentialTransition.getChildren().addAll(scaleTransition1, scaleTransition2);
      // Plays once without reversing. The end handler then hides the image, so it does not stay on
      // screen at scale 0.
      sequentialTransition.setCycleCount(1);
      sequentialTransition.setAutoReverse(false);
      // On finish the flag goes back to true and the image is hidden, ready for the next splash.
      sequentialTransition.setOnFinished(new EventHandler<ActionEvent>()
      {
          @Override
          public void handle(ActionEvent aEvent)
          {
              Banner.animationActive = true; // back online
              aToAnimate.setVisible(false);
          }
      });
      // Banner.animationActive is false for the whole splash and is set back to true by the end
      // handler.
      Banner.animationActive = false; // Offline van de uitzending
      sequentialTransition.play();
    }  
    
    /**
     * <p>
     * Update de score op het scherm en voeg de score aan het spel toe, indien dit nodig mocht zijn.
     * </p>
     * 
     * @param isNewEntry
     */
    private void updateScores(boolean isNewEntry)
    {

        int theTsp1 = 0;
        int theTsp2 = 0;

        // Targets per display side: when swapped, the left side's target is player 2's.
        if (isOmgewisseld(getMatch()))
        {
            theTsp1 = getMatch().getTeSpelen2();
            theTsp2 = getMatch().getTeSpelen1();
        }
        else
        {
            theTsp1 = getMatch().getTeSpelen1();
            theTsp2 = getMatch().getTeSpelen2();
        }

        // Tonen keys als er nog geen beurt in het spel is
        if (isNewEntry)
        {
            // The count check runs before the new turn is added, so the legend changes on the very
            // first commit from warm-up and swap keys to undo and clock or splash keys.
            if (getMatch().getBeurten1().size() == 0 && getMatch().getBeurten2().size() == 0)
            {
                List<Key> theKeys = new ArrayList<>();
                theKeys.add(new Key("Ctrl-Z", "Terug naar vorige beurt"));
                if (isClockNeeded())
                {
                    theKeys.add(new Key("= of .", "Start/Stop de timer"));
                    theKeys.add(new Key("T of *", "Timeout"));
                }
                else
                {
                    theKeys.add(new Key("*", "Varken"));
                    theKeys.add(new Key(".", "WOW"));
                }
                theKeys.add(new Key("Escape of /", "Andere acties"));
                getScreensController().showKeys(theKeys.toArray(new Key[] {}));
            }

            if (nmfReeks1.isEditable())
            {
                // An empty field commits nothing: no turn is added, the turn stays with this side
                // and no end check runs.
                if (StringUtils.isBlank(nmfReeks1.getText()))
                {
                    return;
                }
                int reeks = nmfReeks1.getValue();
                // Outside exact-turn mode, a series is capped to exactly reach the target. With a
                // target of 30 and a score of 28, a typed 5 is stored as 2.
                if (reeks + Integer.parseInt(txScore1.getText().trim()) > theTsp1 && getModel().getExacteBeurten() == 0)
                {
                    reeks = theTsp1 - Integer.parseInt(txScore1.getText().trim());
                }
                // The series goes to the Match player behind the left display side. The remaining
                // match seconds come from the left bar; with no match duration they are stored as
                // 0.
                if (isOmgewisseld(getMatch()))
                {
                    getMatch().getBeurten2().add(Integer.valueOf(reeks));
                    // resterende tijd bewaren
                    getMatch().setSecondsRemaining2((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar1.getProgress())));
                }
                else
                {
                    getMatch().getBeurten1().add(Integer.valueOf(reeks));
                    // resterende tijd bewaren
                    getMatch().setSecondsRemaining1((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar1.getProgress())));
                }
                // Clearing the field means the next time this side gets the turn it starts empty,
                // unless a prefill is set.
                nmfReeks1.setText("");
            }
            else
            {
                if (StringUtils.isBlank(nmfReeks2.getText()))
                {
                    return;
                }
                int reeks = nmfReeks2.getValue();
                if (reeks + Integer.parseInt(txScore2.getText().trim()) > theTsp2 && getModel().getExacteBeurten() == 0)
                {
                    reeks = theTsp2 - Integer.parseInt(txScore2.getText().trim());
                }

                if (isOmgewisseld(getMatch()))
                {
                    getMatch().getBeurten1().add(Integer.valueOf(reeks));
                    // resterende tijd bewaren
                    getMatch().setSecondsRemaining1((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar2.getProgress())));
                }
                else
                {
                    getMatch().getBeurten2().add(Integer.valueOf(reeks));
                    // resterende tijd bewaren
                    getMatch().setSecondsRemaining2((int)(getModel().getMaximumDuration() * 60 * (1 - progressBar2.getProgress())));
                }
                nmfReeks2.setText("");
            }
            // Saving after each commit keeps turns and remaining seconds in the stored model.
            StateUtil.saveMatchModel(getModel()); //nodig voor timer

            // Sends -1 with the side flag inverted from the side that just committed, since input
            // has not been handed over yet at this point.
            sendUpdateToRemote(-1, !nmfReeks1.isEditable());
        }
        else
            if (getMatch().getBeurten1().size() == 0 && getMatch().getBeurten2().size() == 0)
        {
            // Without a new entry the screen still reports its state: a fixed value before any
            // turn, another during a follow-up turn, nothing otherwise.
            sendUpdateToRemote(-999, true);
        }

        else
            if (getMatch().isNabeurt())
        {
            sendUpdateToRemote(-888, false);
        }

        List<Integer> theBeurten1;
        List<Integer> theBeurten2;
        int theBrt1 = 0;
        int theBrt2 = 0;

        int theSets1 = 0;
        int theSets2 = 0;

        // Turn lists, counts and sets are mapped to display sides, so the left half always shows
        // the player behind the left input.
        if (isOmgewisseld(getMatch()))
        {
            theBrt1 = getMatch().getBeurten2().size();
            theBrt2 = getMatch().getBeurten1().size();
            theBeurten1 = getMatch().getBeurten2();
            theBeurten2 = getMatch().getBeurten1();

            theSets1 = getMatch().getSets2();
            theSets2 = getMatch().getSets1();

        }
        else
        {
            theBrt1 = getMatch().getBeurten1().size();
            theBrt2 = getMatch().getBeurten2().size();
            theBeurten1 = getMatch().getBeurten1();
            theBeurten2 = getMatch().getBeurten2();

            theSets2 = getMatch().getSets2();
            theSets1 = getMatch().getSets1();
        }

        // Beurten
        txBeurten.setText("" + theBrt1);

        // Score Links
        if (theBrt1 >= 0)
        {
            int theScore = 0;
            int theHoogsteReeks = 0;
            // Score and best series are recomputed from the whole list on each call, so an undo
            // that removed a turn is reflected at once. A turn of 0 counts as a turn.
            for (int i : theBeurten1)
            {
                theScore = theScore + i;
                if (i > theHoogsteReeks)
                {
                    theHoogsteReeks = i;
                }

            }
            txScore1.setText("" + theScore);

            // Each call rebuilds the history text from the full list, keeping only its last six
            // entries.
            txVorigeBeurten1.setText(buildVorigeBeurten(theBeurten1));
            // Gemiddelde
            if (theScore > 0 && theBrt1 > 0)
            {
                txGem1.setText(BiljartGemiddelden.bereken(theScore, theBrt1, getMatch().getDiscipline()));
            }
            else
            {
                txGem1.setText("");
            }
            // A side with no positive turn shows a best series of 0. Its average stays empty until
            // both score and turns are above 0.
            txSerie1.setText("" + theHoogsteReeks);
         // Sets
            txSets1.setText("Sets: " + theSets1);

        }

        // Score rechts
        if (theBrt2 >= 0)
        {
            int theScore = 0;
            int theHoogsteReeks = 0;
            for (int i : theBeurten2)
            {
                theScore = theScore + i;
                if (i > theHoogsteReeks)
                {
                    theHoogsteReeks = i;
                }
            }
            txScore2.setText("" + theScore);
            txVorigeBeurten2.setText(buildVorigeBeurten(theBeurten2));
            if (theScore > 0 && theBrt2 > 0)
            {
                txGem2.setText(BiljartGemiddelden.bereken(theScore, theBrt2, getMatch().getDiscipline()));
            }
            else
            {
                txGem2.setText("");
            }
            txSerie2.setText("" + theHoogsteReeks);
            
         // Sets
            txSets2.setText("Sets: " + theSets2);

        }
 
        // Spelers links en rechts aanpassen
        if (myReadOnly)
        {
            // Read-only mode hides both inputs and images and returns before the turn handover and
            // end checks, so it never moves to another screen on its own.
            iv1.setVisible(false);
            iv2.setVisible(false);
            nmfReeks1.setVisible(false);
            nmfReeks2.setVisible(false);
            return;
        }
        else

            if (theBrt1 == theBrt2)
        {
            // Equal counts give the turn to the left side. The right input is disabled and hidden,
            // and its clock box is hidden.
            nmfReeks2.setEditable(false);
            nmfReeks2.setFocusTraversable(false);
            iv2.setVisible(false);
            nmfReeks2.setVisible(false);

            if (clockBox2 != null)
            {
                clockBox2.setVisible(false);
            }

            if (timeline2 != null)
            {
                // A running right clock is stopped when it is a shot clock, which restarts per
                // turn, and paused when it is a match clock, so its elapsed time is kept.
                if (timeline2.getStatus() == Animation.Status.RUNNING)
                {
                    if (getModel().getMaximumShotDuration() > 0)
                    {
                        timeline2.stop();
                    }
                    else
                    {
                        timeline2.pause();
                    }
                    Banner.animationActive = true; // blijven blokkeren totdat we resetten,dit gebeurt in resettimer
                }
            }
            iv1.setVisible(true);
            nmfReeks1.setVisible(true);
            nmfReeks1.setEditable(true);
            nmfReeks1.setFocusTraversable(true);
            // The prefill from an undo is used once and then cleared, so later turns start empty.
            if (myPrefilledScore > 0)
            {
                nmfReeks1.setText("" + myPrefilledScore);
                myPrefilledScore = 0;
            }

            if (clockBox1 != null)
            {
                // A fresh shot countdown is prepared for the left side, but it does not start
                // until the timer key is pressed.
                if (getModel().getMaximumShotDuration() > 0)
                {
                    currentMaximumShotDuration = getModel().getMaximumShotDuration();
                    setTimelines(currentMaximumShotDuration);
                    progressBar1.setProgress(0);
                }
                clockBox1.setVisible(true);
            }

            // Focus and the "nog X" check are run later on the FX thread, after the current key
            // event has been handled, so the new field gets focus and a side already close to its
            // target sees the splash at the start of its turn.
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    nmfReeks1.requestFocus();
                    checkNogX();
                }
            });

        }
        else
        {
            // Unequal counts give the turn to the right side, with the mirror steps of the
            // left-side block.
            nmfReeks1.setEditable(false);
            nmfReeks1.setFocusTraversable(false);
            iv1.setVisible(false);
            nmfReeks1.setVisible(false);
            if (clockBox1 != null)
            {
                clockBox1.setVisible(false);
            }

            if (timeline1 != null)
            {
                if (timeline1.getStatus() == Animation.Status.RUNNING)
                {
                    // Stop for a shot clock, pause for a match clock, as on the other side.
                    if (getModel().getMaximumShotDuration() > 0)
                    {
                        timeline1.stop();
                    }
                    else
                    {
                        timeline1.pause();
                    }
                    Banner.animationActive = true; //  blijven blokkeren totdat we resetten,dit gebeurt in resettimer
                }

            }
            iv2.setVisible(true);
            nmfReeks2.setVisible(true);
            nmfReeks2.setEditable(true);
            nmfReeks2.setFocusTraversable(true);
            if (myPrefilledScore > 0)
            {
                nmfReeks2.setText("" + myPrefilledScore);
                myPrefilledScore = 0;
            }

            // Prepares a fresh shot countdown for the right side, not yet started.
            if (clockBox2 != null)
            {
                if (getModel().getMaximumShotDuration() > 0)
                {
                    currentMaximumShotDuration = getModel().getMaximumShotDuration();
                    setTimelines(currentMaximumShotDuration);
                    progressBar2.setProgress(0);
                }
                clockBox2.setVisible(true);
            }

            // Deferred focus and "nog X" check for the right side.
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    nmfReeks2.requestFocus();
                    checkNogX();
                }
            });

        }
       

        // Check of we gewoon moeten stoppen, na een exact aantal beurten
        if (getModel().getExacteBeurten() > 0)
        {
            // Exact-turn mode: with 20 turns, left at 20 and right at 19 goes through
            // checkNabeurt, and both at 20 opens match confirmation. Targets and turn maximums are
            // not checked in this mode.
            if ((getModel().getExacteBeurten() == theBrt1) && theBrt1 != theBrt2)
            {
                checkNabeurt(theBrt1, theBrt2);
            }
            else
                if ((getModel().getExacteBeurten() > 0) && (getModel().getExacteBeurten() == theBrt1) && theBrt1 == theBrt2)
            {
                // HET IS GEDAAN, ga naar het bevestigScherm
                Platform.runLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getScreensController().toNextScreen(new ConfirmMatchScreen());
                    }
                });
            }
        }

        // Te spelen of maximum aantal beurten bereikt
        else
            if (Integer.parseInt(txScore1.getText().trim()) >= theTsp1
                || (getModel().getMaximumBeurten() > 0
                && getModel().getMaximumBeurten() == theBrt1))

        {
            // The left side reached its target or the turn maximum. With a target of 30 reached at
            // turn 12 while the right side has 11, the right side gets a follow-up turn, except in
            // SETS matches.
            if (getModel().getType() != MatchTypeEnum.SETS && getModel().isNabeurtNodig())
            {
                checkNabeurt(theBrt1, theBrt2);
            }
            else
            {
                bevestigMatchOfSet();
            }
        }

        else
            if (Integer.parseInt(txScore2.getText().trim()) >= theTsp2 || (getModel().getMaximumBeurten() > 0 && getModel().getMaximumBeurten() == theBrt2))
        {
           
            // The right side reaching a limit completes the round, so with a follow-up rule the
            // match goes straight to confirmation.
            if (getModel().getType() != MatchTypeEnum.SETS && getModel().isNabeurtNodig())
            {
                // Screen switches are queued with runLater so they happen after this update and
                // the current key event have been handled.
                Platform.runLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getScreensController().toNextScreen(new ConfirmMatchScreen());
                    }
                });
            }
            else
            {
                bevestigMatchOfSet();
            }
        }
    }    
    
    /**
     * <p>
     * Indien de match niet gestopt is en een nabeurt nodig is, wordt de set bevestigd. Anders wordt de match bevestigd.
     * </p>
     */
    private void bevestigMatchOfSet()
    {
        // The return keeps the match confirmation from being queued after the set confirmation.
        if(!getMatch().isStop() && getModel().isNabeurtNodig())
        {
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getScreensController().toNextScreen(new ConfirmSetScreen());
                }
            }); 
            return;
        }
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                getScreensController().toNextScreen(new ConfirmMatchScreen());
            }
        });  
        
    }
    

    /**
     * <p>
     * Controleer of er net geen nabeurt moet gegeven worden. Indien ja, geef deze door.
     * </p>
     * 
     * @param aBrt1
     * @param aBrt2
     */
    private void checkNabeurt(int aBrt1, int aBrt2)
    {
        // Ik zit gewoon in het normale spel
        if (!getMatch().isNabeurt() && getModel().isNabeurtNodig())
        {
            // First call in normal play: the follow-up flag is set inside the queued task, just
            // before switching to the follow-up screen.
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Setting the flag here makes the next updateScores call without a new entry
                    // send its follow-up value, and makes later checkNabeurt calls take the branch
                    // below.
                    getMatch().setNabeurt(true);
                    getScreensController().toNextScreen(new MatchNabeurtScreen());
                }
            });
        }
        else
            if (aBrt1 == aBrt2 || !getModel().isNabeurtNodig())// ik zit net in de nabeurt
        {
            // During the follow-up turn the match is confirmed once both counts are equal. It is
            // also confirmed directly when no follow-up is needed. Otherwise nothing happens.
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getScreensController().toNextScreen(new ConfirmMatchScreen());
                }
            }); 
        }
    }                            

    private void sendUpdateToRemote(int aScore, boolean isSpeler1)
    {
        // Each update runs on its own thread so the FX thread does not wait for it. The splash
        // flags are read at call time, so callers update them before calling.
        Thread th = new Thread(ScoreToWebsiteTask.getInstance(getMatch(), getModel(), aScore, isSpeler1,isVarken, isGreat));
        // A daemon thread does not keep the JVM running when the application closes.
        th.setDaemon(true);
        th.start();
    }  
    

    
    private String buildVorigeBeurten(List<Integer> aList)
    {
        // Positive turns become their number. Runs of zero turns collapse into dash strings of up
        // to five dashes, and a sixth zero starts a new entry. For example, [3,0,0,7,0,0,0,0,0,0]
        // gives "3", "--", "7", "-----", "-". Values below 1 are all treated as zero turns.
        List<String> theVorigeBeurten = new ArrayList<>();
        for (Integer i : aList)
        {
            if (i > 0)
            {
                theVorigeBeurten.add("" + i);
            }
            else
            {
                int theLast = theVorigeBeurten.size() - 1;
                // A new dash entry starts when the list is empty, when the last entry is a number,
                // or when the last entry already has five dashes.
                if (theVorigeBeurten.size()==0 || !theVorigeBeurten.get(theLast).contains("-") || theVorigeBeurten.get(theLast).equals("-----"))
                {
                    // voeg nieuwe toe, of quintet
                    theVorigeBeurten.add("-");
                }
                else
                {
                    // vul vorige aan
                    theVorigeBeurten.set(theLast, theVorigeBeurten.get(theLast) + "-");
                }
            }
        }

        StringBuilder s = new StringBuilder();
        int theStart = 0;
        // Only the last six entries are kept. With nine entries, output starts at index 3.
        if (theVorigeBeurten.size() > MAX_BEURTEN_HISTORIEK)
        {
            theStart = theVorigeBeurten.size() - MAX_BEURTEN_HISTORIEK;
        }
        for (int i = theStart; i < theVorigeBeurten.size(); i++)
        {
            // Each entry is right-padded to five characters, and lines are separated by newlines
            // with none after the last.
            s.append(String.format("%5s", theVorigeBeurten.get(i)));
            if (i < theVorigeBeurten.size() - 1)
            {
                s.append("\n");
            }
        }
        return s.toString();
    }     
    
    private boolean isClockNeeded()
    {
        // A clock is shown when a shot duration is set, or when the Match still has remaining
        // match seconds for either player.
        return getModel().getMaximumShotDuration() > 0 || getMatch().getSecondsRemaining1() + getMatch().getSecondsRemaining2() > 0;
    }
    
    /**
     * <p>
     * Provide an inverted time countdown, based on what the user should see on the screen (progressbar.progress)
     * </p>
     * 
     * @param aProgress
     * @return String
     */
    private String formatAsTime(double aProgress)
    {
        // For a shot clock the maximum is current length + 1; otherwise it is the match duration
        // in seconds. With a 40-second clock and progress 0.5, 41 × 0.5 = 20.5 is cut to 20 and
        // shown as "0:20".
        int theMaximumSeconds = getModel().getMaximumShotDuration() > 0 ? (currentMaximumShotDuration + 1) : (getModel()
                .getMaximumDuration() * 60);
        // The cast truncates. With a 40-minute match clock and progress 0.25, 2400 × 0.75 = 1800
        // gives "30:00".
        int theSeconds = (int) (theMaximumSeconds * (1.0d - aProgress));
        return String.format("%d:%02d", theSeconds / 60, theSeconds % 60);
    }
}
