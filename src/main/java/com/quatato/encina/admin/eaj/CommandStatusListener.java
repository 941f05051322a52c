package com.quatato.encina.admin.eaj;

/**
 * Enables the passing of status interim update messages to a
 * long-running process.
 *
 * @status An experimental interface, subject to change without warning
 *
 */
public interface CommandStatusListener {
	/* pass update status messages */
	public void updateCommandStatus(
		String statusString);
	/* notify that the command has finished */
	public void commandFinished(
		boolean success);
}
