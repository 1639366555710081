/*
 * Shows the scoreboard for a five-ball match on a 1920x1080 layout: player names, each side's
 * remaining score, an orange title, and an entry field for each side. Each remaining score is the
 * player's target minus the sum of the runs stored in the match's beurten lists. Only the side
 * whose turn it is shows its field. buildContent must run before the key handler is used, because
 * updateScores and toonVarken rely on the Text, IntegerField and ImageView fields that the layout
 * creates. In set 2 the stored swap flag is read inverted and the white and yellow sides trade
 * colors. The screen moves to ConfirmMatchScreen once either score reaches zero.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.domain.StateUtil;

import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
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
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

/**
 * getMatch, getModel and getScreensController are not defined here and are called unqualified, so
 * they are inherited; every side and color decision reads the current set from getMatch.
 */
public class MatchRunningFiveBallScreen extends AbstractScreen {

    private static final String F_TYPE = "Arial";

    /**
     * Sizes fit the fixed full-HD layout: names at 80, the entry digits at 128, the title at 150
     * and the remaining scores at 335.
     */
    private static final Font F_NAAM = Font.font(F_TYPE, FontWeight.BOLD, 80);
    private static final Font F_INPUT = Font.font("Impact", FontWeight.BOLD, 128);
    private static final Font F_BEURTEN = Font.font(F_TYPE, FontWeight.BOLD, 150);
    private static final Font F_SCORE = Font.font(F_TYPE, FontWeight.BOLD, 335);
    private Text txNaam1;
    private Text txNaam2;
    private Text txScore1;
    private Text txScore2;
    /**
     * The editable flag of nmfReeks1 marks whose turn it is: toonVarken and updateScores treat the
     * right field as active whenever the left one is not editable.
     */
    private IntegerField nmfReeks1;
    private IntegerField nmfReeks2;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView ivVarken;
    private ImageView iv5ball;
    private Image imWit;
    private Image imGeel;
    /**
     * This is initialised before the constructor body runs, so ivVarken can wrap it. The same
     * image is also swapped into the active side's background when the * key is pressed.
     */
    private Image imVarken = new Image(getClass().getResourceAsStream("/varken.jpg"));
    /**
     * Toggled by the * keys, and forced off by ENTER and by initFields.
     */
    private boolean isVarken;
    private Image im5ball;

    /**
     * Only loads the classpath images here; the scene graph is built later in buildContent.
     */
    public MatchRunningFiveBallScreen() {
        this.ivVarken = new ImageView(imVarken);
        ivVarken.setId("ivVarken");
        this.im5ball = new Image(getClass().getResourceAsStream("/five-ball.jpg"));
        this.iv5ball = new ImageView(im5ball);
        iv5ball.setId("5ball");
        this.imWit = new Image(getClass().getResourceAsStream("/wit.jpg"));
        this.imGeel = new Image(getClass().getResourceAsStream("/geel.jpg"));
    }

