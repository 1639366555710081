/*
 * Edits a single sponsor's five text lines, either one already in the list handed in or a new one
 * when the selection is -1. buildContent creates the fields, fills them from the chosen sponsor
 * and lists the keys. F1, or the last field's ConfirmHandler, calls confirm. confirm checks that
 * the first line is filled, writes the fields into the shared list, stores that list through
 * StateUtil and returns to the overview. Escape or the keypad '/' returns without touching the
 * list.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.ConfirmHandler;
import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.IConfirmable;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.LimitedLengthTextField;
import be.calvetra.scorebord.domain.Sponsor;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.util.List;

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

public class SponsorMaintenanceScreen extends AbstractScreen implements IConfirmable {

    private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 36);
    private List<Sponsor> sponsors;
    /**
     * Index into sponsors of the sponsor being edited, or -1 when a new sponsor is created;
     * initFields and updateModel both branch on it.
     */
    private int selection;

    private TextField txf1;
    private TextField txf2;
    private TextField txf3;
    private TextField txf4;
    private TextField txf5;

    /**
     * @param aSponsorList
     * @param aSelection, -1 = nieuwe sponsor
     */
    public SponsorMaintenanceScreen(final List<Sponsor> aSponsorList, final int aSelection) {
        this.sponsors = aSponsorList;
        this.selection = aSelection;
    }

    @Override
    public Node buildContent() {
        final VBox vbox = new VBox();
        vbox.setAlignment(Pos.TOP_CENTER);
        vbox.setPadding(new Insets(20, 20, 0, 20));
        vbox.setSpacing(50);

        vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de gegevens van de sponsor in:")));
        vbox.getChildren().add(buildInputPanel());
        // Must run after buildInputPanel, because the text fields only exist once that method has
        // created them; calling it earlier would hit null fields.
        initFields();

        getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"), 
                new Key("Shift-TAB", "Vorig vakje"), new Key("F1", "Bewaren"), new Key("Escape", "Niet bewaren"));
        return vbox;
    }

    private Text buildText(final String aValue) {
        final Text theText = new Text(aValue);
        theText.setFont(TXT_FONT);
        theText.setFill(Color.WHITE);
        return theText;
    }

    private Node buildInputPanel() {
        final GridPane grid = new GridPane();
        grid.setHgap(35);
        grid.setVgap(15);
        grid.setPadding(new Insets(0, 10, 0, 200));

        grid.add(buildText(Txt.get("Sponsor") + " :"), 0, 0);
        txf1 = new LimitedLengthTextField(30);
        txf1.setFont(TXT_FONT);
        txf1.setMinWidth(800.0);
        txf1.setMaxWidth(800.0);
        grid.add(txf1, 1, 0);
        
        txf2 = new LimitedLengthTextField(30);
        txf2.setFont(TXT_FONT);
        grid.add(txf2, 1, 1);

        txf3 = new LimitedLengthTextField(30);
        txf3.setFont(TXT_FONT);
        grid.add(txf3, 1, 2);

        txf4 = new LimitedLengthTextField(30);
        txf4.setFont(TXT_FONT);
        grid.add(txf4, 1, 3);
        
        txf5 = new LimitedLengthTextField(30);
        txf5.setFont(TXT_FONT);
        grid.add(txf5, 1, 4);
        
        // Each field's key-typed handler is handed the next field, and the fifth field's handler
        // is handed this screen, so its confirm() is reached from the last field as well as from
        // F1.
        txf1.setOnKeyTyped(new ForwardHandler(txf2));
        txf2.setOnKeyTyped(new ForwardHandler(txf3));
        txf3.setOnKeyTyped(new ForwardHandler(txf4));
        txf4.setOnKeyTyped(new ForwardHandler(txf5));
        txf5.setOnKeyTyped(new ConfirmHandler(this));

        return grid;
    }

    /**
     * With selection -1 the fields show whatever a freshly constructed Sponsor returns; nothing is
     * added to the list yet, so leaving with Escape adds nothing.
     */
    private void initFields() {
        final Sponsor s;
        if (this.selection == -1) {
            s = new Sponsor();
        } else {
            s = sponsors.get(this.selection);
        }
        txf1.setText(s.getLijn1());
        txf2.setText(s.getLijn2());
        txf3.setText(s.getLijn3());
        txf4.setText(s.getLijn4());
        txf5.setText(s.getLijn5());
    }

    /**
     * For a new sponsor the object is appended at the end of the list passed to the constructor;
     * otherwise the existing object at that index is changed in place. Either way the caller's
     * list itself is changed, not a copy.
     */
    private void updateModel() {
        final Sponsor s;
        if (this.selection == -1) {
            s = new Sponsor();
            this.sponsors.add(s);
        } else {
            s = this.sponsors.get(this.selection);
        }
        s.setLijn1(txf1.getText());
        s.setLijn2(txf2.getText());
        s.setLijn3(txf3.getText());
        s.setLijn4(txf4.getText());
        s.setLijn5(txf5.getText());
    }

    @Override
    public EventHandler<KeyEvent> createHandler() {
        return new EventHandler<KeyEvent>() {

            @Override
            public void handle(final KeyEvent keyEvent) {
                // Escape and numpad '/' discard the edits, because the text only lives in the
                // fields until updateModel copies it.
                if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
                    getScreensController().toNextScreen(new SponsorOverviewScreen());
                } else if (keyEvent.getCode() == KeyCode.F1) {
                    confirm();
                }
                // Every key is consumed, handled or not.
                keyEvent.consume();
            }
        };
    }

    @Override
    public void confirm() {
        // The order matters: validation can stop the save, the model must be updated before it is
        // stored, and the screen is only left after storing. On a failed check the user stays here
        // with the entered text intact.
        if (!validatie()) {
            return;
        }
        updateModel();
        StateUtil.storeCentralSponsors(this.sponsors);
        getScreensController().toNextScreen(new SponsorOverviewScreen());
    }

    private boolean validatie() {
        // Clears any earlier error first. Only the first line is required, so a sponsor with just
        // a name passes.
        getScreensController().showError("");

        boolean theResult = isFilled(txf1, "Sponsor");
        if (!theResult) {
            return false;
        }
        
        return true;
    }
}
