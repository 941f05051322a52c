package com.quatato.encina.admin.eaj.internal;

/**
 * Interface containing string constants used to identify enccp method
 * parameters.
 */
public interface EnccpOptions {

	// Options used by commands transmitted to enccp.

	/** -verbose */
	static final String verboseOpt = "verbose";

	/** attribute list */
	static final String attributeOpt = "attribute";

	/** references */
	static final String referencesOpt = "references";

	/** add | remove | clear */
	static final String addOpt = "add";

	/**
	 * Removes the listed items; shares the add | remove | clear comment above with addOpt.
	 */
	static final String removeOpt = "remove";

	/**
	 * Clears the values; the third of the add | remove | clear choices documented above addOpt.
	 */
	static final String clearOpt = "clear";

	/** -repositoryOnly */
	static final String repositoryOnlyOpt = "repositoryOnly";

	/** -ema */
	static final String emaOpt = "ema";

	/** exact */
	static final String exactOpt = "exact";

	/** force */
	static final String forceOpt = "force";

	/** -paNo <version number> */
	static final String paOpt = "paNo";

	/** cell */
	static final String cellOpt = "cell";

	/** node */
	static final String nodeOpt = "node";

	/** server */
	static final String serverOpt = "server";

	/** -setupOnly */
	static final String setupOnlyOpt = "setupOnly";

	/** -gentleTimeout <interval> */
	static final String gentleTimeoutOpt = "gentleTimeout";

	/** -myPwd <password> */
	static final String myPwdOpt = "myPwd";

	/** -logAdminMode [true | false] */
	static final String logAdminModeOpt = "logAdminMode";

	/** -recAdminMode [true | false] */
	static final String recAdminModeOpt = "recAdminMode";

	/** -cellManagerPrincipal <principal> */
	static final String cellManagerPrincipalOpt = "cellManagerPrincipal";

	/** -adminPwd <administrator password> */
	static final String adminPwdOpt = "adminPwd";

	/** -dceAdminPrincipal <DCE administrator principal> */
	static final String adminPrincipalOpt = "dceAdminPrincipal";

	/** -dceAdminPwd <DCE administrator password> */
	static final String dceAdminPwdOpt = "dceAdminPwd";

	/** -operatorPwd <operator password> */
	static final String operatorPwdOpt = "operatorPwd";

	/** constraint expression */
	static final String constraintOpt = "constraint";

	/**
	 * Detail option; passed by name like the other constants, with no leading dash stored in the
	 * value.
	 */
	static final String detailOpt = "detail";

}
