/*
 * Shows a waiting screen for one match type while the match data is entered on the other computer,
 * and reacts to keys to move on. buildContent assembles a fixed 1920x1080 layout with a title
 * naming the type and an instruction text, and shows the key legend through the screens
 * controller. On ENTER the handler fetches the match model for the type from the server; if one is
 * there it is saved, handed to the screens controller and followed by a selection screen chosen by
 * the type. ESCAPE or DIVIDE goes back to the main menu, and F1 starts a match directly on this
 * computer for types other than NIDM and NI5K.
 */
package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.MatchSelectionFinaleScreen;
import be.calvetra.scorebord.screen.MatchSelectionNI5KScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * This screen is presented while the match data is being entered on the
 * other computer. ENTER loads the match model from the server.
 *
 */
public class MatchInputSlaveScreen extends AbstractScreen {

    /**
     * Decides the title text, whether the F1 option is offered, which model is fetched from the
     * server and which selection screen follows.
     */
    private MatchTypeEnum type;

    public MatchInputSlaveScreen(MatchTypeEnum aType ) {
        type = aType;
    }

    @Override
    public Node buildContent() {
        VBox vbox = new VBox();
        vbox.setMinSize(1920.0, 1080.0);
        vbox.setMaxSize(1920.0, 1080.0);

        vbox.getChildren().add(buildTitle());
        vbox.getChildren().add(buildText());

        // Display the keys.
        getScreensController().showKeys( new Key("Escape of /", Txt.get("Terug"))
                                        );

        return vbox;
    }

    /**
     * The actual text giving instructions.
     *
     * @return text node.
     */
    private Node buildText() {
        VBox root = new VBox();
        root.setMinHeight(850.0);
        root.setMaxHeight(850.0);

        VBox vbox = new VBox();
        vbox.setMinWidth(1920.0);
        vbox.setMaxWidth(1920.0);
        vbox.setMinHeight(850.0);
        vbox.setMaxHeight(850.0);

        StackPane sp = new StackPane();
        String theText = Txt.get("\n\n\n\n                  Druk op ENTER als alle gegevens\n\n              ingevoerd zijn op de andere computer");
        // The F1 line is added only for the types where the handler accepts F1, so the text and
        // the key behaviour stay in step.
        if ( isAlleenMogelijk()) {
            theText += Txt.get("\n\n\nDruk op F1 als er hier op 1 biljart gespeeld gaat worden.");
        }


        Text t = new Text( theText);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 50));
        t.setFill(Color.WHITE);
        sp.getChildren().add(t);

        vbox.getChildren().add(sp);

        root.getChildren().add(vbox);

        return root;
    }

    /**
     * False only for NIDM and NI5K; it gates both the F1 instruction text and the F1 key action.
     */
    private boolean isAlleenMogelijk() {
        return (type != MatchTypeEnum.NIDM && type != MatchTypeEnum.NI5K);
    }

    /**
     * The main title of the screen.
     *
     */
    private Node buildTitle() {
       StackPane root = new StackPane();

       // Add the background.
       Rectangle r = new Rectangle();
       r.setWidth(1920.0);
       r.setHeight(99.0);
       r.setFill(Color.rgb(192,192,192));
       root.getChildren().add(r);

       // Add the text.
       VBox vbox = new VBox();
       vbox.setPadding( new Insets(0) );
       vbox.setSpacing( 0);
       vbox.setMinSize(1920.0, 99.0);
       vbox.setMaxSize(1920.0, 99.0);
       vbox.setAlignment( Pos.CENTER);

       // The title is the enum constant's toString(), so it shows whatever text that method
       // returns for the type.
       Label l = new Label( type.toString());
       l.setFont( Font.font("Arial", FontWeight.BOLD, 90));
       l.setTextFill( Color.BLUE);
       vbox.getChildren().add(l);

       root.getChildren().add(vbox);

       return root;
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // DIVIDE is the "/" shown next to Escape in the key legend.
                if ( keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {

                    getScreensController().toNextScreen( new MenuMainScreen() );

                } else if ( keyEvent.getCode() == KeyCode.ENTER ) {

                    // Check if there is a model loaded from the server.
                    getScreensController().showError("");
                    // A null model means nothing has been entered on the other computer yet; the
                    // error shown below says so, and the user can press ENTER again.
                    MatchModel m = StateUtil.getMatchModelFromServer(type);

                    if ( m != null ) {
                        // The model is saved locally and set on the screens controller before the
                        // next screen is created.
                        StateUtil.saveMatchModel(m);
                        getScreensController().setModel(m);
                        // Routing is decided by the text of the type name: names starting with
                        // FINALE, KEGEL or POULE go to the finale selection, NI5K has its own
                        // screen, and every other type uses the regular selection screen.
                        if ( (""+type).startsWith("FINALE") || (""+type).startsWith("KEGEL") || (""+type).startsWith("POULE")) {
                            getScreensController().toNextScreen(new MatchSelectionFinaleScreen());
                        } else {
                            if ( type == MatchTypeEnum.NI5K ) {
                                getScreensController().toNextScreen(new MatchSelectionNI5KScreen());
                            } else {
                                getScreensController().toNextScreen(new MatchSelectionScreen());
                            }
                        }
                    } else {
                        getScreensController().showError( Txt.get("De gegevens werden nog niet ingevoerd op de andere computer."));
                    }
                } else if ( keyEvent.getCode() == KeyCode.F1 ) {
                  // For NIDM and NI5K, F1 does nothing apart from the event being consumed.
                  if ( isAlleenMogelijk() ) {
                      // Start match on slave.
                      getScreensController().showError("");
                      getScreensController().toNextScreen( new MatchStartScreen(type, true));
                  }
                }
                // Every key release is consumed, including keys that trigger nothing.
                keyEvent.consume();
            }
           };
     }


}
