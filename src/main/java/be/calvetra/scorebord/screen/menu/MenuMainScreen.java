/*
 * Shows the application's main menu and holds the static builders that every menu uses for its
 * title bar and numbered button rows. buildContent stacks a title, option rows and a build/license
 * line. createHandler turns a pressed digit into a screen change, a training setup or an exit. A
 * button row is a yellow number cell beside a white name cell, with an optional image laid over
 * the name cell. Text too wide for its cell is squeezed horizontally and shifted back to its left
 * edge. The tournament row and its key 5 share one condition, so the row is visible exactly when
 * the key works.
 */
package be.calvetra.scorebord.screen.menu;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.AbstractScreen;
import be.calvetra.scorebord.screen.HistoriekScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;
import be.calvetra.scorebord.screen.settings.SettingsPasswordScreen;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class MenuMainScreen extends AbstractScreen {

	/**
	 * Read once, when the screen object is created, and used by both buildContent and the key
	 * handler. Changed settings reach this menu only through a newly constructed MenuMainScreen.
	 */
	private Settings settings = StateUtil.getSettings();
	/**
	 * Static images are loaded once at class load. The public ones are reused by other menus; for
	 * example, the individual menu uses BACK.
	 */
	private static final Image INDIV = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/indiv.png"));
	public static final Image SETTINGS = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/settings.png"));
	public static final Image SETTINGS_KLEIN = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/settingsKlein.png"));
	public static final Image HISTORIEK = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/historiek.png"));
	public static final Image HISTORIEK_KLEIN = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/historiekKlein.png"));
	public static final Image TEAM4 = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/team4.png"));
	public static final Image EXIT = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/exit.png"));
	public static final Image BACK = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/back.png"));
	public static final Image REMARK = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/remark.png"));
	public static final Image PRINT = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/print.png"));
	public static final Image TORNOOI = new Image(MenuMainScreen.class.getResourceAsStream("/buttons/tornooi.png"));
	
	@Override
	public Node buildContent() {

		final VBox vbox = new VBox();
		vbox.setPadding(new Insets(20, 20, 0, 20));
		vbox.setSpacing(4);
		vbox.getChildren().add(MenuMainScreen.buildTitle(Txt.get("Scorebord") + "   " + settings.getClub()));
		// An empty label that works as a vertical spacer under the title.
		vbox.getChildren().add(new Label(""));
		vbox.getChildren().add(MenuMainScreen.buildButton("1", Txt.get("Ploegencompetities"), true, MenuMainScreen.buildExtraImage(TEAM4)));
		vbox.getChildren().add(MenuMainScreen.buildButton("2", Txt.get("Individueel"), true, MenuMainScreen.buildExtraImage(INDIV)));
		vbox.getChildren().add(MenuMainScreen.buildButton("3", Txt.get("Training"), true, MenuMainScreen.buildExtraImage(INDIV)));
		// The tournament row appears for a Match billiard when ScoreBord.isOpDeMeir accepts the
		// settings, or when the Excel proxy reports its own tournament. The extra row is offset by
		// shrinking the block to 85% height and moving it 80 px up.
		if ((settings.getBiljart() == BiljartEnum.Match && ScoreBord.isOpDeMeir(settings)) ||  (ExcelDatabaseProxy.getInstance().isEigenTornooiBeschikbaar())) {
			vbox.getChildren().add(MenuMainScreen.buildButton("5", Txt.get("Tornooi"), true, MenuMainScreen.buildExtraImage(TORNOOI)));
			vbox.setScaleY(0.85);
			vbox.setTranslateY(-80);
		}

		vbox.getChildren().add(MenuMainScreen.buildButton("8", Txt.get("Historiek consulteren"), true, MenuMainScreen.buildExtraImage(HISTORIEK)));
		vbox.getChildren().add(MenuMainScreen.buildButton("9", Txt.get("Instellingen"), true, MenuMainScreen.buildExtraImage(SETTINGS)));
		vbox.getChildren().add(MenuMainScreen.buildButton("0", Txt.get("Afsluiten"), true, MenuMainScreen.buildExtraImage(EXIT)));

		// The StackPane overlays the build line on the menu, and buildDate's fixed-size box places
		// that text in the bottom-right corner.
		final StackPane s1 = new StackPane();
		s1.getChildren().add(vbox);
		s1.getChildren().add(buildDate());
		
		getScreensController().showKeys(new Key("", "Druk op het cijfer naar keuze...(of F1 voor hulp)"));

		
		
		return s1;
	}

	/**
	 * Sizes a box to 1880x845 with bottom-right alignment so the version text sits in the corner
	 * of the menu area.
	 */
	private Node buildDate() {
		final HBox hbox = new HBox();
		hbox.setMinSize(1880, 845);
		hbox.setMaxSize(1880, 845);
		hbox.setAlignment(Pos.BOTTOM_RIGHT);
		String theVersion = ScoreBord.getBuildVersion();
		// A null build version, which the label text ties to running from the IDE, still yields a
		// readable line.
		if (theVersion == null) {
			theVersion = "Build: n/a (Eclipse)";	
		}
		// Appends either FULL or the demo expiry date, so the line shows the license state.
		if (ScoreBord.license.isFull()) {
			theVersion += " (FULL)";
		} else {
			theVersion += " (DEMO tot " + ScoreBord.license.getExpiryDate() + ")";
		}
		final Text t = new Text(theVersion);
		t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
		t.setFill(Color.BLACK);
		hbox.getChildren().add(t);
		return hbox;
	}

	
	/**
	 * The 1265x90 box aligns the image to its bottom-right. Stacked inside a 1280-wide name cell,
	 * this puts the image near the cell's right edge.
	 */
	public static Node buildExtraImage(final Image anImage) {
		final HBox hbox = new HBox();
		hbox.setMinSize(1265, 90);
		hbox.setMaxSize(1265, 90);
		hbox.setAlignment(Pos.BOTTOM_RIGHT);
		hbox.getChildren().add(new ImageView(anImage));
		return hbox;
	}

	/**
	 * The small-button counterpart uses a 590x60 box with the same bottom-right placement.
	 */
	public static Node buildExtraSmallImage(final Image anImage) {
		final HBox hbox = new HBox();
		hbox.setMinSize(590, 60);
		hbox.setMaxSize(590, 60);
		hbox.setAlignment(Pos.BOTTOM_RIGHT);
		hbox.getChildren().add(new ImageView(anImage));
		return hbox;
	}
	
	/**
	 * Builds a 1880x120 yellow bar with bold 75 pt text. The text is centred unless it is wider
	 * than 1800 px, in which case it is squeezed to 1800 and left-aligned.
	 */
	public static Node buildTitle(final String aText) {
		final Rectangle r = new Rectangle();
		r.setWidth(1880);
		r.setHeight(120);
		r.setStrokeWidth(2);
		r.setFill(Color.YELLOW);
		final VBox vbox = new VBox();
		vbox.setMaxWidth(1880);
		vbox.setMinWidth(1880);
		vbox.setPadding(new Insets(20, 40, 20, 40));
		vbox.setSpacing(0);
		final Text l = new Text(aText);
		l.setId("mainTitle");
		l.setFont(Font.font("Arial", FontWeight.BOLD, 75));
		// The width is measured after the font is set, because layout bounds depend on the font.
		double theActualWidth = l.getLayoutBounds().getWidth();
		if (theActualWidth > 1800) {
			double theScale = 1800/theActualWidth;
			l.setScaleX(theScale);
			// Scaling keeps the node's centre in place, so the left edge drifts right by half the
			// excess. For example, a width of 2000 gives a scale of 0.9 and a translate of -100,
			// which puts the left edge back in place.
			l.setTranslateX(((theActualWidth-1800)/2) * (-1));
			vbox.setAlignment(Pos.CENTER_LEFT);
		} else {
			vbox.setAlignment(Pos.CENTER);
		}
		vbox.getChildren().add(l);
		final StackPane root = new StackPane();
		root.getChildren().add(r);
		root.getChildren().add(vbox);
		return root;
	}

	/**
	 * Builds one menu row: a 320x95 yellow cell with the key label and a 1280x95 white cell with
	 * the name. When isEnabled is false, both texts are grey.
	 */
	public static Node buildButton(final String aNr, final String aName, final boolean isEnabled, final Node anExtraImage) {
		final Rectangle r1 = new Rectangle();
		r1.setWidth(320);
		r1.setHeight(95);
		r1.setStroke(Color.BLACK);
		r1.setStrokeWidth(2);
		r1.setArcWidth(12);
		r1.setArcHeight(12);
		r1.setFill(Color.YELLOW);

		final Rectangle r2 = new Rectangle();
		r2.setWidth(1280);
		r2.setHeight(95);
		r2.setStroke(Color.BLACK);
		r2.setStrokeWidth(2);
		r2.setArcWidth(12);
		r2.setArcHeight(12);
		r2.setFill(Color.WHITE);

		final HBox hbox1 = new HBox();
		hbox1.setMinWidth(320);
		hbox1.setMaxWidth(320);
		hbox1.setPadding(new Insets(15));
		hbox1.setSpacing(20);
		// The key label goes through Txt.get, so labels such as "Escape of /" can be translated.
		// buildSmallButton shows its key label as given.
		Text t = new Text(Txt.get(aNr));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		if (!isEnabled) {
			t.setFill(Color.GRAY);
		}
		double theActualWidth = t.getLayoutBounds().getWidth();
		// 290 is the 320 px cell minus the 15 px padding on each side. A wider label, for example
		// 348 px, gets a scale of about 0.83 and a shift of -29.
		if (theActualWidth > 290) {
			double theScale = 290/theActualWidth;
			t.setScaleX(theScale);
			t.setTranslateX(((theActualWidth-290)/2) * (-1));
			hbox1.setAlignment(Pos.BASELINE_LEFT);
		} else {
			hbox1.setAlignment(Pos.BASELINE_CENTER);
		}
		hbox1.getChildren().add(t);

		final StackPane s1 = new StackPane();
		s1.getChildren().add(r1);
		s1.getChildren().add(hbox1);

		final HBox hbox2 = new HBox();
		hbox2.setMinWidth(1280);
		hbox2.setMaxWidth(1280);
		hbox2.setSpacing(20);
		t = new Text(aName);
		t.setId("menuButton");
		hbox2.setPadding(new Insets(15));
		t.setFont(Font.font("Arial", FontWeight.BOLD, 80));
		theActualWidth = t.getLayoutBounds().getWidth();
		// A name wider than 1170 px is squeezed the same way, but the cell keeps its default left
		// alignment. For example, 1300 px gives a scale of 0.9 and a shift of -65.
		if (theActualWidth > 1170) {
			double theScale = 1170/theActualWidth;
			t.setScaleX(theScale);
			t.setTranslateX(((theActualWidth-1170)/2) * (-1));
		}
		if (!isEnabled) {
			t.setFill(Color.GRAY);
		}
		hbox2.getChildren().add(t);

		final StackPane s2 = new StackPane();
		s2.getChildren().add(r2);
		s2.getChildren().add(hbox2);
		// Added last, so the image is drawn on top of the name text.
		if (anExtraImage != null) {
			s2.getChildren().add(anExtraImage);
		}
		
		final HBox hbox = new HBox();
		hbox.setMinWidth(1880);
		hbox.setMaxWidth(1880);
		// 320 + 10 + 1280 plus 130 padding on each side comes to 1870, which fits inside the fixed
		// 1880 width.
		hbox.setPadding(new Insets(0, 130, 0, 130));
		hbox.setSpacing(10);
		hbox.getChildren().add(s1);
		hbox.getChildren().add(s2);

		return hbox;
	}

	
	/**
	 * Builds a row with no extra image.
	 */
	public static Node buildButton(final String aNr, final String aName, final boolean isEnabled) {
		return buildButton(aNr, aName, isEnabled, null);
	}
		
	/**
	 * Uses a default name-cell width of 600 px.
	 */
	public static Node buildSmallButton(final String aNr, final String aName, final boolean isEnabled) {
		return buildSmallButton(aNr, aName, isEnabled, 600, null);
	}

	public static Node buildSmallButton(final String aNr, final String aName, final boolean isEnabled, final int aWidth) {
		return buildSmallButton(aNr, aName, isEnabled, aWidth, null);
	}

	/**
	 * Builds a compact row: a 150x70 number cell and a name cell aWidth wide and 70 high.
	 * Single-line names are fitted by scaling, and multi-line names are fitted by choosing a
	 * smaller font.
	 */
	public static Node buildSmallButton(final String aNr, final String aName, final boolean isEnabled, final int aWidth, final Node anExtraImage) {
		final Rectangle r1 = new Rectangle();
		r1.setWidth(150);
		r1.setHeight(70);
		r1.setStroke(Color.BLACK);
		r1.setStrokeWidth(2);
		r1.setArcWidth(12);
		r1.setArcHeight(12);
		r1.setFill(Color.YELLOW);

		final Rectangle r2 = new Rectangle();
		r2.setWidth(aWidth);
		r2.setHeight(70);
		r2.setStroke(Color.BLACK);
		r2.setStrokeWidth(2);
		r2.setArcWidth(12);
		r2.setArcHeight(12);
		r2.setFill(Color.WHITE);

		final HBox hbox1 = new HBox();
		hbox1.setMinWidth(150);
		hbox1.setMaxWidth(150);
		hbox1.setPadding(new Insets(15));
		hbox1.setSpacing(20);
		hbox1.setAlignment(Pos.BASELINE_CENTER);
		Text t = new Text(aNr);
		t.setFont(Font.font("Arial", FontWeight.BOLD, 55));
		if (!isEnabled) {
			t.setFill(Color.GRAY);
		}
		hbox1.getChildren().add(t);

		final StackPane s1 = new StackPane();
		s1.getChildren().add(r1);
		s1.getChildren().add(hbox1);

		final HBox hbox2 = new HBox();
		hbox2.setMinWidth(aWidth);
		hbox2.setMaxWidth(aWidth);
		hbox2.setSpacing(20);
		t = new Text(aName);
		// A newline only counts when it is not the first character. The font is then chosen by
		// total length: over 40 characters gives 20 pt, over 35 gives 27, over 30 gives 30, and
		// otherwise 32.
		if (aName.indexOf("\n") > 0) {
			if (aName.length() > 40) {
				hbox2.setPadding(new Insets(25, 15, 25, 15));
				t.setFont(Font.font("Arial", FontWeight.BOLD, 20));
			}
			else if (aName.length() > 35) {
				hbox2.setPadding(new Insets(20, 15, 22, 15));
				t.setFont(Font.font("Arial", FontWeight.BOLD, 27));
			}
			else if (aName.length() > 30) {
				hbox2.setPadding(new Insets(18, 15, 15, 15));
				t.setFont(Font.font("Arial", FontWeight.BOLD, 30));
			} else {
				hbox2.setPadding(new Insets(15, 15, 10, 15));
				t.setFont(Font.font("Arial", FontWeight.BOLD, 32));
			}
		} else {
			hbox2.setPadding(new Insets(15, 15, 10, 15));
			t.setFont(Font.font("Arial", FontWeight.BOLD, 55));
			double theActualWidth = t.getLayoutBounds().getWidth();
			// Leaves 90 px free for an overlaid image and otherwise 25 px. For example, aWidth 600
			// with an image gives 510, and 600 px of text is scaled to 0.85 and shifted by -45.
			double theAvailableWidth = aWidth - (anExtraImage != null ? 90 : 25);
			if (theActualWidth > theAvailableWidth) {
				double theScale = theAvailableWidth/theActualWidth;
				t.setScaleX(theScale);
				t.setTranslateX(((theActualWidth-theAvailableWidth)/2) * (-1));
			}
		}
		if (!isEnabled) {
			t.setFill(Color.GRAY);
		}
		hbox2.getChildren().add(t);

		final StackPane s2 = new StackPane();
		s2.getChildren().add(r2);
		s2.getChildren().add(hbox2);
		if (anExtraImage != null) {
			s2.getChildren().add(anExtraImage);
		}

		final HBox hbox = new HBox();
		// The fixed row width is the name cell plus the 150 px number cell.
		hbox.setMinWidth(aWidth+150);
		hbox.setMaxWidth(aWidth+150);
		hbox.setPadding(new Insets(0, 0, 0, 0));
		hbox.setSpacing(10);
		hbox.getChildren().add(s1);
		hbox.getChildren().add(s2);

		return hbox;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				if ((keyEvent.getCode() == KeyCode.NUMPAD1) || (keyEvent.getCode() == KeyCode.DIGIT1)){
					getScreensController().toNextScreen(new MenuTeamCompetitieScreen());				
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD2) || (keyEvent.getCode() == KeyCode.DIGIT2)){
					getScreensController().toNextScreen(new MenuIndividueleCompetitieScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD3) || (keyEvent.getCode() == KeyCode.DIGIT3)){
					// Training uses a fresh single-match model with printing off at club level,
					// then opens the input screen directly on that model's first match.
					getScreensController().setModel(StateUtil.getMatchModel(MatchTypeEnum.ENKEL, true));
					getScreensController().getModel().setPrinten(false);
					getScreensController().getModel().setNiveau(LevelEnum.Club);
					// Relies on the training model holding at least one match, because get(0)
					// fails on an empty list.
					getScreensController().setCurrentMatch((Match) getScreensController().getModel().getMatches().get(0));
					getScreensController().toNextScreen(new MatchInputTrainingScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD5) || (keyEvent.getCode() == KeyCode.DIGIT5)){
					// Repeats the buildContent condition, so key 5 is ignored when the tournament
					// row is hidden.
					if ((settings.getBiljart() == BiljartEnum.Match && ScoreBord.isOpDeMeir(settings)) || 
							(ExcelDatabaseProxy.getInstance().isEigenTornooiBeschikbaar())) {
						getScreensController().toNextScreen(new MatchStartScreen(MatchTypeEnum.TORNOOI));
					}
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD8) || (keyEvent.getCode() == KeyCode.DIGIT8)){
					getScreensController().toNextScreen(new HistoriekScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD9) || (keyEvent.getCode() == KeyCode.DIGIT9)){
					getScreensController().toNextScreen(new SettingsPasswordScreen());
				}
				else if ((keyEvent.getCode() == KeyCode.NUMPAD0) || (keyEvent.getCode() == KeyCode.DIGIT0)){
					// Platform.exit stops the JavaFX runtime. The System.exit(0) on its own thread also ends
					// the JVM, which remaining non-daemon threads could otherwise keep alive.
					Platform.exit();
					new Thread(new Runnable() {
			            public void run() {
			                System.exit(0);
			            }
			        }).start();
					// Ugly brute force
				}
				else {
					// F1 opens help. Any other unmapped key, including 4, 6 and 7, rebuilds the
					// main menu with freshly read settings.
					if (keyEvent.getCode() == KeyCode.F1) {
						getScreensController().toNextScreen(new MenuHelpScreen());
					}
					else {
						keyEvent.consume();
						getScreensController().toNextScreen(new MenuMainScreen());
					}
				}
				// Every key event is consumed, so none of them reaches other handlers.
				keyEvent.consume();
			}
		};
	}

}
