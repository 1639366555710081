/*
 * Callback that ConfirmHandler invokes when Enter is typed.
 */
package be.calvetra.scorebord.component;

public interface IConfirmable {
	public void confirm();
}
