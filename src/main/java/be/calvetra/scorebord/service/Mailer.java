/*
 * Builds and sends the club's outgoing mail through Simple Java Mail: match results, a
 * configuration test, support requests, plain one-off messages and error reports. Every send path
 * gets its JavaMail session from getSession, which uses built-in SMTP defaults unless an
 * items/mail.properties file overrides them. Each path starts its message with startSignedMail,
 * which picks the sender address from that session's type marker and adds an S/MIME signature when
 * the keystore can be read. sendMail works out the recipients from the match type and level, the
 * players' licences and any extra addresses, then passes the message to sendMails. sendMails
 * records the delivered recipients in the shared mostRecentRecipients field.
 */
package be.calvetra.scorebord.service;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Emails;
import be.calvetra.scorebord.domain.KBBBDatabaseProxy;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;

import jakarta.activation.FileDataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.simplejavamail.api.email.Email;
import org.simplejavamail.api.email.EmailPopulatingBuilder;
import org.simplejavamail.api.email.Recipient;
import org.simplejavamail.api.mailer.config.Pkcs12Config;
import org.simplejavamail.email.EmailBuilder;
import org.simplejavamail.mailer.MailerBuilder;

public class Mailer {
	
	private static final Logger	LOGGER					= Logger.getLogger(Mailer.class);
	
	private static final String CALVETRA_ADDRESS      = "support@scoreboard-mail.example";
	private static final String MAIL_SERVER             = "smtp.gmail.com";
	private static final String MAIL_ACCOUNT            = "support@scoreboard-mail.example";
	// The account's password is a setting (JVM option), not part of the program.
	private static final String MAIL_PASSWORD           = System.getProperty("calvetra.mail.password", "");
	 	
	/**
	 * Key of a marker that getSession writes into every session; startSignedMail reads it to
	 * choose the sender address.
	 */
	private static final String PROP_TYPE  = "calvetra.mailtype";
    private static final String PROP_PROPERTIES  = "properties";
    private static final String PROP_CALVETRA  = "calvetra";
    
    /**
     * Shared static state: sendMail clears it and sendMails fills it only after a successful send,
     * so it stays empty when the send is skipped or fails.
     */
    public static String mostRecentRecipients = "";
	
	/**
	 * Sends a match result with the given attachments. A summary sheet (isSamenvattingsBlad) also
	 * forces the federation address onto the list even when the match type does not ask for it.
	 */
	public static void sendMail(MatchModel aModel, List<String> aFileNameList, boolean isSamenvattingsBlad)  {
	 
		mostRecentRecipients = "";
		
		// Needs both a club address and a federation address for this match; otherwise nothing is
		// sent and the field stays empty.
		if (!canMailBeSent(aModel)) {
			LOGGER.warn("De email adressen van club en bond zijn niet ingevoerd bij de instellingen.  Mail kan niet verstuurd worden");
			return;
		}
	
		Emails theEmails = StateUtil.getEmails();
		Settings theSettings = StateUtil.getSettings();
		
		//Subject lijn
		String theSubject = theSettings.getClub() + " - Resultaat  " + MatchTypeEnum.descriptionFor(aModel.getType()) + "  " + aModel.getMatchId();
		
		//Body van de email
		StringBuilder s = new StringBuilder();
		// The body is HTML, which is why line breaks are written as <br> tags; the same text
		// follows in Dutch and then in French.
		s.append("Hallo,<br><br>Hierbij het resultaat van een zonet gespeelde wedstrijd.<br><br>");
		s.append("<br><br>Met vriendelijke groeten,<br>" + theSettings.getClub() + "<br>");
		s.append("<br><br>");
		s.append("Bonjour,<br><br>Voice le résumé du match joué dans notre club.<br><br>");
		s.append("<br><br>Bien à vous,<br>" + theSettings.getClub() + "<br>");
		
		List<String> theRecipients = new ArrayList<String>();
		
		// The federation address may hold several addresses separated by semicolons, and
		// splitAndCheck keeps only those that pass validation.
		if (aModel.getType().isWedstrijdbladMailen() || isSamenvattingsBlad) {
			//Aan bond
			theRecipients.addAll(splitAndCheck(getRecipient(aModel)));
		}
		//En aan de club
		if (!theRecipients.contains(theEmails.getEmailClub())) {
			// The club address is the only one checked for presence; player and extra addresses
			// are appended without comparing them to the list.
			theRecipients.add(theEmails.getEmailClub());
		}
		
		//En aan de spelers mailen
		theRecipients.addAll(getPlayers(aModel, theSettings));
		//En aan extra mails.
		if (StringUtils.isNotBlank(aModel.getMail())) {
			theRecipients.addAll(splitAndCheck(aModel.getMail()));
		}
		
		// This session only decides the sender in startSignedMail; the actual send builds its own
		// session again.
		Session session = getSession();

		sendMails(session, theEmails, theSubject, s.toString(), aFileNameList, theRecipients);
	}

