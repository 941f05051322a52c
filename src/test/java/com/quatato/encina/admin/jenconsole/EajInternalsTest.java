/*
 * Checks three helpers of the admin API layer directly, with no console running. A session set on
 * one thread must not be overwritten by another thread that has the same name, and must not be
 * lost when the thread is renamed. Both attribute-set parsers must accept values spread over
 * spaces and newlines. The weak-value map must return the displaced value from put and remove.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.internal.AttributeSetParser;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.eaj.internal.WeakValueHashMap;

import org.junit.Test;

/** The API layer's own helpers: per-thread sessions, attribute-set parsers, the proxy registry map. */
public class EajInternalsTest {

    @Test
    public void sessionBelongsToItsThreadWhateverItsName() throws Exception {
        String name = Thread.currentThread().getName();
        Session.setSession(1);
        // The twin takes this thread's name, so a session looked up by thread name instead of by
        // thread would be overwritten with 2.
        Thread twin = new Thread(() -> Session.setSession(2), name);
        twin.start();
        twin.join();
        assertEquals(1, Session.getSession());
        // The finally block restores the name, so later tests that run on this thread see it
        // unchanged.
        Thread.currentThread().setName(name + "-renamed");
        try {
            assertEquals(1, Session.getSession());
        } finally {
            Thread.currentThread().setName(name);
        }
    }

    @Test
    public void spacedValuesParse() {
        // A bracketed list and a braced set, with a newline between the attributes, should both
        // come back as collections: "[a, b]" and "[c]".
        AttributeSet s = JlibAttrSetParser.stringToAttributeSet("(\"l\" [ \"a\" \"b\"]\n \"s\" { \"c\"})");
        assertEquals("[a, b]", String.valueOf(s.get("l")));
        assertEquals("[c]", String.valueOf(s.get("s")));
        assertEquals("a", String.valueOf(AttributeSetParser.stringToAttributeSet("{name \"a\" }").get("name")));
    }

    @Test
    public void putAndRemoveReturnThePreviousValue() {
        WeakValueHashMap m = new WeakValueHashMap();
        m.put("k", "a");
        assertSame("a", m.put("k", "b"));
        assertSame("b", m.remove("k"));
    }
}
