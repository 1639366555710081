/*
 * Shows every sponsor's first line in a single-column table and routes keys to the other sponsor
 * screens. The list comes from StateUtil when the screen is constructed. That same list object is
 * passed to the edit and delete screens, which change it and then open a fresh overview that
 * reloads it. Enter edits the selected row, Insert opens an empty editor, Delete asks to remove
 * the selected row, and Escape or '/' goes back to the settings menu.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Sponsor;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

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

public class SponsorOverviewScreen extends AbstractScreen {

    private List<Sponsor> sponsors;
    private TableView<Sponsor> tv = new TableView<>();

    public SponsorOverviewScreen() {
        this.sponsors = StateUtil.getSponsors();
    }

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Overzicht van sponsors:")));
        final StackPane root = new StackPane();
        tv.setMaxSize(1702, 700);
        tv.setMinSize(1702, 700);
        tv.setEditable(false);
        tv.setPlaceholder(new Label(Txt.get("Geen gegevens gevonden")));

        final TableColumn<Sponsor, String> tc1 = new TableColumn<>(Txt.get("Sponsor"));
        tc1.setMinWidth(1700);
        tc1.setMaxWidth(1700);
        // PropertyValueFactory looks the "lijn1" property up by reflection on Sponsor, so the
        // column shows the same text as the required first field of the edit screen.
        tc1.setCellValueFactory(new PropertyValueFactory<>("lijn1"));
        tv.getColumns().add(tc1);

        root.getChildren().add(tv);
        // The table gets its own observable copy, in the same order as sponsors. A selected row
        // index is therefore also the index in sponsors that the edit and delete screens receive.
        final ObservableList<Sponsor> data = FXCollections.observableArrayList(sponsors);
        tv.setItems(data);
        // Preselects the first row so Enter and Delete work straight away; with no sponsors
        // nothing gets selected and the index stays -1.
        tv.getSelectionModel().select(0);
        vbox.getChildren().add(root);
        
        getScreensController().showKeys(new Key("Escape of /", "Terug"), new Key("ENTER", "Wijzigen"),
                new Key("Insert", "Nieuwe sponsor"), new Key("Delete", "Verwijderen"));
        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new MenuSettingsScreen());
                } else if (keyEvent.getCode() == KeyCode.INSERT) {
                    getScreensController().toNextScreen(new SponsorMaintenanceScreen(sponsors, -1));
                } else if (keyEvent.getCode() == KeyCode.DELETE) {
                    if (tv.getSelectionModel().getSelectedIndex() > -1) {
                        getScreensController().toNextScreen(new SponsorDeleteScreen(sponsors, tv.getSelectionModel().getSelectedIndex()));
                    }
                } else if (keyEvent.getCode() == KeyCode.ENTER && keyEvent.getTarget() instanceof TableView) {
                    // The -1 checks keep an empty or unselected table from passing an invalid
                    // index on.
                    if (tv.getSelectionModel().getSelectedIndex() > -1) {
                        getScreensController().toNextScreen(new SponsorMaintenanceScreen(sponsors, tv.getSelectionModel().getSelectedIndex()));
                    }
                }
                keyEvent.consume();
            }
        };
    }
}
