/*
 * Holds one organizer entry's name and type id plus a checked flag, as plain mutable properties.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * 主办单位、承办单位
 */
public class DepartmentChose {


	private String organizersName;
	private String organizersTypeId;
	/**
	 * A primitive boolean, so a new instance starts unchecked (false) until setChecked(true) is
	 * called.
	 */
	private boolean checked;

	public String getOrganizersTypeId() {
	    return organizersTypeId;
	}

	public void setOrganizersTypeId(String organizersTypeId) {
	    this.organizersTypeId = organizersTypeId;
	}

	public String getOrganizersName() {
	    return organizersName;
	}

	public void setOrganizersName(String organizersName) {
	    this.organizersName = organizersName;
	}

	public boolean isChecked() {
	    return checked;
	}

	public void setChecked(boolean checked) {
	    this.checked = checked;
	}
}
