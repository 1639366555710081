package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.ScreensController;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;

/**
 * Deze interface dwingt het scherm om bepaalde functies te voorzien.
 */
public interface IControlledScreen {

    /**
     * Initialiseert de GUI.
     */
    public void initialiseGUI();

    /**
     * Setter voor de ScreenController.
     *
     * @param screenParent Screen parent
     */
    public void setScreensController(ScreensController screenParent);

    /**
     * Getter voor de ScreenController.
     *
     * @return the screen controller
     */
    public ScreensController getScreensController();

    /**
     * Returnt de content for dit scherm
     * @return de content
     */
    public Node getContent();

    /**
     * De handler voor de key events
     * @return the handler
     */
    EventHandler<KeyEvent> getHandler();
}
