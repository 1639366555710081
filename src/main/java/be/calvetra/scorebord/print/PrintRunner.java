/*
 * Lets a developer render one sample print layout at a time from mock data, chosen by a single
 * character typed on the console. main takes the base folder and language from the command-line
 * arguments, loads the three print logos, prints the menu and reads the choice into the static
 * keuze before starting JavaFX. The JavaFX start callback maps that choice to one private helper.
 * The helper builds a MatchModel from MockData and hands it, with a layout object, to
 * PrintUtil.generate, after which the process exits. Wedstrijdblad layouts receive the model's
 * first match; samenvattingsblad layouts receive null in its place.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.service.PostProcessingStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Print een bepaald wedstrijdblad af
 *
 */
public class PrintRunner extends Application {

	/**
	 * Holds the menu choice read in main. It must be static because Application.launch creates its
	 * own PrintRunner instance, so an instance field set in main would not reach start. The empty
	 * default matches no case.
	 */
	private static String keuze = "";

	/**
	 * Runs after launch; the primary stage is never shown or used, since every helper only calls
	 * PrintUtil.generate.
	 */
	@Override
	public void start(Stage aPrimaryStage) throws Exception {
		// Case labels are case-sensitive, so "a" to "j" select different layouts than "A" to "J".
		// Any other input, including "A " with a trailing space, matches no case, and the process
		// exits without generating anything.
		switch (keuze) {

		case "0":
			testFinale4();
			break;
		case "1":
			testFinale5();
			break;
		case "2":
			// Choice 2 asks for a wedstrijdblad without remark, on 2 pages, not at club level. Q
			// (true, 1, false) and g (false, 2, true) reuse the same helper with a remark on one
			// page, and at club level.
			testWedstrijdblad(false, 2, false);
			break;
		case "3":
			testSamenvattingsbladNIDM(false);
			break;
		case "4":
			testSamenvattingsbladBWM(false);
			break;
		case "5":
			testSamenvattingsbladAchtervolging();
			break;
		case "6":
			testSamenvattingsbladTornooi();
			break;
		case "7":
			testWedstrijdbladSets();
			break;
		case "8":
			testWedstrijdbladADL();
			break;
		case "9":
			testSamenvattingsbladADL(false);
			break;
		case "A":
			testFinale6();
			break;
		case "B":
			testKegel4();
			break;
		case "C":
			testKegel5();
			break;
		case "D":
			testKegel6();
			break;
		case "E":
			testSamenvattingsbladAlexis();
			break;
		case "F":
			testSamenvattingsbladMixte();
			break;
		case "G":
			testSamenvattingsbladNI5K();
			break;
		case "H":
			testSamenvattingsbladTRVR();
			break;
		case "I":
			testWedstrijdbladOmgewisseld();
			break;
		case "J":
			testWedstrijdbladADLOmgewisseld();
			break;
		// K passes true to MockData.modelFor7 and L passes false; the menu lists L as the variant
		// with 4 matches.
		case "K":
			testFinale7Full();
			break;
		case "L":
			testFinale7();
			break;
		case "M":
			testSamenvattingsbladTRVRVrijspel();
			break;
		case "N":
			testSamenvattingsbladBWM(true);
			break;
		case "O":
			testSamenvattingsbladNIDM(true);
			break;
		case "P":
			testSamenvattingsbladADL(true);
			break;
		case "Q":
			testWedstrijdblad(true, 1, false);
			break;
		case "R":
			testSamenvattingsbladClassics();
			break;
		case "S":
			testFinale3();
			break;
		case "T":
			testWedstrijdbladPanache(2);
			break;
		case "U":
			testWedstrijdbladPanache(3);
			break;
		case "V":
			testSamenvattingsbladKAVVV();
			break;
		case "W":
			testSamenvattingsbladTDL(false);
			break;
		case "X":
			testFinale4Proportioneel();
			break;
		case "Y":
			testSamenvattingsbladKAPUVrijspel();
			break;
		case "Z":
			testSamenvattingsbladPDFDrieband();
			break;
		case "a":
			testSamenvattingsbladGSE();
			break;
		// b and d share testSamenvattingsbladOW and differ only in the player count given to
		// MockData, 6 versus 4.
		case "b":
			testSamenvattingsbladOW(6);
			break;
		case "c":
			testSamenvattingsbladKASH();
			break;
		case "d":
			testSamenvattingsbladOW(4);
			break;
		case "e":
			testWedstrijdbladBilhart();
			break;			
		case "f":
			testSamenvattingsbladBWMVrijHoog();
			break;	
		case "g":
			testWedstrijdblad(false, 2, true);
			break;		
		case "h":
			testSamenvattingsbladKBKB();
			break;		
		case "i":
			testSamenvattingsbladKLBB();
			break;		
		case "j":
			testSamenvattingsbladTRVRB();
			break;		
		}
		// Exits the JVM once the single document has been generated, so the JavaFX runtime does
		// not keep the process alive; only one choice is handled per run.
		System.exit(0);
	}

