package be.calvetra.scorebord.screen.service;

import be.calvetra.scorebord.print.IPrintableDocument;
import be.calvetra.scorebord.print.PrintStatus;

/**
 * What the post-processing steps (document, generate, mail, database, print) hand on to each other.
 */
public class PostProcessingStatus {

	public IPrintableDocument document;
	public String excelFile;
	public String jsonFile;
	public PrintStatus printStatus;
	public boolean generateDone;
	public boolean mailNeeded;
	public boolean mailDone;
	public boolean printDone;
}
