package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.Vector;

/**
 * A <code>MonitorObject</code> maintains information about an Encina monitor object.
 * Methods that are inherited by all monitor objects, from the EMA, are defined in <code>MonitorObject</code>.
 */
public class MonitorObject {
    private static final TraceComponent tc = 
	Tr.register(MonitorObject.class);
		
    /**
     * The EncinaCell this object belongs to.
     * @serial
     */
    protected EncinaCell cell;
    /**
     * The name of the object.
     * @serial
     */
    protected final String name;
    /**
     *The session identifier taken from the cell's login context.
     */
    protected int sessionId;
    /**
     *The name reported for the cell manager.
     */
    protected final String DEFAULT_CELL_NAME = "cell";

    
    /**
     * The constructor for a MonitorObject.
     * @param cell  An EncinaCell object.
     * @param name  The name of the monitor object.
     */
    protected MonitorObject(EncinaCell cell, String name) {
	// Entry and exit trace calls are guarded so that nothing is logged unless entry tracing is
	// enabled.
	if (tc.isEntryEnabled()) Tr.entry(tc, "MonitorObject");
		
	this.cell = cell;
	this.name = name;
		
	// A null cell is accepted; sessionId then stays 0 and cell stays null, so any later call that
	// uses the cell will fail.
	if (cell != null)
	    this.sessionId = cell.getLoginContext().getSessionId();

	if (tc.isEntryEnabled()) Tr.exit(tc, "MonitorObject");
    }

    /** Get the EMA SDE type of the object.
	@return  string representing object type
    */
    public String getEmaType() { return "ema_typeObject"; }
    /** Get the integer defined type of this object.
     * @return an integer representing the object type.
     */
    public int getType() { return ProxyTypes.MONITOR_OBJECT; }
    /** Get the name of the MonitorObject.
	@return  The name of this <code>MonitorObject</code>.
    */
    public String getName() 
    { 
	
	// For the cell manager type the stored name is replaced by DEFAULT_CELL_NAME, so every EMA
	// call on that object uses "cell" whatever name it was built with.
	String objectName = this.name;
	if(this.getEmaType().equals(ProxyTypes.encinaCellManager)) 
	    objectName = DEFAULT_CELL_NAME;
	
	return objectName; 
    }
    /** Get cell the MonitorObject belongs to.
	@return  The cell this <code>MonitorObject</code> belongs to.
    */
    public EncinaCell getEncinaCell() { 
	return this.cell; 
    }

    /** Get the AttributesProperties object for the <code>MonitorObject</code>.
	@return  The AttributesProperties object for the <code>MonitorObject</code>.
    */
    public AttributePropertiesSet getAttributeProperties() 
    { 
	// Subclasses that support attribute properties must override this; the base version always
	// throws.
	throw new UnsupportedOperationException(); 
    }