	/**
	 * Marks the run as a test in ScoreBord before generating. Only the three kegel helpers and the
	 * NI5K helper set this flag, and because it is static it stays set for the rest of the
	 * process.
	 */
	private void testKegel6() {
		MatchModel m = MockData.modelForKegel6();
		ScoreBord.isRunningInTest = true;
		PrintUtil.generate(new SamenvattingsbladKegels(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladNI5K() {
		MatchModel m = MockData.modelForNI5K();
		ScoreBord.isRunningInTest = true;
		PrintUtil.generate(new SamenvattingsbladNI5K(), m, null, new PostProcessingStatus());
	}

	private void testKegel5() {
		MatchModel m = MockData.modelForKegel5();
		ScoreBord.isRunningInTest = true;
		PrintUtil.generate(new SamenvattingsbladKegels(), m, null, new PostProcessingStatus());
	}

	private void testKegel4() {
		MatchModel m = MockData.modelForKegel4();
		ScoreBord.isRunningInTest = true;
		PrintUtil.generate(new SamenvattingsbladKegels(), m, null, new PostProcessingStatus());
	}

	/**
	 * Builds a wedstrijdblad model and prints its first match, so MockData must return at least
	 * one match or get(0) throws. The layout is constructed from the model's type, so any type
	 * change must come before that constructor call, as in testWedstrijdbladBilhart.
	 */
	private void testWedstrijdblad(boolean hasOpmerking, int numPages, boolean isClubNiveau) {
		MatchModel m = MockData.modelForWedstrijdblad(hasOpmerking, numPages, isClubNiveau);
		PrintUtil.generate(new Wedstrijdblad(m.getType()), m, m.getMatches().get(0), new PostProcessingStatus());
	}
	
	/**
	 * numSpelers comes from the menu as 2 (T) or 3 (U) and is passed straight to MockData to build
	 * the Panaché model.
	 */
	private void testWedstrijdbladPanache(int numSpelers) {
		MatchModel m = MockData.modelForWedstrijdbladPanache(numSpelers);
		PrintUtil.generate(new WedstrijdbladPanache(), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	/**
	 * Reuses the one-page wedstrijdblad model and sets omgewisseld on its first match. The change
	 * is made before PrintUtil.generate is called, so it takes effect in this printout.
	 */
	private void testWedstrijdbladOmgewisseld() {
		MatchModel m = MockData.modelForWedstrijdblad(false, 1, false);
		m.getMatches().get(0).setOmgewisseld(true);
		PrintUtil.generate(new Wedstrijdblad(m.getType()), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	/**
	 * The ADL wedstrijdblad has its own layout class and mock model; choice J differs only by
	 * setting omgewisseld on the first match first.
	 */
	private void testWedstrijdbladADL() {
		MatchModel m = MockData.modelForWedstrijdbladADL();
		PrintUtil.generate(new WedstrijdbladADL(), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	private void testWedstrijdbladADLOmgewisseld() {
		MatchModel m = MockData.modelForWedstrijdbladADL();
		m.getMatches().get(0).setOmgewisseld(true);
		PrintUtil.generate(new WedstrijdbladADL(), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	private void testWedstrijdbladSets() {
		MatchModel m = MockData.modelForWedstrijdbladSets();
		PrintUtil.generate(new WedstrijdbladSets(), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	/**
	 * Like every samenvattingsblad helper, passes null in the match position where the
	 * wedstrijdblad helpers pass the first match.
	 */
	private void testSamenvattingsbladTornooi() {
		MatchModel m = MockData.modelForSamenvattingsbladTornooi();
		PrintUtil.generate(new SamenvattingsbladTornooi(), m, null, new PostProcessingStatus());
	}

	/**
	 * testFinale3 to testFinale7Full all use SamenvattingsbladFinale and differ only in the
	 * MockData builder and MatchTypeEnum value; for example, choice S builds modelFor3 with
	 * FINALE_3.
	 */
	private void testFinale3() {
		MatchModel m = MockData.modelFor3(MatchTypeEnum.FINALE_3);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	private void testFinale4() {
		MatchModel m = MockData.modelFor4(MatchTypeEnum.FINALE_4);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	/**
	 * Same FINALE_4 type as testFinale4, but with the proportional mock model and the
	 * SamenvattingsbladFinaleProportioneel layout.
	 */
	private void testFinale4Proportioneel() {
		MatchModel m = MockData.modelFor4Proportioneel(MatchTypeEnum.FINALE_4);
		PrintUtil.generate(new SamenvattingsbladFinaleProportioneel(), m, null, new PostProcessingStatus());
	}

	private void testFinale5() {
		MatchModel m = MockData.modelFor5(MatchTypeEnum.FINALE_5);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	private void testFinale6() {
		MatchModel m = MockData.modelFor6(MatchTypeEnum.FINALE_6);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	private void testFinale7() {
		MatchModel m = MockData.modelFor7(false, MatchTypeEnum.FINALE_7);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	private void testFinale7Full() {
		MatchModel m = MockData.modelFor7(true, MatchTypeEnum.FINALE_7);
		PrintUtil.generate(new SamenvattingsbladFinale(), m, null, new PostProcessingStatus());
	}

	/**
	 * The NIDM and BWM helpers take the remark flag from the menu: 3 and 4 pass false, O and N
	 * pass true. Both use the generic Samenvattingsblad layout.
	 */
	private void testSamenvattingsbladNIDM(boolean hasOpmerking) {
		MatchModel m = MockData.modelForSamenvattingsbladNIDM(hasOpmerking);
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladADL(boolean hasOpmerking) {
		MatchModel m = MockData.modelForSamenvattingsbladADL(hasOpmerking);
		PrintUtil.generate(new SamenvattingsbladADL(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladTDL(boolean hasOpmerking) {
		MatchModel m = MockData.modelForSamenvattingsbladTDL(hasOpmerking);
		PrintUtil.generate(new SamenvattingsbladTDL(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladBWM(boolean hasOpmerking) {
		MatchModel m = MockData.modelForSamenvattingsbladBWM(hasOpmerking);
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladBWMVrijHoog() {
		MatchModel m = MockData.modelForSamenvattingsbladBWMVrijHoog();
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	/**
	 * Alexis, Classics and Mixte share one MockData builder and the generic layout, and differ
	 * only in the MatchTypeEnum passed in.
	 */
	private void testSamenvattingsbladAlexis() {
		MatchModel m = MockData.modelForSamenvattingsbladAlexis(MatchTypeEnum.ALEXIS); 
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladClassics() {
		MatchModel m = MockData.modelForSamenvattingsbladAlexis(MatchTypeEnum.CLASSICS);
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladMixte() {
		MatchModel m = MockData.modelForSamenvattingsbladAlexis(MatchTypeEnum.MIXTE);
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladAchtervolging() {
		MatchModel m = MockData.modelForSamenvattingsbladAchtervolging();
		PrintUtil.generate(new Samenvattingsblad(), m, null, new PostProcessingStatus());
	}

	/**
	 * The TRVR helpers pass the discipline to one MockData builder. Driebanden (H) and Bandstoten
	 * (j) use SamenvattingsbladTRVR, while Vrijspel (M) uses SamenvattingsbladTRVRVrijspel.
	 */
	private void testSamenvattingsbladTRVR() {
		MatchModel m = MockData.modelForSamenvattingsbladTRVR(DisciplineEnum.Driebanden);
		PrintUtil.generate(new SamenvattingsbladTRVR(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladTRVRB() {
		MatchModel m = MockData.modelForSamenvattingsbladTRVR(DisciplineEnum.Bandstoten);
		PrintUtil.generate(new SamenvattingsbladTRVR(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladTRVRVrijspel() {
		MatchModel m = MockData.modelForSamenvattingsbladTRVR(DisciplineEnum.Vrijspel);
		PrintUtil.generate(new SamenvattingsbladTRVRVrijspel(), m, null, new PostProcessingStatus());
	}

	/**
	 * KAVVV and KASH share modelForSamenvattingsbladKAxx, selected by MatchTypeEnum, but each has
	 * its own layout class.
	 */
	private void testSamenvattingsbladKAVVV() {
		MatchModel m = MockData.modelForSamenvattingsbladKAxx(MatchTypeEnum.KAVVV);
		PrintUtil.generate(new SamenvattingsbladKAVVV(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladKASH() {
		MatchModel m = MockData.modelForSamenvattingsbladKAxx(MatchTypeEnum.KASH);
		PrintUtil.generate(new SamenvattingsbladKASH(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladKBKB() {
		MatchModel m = MockData.modelForSamenvattingsbladKBKB();
		PrintUtil.generate(new SamenvattingsbladKBKB(), m, null, new PostProcessingStatus());
	}

	/**
	 * KAPU vrijspel (Y) and PDF drieband (Z) build different mock models but both print with
	 * SamenvattingsbladKAPU.
	 */
	private void testSamenvattingsbladKAPUVrijspel() {
		MatchModel m = MockData.modelForSamenvattingsbladKAPUVrijspel();
		PrintUtil.generate(new SamenvattingsbladKAPU(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladPDFDrieband() {
		MatchModel m = MockData.modelForSamenvattingsbladPDFDrieband();
		PrintUtil.generate(new SamenvattingsbladKAPU(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladGSE() {
		MatchModel m = MockData.modelForSamenvattingsbladGSE();
		PrintUtil.generate(new SamenvattingsbladGSE(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladOW(int aantalSpelers) {
		MatchModel m = MockData.modelForSamenvattingsbladOW(aantalSpelers);
		PrintUtil.generate(new SamenvattingsbladOW(), m, null, new PostProcessingStatus());
	}

	private void testSamenvattingsbladKLBB() {
		MatchModel m = MockData.modelForSamenvattingsbladKLBB();
		PrintUtil.generate(new SamenvattingsbladKLBB(), m, null, new PostProcessingStatus());
	}

	/**
	 * Takes the one-page wedstrijdblad model and switches its type to BILHART before the layout is
	 * built, because Wedstrijdblad receives m.getType() in its constructor. Setting the type
	 * afterwards would hand the layout the original type.
	 */
	private void testWedstrijdbladBilhart() {
		MatchModel m = MockData.modelForWedstrijdblad(false, 1, false);
		m.setType(MatchTypeEnum.BILHART);
		PrintUtil.generate(new Wedstrijdblad(m.getType()), m, m.getMatches().get(0), new PostProcessingStatus());
	}

	/**
	 * Expects at least two arguments, the base folder and the language, or indexing args throws.
	 * All arguments are forwarded unchanged to Application.launch.
	 */
	public static void main(String[] args) throws Exception {
		ScoreBord.BASE_PATH = args[0];
		// Stores the language in the static Txt.taal before launch, so it is already set when
		// start runs.
		Txt.taal = args[1];

		// logo's instellen
		ScoreBord.SPONSOR_LOGO_PRINT = ScoreBord.loadImage(
				args[0] + File.separator + "items" + File.separator + "sponsors_voor_print.jpg");
		// Each logo path is built from the base folder; for example, base /data on Linux gives
		// /data/items/sponsors_voor_print_wedstrijdblad.jpg. All three static logo fields are set
		// before launch.
		ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD = ScoreBord.loadImage(
				args[0] + File.separator + "items" + File.separator + "sponsors_voor_print_wedstrijdblad.jpg");
		ScoreBord.CLUB_LOGO_PRINT = ScoreBord.loadImage(
				args[0] + File.separator + "items" + File.separator + "logo_voor_print.jpg");

		// Reads standard input; only the first line entered is used as the choice.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

		// Each key printed here must match a case label in start for it to have any effect.
		System.out.println("0: Afdruk samenvattingsblad finale 4");
		System.out.println("1: Afdruk samenvattingsblad finale 5");
		System.out.println("2: Afdruk wedstrijdblad");
		System.out.println("3: Afdruk samenvattingsblad NIDM");
		System.out.println("4: Afdruk samenvattingsblad BWM");
		System.out.println("5: Afdruk samenvattingsblad achtervolgingstornooi");
		System.out.println("6: Afdruk samenvattingsblad tornooi");
		System.out.println("7: Afdruk wedstrijdblad sets");
		System.out.println("8: Afdruk wedstrijdblad ADL");
		System.out.println("9: Afdruk samenvattingsblad ADL");
		System.out.println("A: Afdruk samenvattingsblad finale 6");
		System.out.println("B: Afdruk samenvattingsblad kegel 4");
		System.out.println("C: Afdruk samenvattingsblad kegel 5");
		System.out.println("D: Afdruk samenvattingsblad kegel 6");
		System.out.println("E: Afdruk samenvattingsblad Alexis");
		System.out.println("F: Afdruk samenvattingsblad Mixte");
		System.out.println("G: Afdruk samenvattingsblad NI5K");
		System.out.println("H: Afdruk samenvattingsblad TRVR Drieband");
		System.out.println("I: Afdruk wedstrijdblad omgewisseld");
		System.out.println("J: Afdruk wedstrijdblad ADL omgewisseld");
		System.out.println("K: Afdruk samenvattingsblad finale 7");
		System.out.println("L: Afdruk samenvattingsblad finale 7 (4 matchen)");
		System.out.println("M: Afdruk samenvattingsblad TRVR Vrijspel");
		System.out.println("N: Afdruk samenvattingsblad BWM (met opmerking)");
		System.out.println("O: Afdruk samenvattingsblad NIDM (met opmerking)");
		System.out.println("P: Afdruk samenvattingsblad ADL (met opmerking)");
		System.out.println("Q: Afdruk wedstrijdblad (met opmerking en op 1 blz)"); 
		System.out.println("R: Afdruk wedstrijdblad Classics"); 
		System.out.println("S: Afdruk samenvattingsblad finale 3"); 
		System.out.println("T: Afdruk wedstrijdblad Panaché met 2 spelers"); 
		System.out.println("U: Afdruk wedstrijdblad Panaché met 3 spelers"); 
		System.out.println("V: Afdruk samenvattingsblad KAVVV Vrijspel");
		System.out.println("W: Afdruk samenvattingsblad TDL");
		System.out.println("X: Afdruk samenvattingsblad finale proportioneel");
		System.out.println("Y: Afdruk samenvattingsblad KAPU (vrijspel)");
		System.out.println("Z: Afdruk samenvattingsblad PDF (drieband)");
		System.out.println("a: Afdruk samenvattingsblad GSE");
		System.out.println("b: Afdruk samenvattingsblad OW (6spelers)");
		System.out.println("c: Afdruk samenvattingsblad KASH Vrijspel");
		System.out.println("d: Afdruk samenvattingsblad OW (4spelers)");
		System.out.println("e: Afdruk wedstrijdblad Bilhart");
		System.out.println("f: Afdruk samenvattingsblad BWM Vrijspel Hoog");
		System.out.println("g: Afdruk wedstrijdblad (clubniveau, zonder kbbb logo)");
		System.out.println("h: Afdruk samenvattingsblad KBKB");
		System.out.println("i: Afdruk samenvattingsblad KLBB");
		System.out.println("j: Afdruk samenvattingsblad TRVR (Bandstoten)");
		System.out.println("Maak je keuze:");
		// readLine blocks until a line is entered and returns it without the line terminator, so
		// typing A then Enter yields "A".
		keuze = br.readLine();
		// launch blocks until the JavaFX application ends, which here happens through System.exit
		// in start.
		Application.launch(PrintRunner.class, args);
	}

}
