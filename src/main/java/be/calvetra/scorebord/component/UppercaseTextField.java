/*
 * A length-limited text field that turns inserted text into upper case, whether it arrives through
 * replaceText or replaceSelection.
 */
package be.calvetra.scorebord.component;

public class UppercaseTextField extends LimitedLengthTextField {

    public UppercaseTextField(int aMaxLength) {
        super(aMaxLength);
    }

    @Override
    public void replaceText(int aStartPos, int anEndPos, String aText) {
        // Empty text is a deletion and is passed on as it is.
        if (aText.length() == 0) {
            super.replaceText(aStartPos, anEndPos, aText);
            return;
        }
        super.replaceText(aStartPos, anEndPos, aText.toUpperCase());
    }

    @Override
    public void replaceSelection(String aText) {
        if (aText.length() == 0) {
            super.replaceSelection(aText);
            return;
        }

        super.replaceSelection(aText.toUpperCase());
    }
}
