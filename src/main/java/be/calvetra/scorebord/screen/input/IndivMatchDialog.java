/*
 * Opens a full-screen modal dialog for picking an individual match from a calendar that loads in
 * the background. A Task on its own thread fetches the calendar from the match type's database
 * proxy, keeps only matches whose format fits the billiard setting, and sorts them by date. On
 * success the table is filled and the first match dated today or later is selected. Typed keys
 * build a search key that, after a one-second pause, selects the first match whose id starts with
 * it. Enter stores the selected row for getSelectedMatch and hides the dialog.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.kbbb.KbbbIndivMatch;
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

import javafx.animation.PauseTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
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

import org.apache.log4j.Logger;

public class IndivMatchDialog extends Stage {

    private static final Logger LOGGER = Logger.getLogger(IndivMatchDialog.class);

    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 34);

    /**
     * Stays null until Enter is pressed, so after Escape getSelectedMatch returns null.
     */
    private KbbbIndivMatch selectedMatch;
    private TableView<KbbbIndivMatch> tv = new TableView<>();
    /**
     * The typed search text, built by the key handler from key code names; the filter field
     * displays it through a binding.
     */
    private StringProperty searchKey = new SimpleStringProperty();
    /**
     * True while a one-second search pause is running, so further keystrokes only update searchKey
     * and do not start another pause.
     */
    private boolean isWaiting;
    private TextField txfFilter;
    private Settings settings = StateUtil.getSettings();
    private Stage mainStage;
    private MatchTypeEnum type;

    public IndivMatchDialog(final Stage aMainStage, final MatchTypeEnum aType)
    {
        // TRANSPARENT removes window decorations. With the main stage as owner and application
        // modality, input to other windows is blocked while the dialog is open.
        super(StageStyle.TRANSPARENT);
        mainStage = aMainStage;
        type = aType;
        
        searchKey.set("");

        isWaiting = false;

        initOwner(aMainStage);
        initModality(Modality.APPLICATION_MODAL);

        final Group g = ScoreBord.prepareStage(this);

        g.getChildren().add(buildContent());

        // Reacts to key releases, not presses. The handler removes itself on Escape or Enter.
        addEventHandler(KeyEvent.KEY_RELEASED, getHandler());
    }

    private VBox buildContent()
	{
		final VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setBackground(
				new Background(new BackgroundFill(Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY)));
        vbox.setPadding(new Insets(20, 0, 0, 0));
		vbox.setSpacing(42);
        vbox.setMinSize(1920, 1080);
        vbox.setMaxSize(1920, 1080);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Kies hieronder een match uit de lijst")));

		final StackPane root = new StackPane();

		tv.setMaxSize(1843, 725);
        tv.setMinSize(1843, 725);
        tv.setEditable(false);
		final Label theLabel;
		// The placeholder shows whenever the table has no items, both before the calendar arrives
		// and when loading yields an empty list.
		if (FederatieHelper.isBWMAntwerpen) {
			theLabel = new Label(
					"Er konden geen gegevens gelezen worden vanuit de database van het gewest Antwerpen.\n" +
							"U kan hiervoor contact opnemen met de web master webmaster@biljart.example");
		} else {
			theLabel = new Label(Txt.get("Geen gegevens gevonden"));
		}
		theLabel.setFont(Font.font("Arial", FontWeight.BOLD, 20));
		tv.setPlaceholder(theLabel);

        // The four fixed column widths total 480 + 200 + 580 + 580 = 1840, just inside the
        // 1843-pixel table. PropertyValueFactory reads each cell through a matching property
        // method or getter, for example getThuisSpeler for "thuisSpeler".
        final TableColumn<KbbbIndivMatch, String> tc1 = new TableColumn<>(Txt.get("Match"));
        tc1.setMinWidth(480);
        tc1.setMaxWidth(480);
        tc1.setResizable(false);
        tc1.setCellValueFactory(new PropertyValueFactory<>("id"));

        final TableColumn<KbbbIndivMatch, String> tc2 = new TableColumn<>(Txt.get("Datum"));
        tc2.setMinWidth(200);
        tc2.setMaxWidth(200);
        tc2.setResizable(false);
        tc2.setCellValueFactory(new PropertyValueFactory<>("datum"));

        final TableColumn<KbbbIndivMatch, String> tc3 = new TableColumn<>(Txt.get("Thuisspeler"));
        tc3.setMinWidth(580);
        tc3.setMaxWidth(580);
        tc3.setResizable(false);
        tc3.setCellValueFactory(new PropertyValueFactory<>("thuisSpeler"));

        final TableColumn<KbbbIndivMatch, String> tc4 = new TableColumn<>(Txt.get("Bezoekende speler"));
        tc4.setMinWidth(580);
        tc4.setMaxWidth(580);
        tc4.setResizable(false);
        tc4.setCellValueFactory(new PropertyValueFactory<>("bezoeker"));

        tv.getColumns().add(tc1);
        tv.getColumns().add(tc2);
        tv.getColumns().add(tc3);
        tv.getColumns().add(tc4);

        root.getChildren().add(tv);

        // call() runs on the background thread started below. Any exception is logged and the list
        // as it stood is returned, so a failed fetch leaves an empty table.
        Task<List<KbbbIndivMatch>> task = new Task<List<KbbbIndivMatch>>()
        {
            @Override
            public List<KbbbIndivMatch> call()
            {
            	List<KbbbIndivMatch> matchen = new ArrayList<>();
                try {
					matchen = type.getDbProxy().getIndivKalender();

					LOGGER.debug("Totaal te filteren : " + matchen.size());

                    // Walks backwards so that removing an element does not shift the indices still
                    // to be visited.
                    for (int i = matchen.size() - 1; i >= 0; i--) {
                        if (!isVisible(matchen.get(i))) {
                            matchen.remove(i);
                        }
                    }
                    LOGGER.debug("Totaal te sorteren : " + matchen.size());

                    // sorteer de matchen op datum
                    Collections.sort(matchen,
                            new Comparator<KbbbIndivMatch>() {
                                @Override
                                public int compare(final KbbbIndivMatch m1,
                                                   final KbbbIndivMatch m2) {

                                    // Cutting a dd-MM-yyyy string into year, month and day turns
                                    // it into yyyyMMdd, whose plain string order is chronological.
                                    final String theDate1 =
                                            m1.getDatum().substring(6) + m1.getDatum().substring(3, 5)
                                                    + m1.getDatum().substring(0, 2);
                                    final String theDate2 =
                                            m2.getDatum().substring(6) + m2.getDatum().substring(3, 5)
                                                    + m2.getDatum().substring(0, 2);

                                    return theDate1.compareTo(theDate2);
                                }
                            });
                } catch (final Exception e) {
                    LOGGER.error(e, e);
                }

                return matchen;
            }
        };
        final MessageDialog loadingDialog = new MessageDialog(mainStage, "Even geduld... De kalender wordt opgehaald...");
        // The loading dialog appears when the task starts and is hidden in the success handler.
        // Both handlers run on the JavaFX application thread.
        task.setOnRunning(event -> loadingDialog.show());

        task.setOnSucceeded(event -> {
            loadingDialog.hide();
            List<KbbbIndivMatch> matchen = new ArrayList<>();
            try {
                // get() does not block here because the task has already succeeded. If it throws,
                // the table is filled with an empty list.
                matchen = (List<KbbbIndivMatch>) task.get();
            } catch (Exception e1) {
                LOGGER.error("Problem getting calendar ", e1);
            }

            final SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
            final SimpleDateFormat theCompareFormat = new SimpleDateFormat("yyyy-MM-dd");

            // yyyy-MM-dd strings compare in date order, so the loop can use compareTo against
            // today's date.
            final String theCurrentDate = theCompareFormat.format(new Date());

            int theSelectedIndex = 0;
            // The list is sorted by date, so the first entry dated today or later is the nearest
            // upcoming match. If there is none, index 0 stays selected, and entries whose date
            // fails to parse are logged and skipped.
            for (int i = 0; i < matchen.size(); i++) {
                try {
                    final String theDate = theCompareFormat.format(theDisplayFormat.parse(matchen.get(i).getDatum()));
                    if (theDate.compareTo(theCurrentDate) >= 0) {
                        theSelectedIndex = i;
                        break;
                    }
                } catch (final Exception ignore) {
                    LOGGER.error(ignore, ignore);
                }
            }

            ObservableList<KbbbIndivMatch> data = FXCollections.observableArrayList(matchen);
            tv.setItems(data);
            tv.getSelectionModel().select(theSelectedIndex);
            tv.scrollTo(theSelectedIndex);

            setAlwaysOnTop(true);
        });
        task.setOnFailed(event -> {
        });

        // A plain thread runs the task, so the dialog can be shown while the calendar is still
        // loading.
        new Thread(task).start();

        vbox.getChildren().add(root);

        txfFilter = new TextField();
        // One-way binding: the field only mirrors searchKey and cannot be edited, because
        // keystrokes go to the handler instead.
        txfFilter.textProperty().bind(searchKey);
        txfFilter.setFont(TXT_FONT);
        txfFilter.setPrefWidth(500);
        txfFilter.setEditable(false);

        final HBox hFilter = new HBox();
        hFilter.setAlignment(Pos.BASELINE_LEFT);
        hFilter.setPadding(new Insets(0, 20, 0, 250));
        hFilter.getChildren().add(buildText(Txt.get("Begin de naam in te tikken om te zoeken") + " : "));
        hFilter.getChildren().add(txfFilter);

        vbox.getChildren().add(hFilter);

        final VBox keyBox = new VBox();
        keyBox.setId("keyBox");
        keyBox.setSpacing(0);
        keyBox.setStyle("-fx-background-color: rgb(192,192,192);");

        final HBox txKeys = new HBox();
        txKeys.setPadding(new Insets(0, 0, 0, 0));
        txKeys.getChildren().add(new Key("Escape", "Terug").getKeyDisplay());
        txKeys.getChildren().add(new Key("ENTER", "Selecteren").getKeyDisplay());

        keyBox.getChildren().add(txKeys);

        vbox.getChildren().add(keyBox);

        return vbox;
    }

    private EventHandler<KeyEvent> getHandler() {
        return new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    // Removing the handler first stops a later key release from acting on the
                    // hidden dialog.
                    removeEventHandler(KeyEvent.KEY_RELEASED, this);
                    hide();
                    // Unless the app runs in window mode, the main stage is put back into full
                    // screen when the dialog closes.
                    if (!ScoreBord.isWindow)
                    {
                    	mainStage.setFullScreen(true);
					}
                } else if (keyEvent.getCode() == KeyCode.ENTER) {
                    removeEventHandler(KeyEvent.KEY_RELEASED, this);
                    // Reads the highlighted row, which is null if the table is empty.
                    selectedMatch = tv.getSelectionModel().getSelectedItem();
                    hide();
                    if (!ScoreBord.isWindow)
					{
						mainStage.setFullScreen(true);
					}
                } else if (keyEvent.getCode() == KeyCode.SPACE) {
                    searchKey.set(searchKey.get() + " ");
                    searchInTable();
                } else if (("" + keyEvent.getCode()).startsWith("DIGIT")) {
                    searchKey.set(searchKey.get() + ("" + keyEvent.getCode()).substring(5));
                    searchInTable();
                } else if (("" + keyEvent.getCode()).startsWith("NUMPAD")) {
                    searchKey.set(searchKey.get() + ("" + keyEvent.getCode()).substring(6));
                    searchInTable();
                } else if (("ABCDEFGHIJKLMNOPQRSTUVWXYZ").contains("" + keyEvent.getCode())) {
                    searchKey.set(searchKey.get() + keyEvent.getCode());
                    searchInTable();
                } else if (keyEvent.getCode() == KeyCode.BACK_SPACE) {
                    // Backspace on an empty search key does nothing and starts no search.
                    if (searchKey.get().length() > 0) {
                        searchKey.set(
                                searchKey.get().substring(0, searchKey.get().length() - 1));
                        searchInTable();
                    }
                }
                keyEvent.consume();
            }

            // Debounces searching. The first keystroke starts a one-second pause, and later
            // keystrokes within that second only extend searchKey. When the pause ends, one search
            // runs with the key as it then stands.
            private void searchInTable() {
                if (!isWaiting) {
                    isWaiting = true;
                    final PauseTransition pause = new PauseTransition(Duration.seconds(1));
                    pause.setOnFinished(
                            event -> {
                                // zoek een waarde waar de getoonde text
                                // begint met de zoek string (overal
                                // waar een spatie staat mag deze
                                // genegeerd worden)
                                final ObservableList<KbbbIndivMatch> theMatches = tv.getItems();
                                for (final KbbbIndivMatch m : theMatches) {
                                    // Spaces are removed on both sides, so typing "AB 12" matches
                                    // an id such as "A B12". Ids are uppercased to match the
                                    // uppercase letter keys.
                                    if ((m.getId().toUpperCase()
                                            .replaceAll(
                                                    " ", ""))
                                            .startsWith(
                                                    searchKey.get().replaceAll(
                                                            " ", ""))) {
                                        // Only the first matching row in table order is selected.
                                        // With no match, the selection is left as it was.
                                        tv.scrollTo(m);
                                        tv.getSelectionModel().select(m);
                                        break;
                                    }
                                }
                                isWaiting = false;
                            });
                    pause.play();
                }
            }
        };
    }

    /**
     * Returns the row stored on Enter, or null when the dialog was closed with Escape or no key
     * has closed it yet.
     */
    public KbbbIndivMatch getSelectedMatch() {
        return selectedMatch;
    }

    private Text buildText(final String aValue) {
        final Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);

        return theText;
    }

    /**
     * Bepaal de zichtbaarheid van de match
     *
     * @param aMatch
     *            de match
     * @return true indien deze zichtbaar is
     */
    private boolean isVisible(final KbbbIndivMatch aMatch) {
        // Keeps only format "M" when the billiard setting is Match, and only format "K" for any
        // other setting.
        if (settings.getBiljart() == BiljartEnum.Match) {
            return aMatch.getFormaat().equals("M");
        } else {
            return aMatch.getFormaat().equals("K");
        }
    }
}
