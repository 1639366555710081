/*
 * Builds the match selection screen, which lists the matches of the current match model as
 * numbered rows and turns key presses into starting a match or opening another screen.
 * buildContent first calls stopMatchesForAbsentPlayer, which stops or resumes matches from their
 * licence values and forfeit flags and saves the model if anything changed. In NIDM slave mode it
 * then hands the screens controller a model merged with server data. Next it lays out a title, an
 * optional team header, one row per match and the option buttons, and sets
 * isSamenvattingsbladMogelijk. The key handler from createHandler reads that field, so key 9 only
 * works after buildContent has run on this instance.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Both the content and the key handler read the model through getModel on each use, so each
 * reflects the model held at the moment of that call.
 */
public class MatchSelectionScreen extends AbstractScreen
{
   // ===========================================================
   // Fields
   // ===========================================================
   private boolean isSamenvattingsbladMogelijk = false;
   // ===========================================================
   // Methods
   // ===========================================================

   @Override
   public Node buildContent()
   {
      // Alvorens de wedstrijden op te bouwen, controleren we of er spelers afwezig zijn die hun wedstrijden moeten stopzetten...
      stopMatchesForAbsentPlayer(getModel());

      // In NIDMSlave mode overschrijven we het lokale match model met de match informatie van de server...
      if (ScoreBord.isNIDMSlave(getModel()))
      {
         // The absent-player check above has already changed and saved the local model before this
         // merge is handed to the controller, so its stops are part of the input here.
         this.getScreensController().setModel(StateUtil.integrateMatchModelFromServer(getModel()));
      }

      // Stacks the title, spacer, optional header, match rows and option buttons from top to
      // bottom with 5 pixels between them and no bottom padding.
      VBox vbox = new VBox();
      vbox.setAlignment(Pos.TOP_CENTER);
      vbox.setPadding(new Insets(20, 20, 0, 20));
      vbox.setSpacing(5);

      StringBuilder theTitle = new StringBuilder();
      // The title always starts with the type description and may then gain a discipline and a
      // division part.
      theTitle.append(MatchTypeEnum.descriptionFor(getModel().getType()));
      // For these ten types the discipline comes from the first match, so an empty match list
      // would throw IndexOutOfBoundsException at get(0).
      if ((getModel().getType() == MatchTypeEnum.BWM)
                   || (getModel().getType() == MatchTypeEnum.TRVR)
                   || (getModel().getType() == MatchTypeEnum.TRVRV)
                   || (getModel().getType() == MatchTypeEnum.TRVRB)
                   || (getModel().getType() == MatchTypeEnum.KAPU)
                   || (getModel().getType() == MatchTypeEnum.PDF)
                   || (getModel().getType() == MatchTypeEnum.KASH)
                   || (getModel().getType() == MatchTypeEnum.KBKB)
                   || (getModel().getType() == MatchTypeEnum.KLBB)
                   || (getModel().getType() == MatchTypeEnum.KAVVV))
      {
         theTitle.append("   " + DisciplineEnum.descriptionFor(getModel()
                                                                     .getMatches()
                                                                     .get(0)
                                                                     .getDiscipline()));
      }
      // BWM passes both this test and the one above, so its title becomes description, three
      // spaces, discipline, "   -   ", the translated division label, division and series.
      if ((getModel().getType() == MatchTypeEnum.BWM) || (getModel().getType() == MatchTypeEnum.NIDM))
      {
         theTitle.append("   -   " + Txt.get("Afdeling") + " " + getModel().getAfdeling() + " " + getModel()
                                                                                                     .getReeks());
      }
      // ADL shows only the division, without a series.
      if (getModel().getType() == MatchTypeEnum.ADL)
      {
         theTitle.append("   -   " + Txt.get("Afdeling") + " " + getModel().getAfdeling());
      }

      vbox.getChildren().add(MenuMainScreen.buildTitle(theTitle.toString()));
      // An empty label serves as a blank line between the title and the rows.
      vbox.getChildren().add(new Label(""));

      // The team header uses the same column widths as the match rows, so the home and visitor
      // names sit above the two player columns.
      if (getModel().getType().isGespeeldAlsTeam())
      {
         vbox.getChildren().add(buildTeamHoofding());
      }
      // Rows exist only for the first six matches, and a seventh or later match gets neither a row
      // nor a key.
      if (getModel().getMatches().size() > 0)
      {
         vbox.getChildren().add(buildMatchButton("1", getModel().getMatches().get(0)));
      }
      if (getModel().getMatches().size() > 1)
      {
         vbox.getChildren().add(buildMatchButton("2", getModel().getMatches().get(1)));
      }
      // The handler runs the same licentie1 test for key 3, so a hidden third row can't be started
      // from the keyboard either.
      if ((getModel().getMatches().size() > 2) && !"-1".equals(getModel().getMatches().get(2).getLicentie1()))   // Licentie = -1: de derde wedstrijd wordt niet getoond.
      {
         vbox.getChildren().add(buildMatchButton("3", getModel().getMatches().get(2)));
      }
      if (getModel().getMatches().size() > 3)
      {
         vbox.getChildren().add(buildMatchButton("4", getModel().getMatches().get(3)));
      }
      if (getModel().getMatches().size() > 4)
      {
         vbox.getChildren().add(buildMatchButton("5", getModel().getMatches().get(4)));
      }
      if (getModel().getMatches().size() > 5)
      {
         vbox.getChildren().add(buildMatchButton("6", getModel().getMatches().get(5)));
      }
      // For tournaments, key 5 in the handler is only reached when there are fewer than five
      // matches, because the test for the fifth match comes first in the chain.
      if (getModel().getType() == MatchTypeEnum.TORNOOI)
      {
         vbox.getChildren()
             .add(MenuMainScreen.buildButton("5", Txt.get("Speler afwezig"), true));
      }
      // The handler uses the same condition for X, so the remark screen is only reachable while
      // this button is shown.
      if (!ScoreBord.isNIDMSlave(getModel()) && (getModel().getType() != MatchTypeEnum.TORNOOI))
      {
         vbox.getChildren()
             .add(MenuMainScreen.buildButton("X", Txt.get("Opmerking"), true, MenuMainScreen.buildExtraImage(MenuMainScreen
                     .REMARK)));
      }
      // Print options appear unless the screen is an NIDM slave, although tournaments show them
      // even then.
      if (!ScoreBord.isNIDMSlave(getModel()) || (getModel().getType() == MatchTypeEnum.TORNOOI))
      {
         // Counts matches whose stop flag is set, including those stopped by
         // stopMatchesForAbsentPlayer for an absent player or a forfeit.
         int aantalGespeeld = 0;
         for (Match m : getModel().getMatches())
         {
            if (m.isStop())
            {
               aantalGespeeld++;
            }
         }
         // Example: with four matches and play on several tables possible, the threshold is 3, so
         // three stopped matches enable printing. With an empty list the threshold is 0 and
         // printing is enabled.
         int theMinGespeeld = getModel().getMatches().size();
         if (ScoreBord.isSpelenOpMeerdereTafelsMogelijk(getModel()))
         {
            theMinGespeeld--;
         }
         // Stays at its last value when this block is skipped, and false when it has never run.
         isSamenvattingsbladMogelijk = (aantalGespeeld >= theMinGespeeld);

         // The handler accepts key 8 without checking this block's condition.
         vbox.getChildren()
             .add(MenuMainScreen.buildButton("8", Txt.get("Tussenstand"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.PRINT)));
         // The third argument decides whether the button is shown as available, and it uses the
         // same flag that gates key 9.
         vbox.getChildren()
             .add(MenuMainScreen.buildButton("9", Txt.get("Samenvattingsblad afdrukken"), isSamenvattingsbladMogelijk, MenuMainScreen.buildExtraImage(MenuMainScreen.PRINT)));
      }
      vbox.getChildren()
          .add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));

      // The more rows there are, the more the box is shrunk vertically and shifted up, because
      // JavaFX scales around the node's centre and the shift pulls the top back into view.
      // Example: a team model with six matches uses scale 0.56 and shift -300, while four matches
      // use 0.72 and -170.
      if (getModel().getType().isGespeeldAlsTeam())
      {
         if (getModel().getMatches().size() == 6)
         {
            vbox.setScaleY(0.56);
            vbox.setTranslateY(-300);
         }
         else if (getModel().getMatches().size() == 5)
         {
            vbox.setScaleY(0.64);
            vbox.setTranslateY(-240);
         }
         else if (getModel().getMatches().size() == 4)
         {
            vbox.setScaleY(0.72);
            vbox.setTranslateY(-170);
         }
         else
         {
            vbox.setScaleY(0.8);
            vbox.setTranslateY(-110);
         }
      }
      else
      {
         // Without a header row, four matches only need scale 0.8, and fewer matches need 0.85.
         if (getModel().getMatches().size() == 4)
         {
            vbox.setScaleY(0.8);
            vbox.setTranslateY(-110);
         }
         else
         {
            vbox.setScaleY(0.85);
            vbox.setTranslateY(-80);
         }
      }

      // Replaces the key hint bar with a single instruction and no key label.
      getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze..."));

      return vbox;
   }

   /**
    * Builds a row that lines up with the match rows: 320, 540, 180 and 540 pixel cells. Only the
    * second and fourth cells hold text, the home and visitor names in white, and no rectangles are
    * drawn behind them.
    */
   private Node buildTeamHoofding()
   {
      HBox hbox1 = new HBox();
      hbox1.setMinWidth(320);
      hbox1.setMaxWidth(320);
      hbox1.setPadding(new Insets(15));
      hbox1.setSpacing(20);
      StackPane s1 = new StackPane();
      s1.getChildren().add(hbox1);

      HBox hbox2 = new HBox();
      hbox2.setMinWidth(540);
      hbox2.setMaxWidth(540);
      hbox2.setPadding(new Insets(15, 5, 15, 5));
      hbox2.setSpacing(0);
      hbox2.setAlignment(Pos.BASELINE_CENTER);
      Text t = new Text(getModel().getThuisNaam());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      t.setFill(Color.WHITE);
      // The name is measured at 80 point bold, and anything wider than 520 is squeezed
      // horizontally. Example: a 650 pixel name gets scaleX 0.8, which makes it 520 wide.
      double theActualWidth = t.getLayoutBounds().getWidth();
      if (theActualWidth > 520)
      {
         t.setScaleX(520d / theActualWidth);
      }
      hbox2.getChildren().add(t);
      StackPane s2 = new StackPane();
      s2.getChildren().add(hbox2);

      HBox hbox3 = new HBox();
      hbox3.setMinWidth(180);
      hbox3.setMaxWidth(180);
      hbox3.setPadding(new Insets(15, 5, 15, 5));
      hbox3.setSpacing(0);
      hbox3.setAlignment(Pos.BASELINE_CENTER);
      StackPane s3 = new StackPane();
      s3.getChildren().add(hbox3);

      HBox hbox4 = new HBox();
      hbox4.setMinWidth(540);
      hbox4.setMaxWidth(540);
      hbox4.setPadding(new Insets(15, 5, 15, 5));
      hbox4.setSpacing(0);
      hbox4.setAlignment(Pos.BASELINE_CENTER);
      t = new Text(getModel().getBezoekersNaam());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      t.setFill(Color.WHITE);
      theActualWidth = t.getLayoutBounds().getWidth();
      if (theActualWidth > 520)
      {
         t.setScaleX(520d / theActualWidth);
      }
      hbox4.getChildren().add(t);
      StackPane s4 = new StackPane();
      s4.getChildren().add(hbox4);

      // The cells and gaps take 320+540+180+540+3×10 = 1610 pixels, and with 130 padding on each
      // side that gives 1870, which fits inside the fixed 1880 width.
      HBox hbox = new HBox();
      hbox.setMinWidth(1880);
      hbox.setMaxWidth(1880);
      hbox.setPadding(new Insets(0, 130, 0, 130));
      hbox.setSpacing(10);
      hbox.getChildren().add(s1);
      hbox.getChildren().add(s2);
      hbox.getChildren().add(s3);
      hbox.getChildren().add(s4);

      return hbox;
   }

   /**
    * Builds one row of four rounded cells: the key number on yellow, player one, the score and
    * player two. Every text is grey when the match is stopped.
    */
   private Node buildMatchButton(String aNr, Match aMatch)
   {
      Rectangle r1 = new Rectangle();
      r1.setWidth(320);
      r1.setHeight(95);
      r1.setStroke(Color.BLACK);
      r1.setStrokeWidth(2.0);
      r1.setArcWidth(12.0);
      r1.setArcHeight(12.0);
      r1.setFill(Color.YELLOW);

      HBox hbox1 = new HBox();
      hbox1.setMinWidth(320);
      hbox1.setMaxWidth(320);
      hbox1.setPadding(new Insets(15));
      hbox1.setSpacing(20);
      // The number goes through the Txt lookup like the other visible labels.
      Text t = new Text(Txt.get(aNr));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      if (aMatch.isStop())
      {
         t.setFill(Color.GRAY);
      }
      hbox1.setAlignment(Pos.BASELINE_CENTER);
      hbox1.getChildren().add(t);


      StackPane s1 = new StackPane();
      // The rectangle is added before the text box so that the text is drawn on top of it.
      s1.getChildren().add(r1);
      s1.getChildren().add(hbox1);

      Rectangle r2 = new Rectangle();
      r2.setWidth(540);
      r2.setHeight(95);
      r2.setStroke(Color.BLACK);
      r2.setStrokeWidth(2.0);
      r2.setArcWidth(12.0);
      r2.setArcHeight(12.0);
      r2.setFill(Color.WHITE);

      HBox hbox2 = new HBox();
      hbox2.setMinWidth(540);
      hbox2.setMaxWidth(540);
      hbox2.setPadding(new Insets(15, 5, 15, 5));
      hbox2.setSpacing(0);
      hbox2.setAlignment(Pos.BASELINE_CENTER);
      t = new Text(aMatch.getNaam1());
      t.setId("menuText1");
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      // Same squeeze rule as the header: names wider than 520 pixels are scaled down to fit the
      // 540 cell less its padding.
      double theActualWidth = t.getLayoutBounds().getWidth();
      if (theActualWidth > 520)
      {
         t.setScaleX(520d / theActualWidth);
      }
      if (aMatch.isStop())
      {
         t.setFill(Color.GRAY);
      }
      hbox2.getChildren().add(t);
      StackPane s2 = new StackPane();
      s2.getChildren().add(r2);
      s2.getChildren().add(hbox2);

      Rectangle r3 = new Rectangle();
      r3.setWidth(180);
      r3.setHeight(95);
      r3.setStroke(Color.BLACK);
      r3.setStrokeWidth(2.0);
      r3.setArcWidth(12.0);
      r3.setArcHeight(12.0);
      r3.setFill(Color.WHITE);

      HBox hbox3 = new HBox();
      hbox3.setMinWidth(180);
      hbox3.setMaxWidth(180);
      hbox3.setPadding(new Insets(15, 5, 15, 5));
      hbox3.setSpacing(0);
      hbox3.setAlignment(Pos.BASELINE_CENTER);
      t = new Text("");
      t.setId("scoreText");
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      // Only stopped matches show a score, taken from index 0 of both players. Running or
      // unstarted ones show " - ".
      if (aMatch.isStop())
      {
         t.setText(aMatch.getScore1(0) + " - " + aMatch.getScore2(0));
         t.setFill(Color.GRAY);
      }
      else
      {
         t.setText(" - ");
      }
      // The score cell is narrower, so the limit is 165 pixels. Example: a 220 pixel score gets
      // scaleX 0.75.
      theActualWidth = t.getLayoutBounds().getWidth();
      if (theActualWidth > 165)
      {
         t.setScaleX(165d / theActualWidth);
      }
      hbox3.getChildren().add(t);
      StackPane s3 = new StackPane();
      s3.getChildren().add(r3);
      s3.getChildren().add(hbox3);

      Rectangle r4 = new Rectangle();
      r4.setWidth(540);
      r4.setHeight(95);
      r4.setStroke(Color.BLACK);
      r4.setStrokeWidth(2.0);
      r4.setArcWidth(12.0);
      r4.setArcHeight(12.0);
      r4.setFill(Color.WHITE);

      HBox hbox4 = new HBox();
      hbox4.setMinWidth(540);
      hbox4.setMaxWidth(540);
      hbox4.setPadding(new Insets(15, 5, 15, 5));
      hbox4.setSpacing(0);
      hbox4.setAlignment(Pos.BASELINE_CENTER);
      t = new Text(aMatch.getNaam2());
      t.setId("menuText2");
      t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
      theActualWidth = t.getLayoutBounds().getWidth();
      if (theActualWidth > 520)
      {
         t.setScaleX(520d / theActualWidth);
      }
      if (aMatch.isStop())
      {
         t.setFill(Color.GRAY);
      }
      hbox4.getChildren().add(t);

      StackPane s4 = new StackPane();
      s4.getChildren().add(r4);
      s4.getChildren().add(hbox4);

      HBox hbox = new HBox();
      hbox.setMinWidth(1880);
      hbox.setMaxWidth(1880);
      hbox.setPadding(new Insets(0, 130, 0, 130));
      hbox.setSpacing(10);
      hbox.getChildren().add(s1);
      hbox.getChildren().add(s2);
      hbox.getChildren().add(s3);
      hbox.getChildren().add(s4);

      return hbox;
   }

   /**
    * Stops every match where either licence is "0" or "-1" or either player is forfeit. For any
    * other match it clears the stop flag only when no turn has been entered for player one. It
    * returns whether the model was saved.
    */
   public static boolean stopMatchesForAbsentPlayer(MatchModel aModel)
   {
      boolean isSaveNeeded = false;
      for (Match m : aModel.getMatches())
      {
         // We stoppen een match wanneer licentie 1 of licentie 2 gelijk is aan 0 of -1, of wanneer een speler forfait is
         if (!"0".equals(m.getLicentie1())                                                          &&
             !"0".equals(m.getLicentie2())                                                          &&
             !"-1".equals(m.getLicentie1())                                                         &&
             !"-1".equals(m.getLicentie2())                                                         &&
             !m.isFF1()                                                                             &&
             !m.isFF2()
            )
         {
            // A stopped match that already has player-one turns keeps its stop flag, so a match
            // that really ended is not reopened.
            if (m.isStop() && (m.getBeurten1().size() == 0))  // Als de match was stopgezet, maar er was nog geen beurt ingevoerd...
            {
               m.setStop(false);                               // Dan hernemen we de match.
               isSaveNeeded = true;
            }
            continue;
         }
         // Already stopped matches are stopped again and still mark the model as changed, so a
         // model with such a match is saved on every call.
         m.setStop(true);
         isSaveNeeded = true;
      }
      if (isSaveNeeded)
      {
         // Saves once after the loop rather than once per changed match.
         StateUtil.saveMatchModel(aModel);               // Het model is gewijzigd.
      }
      return isSaveNeeded;
   }

   @Override
   public EventHandler<KeyEvent> createHandler()
   {
      // The else-if chain means the first matching branch wins, and the tests for the match count
      // and the licentie1 value mirror the rows that buildContent shows.
      return new EventHandler<KeyEvent>()
      {
         @Override
         public void handle(KeyEvent keyEvent)
         {
            // An NIDM slave goes back to the main menu, while any other mode returns to the start
            // screen for the current match type.
            if ((keyEvent.getCode() == KeyCode.ESCAPE) || (keyEvent.getCode() == KeyCode.DIVIDE))           // Escape of de "/" toets
            {
               if (ScoreBord.isNIDMSlave(getModel()))
               {
                  getScreensController().toNextScreen(new MenuMainScreen());
               }
               else
               {
                  getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
               }
            }
            else if ((keyEvent.getCode() == KeyCode.NUMPAD1) || (keyEvent.getCode() == KeyCode.DIGIT1))     // We controleren eerst de Numpad, daarna de gewone digit
            {
               // Key 1 has no size check, so with an empty match list get(0) throws.
               startMatch(0);
            }
            else if ((getModel().getMatches().size() > 1) && ((keyEvent.getCode() == KeyCode.NUMPAD2) || (keyEvent.getCode() == KeyCode.DIGIT2)))     // We controleren eerst de Numpad, daarna de gewone digit
            {
               startMatch(1);
            }
            else if ((getModel().getMatches().size() > 2) && !"-1".equals(getModel().getMatches().get(2).getLicentie1()) && ((keyEvent.getCode() == KeyCode.NUMPAD3) || (keyEvent.getCode() == KeyCode.DIGIT3))) // We controleren eerst de Numpad, daarna de gewone digit
            {
               startMatch(2);
            }
            else if ((getModel().getMatches().size() > 3) && ((keyEvent.getCode() == KeyCode.NUMPAD4) || (keyEvent.getCode() == KeyCode.DIGIT4))) // We controleren eerst de Numpad, daarna de gewone digit
            {
               startMatch(3);
            }
            else if ((getModel().getMatches().size() > 4) && ((keyEvent.getCode() == KeyCode.NUMPAD5) || (keyEvent.getCode() == KeyCode.DIGIT5))) // We controleren eerst de Numpad, daarna de gewone digit
            {
               startMatch(4);
            }
            else if ((getModel().getMatches().size() > 5) && ((keyEvent.getCode() == KeyCode.NUMPAD6) || (keyEvent.getCode() == KeyCode.DIGIT6))) // We controleren eerst de Numpad, daarna de gewone digit
            {
               startMatch(5);
            }
            else if ((getModel().getType() == MatchTypeEnum.TORNOOI) && ((keyEvent.getCode() == KeyCode.NUMPAD5) || (keyEvent.getCode() == KeyCode.DIGIT5))) // We controleren eerst de Numpad, daarna de gewone digit
            {
               getScreensController().toNextScreen(new SpelerAfwezigScreen());
            }
            else if ((keyEvent.getCode() == KeyCode.NUMPAD8) || (keyEvent.getCode() == KeyCode.DIGIT8))         // We controleren eerst de Numpad, daarna de gewone digit
            {
               // TUSSENSTAND
               getScreensController().toNextScreen(new TussenstandScreen());
            }
            else if (isSamenvattingsbladMogelijk && ((keyEvent.getCode() == KeyCode.NUMPAD9) || (keyEvent.getCode() == KeyCode.DIGIT9)) ) // We controleren eerst de Numpad, daarna de gewone digit
            {
               // SAMENVATTINGSBLAD
               getScreensController().toNextScreen(new PostProcessingScreen());
            }
            else if ((keyEvent.getCode() == KeyCode.X) && !ScoreBord.isNIDMSlave(getModel()) && (getModel().getType() != MatchTypeEnum.TORNOOI))
            {
               getScreensController().toNextScreen(new MatchRemarkScreen(new MatchSelectionScreen()));
            }
            // Every key is consumed, including keys that matched no branch.
            keyEvent.consume();
         }

         // Sets the chosen match as current before opening the running screen and passes that
         // match's stop flag, so a stopped match opens in its stopped state.
         private void startMatch(int anIndex)
         {
            getScreensController().setCurrentMatch(getModel().getMatches().get(anIndex));
            getScreensController().toNextScreen(new MatchRunningScreen(getModel().getMatches().get(anIndex).isStop(), 0));
         }

      };
   }
}
