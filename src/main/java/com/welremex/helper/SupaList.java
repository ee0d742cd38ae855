/*
 * A list that keeps insertion order in an ArrayList while a SparseArray indexes the same items by
 * int id, so items are fetched by position or by id. Each mutating method updates both containers
 * together, and size mirrors the count. Removal and replacement find the item in the list by
 * reference. Cloning copies both containers but shares the items.
 */
package com.welremex.helper;

import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 *	Une liste accessible par id (et pas seulement par position).
 */
public class SupaList<E> implements Iterable<E>, Cloneable {

	private ArrayList<E>		list;
	private SparseArray<E>		map;
	/**
	 * Kept equal to the number of entries in both list and map; the pre-API-14 branch of clone
	 * relies on it.
	 */
	private int					size = 0;

	public SupaList() {
		list	= new ArrayList<E>();
		map		= new SparseArray<E>();
	}

	public SupaList(int initialCapacity) {
		list	= new ArrayList<E>(initialCapacity);
		map		= new SparseArray<E>(initialCapacity);
	}

	public void put(int id, E item) {
		// Duplicate ids are rejected before anything is stored, so list and map stay in step.
		if (map.get(id) != null) throw new IllegalStateException("Already contains id " + id);
		list.add(item);
		map.put(id, item);
		size++;
	}

	public boolean contains(int id) {
		return map.get(id) != null;
	}

	public E getPosition(int position) {
		return list.get(position);
	}

	public E getId(int id) {
		return map.get(id);
	}

	/**
	 * Retour si une suppression eu lieu
	 */
	public boolean removeId(int id) {
		E item = map.get(id);

		if (item == null) return false;

		map.remove(id);

		// Found by identity, so that an equal item under another id stays.
		int index = indexOfItem(item);
		// Reached only if list and map have drifted apart, for instance through changes made via
		// getList.
		if (index == -1) throw new IllegalStateException("error removing item " + id + ": in map but not in list");
		list.remove(index);
		size--;
		return true;
	}

	/**
	 * The new item takes the old one's position in the list, and size stays unchanged.
	 */
	public void replaceId(int id, E newItem) {
		E oldItem = map.get(id);
		if (oldItem == null) throw new IllegalStateException("error replacing item " + id + ": no such item for this id");

		int index = indexOfItem(oldItem);
		if (index == -1) throw new IllegalStateException("error replacing item " + id + ": not found in list");

		map.put(id, newItem);
		list.remove(index);
		list.add(index, newItem);
	}

	private int indexOfItem(E item) {
		// Compares with ==, not equals, in a linear scan.
		for (int i = 0; i < list.size(); i++) if (list.get(i) == item) return i;
		return -1;
	}

	public int size() {
		return size;
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}

	/**
	 * Returns the live list: changes made through it are not reflected in the map or size.
	 */
	public ArrayList<E> getList() {
		return list;
	}

	/**
	 * Reorders only the list; each id still maps to the same item.
	 */
	public void sort(Comparator<E> comparator) {
		Collections.sort(list, comparator);
	}

	public void clear() {
		list.clear();
		map.clear();
		size = 0;
	}

	@Override
	public SupaList<E> clone() {
		try {
			// Shallow copy: the clone gets its own containers, but the items themselves are
			// shared.
			SupaList<E>		clone	= (SupaList<E>) super.clone();
			clone.list				= (ArrayList<E>) list.clone();

			// SparseArray.clone() n'existe qu'à partir de l'API 14
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				clone.map = map.clone();
			}
			else {
				// Copies entries by index from 0 to size - 1, which covers the map because size
				// equals its entry count.
				clone.map = new SparseArray<E>(size);
				for (int i = 0; i < size; i++) {
					int id = map.keyAt(i);
					E item = map.get(id);
					clone.map.put(id, item);
				}
			}

			return clone;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