    /** Create a <code>MonitorObject</code>.
	The object's name and EMA type are set in the attribute set.
	@param  attrSet  Arguments to use when creating the object.
	@param  statusListener
	       status listener for status change event notifications.
    */
    public void create(AttributeSet attrSet, CommandStatusListener statusListener) 
	throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "create");

	// The name and type are written into the caller's set before it is serialised, replacing any
	// values already there; the caller's set is changed by this call.
	attrSet.setString("ema_attrName", this.getName());
	attrSet.setString("ema_attrType", this.getEmaType());

	try
	    {	
		Jlib.createObject(JlibAttrSetParser.attributeSetToString(attrSet), statusListener);
	    }
	catch (JlibException e)
	    {
		// JlibException is converted to EncinaAdminException, keeping its localized message and
		// error code.
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							     e.getErrorCode());
	    }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "create");
	return;
    }

    /** Delete a <code>MonitorObject</code>.
	@param   afterStop  Flag passed on to the delete operation.
	@param   statusListener
	         status listener for status change event notifications.
    */
    public void delete(boolean afterStop, CommandStatusListener statusListener) 
	throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "delete");

	try
	    {
		Jlib.deleteObject(this.getEmaType(), this.getName(), afterStop, statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							     e.getErrorCode());
	    }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "delete");
	return;

    }

    /** Modify the attributes of a <code>MonitorObject</code>.
	@param  setAttrSet  Attribute set, attribute values set if this attribute is
	                       present.
	@param  addAttrSet  Attribute set, attribute values added if this attribute is
	                       present.
	@param  removeAttrSet Attribute set, attribute values removed if this attribute
	                       is present.
	@param  clearAttrs  Vector, attributes cleared (set to null) if this attribute
	                       is present.
	@param  propOnly
	       If set, only the repository is modified.
	@param   statusListener
	         status listener for status change event notifications.
    */
    public void modify(AttributeSet setAttrSet, AttributeSet addAttrSet, AttributeSet removeAttrSet,
		       Vector clearAttrs, boolean propOnly, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "modify");
	
	String[] clearAttrsArray = null;

	// A null or empty vector is sent as a null array, meaning nothing is cleared; each element
	// must be a String or a ClassCastException is thrown.
	if (clearAttrs != null && clearAttrs.size() > 0) {
	    clearAttrsArray = new String[clearAttrs.size()];
	    for (int i = 0; i < clearAttrs.size(); i++)
		clearAttrsArray[i] = (String)clearAttrs.elementAt(i);
	}

	// All three sets are serialised before the call, so a null set is handled by whatever
	// attributeSetToString does with null.
	String setAttr = JlibAttrSetParser.attributeSetToString(setAttrSet);
	String addAttr = JlibAttrSetParser.attributeSetToString(addAttrSet);
	String removeAttr = JlibAttrSetParser.attributeSetToString(removeAttrSet);

	try
	    {
		Jlib.modifyObject(this.getEmaType(), this.getName(), setAttr,
				  addAttr, removeAttr,
				  clearAttrsArray, propOnly, statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							       e.getErrorCode());
	    }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "modify");
	return;
    }

    /** Show the attributes of a <code>MonitorObject</code>. 
	@param   attrs        Attributes to show, all attributes are shown if null or empty.
	@param   emaFormat    Not used.
	@param   showAll      Passed on as the exact flag of the show operation.
	@param   repositoryOnly  Show permanently stored attributes only.
	@param   statusListener
	         status listener for status change event notifications.
	@return  The requested attributes.
    */
    public AttributeSet show(Vector attrs, boolean emaFormat, boolean showAll,
			     boolean repositoryOnly, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "show");
	
	String[] attrsStrings = null;

	// Null or empty attrs becomes a null array, which asks for all attributes; non-String elements
	// throw ClassCastException.
	if (attrs != null && attrs.size() > 0) {
	    attrsStrings = new String[attrs.size()];
	    for (int i = 0; i < attrs.size(); i++)
		attrsStrings[i] = (String)attrs.elementAt(i);
	}

	String data = null;
	
	try
	    {
		data = Jlib.showObject(this.getEmaType(),
				       this.getName(),
				       attrsStrings,
				       showAll,
				       repositoryOnly,
				       statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							       e.getErrorCode());
	    }
	
	// The raw result is traced without a level check, unlike the entry and exit traces.
	Tr.debug(tc, "result: " + data);
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "show");
	// If the exception conversion does not throw, data stays null and is parsed as null.
	return JlibAttrSetParser.stringToAttributeSet(data);
    }

    /** Show the attributes of this object, queried as a generic server. 
	@param   attrs        Attributes to show, all attributes are shown if null or empty.
	@param   emaFormat    Not used.
	@param   showAll      Passed on as the exact flag of the show operation.
	@param   repositoryOnly  Show permanently stored attributes only.
	@param   statusListener
	         status listener for status change event notifications.
	@return  The requested attributes.
    */
    public AttributeSet showalt(Vector attrs, boolean emaFormat, boolean showAll,
			     boolean repositoryOnly, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	// Same as show, except the query always uses the generic server type, not this object's own
	// EMA type, and nothing is traced.
	String[] attrsStrings = null;

	if (attrs != null && attrs.size() > 0) {
	    attrsStrings = new String[attrs.size()];
	    for (int i = 0; i < attrs.size(); i++)
		attrsStrings[i] = (String)attrs.elementAt(i);
	}

	String data = null;
	
	try
	    {
		data = Jlib.showObject(ProxyTypes.genericServer,
				       this.getName(),
				       attrsStrings,
				       showAll,
				       repositoryOnly,
				       statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							       e.getErrorCode());
	    }
	
	return JlibAttrSetParser.stringToAttributeSet(data);
    }

    /** Operation to ping an Encina server.
	@param statusListener
	         status listener for status change event notifications.
	@return  boolean indicating server up or down
    */
    protected boolean ping(CommandStatusListener statusListener) 
    throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "ping");

	boolean status = false;
	try
	    {
		// Returns false unless pingServer itself reports true.
		status = Jlib.pingServer(this.getEmaType(),
					 this.getName(),
					 statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							       e.getErrorCode());
	    }

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "ping");
	return status;
    }

    /** Operation to erase an Encina server.
	@param  eraseAll  If set, the erase is forced.
	@param  statusListener
	        status listener for status change event notifications.
    */
    protected void erase(boolean eraseAll, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "erase");

	try
	    {
		Jlib.eraseServer(this.getEmaType(),
				 this.getName(),
				 eraseAll,
				 statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(),
							       e.getErrorCode());
	    }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "erase");
    }

    /** Declares if a server type is recoverable.
    */
    public static boolean isRecoverableServerType(int serverType) {
	// Types not listed, including INVALID and out-of-range values, return false.
	switch (serverType) {
	case ProxyTypes.ENCINA_CELL_MANAGER:
	case ProxyTypes.ENCINA_NODE_MANAGER:
	case ProxyTypes.RQS_SERVER:
	case ProxyTypes.SFS_SERVER:
	case ProxyTypes.PPC_GATEWAY_SERVER:
	    return true;
	default:
	    return false;
	}
    }

	/** Determines if the server is recoverable.
	@return true if the server is recoverable and false if it is not.
	*/
    public boolean isRecoverable() {
	// Uses the subclass's getType, so the result follows the overriding class.
	return isRecoverableServerType(getType());
    }
	
    /** Declares the Server types that have Data Volumes.
	@param serverType      Type of server.
	@return  boolean telling if a given server type has a data volume(s)
    */
    public static boolean serverTypeHasDataVol(int serverType) {
	// Only the cell manager, RQS and SFS have data volumes; every other type returns false.
	switch (serverType) {
	case ProxyTypes.ENCINA_CELL_MANAGER:
	case ProxyTypes.RQS_SERVER:
	case ProxyTypes.SFS_SERVER:
	    return true;
	default:
	    return false;
	}
    }
    /** Indicates if the server type supports multiple Data Volumes.
	@param serverType      Type of server.
	@return  boolean telling if a given server type can have multiple data volumes
    */
    public static boolean serverTypeAllowsMultipleDataVols(int serverType) {
	// SFS is the only type that allows more than one data volume.
	switch (serverType) {
	case ProxyTypes.SFS_SERVER:
	    return true;
	default:
	    return false;
	}
    }
	
}
