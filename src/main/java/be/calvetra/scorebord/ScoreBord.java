/*
 * JavaFX entry point for a full-screen scoreboard. init reads the base folder, the language and an
 * optional TRAINING flag from the raw launch arguments. start then sets the locale, measures the
 * screen, loads logos and sounds from the items folder and builds a scene laid out at 1920x1080
 * and scaled to the real screen. buildMainPanel picks the first screen through a chain of checks:
 * installation key, license, online update, last-start record, training mode, and finally the
 * printer check. Public static fields share images, sounds, screen size, mode flags and the
 * license with other classes, and a single-thread executor runs the banner task until stop.
 */
package be.calvetra.scorebord;

import be.calvetra.CalvetraLicense;
import be.calvetra.CalvetraVersion;
import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.NoLicenseScreen;
import be.calvetra.scorebord.screen.NotInstalledScreen;
import be.calvetra.scorebord.screen.StatusScreen;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.settings.SystemUpdateOnlineScreen;
import be.calvetra.scorebord.service.Banner;
import be.calvetra.scorebord.service.ImageLoader;
import be.calvetra.scorebord.service.Mailer;
import be.calvetra.scorebord.service.Upgrader;
import be.calvetra.scorebord.service.WebSecurity;

import java.awt.SplashScreen;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.Manifest;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.print.Printer;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ScoreBord extends Application {
	
	private static final Logger LOGGER;
	/**
	 * Set in start, either to a fixed 960x540 window or to the primary screen bounds; prepareStage
	 * derives its scale and offset from them.
	 */
	public static double screenWidth, screenHeight;
	/**
	 * Runs only the Banner task; cleanup interrupts it with shutdownNow.
	 */
	private ExecutorService executor;
	
	public static String BASE_PATH;
	public static Image CLUB_LOGO_SCREEN;
	public static Image CLUB_LOGO_PRINT;
	public static Image SPONSOR_LOGO_PRINT;
	public static Image SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD;
	/**
	 * The clips stay null when creating them throws in start, so code that plays them must allow
	 * null.
	 */
	public static AudioClip PIG_SOUND = null;
	public static AudioClip BELL_SOUND = null;
	public static AudioClip ALARM_SOUND = null;
	
	private Node root;
	/**
	 * When true, start uses a 960x540 transparent window instead of full screen.
	 */
	public static boolean isWindow = false;
	/**
	 * Skips the printer, online update and last-start checks.
	 */
	public static boolean isRunningInTest = false;
	public static boolean isTraining = false;
	/**
	 * Filled by hasActiveLicense from the online DAO, the locally saved license or a new trial
	 * license.
	 */
	public static CalvetraLicense license;
	/**
	 * Written only by checkDefaultPrinter; stays false in test mode because that method returns
	 * early.
	 */
	public static boolean isPrinterAvailable = false;
	
	static {
		// Set before the logger is obtained so that java.util.logging, once initialised, hands its
		// records to log4j.
		System.setProperty("java.util.logging.manager", "org.apache.logging.log4j.jul.LogManager");
		LOGGER = Logger.getLogger(ScoreBord.class);
	}
	
	public ScoreBord() {
		executor = Executors.newSingleThreadExecutor();
	}
	
	@SuppressWarnings("restriction")
	@Override
	public void start(final Stage aPrimaryStage) throws Exception {
		LOGGER.debug("Starting with Java " + System.getProperty("java.version") + " and JavaFX " + System.getProperty("javafx.runtime.version"));

		// Installed only on the thread that calls start. Mail failures are swallowed so the
		// handler itself never throws.
		Thread.currentThread().setUncaughtExceptionHandler((Thread, Throwable) -> {			
			LOGGER.error("Er is een systeemfout opgetreden", Throwable);		
			try 
			{
				Mailer.sendErrorMail(Throwable);
			}
			catch (Exception e) 
			{
			}
		});	
		// Only leaves full screen; the event is not consumed, so the window still closes
		// afterwards.
		aPrimaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
	        @Override
	        public void handle(WindowEvent e) {
				LOGGER.debug("Leaving fullscreen");
	        	aPrimaryStage.setFullScreen(false);
	        }
	    });
		
		try {
			// Txt.taal was set by init, which JavaFX runs before start.
			Locale.setDefault(new Locale(Txt.taal,"BE"));
			
			WebSecurity.setupSecurity();
				
			
	        Screen screen = Screen.getPrimary();
	        Rectangle2D bounds = screen.getBounds();    

	        // Window mode uses half of the 1920x1080 design size.
	        if(isWindow) 
	        {
		        screenWidth = 960;
		        screenHeight = 540;
	        }
	        else
	        {
		        screenWidth = bounds.getWidth();
		        screenHeight = bounds.getHeight();   
	        }
	        
	        
	        LOGGER.debug("Started in " + BASE_PATH);
	        LOGGER.debug(String.format("Running on %dx%d resolution.", (int)screenWidth, (int)screenHeight));
	        
	        LOGGER.debug("Checking new sponsor logo's...");
	        ImageLoader.check(BASE_PATH+File.separator+"items");
	        
	        LOGGER.debug("Loading images and sounds...");
			// A missing logo file throws IOException, which reaches the outer catch and ends the
			// application.
			CLUB_LOGO_SCREEN = loadImage(BASE_PATH+File.separator+"items"+File.separator+"logo_voor_banner.gif");
			CLUB_LOGO_PRINT = loadImage(BASE_PATH+File.separator+"items"+File.separator+"logo_voor_print.jpg");
			SPONSOR_LOGO_PRINT = loadImage(BASE_PATH+File.separator+"items"+File.separator+"sponsors_voor_print.jpg");
			SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD = loadImage(BASE_PATH+File.separator+"items"+File.separator+"sponsors_voor_print_wedstrijdblad.jpg");

			// Failures here are caught apart from the images, so the program runs silently; a clip
			// created before the failure keeps its value.
			try {
				PIG_SOUND = new AudioClip(buildUrl(BASE_PATH + "/items/varken.wav"));
				BELL_SOUND = new AudioClip(buildUrl(BASE_PATH + "/items/bell.wav"));
				ALARM_SOUND = new AudioClip(buildUrl(BASE_PATH + "/items/alarm.wav"));
			}
			catch (Throwable t) {
				LOGGER.error("No audio support --> no sounds...", t);
			}

	        
	        // full screen zonder exit-toets, schaling en verplaatsing
			LOGGER.debug("To fullscreen...");
			Group g = prepareStage(aPrimaryStage);
	        
			// build a main panel on which we lay menu's
	        LOGGER.debug("Building screen...");
	        root = buildMainPanel(aPrimaryStage);
            g.getChildren().add(root);
	        
			try {
				LOGGER.debug("Closing splash...");
				// getSplashScreen returns null when no splash was shown; the resulting exception
				// is ignored.
				SplashScreen.getSplashScreen().close();
			}
			catch (Exception e) {
			}
	        
	        // show menu
			LOGGER.debug("Showing screen...");
	        aPrimaryStage.show();
	        aPrimaryStage.setAlwaysOnTop(true);
	        
			LOGGER.debug("Started.");
        }
		catch (Exception e) {
			// Any failure while starting is logged and ends the JavaFX platform.
			e.printStackTrace();
			LOGGER.error(e,e);
			Platform.exit();
		}
	}
	
	/**
	 * Scales a group laid out at 1920x1080 to the screen size. JavaFX scales around the node's
	 * centre, so the group is shifted by half the size difference: at 960x540 the scale is 0.5,
	 * the content covers 480..1440 and a translateX of (1920-960)/-2 = -480 moves it to 0..960.
	 */
	public static Group prepareStage(Stage aStage) {
        if(!isWindow) {
			// No exit hint and no exit key, so the user cannot leave full screen with Escape.
			aStage.setFullScreenExitHint("");
			aStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
			aStage.setFullScreen(true);
        }
        else
        {
        	// initStyle throws once the stage has been shown, so this must run before show.
        	aStage.initStyle(StageStyle.TRANSPARENT);
        }
        
        Group g = new Group();
        g.setScaleX(ScoreBord.screenWidth / 1920);
        g.setScaleY(ScoreBord.screenHeight / 1080);
        g.setTranslateX((1920 - ScoreBord.screenWidth) / -2);
        g.setTranslateY((1080 - ScoreBord.screenHeight) / -2);
        Scene scene = new Scene(g);
        scene.setCursor(Cursor.NONE);
        scene.getStylesheets().add("/stylesheet.css");
        aStage.setScene(scene);
        
        return g;        
	}

	public static Image loadImage(String aPath) throws IOException {
		// try-with-resources closes the stream after the Image constructor has read it.
		try (FileInputStream in = new FileInputStream(aPath)) {
			return new Image(in);
		}
	}

	public static String buildUrl(String aPath) {
		if (aPath.startsWith("/"))
			return "file://" + aPath;
		else
			return "file:///" + aPath.replace(File.separator, "/");
	}
	
	/**
	 * Stacks the screens controller over a fixed 1920x1080 box that holds the error line, the
	 * function key bar and the banner.
	 */
	private Node buildMainPanel(Stage aMainStage) {
		StackPane root = new StackPane();
		root.setAlignment(Pos.TOP_CENTER);
		VBox vbox = new VBox();
		vbox.setBackground(new Background(new BackgroundFill(Color.CORNFLOWERBLUE, CornerRadii.EMPTY, Insets.EMPTY)));
		// The 860 top padding pushes the error line, key bar and banner into the bottom 220
		// pixels.
		vbox.setPadding(new Insets(860,0,0,0));
		vbox.setSpacing(0);
		vbox.setMinSize(1920, 1080);
		vbox.setMaxSize(1920, 1080);
		vbox.setAlignment(Pos.BOTTOM_LEFT);
		
		// error label
        VBox errorBox = new VBox();
        errorBox.setPadding(new Insets(0,0,0,30));
        Text txError = new Text();
        txError.setId("error");
        txError.setFont(Font.font ("Arial", FontWeight.BOLD, 30));
        errorBox.getChildren().add(txError);
        // Screens only need to set the error text; the box shows itself when the text is not blank
        // and hides itself when it is blank.
        txError.textProperty().addListener((observable, oldValue, newValue) -> {
			errorBox.setVisible(StringUtils.isNotBlank(newValue));
		});
        errorBox.setVisible(false);
        vbox.getChildren().add(errorBox);
        
        // function keys label
        VBox keyBox = new VBox();
        keyBox.setId("keyBox");
        keyBox.setPadding(new Insets(0,5,0,5));
        keyBox.setSpacing(20);
        keyBox.setStyle("-fx-background-color: rgb(192,192,192);");
        HBox txKeys = new HBox();
        keyBox.getChildren().add(txKeys);
        keyBox.setVisible(false);
        vbox.getChildren().add(keyBox);
        
        // the screens
        ScreensController mainContainer = new ScreensController(aMainStage, txError, errorBox, txKeys, keyBox);
		// Each check runs only when the ones before it passed, and several have side effects:
		// isInstalled sets Txt.isFnKeyNeeded, hasActiveLicense fills license and may save
		// settings, and updateLastStart writes to the database.
		if (!isInstalled())
		{
			mainContainer.toNextScreen(new NotInstalledScreen());
		}
		else if (!hasActiveLicense())
		{
			mainContainer.toNextScreen(new NoLicenseScreen());
		}
		else if (isOnlineUpdateAvailable())
		{
			mainContainer.toNextScreen(new SystemUpdateOnlineScreen());
		}
		else if (!updateLastStart())
		{
			// Reached when recording the start in the online database failed.
			mainContainer.toNextScreen(new StatusScreen(Txt.get("Er is geen verbinding met de online Calvetra database.") + "\n" + Txt.get("Er zullen geen live scores geregistreerd worden.") + "\n" +
														"\n" + Txt.get("Mogelijk was er geen internet bij de start van het programma.") + "\n" +
														Txt.get("U kan het programma eventueel herstarten om opnieuw te proberen.") + "\n", false));
		}
		else if (isTraining)
		{
			LOGGER.debug("Going to training screen...");
			// Training uses a single-match model with printing off and selects its first match.
			mainContainer.setModel(StateUtil.getMatchModel(MatchTypeEnum.ENKEL, true));
			mainContainer.getModel().setPrinten(false);
			mainContainer.setCurrentMatch(mainContainer.getModel().getMatches().get(0));
			mainContainer.toNextScreen(new MatchInputTrainingScreen());
		}
		else
		{
			String theMessage = "";
			
			// theMessage stays empty unless there is no default printer.
			if (!checkDefaultPrinter())
				theMessage = Txt.get("Er is geen standaardprinter ingesteld.")+ "\n" +	 
						     "\n" +
						     Txt.get("Er zullen geen wedstrijdbladen afgedrukt kunnen worden.") + "\n" +
						     "\n";		

			// refresh all ploegen, sponsors, emails voor gebruik binnen menu en start wedstrijd scherm
			StateUtil.refreshLocalPloegen();
			// The local lists are refreshed whether or not a printer was found, before either
			// screen is shown.
			StateUtil.refreshLocalSponsors();
			StateUtil.refreshLocalEmails();
			

			if (StringUtils.isNotBlank(theMessage)) {
				mainContainer.toNextScreen(new StatusScreen(theMessage, false));
			}
			else {
				LOGGER.debug("Going to main menu...");
				mainContainer.toNextScreen(new MenuMainScreen());
			}
		}			
	    // The banner is built on every path, so its thread always starts.
	    vbox.getChildren().add(buildBanner());
	    root.getChildren().add(vbox);
		// Added after vbox so the screens are drawn on top of the bottom bar.
		root.getChildren().add(mainContainer);
        
        return root;
	}
	
	private boolean checkDefaultPrinter() {
		if (isRunningInTest) {
			LOGGER.debug("Geen printer nodig in TEST.");
			return true;
		}
		
		try {
			LOGGER.debug("Checken van de standaardprinter...");
			// Throwable is caught so that a printing subsystem error counts as "no printer"
			// instead of stopping the start.
			Printer theDefaultPrinter = Printer.getDefaultPrinter();
			LOGGER.debug("Gevonden: " + theDefaultPrinter);
			isPrinterAvailable = theDefaultPrinter != null; 
		}
		catch (Throwable t) {
			isPrinterAvailable = false;
		}
		return isPrinterAvailable;
	}
	
	/**
	 * Tries the online license first. If none is found, it falls back to the locally saved license
	 * and its validity, and if there is none, it creates a trial license and accepts it. An online
	 * license is saved locally, then checked unless one of two fixed license codes applies.
	 */
	private boolean hasActiveLicense() {
		LOGGER.debug("Checking online license...");
		Settings theSettings = StateUtil.getSettings();
		try 
		{
		    license = DaoFactory.getLicenseDAO().getLicense(theSettings.getLicentie());
		}
		catch (Exception e)
		{
			// Fallback: Local file without internet connection
			LOGGER.warn("Connectie met centrale database niet mogelijk", e);
		}
		
		LOGGER.debug("Online license: " + license);
		if (license == null) {
			LOGGER.debug("Checking local license...");
			license = StateUtil.getLicense();
			if (license != null)
				return license.isValid();
			
			LOGGER.debug("Creating TRIAL license...");
			license = DaoFactory.getLicenseDAO().createTrialLicense(theSettings.getLicentie(), theSettings.getClub());			
			return true;
		}
		
		// Saved so that a later start without a connection can fall back to it.
		StateUtil.saveLicense(license);
		LOGGER.debug("Checking license...");

		if(isOpDeMeir(theSettings)) {
				LOGGER.debug(">> Home club is valid");
		}
		else if(theSettings.getLicentie().equals("AA18")) {
			LOGGER.debug(">> AA18 is valid");
		}
		else
		{
		    if(!license.isValid()) {
				LOGGER.debug(">> License is NOT valid");
			    return false;
		    }
			LOGGER.debug(">> License is validated");
		    
		    // update club
		    if (!theSettings.getClub().equals(license.getClub())) {
		    	theSettings.setClub(license.getClub());
				StateUtil.saveSettings(theSettings);
				LOGGER.debug(">> Updating club name");
		    }
		}
		return true;
	}
	
	private boolean isOnlineUpdateAvailable() {
		if (isRunningInTest)
			return false;
		Upgrader theUpgrader = new Upgrader();
		// Skipped in test mode, so tests never reach the update screen.
		return theUpgrader.isUpdateAvailable();  	
	}

	/**
	 * A grey bar with a 1692x99 text area on the left and the club logo on the right. The label
	 * starts empty and is handed to the Banner task.
	 */
	private Node buildBanner() {
		StackPane root = new StackPane();
		root.setBackground(new Background(new BackgroundFill(Color.rgb(192,192,192), CornerRadii.EMPTY, Insets.EMPTY)));
		
		HBox hbox = new HBox();
		hbox.setPadding(new Insets(0));
		hbox.setSpacing(0);
		hbox.setAlignment(Pos.BOTTOM_RIGHT);
		
		VBox vbox = new VBox();
		vbox.setMinWidth(1692);
		vbox.setMaxWidth(1692);
		vbox.setMinHeight(99);
		vbox.setMaxHeight(99);
		vbox.setPadding(new Insets(0));
		vbox.setSpacing(0);
		vbox.setAlignment(Pos.CENTER);
		
		Label theLabel = new Label("");
		theLabel.setFont(Font.font ("Arial", FontWeight.BOLD, 90));
		theLabel.setTextFill(Color.BLUE);
		vbox.getChildren().add(theLabel);
		
		hbox.getChildren().add(vbox);
		
		ImageView i = new ImageView(CLUB_LOGO_SCREEN);
		hbox.getChildren().add(i);
		
		root.getChildren().add(hbox);
		
		// Start banner thread
		executor.submit(new Banner(theLabel));
		return root;
	}

	@Override
	public void init() throws Exception {
		super.init();
		if (getParameters().getRaw() == null || getParameters().getRaw().size() < 2) {
			System.out.println("We need 2 arguments:\n- The current folder\n- The language (NL, FR)");
			System.out.println("and an optional 3rd parameter TRAINING");
			System.exit(1);
		}
		
		BASE_PATH = getParameters().getRaw().get(0);
		Txt.taal = getParameters().getRaw().get(1);
		
		if (getParameters().getRaw().size() > 2) {
			isTraining = "TRAINING".equals(getParameters().getRaw().get(2));
		}
		
		LOGGER.debug("Scoreboard started with params " + getParameters().getRaw());
	}

	@Override
	public void stop() throws Exception {
		// Shuts the banner executor down after JavaFX has stopped.
		super.stop();
		cleanup();
	}
	
	public void cleanup() {
		executor.shutdownNow();
		LOGGER.debug("Scoreboard stopped");
	}

	public Node getRoot() {
		return root;
	}
	
	public boolean isInstalled() {
		LOGGER.debug("Checking installation...");
		// Sets the function key flag before the check, so it is set even when the installation is
		// rejected.
		Settings s = StateUtil.getSettings();
		Txt.isFnKeyNeeded = s.isFnKeyNeeded();
		if(isOpDeMeir(s)) return true;
		// The stored key must equal KeyGenerator's HMAC of the license code; a null result from
		// generate never matches.
		return s.getKey().equals(KeyGenerator.generate(s.getLicentie()));
	}
	
	/**
	 * Records this machine's build and start time. The id is license code plus machine, for
	 * example AB12-PC01, so each machine of a club keeps one record. Any Throwable yields false,
	 * which shows the no-connection status screen.
	 */
	private boolean updateLastStart() {
		if (isRunningInTest)
			return true;
		LOGGER.debug("Updating version in DB...");
		try {
			CalvetraVersion theVersion = new CalvetraVersion();
			// COMPUTERNAME is a Windows environment variable; when it is absent, the id ends in
			// "null".
			theVersion.setMachine(System.getenv("COMPUTERNAME"));
			theVersion.setClub(StateUtil.getSettings().getLicentie());
			theVersion.set_id(theVersion.getClub() + "-" + theVersion.getMachine());
			theVersion.setVersion(getBuildVersion());
			theVersion.setLastStart(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			DaoFactory.getVersionDAO().updateVersion(theVersion);
			return true;
		}
		catch (Throwable t) {
			LOGGER.error(t,t);
			return false;
		}
	}
	
	public static String getBuildVersion() {
		LOGGER.debug("Getting build version...");
	    try {
	        // Scans every manifest on the classpath and returns the built time of the first one
	        // titled scorebord. It returns null when there is none, and an IOException stops the
	        // whole scan.
	        Enumeration<URL> resources = ScoreBord.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
	        while (resources.hasMoreElements()) {
	            try (InputStream in = resources.nextElement().openStream()) {
	                Manifest manifest = new Manifest(in);
	                // only the scorebord manifest holds the build time, skip the others
	                if ("scorebord".equals(manifest.getMainAttributes().getValue("Implementation-Title")))
	                	return "Build: " + manifest.getMainAttributes().getValue("Built-Time");
	            }
	        }
	    } 
	    catch (IOException e) {
			LOGGER.error(e,e);
		}
	    return null;
	}
	
	public static boolean isOpDeMeir(Settings aSettings) {
		// A fixed license code that isInstalled and hasActiveLicense accept without further
		// checks.
		return  (aSettings.getLicentie().equals("AL21"));
	}
	
	public static boolean isNIDMSlave(MatchModel model) {
		// True only when the match type allows several tables, a server map is configured and the
		// model is not marked to play alone.
		return isSpelenOpMeerdereTafelsMogelijk(model) && StringUtils.isNotBlank(StateUtil.getSettings().getServerMap()) && !model.isSlaveSpeeltAlleen();
	}
	
	public static boolean isSpelenOpMeerdereTafelsMogelijk(MatchModel model) {
		// A match type that is not listed here never counts as playable on several tables.
		return model.getType() == MatchTypeEnum.NIDM               ||
			   model.getType() == MatchTypeEnum.NI5K               ||
			   model.getType() == MatchTypeEnum.FINALE_3           ||
			   model.getType() == MatchTypeEnum.POULE_3            ||
			   model.getType() == MatchTypeEnum.FINALE_4           ||
			   model.getType() == MatchTypeEnum.POULE_4            ||
			   model.getType() == MatchTypeEnum.FINALE_4_4         ||
			   model.getType() == MatchTypeEnum.FINALE_5           ||
			   model.getType() == MatchTypeEnum.POULE_5            ||
			   model.getType() == MatchTypeEnum.FINALE_6           ||
			   model.getType() == MatchTypeEnum.POULE_6            ||
			   model.getType() == MatchTypeEnum.FINALE_7           ||
			   model.getType() == MatchTypeEnum.POULE_7            ||
			   model.getType() == MatchTypeEnum.KEGEL_4            ||
			   model.getType() == MatchTypeEnum.KEGEL_5            ||
			   model.getType() == MatchTypeEnum.KEGEL_6            ||
			   model.getType() == MatchTypeEnum.ALEXIS             ||
			   model.getType() == MatchTypeEnum.MIXTE              || 
			   model.getType() == MatchTypeEnum.BWM                || 
			   model.getType() == MatchTypeEnum.CLASSICS           ||
			   model.getType() == MatchTypeEnum.ADL;
	}
	
	public static void main(String[] args) {
        // launch creates the instance and calls init and then start on the JavaFX thread.
        launch(ScoreBord.class, args);
	}
}
