/*
 * A one-character text field, fixed at 80 pixels wide. It only accepts inserted text that matches
 * the pattern Txt.get returns for [JNjn], while deletions always pass.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.Txt;

/**
 * A special TextField for Yes (J) or No (N) answers
 */
public class YesNoField extends LimitedLengthTextField {

    /**
     * Class constructor
     */
    public YesNoField() {
        super(1);
        setMinWidth(80.0);
        setMaxWidth(80.0);
    }

    @Override
    public void replaceText(int aStartPos, int anEndPos, String aText) {
        if (aText.length() == 0) {
            super.replaceText(aStartPos, anEndPos, aText);
            return;
        }
        // Text that does not match is silently dropped and the field is left unchanged, so a
        // pasted "JN" fails the single-character pattern and is dropped.
        if (aText.matches(Txt.get("[JNjn]"))) {//$NON-NLS-1$
            super.replaceText(aStartPos, anEndPos, aText);
        }
    }

    @Override
    public void replaceSelection(String aText) {
        if (aText.length() == 0) {
            super.replaceSelection(aText);
            return;
        }

        if (aText.matches(Txt.get("[JNjn]"))) {//$NON-NLS-1$
            super.replaceSelection(aText);
        }
    }

}
