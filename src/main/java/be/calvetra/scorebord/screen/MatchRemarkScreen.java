/*
 * Lets the user edit a free-text remark on the current match model in a single text field
 * prefilled with the stored value. Enter copies the text into the model, saves the model through
 * StateUtil and continues to the screen given to the constructor. Escape or the keypad divide key
 * goes to a MatchSelectionScreen instead, leaving the model and the saved state unchanged.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class MatchRemarkScreen extends AbstractScreen {
	
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 40);
	
	/**
	 * Created in buildInputPanel and read by the key handler, so buildContent must have run before
	 * a key event arrives.
	 */
	private TextField txfOpmerking;
	
	/**
	 * The screen shown after Enter; the caller decides where a confirmed remark leads.
	 */
	private AbstractScreen myNextScreen;
	
	public MatchRemarkScreen(AbstractScreen aNextScreen){
		myNextScreen = aNextScreen;
	}

	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Voer de opmerking in") + ":"));
		vbox.getChildren().add(buildInputPanel());

		getScreensController().showKeys(new Key("ENTER", "Bevestigen"), new Key("Escape", "Annuleren"));

		return vbox;
	}
	
	private Text buildText(final String aValue){
		final Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}
	
	private Node buildInputPanel(){
		GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(10);
		grid.setPadding(new Insets(0, 10, 0, 50));

		grid.add(buildText(Txt.get("Opmerking") + " :"), 0, 0);
		txfOpmerking = new TextField();
		txfOpmerking.setFont(TXT_FONT);
		txfOpmerking.setMinWidth(1500);
		grid.add(txfOpmerking, 1, 0);
		// Prefilling with the current remark means pressing Enter without editing stores the same
		// value again.
		txfOpmerking.setText(getModel().getOpmerking());

		return grid;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				// The cancel path discards typed text, because nothing is written to the model.
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MatchSelectionScreen());
				}
				else if (keyEvent.getCode() == KeyCode.ENTER) {
					// The model is updated before it is saved, so the persisted state includes the
					// new remark.
					getModel().setOpmerking(txfOpmerking.getText());
					StateUtil.saveMatchModel(getModel());
					getScreensController().toNextScreen(myNextScreen);
				}
				keyEvent.consume();
			}
		};
	}
}
