package be.calvetra.scorebord.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.ScoreBord;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * An SMTP server (GreenMail) on a free loopback port, pointed at through items/mail.properties as a
 * club would point the program at its own mail server, with the addresses of the club in emails.xml.
 */
public abstract class AbstractMailTest extends AbstractScoreBordTest {

	protected static final String SUPPORT = "support@scoreboard-mail.example";
	protected static final String CLUB = "secretaris@testclub.example";
	protected static final String ACCOUNT = "scorebord@testclub.example";
	protected GreenMail smtp;

	@BeforeEach
	void startSmtp() throws Exception {
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		smtp.setUser(ACCOUNT, ACCOUNT, "geheim");
		schrijf("items/mail.properties", "mail.smtp.host=127.0.0.1\nmail.smtp.port=" + smtp.getSmtp().getPort()
				+ "\nmail.smtp.username=" + ACCOUNT + "\nmail.smtp.password=geheim\nmail.smtp.auth=true\nmail.smtp.starttls.enable=false\n");
		schrijf("emails.xml", "<be.calvetra.scorebord.domain.Emails><emailClub>" + CLUB + "</emailClub><emailClubTo>" + CLUB
				+ "</emailClubTo>" + emailsXml() + "</be.calvetra.scorebord.domain.Emails>");
		ScoreBord.isRunningInTest = false;
	}

	@AfterEach
	void stopSmtp() {
		smtp.stop();
		new File(BASIS, "items/mail.properties").delete();
		new File(BASIS, "emails.xml").delete();
		// the settings screens also store the addresses in the local stand-in of the central store
		new File(BASIS, "calvetra-db/emails/BL99.xml").delete();
	}

	/** The federation addresses of the club, as elements of emails.xml. */
	protected String emailsXml() {
		return "";
	}

	/** Types into the field that has the focus, once the new screen has given it the focus. */
	protected void vulIn(String aText) throws Exception {
		wachtOpVeld();
		typ(aText);
	}

	/** Enter in the field that has the focus, as the screens move on to the next field. */
	protected void volgendVeld() throws Exception {
		wachtOpVeld();
		fx(() -> Event.fireEvent(stage.getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_TYPED, "\r", "\r", KeyCode.UNDEFINED, false, false, false, false)));
	}

	/** Waits until a field of the current screen has the focus (screens fade in). */
	private void wachtOpVeld() throws Exception {
		wachtOp(() -> {
			for (Node theNode = stage.getScene().getFocusOwner(); theNode != null; theNode = theNode.getParent())
				if (theNode == scherm().getContent())
					return stage.getScene().getFocusOwner() instanceof TextInputControl;
			return false;
		}, 5);
	}

	/** Waits for aAantal deliveries (one per recipient) and returns them. */
	protected MimeMessage[] ontvangen(int aAantal) throws Exception {
		long theEinde = System.currentTimeMillis() + 20000;
		while (smtp.getReceivedMessages().length < aAantal && System.currentTimeMillis() < theEinde)
			Thread.sleep(100);
		MimeMessage[] theMails = smtp.getReceivedMessages();
		assertEquals(aAantal, theMails.length, "mails received");
		return theMails;
	}

	/** The addresses the mail was delivered to (To and Bcc alike), sorted. */
	protected List<String> geadresseerden() throws Exception {
		List<String> theAdressen = new ArrayList<>();
		for (GreenMailUser theUser : smtp.getUserManager().listUser())
			if (smtp.getManagers().getImapHostManager().getInbox(theUser).getMessageCount() > 0)
				theAdressen.add(theUser.getEmail());
		theAdressen.sort(null);
		return theAdressen;
	}

	protected static String adressen(Address[] aAdressen) {
		return Arrays.stream(aAdressen).map(Address::toString).sorted().collect(Collectors.joining(","));
	}

	/** The mail is S/MIME signed: multipart/signed with a PKCS#7 signature. Returns the signed content. */
	protected static BodyPart ondertekend(MimeMessage aMail) throws Exception {
		assertTrue(aMail.getContentType().startsWith("multipart/signed"), aMail.getContentType());
		Multipart theSigned = (Multipart) aMail.getContent();
		assertEquals(2, theSigned.getCount());
		assertTrue(theSigned.getBodyPart(1).getContentType().contains("pkcs7-signature"), theSigned.getBodyPart(1).getContentType());
		return theSigned.getBodyPart(0);
	}

	/** The names of the attachments inside the signed content. */
	protected static List<String> bijlagen(MimeMessage aMail) throws Exception {
		List<String> theNamen = new ArrayList<>();
		zoekBijlagen(ondertekend(aMail), theNamen);
		return theNamen;
	}

	private static void zoekBijlagen(Part aPart, List<String> aNamen) throws Exception {
		if (Part.ATTACHMENT.equalsIgnoreCase(aPart.getDisposition()))
			aNamen.add(aPart.getFileName());
		else if (aPart.getContent() instanceof Multipart theMulti)
			for (int i = 0; i < theMulti.getCount(); i++)
				zoekBijlagen(theMulti.getBodyPart(i), aNamen);
	}
}
