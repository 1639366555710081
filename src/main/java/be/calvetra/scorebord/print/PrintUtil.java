/*
 * Turns a printable document's pages into files and paper. generate builds the pages from the
 * model and match, snapshots each page's node, writes it as a GIF in a year/month folder under the
 * backup path and converts that GIF to an A4 PDF. It then stores the page list on the
 * post-processing status. print must run after generate because it reads that stored list: it
 * either opens each PDF with the desktop's default application or sends each page node to the
 * default printer as its own job. Both report their outcome through flags on the shared status
 * object, and the remaining helpers build file names, document ids and text nodes.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.service.PostProcessingStatus;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.GifImage;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.PrintQuality;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class PrintUtil {
	private final static Logger LOGGER = org.apache.log4j.Logger.getLogger(PrintUtil.class);
	
	/**
	 * Licence read from the settings on the first buildDocId call and kept for the life of the
	 * class, so later settings changes are not picked up.
	 */
	private static String LICENTIE = null;

	public static void generate(IPrintableDocument aDocument, MatchModel aModel, Match aMatch, PostProcessingStatus aPostProcessingStatus) {
		PrintStatus thePrintStatus = new PrintStatus();
		// With an empty page list the loop never runs, so generateDone keeps its earlier value
		// while the empty status is still stored.
		thePrintStatus.setPages(aDocument.buildContent(aModel, aMatch));
		boolean theFailed = false;
		
		for (PrintPage thePage : thePrintStatus.getPages()) {
			BorderPane border = new BorderPane();
			border.setPadding(new Insets(0, 0, 0, 0));
			border.setCenter(thePage.getNode());
			// give the node a scene before taking the snapshot
			Scene scene = new Scene(border);
			
			LOGGER.debug("Snapshot nemen om te bewaren als PDF en GIF...");
			WritableImage wi = thePage.getNode().snapshot(new SnapshotParameters(), null);
			BufferedImage bufferedImage = SwingFXUtils.fromFXImage(wi, null);

			try {
				String theFolder = buildOutputFolder();
				String theFileName = buildOutputFile(theFolder, thePage.getJobName());
				
				LOGGER.debug("Wegschrijven als GIF...");
				ImageIO.write(bufferedImage, "gif", new File(theFileName));
				
				LOGGER.debug("Wegschrijven als PDF...");
				// The PDF is built from the GIF just written, so the GIF write must come first;
				// the page keeps only the PDF name, which print opens in desktop mode.
				String thePdfFile = gif2Pdf(theFileName, aDocument.getOrientation());
				LOGGER.debug("Bewaren als " + thePdfFile);
				
				thePage.setFileName(thePdfFile);
				
				// This is cleared by any failing page and stays false for the remaining pages.
				aPostProcessingStatus.generateDone = !theFailed;
			} catch (IOException | RuntimeException ex) {
				// Later pages are still processed, and this page's file name is not set.
				theFailed = true;
				aPostProcessingStatus.generateDone = false;
				LOGGER.error(ex, ex);
			}
		}
		
		aPostProcessingStatus.printStatus = thePrintStatus;
	}

	public static void print(IPrintableDocument aDocument, PostProcessingStatus aPostProcessingStatus) {
		// Test runs count as printed without touching any printer.
		if (ScoreBord.isRunningInTest) {
			aPostProcessingStatus.printDone = true;
			LOGGER.debug("Geen afdruk in TEST.");
			return;
		}
		
		// Zero copies is reported as not printed rather than as success.
		if (aDocument.getNumCopies() == 0) {
			LOGGER.debug("Aantal exemplaren is 0 in de instellingen. Geen fysieke afdruk nodig.");
			aPostProcessingStatus.printDone = false;
			return;
		}
		
		// Desktop mode hands each generated PDF to the operating system's default application; the
		// first file that cannot be opened ends the method with printDone false.
		if (StateUtil.getSettings().isPrintViaDesktop()) {
			for (PrintPage thePage : aPostProcessingStatus.printStatus.getPages()) {
				try {
					Desktop.getDesktop().open(new File(thePage.getFileName()));
				}
				catch (IOException e) {
					LOGGER.error("Afdruk via Desktop mislukt", e);
					aPostProcessingStatus.printDone = false;
					return;
				}
			}
			
			aPostProcessingStatus.printDone = true;
			return;
		}
		
		LOGGER.debug("Opvragen van de standaardprinter aan Windows...");
		Printer theDefaultPrinter = Printer.getDefaultPrinter();
		
		if (theDefaultPrinter == null) {
			LOGGER.error("Geen standaardprinter ingesteld.  Afdruk niet uitgevoerd.");
			aPostProcessingStatus.printDone = false;
			return;
		}
		
		LOGGER.debug("Gelukt.  Printer = " + theDefaultPrinter);
		
		// One A4 layout in the document's orientation with default margins is shared by every job.
		PageLayout pageLayout = theDefaultPrinter.createPageLayout(Paper.A4, aDocument.getOrientation(), Printer.MarginType.DEFAULT);
		boolean theAllPrinted = true;

		// Each page becomes a separate job with its own job name and the configured copy count,
		// and it prints the live node, not the generated file; with no pages printDone is left as
		// it was.
		for (PrintPage thePage : aPostProcessingStatus.printStatus.getPages()) {
			LOGGER.debug("Printerjob aanmaken en configureren...");
			PrinterJob job = PrinterJob.createPrinterJob();
			// A missing job stops the remaining pages, even after earlier pages were already
			// printed.
			if (job == null) {
				LOGGER.error("Geen printerjob beschikbaar.  Afdruk niet uitgevoerd.");
				aPostProcessingStatus.printDone = false;
				return;
			}
			
			job.getJobSettings().setJobName(thePage.getJobName());
			job.getJobSettings().setPrintQuality(PrintQuality.HIGH);
			job.getJobSettings().setCopies(aDocument.getNumCopies());
			job.getJobSettings().setPageLayout(pageLayout);

			LOGGER.debug("Gelukt.  Job = " + job);

			LOGGER.debug("Afdruk versturen naar de printer...");
			boolean success = job.printPage(thePage.getNode());
			
			if (success) {
				LOGGER.debug("Gelukt. Job be\u00ebindigen...");
				success = job.endJob();
				
				// printDone stays false once any page or its endJob fails.
				theAllPrinted = theAllPrinted && success;
				aPostProcessingStatus.printDone = theAllPrinted;
				LOGGER.debug("Resultaat: " + success + " job status = " + job.getJobStatus());
			}
			else {
				LOGGER.error("job.printPage mislukt!!");
				theAllPrinted = false;
				aPostProcessingStatus.printDone = false;
			}
		}
	}

	/**
	 * Gives the backup path followed by the year, a separator and a month part such as 03-March,
	 * with the month name in the default locale; the backup path is joined with no separator, so
	 * it must end in one.
	 */
	public static String buildOutputFolder() {
		SimpleDateFormat sfYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sfMonth = new SimpleDateFormat("MM-MMMM");
		Date theNow = new Date();
		
		String theFolder = StateUtil.getBackupPath() + sfYear.format(theNow) + File.separator + sfMonth.format(theNow);
		new File(theFolder).mkdirs();
		
		return theFolder;
	}

	/**
	 * Minute precision: at 14:05 a job named U9/U11 gives the folder, a separator, the date, then
	 * _14h05_U9_U11.gif; the .gif suffix is what gif2Pdf swaps for .pdf.
	 */
	public static String buildOutputFile(String aFolder, String aJobName) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH'h'mm");
		Date theNow = new Date();
		String theFileName = aFolder + File.separator + sf.format(theNow) + "_" + cleanFileName(aJobName, "_") + ".gif";
		
		return theFileName;
	}

	/**
	 * Each of the characters \ / : ; * ? " < > | is replaced one by one, so "A: B" with "_" gives
	 * "A_ B"; spaces and other characters stay.
	 */
	public static String cleanFileName(String aJobName, String aPlaceholder) {
		return aJobName.replaceAll("[\\\\/:;*?\"<>|]", aPlaceholder);
	}

	private static String gif2Pdf(String aFileName, PageOrientation anOrientation) {
		try {
			String thePdfFile = aFileName.replace(".gif", ".pdf"); // new file name

			// Landscape uses A4 turned to its wide side; any other orientation gets portrait A4.
			com.itextpdf.text.Document thePdf = anOrientation.equals(PageOrientation.LANDSCAPE) ? new com.itextpdf.text.Document(
					com.itextpdf.text.PageSize.A4.rotate()) : new com.itextpdf.text.Document(com.itextpdf.text.PageSize.A4);
			try (FileOutputStream theOut = new FileOutputStream(thePdfFile)) {
				// The writer is bound to the document before open so that added content is written
				// to the file.
				PdfWriter.getInstance(thePdf, theOut);

				thePdf.open();
				GifImage myGif = new GifImage(aFileName);
				// GIF frames are numbered from 1, so the loop runs up to and including the frame
				// count, adding each frame in turn.
				for (int i = 1; i <= myGif.getFrameCount(); i++) {
					thePdf.add(myGif.getImage(i));
				}
				
				thePdf.close();
			}

			return thePdfFile;
		} catch (Exception e) {
			LOGGER.error(e, e);
			// Any failure surfaces as an unchecked exception, which generate catches and logs.
			throw new RuntimeException("Could not create PDF from " + aFileName);
		}
		
	}

    /**
     * Joins licence, match type and trimmed match id with underscores, leaving out the id part
     * when it is null or blank, then cleans the result: licence L1, type T and id " 7 " give
     * L1_T_7, and a blank id gives L1_T.
     */
    public static String buildDocId(MatchModel aModel) {
    	if (LICENTIE == null) {
    		LICENTIE = StateUtil.getSettings().getLicentie();
    	}
    	
		return cleanFileName(LICENTIE + "_" + aModel.getType() + (aModel.getMatchId() == null || aModel.getMatchId().trim().length() == 0 ? "" : "_" + aModel.getMatchId().trim()), "_");
	}

	/**
	 * Same as buildText but asks for the Arial Narrow family; both use LCD font smoothing.
	 */
	public static Text buildNarrowText(String aValue, FontWeight aWeight, int aSize) {
		Text t = new Text(aValue);
		t.setFont(Font.font("Arial Narrow", aWeight, aSize));
		t.setFontSmoothingType(FontSmoothingType.LCD);
		
		return t;
	}

	public static Text buildText(String aValue, FontWeight aWeight, int aSize) {
		Text t = new Text(aValue);
		t.setFont(Font.font("Arial", aWeight, aSize));
		t.setFontSmoothingType(FontSmoothingType.LCD);
		
		return t;
	}

	/**
	 * Footer credit line at 8 points, passed through Txt.get before display.
	 */
	public static Node getCalvetraText() {
		return PrintUtil.buildText(Txt.get("Scoring verzorgd door " + "contact@scoring.example"), FontWeight.NORMAL, 8);
	}

}
