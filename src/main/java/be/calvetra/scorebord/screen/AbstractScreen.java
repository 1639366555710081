package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.IntegerField;
import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Txt;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Base for all screens: it builds the content and key handler once, and routes model and match
 * lookups through the screens controller. That controller must be set before initialiseGUI and
 * before any of these lookups.
 */
public abstract class AbstractScreen implements IControlledScreen {

    private ScreensController screensController;

    /** Inhoud van GUI-scherm. */
    private Node content;

    /** Handler voor toetsaanslagen. */
    private EventHandler<KeyEvent> keyHandler;

    /**
     * Dit is een hulpmethode voor het uitbouwen van de GUI voor dit scherm. Dit wordt gedaan in {@link #buildContent()}. Vervolgens wordt ook de
     * initiele handlers voor de modus aangemaakt. Bij het aanmaken hiervan is e volledige GUI al gekend en kunnen er voorwaarden worden bepaald
     * op volledige GUI.
     */
    @Override
    public final void initialiseGUI() {
        // Content is built before the handler so that createHandler can rely on the complete GUI.
        this.content = buildContent();
        keyHandler = createHandler();
    }

    @Override
    public void setScreensController( final ScreensController aScreenParent ) {
        screensController = aScreenParent;
    }
    
    @Override
    public ScreensController getScreensController() {
        return screensController;
    }

    /**
     * Bouwt het scherm op.
     * 
     * @return de GUI van het scherm.
     */
    public abstract Node buildContent();

    /**
     * Bepaalt de handler voor toetsaanslagen in deze modus.
     * 
     * @return de handler voor toetsaanslagen.
     */
    public abstract EventHandler<KeyEvent> createHandler();

    /**
     * Bepaalt de GUI voor dit scherm.
     * 
     * @return de GUI voor dit scherm.
     */
    @Override
    public Node getContent() {
        return content;
    }

    /**
     * Bepaalt de handler voor toetsaanslagen in deze modus.
     * 
     * @return de handler voor toetsaanslagen voor dit scherm.
     */
    @Override
    public EventHandler<KeyEvent> getHandler() {
        return keyHandler;
    }

    public MatchModel getModel() {
        return getScreensController().getModel();
    }

    public Match getMatch() {
        return getScreensController().getCurrentMatch();
    }

    /**
     * Rejects blank text, and for an IntegerField also a value of 0. On failure it shows the
     * translated field name with a message, moves focus to the field and returns false.
     */
    protected boolean isFilled(final TextInputControl aComponent, final String aName) {
        if ( StringUtils.isBlank( aComponent.getText() ) )
        {
            getScreensController().showError(Txt.get( aName ) + " " + Txt.get( "is verplicht in te vullen." ) );
            aComponent.requestFocus();
            return false;
        }
        if ( aComponent instanceof IntegerField && ((IntegerField)aComponent).getValue() == 0 ) {
            getScreensController().showError(Txt.get( aName ) + " " + Txt.get( "is verplicht in te vullen." ) );
            aComponent.requestFocus();
            return false;
        }
        return true;
    }
    
    /**
     * Like isFilled, but a value of 0 is accepted; only blank text is rejected.
     */
    protected boolean isFilledOrZero(final IntegerField aComponent, final String aName) {
        if ( StringUtils.isBlank( aComponent.getText() ) )
        {
            getScreensController().showError(Txt.get( aName ) + " " + Txt.get( "is verplicht in te vullen." ) );
            aComponent.requestFocus();
            return false;
        }
        return true;
    }

}
