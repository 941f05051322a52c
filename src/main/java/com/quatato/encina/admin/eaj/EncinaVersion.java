package com.quatato.encina.admin.eaj;

/** 
 * The EncinaVersion interface specifies constants that describe the version of the
 * Encina Admin for Java specification supported by the API. 
 * 
 * @see MonitorObject#getAttribute
 */
public interface EncinaVersion
	{
	/**
	 * This string specifies the current Encina Admin release that is supported by
	 * the API library. 
	 */
	public static final String productVersion = "5.0.0.0";
	
	/**
	 * This string describes the legal copyright for this library.
	 */
	public static final String legalCopyright = "Copyright (c) IBM Corp. 1999, 2001";
	}
