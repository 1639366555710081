/*
 * Runs on its own thread and cycles text through one label. It first shows the items in contents,
 * then up to three extra lines about the current match. Each item gets about five seconds, and
 * label changes are posted with Platform.runLater because the loop is not on the FX thread. The
 * static methods refreshContents, showExtraText and removeExtraText rewrite the static fields that
 * the loop reads, so calls made while it runs change what it shows next. Because the state is
 * static, every Banner instance shares it.
 */
package be.calvetra.scorebord.service;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Sponsor;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.util.Duration;

import org.apache.commons.lang.StringUtils;

public class Banner implements Runnable {
    /**
     * When false, each new item replaces the text at once instead of fading.
     */
    public static boolean animationActive = true;

    private final Label myLabel;
    /**
     * Three slots shown after the contents. The cycle goes back to the start at the first blank
     * slot it reaches.
     */
    private static String[] myExtraText = new String[3];
    /**
     * Always replaced by a new list in refreshContents and never edited in place. It holds at
     * least the two fixed closing lines.
     */
    private static List<String> contents;

    public Banner(Label aLabel) {
        this.myLabel = aLabel;
        // Clears the match lines, so a new banner starts with contents only. Because the array is
        // static, this also clears the lines for any other instance.
        removeExtraText();
    }

    public void run() {
        // Fills contents before the loop first reads it. Later sponsor changes only appear after
        // another call to refreshContents.
        refreshContents(StateUtil.getSponsors());
        DoubleProperty opacity = myLabel.opacityProperty();
        // Counts through contents and then through the extra slots. Values from contents.size() to
        // contents.size()+2 select myExtraText[0..2].
        int theIndex = 0;
        while (true) {
            // Taken once per turn and final, so the posted runnables keep this text even after the
            // index moves on. Example: with 5 contents items, theIndex 6 gives myExtraText[1].
            final String s = theIndex >= contents.size() ? myExtraText[theIndex - contents.size()] : contents.get(theIndex);
            if (animationActive) {
                // Fades out over 900 ms, then sets the new text. It holds the label invisible for
                // 600 ms with a delay on the fade in, then fades back in over 900 ms.
                Platform.runLater(new Runnable() {
                    public void run() {
                        // Fading out takes 900 ms, the label stays dark for 600 ms, and fading in
                        // takes 900 ms. That is 2400 ms in all, which fits within the 5000 ms wait
                        // per item.
                        Timeline banner = new Timeline(
                                new KeyFrame(Duration.ZERO, new KeyValue[]{new KeyValue(opacity, 1.0)}),
                                new KeyFrame(new Duration(900), new EventHandler<ActionEvent>() {
                                    @Override
                                    public void handle(ActionEvent t) {
                                        myLabel.setText(s);
                                        Timeline fadeIn = new Timeline(
                                                new KeyFrame(Duration.ZERO, new KeyValue[]{new KeyValue(opacity, 0.0)}),
                                                new KeyFrame(new Duration(900), new KeyValue[]{new KeyValue(opacity, 1.0)}));
                                        fadeIn.setDelay(new Duration(600));
                                        fadeIn.play();
                                    }
                                }, new KeyValue[]{new KeyValue(opacity, 0.0)}));
                        banner.play();
                    }
                });
            } else {
                Platform.runLater(new Runnable() {
                    public void run() {
                        myLabel.setText(s);
                    }
                });
            }
            try {
                // Each item's five seconds count from when its change was posted, so the fade time
                // is part of them.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // Stopped by ScoreBord.cleanup: end, or this non-daemon thread keeps the JVM alive.
                return;
            }
            // Example with 4 contents items: after index 3 comes 4, which is slot 0, and it is
            // kept only if not blank. After slot 2 (index 6) comes 7, and 7-4 = 3 resets to 0.
            // Only the slot about to be shown is checked, so a blank slot 0 also skips slots 1 and
            // 2.
            theIndex++;
            if (theIndex >= contents.size()) {
                if (theIndex - contents.size() >= 3) {
                    theIndex = 0;
                } else {
                    if (StringUtils.isBlank(myExtraText[theIndex - contents.size()])) {
                        theIndex = 0;
                    }
                }
            }
        }
    }

