/*
 * A JavaFX scoreboard screen for a Panaché match. It lays out a title, the player names and, for
 * each player, six rows that track the counts from getBeurten1/2/3, one row per labeled kind. A
 * row shows up to five filled circles, or a number once the count is above five. Keys pass the
 * turn, take one off a row of the current player, undo the last such entry, show an image splash
 * or leave the screen. Each change is written into the match model, saved through StateUtil and
 * handed to a daemon thread running ScoreToWebsiteTask. When one player's six counts add up to
 * zero, the screen moves on to ConfirmMatchScreen. A non-blank third name switches the screen to a
 * three-column layout.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.service.ScoreToWebsiteTask;

import java.util.ArrayDeque;
import java.util.Deque;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Screen to support Panaché style playing
 *
 */
public class MatchRunningPanacheScreen extends AbstractScreen {
    private static final Logger LOGGER = Logger.getLogger(MatchRunningPanacheScreen.class);
    private static final String FONT_NAME = "Arial";
    private static final Font F_NAAM = Font.font(FONT_NAME, FontWeight.BOLD, 80);
    private static final Font F_TITEL = Font.font(FONT_NAME, FontWeight.BOLD, 100);
    private static final Font F_LABELS = Font.font("Courier", FontWeight.BOLD, 85);
    private static final Font F_LABELS3 = Font.font("Courier", FontWeight.BOLD, 70);
    private static final Color TITEL_COLOR = Color.ORANGE;
    private static final Color LABEL_COLOR = Color.CORNFLOWERBLUE;
    private Text txNaam1, txNaam2, txNaam3;
    private ImageView ivVarken, ivGreat;
    /**
     * Indexed [row][circle]: six rows, one per label in the label column, and five circles each.
     * Filled circles show what is left; black circles show what has been taken off.
     */
    private Circle[][] circScore1 = new Circle[6][5];
    private Circle[][] circScore2 = new Circle[6][5];
    private Circle[][] circScore3 = new Circle[6][5];
    /**
     * One text per row, stacked on top of the row's first circle. It shows the count in place of
     * the circles whenever that count is above five.
     */
    private Text[][] txScore1 = new Text[6][1];
    private Text[][] txScore2 = new Text[6][1];
    private Text[][] txScore3 = new Text[6][1];
    /**
     * Score columns kept so updateScores can move the highlight border between them; vbox3 exists
     * only in the three-player layout.
     */
    private VBox vbox1, vbox2, vbox3;
    /**
     * Set at the start of buildContent. It drives the layout, the turn rotation, the border colors
     * and the circle colors for the whole screen.
     */
    private boolean isMatchMet3 = false;
    /**
     * Undo stack of entries made of the player digit, a dash and the row number, such as "2-4".
     * updateScores pushes one for each count taken off, and Ctrl+Z pops the most recent. The stack
     * lives only as long as this instance.
     */
    private Deque<String> myBeurten;
        
    
    /**
     * Loads both splash images from the classpath and starts with an empty undo stack.
     */
    public MatchRunningPanacheScreen() {
        ivVarken = new ImageView(new Image(this.getClass().getResourceAsStream("/varken.jpg")));
        ivVarken.setId("ivVarken");
        ivGreat = new ImageView(new Image(this.getClass().getResourceAsStream("/great.jpg")));
        myBeurten = new ArrayDeque<String>();
    }
    
