package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parse a AttributeSet object into a string format that can be digested by the
 * underlying JLIB interface. <br>
 * Format: { { attr { attrval } } { attr { attrval } } ... }. Curly braces are
 * used to delimit attributes and attribute values, while space is used for
 * delimiting attribute values (if there's more than one).
 * 
 */
public class AttributeSetParser {

	private static final TraceComponent tc = Tr
			.register(AttributeSetParser.class);

	/**
	 * Convert an AttributeSet object into a string.
	 */
	public static String attributeSetToString(AttributeSet attributeSet) {

		if (tc.isEntryEnabled())
			Tr.entry(tc, "attributeSetToString");

		// Output shape: a set holding name mapped to the string x becomes { {name "x"} }. Every
		// pair is followed by a space before the closing brace.
		StringBuffer strBuf = new StringBuffer("{ ");
		Set attrs = attributeSet.entrySet();

		for (Iterator iter = attrs.iterator(); iter.hasNext();) {
			strBuf.append('{');
			Map.Entry attrPair = (Map.Entry) iter.next();
			strBuf.append(attrPair.getKey()).append(' ');
			attributeValToString(
					(AttributeValue) attrPair.getValue(), strBuf);
			strBuf.append('}');
			strBuf.append(' ');
		}

		strBuf.append('}');

		if (tc.isDebugEnabled())
			Tr.debug(tc, "attrlist:" + strBuf);

		if (tc.isEntryEnabled())
			Tr.exit(tc, "attributeSetToString");

		return strBuf.toString();
	}

	/**
	 * Convert an AttributeValue to its string representation.
	 */
	private static void attributeValToString(AttributeValue value,
			StringBuffer strBuf) {
		// Collection values are wrapped in braces, and each element is followed by a space. For
		// example, a and b become {"a" "b" }.
		if (value instanceof Collection) {
			strBuf.append('{');

			for (Iterator iter = ((Collection) value).iterator(); iter
					.hasNext();) {
				addAttributeVal(strBuf, iter.next());
				strBuf.append(' ');
			}

			strBuf.append('}');
		} else
			addAttributeVal(strBuf, value);
	}

	/**
	 * Given an attribute value, append it as a string to a string buffer. The
	 * value is enclosed in double quotes if it's of the type StringAttribute
	 * and is not already enclosed in curly braces.
	 * 
	 */
	private static void addAttributeVal(StringBuffer strBuf, Object val) {
		String s = val.toString();
		// String values are quoted unless they already start with "{" and end with "}". A braced
		// value is passed on as is, so it is not wrapped in quotes.
		boolean quote = val instanceof StringAttribute
				&& (!s.startsWith("{") || !s.endsWith("}"));

		if (quote)
			strBuf.append('"');
		if (val != null)
			strBuf.append(val);
		if (quote)
			strBuf.append('"');
	}

	/**
	 * Convert a string to an AttributeSet object.
	 */
	public static AttributeSet stringToAttributeSet(String attrList) {

		if (tc.isEntryEnabled())
			Tr.entry(tc, "stringToAttributeSet");

		// Each line of the input is one attribute pair. Blank lines are skipped by the tokenizer.
		StringTokenizer tokenizer = new StringTokenizer(attrList, "\n");
		AttributeSet attrSet = new AttributeSet();

		while (tokenizer.hasMoreTokens()) {
			String tok = tokenizer.nextToken();

			if (tc.isDebugEnabled())
				Tr.debug(tc, "attribute pair:" + tok);

			stringToAttrPair(attrSet, tok);
		}

		if (tc.isEntryEnabled())
			Tr.exit(tc, "stringToAttributeSet");

		return attrSet;
	}

	/**
	 * Convert a string into a pair of attribute and attribute value and augment
	 * the attribute set with this pair. Format is: first string is the
	 * attribute name, second string if any is one or more attribute values
	 * delimited by matching curly brackets, double quotes or whitespace.
	 * 
	 */
	private static void stringToAttrPair(AttributeSet attrSet,
			String attrPair) {
		if (tc.isEntryEnabled())
			Tr.entry(tc, "stringToAttrPair");

		// Parsing starts just after the first '{'. If there is none, indexOf gives -1 and the scan
		// starts at index 0. For example, "{name {a b}}" gives the name "name" and the single
		// value "a b".
		int curIndex = attrPair.indexOf('{'); // if it's not well-formed,
		// that would also work
		int lastIndex = attrPair.lastIndexOf('}');
		char firstChar;

		// skip whitespace immediately before the attribute name
		while (Character.isWhitespace(firstChar = attrPair
				.charAt(++curIndex)))
			;

		int lastParsedIndex = curIndex;

		// scan the attribute name and its value for the delimiter (blank)
		curIndex = attrPair.indexOf(' ', curIndex);

		// The name ends at the first blank, or at the last '}' if no blank comes before it. This
		// way a pair with no value still gets a name.
		if (curIndex == -1 || curIndex >= lastIndex)
			curIndex = lastIndex;

		String attrName = attrPair.substring(lastParsedIndex, curIndex);

		if (tc.isDebugEnabled())
			Tr.debug(tc, "attribute name:" + attrName);

		char delimit;
		Vector attrValues = new Vector();

		for (; curIndex < lastIndex; curIndex++) {
			// skip whitespace
			while (Character
					.isWhitespace((firstChar = attrPair.charAt(curIndex)))) {
				curIndex++;
			}
			// blanks before the closing brace end the values
			if (curIndex >= lastIndex)
				break;

			// delimit on
			switch (firstChar) {
			case '"':
				curIndex++;
				delimit = '"';
				break;
			case '{':
				curIndex++;
				delimit = '}';
				break;
			default:
				delimit = ' ';
			}

			lastParsedIndex = curIndex;
			curIndex = attrPair.indexOf(delimit, curIndex);

			// A missing delimiter makes the value run to the last '}'.
			if (curIndex == -1)
				curIndex = lastIndex;

			String value = attrPair.substring(lastParsedIndex, curIndex);

			if (tc.isDebugEnabled())
				Tr.debug(tc, "attribute value:" + value);

			attrValues.addElement(value);
		}

		// decide whether it's a simple or complex attribute value
		AttributeValue attrVal;

		// No values gives an empty string, one value gives a StringAttribute, and two or more give
		// a ListOfStringsAttribute kept in parse order.
		switch (attrValues.size()) {
		case 0:
			attrVal = new StringAttribute("");
			break;
		case 1:
			attrVal = new StringAttribute((String) attrValues
					.elementAt(0));
			break;
		default:
			attrVal = new ListOfStringsAttribute();

			for (int i = 0; i < attrValues.size(); i++)
				((ListOfStringsAttribute) attrVal)
						.add((String) attrValues.elementAt(i));

			break;
		}

		attrSet.put(attrName, attrVal);

		if (tc.isEntryEnabled())
			Tr.exit(tc, "stringToAttrPair");
	}
}