    public static void refreshContents(List<Sponsor> aSponsors) {
        contents = new ArrayList<String>();
        if (ScoreBord.license.isFull()) {
            for (Sponsor theSponsor : aSponsors) {
                if (StringUtils.isNotBlank(theSponsor.getLijn1())) contents.add(theSponsor.getLijn1());
                if (StringUtils.isNotBlank(theSponsor.getLijn2())) contents.add(theSponsor.getLijn2());
                if (StringUtils.isNotBlank(theSponsor.getLijn3())) contents.add(theSponsor.getLijn3());
                if (StringUtils.isNotBlank(theSponsor.getLijn4())) contents.add(theSponsor.getLijn4());
                if (StringUtils.isNotBlank(theSponsor.getLijn5())) contents.add(theSponsor.getLijn5());
            }
        } else {
            contents.add(Txt.get("DEMO GELDIG TOT " + ScoreBord.license.getExpiryDate()));
        }
        contents.add(Txt.get("DIT SCOREBORD IN UW LOKAAL ?"));
        contents.add("CONTACT@MAIL.EXAMPLE");
    }

    /**
     * Slot 0 always gets the upper-case discipline description. Slots 1 and 2 are reset and then
     * filled by match type. For a type that no case lists, or a finale or ENKEL level with no
     * case, slot 1 stays empty, and run then goes back to the start after slot 0.
     */
    public static void showExtraText(MatchModel aModel, Match aMatch) {
        myExtraText[0] = DisciplineEnum.descriptionFor(aMatch.getDiscipline()).toUpperCase();
        myExtraText[1] = "";
        myExtraText[2] = "";
        switch (aModel.getType()) {
            case TDL:
                myExtraText[1] = "TDL afdeling " + aModel.getAfdeling();
                break;
            case ADL:
                myExtraText[1] = "ADL afdeling " + aModel.getAfdeling();
                break;
            case ALEXIS:
            case MIXTE:
            case CLASSICS:
            case TORNOOI:
                myExtraText[1] = MatchTypeEnum.descriptionFor(aModel.getType());
                break;
            case BWM:
            case NIDM:
                myExtraText[1] = MatchTypeEnum.descriptionFor(aModel.getType());
                myExtraText[2] = Txt.get("Afdeling") + " " + aModel.getAfdeling() + " " + aModel.getReeks();
                break;
            case NI5K:
                myExtraText[1] = MatchTypeEnum.descriptionFor(aModel.getType());
                myExtraText[2] = Txt.get("Reeks") + " " + aModel.getReeks();
                break;
            case POULE_3:
            case POULE_4:
            case POULE_5:
            case POULE_6:
            case POULE_7:
                myExtraText[1] = "Poule";
                break;
            case FINALE_3:
            case FINALE_4:
            case FINALE_4_4:
            case FINALE_5:
            case FINALE_6:
            case FINALE_7:
                switch (aModel.getNiveau()) {
                    case Club:
                        myExtraText[1] = Txt.get("Clubfinale");
                        break;
                    case District:
                        myExtraText[1] = Txt.get("Districtfinale");
                        break;
                    case Gewest:
                        myExtraText[1] = Txt.get("Gewestelijke finale");
                        break;
                    case Nationaal:
                        myExtraText[1] = Txt.get("Nationale finale");
                        break;
                }
                break;
            case ENKEL:
                switch (aModel.getNiveau()) {
                    case Club:
                        myExtraText[1] = Txt.get("Interne clubwedstrijd");
                        break;
                    case District:
                        myExtraText[1] = Txt.get("Individueel");
                        break;
                    case Gewest:
                        myExtraText[1] = Txt.get("Gewestelijke voorronde");
                        break;
                    case Nationaal:
                        myExtraText[1] = Txt.get("Nationale voorronde");
                        break;
                }
                break;
        }
    }

    /**
     * With slot 0 blank, run goes back to the start right after the last contents item, so no
     * match lines appear.
     */
    public static void removeExtraText() {
        myExtraText[0] = "";
        myExtraText[1] = "";
        myExtraText[2] = "";
    }
}
