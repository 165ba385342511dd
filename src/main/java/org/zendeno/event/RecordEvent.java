/*
 * Holds one boolean record flag, which is read and written through a getter and a setter.
 */
package org.zendeno.event;

public class RecordEvent {
	boolean record;

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}
}
