/*
 * Pairs an include text field with a styled-text field so the two can be passed around as one
 * value; its accessors get and replace the two widget references.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Text;

public class PreincludeDto {
	private Text textInclude;
	private StyledText textSed;
	
	public PreincludeDto(Text textInclude, StyledText textSed) {
		this.textInclude = textInclude;
		this.textSed = textSed;
	}
	public Text getTextInclude() {
		return textInclude;
	}
	public void setTextInclude(Text textInclude) {
		this.textInclude = textInclude;
	}
	public StyledText getTextSed() {
		return textSed;
	}
	public void setTextSed(StyledText textSed) {
		this.textSed = textSed;
	}
}
