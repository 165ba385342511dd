/*
 * Callback for signal and USB status changes; singleUpdate receives one of the six codes below.
 */
package org.zendeno.liveplayer;

public interface LiveSingleListener{
	static final int SING_INITED = 0;
	static final int SING_ERROR = 1;
	static final int SING_WEAK = 2;
	static final int SING_GOOD = 3;
	static final int USB_PULLIN = 4;
	static final int USB_PULLOUT = 5;
	
	abstract public void singleUpdate(int status);
}
