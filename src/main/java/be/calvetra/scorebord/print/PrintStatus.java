/*
 * Holds the PrintPage list for a print run, starting empty; getPages returns that live list and
 * setPages replaces it.
 */
package be.calvetra.scorebord.print;

import java.util.ArrayList;
import java.util.List;

public class PrintStatus {

	private List<PrintPage> myPages = new ArrayList<>();

	public List<PrintPage> getPages() {
		return myPages;
	}

	public void setPages(List<PrintPage> myPages) {
		this.myPages = myPages;
	}


}
