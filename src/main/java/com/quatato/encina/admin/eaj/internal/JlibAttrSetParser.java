package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.IntegerAttribute;
import com.quatato.encina.admin.eaj.ListOfIntegersAttribute;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.SetOfIntegersAttribute;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class provides static methods to convert between Strings and AttributeSets.
 *
 * Converts a String containing an attribute list into a AttributeSet and makes a String
 * containing an attribute list from an AttributeSet. The syntax of the attribute list
 * string is defined as follows: 
 * <pre>
 * A white space or new line serves to separate
 * attributes and value of attributes. @ <list-of-attribute> ::= "(" {
 * <attribute><attribute-value> } ")" @ <string> ::= " " {<character>} " " @
 * <attribute> ::= <string> @ <string-list> ::= "[" { <string> } "]" @
 * <number-list> ::= "[" { <number> } "]" @ <string-set> ::= "{" { <string> }
 * "}" @ <number-set> ::= "{" { <number> } "}" @ <attribute-value>::= <string> |
 * <number> | <string-list> | <number-list> | <string-set> | <number-set>
 * </pre>
 */

public class JlibAttrSetParser {

	private static final TraceComponent tc = Tr.register(JlibAttrSetParser.class);

	/**
	 * Returns a string with the correct syntax, given an attribute set.
	 * 
	 * @param attributeSet
	 *            a set containing attributes.
	 * @return String containing an attribute list string.
	 */
	public static String attributeSetToString(AttributeSet attributeSet) {
		if (tc.isEntryEnabled()) {
			Tr.entry(tc, "attributeSetToString");
		}

		// Output shape is ("name" value\n "name" value); stringToAttributeSet splits on the
		// newline, so pairs must stay one per line.
		StringBuffer strBuf = new StringBuffer("(");
		Set attrs = attributeSet.entrySet();
		Iterator iter = attrs.iterator();
		while (iter.hasNext()) {
			strBuf.append('"');
			Map.Entry attrPair = (Map.Entry) iter.next();
			strBuf.append(attrPair.getKey()).append('"');
			// Only the key is quoted here; the value writer decides its own quoting by attribute
			// type.
			attributeValToString((AttributeValue) attrPair.getValue(), strBuf);

			if (iter.hasNext()) {
				strBuf.append("\n ");
			}
		}
		strBuf.append(')');
		if (tc.isDebugEnabled()) {
			Tr.debug(tc, "attrlist:" + strBuf);
		}
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "attributeSetToString");
		}
		return strBuf.toString();
	}

	/**
	 * Appends a leading space, then the value: strings quoted, lists in [ ], sets in { }, items
	 * space separated. An empty collection gives [] or {}.
	 */
	private static void attributeValToString(AttributeValue value, StringBuffer strBuf) {
		boolean quote = false;
		if (value instanceof ListOfStringsAttribute || value instanceof SetOfStringsAttribute || value instanceof StringAttribute) {
			quote = true;
		}

		strBuf.append(' ');
		// Collection attributes are written element by element; scalars fall through to a single
		// append.
		if (value instanceof Collection) {
			boolean list = value instanceof ListOfStringsAttribute || value instanceof ListOfIntegersAttribute;
			if (list) {
				strBuf.append('[');
			} else {
				strBuf.append('{');
			}
			Iterator iter = ((Collection) value).iterator();
			while (iter.hasNext()) {
				addAttributeVal(strBuf, iter.next(), quote);
				if (iter.hasNext()) {
					strBuf.append(' ');
				}
			}
			if (list) {
				strBuf.append(']');
			} else {
				strBuf.append('}');
			}
		} else {
			addAttributeVal(strBuf, value, quote);
		}
	}

	private static void addAttributeVal(StringBuffer strBuf, Object val, boolean quote) {
		if (quote) {
			strBuf.append('"');
		}
		// A null element or value writes nothing, or just "" when quoted.
		if (val != null) {
			strBuf.append(val);
		}
		if (quote) {
			strBuf.append('"');
		}
	}

	/**
	 * Converts a string containing an attribute list into a native Attribute Set.
	 * Attribute pairs are separated by newlines.
	 * 
	 * @param attrList
	 *            a string containing an attribute list.
	 * @return AttributeSet containing a set of attributes.
	 */
	public static AttributeSet stringToAttributeSet(String attrList) {
		if (tc.isEntryEnabled()) {
			Tr.entry(tc, "stringToAttributeSet");
		}

		// Only the text between the first ( and the last ) is parsed; with either missing,
		// substring throws.
		int start = attrList.indexOf("(");
		int end = attrList.lastIndexOf(")");
		String parseString = attrList.substring(start + 1, end);
		// Each line is one attribute pair, so a value holding a newline would be split across two
		// pairs.
		StringTokenizer st = new StringTokenizer(parseString, "\n");

		AttributeSet attrSet = new AttributeSet();

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (tc.isDebugEnabled()) {
				Tr.debug(tc, "attribute pair:" + token);
			}
			stringToAttrPair(attrSet, token);
		}
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "stringToAttributeSet");
		}
		return attrSet;
	}

	// parses an attribute pair: "bob" 3400
	private static void stringToAttrPair(AttributeSet attrSet, String attrPair) {
		if (tc.isEntryEnabled()) {
			Tr.entry(tc, "stringToAttrPair");
		}

		// String.trim returns a new string and the result is discarded, so this line changes
		// nothing; the tokenizer below skips spaces anyway.
		attrPair.trim();
		StringTokenizer st = new StringTokenizer(attrPair, " ");

		String quoteString = "\"";

		String attribute = null;
		if (st.hasMoreTokens()) {
			attribute = st.nextToken();
			attribute.trim();
		}
		if (attribute == null) {
			return;
		}
		// The name is taken between the first and last quote of the first space-separated token,
		// so a name with a space is cut short.
		String attrName = attribute.substring(attribute.indexOf(quoteString) + 1, attribute.lastIndexOf(quoteString));
		String value = null;
		if (st.hasMoreTokens()) {
			value = st.nextToken();
		}

		// The remaining tokens are joined back with single spaces, collapsing runs of spaces
		// inside quoted values.
		while (st.hasMoreTokens()) {
			value = value + " " + (st.nextToken());
		}
		if (value != null) {
			value.trim();
		}
		AttributeValue attrVal = null;
		if (value != null) {
			// The first character picks the type: quote for string, [ for list, { for set,
			// anything else is parsed as an int and throws NumberFormatException if it isn't one.
			switch (value.charAt(0)) {
			case '"': {
				attrVal = new StringAttribute(value.substring(value.indexOf(quoteString) + 1,
						value.lastIndexOf(quoteString)));
				break;
			}
			case '[': {
				// assume parsing list
				attrVal = parseListValues(value);
				break;
			}
			case '{': {
				// assume parsing set
				attrVal = parseSetValues(value);
				break;
			}
			default: {
				// assume parsing integer
				attrVal = new IntegerAttribute(Integer.parseInt(value));
				break;
			}

			}
		}
		// A pair with no value stores a null value under the name.
		attrSet.put(attrName, attrVal);
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "stringToAttrPair");
		}
	}

	private static AttributeValue parseListValues(String attrVal) {
		AttributeValue val;
		// An empty list parses as a list of strings, since there is no element to tell the type.
		if (attrVal == null || attrVal.equals("[]")) {
			val = new ListOfStringsAttribute();
			return val;
		}

		int b = attrVal.indexOf("[");
		int e = attrVal.lastIndexOf("]");
		String parseVal = attrVal.substring(b + 1, e);
		if (parseVal.trim().length() > 0)
			parseVal = parseVal.trim();
		// The first non-blank character inside the brackets picks strings or ints; a list of
		// blanks only, as in "[ ]", takes the int branch.
		switch (parseVal.charAt(0)) {
		case '"': {
			// parsing strings
			val = new ListOfStringsAttribute();
			StringTokenizer sst = new StringTokenizer(parseVal, " ");
			while (sst.hasMoreTokens()) {
				// check to make sure token isn't separated by spaces
				String token = sst.nextToken();
				int start = token.indexOf("\"");
				int end = token.lastIndexOf("\"");
				// Tokens are rejoined until the closing quote appears, e.g. "a b" is split into "a
				// and b" and rejoined; an unclosed quote runs out of tokens and throws.
				while (end == start || end == -1) {
					token = token + " " + (sst.nextToken());
					end = token.lastIndexOf("\"");
				}
				((ListOfStringsAttribute) val).add(token.substring(start + 1, end));
			}
			break;
		}

		default: {
			// parsing ints
			val = new ListOfIntegersAttribute();
			StringTokenizer ist = new StringTokenizer(parseVal, " ");
			while (ist.hasMoreTokens()) {
				String token = ist.nextToken();
				((ListOfIntegersAttribute) val).add(Integer.valueOf(token));
			}
		}

		}
		return val;
	}

	private static AttributeValue parseSetValues(String attrVal) {
		AttributeValue val;
		// An empty set parses as a set of strings, as with empty lists.
		if (attrVal == null || attrVal.equals("{}")) {
			val = new SetOfStringsAttribute();
			return val;
		}

		int b = attrVal.indexOf("{");
		int e = attrVal.lastIndexOf("}");
		String parseVal = attrVal.substring(b + 1, e);
		if (parseVal.trim().length() > 0)
			parseVal = parseVal.trim();
		// Same type rule and quote rejoining as parseListValues, building a set instead.
		switch (parseVal.charAt(0)) {
		case '"': {
			// parsing strings
			val = new SetOfStringsAttribute();
			StringTokenizer sst = new StringTokenizer(parseVal, " ");
			while (sst.hasMoreTokens()) {
				// check to make sure token isn't separated by spaces
				String token = sst.nextToken();
				int start = token.indexOf("\"");
				int end = token.lastIndexOf("\"");
				while (end == start || end == -1) {
					token = token + " " + (sst.nextToken());
					end = token.lastIndexOf("\"");
				}
				((SetOfStringsAttribute) val).add(token.substring(start + 1, end));
			}
			break;
		}

		default: {
			// parsing ints
			val = new SetOfIntegersAttribute();
			StringTokenizer ist = new StringTokenizer(parseVal, " ");
			while (ist.hasMoreTokens()) {
				String token = ist.nextToken();
				((SetOfIntegersAttribute) val).add(Integer.valueOf(token));
			}
		}

		}
		return val;
	}
}
