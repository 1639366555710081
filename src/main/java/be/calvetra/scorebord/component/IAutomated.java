/*
 * Screens implementing this have doPostProcessing run on a background thread.
 */
package be.calvetra.scorebord.component;

public interface IAutomated {
	public void doPostProcessing();
}