	/**
	 * Splits a semicolon-separated string and keeps the parts that EmailValidator accepts.
	 * StringTokenizer skips empty parts, so "a@x;;b@y" yields two tokens. Tokens are not trimmed,
	 * so a space after a semicolon reaches the validator as part of the address.
	 */
	private static List<String> splitAndCheck(String aRecipient) {
		List<String> theRecipients = new ArrayList<String>();
		StringTokenizer stRec = new StringTokenizer(aRecipient, ";");
		while (stRec.hasMoreTokens()) {
			String theAddress = stRec.nextToken();
			if (EmailValidator.isValid(theAddress)) {
				theRecipients.add(theAddress);
			}
		}
		return theRecipients;
	}
	 
	/**
	 * Returns without sending under unit tests or a non-full licence, before any message is built.
	 */
	private static void sendMails(Session aSession, Emails aSettings,  String aSubject, String aMailText, List<String> aFileNameList, List<String> aRecipientList)  {
		
		if (ScoreBord.isRunningInTest) {
			LOGGER.warn("Geen emails versturen vanuit een unit test");
			return;
		}
	
		if (!ScoreBord.license.isFull()) {
			LOGGER.warn("Geen emails versturen vanuit een DEMO versie");
			return;
		}
		
		try {
		
			// The club address is passed along; startSignedMail uses it as the reply-to address
			// and, unless mail.properties is in use, as the sender.
			EmailPopulatingBuilder emailBuilder = startSignedMail(aSession, aSettings.getEmailClub())
		    		.bcc(CALVETRA_ADDRESS)
		    		.withSubject(aSubject)
		    		.withHTMLText(aMailText);
			
			for (String theAddress : aRecipientList) {
				emailBuilder = emailBuilder.to(theAddress);
			}
			
			for (String theFileName : aFileNameList) {
				// Missing files are skipped with a warning, so the mail still goes out with the
				// attachments that remain.
				if (new File(theFileName).exists()) {
					// The attachment name is the part after the last separator. For "out/blad.pdf"
					// with "/" that is index 3 plus 1, giving "blad.pdf"; with no separator, -1
					// plus 1 keeps the whole name.
					emailBuilder = emailBuilder.withAttachment(theFileName.substring(theFileName.lastIndexOf(File.separator) + File.separator.length()), new FileDataSource(theFileName));
					LOGGER.debug("Attachment " + theFileName + " toegevoegd.");
				} else {
					LOGGER.warn("Attachment " + theFileName + " bestaat niet.");
				}
			}
		    
			Email email = emailBuilder.buildEmail();
			
			// get() blocks until the send completes, so a delivery failure surfaces here as an
			// exception and the recipients are not recorded.
			MailerBuilder.usingSession(getSession())
							.buildMailer()
							.sendMail(email)
							.get();
			
			//Ook de geadresseerden loggen
			StringBuilder s = new StringBuilder();
			// Lists to and bcc entries with their type, so the bcc copy appears in the log as
			// well.
			for (Recipient r : email.getRecipients()) {
				s.append("  - " + r.getAddress() + " (" + r.getType() + ")\n");
			}
			mostRecentRecipients = s.toString();
			LOGGER.info("Mail(s) gestuurd naar:\n" + s);
			
        } catch (Exception e) {
        	// Failures are logged and swallowed; callers of sendMail cannot tell that the mail was
        	// not sent.
        	LOGGER.error("Probleem met het verzenden van mails.", e);
        }
        
	}
	
