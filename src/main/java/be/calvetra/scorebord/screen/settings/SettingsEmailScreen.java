/*
 * Lets the user view and edit the stored email addresses: the club's sender address, a yes/no flag
 * that asks for a test mail, the federation addresses and the club-match address. buildContent
 * lays out a grid of labelled fields and then fills them from the Emails object that StateUtil
 * supplied when the screen was created. The handler from createHandler drives saving. On F1,
 * validatie checks the fields first. updateModel then copies the trimmed texts into that same
 * Emails object, stores it through StateUtil.storeCentralEmails and may send a test mail, and only
 * after that does the screen return to the settings menu. Escape or DIVIDE leaves without saving.
 */
package be.calvetra.scorebord.screen.settings;

import be.calvetra.scorebord.component.ForwardHandler;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.component.YesNoField;
import be.calvetra.scorebord.domain.Emails;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;
import be.calvetra.scorebord.service.EmailValidator;
import be.calvetra.scorebord.service.Mailer;

import java.util.StringTokenizer;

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

import org.apache.commons.lang.StringUtils;

public class SettingsEmailScreen extends AbstractScreen {

	/**
	 * One bold 22pt Arial font, used for both the labels and the input fields.
	 */
	private static final Font TXT_FONT = Font.font("Arial", FontWeight.BOLD, 22);

	/**
	 * Fetched once when the screen instance is created. initFields reads from it, and updateModel
	 * writes the edited values back into this same object before handing it to storeCentralEmails.
	 */
	private Emails emails = StateUtil.getEmails();

	/**
	 * The sender address. validatie rejects it when it contains a ';', so it must hold at most one
	 * address.
	 */
	private TextField txfEmailClub;

	/**
	 * The test flag. initFields resets it to "N" each time the content is built, and any other
	 * text makes updateModel send a test mail after storing.
	 */
	private YesNoField txfEmailClubTest;
	
	private TextField txfEmailBond;

	private TextField txfEmailBondIndiv;
	
	private TextField txfEmailBondDistrict;

	private TextField txfEmailBondAchtervolging;

	private TextField txfEmailBondNIDM;
	
	private TextField txfEmailBondNationaal;

	private TextField txfEmailBondADL;

	private TextField txfEmailBondTDL;

	private TextField txfEmailBondKegel;

	private TextField txfEmailBondTRVR;

	private TextField txfEmailBondKASH;
	
	private TextField txfEmailBondKAVVV;

	private TextField txfEmailBondGSE;

	private TextField txfEmailBondKAPU;

	/**
	 * The club-match address. It is the last link of the focus ring and forwards back to
	 * txfEmailClub.
	 */
	private TextField txfEmailClubTo;
	
	private TextField txfEmailBondBILHART;

	private TextField txfEmailBondKBKB;

	private TextField txfEmailBondKLBB;

	// ------------------------- maakt de inhoud van het screen
	// -----------------------------------

	/**
	 * Bouwt de inhoud op en attached deze aan het scherm
	 */
	@Override
	public Node buildContent() {
		// Stacks the title above the input grid. buildInputPanel must run before initFields.
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_CENTER);
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(10);

		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Vul hieronder de E-mail gegevens in:")));

		vbox.getChildren().add(buildInputPanel());
		// initFields writes into the fields that buildInputPanel creates, so calling it earlier
		// would dereference null fields.
		initFields();

		// These keys are only displayed here. F1, Escape and DIVIDE are acted on by the handler
		// from createHandler.
		getScreensController().showKeys(new Key("TAB of ENTER", "Volgend vakje"), new Key("Shift-TAB", "Vorig vakje"), new Key("F1", "Bewaren"), new Key("Escape", "Niet bewaren"));

