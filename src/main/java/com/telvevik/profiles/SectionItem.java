/*
 * Title-only row whose isSection is always true, marking a section heading.
 */
package com.telvevik.profiles;

public class SectionItem implements Row {
	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	public String getTitle() {
		return this.title;
	}
}