	/**
	 * Sends the effective session settings to the club address to prove the configuration works.
	 * Unlike sendMail it skips the test and licence checks and rethrows on failure.
	 */
	public static void sendTestMail() throws Exception {
		
		Emails theEmails = StateUtil.getEmails();
		Settings theSettings = StateUtil.getSettings();
		
		Session session = getSession();
		
		String theSubject = "CALVETRA Test - " + theSettings.getLicentie() + " - " + theSettings.getClub();

	    StringBuilder theText = new StringBuilder("De Email settings zijn correct geconfigureerd.\nLa configuration Email est correcte.\n\nProperties:\n");
	    for (Object theKey : session.getProperties().keySet()) {
    		String theName = "" + theKey;
    		theText.append("- ");
    		theText.append(theKey);
    		theText.append(" : ");
    		// Any key containing "password", such as mail.smtp.password, is masked instead of its
    		// value being printed.
    		if (theName.contains("password")) {
    			theText.append("******");
    		} else {
    			theText.append(session.getProperty(theName));
    		}
    		theText.append("\n");
	    }
	    
	    try {

	    	Email email = startSignedMail(session, theEmails.getEmailClub())
	    		.to(theEmails.getEmailClub())
	    		.bcc(CALVETRA_ADDRESS)
	    		.withSubject(theSubject)
	    		.withPlainText(theText.toString())
	    		.buildEmail();
			
	    	MailerBuilder.usingSession(getSession())
						.buildMailer()
						.sendMail(email)
						.get();
	    	
	    	LOGGER.info("Mail gestuurd naar:");
	    	for (Recipient r : email.getRecipients()) {
	    		LOGGER.info("  - " + r.toString());
	    	}
	    
        } catch (Exception e) {
            LOGGER.error("Probleem met het verzenden van mails.", e);
            throw e;
        }
	    
	}
	
	/**
	 * Sends free text plus files to the support address and reports success as a boolean instead
	 * of throwing.
	 */
	public static boolean sendSupportMail(String aText, List<String> aFileNameList)  {
		
		Session session = getSession();
		
		Settings theSettings = StateUtil.getSettings();
		
		String theSubject = "CALVETRA SUPPORT: " + theSettings.getLicentie() + " - " + theSettings.getClub();
	    
	    try {
			
	    	Emails theEmails = StateUtil.getEmails();
	    	EmailPopulatingBuilder emailBuilder = startSignedMail(session, theEmails.getEmailClub())
	    		.to(CALVETRA_ADDRESS)
	    		.withSubject(theSubject)
	    		.withPlainText(aText);
			
			for (String theFileName : aFileNameList) {
			    // No existence check is made here, unlike in sendMails. The attachment name is
			    // taken the same way.
			    emailBuilder = emailBuilder.withAttachment(theFileName.substring(theFileName.lastIndexOf(File.separator) + File.separator.length()), new FileDataSource(theFileName));
			}
		    
			Email email = emailBuilder.buildEmail();
			
	    	MailerBuilder.usingSession(getSession())
							.buildMailer()
							.sendMail(email)
							.get();
			
			LOGGER.info("Supportmail gestuurd naar " + CALVETRA_ADDRESS);
		
        } catch (Exception e) {
            LOGGER.error("Probleem met het verzenden van mails.", e);
            return false;
        }
	    
	    return true;
	    
	}
	
