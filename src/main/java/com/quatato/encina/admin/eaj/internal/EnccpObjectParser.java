/*
 * Turns what the admin library returns into proxy objects or object types. objectToProxy picks a
 * proxy factory by an exact match on the EMA type string and passes it the cell and the object
 * representation. getObjTypeFromSuperType asks the library to show one attribute, ema_attrType, of
 * an object known only by its supertype, parses the reply and returns that type string. Such a
 * string can then select the factory in objectToProxy. The two methods keep no state between
 * calls, apart from the shared trace component.
 */
package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.DCEInterface;
import com.quatato.encina.admin.eaj.DCEServer;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.EncinaServer;
import com.quatato.encina.admin.eaj.GenericServer;
import com.quatato.encina.admin.eaj.LogicalVolume;
import com.quatato.encina.admin.eaj.MAS;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.PPC;
import com.quatato.encina.admin.eaj.PhysicalVolume;
import com.quatato.encina.admin.eaj.RQS;
import com.quatato.encina.admin.eaj.ResourceManager;
import com.quatato.encina.admin.eaj.RoutingTable;
import com.quatato.encina.admin.eaj.SFS;
import com.quatato.encina.admin.eaj.ServerSchedule;
import com.quatato.encina.admin.eaj.ServerSet;

/**
 * Utility class which provides static methods to convert the result strings
 * returned from JLIB into proxy object or object EMA type.
 * 
 */
public class EnccpObjectParser {

	/**
	 * Shared by both methods; entry, exit and debug tracing run only when the matching trace level
	 * is enabled.
	 */
	private static final TraceComponent tc = Tr
			.register(EnccpObjectParser.class);

	/**
	 * Given an EMA type of an object and the object representation as returned
	 * from the server, return the matching proxy object, or null if the type
	 * is not known.
	 */
	public static MonitorObject objectToProxy(EncinaCell cell,
			String repObject, String emaType) {
		if (tc.isEntryEnabled())
			Tr.entry(tc, "objectToProxy");

		// Stays null when no branch matches, so an unknown type string yields null rather than an
		// exception.
		MonitorObject proxyObj = null;

		if (tc.isDebugEnabled())
			Tr.debug(tc, "repObject: " + repObject + " emaType: " + emaType);

		// The checks are exact and case-sensitive, and the first match wins. A null emaType throws
		// NullPointerException here. For example, "enc_typeRqsServer" reaches
		// RQS.getRQSProxy(cell, repObject). "enc_typeCellManager" is the only case that builds
		// nothing: it returns the cell that was passed in.
		if (emaType.equals("ema_typeInterface")) {
			proxyObj = DCEInterface.getDCEInterfaceProxy(
					cell, repObject);
		} else if (emaType.equals("ema_typeDceApplServer")) {
			proxyObj = DCEServer.getDCEServerProxy(cell,
					repObject);
		} else if (emaType.equals("enc_typeNodeManager")) {
			proxyObj = EncinaNode.getEncinaNodeProxy(cell,
					repObject);
		} else if (emaType.equals("ema_typeEncinaServer")) {
			proxyObj = EncinaServer.getEncinaServerProxy(
					cell, repObject);
		} else if (emaType.equals("ema_typeServer")) {
			proxyObj = GenericServer.getGenericServerProxy(
					cell, repObject);
		} else if (emaType.equals("enc_typeLogicalVolume")) {
			proxyObj = LogicalVolume.getLogicalVolumeProxy(
					cell, repObject);
		} else if (emaType
				.equals("ema_typeMonitorApplServer")) {
			proxyObj = MAS.getMASProxy(cell, repObject);
		} else if (emaType.equals("enc_typePpcGatewayServer")) {
			proxyObj = PPC.getPPCProxy(cell, repObject);
		} else if (emaType.equals("enc_typePhysicalVolume")) {
			proxyObj = PhysicalVolume.getPhysicalVolumeProxy(
					cell, repObject);
		} else if (emaType.equals("enc_typeRqsServer")) {
			proxyObj = RQS.getRQSProxy(cell, repObject);
		} else if (emaType
				.equals("ema_typeResourceManager")) {
			proxyObj = ResourceManager.getResourceManagerProxy(
					cell, repObject);
		} else if (emaType.equals("enc_typeSfsServer")) {
			proxyObj = SFS.getSFSProxy(cell, repObject);
		} else if (emaType
				.equals("ema_typeServerSchedule")) {
			proxyObj = ServerSchedule.getServerScheduleProxy(
					cell, repObject);
		} else if (emaType.equals("ema_typeServerSet")) {
			proxyObj = ServerSet.getServerSetProxy(cell,
					repObject);
		} else if (emaType
				.equals("ema_typeRoutingTable")) {
			proxyObj = RoutingTable.getRoutingTableProxy(cell,
					repObject);
		} else if (emaType.equals("enc_typeCellManager"))
			proxyObj = cell;

		if (tc.isEntryEnabled())
			Tr.exit(tc, "objectToProxy:" + proxyObj);

		return proxyObj;
	}

	/**
	 * Deduce the actual EMA type of an object from its supertype by querying
	 * the object's type attribute.
	 */
	public static String getObjTypeFromSuperType(EncinaCell cell,
			int sessionId, String repObject, String emaSuperType)
			throws EncinaAdminException {

		if (tc.isEntryEnabled())
			Tr.entry(tc, "getObjTypeFromSuperType");

		if (tc.isDebugEnabled())
			Tr.debug(tc, "repObject: " + repObject + " emaSuperType: " + emaSuperType);

		// Asking for this one attribute keeps the reply small; the parsed set is then read back
		// under the same name.
		String[] attrs = { "ema_attrType" };
		String result = null;
		try {
			// The null last argument means no CommandStatusListener gets progress callbacks for
			// this query.
			result = Jlib.showObject(emaSuperType, repObject,
					attrs, false, false, null);
		} catch (JlibException e) {
			// The library's failure is rethrown through the admin exception helper, which keeps
			// its localized message and error code.
			EncinaAdminException.throwEncinaAdminException(e
					.getLocalizedMessage(), e.getErrorCode());
		}

		if (tc.isDebugEnabled())
			Tr.debug(tc, "result: " + result);

		// The raw reply goes through JlibAttrSetParser, the same parser Transaction.show uses for
		// library output.
		AttributeSet resultAttr = JlibAttrSetParser
				.stringToAttributeSet(result);
		// getString reads the value stored under ema_attrType; that value is what the method
		// returns.
		String emaType = resultAttr.getString("ema_attrType");

		if (tc.isDebugEnabled())
			Tr.debug(tc, "emaType: " + emaType);

		if (tc.isEntryEnabled())
			Tr.exit(tc, "getObjTypeFromSuperType");

		return emaType;
	}
}
