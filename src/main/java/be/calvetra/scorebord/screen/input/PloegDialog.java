/*
 * Shows a modal, transparent, full-screen dialog that lists the clubs of the given match type in a
 * table and is driven only by the keyboard. Letters and spaces build a search key, which is shown
 * in a read-only field. One second after the first key, the first club whose name starts with that
 * key is selected. Enter copies the selected club's id and name into the caller's text fields and
 * moves focus onward. Enter and Escape both close the dialog and bring the main stage back to full
 * screen unless the app runs windowed.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.Club;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javafx.animation.PauseTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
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
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class PloegDialog extends Stage {
  private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);
  private TableView<Club> tv = new TableView<>();
  private Stage mainStage;
  private TextField txfLic, txfNaam;
  /**
   * Receives focus after Enter picks a club; it must be non-null then, because requestFocus is
   * called on it without a check.
   */
  private Control nextFocus;
  private MatchTypeEnum matchType;
  /**
   * Holds the typed search text, made of uppercase letters and spaces; txfFilter is bound to it,
   * so the field always mirrors it.
   */
  private StringProperty searchKey = new SimpleStringProperty();
  /**
   * True while a search timer is pending, so later keys extend the key without starting a second
   * timer.
   */
  private boolean isWaiting;
  private TextField txfFilter;

  /**
   * aLic and aNaam may be null, in which case that value is simply not copied back.
   */
  public PloegDialog(Stage aMainStage, TextField aLic, TextField aNaam, Control aNext, MatchTypeEnum aMatchType) {
    super(StageStyle.TRANSPARENT);
    mainStage = aMainStage;
    txfLic = aLic;
    txfNaam = aNaam;
    nextFocus = aNext;
    matchType = aMatchType;
    searchKey.set("");
    isWaiting = false;

    initOwner(aMainStage);
    // Owned by the main stage and application-modal, so the main screen takes no input until this
    // dialog hides.
    initModality(Modality.APPLICATION_MODAL);

    Group g = ScoreBord.prepareStage(this);
    g.getChildren().add(buildContent());
    addEventHandler(KeyEvent.KEY_RELEASED, getHandler());
  }

  private VBox buildContent() {
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.TOP_CENTER);
    vbox.setBackground(new Background(new BackgroundFill(Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY)));
    vbox.setPadding(new Insets(20, 0, 0, 0));
    vbox.setSpacing(42);

    // Min and max are both fixed, so the content is exactly 1920 by 1080.
    vbox.setMinSize(1920, 1080);
    vbox.setMaxSize(1920, 1080);
    vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Kies hieronder uit de lijst")));

    StackPane root = new StackPane();
    tv.setMaxSize(1502, 710);
    tv.setMinSize(1502, 710);
    tv.setEditable(false);
    Label theLabel = new Label(Txt.get("Geen gegevens gevonden"));
    theLabel.setFont(Font.font("Arial", FontWeight.BOLD, 20));
    tv.setPlaceholder(theLabel);
    TableColumn<Club, String> tc1 = new TableColumn<>(Txt.get("Licentie"));
    tc1.setMinWidth(200);
    tc1.setMaxWidth(200);
    tc1.setResizable(false);
    tc1.setCellValueFactory(new PropertyValueFactory<>("id"));
    TableColumn<Club, String> tc2 = new TableColumn<>(Txt.get("Naam"));
    tc2.setMinWidth(650);
    tc2.setMaxWidth(650);
    tc2.setResizable(false);
    tc2.setCellValueFactory(new PropertyValueFactory<>("naam"));

    tv.getColumns().add(tc1);
    tv.getColumns().add(tc2);

    root.getChildren().add(tv);

    List<Club> clubs = new ArrayList<>();

    for (Map.Entry<String, Club> e : matchType.getDbProxy().getClubs().entrySet()) {
      clubs.add(e.getValue());
    }
    // GSE types sort by numeric id, so "9" comes before "10" where a string compare would put "10"
    // first; an id that is not numeric makes parseInt throw.
    if (matchType == MatchTypeEnum.GSE || matchType == MatchTypeEnum.GSE_BN) {
      clubs.sort(new Comparator<Club>() {
        @Override
        public int compare(Club s1, Club s2) {
          return Integer.parseInt(s1.getId()) - Integer.parseInt(s2.getId());
        }
      });
    } else {
      clubs.sort(new Comparator<Club>() {
        @Override
        public int compare(Club s1, Club s2) {
          // Other types sort by name with case-sensitive String.compareTo.
          return s1.getNaam().compareTo(s2.getNaam());
        }
      });
    }
    ObservableList<Club> data = FXCollections.observableArrayList(clubs);

    tv.setItems(data);
    // Preselects the first row so Enter works at once; with no clubs nothing is selected and Enter
    // only closes.
    tv.getSelectionModel().select(0);

    vbox.getChildren().add(root);

    txfFilter = new TextField();
    // Because text is bound to searchKey, the field cannot be set directly; keys update searchKey
    // instead.
    txfFilter.textProperty().bind(searchKey);
    txfFilter.setFont(TXT_FONT);
    txfFilter.setPrefWidth(500);
    txfFilter.setEditable(false);

    HBox hFilter = new HBox();
    hFilter.setAlignment(Pos.BASELINE_LEFT);
    hFilter.setPadding(new Insets(0, 20, 0, 250));
    hFilter.getChildren().add(buildText(Txt.get("Begin de naam in te tikken om te zoeken") + " : "));
    hFilter.getChildren().add(txfFilter);
    vbox.getChildren().add(hFilter);

    VBox keyBox = new VBox();
    keyBox.setId("keyBox");
    keyBox.setSpacing(0);
    keyBox.setStyle("-fx-background-color: rgb(192,192,192);");
    HBox txKeys = new HBox();
    txKeys.setPadding(new Insets(0, 0, 0, 0));
    txKeys.getChildren().add(new Key("Escape", "Terug").getKeyDisplay());
    txKeys.getChildren().add(new Key("ENTER", "Selecteren").getKeyDisplay());
    keyBox.getChildren().add(txKeys);
    vbox.getChildren().add(keyBox);

    return vbox;
  }

  private Text buildText(String aValue) {
    Text theText = new Text(aValue);
    theText.setFont(TXT_FONT);
    theText.setFill(Color.WHITE);
    return theText;
  }

  private EventHandler<KeyEvent> getHandler() {

    return new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {

        // Each branch reacts on key release, not press.
        if (keyEvent.getCode() == KeyCode.ESCAPE) {
          removeEventHandler(KeyEvent.KEY_RELEASED, this);
          hide();
          if (!ScoreBord.isWindow) {
            mainStage.setFullScreen(true);
          }
        } else if (keyEvent.getCode() == KeyCode.ENTER) {
          // Enter with no selected club skips the copy and focus change but still closes.
          Club theClub = tv.getSelectionModel().getSelectedItem();
          if (theClub != null) {
            if (txfLic != null) {
              txfLic.setText(theClub.getId());
            }
            if (txfNaam != null) {
              txfNaam.setText(theClub.getNaam());
            }
            nextFocus.requestFocus();
          }
          hide();
          if (!ScoreBord.isWindow) {
            mainStage.setFullScreen(true);
          }
        } else if (keyEvent.getCode() == KeyCode.SPACE) {
          searchKey.set(searchKey.get() + " ");
          searchInTable();
        } else if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + keyEvent.getCode())) {
          searchKey.set(searchKey.get() + keyEvent.getCode());
          searchInTable();
        } else if (keyEvent.getCode() == KeyCode.BACK_SPACE && searchKey.get().length() > 0) {
          searchKey.set(searchKey.get().substring(0, searchKey.get().length() - 1));
          searchInTable();
        }
        // Every released key is consumed, including ones no branch handled.
        keyEvent.consume();
      }

      private void searchInTable() {
        // The first key starts a one-second timer, and keys typed meanwhile only extend searchKey;
        // the search then uses the key as it stands at the end. Typing B, R, U within a second
        // gives one search for "BRU".
        if (!isWaiting) {
          isWaiting = true;

          // Wait a second so that several typed keys lead to a single search
          PauseTransition pause = new PauseTransition(Duration.seconds(1));
          pause.setOnFinished(event -> {
            ObservableList<Club> theClubs = tv.getItems();
            for (Club club : theClubs) {
              // Names are uppercased and both sides lose their spaces, so a name "SINT JAN"
              // matches "SINTJ" or "SINT J". The first match in table order wins, and an empty key
              // matches the first club.
              if (club.getNaam().toUpperCase().replaceAll(" ", "").startsWith(searchKey.get().replaceAll(" ", ""))) {
                tv.scrollTo(club);
                tv.getSelectionModel().select(club);
                break;
              }
            }
            // Cleared after the search so the next key starts a new timer.
            isWaiting = false;
          });
          pause.play();
        }
      }
    };
  }
}
