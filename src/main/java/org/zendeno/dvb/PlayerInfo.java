/*
 * Adds a String isLocal field to the inherited channel settings.
 */
package org.zendeno.dvb;

public class PlayerInfo extends ChannelParam {

	private String isLocal;
	
	public String getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}
}
