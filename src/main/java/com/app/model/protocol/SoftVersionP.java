/*
 * Plain bean for a software version offer: a list of strings, a feature text and two update flags.
 * Unlike the nearby response types it does not extend BaseProtocol, so it carries no error code or
 * reason.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 软件版本（升级对话框）
 */
public class SoftVersionP {
	private List<String> softs;
	private String feature;
	private boolean force_update;
	private boolean update_directly;

	public List<String> getSofts() {
		return softs;
	}

	public void setSofts(List<String> softs) {
		this.softs = softs;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public void setUpdate_directly(boolean update_directly) {
		this.update_directly = update_directly;
	}
}
