/*
 * Holds a RecyclerView adapter's items in an ArrayList and tells the RecyclerView exactly which
 * positions changed on each add, remove or clear. Subclasses create and bind the view holders and
 * reach the items through getItem.
 */
package com.telsavel.android.viamichelinmobile.common.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Classe Adapter abstraite basée sur un tableau.
 *
 * @param <E> La classe des éléments de l'<code>Adapter</code>
 * @param <VH> <code>ViewHolder</code> généré pour cet Adapter : sa définition doit être évidente.
 */
public abstract class ArrayRecyclerAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	/**
	 * Each mutating method synchronizes on this object, so the list change and its notification
	 * happen together.
	 */
	private final Object lock = new Object();
	private final List<E> list = new ArrayList<>();

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * @see List#addAll
	 */
	public boolean addAll(Collection<? extends E> items) {
		synchronized (lock) {
			// New items go at the old end, so appending 2 items to 3 reports an insertion of 2
			// items starting at position 3.
			int previousSize = list.size();
			if (list.addAll(items)) {
				// An empty collection makes addAll return false, so no notification is sent.
				notifyItemRangeInserted(previousSize, items.size());
				return true;
			}
			return false;
		}
	}

	public boolean remove(Object object) {
		synchronized (lock) {
			// The position is taken before removal because the element's index no longer exists
			// afterwards; for an absent object remove returns false and the -1 is never used.
			int position = indexOf(object);
			if (list.remove(object)) {
				notifyItemRemoved(position);
				return true;
			}
			return false;
		}
	}

	public void clear() {
		synchronized (lock) {
			// Clearing an empty list sends no notification.
			if (list.size() > 0) {
				list.clear();
				notifyDataSetChanged();
			}
		}
	}

	public boolean contains(Object object) {
		return list.contains(object);
	}

	public E getItem(int position) {
		return list.get(position);
	}

	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	@Override
	public boolean equals(Object o) {
		// Compares the backing list with any List by its elements and their order, so another
		// adapter never counts as equal.
		return o instanceof List && list.equals(o);
	}
}
