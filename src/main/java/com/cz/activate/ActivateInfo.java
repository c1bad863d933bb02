/*
 * Mutable holder for one activation record: phone, sim, software name, activated flag and server
 * object id. QueryTask fills phone, flag and objectId from a query match, while saveActivate reads
 * phone, sim, softname and flag.
 */
package com.cz.activate;

public final class ActivateInfo {
	private String phone;
	private String sim;
	private String softname;
	private boolean activated;
	private String objectId;

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setActivated(boolean activated) {
		this.activated = activated;
	}

	public final String getSim() {
		return sim;
	}

	public final void setSim(String sim) {
		this.sim = sim;
	}

	public final String getSoftname() {
		return softname;
	}

	public final void setSoftname(String softname) {
		this.softname = softname;
	}

	public final void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public final boolean isActivated() {
		return activated;
	}

	public final String getObjectId() {
		return objectId;
	}

}
