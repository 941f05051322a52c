package com.quatato.encina.admin.jenconsole.res;

/**
 * A listener for errors related to missing resources, such as properties absent
 * from the preferences files or resources that cannot be found or read.
 *
 */
public interface MissingResourceListener
{
	/**
	 * A resource could not be found
	 *
	 * @param inLocation the name of the resource that was not found
	 * @param inMessage a more detailed description
	 */
	void resourceNotFound(String inLocation, String inMessage);
}
