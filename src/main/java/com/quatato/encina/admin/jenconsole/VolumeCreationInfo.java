/*
 * Models a volume to be created as a tree of logical volumes, each holding physical volumes, each
 * holding disk regions, and turns that tree into nested attribute strings. The tree is filled
 * either by addLVol calls that generate names from counters, or from an existing logical volume
 * proxy whose attributes are read and whose region strings are parsed into regions. LVol and PVol
 * are inner classes: each LVol bumps the outer numLVolsCreated counter and each PVol bumps its
 * parent's numPVolsCreated counter while naming itself. clone copies the tree level by level and
 * repoints each child's parent link at the copy. toELF and toELFAttrs walk the tree with an
 * ELFConvert builder whose quoting and backslash escaping deepen by one level at each nested list.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.LogicalVolume;
import com.quatato.encina.admin.eaj.PhysicalVolume;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements Cloneable so that Object.clone in clone() can make the shallow copy that is then
 * deepened.
 */
class VolumeCreationInfo implements Cloneable {

    /**
     * Trace components registered in the static block, one each for this class, LVol and PVol;
     * Region registers its own.
     */
    private static final TraceComponent tc;
    private static final TraceComponent lvtc;	    
    private static final TraceComponent pvtc;	    
    
    /**
     * Incremented by every LVol constructor and never decremented here, so generated LVol names
     * keep rising.
     */
    int numLVolsCreated;
    /**
     * When false, LVol names get no numeric suffix and toELF writes no surrounding brackets.
     */
    protected boolean multipleLVolsAllowed;
    
    /**
     * Ordered list of LVol objects; the index positions are the lvol arguments of the getters and
     * deleters below.
     */
    public LinkedList lvols;
    /**
     * Base name used when addLVol receives a blank name.
     */
    String middleNameElement;
    
    static {
	tc = Tr.register(VolumeCreationInfo.class);
	lvtc = Tr.register(LVol.class);
	pvtc = Tr.register(PVol.class);
    }

