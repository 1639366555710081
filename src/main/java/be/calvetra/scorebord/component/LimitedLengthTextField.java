/*
 * Text field that rejects any insert or replacement that would make its text longer than
 * maxLength. Both edit entry points apply the same check, and empty replacements pass unchecked.
 */
package be.calvetra.scorebord.component;

import javafx.scene.control.TextField;

/*
 * Limited length text field.
 */
public class LimitedLengthTextField extends TextField {
	int maxLength;
	
	public LimitedLengthTextField(int aMaxLength) {
		super();
		maxLength = aMaxLength;
	}
	
	@Override
	public void replaceText(int aStartPos, int anEndPos, String aText) {
		if (aText.length() == 0) { // backspace, delete key
			super.replaceText(aStartPos, anEndPos, aText);
			return;
		}
		int theCurrentTextLength = getText() == null ? 0 : getText().length();
		int theSelectedTextLength = getSelectedText() == null ? 0 : getSelectedText().length();
		// The new length is the inserted text plus the current text minus the selection it
		// replaces. For example, with maxLength 3, text '12' and '2' selected, typing '45' gives 2
		// + 2 - 1 = 3 and is allowed. The current selection is used here, not the
		// aStartPos..anEndPos range.
		int theNewLength = aText.length() + (theCurrentTextLength - theSelectedTextLength);

		// A rejected edit is dropped entirely, not cut to fit.
		if (theNewLength <= maxLength) {
			super.replaceText(aStartPos, anEndPos, aText);
		}
	};

	@Override
	public void replaceSelection(String aText) {
		if (aText.length() == 0) {  // backspace, delete key
			super.replaceSelection(aText);
			return;
		}
		int theCurrentTextLength = getText() == null ? 0 : getText().length();
		int theSelectedTextLength = getSelectedText() == null ? 0 : getSelectedText().length();
		int theNewLength = aText.length() + (theCurrentTextLength - theSelectedTextLength);

		if (theNewLength <= maxLength) {
			super.replaceSelection(aText);
		}
	}
	
}
