/*
 * Runs an online upgrade in the background and shows its progress. At first the screen only shows
 * a prompt; Enter hides the Escape hint, shows the progress bar and indicator, sets isRunning and
 * starts a Task that calls Upgrader.doOnlineUpgrade with the shared progress property. After that
 * every key is ignored, so leaving the screen depends on the task's success handler, which opens a
 * status screen. Before Enter, Escape returns to the main menu.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.StatusScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.Upgrader;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SystemUpdateOnlineScreen extends AbstractScreen {

    /**
     * Bound to the big status text, so the handler changes the message by setting this property
     * rather than touching the Text node.
     */
    private SimpleStringProperty lblText = new SimpleStringProperty("");
    /**
     * Both the bar and the indicator are bound to this property, and it is handed to Upgrader, so
     * any value written to it shows in both controls at once.
     */
    private SimpleDoubleProperty progress = new SimpleDoubleProperty(0.0);
    private Label lblEscape = new Label(Txt.get("Druk op ESCAPE om terug te keren zonder update"));
    private ProgressBar progressBar;
    private ProgressIndicator progressIndicator;
	/**
	 * Becomes true when the download starts, and nothing in this class sets it back. From then on
	 * the key handler ignores every key, Escape included.
	 */
	private boolean isRunning = false;

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Nieuwe versie installeren")));
        final BorderPane theLayout = new BorderPane();
        theLayout.setMinSize(1880, 700);
        theLayout.setMaxSize(1880, 700);

        final VBox theLeft = new VBox();
        theLeft.setMinWidth(230.0);
        theLeft.setMaxWidth(230.0);
        theLayout.setLeft(theLeft);

        final VBox theRight = new VBox();
        theRight.setMinWidth(230.0);
        theRight.setMaxWidth(230.0);
        theLayout.setRight(theRight);

        final BorderPane pane = new BorderPane();
        pane.setMinSize(1420, 680);
        pane.setMaxSize(1420, 680);
        pane.setPadding(new Insets(20));
        pane.setStyle("-fx-background-color: white; -fx-background-radius:15; -fx-border-insets: -2; "
                + "-fx-border-radius: 15; -fx-border-width: 7; -fx-border-style: solid; -fx-border-color: blue;");

        final Text label = new Text();
        label.setId("status");
        label.setFont(Font.font("Arial", FontWeight.BOLD, 70));
        label.textProperty().bind(lblText);
        lblText.set(Txt.get("Druk op ENTER om de update te starten"));

        final VBox theContent = new VBox();
        theContent.setAlignment(Pos.CENTER);
        theContent.setSpacing(20);
        theContent.getChildren().add(label);

        final HBox hbox = new HBox();
        hbox.setSpacing(5);
        hbox.setAlignment(Pos.CENTER);
        
		progressBar = new ProgressBar();
		progressBar.setMinSize(1100, 100);
		progressBar.setMaxSize(1100, 100);
		progressBar.progressProperty().bind(progress);
		hbox.getChildren().add(progressBar);
		// Bar and indicator take up their space in the layout from the start but stay hidden until
		// Enter starts the update.
		progressBar.setVisible(false);
		progressIndicator = new ProgressIndicator();
		progressIndicator.setMinSize(100, 100);
		progressIndicator.setMaxSize(100, 100);
		progressIndicator.progressProperty().bind(progress);
		hbox.getChildren().add(progressIndicator);
		progressIndicator.setVisible(false);
        theContent.getChildren().add(hbox);

        pane.setCenter(theContent);

        lblEscape.setFont(Font.font("Arial", FontWeight.NORMAL, 40));
        pane.setBottom(lblEscape);
        BorderPane.setAlignment(lblEscape, Pos.BOTTOM_CENTER);

        theLayout.setCenter(pane);
        vbox.getChildren().add(theLayout);

        return vbox;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
            	if (!isRunning) {
	                if (keyEvent.getCode() == KeyCode.ENTER) {
	                    getScreensController().showStatus("");
	                    lblText.set(Txt.get("Een ogenblik a.u.b.\n\nDe update wordt gedownload..."));
	                    lblEscape.setText("");
	                    progressBar.setVisible(true);
	                    progressIndicator.setVisible(true);
	                    // Set before the task is created and started, so a second Enter while
	                    // downloading cannot start another upgrade.
	                    isRunning = true;
	                    // the content of call() method will run in the background thread
	    				Task<Void> task = new Task<Void>() {

	    					@Override
	    					protected Void call() throws Exception {
	    	                    new Upgrader().doOnlineUpgrade(progress);
	    						return null;
	    					}
	    				};
	    				// Task runs its succeeded handler on the JavaFX application thread, so it
	    				// can switch screens directly. It shows the same message whenever call
	    				// returns normally. If doOnlineUpgrade throws, the task fails, no handler
	    				// here reacts and the screen stays as it is.
	    				task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {

	    					@Override
	    					public void handle(WorkerStateEvent event){
	    					    getScreensController().toNextScreen(new StatusScreen(Txt.get("Je versie is al up-to-date."), false));
	    					}
	    				});
	    				// A plain thread is started for the task so the download does not block
	    				// the UI thread that is drawing the progress.
	    				new Thread(task).start();
	                } else if (keyEvent.getCode() == KeyCode.ESCAPE) {
	                    // Unlike the other settings screens, only Escape (not '/') leaves here,
	                    // and it goes to the main menu.
	                    getScreensController().toNextScreen(new MenuMainScreen());
	                }
            	}
                keyEvent.consume();
            }
        };
    }
}