    @Override
    public Node buildContent() {
        // This flag must be set before the builders below are chosen and before initFields runs,
        // since both branch on it.
        isMatchMet3 = StringUtils.isNotBlank(getMatch().getNaam3());
        StackPane mainPanel = new StackPane();
        VBox root = new VBox();
        root.setMinHeight(1080);
        root.setMaxHeight(1080);
        
        VBox vbox = new VBox();
        vbox.setMinSize(1920.0, 981.0);
        vbox.setMaxSize(1920.0, 981.0);
        vbox.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));
        
        // Build titel - composed of a single label
        vbox.getChildren().add(buildTitel());
        // Each builder assigns the txNaam, vbox, circScore and txScore fields that initFields,
        // updateScores and undo write into later.
        if(isMatchMet3) {
            vbox.getChildren().add(buildNamen3());
        } else {
            vbox.getChildren().add(buildNamen());
        }
        if(isMatchMet3) {
            vbox.getChildren().add(buildScore3());
        } else {
            vbox.getChildren().add(buildScore());
        }
        // Runs after the builders because it fills texts they created and needs the score columns
        // to exist.
        initFields();
        root.getChildren().add(vbox);
        mainPanel.getChildren().add(root);
        // Both images go into the StackPane after the root, so they draw on top of the scoreboard;
        // they start hidden.
        mainPanel.getChildren().add(ivVarken);
        ivVarken.setVisible(false);
        mainPanel.getChildren().add(ivGreat);
        ivGreat.setVisible(false);
        
        
        
        // Squeezes the whole panel slightly in height and moves it up 22 pixels.
        mainPanel.setScaleY(0.9602446483180428);
        mainPanel.setTranslateY(-22d);
        return mainPanel;
    }

    /**
     * Puts the names into the name texts and sizes them. With two players, a swapped match shows
     * the second name on the left, which matches the left score column built from getBeurten2 in
     * that case.
     */
    private void initFields() {
        if(isMatchMet3) {
            txNaam1.setText(getMatch().getNaam1());
            txNaam2.setText(getMatch().getNaam2());
            txNaam3.setText(getMatch().getNaam3());
            // Three-player columns are 480 wide, so the names get 430; the two-player halves are
            // 960 wide and get 900 below.
            MatchRunningScreen.pasFontAan(430.0, txNaam1, true);
            MatchRunningScreen.pasFontAan(430.0, txNaam2, true);
            MatchRunningScreen.pasFontAan(430.0, txNaam3, true);
        }
        else {
            if(getMatch().isOmgewisseld()) {
                txNaam2.setText(getMatch().getNaam1());
                txNaam1.setText(getMatch().getNaam2());
            }
            else {
                txNaam1.setText(getMatch().getNaam1());
                txNaam2.setText(getMatch().getNaam2());
            }
            MatchRunningScreen.pasFontAan(900.0, txNaam1, true);
            MatchRunningScreen.pasFontAan(900.0, txNaam2, false);
        }
        // -1 matches neither the 0 branch nor the 1..6 branch, so this call only shows the key
        // hints, saves the model and sends the starting state.
        updateScores(-1, false);
    }
    
    private Node buildTitel() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920.0, 105.0);
        hbox.setMaxSize(1920.0, 105.0);
        hbox.setAlignment(Pos.BOTTOM_CENTER);
        hbox.setPadding(new Insets(0.0, 0.0, 0.0, 0.0));
        
        final Text t = new Text("PANACHÉ");
        t.setFont(F_TITEL);
        t.setFill(TITEL_COLOR);
        hbox.getChildren().add(t);
        
        return hbox;
    }
    /**
     * Splits 1920 pixels into two 960 halves: the left name is left-aligned in white and the right
     * name is right-aligned in yellow.
     */
    private Node buildNamen() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920.0, 125.0);
        hbox.setMaxSize(1920.0, 125.0);
        hbox.setAlignment(Pos.TOP_CENTER);
        
        final VBox vbox = new VBox();
        vbox.setMinWidth(960.0);
        vbox.setMaxWidth(960.0);
        vbox.setSpacing(20.0);
        vbox.setAlignment(Pos.TOP_LEFT);
        vbox.setPadding(new Insets(10.0,30.0,30.0,30.0));
        txNaam1 = new Text();
        txNaam1.setId("speler1");
        txNaam1.setFont(F_NAAM);
        txNaam1.setFill(getKleurLinks());
        vbox.getChildren().add(txNaam1);
        hbox.getChildren().add(vbox);

        VBox vbox2 = new VBox();
        vbox2.setMinWidth(960.0);
        vbox2.setMaxWidth(960.0);
        vbox2.setSpacing(20.0);
        vbox2.setAlignment(Pos.TOP_RIGHT);
        vbox2.setPadding(new Insets(10.0,30.0,30.0,30.0));
        txNaam2 = new Text();
        txNaam2.setId("speler2");
        txNaam2.setFont(F_NAAM);
        txNaam2.setFill(getKleurRechts());
        vbox2.getChildren().add(txNaam2);
        hbox.getChildren().add(vbox2);
        
        return hbox;
    }
    private Node buildNamen3() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920.0, 125.0);
        hbox.setMaxSize(1920.0, 125.0);
        hbox.setAlignment(Pos.TOP_CENTER);
        
        VBox vbox = new VBox();
        vbox.setMinWidth(480.0);
        vbox.setMaxWidth(480.0);
        // An empty text in the first 480 column keeps the three names above the three score
        // columns. In buildScore3, the label column comes first.
        final Text theLabel = new Text("");
        theLabel.setFont(F_NAAM);
        theLabel.setFill(getKleurLinks());
        vbox.getChildren().add(theLabel);
        hbox.getChildren().add(vbox);

        vbox = new VBox();
        vbox.setMinWidth(480.0);
        vbox.setMaxWidth(480.0);
        vbox.setSpacing(20.0);
        vbox.setAlignment(Pos.BASELINE_CENTER);
        vbox.setPadding(new Insets(10.0,30.0,30.0,30.0));
        txNaam1 = new Text();
        txNaam1.setId("speler1");
        txNaam1.setFont(F_NAAM);
        txNaam1.setFill(getKleurLinks());
        vbox.getChildren().add(txNaam1);
        hbox.getChildren().add(vbox);

        vbox = new VBox();
        vbox.setMinWidth(480.0);
        vbox.setMaxWidth(480.0);
        vbox.setSpacing(20.0);
        vbox.setAlignment(Pos.BASELINE_CENTER);
        vbox.setPadding(new Insets(10.0,30.0,30.0,30.0));
        txNaam2 = new Text();
        txNaam2.setId("speler2");
        txNaam2.setFont(F_NAAM);
        txNaam2.setFill(getKleurLinks());
        vbox.getChildren().add(txNaam2);
        hbox.getChildren().add(vbox);

        vbox = new VBox();
        vbox.setMinWidth(480.0);
        vbox.setMaxWidth(480.0);
        vbox.setSpacing(20.0);
        vbox.setAlignment(Pos.BASELINE_CENTER);
        vbox.setPadding(new Insets(10.0,30.0,30.0,30.0));
        txNaam3 = new Text();
        txNaam3.setId("speler3");
        txNaam3.setFont(F_NAAM);
        txNaam3.setFill(getKleurLinks());
        vbox.getChildren().add(txNaam3);
        hbox.getChildren().add(vbox);

        return hbox;
    }
    
    /**
     * Left score column (700), label column (520) and right score column (700) add up to 1920. Row
     * i of each score column lines up with label i+1.
     */
    private Node buildScore() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920.0, 720.0);
        hbox.setMaxSize(1920.0, 720.0);
        
        vbox1 = new VBox();
        vbox1.setMinWidth(700.0);
        vbox1.setMaxWidth(700.0);
        vbox1.setSpacing(0.0);
        vbox1.setAlignment(Pos.BOTTOM_CENTER);
        vbox1.setPadding(new Insets(0.0));
        for(int i = 0; i < 6; i++) {
            // Column ids are the column digit plus the row, so row 3 of the left column is "13"
            // and its circles are "130" to "134". In a swapped match, this left column shows the
            // second player's counts.
            vbox1.getChildren().add(buildCircles("1"+i, circScore1[i], txScore1[i],
                    getMatch().isOmgewisseld()
                            ? getMatch().getBeurten2().get(i)
                            : getMatch().getBeurten1().get(i),
                    getKleurLinks()));
        }
        // The left column starts with the visible white border. The right column gets no border
        // until updateScores first passes the turn.
        vbox1.setStyle(borderStyle("white"));
        hbox.getChildren().add(vbox1);
    
        final VBox vbox = new VBox();
        vbox.setMinWidth(520.0);
        vbox.setMaxWidth(520.0);
        vbox.setSpacing(4.0);
        vbox.setAlignment(Pos.BOTTOM_LEFT);
        vbox.setPadding(new Insets(15.0, 0.0, 0.0, 0.0));
        // Label order fixes the meaning of row indexes: the digit key n works on row n-1 of these
        // labels.
        Text t = new Text(Txt.get("  1.    DIRECT"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  2.   V-ROOD"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  3.   1-BAND"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  4.   2-BAND"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  5.   3-BAND"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  6.  BRICOLE"));
        t.setFont(F_LABELS);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        hbox.getChildren().add(vbox);
        
        vbox2 = new VBox();
        vbox2.setMinWidth(700.0);
        vbox2.setMaxWidth(700.0);
        vbox2.setSpacing(0.0);
        vbox2.setAlignment(Pos.BOTTOM_CENTER);
        vbox2.setPadding(new Insets(0.0));
        for(int i = 0; i < 6; i++) {
            vbox2.getChildren().add(buildCircles("2"+i, circScore2[i], txScore2[i],
                    getMatch().isOmgewisseld()
                            ? getMatch().getBeurten1().get(i)
                            : getMatch().getBeurten2().get(i),
                    getKleurRechts()));
        }
        hbox.getChildren().add(vbox2);
        
        return hbox;
    }
    /**
     * Label column first, then three 480 score columns, for 1920 in all. Unlike the two-player
     * layout, these columns never swap, and all use the left color.
     */
    private Node buildScore3() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920.0, 600.0);
        hbox.setMaxSize(1920.0, 600.0);
        
        VBox vbox = new VBox();
        vbox.setMinWidth(480.0);
        vbox.setMaxWidth(480.0);
        vbox.setSpacing(4.0);
        vbox.setAlignment(Pos.BOTTOM_LEFT);
        vbox.setPadding(new Insets(15.0, 0.0, 0.0, 0.0));
        Text t = new Text(Txt.get("  1.    DIRECT"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  2.   V-ROOD"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  3.   1-BAND"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  4.   2-BAND"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  5.   3-BAND"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        t = new Text(Txt.get("  6.  BRICOLE"));
        t.setFont(F_LABELS3);
        t.setFill(LABEL_COLOR);
        vbox.getChildren().add(t);
        hbox.getChildren().add(vbox);
        
        vbox1 = new VBox();
        vbox1.setMinWidth(480.0);
        vbox1.setMaxWidth(480.0);
        vbox1.setSpacing(0.0);
        vbox1.setAlignment(Pos.BOTTOM_CENTER);
        vbox1.setPadding(new Insets(0.0));
        for(int i = 0; i < 6; i++) {
            vbox1.getChildren().add(buildCircles3("1"+i, circScore1[i], txScore1[i],
                    getMatch().getBeurten1().get(i),
                    getKleurLinks()));
        }
        vbox1.setStyle(borderStyle("white"));
        hbox.getChildren().add(vbox1);
        
        vbox2 = new VBox();
        vbox2.setMinWidth(480.0);
        vbox2.setMaxWidth(480.0);
        vbox2.setSpacing(0.0);
        vbox2.setAlignment(Pos.BOTTOM_CENTER);
        vbox2.setPadding(new Insets(0.0));
        for(int i = 0; i < 6; i++) {
            vbox2.getChildren().add(buildCircles3("2"+i, circScore2[i], txScore2[i],
                    getMatch().getBeurten2().get(i),
                    getKleurLinks()));
        }
        hbox.getChildren().add(vbox2);
        
        vbox3 = new VBox();
        vbox3.setMinWidth(480.0);
        vbox3.setMaxWidth(480.0);
        vbox3.setSpacing(0.0);
        vbox3.setAlignment(Pos.BOTTOM_CENTER);
        vbox3.setPadding(new Insets(0.0));
        for(int i = 0; i < 6; i++) {
            vbox3.getChildren().add(buildCircles3("3"+i, circScore3[i], txScore3[i],
                    getMatch().getBeurten3().get(i),
                    getKleurLinks()));
        }
        hbox.getChildren().add(vbox3);
        
        return hbox;
    }
    /**
     * Builds one row of five circles, with the count text stacked on the first circle. For a count
     * of 3, circles 0 to 2 get the player color and 3 and 4 get black, and the text is hidden. For
     * a count of 8, all five circles are hidden, including the one under the text, and the text
     * shows "8".
     */
    private Node buildCircles(String anId, Circle[] aCircles, Text[] aScore, int aTeSpelen, Paint aColor) {
        HBox hbox = new HBox();
        hbox.setMinSize(700.0, 115.0);
        hbox.setMaxSize(700.0, 115.0);
        hbox.setSpacing(20.0);
        hbox.setPadding(new Insets(0.0));
        hbox.setAlignment(Pos.CENTER);

        for(int i = 0; i < 5; i++) {
            aCircles[i] = new Circle();
            aCircles[i].setId(anId+i);
            aCircles[i].setRadius(40.0);
            if(i >= aTeSpelen) {
                aCircles[i].setFill(Color.BLACK);
            }
            else {
                aCircles[i].setFill(aColor);
            }
            if(i == 0) {
                final StackPane sp = new StackPane();
                sp.getChildren().add(aCircles[i]);

                aScore[0] = new Text();
                aScore[0].setId("score"+anId);
                // The text is always filled in, even when hidden, and a hidden text still takes
                // its place inside the StackPane.
                aScore[0].setText(""+aTeSpelen);
                aScore[0].setFont(F_LABELS);
                aScore[0].setFill(aColor);
                sp.getChildren().add(aScore[0]);
                hbox.getChildren().add(sp);
            }
            else {
                hbox.getChildren().add(aCircles[i]);
            }
            // Only one form is visible at a time: circles for counts up to five, the number above
            // five.
            if(aTeSpelen > 5) {
                aCircles[i].setVisible(false);
            }
            else {
                aScore[0].setVisible(false);
            }
        }

        return hbox;
    }
    /**
     * Same scheme as buildCircles, with smaller rows (480 by 95), a circle radius of 25 and the
     * smaller label font for the three-column layout.
     */
    private Node buildCircles3(String anId, Circle[] aCircles, Text[] aScore, int aTeSpelen, Paint aColor) {
        HBox hbox = new HBox();
        hbox.setMinSize(480.0, 95.0);
        hbox.setMaxSize(480.0, 95.0);
        hbox.setSpacing(20.0);
        hbox.setPadding(new Insets(0.0));
        hbox.setAlignment(Pos.CENTER);

        for(int i = 0; i < 5; i++) {
            aCircles[i] = new Circle();
            aCircles[i].setId(anId+i);
            aCircles[i].setRadius(25.0);
            if(i >= aTeSpelen) {
                aCircles[i].setFill(Color.BLACK);
            }
            else {
                aCircles[i].setFill(aColor);
            }
            if(i == 0) {
                final StackPane sp = new StackPane();
                sp.getChildren().add(aCircles[i]);
                aScore[0] = new Text();
                aScore[0].setId("score"+anId);
                aScore[0].setText(""+aTeSpelen);
                aScore[0].setFont(F_LABELS3);
                aScore[0].setFill(aColor);
                sp.getChildren().add(aScore[0]);
                hbox.getChildren().add(sp);
            }
            else {
                hbox.getChildren().add(aCircles[i]);
            }
            if(aTeSpelen > 5) {
                aCircles[i].setVisible(false);
            }
            else {
                aScore[0].setVisible(false);
            }
        }

        return hbox;
    }
    /**
     * Left color white, right color yellow. Circles and texts are filled with these, and
     * updateScores uses the matching CSS color names for the borders.
     */
    private Paint getKleurLinks() {
        return Color.WHITE;
    }

    private Paint getKleurRechts() {
        return Color.YELLOW;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        // Escape or numpad divide leaves the screen, Ctrl+Z undoes, Enter passes the turn, 1 to 6
        // on either keypad take off one from that row, * shows the pig splash and the decimal key
        // shows the other splash.
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                LOGGER.debug("Pressed " + keyEvent.getCode());
                if(keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    // Back to the action selection screen
                    getScreensController().toNextScreen(new MatchActionSelectionScreen(false, 0));
                }
                else if(keyEvent.getCode() == KeyCode.Z && keyEvent.isControlDown()) {
                    zetVorigeBeurtTerug();
                }
                else if(keyEvent.getCode() == KeyCode.ENTER) {
                    updateScores(0, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1) {
                    updateScores(1, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2) {
                    updateScores(2, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3) {
                    updateScores(3, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD4 || keyEvent.getCode() == KeyCode.DIGIT4) {
                    updateScores(4, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD5 || keyEvent.getCode() == KeyCode.DIGIT5) {
                    updateScores(5, true);
                }
                else if(keyEvent.getCode() == KeyCode.NUMPAD6 || keyEvent.getCode() == KeyCode.DIGIT6) {
                    updateScores(6, true);
                }
                else if(keyEvent.getCode() == KeyCode.MULTIPLY || keyEvent.getCode() == KeyCode.ASTERISK) {
                    toonVarken();
                }
                else if(keyEvent.getCode() == KeyCode.DECIMAL) {
                    toonGreat();
                }
                // Every key is consumed, including ones that matched no branch.
                keyEvent.consume();
            }
        };
    }

    /**
     * Undoes the most recent entry. It adds one back to that player's count for that row and
     * redraws the row, without changing whose turn it is. Does nothing when the stack is empty.
     */
    private void zetVorigeBeurtTerug() {
        if(myBeurten.isEmpty()) {
            return;
        }
        String theLastScore = myBeurten.pop();
        // Character 0 is the player and everything after the dash is the row number. For "2-4",
        // that means player 2 and row index 3.
        int theSpeler = Integer.parseInt(theLastScore.substring(0, 1));
        int theSoort = Integer.parseInt(theLastScore.substring(2));
        if(theSpeler == 1) {
            int theNewScore = getMatch().getBeurten1().get(theSoort - 1) + 1;
            getMatch().getBeurten1().set(theSoort - 1, theNewScore);
            // Mirrors updateScores going the other way: above 6 the text is already shown and only
            // its number changes. At exactly 6, the row switches from circles to text. Below 6,
            // the circle at index newScore-1 is filled again, so a count going from 2 to 3 refills
            // circle 2.
            if(theNewScore > 6) {
                txScore1[theSoort - 1][0].setText("" + theNewScore);
            }
            else if(theNewScore == 6) {
                for(int i = 0; i < 5; i++) {
                    circScore1[theSoort - 1][i].setVisible(false);
                }
                txScore1[theSoort - 1][0].setVisible(true);
                txScore1[theSoort - 1][0].setText("" + theNewScore);
            }
            else {
                circScore1[theSoort - 1][theNewScore - 1].setFill(getKleurLinks());
            }
        }
        if(theSpeler == 2) {
            int theNewScore = getMatch().getBeurten2().get(theSoort - 1) + 1;
            getMatch().getBeurten2().set(theSoort - 1, theNewScore);
            if(theNewScore > 6) {
                txScore2[theSoort - 1][0].setText("" + theNewScore);
            }
            else if(theNewScore == 6) {
                for(int i = 0; i < 5; i++) {
                    circScore2[theSoort - 1][i].setVisible(false);
                }
                txScore2[theSoort - 1][0].setVisible(true);
                txScore2[theSoort - 1][0].setText("" + theNewScore);
            }
            else {
                // Player 2's circles are white in the three-player layout and yellow in the
                // two-player layout, matching how buildScore and buildScore3 colored them.
                circScore2[theSoort - 1][theNewScore - 1].setFill(isMatchMet3 ? getKleurLinks() : getKleurRechts());
            }
        }
        if(theSpeler == 3) {
            int theNewScore = getMatch().getBeurten3().get(theSoort - 1) + 1;
            getMatch().getBeurten3().set(theSoort - 1, theNewScore);
            if(theNewScore > 6) {
                txScore3[theSoort - 1][0].setText("" + theNewScore);
            }
            else if(theNewScore == 6) {
                for(int i = 0; i < 5; i++) {
                    circScore3[theSoort - 1][i].setVisible(false);
                }
                txScore3[theSoort - 1][0].setVisible(true);
                txScore3[theSoort - 1][0].setText("" + theNewScore);
            }
            else {
                circScore3[theSoort - 1][theNewScore - 1].setFill(getKleurLinks());
            }
        }
        
        // Saved and sent like a forward entry, so the stored model and the remote copy follow the
        // undo.
        StateUtil.saveMatchModel(getModel());
        sendUpdateToRemote();
        
    }

    private void toonGreat() {
        MatchRunningScreen.animeerSplash(this.ivGreat);
    }
    private void toonVarken() {
        // The pig sound plays only when a sound is loaded and the shared animation time is above
        // 2000; the splash is animated either way.
        if(ScoreBord.PIG_SOUND != null && MatchRunningScreen.ANIMATION_TIME > 2000) {
            ScoreBord.PIG_SOUND.play();
        }
        MatchRunningScreen.animeerSplash(this.ivVarken);
    }
    
    /**
     * With 0, passes the turn and moves the highlight border. With 1 to 6, takes one off that row
     * for the current player and records an undo entry. Every other value skips both branches.
     * Then key hints are shown, the model is saved and the state is sent, except in the early
     * returns below.
     */
    private void updateScores(int aSoort, boolean isNewEntry) {
        // The turn rotates 1, 2, 3, 1 with three players and alternates 1 and 2 with two. Any
        // value other than 1 or 2 goes back to 1 in the three-player case.
        if(aSoort == 0) {
            if(isMatchMet3) {
                if(getMatch().getHuidigeSpeler() == 1) {
                    getMatch().setHuidigeSpeler(2);
                }
                else if(getMatch().getHuidigeSpeler() == 2) {
                    getMatch().setHuidigeSpeler(3);
                }
                else {
                    getMatch().setHuidigeSpeler(1);
                }
            }
            else {
                getMatch().setHuidigeSpeler(getMatch().getHuidigeSpeler() == 1 ? 2 : 1);
            }
            // The active column gets a white border (yellow for the second of two players).
            // Inactive columns get black, which matches the black background and so looks like no
            // border.
            if(getMatch().getHuidigeSpeler() == 1) {
                vbox1.setStyle(borderStyle("white"));
                vbox2.setStyle(borderStyle("black"));
                if(isMatchMet3) {
                    vbox3.setStyle(borderStyle("black"));
                }
            }
            else if(getMatch().getHuidigeSpeler() == 2) {
                vbox1.setStyle(borderStyle("black"));
                vbox2.setStyle(borderStyle(isMatchMet3 ? "white" : "yellow"));
                if(isMatchMet3) {
                    vbox3.setStyle(borderStyle("black"));
                }
            }
            else {
                vbox1.setStyle(borderStyle("black"));
                vbox2.setStyle(borderStyle("black"));
                vbox3.setStyle(borderStyle("white"));
            }
        }
        else if(aSoort > 0 && aSoort <= 6) {
            if(getMatch().getHuidigeSpeler() == 1) {
                // A row that is already at zero is left alone. The method returns before pushing
                // an undo entry, saving or sending anything.
                int theNewScore = getMatch().getBeurten1().get(aSoort - 1) - 1;
                if(theNewScore < 0) {
                    return;
                }
                getMatch().getBeurten1().set(aSoort - 1, theNewScore);
                // In a swapped two-player match, player 1's rows are drawn in the right column, so
                // the arrays are chosen to match buildScore.
                final boolean isRechts = getMatch().isOmgewisseld();
                final Circle[][] theCirc = isRechts ? circScore2 : circScore1;
                final Text[][] theTx = isRechts ? txScore2 : txScore1;
                // Above 5, only the number changes (for example 8 to 7). Going from 6 to 5 hides
                // the text and shows the five circles, which are all still filled. Below that, the
                // circle at the new count turns black: 3 to 2 blacks circle 2 and leaves circles 0
                // and 1 filled.
                if(theNewScore > 5) {
                    theTx[aSoort - 1][0].setText("" + theNewScore);
                }
                else if(theNewScore == 5) {
                    theTx[aSoort - 1][0].setVisible(false);
                    for(int i = 0; i < 5; i++) {
                        theCirc[aSoort - 1][i].setVisible(true);
                    }
                }
                else if(theNewScore >= 0) {
                    theCirc[aSoort - 1][theNewScore].setFill(Color.BLACK);
                }

                // Pushed only after the count was actually lowered, so every entry on the stack
                // undoes a real change.
                myBeurten.push("1-" + aSoort);
                
                // The sum of all six rows tells whether this player has finished. The screen
                // change to ConfirmMatchScreen happens before this method's closing save and send,
                // which still run afterwards.
                int theScore= 0;
                for(int i = 0; i < 6; i++) {
                    theScore += getMatch().getBeurten1().get(i);
                }
                if(theScore == 0) {
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new ConfirmMatchScreen());
                }
            }
            else if(getMatch().getHuidigeSpeler() == 2) {
                int theNewScore = getMatch().getBeurten2().get(aSoort - 1) - 1;
                if(theNewScore < 0) {
                    return;
                }
                getMatch().getBeurten2().set(aSoort - 1, theNewScore);
                // Mirror of the player 1 branch: in a swapped match, player 2's rows live in the
                // left column arrays.
                final boolean isLinks = getMatch().isOmgewisseld();
                final Circle[][] theCirc = isLinks ? circScore1 : circScore2;
                final Text[][] theTx = isLinks ? txScore1 : txScore2;
                if(theNewScore > 5) {
                    theTx[aSoort - 1][0].setText("" + theNewScore);
                }
                else if(theNewScore == 5) {
                    theTx[aSoort - 1][0].setVisible(false);
                    for(int i = 0; i < 5; i++) {
                        theCirc[aSoort - 1][i].setVisible(true);
                    }
                }
                else if(theNewScore >= 0) {
                    theCirc[aSoort - 1][theNewScore].setFill(Color.BLACK);
                }
                myBeurten.push("2-" + aSoort);
                int theScore= 0;
                for(int i = 0; i < 6; i++) {
                    theScore += getMatch().getBeurten2().get(i);
                }
                if(theScore == 0) {
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new ConfirmMatchScreen());
                }
            }
            else {
                // The third player exists only in the three-player layout, where column 3 never
                // swaps, so its arrays are used directly.
                int theNewScore = getMatch().getBeurten3().get(aSoort - 1) - 1;
                if(theNewScore < 0) {
                    return;
                }
                getMatch().getBeurten3().set(aSoort - 1, theNewScore);
                if(theNewScore > 5) {
                    txScore3[aSoort - 1][0].setText("" + theNewScore);
                }
                else if(theNewScore == 5) {
                    txScore3[aSoort - 1][0].setVisible(false);
                    for(int i = 0; i < 5; i++) {
                        circScore3[aSoort - 1][i].setVisible(true);
                    }
                }
                else if(theNewScore >= 0) {
                    circScore3[aSoort - 1][theNewScore].setFill(Color.BLACK);
                }
                myBeurten.push("3-" + aSoort);
                int theScore= 0;
                for(int i = 0; i < 6; i++) {
                    theScore += getMatch().getBeurten3().get(i);
                }
                if(theScore == 0) {
                    StateUtil.saveMatchModel(getModel());
                    getScreensController().toNextScreen(new ConfirmMatchScreen());
                }
            }
        }
        // Refreshes the key hints shown by the screens controller on every call, including the
        // initial -1 call.
        getScreensController().showKeys(
                new Key("Ctrl-Z", "Terug naar vorige beurt"),
                new Key("*", "Varken"),
                new Key(".", "WOW"),
                new Key("Escape of /", "Andere acties")
        );
        
        // The model is saved after every handled entry or turn change and then sent on.
        StateUtil.saveMatchModel(getModel());
        sendUpdateToRemote();
    }

    /**
     * Runs ScoreToWebsiteTask on a new daemon thread, so the key handler does not wait for it and
     * the thread does not keep the JVM alive. The flag passed is whether player 1 currently has
     * the turn.
     */
    private void sendUpdateToRemote() {
        final Thread th = new Thread(ScoreToWebsiteTask.getInstance(
                getMatch(), getModel(), -1, (getMatch().getHuidigeSpeler() == 1), false, false));
        th.setDaemon(true);
        th.start();
    }

    /**
     * JavaFX CSS for a 5 pixel border on all sides, inset 25 pixels from the top, 65 from the left
     * and right, and 0 from the bottom.
     */
    private String borderStyle(String aColor) {
        return "-fx-border-color: " + aColor + "; -fx-border-width: 5 5 5 5; -fx-border-insets: 25 65 0 65;";
    }
    
    
    
}