	/**
	 * Plain message to one address with the support address as sender and reply-to; errors are
	 * only logged.
	 */
	public static void sendDryMail(String aText, String aTitle, String anAddress)  {
		
		Session session = getSession();
	    
	    try {
			
	    	EmailPopulatingBuilder emailBuilder = startSignedMail(session, CALVETRA_ADDRESS)
		    		.to(anAddress)
		    		.withSubject(aTitle)
		    		.withPlainText(aText);
			
		    MailerBuilder.usingSession(getSession())
						.buildMailer()
						.sendMail(emailBuilder.buildEmail())
						.get();
		
        } catch (Exception e) {
            LOGGER.error("Probleem met het verzenden van mails.", e);
        }
		 
	}
	
	
	 /**
	  * Builds a fresh session on every call. The defaults set STARTTLS on port 587 with server
	  * identity checking, a 5 s connect timeout and 10 s read and write timeouts.
	  */
	 private static Session getSession()  {
	    	
	    	Properties props = new Properties();
	    	props.put("mail.smtp.auth", "true");
	    	props.put("mail.smtp.starttls.enable", "true");
	    	props.put("mail.smtp.port", "587");
	    	props.put("mail.smtp.ssl.checkserveridentity", "true");
	    	props.put("mail.smtp.connectiontimeout", "5000");
	    	props.put("mail.smtp.timeout", "10000");
	    	props.put("mail.smtp.writetimeout", "10000");
	    	
	    	props.put("mail.smtp.username", MAIL_ACCOUNT);
	        props.put("mail.smtp.password", MAIL_PASSWORD);

	        props.put("mail.smtp.host", MAIL_SERVER);
	        
	    	
	        // The path is relative to the working directory. load() puts each key over the
	        // defaults above, so a file can replace the host, the port or the credentials.
	        File theMailProperties = new File("items/mail.properties");
	        if (theMailProperties.exists()) {
	        	LOGGER.debug("Mail properties lezen vanuit eigen mail.properties");
	        	try (FileInputStream theStream = new FileInputStream(theMailProperties)) {
					props.load(theStream);
					// The marker is set after load, so a value for it inside the file is always
					// overwritten.
					props.put(PROP_TYPE, PROP_PROPERTIES);
				} catch (IOException e) {
					LOGGER.error("Mail properties konden niet gelezen worden.", e);
					// After a read error, keys loaded before the failure may remain, but the
					// session is marked as using the built-in account.
					props.put(PROP_TYPE, PROP_CALVETRA);
				}
	        } else {
	        	LOGGER.debug("Mail properties gebruiken van eigen Calvetra account");
	        	props.put(PROP_TYPE, PROP_CALVETRA);
	        }
	        
	        Authenticator authenticator = new Authenticator() {
	            protected PasswordAuthentication getPasswordAuthentication() {
	                // The credentials are read from props when the server asks for them, so values
	                // from mail.properties take effect here.
	                return new PasswordAuthentication(props.getProperty("mail.smtp.username"), props.getProperty("mail.smtp.password"));
	            } 
	        };
	        
	        Session session = Session.getInstance(props, authenticator);
	        session.setDebug(false);
	        
	        LOGGER.debug("Mail sturen via " + props.getProperty("mail.smtp.username"));
	        
	        return session;
     }
	 
	 
	 /**
	  * Requires a non-blank club address and a non-blank federation address for the match type;
	  * whether that address passes validation is not checked here.
	  */
	 public static boolean canMailBeSent(MatchModel aModel) {

		 	Emails theEmails = StateUtil.getEmails();
		 
			if (StringUtils.isBlank(theEmails.getEmailClub())) {
				return false;
			}
			
			if (StringUtils.isBlank(getRecipient(aModel))) {
				return false;
			}
			 
			 
			return true;
			
		}

