/*
 * Lists every turn of the match as a table row with both players' series, so that one turn can be
 * chosen for editing or removal. buildContent merges the two series lists into CorrectieBeurt
 * rows, using "-" where one list is shorter, and initFields loads the rows and selects the last
 * one. Enter on the table opens MatchCorrectieInputScreen with the shared rows and the selected
 * index. Delete opens MatchCorrectieDeleteScreen with that index, and Escape or divide returns to
 * the running screen of the match discipline.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.CorrectieBeurt;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.ArrayList;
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

/**
 * Correctie van een beurt van het match.
 */
public class MatchCorrectieScreen extends AbstractScreen {

	/** Beurten van het match en hun correcties (0-based). */
	private List<CorrectieBeurt> beurten;
	/** De table view. */
	private TableView<CorrectieBeurt> tv = new TableView<>();

	@Override
	public Node buildContent() {
		final VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Kies een beurt om te corrigeren:")));

		final StackPane root = new StackPane();

		// The three fixed column widths add up to 1600 (300 + 650 + 650), just inside the 1602
		// table width.
		this.tv.setMaxSize(1602, 700);
		this.tv.setMinSize(1602, 700);
		this.tv.setEditable(false);
		this.tv.setPlaceholder(new Label(Txt.get("Geen gegevens gevonden")));

		final TableColumn<CorrectieBeurt, Integer> tc1 = new TableColumn<>(Txt.get("Beurt"));
		tc1.setMinWidth(300);
		tc1.setMaxWidth(300);
		// PropertyValueFactory finds the value by property name on CorrectieBeurt, here "nr";
		// serie1 and serie2 work the same way.
		tc1.setCellValueFactory(new PropertyValueFactory<>("nr"));

		final TableColumn<CorrectieBeurt, String> tc2 = new TableColumn<>(getMatch().getNaam1());
		tc2.setMinWidth(650);
		tc2.setMaxWidth(650);
		tc2.setCellValueFactory(new PropertyValueFactory<>("serie1"));

		final TableColumn<CorrectieBeurt, String> tc3 = new TableColumn<>(getMatch().getNaam2());
		tc3.setMinWidth(650);
		tc3.setMaxWidth(650);
		tc3.setCellValueFactory(new PropertyValueFactory<>("serie2"));

		this.tv.getColumns().add(tc1);
		this.tv.getColumns().add(tc2);
		this.tv.getColumns().add(tc3);

		root.getChildren().add(this.tv);

		// *****
		// Beurten samenvoegen.
		// *****

		final int aantalBeurten = Math.max(getMatch().getBeurten1().size(), getMatch().getBeurten2().size());
		// The row count is that of the longer list. Example: beurten1 [3, 5, 2] and beurten2 [4,
		// 1] give rows (1, "3", "4"), (2, "5", "1") and (3, "2", "-").
		this.beurten = new ArrayList<>();
		for (int i = 0; i < aantalBeurten; i++) {
			this.beurten.add(new CorrectieBeurt(i + 1, getMatch().getBeurten1().size() > i
					? "" + getMatch().getBeurten1().get(i) : "-", getMatch().getBeurten2().size() > i
							? "" + getMatch().getBeurten2().get(i) : "-"));
		}

		vbox.getChildren().add(root);

		// This runs after the rows are built, since initFields hands this.beurten to the table.
		initFields();

		getScreensController().showKeys(new Key("Pijltjes", "Selecteren"), new Key("ENTER", "Beurt wijzigen"),
				new Key("Escape of /", "Terug naar de match"), new Key("Delete", "Verwijderen"));
		return vbox;
	}

	/**
	 * Waarden invullen van de lijst.
	 */
	private void initFields() {
		final ObservableList<CorrectieBeurt> data = FXCollections.observableArrayList(this.beurten);
		this.tv.setItems(data);
		this.tv.getColumns().get(0).setVisible(false);
		this.tv.getColumns().get(0).setVisible(true);
		// The last row, the most recent turn, is preselected and scrolled into view. The handlers
		// below treat index -1 as no selection.
		this.tv.getSelectionModel().select(this.beurten.size() - 1);
		this.tv.scrollTo(this.beurten.size() - 1);
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					// The running screen to return to depends on the discipline of the first match
					// in the model.
					getScreensController().toNextScreen(
							MatchActionSelectionScreen.getMatchRunningScreen(getModel().getMatches().get(0).getDiscipline()));
				} else if (keyEvent.getCode() == KeyCode.ENTER && keyEvent.getTarget() instanceof TableView) {
					if (MatchCorrectieScreen.this.tv.getSelectionModel().getSelectedIndex() > -1) {
						// The row list itself is passed on; the input screen edits these rows and
						// rebuilds the match lists from them.
						getScreensController().toNextScreen(new MatchCorrectieInputScreen(MatchCorrectieScreen.this.beurten,
								MatchCorrectieScreen.this.tv.getSelectionModel().getSelectedIndex()));
					}
				} else if (keyEvent.getCode() == KeyCode.DELETE) {
					if (MatchCorrectieScreen.this.tv.getSelectionModel().getSelectedIndex() > -1) {
						// Only the index is passed; the delete screen changes the match lists
						// directly, and this screen rebuilds its rows when it is shown again.
						getScreensController().toNextScreen(new MatchCorrectieDeleteScreen(
								MatchCorrectieScreen.this.tv.getSelectionModel().getSelectedIndex()));
					}
				}
				// Every key is consumed, handled or not.
				keyEvent.consume();
			}
		};
	}
}
