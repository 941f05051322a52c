package com.quatato.encina.admin.eaj;

/**
 ProxyTypes defines a set of integer constants.
     Constants used to describe and discern between different monitor object types,
     and the EMA SDE type strings that belong to them.
*/



public class ProxyTypes {
    
    /**
	     * Invalid type
     */
    public final static int INVALID            =  0;
    /**
	     * DCE Interface
     */
    public final static int DCE_INTERFACE      =  1;
    /**
	     * DCE application server
     */
    public final static int DCE_APPLICATION_SERVER =  2;
    /**
	     * Encina Cell Manager
     */
    public final static int ENCINA_CELL_MANAGER        =  3;
    /**
	     * Encina Node Manager
     */
    public final static int ENCINA_NODE_MANAGER        =  4;
    /**
	     * Encina Server
     */
    public final static int ENCINA_SERVER      =  5;
    
    /**
	     * Generic Server
     */
    public final static int GENERIC_SERVER     =  6;
    /**
	     * Logical Volume
     */
    public final static int LOGICAL_VOLUME     =  7;
    /**
	     * Monitor Application Server
     */
    public final static int MONITOR_APPLICATION_SERVER =  8;
    /**
	     * Monitor Object
     */
    public final static int MONITOR_OBJECT     =  9;
    /**
	     * PPC Gateway Server
     */
    public final static int PPC_GATEWAY_SERVER =  10;
    /**
	     * Physical Volume
     */
    public final static int PHYSICAL_VOLUME    =  11;
    /**
	     * RQS Server
     */
    public final static int RQS_SERVER         =  12;
    /**
	     * Resource Manager
     */
    public final static int RESOURCE_MANAGER   =  13;
    /**
	     * Routing Table
     */
    public final static int ROUTING_TABLE      =  14;
    /**
	     * SFS Server
     */
    public final static int SFS_SERVER         =  15;
    /**
	     * ServerSchedule
     */
    public final static int SERVER_SCHEDULE    =  16;
    /**
	     * ServerSet
     */
    public final static int SERVER_SET         =  17;
    /**
	     * Transaction
     */
    public final static int TRANSACTION        =  18;
    
    /**
      * LAST
     */
    private final static int INVALID_LAST       =  19;
	
	  /**
	  *
	  * EMA SDE types.
	  */
    public final static String dceInterface                 = "ema_typeInterface";
    /**
     * Each string's position in the types array must equal its integer constant, because the array
     * is indexed by type.
     */
    public final static String dceApplicationServer         = "ema_typeDceApplServer";
    public final static String encinaCellManager                    = "enc_typeCellManager";
    public final static String encinaNodeManager                    = "enc_typeNodeManager";
    public final static String encinaServer                 = "ema_typeEncinaServer";
    public final static String genericServer                = "ema_typeServer";
    public final static String logicalVolume                = "enc_typeLogicalVolume";
    public final static String monitorApplicationServer     = "ema_typeMonitorApplServer";
    public final static String monitorObject                = "ema_typeObject";
    public final static String ppcGatewayServer             = "enc_typePpcGatewayServer";
    public final static String physicalVolume               = "enc_typePhysicalVolume";
    public final static String rqsServer                    = "enc_typeRqsServer";
    public final static String resourceManager              = "ema_typeResourceManager";
    public final static String routingTable                 = "ema_typeRoutingTable";
    public final static String sfsServer                    = "enc_typeSfsServer";
    public final static String serverSchedule               = "ema_typeServerSchedule";
    public final static String serverSet                    = "ema_typeServerSet";
    public final static String transaction                  = "enc_typeTransaction";
    
    /** The array of types
    **/
    private static String types[] = {
	null,
	dceInterface,
	dceApplicationServer,
	encinaCellManager,
	encinaNodeManager,
	encinaServer,
	genericServer,
	logicalVolume,
	monitorApplicationServer,
	monitorObject,
	ppcGatewayServer,
	physicalVolume,
	rqsServer,
	resourceManager,
	routingTable,
	sfsServer,
	serverSchedule,
	serverSet,
	transaction 
    };
    /**
       Returns the integer type given the EMA type string.
       @param  emaType a String representation of an EMA SDE type.
       @see    java.lang.String 
       @return  integer indicating monitor object 
    */
    public static int EmaTypeToInt(String emaType) {
	
	// Linear search; returns the index of the first matching string, which equals its integer
	// constant.
	for (int i = 0; i < types.length; i++) {
	    if (types[i] != null && types[i].equals(emaType)) {
		return i;
	    }
	}
	// Null or unknown strings map to INVALID (0), which is why the entry at index 0 is null.
	return ProxyTypes.INVALID;
    }
    
	/**
	* Checks if the given as param type is of the valid list of types.
	* If valid then response is given in true or false.
	* @param type the type to be checked for its existance
	* @return returns true if type is valid else return value is false
	***/
	
	public static boolean isValidType(int type){
		// Valid types run from 1 to 18; INVALID_LAST must stay one past the last array index, or
		// types[type] can go out of bounds.
		return type > ProxyTypes.INVALID && 
			type < ProxyTypes.INVALID_LAST;
	}
	
    /**
       Returns an EMA type string given the one of the ProxyType.INT's.
       @see    String 
       @pre    isValidType(type)
       @return the EMA type string
	   @throws RuntimeException
    */
    public static String TypeToEmaType(int type) {
	
	// Rejects 0, negative values and values of 19 or more, for example TypeToEmaType(19) throws
	// instead of indexing past the array.
	if (!isValidType(type)) {
        throw new RuntimeException("Invalid type "+Integer.toString(type));
	}
	return types[type];
    }
    

}
