package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An implementation of Map that cooperate with the garbage collector to remove
 * entries whose values are no longer strongly reachable. These are the values
 * that are no longer referenced by any application data structure.
 * 
 * @see java.util.HashMap
 */
public class WeakValueHashMap extends AbstractMap {

	private static final TraceComponent tc = Tr.register(WeakValueHashMap.class);

	private Map hash;

	private ReferenceQueue queue = new ReferenceQueue();

	// cached EntrySet view, created on first use
	private Set entrySet = null;

	/**
	 * Must run before structural changes so entries whose values were collected are dropped; get
	 * and size do not call it and may still see them.
	 */
	private void processQueue() {
		WeakValue weak;
		while ((weak = (WeakValue) queue.poll()) != null) {
			// drop the entry whose value has been collected, unless the key
			// has since been mapped to a new value
			Object key = weak.getKey();
			// Identity check keeps a newer mapping for the same key from being removed by an old
			// reference.
			if (hash.get(key) == weak) {
				hash.remove(key);
			}
		}
	}

	public WeakValueHashMap(int initialCapacity, float loadFactor) {
		this.hash = new HashMap(initialCapacity, loadFactor);
	}

	public WeakValueHashMap(int initialCapacity) {
		this.hash = new HashMap(initialCapacity);
	}

	public WeakValueHashMap() {
		this.hash = new HashMap();
	}

	public WeakValueHashMap(Map t) {
		// Capacity is twice the source size, minimum 11, e.g. 20 entries give 40.
		this.hash = new HashMap(t.size() * 2 > 11 ? t.size() * 2 : 11, 0.75f);
		Set entries = t.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			hash.put(entry.getKey(), new WeakValue(this, entry.getKey(), entry.getValue(), queue));
		}
	}

	/*
	 * j.u.Map implementation
	 */

	public boolean containsValue(Object value) {
		// WeakValue equality compares referents, so a value that has been collected never matches.
		return this.hash.containsValue(new WeakValue(this, null, value, queue));
	}

	public Object get(Object key) {
		Object val = hash.get(key);
		if (val != null) {
			// Returns null both for a missing key and for a value already collected.
			val = ((WeakValue) val).get();
		}
		return val;
	}

	public Object put(Object key, Object value) {
		processQueue();
		Object old = hash.put(key, new WeakValue(this, key, value, queue));
		return old == null ? null : ((WeakValue) old).get();
	}

	public Object remove(Object key) {
		processQueue();
		// Returns the removed value, or null if it was absent or already collected.
		Object old = hash.remove(key);
		return old == null ? null : ((WeakValue) old).get();
	}

	public void clear() {
		processQueue();
		hash.clear();
	}

	// entrySet() override to wrap HashMap's entrySet() to deal with WeakValue
	// inner instances
	public Set entrySet() {
		if (entrySet == null) {
			entrySet = new EntrySet();
		}
		return entrySet;
	}

	class Entry implements Map.Entry {
		private Map.Entry ent;

		Entry(Map.Entry ent) {
			this.ent = ent;
		}

		public Object getKey() {
			return ent.getKey();
		}

		public Object getValue() {
			// need get value from WeakReference contained in hashMap
			Object val = ent.getValue();
			if (val != null) {
				val = ((WeakValue) val).get();
			}
			return val;
		}

		public Object setValue(Object value) {
			// The new wrapper keeps the key so processQueue can later find this entry.
			Object old = ent.setValue(new WeakValue(WeakValueHashMap.this, ent.getKey(), value, queue));
			return old == null ? null : ((WeakValue) old).get();
		}

		private boolean valEquals(Object o1, Object o2) {
			return (o1 == null ? o2 == null : o1.equals(o2));
		}

		public boolean equals(Object o) {
			if (!(o instanceof Map.Entry))
				return false;
			Map.Entry e = (Map.Entry) o;
			return valEquals(this.getKey(), e.getKey()) && valEquals(this.getValue(), e.getValue());
		}

		public int hashCode() {
			Object v;
			// Matches the Map.Entry hashCode rule so entries compare with those of other maps.
			return ((this.getKey() == null ? 0 : this.getKey().hashCode()) ^ ((v = this.getValue()) == null ? 0 : v
					.hashCode()));
		}
	}

	// Inner EntrySet wraps HashMap entrySet to use inner Entry classes
	class EntrySet extends AbstractSet {
		Set hashEntrySet;

		private EntrySet() {
			this.hashEntrySet = hash.entrySet();
		}

		public Iterator iterator() {
			return new Iterator() {
				Iterator hashIterator = hashEntrySet.iterator();

				Entry next = null;

				public boolean hasNext() {
					if (next != null) {
						return true;
					}
					if (hashIterator.hasNext()) {
						Map.Entry ent = (Map.Entry) hashIterator.next();
						next = new Entry(ent);
						return true;
					}
					return false;
				}

				public Object next() {
					if (next == null && !hasNext()) {
						throw new NoSuchElementException();
					}
					Entry e = next;
					next = null;
					return e;
				}

				public void remove() {
					hashIterator.remove();
				}
			};
		}

		public int size() {
			// The count includes entries whose values are collected but not yet purged.
			return this.hashEntrySet.size();
		}

		public boolean remove(Object o) {
			processQueue();
			// Only an entry whose key and value both match is removed; the result tells whether it was.
			if (!(o instanceof Map.Entry) || !contains(o))
				return false;
			Object key = ((Map.Entry) o).getKey();
			hash.remove(key);
			return true;
		}
	}

	private static class WeakValue extends WeakReference {
		private Object key;

		private final WeakValueHashMap outer;

		private WeakValue(WeakValueHashMap outer, Object key, Object value, ReferenceQueue q) {
			super(value, q);
			this.outer = outer;
			this.key = key;
		}

		/**
		 * Two wrappers are equal only while both referents are live, so a cleared wrapper equals
		 * only itself.
		 */
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof WeakValue))
				return false;
			Object t = this.get();
			Object u = ((WeakValue) o).get();
			if ((t == null) || (u == null))
				return false;
			if (t == u)
				return true;
			return t.equals(u);
		}

		public Object getKey() {
			return key;
		}
	}
}