		return vbox;
	}

	/**
	 * Bouwt tekst op.
	 * 
	 * @param aValue
	 *            De tekst om op te bouwen
	 * @return een gevulde Text instantie
	 */
	private Text buildText(String aValue) {
		Text theText = new Text(aValue);
		theText.setFont(TXT_FONT);
		theText.setFill(Color.WHITE);
		return theText;
	}

	/**
	 * Column 0 holds the labels and column 1 the inputs. The sender row also puts "Test?" in
	 * column 2 and the yes/no field in column 3. Every other input therefore spans columns 1 to 3
	 * (colspan 3) so that all the rows line up.
	 */
	private Node buildInputPanel() {
		GridPane grid = new GridPane();
		grid.setHgap(35);
		grid.setVgap(10);
		grid.setPadding(new Insets(0, 10, 0, 50));

		// The counter is pre-incremented before each label, so the first row used is 1 and row 0
		// stays empty. Every later add on the same row reuses theRow without incrementing it.
		int theRow = 0;
		// Email van de club (afzender)
		grid.add(buildText(Txt.get("Email van de club (Afzender):")), 0, ++theRow);
		txfEmailClub = new TextField();
		txfEmailClub.setId("club");
		txfEmailClub.setFont(TXT_FONT);
		// A fixed width of 1000 keeps the sender field from growing over the "Test?" columns
		// beside it.
		txfEmailClub.setMinWidth(1000);
		txfEmailClub.setMaxWidth(1000);
		grid.add(txfEmailClub, 1, theRow);
		// is dit email een test?
		grid.add(buildText("Test?"), 2, theRow);
		txfEmailClubTest = new YesNoField();
		txfEmailClubTest.setFont(TXT_FONT);
		txfEmailClubTest.setMinWidth(100);
		txfEmailClubTest.setMaxWidth(100);
		grid.add(txfEmailClubTest, 3, theRow);

		grid.add(buildText(Txt.get("Email van de bond (gewestbeker):")), 0, ++theRow);
		txfEmailBond = new TextField();
		txfEmailBond.setFont(TXT_FONT);
		grid.add(txfEmailBond, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (individueel):")), 0, ++theRow);
		txfEmailBondIndiv = new TextField();
		txfEmailBondIndiv.setFont(TXT_FONT);
		grid.add(txfEmailBondIndiv, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (district):")), 0, ++theRow);
		txfEmailBondDistrict = new TextField();
		txfEmailBondDistrict.setFont(TXT_FONT);
		grid.add(txfEmailBondDistrict, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (achtervolging):")), 0, ++theRow);
		txfEmailBondAchtervolging = new TextField();
		txfEmailBondAchtervolging.setFont(TXT_FONT);
		grid.add(txfEmailBondAchtervolging, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (NIDM):")), 0, ++theRow);
		txfEmailBondNIDM = new TextField();
		txfEmailBondNIDM.setFont(TXT_FONT);
		grid.add(txfEmailBondNIDM, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (nationaal):")), 0, ++theRow);
		txfEmailBondNationaal = new TextField();
		txfEmailBondNationaal.setFont(TXT_FONT);
		grid.add(txfEmailBondNationaal, 1, theRow, 3, 1);
		
		grid.add(buildText(Txt.get("Email van de bond (5 kegels):")), 0, ++theRow);
		txfEmailBondKegel = new TextField();
		txfEmailBondKegel.setFont(TXT_FONT);
		grid.add(txfEmailBondKegel, 1, theRow, 3, 1);
		
		grid.add(buildText(Txt.get("Email van de bond (ADL):")), 0, ++theRow);
		txfEmailBondADL = new TextField();
		txfEmailBondADL.setFont(TXT_FONT);
		grid.add(txfEmailBondADL, 1, theRow, 3, 1);
		
		grid.add(buildText(Txt.get("Email van de bond (TDL):")), 0, ++theRow);
		txfEmailBondTDL = new TextField();
		txfEmailBondTDL.setFont(TXT_FONT);
		grid.add(txfEmailBondTDL, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (TRVR):")), 0, ++theRow);
		txfEmailBondTRVR = new TextField();
		txfEmailBondTRVR.setFont(TXT_FONT);
		grid.add(txfEmailBondTRVR, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (KAVVV):")), 0, ++theRow);
		txfEmailBondKAVVV = new TextField();
		txfEmailBondKAVVV.setFont(TXT_FONT);
		grid.add(txfEmailBondKAVVV, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (KSAH):")), 0, ++theRow);
		txfEmailBondKASH = new TextField();
		txfEmailBondKASH.setFont(TXT_FONT);
		grid.add(txfEmailBondKASH, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (GSE):")), 0, ++theRow);
		txfEmailBondGSE = new TextField();
		txfEmailBondGSE.setFont(TXT_FONT);
		grid.add(txfEmailBondGSE, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (KAPU):")), 0, ++theRow);
		txfEmailBondKAPU = new TextField();
		txfEmailBondKAPU.setFont(TXT_FONT);
		grid.add(txfEmailBondKAPU, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (BILHART):")), 0, ++theRow);
		txfEmailBondBILHART = new TextField();
		txfEmailBondBILHART.setFont(TXT_FONT);
		grid.add(txfEmailBondBILHART, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (KBKB):")), 0, ++theRow);
		txfEmailBondKBKB = new TextField();
		txfEmailBondKBKB.setFont(TXT_FONT);
		grid.add(txfEmailBondKBKB, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email van de bond (KLBB):")), 0, ++theRow);
		txfEmailBondKLBB = new TextField();
		txfEmailBondKLBB.setFont(TXT_FONT);
		grid.add(txfEmailBondKLBB, 1, theRow, 3, 1);

		grid.add(buildText(Txt.get("Email voor clubwedstrijden:")), 0, ++theRow);
		txfEmailClubTo = new TextField();
		txfEmailClubTo.setFont(TXT_FONT);
		grid.add(txfEmailClubTo, 1, theRow, 3, 1);

		// Each field gets a ForwardHandler that names the next field in display order, and the
		// last one points back to txfEmailClub, which closes a ring. A newly inserted row must be
		// linked into this chain, or the ring breaks at that spot.
		txfEmailClub.setOnKeyTyped(new ForwardHandler(txfEmailClubTest));
		txfEmailClubTest.setOnKeyTyped(new ForwardHandler(txfEmailBond));
		txfEmailBond.setOnKeyTyped(new ForwardHandler(txfEmailBondIndiv));
		txfEmailBondIndiv.setOnKeyTyped(new ForwardHandler(txfEmailBondDistrict));
		txfEmailBondDistrict.setOnKeyTyped(new ForwardHandler(txfEmailBondAchtervolging));
		txfEmailBondAchtervolging.setOnKeyTyped(new ForwardHandler(txfEmailBondNIDM));
		txfEmailBondNIDM.setOnKeyTyped(new ForwardHandler(txfEmailBondNationaal));
		txfEmailBondNationaal.setOnKeyTyped(new ForwardHandler(txfEmailBondKegel));
		txfEmailBondKegel.setOnKeyTyped(new ForwardHandler(txfEmailBondADL));
		txfEmailBondADL.setOnKeyTyped(new ForwardHandler(txfEmailBondTDL));
		txfEmailBondTDL.setOnKeyTyped(new ForwardHandler(txfEmailBondTRVR));
		txfEmailBondTRVR.setOnKeyTyped(new ForwardHandler(txfEmailBondKAVVV));
		txfEmailBondKAVVV.setOnKeyTyped(new ForwardHandler(txfEmailBondKASH));
		txfEmailBondKASH.setOnKeyTyped(new ForwardHandler(txfEmailBondGSE));
		txfEmailBondGSE.setOnKeyTyped(new ForwardHandler(txfEmailBondKAPU));
		txfEmailBondKAPU.setOnKeyTyped(new ForwardHandler(txfEmailBondBILHART));
		txfEmailBondBILHART.setOnKeyTyped(new ForwardHandler(txfEmailBondKBKB));
		txfEmailBondKBKB.setOnKeyTyped(new ForwardHandler(txfEmailBondKLBB));
		txfEmailBondKLBB.setOnKeyTyped(new ForwardHandler(txfEmailClubTo));
		txfEmailClubTo.setOnKeyTyped(new ForwardHandler(txfEmailClub));

		// Scaling and translation change only the rendering, not the layout bounds. The grid is
		// drawn at 75% height around its centre and shifted up by 100 px.
		grid.setScaleY(0.75);
		grid.setTranslateY(-100);

		return grid;
	}

	/**
	 * Copies every stored value into its field. The test flag is not read from the model, so a
	 * test mail is only sent when the user changes the flag during this visit.
	 */
	private void initFields() {
		txfEmailClub.setText(emails.getEmailClub());
		txfEmailClubTest.setText("N"); // initieel steeds standaard email
		txfEmailBond.setText(emails.getEmailBond());
		txfEmailBondIndiv.setText(emails.getEmailBondIndiv());
		txfEmailBondDistrict.setText(emails.getEmailBondDistrict());
		txfEmailBondAchtervolging.setText(emails.getEmailBondAchtervolging());
		txfEmailBondNIDM.setText(emails.getEmailBondNIDM());
		txfEmailBondNationaal.setText(emails.getEmailBondNationaal());
		txfEmailBondADL.setText(emails.getEmailBondADL());
		txfEmailBondTDL.setText(emails.getEmailBondTDL());
		txfEmailBondKegel.setText(emails.getEmailBondKegel());
		txfEmailBondTRVR.setText(emails.getEmailBondTRVR());
		txfEmailBondKAVVV.setText(emails.getEmailBondKAVVV());
		txfEmailBondKASH.setText(emails.getEmailBondKASH());
		txfEmailBondGSE.setText(emails.getEmailBondGSE());
		txfEmailBondKAPU.setText(emails.getEmailBondKAPU());
		txfEmailBondBILHART.setText(emails.getEmailBondBILHART());
		txfEmailBondKBKB.setText(emails.getEmailBondKBKB());
		txfEmailBondKLBB.setText(emails.getEmailBondKLBB());
		txfEmailClubTo.setText(emails.getEmailClubTo());
	}

	/**
	 * Past het model aan op basis van de inhoud van het screen.
	 */
	private boolean updateModel() {
		emails.setEmailClub(txfEmailClub.getText() == null ? "" : txfEmailClub.getText().trim());
		emails.setEmailBond(txfEmailBond.getText() == null ? "" : txfEmailBond.getText().trim());
		emails.setEmailBondIndiv(txfEmailBondIndiv.getText() == null ? "" : txfEmailBondIndiv.getText().trim());
		emails.setEmailBondDistrict(txfEmailBondDistrict.getText() == null ? "" : txfEmailBondDistrict.getText().trim());
		emails.setEmailBondAchtervolging(txfEmailBondAchtervolging.getText() == null ? "" : txfEmailBondAchtervolging.getText().trim());
		emails.setEmailBondNIDM(txfEmailBondNIDM.getText() == null ? "" : txfEmailBondNIDM.getText().trim());
		emails.setEmailBondNationaal(txfEmailBondNationaal.getText() == null ? "" : txfEmailBondNationaal.getText().trim());
		emails.setEmailBondADL(txfEmailBondADL.getText() == null ? "" : txfEmailBondADL.getText().trim());
		emails.setEmailBondTDL(txfEmailBondTDL.getText() == null ? "" : txfEmailBondTDL.getText().trim());
		emails.setEmailBondKegel(txfEmailBondKegel.getText() == null ? "" : txfEmailBondKegel.getText().trim());
		emails.setEmailBondTRVR(txfEmailBondTRVR.getText() == null ? "" : txfEmailBondTRVR.getText().trim());
		emails.setEmailBondKAVVV(txfEmailBondKAVVV.getText() == null ? "" : txfEmailBondKAVVV.getText().trim());
		emails.setEmailBondKASH(txfEmailBondKASH.getText() == null ? "" : txfEmailBondKASH.getText().trim());
		emails.setEmailBondGSE(txfEmailBondGSE.getText() == null ? "" : txfEmailBondGSE.getText().trim());
		emails.setEmailBondKAPU(txfEmailBondKAPU.getText() == null ? "" : txfEmailBondKAPU.getText().trim());
		emails.setEmailBondBILHART(txfEmailBondBILHART.getText() == null ? "" : txfEmailBondBILHART.getText().trim());
		emails.setEmailBondKBKB(txfEmailBondKBKB.getText() == null ? "" : txfEmailBondKBKB.getText().trim());
		emails.setEmailBondKLBB(txfEmailBondKLBB.getText() == null ? "" : txfEmailBondKLBB.getText().trim());
		emails.setEmailClubTo(txfEmailClubTo.getText() == null ? "" : txfEmailClubTo.getText().trim());

		// The addresses are stored before the test mail is tried. A failing test mail therefore
		// still leaves the new values saved, and returning false only keeps the user on this
		// screen.
		StateUtil.storeCentralEmails(emails);

		// Als test gevraagd is, een test mail sturen
		if (!"N".equalsIgnoreCase(txfEmailClubTest.getText())) {
			try {
				Mailer.sendTestMail();
			} catch (Exception e) {
				getScreensController().showError(Txt.get("De email kon niet verstuurd worden."));
				return false;
			}
		}
		return true;
	}

	// ------------------------- maakt de handlers voor dit scherm
	// -----------------------------------

	/**
	 * Creert de handler waarmee knopdrukken verwerkt worden.
	 */
	@Override
	public EventHandler<KeyEvent> createHandler() {

		// When the F1 branch returns early, keyEvent.consume() is skipped, so an F1 press that
		// fails validation or mailing is not consumed here.
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// Escape => vorige screen (settings menu)
				if (keyEvent.getCode() == KeyCode.ESCAPE || keyEvent.getCode() == KeyCode.DIVIDE) {
					// Leaving this way never calls updateModel, so the Emails object keeps its
					// previous values and the typed edits are dropped.
					getScreensController().toNextScreen(new MenuSettingsScreen());
				}

				// F1 => Bewaar instellingen én vorige screen (settings menu)
				else if (keyEvent.getCode() == KeyCode.F1) {
					// Validation has to come first because updateModel stores immediately, and an
					// invalid address would otherwise be persisted.
					if (!validatie())
						return;
					if (!updateModel())
						return;
					getScreensController().toNextScreen(new MenuSettingsScreen());
				}

				// Every key that reaches this line is consumed, whether or not it was handled
				// above.
				keyEvent.consume(); // stop other handlers
			}

		};
	}

	/**
	 * Valideert het formulier.
	 */
	private boolean validatie() {
		// Clears any earlier message first. The checks stop at the first failing field, which gets
		// the focus. They follow the order in this method rather than the display order: with bad
		// Kegel and TDL fields, the TDL error is shown first.
		getScreensController().showError("");
		if (StringUtils.isNotBlank(txfEmailClub.getText()) && (txfEmailClub.getText().indexOf(";") >= 0)) {
			getScreensController().showError(Txt.get("Er kan maar 1 adres van de club ingevoerd worden omdat dit als afzender gebruikt zal worden."));
			txfEmailClub.requestFocus();
			return false;
		}
		if (!validate(txfEmailBond))
			return false;
		if (!validate(txfEmailBondIndiv))
			return false;
		if (!validate(txfEmailBondDistrict))
			return false;
		if (!validate(txfEmailBondAchtervolging))
			return false;
		if (!validate(txfEmailBondNIDM))
			return false;
		if (!validate(txfEmailBondNationaal))
			return false;
		if (!validate(txfEmailBondADL))
			return false;
		if (!validate(txfEmailBondTDL))
			return false;
		if (!validate(txfEmailBondKegel))
			return false;
		if (!validate(txfEmailBondTRVR))
			return false;
		if (!validate(txfEmailBondKAVVV))
			return false;
		if (!validate(txfEmailBondKASH))
			return false;
		if (!validate(txfEmailBondGSE))
			return false;
		if (!validate(txfEmailBondKAPU))
			return false;
		if (!validate(txfEmailBondBILHART))
			return false;
		if (!validate(txfEmailBondKBKB))
			return false;
		if (!validate(txfEmailBondKLBB))
			return false;
		if (!validate(txfEmailClubTo))
			return false;


		return true;
	}
	
	/**
	 * Controleert de emailadressen (gescheiden door ;) en toont een fout indien er een ongeldig is.
	 */
	private boolean validate(TextField aTxf) {
		if (StringUtils.isBlank(aTxf.getText()))
			return true;
		StringTokenizer stRec = new StringTokenizer(aTxf.getText(), ";");
		while(stRec.hasMoreTokens()) {
			String theEmail = stRec.nextToken();
		    if (!EmailValidator.isValid(theEmail)) {
				getScreensController().showError(Txt.get("Ongeldig email adres."));
				aTxf.requestFocus();
				return false;				    	
		    }
		}
		
		return true;
	}
}
