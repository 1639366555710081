/*
 * Shows a message in a framed white box with a hint to press any key, shrinking the text until it
 * fits the box. The key handler decides where the next key leads: with isSingleMatch false it goes
 * to the main menu; otherwise the model's match type picks the follow-up screen, and for the
 * pursuit types the screen only changes once the first match has stopped.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class StatusScreen extends AbstractScreen {
	private String myText;
	/**
	 * True routes the next key by match type; false always returns to the main menu.
	 */
	private boolean isSingleMatch;
	
	public StatusScreen (String aText, boolean aSingleMatch) {
		super();
		myText = aText;
		isSingleMatch = aSingleMatch; 
	}

	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Mededeling:")));
		
		BorderPane theLayout = new BorderPane();
		theLayout.setMinSize(1880, 700);
		theLayout.setMaxSize(1880, 700);
		
		VBox theLeft = new VBox();
		theLeft.setMinWidth(230);
		theLeft.setMaxWidth(230);
		theLayout.setLeft(theLeft);

		VBox theRight = new VBox();
		theRight.setMinWidth(230);
		theRight.setMaxWidth(230);
		theLayout.setRight(theRight);
		
		
		BorderPane pane = new BorderPane();
		pane.setMinSize(1420, 680);
		pane.setMaxSize(1420, 680);
		pane.setPadding(new Insets(20));
		pane.setStyle("-fx-background-color: white; -fx-background-radius:15; -fx-border-insets: -2; -fx-border-radius: 15; -fx-border-width: 7; -fx-border-style: solid; -fx-border-color: blue;");
		
		// The appended newline adds an empty line, which counts in the height measured below.
		Text label = new Text(myText + '\n');
		label.setId("status");
		label.setFont(Font.font("Arial", FontWeight.BOLD, 70));
		// 1420 minus 40 is the pane width less its 20 padding on each side; layout bounds ignore
		// scaling, so this width and the height below are the unscaled size.
		double theActualWidth = label.getLayoutBounds().getWidth();
		if (theActualWidth > 1420-40) {
			// Scaling works around the node's centre, so the shrunken text would sit in the middle
			// of the full unscaled width; shifting it left by half the excess puts its left edge
			// at the start. Text 2760 wide gets scale 0.5 and a shift of -690.
			label.setScaleX((1420-40) / theActualWidth);
			label.setTranslateX(((theActualWidth-(1420-40))) / -2);
			BorderPane.setAlignment(label, Pos.CENTER_LEFT);
		} else {
			BorderPane.setAlignment(label, Pos.CENTER);
		}
		
		double theActualHeight = label.getLayoutBounds().getHeight();
		// Same scheme vertically with a 580 limit: text 1160 high gets scale 0.5, a shift of -290
		// and top alignment.
		if (theActualHeight > 580) {
			label.setScaleY(580 / theActualHeight);
			label.setTranslateY(((theActualHeight-580)) / -2);
			BorderPane.setAlignment(label, Pos.TOP_LEFT);
		}
		pane.setCenter(label);
		
		Label theKey = new Label(Txt.get("Druk op een toets naar keuze..."));
		theKey.setFont(Font.font("Arial", FontWeight.NORMAL, 75));
		pane.setBottom(theKey);
		BorderPane.setAlignment(theKey, Pos.BOTTOM_CENTER);
		
		theLayout.setCenter(pane);
		
		vbox.getChildren().add(theLayout);
		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Consumed before routing, so a key that leads nowhere is still swallowed.
				keyEvent.consume();
				if (isSingleMatch) {
					// For these types the key only leaves once the first match reports isStop;
					// otherwise the screen stays. This needs at least one match in the model.
					if (getModel().getType() == MatchTypeEnum.ACHTERVOLGING_2 ||
							getModel().getType() == MatchTypeEnum.ACHTERVOLGING_3 ||
							getModel().getType() == MatchTypeEnum.ACHTERVOLGING_4) {
						if (getModel().getMatches().get(0).isStop()) {
							getScreensController().toNextScreen(new MenuMainScreen());
						}
					} else if (getModel().getType() == MatchTypeEnum.FINALE_3 || getModel().getType() == MatchTypeEnum.POULE_3 ||
							getModel().getType() == MatchTypeEnum.FINALE_4 || getModel().getType() == MatchTypeEnum.POULE_4 ||
							getModel().getType() == MatchTypeEnum.FINALE_4_4 ||
							getModel().getType() == MatchTypeEnum.FINALE_5 || getModel().getType() == MatchTypeEnum.POULE_5 ||
							getModel().getType() == MatchTypeEnum.FINALE_6 || getModel().getType() == MatchTypeEnum.POULE_6 ||
							getModel().getType() == MatchTypeEnum.FINALE_7 || getModel().getType() == MatchTypeEnum.POULE_7 ||
							getModel().getType() == MatchTypeEnum.KEGEL_4 || getModel().getType() == MatchTypeEnum.KEGEL_5 ||
							getModel().getType() == MatchTypeEnum.KEGEL_6 || getModel().getType() == MatchTypeEnum.TDL) {
						// Finals, poules, kegel types and TDL go back to the finale match
						// selection.
						getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
					} else if (getModel().getType() == MatchTypeEnum.NIDM || getModel().getType() == MatchTypeEnum.BWM || getModel().getType() == MatchTypeEnum.ADL
							|| getModel().getType() == MatchTypeEnum.TRVR || getModel().getType() == MatchTypeEnum.TRVRV || getModel().getType() == MatchTypeEnum.TRVRB
							|| getModel().getType() == MatchTypeEnum.KASH || getModel().getType() == MatchTypeEnum.KBKB || getModel().getType() == MatchTypeEnum.KLBB
							|| getModel().getType() == MatchTypeEnum.KAVVV || getModel().getType() == MatchTypeEnum.KAPU || getModel().getType() == MatchTypeEnum.PDF
							|| getModel().getType() == MatchTypeEnum.OW || getModel().getType() == MatchTypeEnum.GSE || getModel().getType() == MatchTypeEnum.GSE_BN
							|| getModel().getType() == MatchTypeEnum.ALEXIS || getModel().getType() == MatchTypeEnum.MIXTE
							|| getModel().getType() == MatchTypeEnum.CLASSICS || getModel().getType() == MatchTypeEnum.TORNOOI) {
						// The team and tournament types listed here go back to the ordinary match
						// selection.
						getScreensController().toNextScreen(new MatchSelectionScreen());
					} else if (getModel().getType() == MatchTypeEnum.NI5K) {
						getScreensController().toNextScreen(new MatchSelectionNI5KScreen());
					} else {
						// Any type not named above restarts through a new MatchStartScreen for the
						// same type.
						getScreensController().toNextScreen(new MatchStartScreen(getModel().getType()));
					}
				} else {
					getScreensController().toNextScreen(new MenuMainScreen());					
				}
			}
		};
	}
}
