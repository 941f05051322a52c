package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.common.SessionException;

/**
 * The LoginContext class represents the credential information for an
 * open Encina Admin session.<p>
 * 
 * @see Encina
 * @see Session
 */
public class LoginContext
	{
	private static final TraceComponent tc = Tr.register(LoginContext.class);

	/**
	 * A value of -1 marks a context with no usable session; isValid, getExpiration and destroy
	 * skip the session library in that case.
	 */
	private int sessionId;
	private LoginContext origin = null;

	LoginContext()
		throws DCELoginFailedException
		{
		if (tc.isEntryEnabled()) Tr.entry(tc,"LoginContext");
		try
			{
			// Adopts the session of the current login instead of performing a new login.
			sessionId = Session.getCurrentLoginContext();
			}
		catch (SessionException e)
			{
			// The -1 is set before throwing, but the half-built object is never returned to the
			// caller.
			sessionId = -1;
			throw new DCELoginFailedException(e.getMessage(), e.getErrorCode());
			}
		if (tc.isDebugEnabled()) Tr.debug(tc,"sessionId: " + sessionId);	
		if (tc.isEntryEnabled()) Tr.exit(tc,"LoginContext");
		}
	
	/**
	 * Constructor initializes a login context with by using the supplied user name and password.
	 * If the method cannot successfully login, an exception is thrown indicating the reason for failure.
	 * @param inUserName The account name associated with the user. 
	 * @param inPassword The password for the specified account. 
	 * @throws DCELoginFailedException, if the login fails. 
	 */
	LoginContext(String inUserName, String inPassword)
		throws DCELoginFailedException
		{
		if (tc.isEntryEnabled()) Tr.entry(tc,"LoginContext");
		// Only the user name is traced; the password is never written to the trace.
		if (tc.isDebugEnabled()) Tr.debug(tc,"userName: " + inUserName);	
		try
			{
			sessionId = Session.login(inUserName, inPassword);
			}
		catch (SessionException e)
			{
			sessionId = -1;
			throw new DCELoginFailedException(e.getMessage(), e.getErrorCode());
			}
		if (tc.isDebugEnabled()) Tr.debug(tc,"sessionId: " + sessionId);	
		if (tc.isEntryEnabled()) Tr.exit(tc,"LoginContext");
		}
		
	LoginContext(LoginContext inLoginContext)
		{
		// The copy gets its own session id; origin keeps a reference to the source context.
		sessionId = Session.duplicateSession(inLoginContext.sessionId);
		origin = inLoginContext;
		}

	LoginContext(String principal, String key, int protection, int authentication)
		throws DCELoginFailedException
		{
		if (tc.isEntryEnabled()) Tr.entry(tc,"LoginContext");
		// The key file, protection and authentication levels are traced together with the
		// principal.
		if (tc.isDebugEnabled()) Tr.debug(tc,"userName: " + principal + " keyfile: " + key + " protectLevel: " + protection + " authLevel: " + authentication);	
		try
			{
			sessionId = Session.secManagement(principal, key, protection, authentication);
			}
		catch (SessionException e)
			{
			sessionId = -1;
			throw new DCELoginFailedException(e.getMessage(), e.getErrorCode());
			}
		if (tc.isDebugEnabled()) Tr.debug(tc,"sessionId: " + sessionId);	
		if (tc.isEntryEnabled()) Tr.exit(tc,"LoginContext");
		}
		
	/**
	 * The <tt>isValid</tt> method should be called to determine if the object is still active.   
	 * @return Boolean result indicating if this context is active. 
	 */
	public boolean isValid()
		{
		boolean status = false;
		if (tc.isEntryEnabled()) Tr.entry(tc,"isValid");
		// A negative id always reports false without asking the session library.
		if (sessionId > -1)
			status = Session.isLoginValid(sessionId);
		if (tc.isDebugEnabled()) Tr.debug(tc,"status: " + status);
		if (tc.isEntryEnabled()) Tr.exit(tc,"isValid");
		return status;
		}
	
	/**
	 * The <tt>getSessionId</tt> method is a public method provided to retrieve the session
	 * id associated with the LoginContext object.
	 * @return Session id.
	 */
	public int getSessionId()
		{
		return sessionId;
		}

	/**
	* The <tt>getExpiration</tt> method returns seconds until expiration for active session.   
	* @return seconds until expiration.
	*/
	public long getExpiration()
		{
		// Returns 0 seconds when the context has no session.
		long seconds = 0;
		if (tc.isEntryEnabled()) Tr.entry(tc,"getExpiration");
		if (sessionId > -1)
			seconds = Session.getLoginExpiration(sessionId);
		if (tc.isDebugEnabled()) Tr.debug(tc,"seconds: " + seconds);
		if (tc.isEntryEnabled()) Tr.exit(tc,"getExpiration");
		return seconds;
		}
	
	/**
	 * The destroy method kills the LoginContext context specified by the invokating instance
	 * of LoginContext and free all resources related to the context.  If 'this' instance is
	 * a duplicate to another already freed context,
	 * the seeion is freed, but there is no guarantine that the resources associated
	 * with the session id will not have been reused.
	 */
	public void destroy()
		{
		if (tc.isEntryEnabled()) Tr.entry(tc,"destroy");
		// The id is not reset afterwards, so calling destroy twice frees the same id twice.
		if (sessionId > -1)
			Session.freeSession(sessionId);
		if (tc.isEntryEnabled()) Tr.exit(tc,"destroy");
		}
	}
