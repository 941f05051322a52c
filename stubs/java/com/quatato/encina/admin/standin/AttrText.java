/*
 * Stand-in for the native library EnccpJni: the attribute-set text it reads and writes.
 * Reading and writing go through the project's own JlibAttrSetParser; the only additions are an
 * escape-aware reader for set/list lines holding nested volume descriptions (the project's reader
 * splits such elements) and a decoder for the nested volume descriptions themselves.
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.ListOfIntegersAttribute;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.SetOfIntegersAttribute;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttrText {

    private AttrText() {
    }

    /** Parses "(...)" text with the project's parser; bare names are dropped; bad text fails. */
    static AttributeSet read(String text) {
        if (text == null)
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "no attribute set given");
        int a = text.indexOf('('), b = text.lastIndexOf(')');
        if (a < 0 || b < a)
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "malformed attribute set: " + text);
        List<String> plain = new ArrayList<>();
        Map<String, AttributeValue> escaped = new LinkedHashMap<>();
        for (String line : text.substring(a + 1, b).split("\n")) {
            String t = line.trim();
            int sp = t.indexOf(' ');
            String value = sp < 0 ? "" : t.substring(sp + 1).trim();
            if ((value.startsWith("{") || value.startsWith("[")) && value.contains("\\\""))
                escaped.put(t.substring(t.indexOf('"') + 1, t.lastIndexOf('"', sp)), quotedElements(value));
            else if (!t.isEmpty())
                plain.add(line);
        }
        AttributeSet set;
        try {
            set = JlibAttrSetParser.stringToAttributeSet("(" + String.join("\n", plain) + ")");
        } catch (RuntimeException e) {
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "malformed attribute set (" + e + "): " + text);
        }
        set.values().removeIf(v -> v == null);
        set.putAll(escaped);
        return set;
    }

    /** A [..] or {..} of quoted strings whose elements may hold \" : raw element text is kept. */
    private static AttributeValue quotedElements(String value) {
        Collection<String> out = value.charAt(0) == '[' ? new ListOfStringsAttribute() : new SetOfStringsAttribute();
        int i = 1;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '"') {
                int start = ++i;
                while (i < value.length() && value.charAt(i) != '"')
                    i += value.charAt(i) == '\\' ? 2 : 1;
                out.add(value.substring(start, Math.min(i, value.length())));
            }
            i++;
        }
        return (AttributeValue) out;
    }

    /**
     * Writes a set with the project's writer, after removing what its reader could not read back:
     * newlines in strings, quotes inside collection elements, empty int collections, nulls.
     */
    static String write(AttributeSet in) {
        AttributeSet out = new AttributeSet();
        for (Iterator it = in.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            if (v instanceof StringAttribute)
                v = new StringAttribute(((StringAttribute) v).getValue().replace('\n', ' '));
            else if (v instanceof ListOfStringsAttribute || v instanceof SetOfStringsAttribute) {
                Collection<String> c = v instanceof ListOfStringsAttribute ? new ListOfStringsAttribute() : new SetOfStringsAttribute();
                for (Object s : (Collection) v)
                    c.add(String.valueOf(s).replace('\n', ' ').replace("\"", ""));
                v = c;
            } else if ((v instanceof ListOfIntegersAttribute || v instanceof SetOfIntegersAttribute) && ((Collection) v).isEmpty())
                v = null;
            if (v != null)
                out.put(e.getKey(), v);
        }
        return JlibAttrSetParser.attributeSetToString(out);
    }

    /** Only the named attributes that are present; all of them when names is null. */
    static AttributeSet filter(AttributeSet all, String[] names) {
        if (names == null)
            return all;
        AttributeSet out = new AttributeSet();
        for (String n : names)
            if (n != null && all.get(n) != null)
                out.put(n, all.get(n));
        return out;
    }

    static String string(AttributeSet s, String name) {
        Object v = s.get(name);
        return v instanceof StringAttribute ? ((StringAttribute) v).getValue() : "";
    }

    /** The strings of a string, list or set attribute (empty if absent). */
    static List<String> strings(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof StringAttribute)
            out.add(((StringAttribute) v).getValue());
        else if (v instanceof Collection)
            for (Object o : (Collection) v)
                out.add(String.valueOf(o));
        return out;
    }

    // ---- nested volume descriptions: unescape once, then recursive descent (see VolumeCreationInfo)

    /** The logical-volume objects of one description: "(...)" or "[(...) (...)]". */
    static List<Map<String, Object>> volumes(String raw) {
        StringBuilder u = new StringBuilder();
        for (int i = 0; i < raw.length(); i++)
            u.append(raw.charAt(i) == '\\' && i + 1 < raw.length() ? raw.charAt(++i) : raw.charAt(i));
        try {
            Object v = new Scanner(u.toString()).value();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : v instanceof List ? (List) v : List.of(v))
                if (o instanceof Map)
                    out.add((Map<String, Object>) o);
            return out;
        } catch (RuntimeException e) {
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "malformed volume description: " + raw);
        }
    }

    private static final class Scanner {
        private final String s;
        private int i;

        Scanner(String s) {
            this.s = s;
        }

        private char peek() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
            return s.charAt(i);
        }

        /** An object "(key value ...)", a list "[v ...]", a quoted string (an object if it starts with "("), or an int. */
        Object value() {
            char c = peek();
            if (c == '(') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                while (peek() != ')')
                    m.put(quoted(), value());
                i++;
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                while (peek() != ']')
                    l.add(value());
                i++;
                return l;
            }
            if (c == '"') {
                String q = quoted();
                return q.startsWith("(") ? new Scanner(q).value() : q;
            }
            int start = i;
            while (i < s.length() && (s.charAt(i) == '-' || Character.isDigit(s.charAt(i))))
                i++;
            return Integer.valueOf(s.substring(start, i));
        }

        private String quoted() {
            if (peek() != '"')
                throw new IllegalStateException("quote expected at " + i);
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++)
                b.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
            i++;
            return b.toString();
        }
    }
}
