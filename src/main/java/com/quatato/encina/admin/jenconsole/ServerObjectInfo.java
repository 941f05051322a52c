package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.LogicalVolume;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.ProxyTypes;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;

import java.util.Iterator;
import java.util.List;

class ServerObjectInfo 
{
    /////////////////////////////////////////////////////////////////
    // Class Traceable Data Members & Methods
    /////////////////////////////////////////////////////////////////

    private static final TraceComponent tc =
	Tr.register(ServerObjectInfo.class);
    
    /////////////////////////////////////////////////////////////////
    // Instance Data Members
    /////////////////////////////////////////////////////////////////

    protected AttributeSet server;
    /**
     * Both volume descriptions stay null for non-recoverable types, and data stays null when the
     * type has no data volume.
     */
    protected VolumeCreationInfo data;
    protected VolumeCreationInfo log;
    private int type;

    /////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////
    
    /**
     * Creates a ServerObjectInfo filled with the default attributes
     * for the given type.
     * 
     * @param inType enc_type of the object to be created
     */
    public ServerObjectInfo(int inType) 
	throws JEnconsoleException, EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "ServerObjectInfo");
	
	data = null;
	log = null;
	
	/* sets the type */
	type = inType;

	// Use the Utility method to get a proxy for a default ema_type
	server = Utility.showObject(ProxyTypes.TypeToEmaType(type), "default");

	if (tc.isDebugEnabled()) 
	    {
		Tr.debug(tc, "**************");
		Tr.debug(tc, "type = " + type);
		Tr.debug(tc, "**************");
	    }
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "ServerObjectInfo");
    }
 
    /**
     * Creates a ServerObjectInfo from an existing server, loading its
     * log and data volumes.
     * 
     * @param inType enc_type of the server
     * @param name name of the existing server
     */
    public ServerObjectInfo(int inType, String name) 
	throws JEnconsoleException, EncinaAdminException
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "ServerObjectInfo");

        type = inType;
        server = Utility.showObject(ProxyTypes.TypeToEmaType(type), name);


	// Read before the recoverability check so both volume descriptions are keyed by the server's
	// own name.
	String serverName = server.getString("ema_attrName");
	//If it is not recoverable, don't create volume info objects for it 
        if (!isRecoverable()) 
        {
            log = null;
            data = null;
	    return;
        }

        // The log description never allows multiple logical volumes.
        log = new VolumeCreationInfo(serverName, false);

        EncinaCell cell = JEnconsole.state.getCell();        
        String logName = server.getString("enc_attrLogVolume2");
	LogicalVolume logProxy = null;

	// With no current cell no proxy can be fetched, so the next check throws rather than leaving
	// the log description empty.
	if (cell != null)
 	    logProxy = LogicalVolume.getLogicalVolumeProxy(cell, logName);
	
	if (logProxy == null) 
	    {
	      throw new JEnconsoleException("Could not get proxy for logical volume " + 
					    logName);
	    }

        log.addLVol(logProxy);

        if (hasDataVol()) 
        {
            data = new VolumeCreationInfo(serverName, allowsMultipleDataVols());

	    // Every listed data volume must resolve to a proxy; one failure aborts the whole
	    // construction with a JEnconsoleException.
	    SetOfStringsAttribute dataVolNames = server.getSetOfStrings("enc_attrDataVolumes", true);
	    Iterator i = dataVolNames.iterator();

	    String dataVolName;
            while ( i.hasNext() )
            {
		dataVolName = (String) i.next();

		LogicalVolume dataProxy = null;
		if (cell != null)
		    dataProxy = LogicalVolume.getLogicalVolumeProxy(cell, dataVolName);

		if (dataProxy == null) 
		    {
			throw new JEnconsoleException("Could not get proxy for data volume " + 
						      dataVolName);
		    }

                data.addLVol(dataProxy);
            }
        } else
            data = null;

	if (tc.isDebugEnabled()) 
	    {
		Tr.debug(tc, "**************");
		Tr.debug(tc, "type = " + type);
		Tr.debug(tc, "**************");
	    }
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "ServerObjectInfo");
    }

    /**
     * Private constructor used only for the clone method.  Creates a new
     * ServerObjectInfo and sets all instance variables to the one passed in
     * 
     * @param inServerAttr AttributeSet containing the params of the ems server
     * @param inData data volume information
     * @param inLog log volume information
     * @param inType enc_type of the object to be created
     */
    private ServerObjectInfo(AttributeSet inServerAttr, VolumeCreationInfo inData, VolumeCreationInfo inLog,
			     int inType) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "ServerObjectInfo");
	
	server = inServerAttr;
	data = inData;
	log = inLog;
	type = inType;

	if (tc.isDebugEnabled()) 
	    {
		Tr.debug(tc, "**************");
		Tr.debug(tc, "type = " + type);
		Tr.debug(tc, "**************");
	    }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "ServerObjectInfo");
    }

    /**
     * Creates a default set of volumes for a recoverable server: a data
     * volume (if the server type has one) and a log volume, each with one
     * new physical volume.
     */
    public void createVolumes(String serverName, String systemType) {
        // A null server name yields names of just "_dataVol" and "_logVol".
        String dataVolName = (serverName != null ? serverName
                                                 : "") +
                             "_dataVol";
        String logVolName = (serverName != null ? serverName
                                                : "") +
                            "_logVol";
        // Volume format code: 1 on AIX, 2 otherwise
        int intSystemType;
        // Any value other than exactly "AIX", including the empty string from the one-argument
        // overload, selects format code 2; a null system type throws here.
        if ( systemType.equals("AIX") )
            intSystemType = 1;
        else
            intSystemType = 2;

        // We must create  volume for all recoverable components
        if (isRecoverable()) 
        {
            if (hasDataVol()) 
            {
                /* create a data volume */
                this.data = new VolumeCreationInfo(dataVolName, allowsMultipleDataVols());
            
                /* add a new logical volume named after the data volume,
                 * formatted according to the system type */
                VolumeCreationInfo.LVol lv = 
                    this.data.addLVol ( dataVolName,  // name
                                        true, // new volume
                                        false,
                                        false,
                                        intSystemType // format code
                                        );
            
            
                /* add a new physical volume to the new logical volume */
                lv.addPVol ( "",
                             true, // new PVol
                             false,
                             false);
            
            }
            
            /* create a log volume */
            this.log = new VolumeCreationInfo(logVolName, false);
        
            /* add log volume formatted according to the system type */
            VolumeCreationInfo.LVol lv = 
                this.log.addLVol ( logVolName, // name
                                   true, // new lv
                                   false,
                                   false,
                                   intSystemType ); // format code
       
            /* add a new physical volume to the new logical volume */
            lv.addPVol("",
                       true, // new PVol
                       false,
                       false);
        
        }

	// Runs even for non-recoverable types, where it does nothing, so the log file attribute always
	// tracks the newest log volume.
	rethinkLogfileName();
    }

    public void createVolumes(String serverName)
    {
        createVolumes(serverName, "");
    }

    /** 
     * Update the recoverable log volume name so it matches the logical
     * volume in this server.
     */
    public void rethinkLogfileName() 
    {

        // Only applies when we already have a log object
        if ((isRecoverable()) && (log != null))
            {
                // Set the volume name

                VolumeCreationInfo.LVol lv = this.log.getLVol(0);         
                // For a log volume named "srv_logVol" the attribute becomes "srv_logVol/logFile";
                // getLVol(0) assumes the log holds at least one logical volume.
                server.setString("enc_attrLogFileName", lv.getName() + "/logFile");
            }
    
        return;
    }

    public String getOSType()
    {
        String type = server.getString("ema_attrType");
        String osType = java.lang.System.getProperty("os.name");

        // The cell manager is assumed to run on this machine, so the local JVM's os.name is
        // returned.
        if (type.equals("enc_typeCellManager"))
            return osType;
        if (type.equals("enc_typeNodeManager"))
            {
                osType = server.getString("enc_attrExpectedSystemType");
            }
        else
            {
                String node = server.getString("ema_attrNode");                
                // Get the expected system-type from the node
                NodeStateMonitor monitor = JEnconsole.state.getNodeStateMonitor();
                // Without a node monitor, or when no node matches, the local os.name is the
                // fallback.
                if (monitor == null)
                    return osType;

                List nodeList = monitor.getObjectStateList();
                Iterator iter = nodeList.iterator();
                while ( iter.hasNext() )
                    {
                        ObjectState objectState = (ObjectState) iter.next();
                        String thisName = objectState.getStringValue("ema_attrName");
                        if (node.equals(thisName))
                            {
                                osType = objectState.getStringValue("enc_attrExpectedSystemType");
                                return osType;
                            }
                    }
            }
        return osType;
    }


    /** 
     * creates a clone of the current ServerObjectInfo
     * 
     * @return the clone
     */    
    public Object clone() 
    {
	// Data and log may legitimately be null, so only server is required here.
	if (server == null)
	    throw new RuntimeException("instance variable server is null");

	return (new ServerObjectInfo((AttributeSet)server.clone(),
				     (VolumeCreationInfo)(data == null ? null : data.clone()),
				     (VolumeCreationInfo)(log == null ? null : log.clone()), 
				     type));
    }

    /** 
     * Returns an AttributeSet of all the server's attributes, including
     * the data and log volume descriptions.
     * 
     * @return Attribute set with all the servers attributes
     */
    public AttributeSet getCompleteAttributes() 
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "getCompleteAttributes");

        // Works on a copy so volume attributes added below never leak into the stored server
        // attributes.
        AttributeSet attr = (AttributeSet)server.clone();

        String name = getServerName();

        if (data != null) 
	    {
                // Multi-volume servers get a list attribute; single-volume servers get one ELF
                // string under a different key.
                if (data.allowsMultipleLvols()) 
                    {
                        attr.put("enc_attrDataVolumeList",data.toELFAttrs(name));
                    }
                else
                    attr.setString("enc_attrDataVolume", data.toELF(name));
	    }

        if (log != null)
            attr.setString("enc_attrLogVolume",log.toELF(name));

        if (tc.isDebugEnabled())
            Tr.debug(tc, attr.toString());

        if (tc.isEntryEnabled())
            Tr.exit(tc, "getCompleteAttributes");

        return attr;
    }

    public String getEmaType() 
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "getEmaType");

	String emaType = ProxyTypes.TypeToEmaType(type);

	if (tc.isDebugEnabled()) 
	    {
		Tr.debug(tc, "type = " + type);
		Tr.debug(tc, "enccpType = " +emaType);
	    }
 
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "getEmaType");
	
        return emaType;
    }

    public int getType() {
       return type;
    }

    public boolean isEmaType(String type) 
    {
	return (getEmaType().equals(type));
    }

    public String getServerName()
    {
        // The cell manager is always named "cell", whatever its name attribute holds.
        if (isEmaType("enc_typeCellManager")) 
            return "cell";

        return (server.getString("ema_attrName"));
    }

    public boolean hasDataVol() 
    {
        return (MonitorObject.serverTypeHasDataVol(type));
    }

    public boolean isRecoverable() 
    {
        return (MonitorObject.isRecoverableServerType(type));
    }

    public boolean allowsMultipleDataVols() 
    {
        return (MonitorObject.serverTypeAllowsMultipleDataVols(type));
    }

}
