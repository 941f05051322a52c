/*
 * Static helpers that wrap Session calls in entry and exit tracing. One reports whether an account
 * exists; the other logs in with the given credentials and asks whether that session has CDS
 * permissions for the named entry.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.common.SessionException;
import com.quatato.encina.admin.eaj.CommandStatusListener;

public class DCEUtilities {
    
    private static final TraceComponent tc =
		Tr.register(DCEUtilities.class);
  
    DCEUtilities(){}
    
    static boolean accountExists(String principal, String group, String organization){
	if(tc.isEntryEnabled())
	    Tr.entry(tc, "accountExists");
	boolean success = Session.accountExists(principal, group, organization);
	if(tc.isEntryEnabled())
	    Tr.exit(tc, "accountExists: " + success);
	return success;
    }

    static boolean hasCdsPermissions(String cdsname, String accountname, String password, CommandStatusListener cmdL){
	boolean success;
	int sid = -1;
	if(tc.isEntryEnabled())
	    Tr.entry(tc, "hasCdsPermissions");
	try {
	    // A SessionException from either the login or the permission check makes the result false
	    // instead of propagating.
	    sid = Session.login(accountname, password);
	    success = Session.hasCdsPermissions(sid, cdsname, cmdL);
	} catch(SessionException sex){
	    success = false;
	}
	if(tc.isEntryEnabled())
	    Tr.exit(tc, "hasCdsPermissions: " + success);
	return success;
    }

}
