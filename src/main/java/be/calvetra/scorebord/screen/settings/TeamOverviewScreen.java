/*
 * Shows the home teams in a read-only table of fixed size and turns key presses into moves to the
 * add, edit and delete screens. The list comes from StateUtil once, in the constructor.
 * buildContent copies it into the table, and the key handler passes the same list with a row index
 * to TeamMaintenanceScreen or TeamDeleteScreen. That index is the table's selected row, which
 * starts in the list's order. Escape or the keypad slash goes back to the settings menu.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;
import be.calvetra.scorebord.screen.service.DisciplinePropertyValueFactory;
import be.calvetra.scorebord.screen.service.TranslatingPropertyValueFactory;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class TeamOverviewScreen extends AbstractScreen {
    /**
     * Read once when the screen is built and then handed unchanged to each follow-up screen,
     * together with an index into it.
     */
    private List<Ploeg> ploegen;
    /**
     * Created together with the screen, so buildContent fills the same table whose selection the
     * key handler later reads.
     */
    private TableView<Ploeg> tv = new TableView<>();

    public TeamOverviewScreen() {
        this.ploegen = StateUtil.getPloegen();
    }

    @Override
    public Node buildContent() {
        VBox theVbox = new VBox();
        theVbox.setAlignment(Pos.TOP_CENTER);
        theVbox.setPadding(new Insets(20, 20, 0, 20));
        theVbox.setSpacing(50);

        theVbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Overzicht van thuisploegen:")));

        StackPane root = new StackPane();
        // Min and max are equal, which pins the table at 1703 by 700. The four fixed column widths
        // add up to 800+350+350+200 = 1700 px, which fits inside it.
        tv.setMaxSize(1703, 700);
        tv.setMinSize(1703, 700);
        tv.setEditable(false);
        // Shown instead of rows when the team list is empty.
        tv.setPlaceholder(new Label(Txt.get("Geen gegevens gevonden")));
        TableColumn<Ploeg, String> tc1 = new TableColumn<>(Txt.get("Ploeg"));
        tc1.setMinWidth(800);
        tc1.setMaxWidth(800);
        tc1.setResizable(false);
        // Standard JavaFX lookup by reflection: a naamProperty() method, or else the getNaam()
        // getter of Ploeg.
        tc1.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("naam"));
        TableColumn<Ploeg, String> tc2 = new TableColumn<>(Txt.get("Competitie"));
        tc2.setMinWidth(350);
        tc2.setMaxWidth(350);
        tc2.setResizable(false);
        tc2.setCellValueFactory(new TranslatingPropertyValueFactory<>("type"));
        TableColumn<Ploeg, String> tc3 = new TableColumn<>(Txt.get("Discipline"));
        tc3.setMinWidth(350);
        tc3.setMaxWidth(350);
        tc3.setResizable(false);
        tc3.setCellValueFactory(new DisciplinePropertyValueFactory<>("discipline"));
        TableColumn<Ploeg, String> tc4 = new TableColumn<>(Txt.get("Nr"));
        tc4.setMinWidth(200);
        tc4.setMaxWidth(200);
        tc4.setResizable(false);
        tc4.setCellValueFactory(new PropertyValueFactory<Ploeg, String>("nr"));
        tv.getColumns().add(tc1);
        tv.getColumns().add(tc2);
        tv.getColumns().add(tc3);
        tv.getColumns().add(tc4);
        root.getChildren().add(tv);
        // observableArrayList(collection) copies the elements into a new list. Later changes to
        // ploegen itself therefore do not reach the table.
        ObservableList<Ploeg> data = FXCollections.observableArrayList(this.ploegen);
        tv.setItems(data);
        // Preselects the first row so that Enter and Delete have a target at once. With no teams
        // no row is selected, the index stays -1, and the guards in the handler skip those keys.
        tv.getSelectionModel().select(0);
        theVbox.getChildren().add(root);

        // Key hints for the footer; these labels are passed as written, without going through Txt.
        getScreensController().showKeys(new Key("Escape of /", "Terug"), new Key("ENTER", "Wijzigen"), new Key("Insert", "Nieuwe ploeg"), new Key("Delete", "Verwijderen"));
        return theVbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // DIVIDE is the slash key on the numeric keypad, which the hint shows as "/".
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuSettingsScreen());
                } else if (keyEvent.getCode() == KeyCode.INSERT) {
                    // Index -1 is passed instead of a row, because Insert refers to no existing
                    // team.
                    getScreensController().toNextScreen(new TeamMaintenanceScreen(ploegen, -1));
                } else if (keyEvent.getCode() == KeyCode.DELETE) {
                    if (tv.getSelectionModel().getSelectedIndex() > -1) {
                        getScreensController().toNextScreen(new TeamDeleteScreen(ploegen, tv.getSelectionModel().getSelectedIndex()));
                    }
                } else if (keyEvent.getCode() == KeyCode.ENTER) {
                    // Enter only acts when the event targets a TableView, that is, when the table
                    // itself has focus.
                    if (keyEvent.getTarget() instanceof TableView) {
                        if (tv.getSelectionModel().getSelectedIndex() > -1) {
                            getScreensController().toNextScreen(new TeamMaintenanceScreen(ploegen, tv.getSelectionModel().getSelectedIndex()));
                        }
                    }
                }
                // Consumed in every case, including keys handled by no branch, so the event goes
                // no further.
                keyEvent.consume();
            }
        };
    }
}
