/*
 * Runs the after-match steps on one screen: saving the match sheet, mailing it, filling the
 * federation database and printing it, then moves on to a status screen with a summary.
 * doPostProcessing chains four stages. Each stage runs on the JavaFX thread through
 * Platform.runLater and then sets a SimpleObjectProperty, whose listener starts the next stage.
 * One PostProcessingStatus object is passed down the chain. It carries the chosen document, the
 * mail flag, the extra attachment files and the done flags. The order is prepare, generate, mail,
 * database, print, and each stage reveals the next row of text on the screen.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.IAutomated;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.print.PrintPage;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.print.Samenvattingsblad;
import be.calvetra.scorebord.print.Wedstrijdblad;
import be.calvetra.scorebord.print.WedstrijdbladADL;
import be.calvetra.scorebord.print.WedstrijdbladPanache;
import be.calvetra.scorebord.print.WedstrijdbladSets;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.service.PostProcessingStatus;
import be.calvetra.scorebord.service.ExcelDao;
import be.calvetra.scorebord.service.Mailer;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PostProcessingMatchScreen extends AbstractScreen implements IAutomated {

	private static final Logger LOGGER = Logger
			.getLogger(PostProcessingMatchScreen.class);

	/**
	 * Progress rows of the grid. The left-hand labels are shown as each stage is reached. The
	 * right-hand result texts stay hidden until their stage finishes.
	 */
	private Text txGenerate;
	private Text txGenerateOk;
	private Text txMail;
	private Text txMailOk;
	private Text txDatabase;
	private Text txDatabaseOk;
	private Text txPrint;

	@Override
	public Node buildContent() {

		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Afdrukken en mailen")));
		vbox.getChildren().add(buildInputPanel());

		return vbox;
	}

	/**
	 * Lays out rows 0, 3, 5 and 7, with the label in column 0 and the result in column 1. Only the
	 * first label starts visible. The print row has no result text, because the final stage leaves
	 * this screen.
	 */
	private Node buildInputPanel() {
		final GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(10);
		grid.setPadding(new Insets(0, 10, 0, 50));

		txGenerate = new Text(Txt.get("Wedstrijdblad bewaren") + "...");
		txGenerate.setId("generateBezig");
		txGenerate.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		txGenerate.setFill(Color.ANTIQUEWHITE);
		grid.add(txGenerate, 0, 0);

		txGenerateOk = new Text("OK");
		txGenerateOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
		txGenerateOk.setFill(Color.ANTIQUEWHITE);
		grid.add(txGenerateOk, 1, 0);
		txGenerateOk.setVisible(false);

		txMail = new Text(Txt.get("Mails verzenden") + "...");
		txMail.setId("mailBezig");
		txMail.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		txMail.setFill(Color.ANTIQUEWHITE);
		txMail.setVisible(false);
		grid.add(txMail, 0, 3);

		txMailOk = new Text("OK");
		txMailOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
		txMailOk.setFill(Color.ANTIQUEWHITE);
		grid.add(txMailOk, 1, 3);
		txMailOk.setVisible(false);

		txDatabase = new Text(Txt.get("Database van verbond invullen") + "...");
		txDatabase.setId("databaseBezig");
		txDatabase.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		txDatabase.setFill(Color.ANTIQUEWHITE);
		txDatabase.setVisible(false);
		grid.add(txDatabase, 0, 5);

		txDatabaseOk = new Text("OK");
		txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 100));
		txDatabaseOk.setFill(Color.ANTIQUEWHITE);
		grid.add(txDatabaseOk, 1, 5);
		txDatabaseOk.setVisible(false);

		txPrint = new Text(Txt.get("Wedstrijdblad afdrukken") + "...");
		txPrint.setId("printBezig");
		txPrint.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		txPrint.setFill(Color.ANTIQUEWHITE);
		txPrint.setVisible(false);
		grid.add(txPrint, 0, 7);

		return grid;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		// Consumes every key event, so no key has any effect while post-processing runs.
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				keyEvent.consume();
			}
		};
	}

	@Override
	public void doPostProcessing() {
		LOGGER.debug("Afdrukken en mailen...");
		
		// Each property starts at null. Setting it to theStatus is therefore a change, and its
		// listener fires once.
		final SimpleObjectProperty<PostProcessingStatus> thePrepareProperty = new SimpleObjectProperty<>(null);
		final SimpleObjectProperty<PostProcessingStatus> theGenerateProperty = new SimpleObjectProperty<>(null);
		final SimpleObjectProperty<PostProcessingStatus> theMailProperty = new SimpleObjectProperty<>(null);
		final SimpleObjectProperty<PostProcessingStatus> theDatabaseProperty = new SimpleObjectProperty<>(null);

		final PostProcessingStatus theStatus = new PostProcessingStatus();
		

		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				// Stage one picks the sheet type and decides whether mail is needed.
				getScreensController().showStatus(
						Txt.get("Afdruk is bezig..."));
				// Only the first match's discipline is read, so getMatches() must not be empty.
				boolean isPanache = (getModel().getMatches().get(0).getDiscipline() == DisciplineEnum.Panaché);
				theStatus.mailNeeded = !isPanache;
				theStatus.document = null;
				// Match type is checked before discipline. For example, a Panaché match of type
				// SETS gets a WedstrijdbladSets sheet, and mailNeeded stays false.
				if (getModel().getType() == MatchTypeEnum.SETS) {
					theStatus.document = new WedstrijdbladSets();
				} else if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2
						|| getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3
						|| getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4) {
					theStatus.document = new Samenvattingsblad();
				} else if (getModel().getType() == MatchTypeEnum.ADL) {
					theStatus.document = new WedstrijdbladADL();
				} else if (isPanache) {
					theStatus.document = new WedstrijdbladPanache();
				} else {
					theStatus.document = new Wedstrijdblad(getModel().getType());
					// For a tournament, the match is saved only when isOpDeMeir holds for the
					// settings. Whether to mail then comes from the enum flag, which overrides the
					// Panaché rule.
					if (getModel().getType() == MatchTypeEnum.TORNOOI) {
						if (ScoreBord.isOpDeMeir(StateUtil.getSettings())) {
							StateUtil.saveTornooiMatch(getModel(), getMatch());
						}
						theStatus.mailNeeded = MatchTypeEnum.TORNOOI.isWedstrijdbladMailen();
					} else if (getModel().getType() == MatchTypeEnum.ENKEL || getModel().getType() == MatchTypeEnum.BILHART) {
						theStatus.mailNeeded = getModel().isPrinten();
						theStatus.excelFile = ExcelDao.writeIndivModelToExcel(getModel(), getMatch());
						theStatus.jsonFile = getModel().getType().getDbProxy().buildJsonFile(getModel());
					}
				}
				
				// Generation starts one second later. The pause's finish handler sets
				// thePrepareProperty, which is the trigger for stage two.
				PauseTransition pause = new PauseTransition(Duration.seconds(1));
			    pause.setOnFinished(event -> thePrepareProperty.set(theStatus));
			    pause.play();
		    };
		});

		thePrepareProperty.addListener((observable, oldValue, newValue) -> {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// generate fills generateDone and printStatus on theStatus. The mail stage
					// then reads the page file names from printStatus.
					PrintUtil.generate(theStatus.document, getModel(), getMatch(), theStatus);
					getScreensController().showStatus("");
					// The result text keeps "OK" unless generation failed.
					if (!theStatus.generateDone) {
						txGenerateOk.setText(Txt.get("NIET OK"));
					}
					txGenerateOk.setVisible(true);
					txMail.setVisible(theStatus.mailNeeded);
					theGenerateProperty.set(theStatus);	
				};
			});
        });
		
		theGenerateProperty.addListener((observable, oldValue, newValue) -> {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					getScreensController().showStatus(
							Txt.get("Mailen is bezig..."));
					// The attachments are the generated page files, plus the Excel and JSON files
					// when stage one produced them. The list is built even when no mail will be
					// sent.
					List theAttachments = new ArrayList<>();
					for (PrintPage thePage : theStatus.printStatus.getPages()) {
						theAttachments.add(thePage.getFileName());
					}
					if (theStatus.excelFile != null) {
						theAttachments.add(theStatus.excelFile);
					}
					if (theStatus.jsonFile != null) {
						theAttachments.add(theStatus.jsonFile);
					}
					
					if (theStatus.mailNeeded) {
						// Team matches store the attachments on the match, save the model and copy
						// the documents to the master instead of mailing now. Individual matches
						// are mailed directly.
						getMatch().getAttachments().addAll(theAttachments);
						StateUtil.saveMatchModel(getModel());
						
						if (getModel().getType().isGespeeldAlsTeam()) {
							StateUtil.copyDocumentsToMaster(getModel(), getMatch());
						} else {
							try {
								Mailer.sendMail(getModel(), theAttachments, false);
							} catch (Exception e) {
								LOGGER.error("Mails niet verstuurd vanwege connectieproblemen", e);
							}
						}
					}
					getScreensController().showStatus("");

					// Mail success is judged from the static recipients field being non-blank, not
					// from anything sendMail returns.
					theStatus.mailDone = StringUtils.isNotBlank(Mailer.mostRecentRecipients);
					
					// Team matches show "LATER" and a failed send shows "NIET OK". Otherwise the
					// text stays "OK".
					if (theStatus.mailNeeded) {
						if (getModel().getType().isGespeeldAlsTeam()) {
							txMailOk.setText(Txt.get("LATER"));
						} else if (!theStatus.mailDone) {
							txMailOk.setText(Txt.get("NIET OK"));
						}
					}
					txMailOk.setVisible(theStatus.mailNeeded);
					txDatabase.setVisible(true);
					theMailProperty.set(theStatus);
				};
			});
        });
		
		theMailProperty.addListener((observable, oldValue, newValue) -> {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {

					// A result of 1 means the database was not needed. Only an ENKEL match with
					// mail needed, outside test runs, writes to the database. A result of -1 shows
					// "NIET OK" and 1 shows "NIET NODIG". Any other value, for example 0, keeps
					// "OK" at the larger font.
					int theResult = 1;
					if (newValue.mailNeeded && !ScoreBord.isRunningInTest && getModel().getType() == MatchTypeEnum.ENKEL) {
						theResult = getModel().getType().getDbProxy().writeModelToDb(getModel());
					}
					if (theResult == -1) {
						txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 80));
						txDatabaseOk.setText(Txt.get("NIET OK"));
					} else if (theResult == 1) {
						txDatabaseOk.setFont(Font.font("Arial", FontWeight.BOLD, 80));
						txDatabaseOk.setText(Txt.get("NIET NODIG"));
					}
					// Showing the print label here marks the start of the last stage.
					txDatabaseOk.setVisible(true);
					txPrint.setVisible(true);
					theDatabaseProperty.set(theStatus);
				};
			});
        });
		
		theDatabaseProperty.addListener((observable, oldValue, newValue) -> {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
				
					getScreensController().showStatus(Txt.get("Afdruk is bezig..."));
					// print sets printDone, which picks the first line of the summary.
					PrintUtil.print(theStatus.document, theStatus);
		
					// The summary always states whether the sheet was printed or only saved. Mail
					// lines are added only when mail was needed.
					StringBuilder s = new StringBuilder();
					if (theStatus.printDone) {
						s.append(Txt.get("Het wedstrijdblad is afgedrukt."));
					} else {
						s.append(Txt.get("Het wedstrijdblad is NIET afgedrukt maar wel bewaard."));
					}
					if (theStatus.mailNeeded) {
						// There are three mail outcomes: recipients are listed on success, team
						// matches defer the mail to the summary sheet, and anything else gets a
						// warning.
						if (theStatus.mailDone) {
							s.append("\n\n" + Txt.get("Het wedstrijdblad is doorgemailed naar:"));
							s.append("\n" + Mailer.mostRecentRecipients);
						} else if (getModel().getType().isGespeeldAlsTeam()) {
							s.append("\n\n" + Txt.get("De mails worden verstuurd met de samenvatting"));
						} else {
							s.append("\n\n" + Txt.get("DE MAILS WERDEN NIET VERSTUURD !!!"));
						}
					}
					
					// The summary goes to a StatusScreen. The second argument is passed as true.
					getScreensController().toNextScreen(new StatusScreen(s.toString(), true));

				};
			});
        });
	}
}