		/**
		 * The checks run in order, and the specific match types come first. A type not listed
		 * falls through to the level checks: Nationaal, then District, then Club, and otherwise
		 * the individual federation address.
		 */
		private static String getRecipient(MatchModel aModel) {
			
			Emails theEmails = StateUtil.getEmails();
			
			if (aModel.getType() == MatchTypeEnum.KAPU || aModel.getType() == MatchTypeEnum.PDF) {
				return theEmails.getEmailBondKAPU();
			}
			
			if (aModel.getType() == MatchTypeEnum.KEGEL_4 || aModel.getType() == MatchTypeEnum.KEGEL_5 || aModel.getType() == MatchTypeEnum.KEGEL_6
							|| aModel.getType() == MatchTypeEnum.NI5K) {
				return theEmails.getEmailBondKegel();
			}
			
			if (aModel.getType() == MatchTypeEnum.NIDM) {
				return theEmails.getEmailBondNIDM();
			}
			
			if (aModel.getType() == MatchTypeEnum.BWM) {
				return theEmails.getEmailBond();
			}
			
			if (aModel.getType() == MatchTypeEnum.ADL) {
				return theEmails.getEmailBondADL();
			}
			
			if (aModel.getType() == MatchTypeEnum.TDL) {
				return theEmails.getEmailBondTDL();
			}
			
			if (aModel.getType() == MatchTypeEnum.TRVR || aModel.getType() == MatchTypeEnum.TRVRV || aModel.getType() == MatchTypeEnum.TRVRB) {
				return theEmails.getEmailBondTRVR();
			}
			
			if (aModel.getType() == MatchTypeEnum.KAVVV) {
				return theEmails.getEmailBondKAVVV();
			}
			
			if (aModel.getType() == MatchTypeEnum.KASH) {
				return theEmails.getEmailBondKASH();
			}
			
			if (aModel.getType() == MatchTypeEnum.KLBB) {
				return theEmails.getEmailBondKLBB();
			}
			
			if (aModel.getType() == MatchTypeEnum.KBKB) {
				return theEmails.getEmailBondKBKB();
			}
			
			if (aModel.getType() == MatchTypeEnum.BILHART) {
				return theEmails.getEmailBondBILHART();
			}
			
			// For this type the club's own address is the federation recipient, so canMailBeSent
			// only needs the club address.
			if (aModel.getType() == MatchTypeEnum.OW) {
				return theEmails.getEmailClub();
			}
			 
			if (aModel.getType() == MatchTypeEnum.GSE || aModel.getType() == MatchTypeEnum.GSE_BN) {
				return theEmails.getEmailBondGSE();
			}
			
			if (aModel.getType() == MatchTypeEnum.TORNOOI) {
				return theEmails.getEmailClubTo();
			}
			
			if (aModel.getType() == MatchTypeEnum.ALEXIS || aModel.getType() == MatchTypeEnum.MIXTE) {
				return theEmails.getEmailBondNationaal();
			}
			
			// Here the level decides between the club's tournament address and the federation
			// address for this type; the general level checks below are never reached for these
			// types.
			if (aModel.getType() == MatchTypeEnum.ACHTERVOLGING_2 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_3  || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_4) {
				if (aModel.getNiveau() ==  LevelEnum.Club) {
					return theEmails.getEmailClubTo(); //Op clubniveau naar de club
				} else {
					return theEmails.getEmailBondAchtervolging();
				}
			}
			
			if (aModel.getNiveau() ==  LevelEnum.Nationaal) {
				return theEmails.getEmailBondNationaal();
			}
			
			if (aModel.getNiveau() ==  LevelEnum.District) {
				return theEmails.getEmailBondDistrict();
			}
			
			if (aModel.getNiveau() ==  LevelEnum.Club) {
				return theEmails.getEmailClubTo();
			}
			
			return theEmails.getEmailBondIndiv();
			
		}
	 
	 /**
	  * Mails a stack trace to support, but only when it involves this program's own packages;
	  * failures are logged and rethrown.
	  */
	 public static void sendErrorMail(Throwable aThrowable) throws Exception {
	    	
			Session session = getSession();
			
			Emails theEmails = StateUtil.getEmails();
	    	Settings theSettings = StateUtil.getSettings();
			
			// Appending the throwable adds its toString(), which is the class name and message, to
			// the subject.
			String theSubject = theSettings.getLicentie() + ": CALVETRA Exceptie: " + aThrowable;
		    
	    	StringWriter theWriter = new StringWriter();
	    	PrintWriter thePrintWriter = new PrintWriter(theWriter);
	    	
	    	aThrowable.printStackTrace(thePrintWriter);
	    	
	    	String theText = theWriter.toString();
			
			//Kijken of we hier in onze code geraakt zijn.  Anders is dit een interne JavaFX exception
			//en dan bewaren we dit best voor onszelf
			int thePosOfOurOwnCode = theText.indexOf("at be.calvetra");
			// Our own code must show up within the first 200 characters of the trace, which means
			// near the top frames. For example, a trace whose first "at be.calvetra" appears at
			// position 350 is treated as internal and is not mailed.
			if (thePosOfOurOwnCode == -1 || thePosOfOurOwnCode > 200) {
				// Traces without an early frame from the program's own packages are only logged at
				// debug level.
				LOGGER.debug("Not sending mail for internal JavaFx exceptions.");
				return;
			}
		    
		    try {
		    	
		    	Email email = startSignedMail(session, theEmails.getEmailClub())
		    		.to(CALVETRA_ADDRESS)
		    		.withSubject(theSubject)
		    		.withPlainText(theText)
		    		.buildEmail();
				
		    	MailerBuilder.usingSession(getSession())
								.buildMailer()
								.sendMail(email)
								.get();
				
	        } catch (Exception e) {
	            LOGGER.error("Probleem met het verzenden van mails.", e);
	            throw e;
	        }
		    
	    }
	 
