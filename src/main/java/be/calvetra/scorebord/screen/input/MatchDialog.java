/*
 * Presents a modal, screen-sized picker over the main stage that lists calendar matches for one
 * match type and records the row the user confirms. The constructor builds the layout and
 * registers a key-release handler; building the layout also starts a background Task that fetches
 * the calendar through the type's database proxy, sorts it by date and drops matches that
 * isVisible rejects. When the task succeeds, the table is filled on the JavaFX thread and the
 * first match dated today or later is preselected. ESCAPE or ENTER hides the dialog, after which
 * callers read getSelectedMatch.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

public class MatchDialog extends Stage {

    private static final Logger LOGGER = Logger.getLogger(MatchDialog.class);

    /**
     * Written only by the ENTER branch of the key handler, so it stays null when the dialog is
     * closed with ESCAPE, and it is also null if ENTER is pressed with no row selected.
     */
    private KbbbMatch    selectedMatch;
    private TableView<KbbbMatch> tv = new TableView<>();
    /**
     * Read once when the dialog is created; isVisible consults it later from the background
     * loading thread.
     */
    private Settings settings = StateUtil.getSettings();
    private MatchTypeEnum type;
    private Stage mainStage;

    public MatchDialog(Stage aMainStage, MatchTypeEnum aType) {
        super(StageStyle.TRANSPARENT);
        mainStage = aMainStage;
        type = aType;
        initOwner(aMainStage);
        // Application-modal with the main stage as owner, so input to the application's other
        // windows is blocked until this dialog is hidden.
        initModality(Modality.APPLICATION_MODAL);

        Group g = ScoreBord.prepareStage(this);

        // Prepare the dialog.
        g.getChildren().add(buildContent());
        // Handles key release rather than key press; the handler removes itself once it reacts to
        // ESCAPE or ENTER.
        addEventHandler(KeyEvent.KEY_RELEASED, getHandler());
    }

    private VBox buildContent() {

        VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setBackground(new Background(new BackgroundFill(Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY)));
        vbox.setPadding(new Insets(20, 0, 0, 0));
        vbox.setSpacing(50);
        vbox.setMinSize(1920.0, 1080.0);
        vbox.setMaxSize(1920.0, 1080.0);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Kies hieronder uit de lijst")));

        StackPane root = new StackPane();

        // Display the list.
        tv.setMaxSize(1843.0, 740.0);
        tv.setMinSize(1843.0, 740.0);

        tv.setEditable(false);

        Label theLabel;
        // The placeholder is what the table shows while it has no items, which covers both the
        // time before loading finishes and a calendar that ends up empty after filtering or a
        // failed fetch.
        if ( FederatieHelper.isBWMAntwerpen  ) {
            theLabel = new Label("Door een technisch probleem op de website van het gewest Antwerpen kon Calvetra de kalender niet ophalen.\n\nU kan de gegevens nu manueel invoeren.  Let hierbij op om het juiste wedstrijdnummer te gebruiken.\n\nGraag kan U dit probleem ook melden aan de web master webmaster@kalender.example");
        } else {
            theLabel = new Label( Txt.get("Geen gegevens gevonden"));

        }
        theLabel.setFont( Font.font("Arial", FontWeight.BOLD, 20));
        tv.setPlaceholder( theLabel);


        TableColumn<KbbbMatch, String> tc1 = new TableColumn<KbbbMatch, String>(Txt.get("Match"));
        tc1.setMinWidth(480);
        tc1.setMaxWidth(480);
        tc1.setResizable(false);
        // PropertyValueFactory looks up the matching getter by name, so "id" reads getId(), and
        // likewise for the other three columns.
        tc1.setCellValueFactory(new PropertyValueFactory<KbbbMatch, String>("id"));

        TableColumn<KbbbMatch, String> tc2 = new TableColumn<KbbbMatch, String>(Txt.get("Datum"));
        tc2.setMinWidth(200);
        tc2.setMaxWidth(200);
        tc2.setResizable(false);
        tc2.setCellValueFactory(new PropertyValueFactory<KbbbMatch, String>("datum"));

        TableColumn<KbbbMatch, String> tc3 = new TableColumn<KbbbMatch, String>(Txt.get("Thuisploeg"));
        tc3.setMinWidth(580);
        tc3.setMaxWidth(580);
        tc3.setResizable(false);
        tc3.setCellValueFactory(new PropertyValueFactory<KbbbMatch, String>("thuisPloeg"));

        TableColumn<KbbbMatch, String> tc4 = new TableColumn<KbbbMatch, String>(Txt.get("Bezoekers"));
        tc4.setMinWidth(580);
        tc4.setMaxWidth(580);
        tc4.setResizable(false);
        tc4.setCellValueFactory(new PropertyValueFactory<KbbbMatch, String>("bezoekersPloeg"));

        tv.getColumns().add(tc1);
        tv.getColumns().add(tc2);
        tv.getColumns().add(tc3);
        tv.getColumns().add(tc4);

        root.getChildren().add(tv);

        Task<List<KbbbMatch>> task = new Task<List<KbbbMatch>>() {
            @Override public List<KbbbMatch> call() {
                try {
                    // The returned list is sorted and pruned in place, so the proxy must hand back
                    // a modifiable list.
                    List<KbbbMatch> matchen = type.getDbProxy().getKalender();
                    Collections.sort( matchen, new Comparator<KbbbMatch>() {
                        @Override
                        public int compare( KbbbMatch m1, KbbbMatch m2) {
                            // Dates are stored as dd-MM-yyyy; taking the year, then the month,
                            // then the day builds a yyyyMMdd string whose text order matches date
                            // order. A value shorter than six characters makes substring throw,
                            // which lands in the catch below.
                            String theDate1 = m1.getDatum().substring(6) + m1.getDatum().substring(3,5) + m1.getDatum().substring(0,2);
                            String theDate2 = m2.getDatum().substring(6) + m2.getDatum().substring(3,5) + m2.getDatum().substring(0,2);
                            return theDate1.compareTo(theDate2);
                        }
                    });

                    // Walks from the end so that removing an element does not shift the indices
                    // still to be checked.
                    for ( int i = matchen.size()-1; i >= 0; i-- ) {
                        if ( !isVisible( matchen.get(i))) {
                            matchen.remove(i);
                        }
                    }
                    return matchen;
                } catch (Exception e ) {
                   LOGGER.error("Problem getting calendar ", e);
                   return new ArrayList<KbbbMatch>();
                }
            }
        };

        // Shown from setOnRunning and hidden from setOnSucceeded; both handlers run on the JavaFX
        // application thread.
        MessageDialog loadingDialog = new MessageDialog(mainStage, "Even geduld... De kalender wordt opgehaald...");

       // Show a loading dialog while the task runs and fill the table when it completes.
       task.setOnRunning((e) -> {
           loadingDialog.show();
       });

       task.setOnSucceeded((e) -> {
          loadingDialog.hide();
          List<KbbbMatch> matchen = new ArrayList<KbbbMatch>();
          try {
              // The task has already succeeded here, so get() returns the list from call() without
              // waiting.
              matchen = task.get();
          } catch (Exception e1) {
              LOGGER.error("Problem getting calendar ", e1);
          }

          SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
          // Both dates are rendered as yyyy-MM-dd so a plain string comparison orders them by
          // date.
          SimpleDateFormat theCompareFormat = new SimpleDateFormat("yyyy-MM-dd");
          String theCurrentDate = theCompareFormat.format( new Date());

          // Stays 0 when no match is dated today or later, or when every date fails to parse, so
          // the first row is selected.
          int theSelectedIndex = 0;
          for (int i=0; i < matchen.size(); i++) {
              try {
                  String theDate = theCompareFormat.format( theDisplayFormat.parse( matchen.get(i).getDatum()));
                  // Greater-or-equal makes a match dated today count. For example, with the first
                  // two rows in the past and the third dated today or later, the loop stops at i =
                  // 2 and that row is selected and scrolled into view.
                  if (theDate.compareTo(theCurrentDate) >= 0 ) {
                      theSelectedIndex = i;
                      break;
                  }
              } catch (Exception e1) {
                  // Do nothing.
              }
          }

          // Prepare the matches to display.

          ObservableList<KbbbMatch> data = FXCollections.observableArrayList(matchen);
          tv.setItems(data);
          tv.getSelectionModel().select(theSelectedIndex);
          tv.scrollTo(theSelectedIndex);
          this.setAlwaysOnTop(true);
       });

       // No action is taken on failure because call() catches its own exceptions and returns an
       // empty list.
       task.setOnFailed((e) -> {
       });

       // Get the matches in the background.
       new Thread(task).start();

        vbox.getChildren().add(root);


        // Legend showing which keys the handler below reacts to.
        VBox keyBox = new VBox();
        keyBox.setId("keyBox");
        keyBox.setSpacing(0);
        keyBox.setStyle("-fx-background-color: rgb(192,192,192);");

        HBox txKeys = new HBox();
        txKeys.setPadding(new Insets(0,0,0,0));
        txKeys.getChildren().add( new Key("Escape","Terug").getKeyDisplay());
        txKeys.getChildren().add( new Key("ENTER","Selecteren").getKeyDisplay());

        keyBox.getChildren().add(txKeys);
        vbox.getChildren().add(keyBox);

        return vbox;
    }

    /**
     * With the billiard setting on Match, NIDM keeps every match, CLASSICS keeps ids starting with
     * "CL" and every other type keeps ids starting with "DM". With any other setting, matches
     * whose id starts with either prefix are dropped.
     */
    private boolean isVisible( KbbbMatch aMatch ) {

        if (settings.getBiljart() == BiljartEnum.Match) {
            if ( type == MatchTypeEnum.NIDM ) return true;
            if ( type == MatchTypeEnum.CLASSICS ) {
                return aMatch.getId().startsWith("CL");
            } else {
                return aMatch.getId().startsWith("DM");
            }
        }
        return (!aMatch.getId().startsWith("DM") && !aMatch.getId().startsWith("CL"));
    }


    /**
     * This event handler handles all keys.
     */
     private EventHandler<KeyEvent> getHandler() {
         return new EventHandler<KeyEvent>() {
             @Override
             public void handle(KeyEvent keyEvent) {
                 if (keyEvent.getCode() == KeyCode.ESCAPE) {
                     // Removing the handler before hiding means a later key release cannot act on
                     // this dialog again.
                     removeEventHandler(KeyEvent.KEY_RELEASED, this);
                     hide();
              	     // Hiding the modal dialog is followed by returning the main stage to full
              	     // screen unless the application runs in window mode.
              	     if ( !ScoreBord.isWindow ) {
                          mainStage.setFullScreen(true);
                     }
                 } else if (keyEvent.getCode() == KeyCode.ENTER) {
                     removeEventHandler(KeyEvent.KEY_RELEASED, this);
                     selectedMatch = tv.getSelectionModel().getSelectedItem();
                     hide();
              	     if ( !ScoreBord.isWindow ) {
                         mainStage.setFullScreen(true);
                     }
                 }
                 // Every key release is consumed, including keys that trigger nothing.
                 keyEvent.consume();
             }
            };
      }

     public KbbbMatch getSelectedMatch() {
         return selectedMatch;
     }

}
