/*
 * Offers to mark a player as absent and drop that player's matches from the current model.
 * buildContent collects the candidate names from the model's matches into spelers and shows one
 * numbered button per name. The key handler maps keys 1 to 3 onto the first three names.
 * verwijderSpeler edits the match list and saves the model before the screen returns to match
 * selection.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class SpelerAfwezigScreen extends AbstractScreen {
	/**
	 * Names in first-seen order; the key handler's indexes refer to this order, so buildContent
	 * must have run before any key is handled.
	 */
	List<String> spelers = new ArrayList<>();
	
	@Override
	public Node buildContent() {
		// The last match naming a player decides. An unplayed match (no beurten1) adds both names
		// and a played one removes them, so a player in a played match followed by an unplayed one
		// is listed again.
		for (Match m: getModel().getMatches()) {
			if (m.getBeurten1() == null || m.getBeurten1().size() == 0) {
				if (!spelers.contains(m.getNaam1())) {
					spelers.add(m.getNaam1());
				}
				if (!spelers.contains(m.getNaam2())) {
					spelers.add(m.getNaam2());
				}
			} else {
				if (spelers.contains(m.getNaam1())) {
					spelers.remove(m.getNaam1());
				}
				if (spelers.contains(m.getNaam2())) {
					spelers.remove(m.getNaam2());
				}
			}
		}
		
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(50);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Maak uw keuze...")));
		vbox.getChildren().add(new Label(""));
		for (int i = 0; i < spelers.size(); i++) {
			vbox.getChildren().add(MenuMainScreen.buildButton("" + (i + 1), spelers.get(i) + Txt.get(" is afwezig"), true));
		}
		vbox.getChildren().add(MenuMainScreen.buildButton("Escape of /", Txt.get("Terug"), true, MenuMainScreen.buildExtraImage(MenuMainScreen.BACK)));
		return vbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					getScreensController().toNextScreen(new MatchSelectionScreen());					
				} else if (spelers.size() > 0 && (keyEvent.getCode() == KeyCode.NUMPAD1 || keyEvent.getCode() == KeyCode.DIGIT1)) {
					verwijderSpeler(0);
					getScreensController().toNextScreen(new MatchSelectionScreen());
				} else if (spelers.size() > 1 && (keyEvent.getCode() == KeyCode.NUMPAD2 || keyEvent.getCode() == KeyCode.DIGIT2)) {
					verwijderSpeler(1);
					getScreensController().toNextScreen(new MatchSelectionScreen());
				} else if (spelers.size() > 2 && (keyEvent.getCode() == KeyCode.NUMPAD3 || keyEvent.getCode() == KeyCode.DIGIT3)) {
					verwijderSpeler(2);
					getScreensController().toNextScreen(new MatchSelectionScreen());
				}
				keyEvent.consume();
			}
		};
	}
	
	private void verwijderSpeler ( int anIndex ) {
		// Walking backwards lets remove(i) drop a match without shifting the ones still to be
		// checked; every match with the player on either side is removed.
		for (int i = getModel().getMatches().size()-1 ; i >= 0 ; i--) {
			Match m = getModel().getMatches().get(i);
			if (m.getNaam1().equals(spelers.get(anIndex)) || m.getNaam2().equals(spelers.get(anIndex))) {
				getModel().getMatches().remove(i);
			}
		}
		// If matches remain, a match built by StateUtil.buildMatch(1) is appended as the first
		// remaining match with both sides swapped: A versus B yields B versus A, with team,
		// licence and target swapped too.
		if (getModel().getMatches().size() > 0) {
			Match m = getModel().getMatches().get(0);
			Match n = StateUtil.buildMatch(1);
			n.setNaam1(m.getNaam2());
			n.setNaam2(m.getNaam1());
			n.setPloeg1(m.getPloeg2());
			n.setPloeg2(m.getPloeg1());
			n.setLicentie1(m.getLicentie2());
			n.setLicentie2(m.getLicentie1());
			n.setTeSpelen1(m.getTeSpelen2());
			n.setTeSpelen2(m.getTeSpelen1());
			getModel().getMatches().add(n);
		}
		// Saved in every case, also when no match is left.
		StateUtil.saveMatchModel(getModel());
	}
}
