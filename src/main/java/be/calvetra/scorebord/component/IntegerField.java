/*
 * Text field that accepts only digits, optionally with a leading minus sign, on top of the length
 * limit of its parent class; getValue turns the text into an int.
 */
package be.calvetra.scorebord.component;

import org.apache.commons.lang.StringUtils;

public class IntegerField extends LimitedLengthTextField {
	private boolean isNegAllowed = false;

	public IntegerField(int aMaxLength) {
		super(aMaxLength);
	}
	
	public void setNegAllowed(boolean aIsNegAllowed) {
		isNegAllowed = aIsNegAllowed;
	}

	@Override
	public void replaceText(int aStartPos, int anEndPos, String aText) {
		if (isOk(aText)) {
			super.replaceText(aStartPos, anEndPos, aText);
		}
	}

	@Override
	public void replaceSelection(String aText) {
		if (isOk(aText)) {
			super.replaceSelection(aText);
		}
	}

	/**
	 * Checks only the inserted text, not the resulting content. The pattern is [0-9]*, with an
	 * optional '-' in front only while negatives are allowed and the field is blank. So typing '-'
	 * into an empty field passes, while '-' into '12' is rejected. Empty text always matches, so
	 * deletions pass.
	 */
	private boolean isOk(final String aText) {
		final StringBuilder s = new StringBuilder();
		if (isNegAllowed && StringUtils.isBlank(getText())) {
			s.append("[-]?");
		}
		s.append("[0-9]*");
		return aText.matches(s.toString());
	}

	public int getValue() {
		// Empty text and a lone '-' both give 0; text outside the int range makes Integer.valueOf
		// throw NumberFormatException.
		if (getText() == null || getText().length() == 0 || "-".equals(getText())) {
			return 0;
		}
		return Integer.valueOf(getText());
	}
}
