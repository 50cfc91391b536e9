/*
 * Mutable holder of a title with two boolean flags, both false after the no-argument constructor.
 */
package com.normero.entity.shaidan;

public class MoreCondition {
	private boolean opened;
	private boolean isHidden;
	private String title;

	public MoreCondition() {
		super();
	}

	public MoreCondition(boolean opened, boolean isHidden, String title) {
		super();
		this.opened = opened;
		this.isHidden = isHidden;
		this.title = title;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/**
	 * Gives the bean property the name "hidden"; setHidden writes the isHidden field.
	 */
	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