    VolumeCreationInfo(String inMiddleNameElement, boolean inMultipleLVolsAllowed) {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "VolumeCreationInfo");
	middleNameElement = inMiddleNameElement;
	multipleLVolsAllowed = inMultipleLVolsAllowed;
	lvols = new LinkedList();
	numLVolsCreated = 0;
	if( tc.isEntryEnabled() ) Tr.exit(tc, "VolumeCreationInfo");
    }
    
    /**
     * Lists the tree one node per line, indented two spaces per level; the hex hash, which these
     * classes don't override, tells apart distinct objects such as an original and its clone.
     */
    public String toString() {
	String s = "";
	for (Iterator lvi = this.lvols.iterator(); lvi.hasNext(); ) {
	    LVol lv = (LVol)lvi.next();
	    s += "LVol " + lv.name + " ref:" + Integer.toHexString(lv.hashCode()) + "\n";
	    for (Iterator pvi = lv.list.iterator(); pvi.hasNext(); ) {
		PVol pv = (PVol)pvi.next();
		s += "  PVol " + pv.name + " ref:" + Integer.toHexString(pv.hashCode()) + "\n";
		for (Iterator ri = pv.list.iterator(); ri.hasNext(); ) {
		    Region r = (Region)ri.next();
		    s += "    Region " + r.name + " ref:" + Integer.toHexString(r.hashCode()) + "\n";
		}
	    }
	}
	return s;
    }

    /**
     * After this runs, every LVol has lvmTypeDefault cleared, except one that returns early
     * because no node state monitor exists.
     */
    public void rethinkLvmTypes(AttributeSet attrs, String inOSType) {
	for (Iterator lvi = this.lvols.iterator(); lvi.hasNext(); ) {
	    LVol lv = (LVol)lvi.next();
	    lv.rethinkLvmType(attrs, inOSType);
	}
    }

    public boolean allowsMultipleLvols() {
	return multipleLVolsAllowed;
    }

    /**
     * DEFAULT_LVM is stored by LVol as ENCINA_LVM with lvmTypeDefault set, so rethinkLvmType may
     * still change it.
     */
    public LVol addLVol(String inName, boolean inNewlyCreated, boolean inBeenRenamed, boolean inUserCreated) {
	return addLVol(inName, inNewlyCreated, inBeenRenamed, inUserCreated, LVol.DEFAULT_LVM);
    }

    public LVol addLVol(String inName, boolean inNewlyCreated, boolean inBeenRenamed, boolean inUserCreated, int inLvmType) {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "addLVol");

	// A blank or whitespace-only name falls back to middleNameElement; a null name throws
	// NullPointerException on trim.
	String lvolName = (inName.trim().length() == 0) ? middleNameElement: inName;

	LVol lv = new LVol(lvolName, inNewlyCreated, inBeenRenamed, inUserCreated, inLvmType);

	lvols.add(lv);
	if( tc.isEntryEnabled() ) Tr.exit(tc, "addLVol:"+lv);
	return lv;
    }

    /**
     * Rebuilds the tree for an existing logical volume from its shown attributes. It counts as AIX
     * LVM when it has a native volume name, else as Encina LVM, and is added as renamed, so its
     * name keeps no suffix and lvmTypeDefault is false.
     */
    public LVol addLVol(LogicalVolume proxy)
	throws EncinaAdminException, JEnconsoleException {
	
	if (tc.isEntryEnabled()) { Tr.entry (tc, "addLVol"); }

	EncinaCell cell      = proxy.getEncinaCell();
	
	AttributeSet  logical  = proxy.show(new Vector(), false, false, false, null);
	// An absent native volume name selects Encina LVM below; a present value is cast to
	// StringAttribute.
	StringAttribute   nativeVolume = (StringAttribute)logical.get("enc_attrNativeVolumeName");
	int lvmType;
	
	if (nativeVolume == null) {
	    lvmType = LVol.ENCINA_LVM;
	} else {
	    lvmType = LVol.AIX_LVM;
	}

	LVol lv = addLVol(logical.getString("ema_attrName"),false, true, false, lvmType);

	if (lvmType == LVol.ENCINA_LVM) {			
	    // Each named physical volume needs a proxy; a null proxy aborts with JEnconsoleException,
	    // leaving the LVol and any PVols already added in lvols.
	    SetOfStringsAttribute physicalNames = 
		logical.getSetOfStrings("enc_attrPhysicalVolumes", true);
			
	    for (Iterator i = physicalNames.iterator(); i.hasNext(); ) {
				
		String pVolName = (String)i.next();
		PhysicalVolume pVol = PhysicalVolume.getPhysicalVolumeProxy(cell, pVolName);

		if (pVol == null) {
		    throw new JEnconsoleException("Could not get proxy for physical volume " + pVolName);
		}
		
		AttributeSet pVolAttr = pVol.show(new Vector(), false, false,  false, null);

		// Added as renamed, so the shown name is kept without a _physicalVol suffix, though
		// numPVolsCreated still rises.
		PVol pv = lv.addPVol(pVolAttr.getString("ema_attrName"), false, true, false);
		Tr.debug(tc, "pVolAttr:" + pVolAttr);
		// Active regions take precedence over the plain region attribute; either may be one string
		// or a set of strings, each parsed as one region.
		AttributeValue activeRegions = (AttributeValue)pVolAttr.get("enc_attrRegions_active");
		AttributeValue regions       = (activeRegions == null) ? (AttributeValue) pVolAttr.get("enc_attrRegions") : activeRegions;
				
		if (regions instanceof StringAttribute) {
		    processRegionString(pv, regions.toString());
		} else {
		    for (Iterator li = ((SetOfStringsAttribute)regions).iterator(); li.hasNext(); ) {
			processRegionString(pv, (String)li.next());
		    }
		}
	    }
	} else {
	    // An AIX volume gets one PVol with a generated name, the LVol name plus _physicalVol and
	    // the counter, e.g. "vol_physicalVol1".
	    PVol pv = lv.addPVol("", true, false, false);
	    String size = logical.getIntegerAsString("enc_attrVolumeSize");
	    
	    // With a size the string becomes e.g. "lvdata 0 4096", i.e. start 0 and end 4096; an empty
	    // size leaves just the native name, which parses as start 0, end Region.ALL.
	    String regionStr = 
		(size.trim().length() == 0) ? 
		    nativeVolume.toString() : 
		    (nativeVolume.toString() + " 0 " + size);
		
	    processRegionString(pv,  regionStr);
	}

	if (tc.isEntryEnabled()) { Tr.exit (tc, "addLVol:" + lv); }
	return lv;
    }

    /**
     * Parses a whitespace-separated "disk [start [end]]" string into one region appended to pv;
     * tokens after the third are ignored. A string with no tokens throws NoSuchElementException,
     * and a non-numeric start or end throws NumberFormatException.
     */
    private void processRegionString(PVol pv, String regionString) {
	if (tc.isDebugEnabled()) { Tr.debug(tc, "region:" + regionString); }
	StringTokenizer regions = new StringTokenizer(regionString);
			    
	if (tc.isDebugEnabled()) { Tr.debug(tc, "Parsing region string:" + regionString); }
	
	String disk = regions.nextToken ();
	String newDisk = "";
	// True while the previous character was a backslash; e.g. the characters a \ \ \ b become a \
	// b.
	boolean bslashFound = false;
	
	// Collapse each run of backslashes in the disk name into a single one
	for (int i = 0; i < disk.length(); i ++) {
	    if (disk.charAt(i) == '\\') {
		if (!bslashFound) {
		    newDisk = newDisk + "\\";
		    bslashFound = true;
		}
	    } else {
		newDisk = newDisk + disk.charAt(i);
		bslashFound = false;
	    }
	}
	disk = newDisk;

	// start defaults to 0 and end to Region.ALL (-1) when their tokens are missing.
	int start = 0;
	if (regions.hasMoreTokens ()) {
	    start = Integer.parseInt(regions.nextToken ());
	}
			    
	int end = Region.ALL;
	if (regions.hasMoreTokens ()) {
	    String endString = regions.nextToken ();
	    // "ALL" is matched in any case, so "all" also maps to Region.ALL.
	    end = (endString.trim().toUpperCase().equals("ALL")) ? Region.ALL : Integer.parseInt(endString);
	}

	if (tc.isDebugEnabled()) { Tr.debug(tc, "start:" + start + " end:" + end); }

	pv.addRegion(disk, start, end, false, false);
    }

    /**
     * Returns true if this volume is simple
     */
    
    public boolean isSimple() {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "isSimple");
	
	boolean simple = false;
	
	// Zero LVols is simple; one defers to that LVol, which allows up to two PVols each with at
	// most one region; two or more is never simple.
	switch(lvols.size()) {
	case 0:
	    simple = true;
	    break;
	case 1:
	    simple = ((LVol)lvols.get(0)).isSimple();
	    break;
	default:
	    if (tc.isDebugEnabled()) Tr.debug(tc, "Not simple.  Too many lvols.");
	    simple = false;
	    break;
	}

	if( tc.isEntryEnabled() ) Tr.exit(tc, "isSimple");
	return(simple);
    }

    /**
     * Looks only at the first LVol; with an empty lvols, LinkedList.get throws
     * IndexOutOfBoundsException.
     */
    public boolean isAIXLvol() {
	return ((LVol)lvols.get(0)).isAIXLvol();
    }
	    
    /**
     * An index past the end gives null, returning before the exit trace; a negative index reaches
     * LinkedList.get and throws.
     */
    public LVol getLVol(int n) {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "getLVol");
	if (n >= lvols.size()) {
	    return(null);
	}
	LVol lv = (LVol)lvols.get(n);
	if( tc.isEntryEnabled() ) Tr.exit(tc, "getLVol");
	return(lv);
    }

    /**
     * Null when either index is past the end of its list.
     */
    public PVol getPVol(int lvol, int pvol) {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "getPVol");
	LVol lv = getLVol(lvol);
	if (lv == null) {
	    return(null);
	}
	PVol pv = lv.getPVol(pvol);
	if( tc.isEntryEnabled() ) Tr.exit(tc, "getPVol");
	return(pv);
    }
    
    /**
     * Null when the LVol or PVol is missing or the PVol has no regions.
     */
    public Region getFirstRegion(int lvol, int pvol) {
	if( tc.isEntryEnabled() ) Tr.entry(tc, "getFirstRegion");
	PVol pv = getPVol(lvol, pvol);
	
	if (pv == null) {
	    return(null);
	} else if (pv.list.size() < 1) {
	    return(null);
	} else {
	    Region r = (Region)pv.list.get(0);
	    if( tc.isEntryEnabled() ) Tr.exit(tc, "getFirstRegion");
	    return(r);
	}
    }

    /**
     * Always works on LVol 0 and creates what is missing: the LVol from middleNameElement, then a
     * new PVol appended (it lands at index pvol only if pvol equals the current count), then a
     * region from offset 0 with end ALL. Otherwise the first region is just renamed.
     */
    public void renameFirstRegion(int pvol, String regionName) {
	LVol lv = getLVol(0);
	if (lv == null) {
	    lv = addLVol(middleNameElement, true, false, false);
	}
	PVol pv = lv.getPVol(pvol);
	if (pv == null) {
	    pv = lv.addPVol("", true, false, false);
	}
	
	if (pv.list.size() < 1) {
	    pv.addRegion(regionName, 0, Region.ALL, true, false);
	} else {
	    Region r = (Region)pv.list.get(0);
	    r.name = regionName;
	}
    }

    /**
     * Returns "" rather than null when there is no first region.
     */
    public String getFirstRegionName(int lvol, int pvol) {
	Region r = getFirstRegion(lvol, pvol);
	return((r==null) ? "": r.name);
    }

    /**
     * Out-of-range indexes are ignored; later regions shift down by one.
     */
    public void deleteRegion(int lvol, int pvol, int region) {
	PVol pv = getPVol(lvol, pvol);
	if ( (pv != null) && (pv.list.size() > region) ) {
	    pv.list.remove(region);
	}
    }

    /**
     * Out-of-range indexes are ignored; later PVols shift down and keep their names.
     */
    public void deletePVol(int lvol, int pvol) {
	LVol lv = getLVol(lvol);
	if ( (lv != null) && (lv.list.size() > pvol) ) {
	    lv.list.remove(pvol);
	    // Only the last physical volume gives its number back, so that the next generated name
	    // cannot repeat one still listed.
	    if (lv.list.size() == pvol)
		lv.numPVolsCreated --;
	}
    }

    /**
     * Object.clone copies the flags, counter and middle name; lvols is then replaced by deep
     * copies, so edits to the copy's lists leave the original's untouched. The catch logs a fatal
     * trace and returns null.
     */
    public Object clone() {
	VolumeCreationInfo vol = null;
	try {
	    vol = (VolumeCreationInfo)super.clone();
	    vol.lvols = new LinkedList();
	    Iterator i = lvols.iterator();
	    while (i.hasNext()) {
		LVol lvol = (LVol)i.next();
		vol.lvols.add(lvol.clone());
	    }
	} catch (CloneNotSupportedException e) {
	    e.printStackTrace();
	    Tr.fatal(tc, "VolumeCreationInfo parent does not support clone");
	}
	return(vol);
    }

    /**
     * One ELF string per LVol, collected into a set attribute, where toELF joins them into one
     * string.
     */
    public AttributeValue toELFAttrs(String serverName) {
	SetOfStringsAttribute val = new SetOfStringsAttribute();
	for (Iterator lvi = this.lvols.iterator(); lvi.hasNext(); ) {
	    LVol lv = (LVol)lvi.next();
	    val.add(toELFString(serverName, lv));
	}
	return(val);
    }

    /**
     * LVol strings are joined by single spaces and, only when multiple LVols are allowed, wrapped
     * in brackets, e.g. "[(...) (...)]"; an empty lvols gives "" or "[]".
     */
    public String toELF(String serverName) {
	StringBuffer result = new StringBuffer("");

	if (multipleLVolsAllowed) {
	    result.append("[");
	}

	for ( Iterator lvi = this.lvols.iterator(); lvi.hasNext(); ) {
	    LVol lv = (LVol)lvi.next();

	    result.append(toELFString(serverName, lv));

	    if (lvi.hasNext()) {
		result.append(" ");
	    }
	}

	if (multipleLVolsAllowed) {
	    result.append("]");
	}

	return result.toString();
    }
    
    /**
     * Writes one LVol as a parenthesised object of quoted key/value pairs, with its PVols and
     * their regions as nested lists. Each beginList deepens the quoting, so PVol keys are escaped
     * more than LVol keys and region keys more still. volumeSize is written only when not -1, its
     * unset value, and an end of Region.ALL is written as -1.
     */
    public String toELFString(String serverName, LVol lv) {
	ELFConvert c = new ELFConvert();
	c.beginObject();
	    c.add("ema_attrType", "enc_typeLogicalVolume");
	    c.add("enc_attrName", lv.getName());
	    c.addInteger("enc_attrLvmType", lv.lvmType);
	    if (lv.volumeSize != -1) {
		c .addInteger("enc_attrVolumeSize", lv.volumeSize);
	    }

	    c.add("enc_attrPhysicalVolumeList");
	    c.beginList();
	    for (Iterator pvi = lv.list.iterator(); pvi.hasNext(); ) {
		PVol pv = (PVol)pvi.next();
		c.beginObject();
		    c.add("ema_attrType", "enc_typePhysicalVolume");
		    // Backslashes in names are escaped to the current nesting depth.
		    c.add ("enc_attrName", c.EscapeBackslashes(pv.getName()));
		    c.add ("enc_attrDiskRegionList");
		    c.beginList();
		    for (Iterator ri = pv.list.iterator(); ri.hasNext(); ) {
			Region r = (Region)ri.next();
			c.beginObject();
			c.add("ema_attrType", "enc_typeRegion");
			c.add("enc_attrName", c.EscapeBackslashes(r.name));
			c.addInteger("enc_attrDiskRegionOffset", r.start);
			c.addInteger("enc_attrDiskRegionNumPages", r.end);				
			c.endObject();
			// Between sibling objects only; the last element is followed directly by endList.
			if ( ri.hasNext() ) {
			    c.separateObjects();
			}
		    }
		    c.endList();
		c.endObject();
		if ( pvi.hasNext() ) {
		    c.separateObjects();
		}
	    }
	    c.endList();
	c.endObject();
	return c.toString();
    }

    /**
     * Name and flags shared by every tree node; clone gives the copy its own String for name.
     */
    static class VolObject implements Cloneable {
	String name;
	boolean newlyCreated;
	boolean beenRenamed;

	protected Object clone() {
	    VolObject vo = null;
	    try {
		vo = (VolObject)super.clone();
		vo.name = new String(name);
		vo.newlyCreated = newlyCreated;
		vo.beenRenamed = beenRenamed;
	    } catch (CloneNotSupportedException e) {
		e.printStackTrace();
		Tr.fatal(tc, "VolObject parent does not support clone");
	    }
	    return(vo);
	}
    }

    /**
     * Node with an ordered child list; clone replaces the list with clones of each child, whose
     * parent links still point at the original parent until LVol and PVol reset them.
     */
    static class ListVolObject extends VolObject {
	LinkedList list;

	ListVolObject() {
	    super();
	    list = new LinkedList();
	}

	protected Object clone() {
	    ListVolObject lvo = (ListVolObject)super.clone();
	    lvo.list = new LinkedList();
	    Iterator i = list.iterator();
	    while (i.hasNext()) {
		VolObject vo = (VolObject)i.next();
		lvo.list.add(vo.clone());
	    }
	    return(lvo);
	}
    }

    /**
     * Logical volume node; as an inner class, its constructor updates the owning object's
     * numLVolsCreated and reads multipleLVolsAllowed.
     */
    class LVol extends ListVolObject {

	/**
	 * lvmType holds only ENCINA_LVM or AIX_LVM; DEFAULT_LVM is a constructor argument that becomes
	 * ENCINA_LVM with lvmTypeDefault set.
	 */
	public static final int ENCINA_LVM = 0;
	public static final int AIX_LVM    = 1;
	public static final int DEFAULT_LVM    = 2;

	int lvmType;
	/**
	 * True while lvmType is an unconfirmed default that rethinkLvmType may replace from the OS
	 * type.
	 */
	boolean lvmTypeDefault;

	/**
	 * -1 means unset, and toELFString then omits the size.
	 */
	int volumeSize;
	/**
	 * Suffix counter for generated PVol names, raised by the PVol constructor and lowered by
	 * deletePVol only for the last PVol.
	 */
	int numPVolsCreated;

	LVol(String inName, boolean inNewlyCreated,
		   boolean  inBeenRenamed, boolean inUserCreated, int inLvmType) {
	    super();
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "LVol");
	    numLVolsCreated++;
	    numPVolsCreated = 0;
	    volumeSize = -1;
	    // Only generated names get the count as suffix, and only when several LVols are allowed;
	    // the counter rises first, so base "data" built third becomes "data3".
	    name = (inUserCreated || inBeenRenamed || (multipleLVolsAllowed == false)) ? inName: (inName + numLVolsCreated);
	    newlyCreated = inNewlyCreated;
	    beenRenamed = inBeenRenamed;
	    if (inLvmType == DEFAULT_LVM) {
		lvmType = ENCINA_LVM;
		lvmTypeDefault = true;
	    } else {
		lvmType = inLvmType;
		lvmTypeDefault = false;
	    }
	    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "LVol");
	}

	/**
	 * A non-empty OS type always decides: "AIX" gives AIX_LVM, anything else ENCINA_LVM. With an
	 * empty one only a default type is reconsidered, taking the OS from this JVM's os.name for a
	 * cell manager, from attrs for a node manager, and otherwise from the monitored node whose
	 * name matches attrs' node; no match leaves osType empty, giving ENCINA_LVM.
	 */
	public void rethinkLvmType(AttributeSet attrs, String inOSType) {
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "rethinkLvmType");
	    if (inOSType.equals("")) {
		if (lvmTypeDefault) {
		    String type =  attrs.getString("ema_attrType");
		    String osType = "";
		    if (type.equals("enc_typeCellManager")) {
			osType = System.getProperty("os.name");
		    } else if (type.equals("enc_typeNodeManager")) {
			osType = attrs.getString("enc_attrExpectedSystemType");
		    } else {
			String node = attrs.getString("ema_attrNode");
			NodeStateMonitor monitor = JEnconsole.state.getNodeStateMonitor();
			// Returning early skips clearing lvmTypeDefault below, so a later call can still
			// reconsider the type.
			if (monitor == null) {
			    // No node state monitor, so the type stays as it is
			    return;
			}
			List nodeList = monitor.getObjectStateList();
			for (Iterator iter = nodeList.iterator(); iter.hasNext(); ) {
			    ObjectState objectState = (ObjectState)iter.next();
			    String thisName = objectState.getStringValue("ema_attrName");
				if (node.equals(thisName)) {
				    osType = objectState.getStringValue("enc_attrExpectedSystemType");
				    break;
			    }
			}
		    }
		    if (lvtc.isDebugEnabled()) Tr.debug(lvtc, "osType:" + osType);
		    lvmType = (osType.equals("AIX")) ? AIX_LVM: ENCINA_LVM;
		}
	    } else {
		lvmType = (inOSType.equals("AIX")) ? AIX_LVM: ENCINA_LVM;
	    }
	    lvmTypeDefault = false;
	    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "rethinkLvmType");				       
	}

	/**
	 * super.clone has already deep-copied the PVols; each copy's lvol still names the original
	 * LVol, so it is repointed here.
	 */
	public Object clone() {
	    LVol lv = (LVol)super.clone();
	    Iterator i = lv.list.iterator();
	    while (i.hasNext()) {
		((PVol)i.next()).lvol  = lv;
	    }
	    return(lv);
	}

	/**
	 * Case 2 checks PVol 1 and falls through to check PVol 0, so both must be simple; three or
	 * more PVols never are.
	 */
	boolean isSimple() {
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "isSimple");
	    switch(list.size()) {
	    case 0:
		if (lvtc.isDebugEnabled()) Tr.debug(lvtc, "Is simple. This LVol has zero PVols.");
		if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "isSimple");
		return(true);
	    case 2:
		if (! ((PVol)list.get(1)).isSimple()) {
		    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "isSimple");
		    return(false);
		}
		/* fall through */
	    case 1:
		if (! ((PVol)list.get(0)).isSimple()) {
		    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "isSimple");
		    return(false);
		}
		if (lvtc.isDebugEnabled()) Tr.debug(lvtc, "Is simple. All PVols are simple.");
		if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "isSimple");
		return(true);
	    default:
		if (lvtc.isDebugEnabled()) Tr.debug(lvtc, "Not simple. This LVol has too many PVols.");
		if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "isSimple");
		return(false);
	    }
	}

	public boolean isAIXLvol() {
	    boolean result = false;
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "LVol isAixLvol");
	    result = (lvmType == AIX_LVM); 
	    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "LVol is AixLvol "+ result);
	    return result;
	}
	
	public PVol getPVol(int pvol) {
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "getPVol");
	    if (pvol >= list.size()) {
		return(null);
	    }
	    PVol pv = (PVol)list.get(pvol);
	    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "getPVol");
	    return(pv);
	}

	/**
	 * A blank name falls back to this LVol's name; the PVol constructor links it back and raises
	 * numPVolsCreated before it is appended.
	 */
	public PVol addPVol(String inName, boolean inNewlyCreated,
		      boolean  inBeenRenamed, boolean inUserCreated) {
	    if( lvtc.isEntryEnabled() ) Tr.entry(lvtc, "addPVol");

	    String pvolName = (inName.trim().length() == 0) ? name: inName;

	    if (lvtc.isDebugEnabled()) Tr.debug(lvtc, "pvolName:"+pvolName);

	    PVol pv = new PVol(pvolName, inNewlyCreated, inBeenRenamed, inUserCreated, this);
	    list.add(pv);
	    if( lvtc.isEntryEnabled() ) Tr.exit(lvtc, "addPVol:"+pv);
	    return(pv);
	}

	public String getName() {
	    return(name);
	}

	/**
	 * Prefixes the server name and an underscore unless renamed, e.g. server "srv" and name
	 * "data1" give "srv_data1".
	 */
	public String getName(String server) {
	    return((beenRenamed) ? name: (server + "_" + name));
	}
    }

    /**
     * Physical volume node with a back link to its LVol, set at construction and by LVol.clone.
     */
    class PVol extends ListVolObject {
	LVol lvol;
	PVol(String inName, boolean inNewlyCreated, 
	     boolean  inBeenRenamed, boolean inUserCreated,
	     LVol inLVol) {
	    super();
	    if( pvtc.isEntryEnabled() ) Tr.entry(pvtc, "PVol");
	    lvol = inLVol;
	    lvol.numPVolsCreated++;
	    // Generated names add _physicalVol and the LVol's already raised counter, e.g. "data1"
	    // with the counter going from 1 to 2 gives "data1_physicalVol2".
	    name = (inUserCreated || inBeenRenamed) ? inName: (inName + "_physicalVol" + lvol.numPVolsCreated);
	    newlyCreated = inNewlyCreated;
	    beenRenamed = inBeenRenamed;
	    list = new LinkedList();
	    if( pvtc.isEntryEnabled() ) Tr.exit(pvtc, "PVol");
	}

	/**
	 * Regions were deep-copied by super.clone; their pvol links are repointed at this copy.
	 */
	protected Object clone() {
	    PVol pv = (PVol)super.clone();
	    Iterator i       = pv.list.iterator();
	    while (i.hasNext()) {
		((Region)i.next()).pvol = pv;
	    }
	    return(pv);
	}

	/**
	 * At most one region, and that region simple.
	 */
	boolean isSimple() {
	    if( pvtc.isEntryEnabled() ) Tr.entry(pvtc, "isSimple");
	    boolean simple = false;
	    switch(list.size()) {
	    case 0:
		simple = true;
		break;
	    case 1:
		simple = ((Region)list.get(0)).isSimple();
		break;
	    default:
		if (pvtc.isDebugEnabled()) Tr.debug(pvtc, "Not simple. Too many regions.");
		simple = false;
		break;
	    }
	    if( pvtc.isEntryEnabled() ) Tr.exit(pvtc, "isSimple");
	    return(simple);
	}

	/**
	 * Appends the region and sets its back link to this PVol.
	 */
	public Region addRegion(String inName, int inStart, int inEnd,
		 boolean inNewlyCreated, boolean inBeenRenamed) {

	    Region r = new Region(inName, inStart, inEnd, inNewlyCreated, inBeenRenamed);
	    list.add(r);
	    r.pvol = this;
	    return(r);
	}

	public String getName() {
	    return(name);
	}

	/**
	 * No server prefix when either this PVol or its LVol has been renamed.
	 */
	public String getName(String server) {
	    return(((this.beenRenamed) || (this.lvol.beenRenamed)) ? name: (server + "_" + name));
	}

	public Region getRegion(int region) {
	    if( pvtc.isEntryEnabled() ) Tr.entry(pvtc, "getRegion");
	    if (region >= list.size()) {
		return(null);
	    }
	    Region reg = (Region)list.get(region);
	    if( pvtc.isEntryEnabled() ) Tr.exit(lvtc, "getRegion");
	    return(reg);
	}
    }

    /**
     * Disk region node; processRegionString has already collapsed backslash runs in its name.
     */
    static class Region extends VolObject {
	private static final TraceComponent rtc = Tr.register(Region.class);

	/**
	 * end holds ALL when the region string gave ALL or no end; toELFString writes end under the
	 * num-pages key.
	 */
	final static int ALL = -1;

	int start;
	int end;
	/**
	 * Back link set by addRegion and repointed by PVol.clone.
	 */
	PVol pvol;
	
	Region(String inName, int inStart, int inEnd, boolean inNewlyCreated, boolean  inBeenRenamed ) {
	    super();
	    if( rtc.isEntryEnabled() ) Tr.entry(rtc, "Region");
	    name = inName;
	    start = inStart;
	    end = inEnd;
	    newlyCreated = inNewlyCreated;
	    beenRenamed = inBeenRenamed;
	    if( rtc.isEntryEnabled() ) Tr.exit(rtc, "Region");
	}

	protected Object clone() {
	    Region r = (Region)super.clone();
	    r.start = start;
	    r.end = end;
	    return(r);
	}

	/**
	 * Always true, so a PVol's simplicity depends only on its region count.
	 */
	boolean isSimple() {
	    if( rtc.isEntryEnabled() ) Tr.entry(rtc, "isSimple");
	    if (rtc.isDebugEnabled()) Tr.debug(rtc, "All regions are simple for now...");
	    if( rtc.isEntryEnabled() ) Tr.exit(rtc, "isSimple");
	    return(true);
	}

	public String toString()
	{
	    return name + ", " + start + ", " + end;
	}
    }

    /**
     * Builds a string of nested objects and lists in which each list element is itself a quoted
     * string of the enclosing level, so quotes and backslashes inside need one more level of
     * escaping. levels and bSlashLevels keep the enclosing levels' strings so endList can restore
     * them; beginList and endList must be paired.
     */
    static private class ELFConvert {

	private StringBuffer b;
	private String quoteString;
	private String backslash;
	private int level;
	private Stack levels;
	private int bSlashLevel;
	private Stack bSlashLevels;	

	private ELFConvert() {
	    b = new StringBuffer();
	    // At the top level a quote is written as backslash-quote and a backslash as one backslash.
	    quoteString = "\\\"";
	    backslash = "\\";
	    level = 0;
	    levels = new Stack();
	    bSlashLevels = new Stack();
	    bSlashLevel = 0;
	}
    
	private static String strAttr(AttributeSet s, String key) {
	    return ((StringAttribute)s.get(key)).getValue();
	}
	
	private String quote () {
	    return quoteString;
	}
	
	private String bSlash () {
	    return backslash;
	}

	private void beginObject() {
	    b.append("(");
	}
	
	private void endObject() {
	    b.append(")");
	}
	
	/**
	 * Uses the quote saved by the innermost beginList, i.e. the enclosing level's, closing one
	 * element and opening the next; outside any list the peek throws EmptyStackException.
	 */
	private void separateObjects() {
	    String quote = (String)levels.peek();
	    b.append(quote + " " + quote);
	}
	
	private void beginDataVolumeList() {
	    b.append("[" + quote());
	}
	
	private void endDataVolumeList() {
	    b.append(quote() + "]");
	}
	
	private void separateDataVolumes() {
	  b.append(" ");
	}
    
	// Each nested list needs one more level of escaping for quotes and backslashes
	private void beginList() {
	    b.append("[" + quote());
	    levels.push(quoteString);
	    level ++;
	    bSlashLevels.push(backslash);
	    bSlashLevel ++;
	    // Each backslash doubles and one more is added, so the backslashes before the quote mark
	    // go 1, 3, 7, 15 at successive depths: n becomes 2n+1.
	    String newQuoteString = "";
	    for (int i = 0; i < quoteString.length(); i ++) {
		if (quoteString.charAt(i) == '\\') {
		    newQuoteString += "\\\\";
		}
	    }
	    newQuoteString += "\\";
	    quoteString = newQuoteString + "\"";

	    // The backslash string grows the same way, 1, 3, 7 characters.
	    String newBackslash = "";
	    for (int i = 0; i < backslash.length(); i ++) {
		if (backslash.charAt(i) == '\\') {
		    newBackslash += "\\\\";
		}
	    }
	    newBackslash += "\\";
	    backslash = newBackslash;

	    if(tc.isDebugEnabled()) Tr.debug(tc, "quoteString = " + quoteString);
	}

	private void endList() {
	    // The enclosing quote is restored before writing, so the closing quote matches the one
	    // beginList wrote; an unpaired call throws EmptyStackException.
	    quoteString = (String)levels.pop();
	    level --;
	    backslash = (String)bSlashLevels.pop();
	    bSlashLevel --;
	    b.append(quote() + "]");
	}

	/**
	 * Key and value are each wrapped in the current quote and followed by a space; the value is
	 * written as given, so backslashes in it need EscapeBackslashes first, as toELFString does for
	 * PVol and region names.
	 */
	private void add(String key, String value) {
	    b.append(quote() + key + quote() + " " + quote() + value + quote() + " ");
	}
	
	/**
	 * Writes a quoted key alone; its value follows as the next list.
	 */
	private void add(String s) {
	    b.append(quote() + s + quote() + " ");
	}
	
	/**
	 * Integers are written unquoted.
	 */
	private void addInteger(String key, int value) {
	    b.append(quote() + key + quote() + " " + Integer.toString(value) + " ");
	}
	
	public String toString() {
	    return b.toString();
	}

	/**
	 * Each backslash becomes two copies of bSlash() plus a backslash, i.e. 4, 8 or 16 backslashes
	 * at depths 0, 1 and 2; e.g. a PVol name a\b, written inside one list, gets eight between a
	 * and b.
	 */
	private String EscapeBackslashes(String key) {
	    String newKey = "";
	    for (int i = 0; i < key.length(); i ++) {
		if (key.charAt(i) == '\\') {
		    newKey += bSlash() + "\\" + bSlash() + "\\";
		} else {
		    newKey += key.charAt(i);
		}
	    }
	    return newKey;
	} 
    }
}