    @Override
    public Node buildContent() {

        StackPane panel = new StackPane();

        VBox root = new VBox();
        root.setMinHeight(1080);
        root.setMaxHeight(1080);

        VBox vbox = new VBox();
        vbox.setMinSize(1920, 981);
        vbox.setMaxSize(1920, 981);
        vbox.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));
        vbox.getChildren().add(buildTop());
        vbox.getChildren().add(buildBottom());

        // This must follow buildTop and buildBottom, since it writes txNaam1/2 and updateScores
        // toggles iv1, iv2 and both entry fields.
        initFields();

        root.getChildren().add(vbox);
        panel.getChildren().add(root);
        panel.getChildren().add(ivVarken);
        ivVarken.setVisible(false);
        panel.getChildren().add(iv5ball);
        return panel;
    }

    /**
     * Places the names on the displayed sides, resets the pig state and fills in the scores
     * without recording an entry.
     */
    private void initFields() {
        if (isOmgewisseld()) {
            this.txNaam2.setText(getMatch().getNaam1());
            this.txNaam1.setText(getMatch().getNaam2());
        } else {
            this.txNaam1.setText(getMatch().getNaam1());
            this.txNaam2.setText(getMatch().getNaam2());
        }
        MatchRunningScreen.pasFontAan(900, txNaam1, true);
        MatchRunningScreen.pasFontAan(900, txNaam2, false);
        isVarken = false;
        updateScores(false);

    }

    /**
     * The effective swap is the stored flag inverted in set 2, that is the flag XOR (set == 2).
     * For example, set 2 with the flag false gives true, and set 1 with the flag true also gives
     * true.
     */
    private boolean isOmgewisseld() {
        if (getMatch().getHuidigeSet() != 2 && getMatch().isOmgewisseld()) {
            return true;
        } else if (getMatch().getHuidigeSet() == 2 && !getMatch().isOmgewisseld()) {
            return true;
        }
        return false;
    }

    private Node buildTop() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920, 650);
        hbox.setMaxSize(1920, 650);

        VBox vbox = new VBox();
        vbox.setMinWidth(700);
        vbox.setMaxWidth(700);
        vbox.setSpacing(20);
        vbox.setAlignment(Pos.TOP_LEFT);
        vbox.setPadding( new Insets(30));
        this.txNaam1 = new Text();
        txNaam1.setId("speler1");
        txNaam1.setFont(F_NAAM);
        txNaam1.setFill(getKleurLinks());
        vbox.getChildren().add(txNaam1);
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        // The left score is padded with a leading space and the right one with a trailing space;
        // updateScores keeps this padding and trims before parsing.
        this.txScore1 = new Text(" 0");
        txScore1.setId("score1");
        txScore1.setFont(F_SCORE);
        txScore1.setFill(getKleurLinks());
        vbox.getChildren().add(txScore1);

        hbox.getChildren().add(vbox);

        hbox.getChildren().add(buildCenter());

        vbox = new VBox();
        vbox.setMinWidth(700);
        vbox.setMaxWidth(700);
        vbox.setSpacing(20);
        vbox.setAlignment(Pos.TOP_RIGHT);
        vbox.setPadding( new Insets(30));
        this.txNaam2 = new Text();
        txNaam2.setId("speler2");
        txNaam2.setFont(F_NAAM);
        txNaam2.setFill(getKleurRechts());
        vbox.getChildren().add(txNaam2);
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        vbox.getChildren().add( new Label(" "));
        this.txScore2 = new Text("0 ");
        txScore2.setId("score2");
        txScore2.setFont(F_SCORE);
        txScore2.setFill(getKleurRechts());
        vbox.getChildren().add(txScore2);
        hbox.getChildren().add(vbox);

        return hbox;
    }

    /**
     * The left side is white and the right side yellow, except in set 2 where they swap. The
     * String variants give the same colors for CSS, and the shadow variants give the same color at
     * 20% opacity.
     */
    private Paint getKleurLinks() {
        if (getMatch().getHuidigeSet() == 2) {
            return Color.YELLOW;
        }
        return Color.WHITE;
    }
    private String getKleurStrLinks() {
        if (getMatch().getHuidigeSet() == 2) {
            return "yellow";
        }
        return "white";
    }

    private String getSchaduwKleurStrLinks() {
        if (getMatch().getHuidigeSet() == 2) {
            return "rgba(255,247,0,0.2)";
        }
        return "rgba(255,255,255,0.2)";
    }

    private String getSchaduwKleurStrRechts() {
        if (getMatch().getHuidigeSet() == 2) {
            return "rgba(255,255,255,0.2)";
        }
        return "rgba(255,247,0,0.2)";
    }

    private Paint getKleurRechts() {
        if (getMatch().getHuidigeSet() == 2) {
            return Color.WHITE;
        }
        return Color.YELLOW;
    }
    private String getKleurStrRechts() {
        if (getMatch().getHuidigeSet() == 2) {
            return "white";
        }
        return "yellow";
    }

    /**
     * Five blank labels push the title down so it sits roughly level with the score digits on
     * either side.
     */
    private Node buildCenter() {
        VBox vbox = new VBox();
        vbox.setMinWidth(520);
        vbox.setMaxWidth(520);
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setSpacing(5);
        vbox.getChildren().add(new Label( " "));
        vbox.getChildren().add(new Label(" "));
        vbox.getChildren().add(new Label(" "));
        vbox.getChildren().add(new Label(" "));
        vbox.getChildren().add(new Label(" "));

        Text txTitel = new Text("5   BALL");
        txTitel.setFont(F_BEURTEN);
        txTitel.setFill(Color.ORANGE);
        vbox.getChildren().add(txTitel);

        return vbox;
    }

    private Node buildBottom() {
        HBox hbox = new HBox();
        hbox.setMinSize(1920, 329);
        hbox.setMaxSize(1920, 329);
        hbox.setPadding(new Insets(10));
        hbox.setSpacing(50);

        hbox.getChildren().add( buildInput(true));
        hbox.getChildren().add( buildInput(false));

        return hbox;
    }

    /**
     * Stacks a colored background image under the entry field for one side. The image and CSS
     * colors follow the same set-2 swap as getKleurLinks and getKleurRechts, so each field matches
     * its player's color.
     */
    private Node buildInput(boolean isLinks) {
        StackPane root = new StackPane();
        root.setMaxWidth(920);
        root.setMinWidth(920);
        root.setPadding(new Insets(20));

        if (isLinks) {
            // The image is kept in iv1 or iv2 so that updateScores can hide it and toonVarken can
            // replace it.
            this.iv1 = new ImageView( getMatch().getHuidigeSet()==2? imGeel : imWit);
            root.getChildren().add(iv1);
        } else {
            this.iv2 = new ImageView( getMatch().getHuidigeSet()==2? imWit : imGeel);
            root.getChildren().add(iv2);
        }

        HBox hbox = new HBox();
        hbox.setMinWidth(920);
        hbox.setMaxWidth(920);
        hbox.setAlignment(Pos.BASELINE_CENTER);
        hbox.setPadding(new Insets(70, 0, 0, 0));
        root.getChildren().add(hbox);

        if (isLinks) {
            this.nmfReeks1 = new IntegerField(3);
            nmfReeks1.setMinWidth(205);
            nmfReeks1.setMaxWidth(205);
            nmfReeks1.setMinHeight(130);
            nmfReeks1.setMaxHeight(130);
            nmfReeks1.setPadding(new Insets(0));
            nmfReeks1.setFont(F_INPUT);
            nmfReeks1.setAlignment(Pos.CENTER);
            // The fill is the translucent shadow color, the border is the side's solid color, and
            // the typed digits are black.
            nmfReeks1.setStyle("-fx-background-color: "+getSchaduwKleurStrLinks()+"; -fx-text-inner-color: black; -fx-border-color: "+getKleurStrLinks()+";");
            hbox.getChildren().add(nmfReeks1);
        } else {
            this.nmfReeks2 = new IntegerField(3);
            nmfReeks2.setMinWidth(205);
            nmfReeks2.setMaxWidth(205);
            nmfReeks2.setMinHeight(130);
            nmfReeks2.setMaxHeight(130);
            nmfReeks2.setPadding(new Insets(0));
            nmfReeks2.setFont(F_INPUT);
            nmfReeks2.setAlignment(Pos.CENTER);
            nmfReeks2.setStyle("-fx-background-color: "+getSchaduwKleurStrRechts()+"; -fx-text-inner-color: black; -fx-border-color: "+getKleurStrRechts()+";");
            hbox.getChildren().add(nmfReeks2);
        }

        return root;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MatchActionSelectionScreen(false, 0));
                } else if (keyEvent.getCode() == KeyCode.ENTER) {
                    // After an entry is recorded, the pig is forced off so the next player's
                    // background shows its normal color.
                    updateScores(true);
                    toonVarken(false);
                } else if (keyEvent.getCode() == KeyCode.MULTIPLY || keyEvent.getCode() == KeyCode.ASTERISK) { // zowel * als multiply
                    toonVarken(true);
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    // 'wissel speelrichting'
                    if (getMatch().getBeurten1().size() == getMatch().getBeurten2().size()) {
                        getMatch().setOmgewisseld( !getMatch().isOmgewisseld());
                        StateUtil.saveMatchModel(getModel());
                    }
                    getScreensController().toNextScreen(new MatchRunningFiveBallScreen());
                } else if (keyEvent.getCode() == KeyCode.F4) {
                    // 'timer'
                    getScreensController().toNextScreen(new ClockScreen(5));
                }
                // Every key is consumed, including keys that match no branch.
                keyEvent.consume();
            }
        };
    }

    /**
     * When isSwitch is true the pig state is toggled; when false it is cleared. The sound plays
     * only if it was loaded and ANIMATION_TIME exceeds 2000. The splash and the background swap
     * apply to the side whose field is editable.
     */
    private void toonVarken(boolean isSwitch) {
        if (isSwitch) {
            isVarken = !isVarken;
        } else {
            isVarken = false;
        }
        if (isVarken) {
            if (ScoreBord.PIG_SOUND!=null) {
                if (MatchRunningScreen.ANIMATION_TIME > 2000) {
                    ScoreBord.PIG_SOUND.play();
                }
            }
            if (nmfReeks1.isEditable()) {
                MatchRunningScreen.animeerSplash(ivVarken);
                iv1.setImage(imVarken);
            } else {
                MatchRunningScreen.animeerSplash(ivVarken);
                iv2.setImage(imVarken);
            }
        } else {
            if (nmfReeks1.isEditable()) {
                // Restores the same color image that buildInput chose for this side.
                iv1.setImage(getMatch().getHuidigeSet()==2? imGeel : imWit);
            } else {
                iv2.setImage(getMatch().getHuidigeSet()==2? imWit : imGeel);
            }
        }

    }

    /**
     * When isNewEntry is true, the run in the active field is recorded, saved and cleared; a blank
     * field returns early with nothing changed. Both scores are then recomputed from the lists,
     * the turn is passed, and the end of the match is checked.
     */
    private void updateScores(boolean isNewEntry ) {
        int theTsp1 = 0;
        int theTsp2 = 0;

        // Targets are read through the effective swap so that the displayed left score uses the
        // target of the player shown on the left.
        if (isOmgewisseld()) {
            theTsp1 = getMatch().getTeSpelen2();
            theTsp2 = getMatch().getTeSpelen1();
        } else {
            theTsp1 = getMatch().getTeSpelen1();
            theTsp2 = getMatch().getTeSpelen2();
        }
        if (isNewEntry) {
            int reeks;
            if (this.nmfReeks1.isEditable()) {
                if (StringUtils.isBlank(this.nmfReeks1.getText())) {
                    return;
                } else {
                    reeks = this.nmfReeks1.getValue();
                    // reeks die 1..4 laat staan telt niet (5-ball)
                    if (reeks != Integer.parseInt(txScore1.getText().trim()) && ((reeks > Integer.parseInt(txScore1.getText().trim())) || ((Integer.parseInt(txScore1.getText().trim()) - reeks) < 5))) {
                        reeks = 0;
                    }
                    // The displayed left field maps back to the stored player through the swap, so
                    // the run goes into beurten2 when the sides are swapped.
                    if (isOmgewisseld()) {
                        getMatch().getBeurten2().add(reeks);
                    } else {
                        getMatch().getBeurten1().add(reeks);
                    }
                    // The field is cleared so that the next ENTER on a blank field returns early
                    // instead of adding the same run twice.
                    this.nmfReeks1.setText("");
                }
            } else {
                if (StringUtils.isBlank(this.nmfReeks2.getText())) {
                    return;
                } else {
                    reeks = this.nmfReeks2.getValue();
                    // reeks die 1..4 laat staan telt niet (5-ball)
                    if (reeks != Integer.parseInt(txScore2.getText().trim()) && ((reeks > Integer.parseInt(txScore2.getText().trim())) || ((Integer.parseInt(txScore2.getText().trim()) - reeks) < 5))) {
                        reeks = 0;
                    }
                    if (isOmgewisseld()) {
                        getMatch().getBeurten1().add(reeks);
                    } else {
                        getMatch().getBeurten2().add(reeks);
                    }
                    this.nmfReeks2.setText("");
                }
            }
            // The model is saved after each recorded run so the stored state includes it.
            StateUtil.saveMatchModel(getModel());
        }
        int theBrt1 = 0;
        int theBrt2 = 0;
        List<Integer> theBeurten1;
        List<Integer> theBeurten2;
        // The lists are mapped to the displayed sides in the same way as the targets.
        if (isOmgewisseld()) {
            theBrt1 = getMatch().getBeurten2().size();
            theBrt2 = getMatch().getBeurten1().size();
            theBeurten1 = getMatch().getBeurten2();
            theBeurten2 = getMatch().getBeurten1();
        } else {
            theBrt1 = getMatch().getBeurten1().size();
            theBrt2 = getMatch().getBeurten2().size();
            theBeurten1 = getMatch().getBeurten1();
            theBeurten2 = getMatch().getBeurten2();
        }
        if (theBrt1 >= 0) {
            // The remaining score is the target minus every recorded run. For example, target 60
            // with runs 12, 0 and 7 gives 41.
            int theScore = theTsp1;
            for (int i : theBeurten1) {
                theScore = theScore - i;
            }
            txScore1.setText( " " + theScore);
        }
        if (theBrt2 >= 0) {
            int theScore = theTsp2;
            for (int i : theBeurten2) {
                theScore = theScore - i;
            }
            this.txScore2.setText(theScore + " ");
        }
        // Equal turn counts mean the left side plays next; otherwise the right side is one turn
        // behind and plays.
        if(theBrt1 == theBrt2) {
            this.nmfReeks2.setEditable(false);
            this.nmfReeks2.setFocusTraversable(false);
            iv2.setVisible(false);
            nmfReeks2.setVisible(false);

            iv1.setVisible(true);
            nmfReeks1.setVisible(true);
            nmfReeks1.setEditable(true);
            nmfReeks1.setFocusTraversable(true);
            // The focus request is deferred with runLater, so it runs after the current event or
            // layout pass on the FX thread has finished.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    nmfReeks1.requestFocus();
                }
            });
        } else {
            this.nmfReeks1.setEditable(false);
            this.nmfReeks1.setFocusTraversable(false);
            iv1.setVisible(false);
            nmfReeks1.setVisible(false);

            iv2.setVisible(true);
            nmfReeks2.setVisible(true);
            nmfReeks2.setEditable(true);
            nmfReeks2.setFocusTraversable(true);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    nmfReeks2.requestFocus();
                }
            });
        }
        // Either side reaching exactly zero ends the match, and the screen change is deferred with
        // runLater until the current update has finished.
        if (Integer.parseInt(txScore1.getText().trim()) == 0 || Integer.parseInt(txScore2.getText().trim()) == 0) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    getScreensController().toNextScreen(new ConfirmMatchScreen());
                }
            });

        }
    }


}
