/*
 * Lists the match backups stored for one match type and lets the operator restore one. The
 * constructor walks every subfolder of the backup path recursively, keeps the files that fit the
 * type's name pattern, takes year, month and number from the folder and file names, and sorts
 * them. buildContent shows that list in a three-column table. The key handler copies the selected
 * file over the type's live backup file, reloads the model and moves on. The list is fixed at
 * construction, so backups written later appear only on a new instance.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class RestoreBackupScreen extends AbstractScreen {
	/**
	 * Filled once by the constructor and read by buildContent to fill the table; each entry's
	 * fileName is what ENTER copies.
	 */
	private List<MatchModelBackup> backups;
	private TableView<MatchModelBackup> tv = new TableView<>();
	private MatchTypeEnum matchType;

	public RestoreBackupScreen(MatchTypeEnum aMatchType) {
		super();
		matchType = aMatchType;
		
		backups = new ArrayList<>();
		File theBackupFolder = new File(StateUtil.getBackupPath());
		
		// Only subfolders are scanned, so files lying directly in the backup folder are never
		// listed, including the match-backup-<type>.xml that a restore writes.
		for (String theSubfolder : theBackupFolder.list()) {
			if (new File(theBackupFolder, theSubfolder).isDirectory()) {
				scan(backups, new File(theBackupFolder, theSubfolder));
			}
		}
		
		// Reverse string order of the absolute paths, so '.../b/x.xml' comes before '.../a/x.xml';
		// since folder names lead the path, the last folder in name order is listed first.
		backups.sort(new Comparator<MatchModelBackup>() {
			@Override
			public int compare(MatchModelBackup s1, MatchModelBackup s2) {
				return s2.fileName.compareTo(s1.fileName);
			}
		});
	}
	
	/**
	 * Recurses depth-first into every subfolder and appends one entry per matching file to
	 * aBackupList; only names are read, never file contents.
	 */
	private void scan(List<MatchModelBackup> aBackupList, File aFolder) {
		for (String theFile : aFolder.list()) {
			if (new File(aFolder, theFile).isDirectory()) {
				scan(aBackupList, new File(aFolder, theFile));
			} else {
				// matchType is joined through its toString(), so only backups written for this
				// match type are collected; the '-' keeps TRVR from taking TRVRV's, GSE GSE_BN's.
				if (theFile.startsWith("match-backup-" + matchType + "-") && theFile.endsWith(".xml")) {
					File theActualFile = new File(aFolder, theFile);
					MatchModelBackup m = new MatchModelBackup();
					m.fileName = theActualFile.getAbsolutePath();
					int theXmlPos = theFile.indexOf(".xml");
					// 13 is the length of "match-backup-", so the id keeps the type:
					// match-backup-TRVR-12.xml gives TRVR-12.
					m.id = theFile.substring(13, theXmlPos);
					String theFolder = aFolder.getAbsolutePath();

					// The month is whatever follows the last '-' of the folder's absolute path,
					// and the year is the parent folder's name: a file in .../x/y-7 gets maand 7
					// and jaar x; a folder path with no '-' gives the whole path as month.
					m.maand = theFolder.substring(theFolder.lastIndexOf("-")+1);					
					theFolder = theFolder.substring(0, theFolder.lastIndexOf(File.separator));
					m.jaar = theFolder.substring(theFolder.lastIndexOf(File.separator)+1);
							
					aBackupList.add(m);
				}
			}
		}
	}
	
	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Overzicht van backups:")));

		StackPane root = new StackPane();
		tv.setMaxSize(1703, 700);
		tv.setMinSize(1703, 700);
		tv.setEditable(false);
		tv.setPlaceholder(new Label(Txt.get("Geen gegevens gevonden")));
	
		TableColumn<MatchModelBackup, String> tc1 = new TableColumn<>(Txt.get("Jaar"));
		tc1.setMinWidth(500);
		tc1.setMaxWidth(500);
		tc1.setCellValueFactory(
            cellData -> new ReadOnlyStringWrapper(cellData.getValue().jaar));
		tv.getColumns().add(tc1);
		
		TableColumn<MatchModelBackup, String> tc2 = new TableColumn<>(Txt.get("Maand"));
		tc2.setMinWidth(700);
		tc2.setMaxWidth(700);
		tc2.setCellValueFactory(
            cellData -> new ReadOnlyStringWrapper(cellData.getValue().maand));
		tv.getColumns().add(tc2);
		
		TableColumn<MatchModelBackup, String> tc3 = new TableColumn<>(Txt.get("Nr"));
		tc3.setMinWidth(500);
		tc3.setMaxWidth(500);
		tc3.setCellValueFactory(
            cellData -> new ReadOnlyStringWrapper(cellData.getValue().id));
		tv.getColumns().add(tc3);
		
		root.getChildren().add(tv);		
		
		ObservableList<MatchModelBackup> data = FXCollections.observableArrayList(backups);
		tv.setItems(data);
		// Preselects the first row in sort order so ENTER works at once; on an empty list the
		// handler's index check prevents a restore.
		tv.getSelectionModel().select(0);			
	
		vbox.getChildren().add(root);
		
		getScreensController().showKeys(
				new Key("Escape of /", "Terug"), new Key("ENTER", "Selecteren"));
		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MenuMainScreen());
				} else if (keyEvent.getCode() == KeyCode.ENTER && keyEvent.getTarget() instanceof TableView && tv.getSelectionModel().getSelectedIndex() > -1) {
					MatchModelBackup m = tv.getSelectionModel().getSelectedItem();
					String theFilename = "match-backup-"+matchType+".xml";
					try {
						// The target name has no '-' after the type, so it never matches the scan
						// pattern; StateUtil.getBackupPath() is joined to it directly, so that
						// path must end with a separator.
						Files.copy(new File(m.fileName).toPath(), new File(StateUtil.getBackupPath()+theFilename).toPath(), StandardCopyOption.REPLACE_EXISTING);
						
						// Loaded only after the copy succeeds; a failure in the copy, the load or
						// the screen switch ends in the catch and keeps this screen showing the
						// message.
						getScreensController().setModel(StateUtil.getMatchModel(matchType, false));
						getScreensController().toNextScreen(MatchStartScreen.determineNextScreen(matchType, false, false, getScreensController()));
					} catch (Exception e) {
						// toon de fout aan de gebruiker
						getScreensController().showError(e.getMessage());
					}
				}
				// Every key is consumed, whether it was handled or not.
				keyEvent.consume();
			}
		};
	}
	
	/**
	 * One table row: fileName is the absolute path used for copying and sorting, the other fields
	 * are display text filled in by scan.
	 */
	private class MatchModelBackup {
		String fileName;
		String jaar;
		String maand;
		String id;
	}
}