	 /**
	  * The sender is the club address unless the session came from mail.properties, where the SMTP
	  * username sends; reply-to is always the club address. The property is read without a null
	  * check, and every session from getSession carries it.
	  */
	 private static EmailPopulatingBuilder startSignedMail(Session aSession, String aEmailClub) {
		 
           //Bij een eigen mail.properties wordt vanuit het eigen account verstuurd
           String theFrom = aEmailClub;
           if (aSession.getProperty(PROP_TYPE).equals(PROP_PROPERTIES)) {
        	   theFrom = aSession.getProperty("mail.smtp.username");
			}
           
           EmailPopulatingBuilder builder = EmailBuilder.startingBlank()
               .from(theFrom)
               .withReplyTo(aEmailClub);
          
          //building pkcs12Config
           try {
	           // When the keystore cannot be read, the builder is returned unsigned and the mail
	           // is still sent. Its store and key password is a setting (JVM option), not part of
	           // the program; without it the keystore cannot be read.
	           final String thePaswoord = System.getProperty("calvetra.smime.password");
	           if (thePaswoord == null) {
	        	   // Throwing here reuses the catch below, so a missing password gives the same
	        	   // unsigned mail as an unreadable keystore.
	        	   throw new IOException("calvetra.smime.password is not set");
	           }
	           final Pkcs12Config theKeyInfo = Pkcs12Config.builder()
	                 .pkcs12Store(Mailer.class.getResourceAsStream("/calvetra.bitbucket.io.p12"))
	                 .storePassword(thePaswoord)
	                 .keyAlias("calvetra.bitbucket.io")
	                 .keyPassword(thePaswoord)
	                 .build();
	           builder = builder.signWithSmime(theKeyInfo);
           } catch (IOException e) {
	           // Only IOException is caught here; any other exception from building the signing
	           // config reaches the caller's own handler.
	           LOGGER.error("PKCS12 config could not be initialized.  Mail will be sent unsigned (risk of not arriving at GMail recipients.)", e);
           }
            
           return builder;
	 }

	/**
	 * Looks up both licences of every match in the database proxy for the match type. The HashSet
	 * removes duplicate addresses, so the order of the result is not defined. Blank addresses and
	 * addresses that fail validation are dropped.
	 */
	private static List<String> getPlayers(MatchModel aModel, Settings aSettings) {
		List<String> theList = new ArrayList<String>();
		
		Set<String> theUniqueAddresses = new HashSet<String>();
		for (Match m : aModel.getMatches()) {
			String theEmail = aModel.getType().getDbProxy().getEmail(m.getLicentie1());
			if (StringUtils.isNotBlank(theEmail)) {
				theUniqueAddresses.add(theEmail);
			}
			theEmail = aModel.getType().getDbProxy().getEmail(m.getLicentie2());
			if (StringUtils.isNotBlank(theEmail)) {
				theUniqueAddresses.add(theEmail);
			}
		}
		
		for(String theAddress : theUniqueAddresses) {
			if (EmailValidator.isValid(theAddress)) {
			    theList.add(theAddress);
			}
		}
		
		return theList;
	}

	/**
	* Toont het email adres dat voor een licentie in de KBBB databank staat.
	*/
	public static void main(String[] args) throws Exception {
		
		// Prints the address stored in the database for the licence given here.
		System.out.println(KBBBDatabaseProxy.getInstance().getEmail("8711"));
		
	}
		
}
