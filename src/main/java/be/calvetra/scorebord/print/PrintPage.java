/*
 * Mutable holder pairing a JavaFX node to print with a job name and a file name; toString shows
 * only the file name.
 */
package be.calvetra.scorebord.print;

import javafx.scene.Node;

public class PrintPage {
	
	private Node myNode;
	private String myJobName;
	private String myFileName;
	
	
	
	public Node getNode() {
		return myNode;
	}



	public void setNode(Node aNode) {
		myNode = aNode;
	}



	public String getJobName() {
		return myJobName;
	}



	public void setJobName(String aJobName) {
		myJobName = aJobName;
	}



	public String getFileName() {
		return myFileName;
	}



	public void setFileName(String aFileName) {
		myFileName = aFileName;
	}



	@Override
	public String toString() {
		return "PrintPage [myFileName=" + myFileName + "]";
	}

	
	

}
