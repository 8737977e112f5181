/*
 * A growable array list. Removal first nulls a slot, then compacts by shifting every later
 * non-null item down to close the gap. size counts the slots in use and capacity mirrors the
 * length of items. add and insert double capacity through resize when needed. The search methods
 * use equals and treat a null argument as absent.
 */
package com.brarotra.framework.utilities;

import java.util.Arrays;
import java.util.Comparator;

public class CompactArray<T>
{
	private Object[] items;
	private int size;
	private int capacity;

	public CompactArray()
	{
		this(8);
	}

	public CompactArray(int capacity)
	{
		this.capacity = capacity;
		items = new Object[capacity];
	}

	@SuppressWarnings("unchecked")
	public T get(int i)
	{
		// i is checked only against the array length, not against size.
		return (T) items[i];
	}
	
	@SuppressWarnings("unchecked")
	public T getFirst()
	{
		return size > 0 ? (T) items[0] : null;
	}

	@SuppressWarnings("unchecked")
	public T getLast()
	{
		return size > 0 ? (T) items[size - 1] : null;
	}

	public int capacity()
	{
		return capacity;
	}

	public void set(int i, T thing)
	{
		// size does not change, so a write at or past size stays outside the list.
		items[i] = thing;
	}

	public void addFirst(T thing)
	{
		insert(0, thing);
	}

	public void insert(int i, T any)
	{
		// Grows by doubling once. i must be at most size for the shift below to keep the items
		// contiguous.
		if (size >= capacity || i >= capacity)
			resize(capacity * 2);

		// Shift other stuff after i ahead by one
		size++;
		// Shifts from the back, so each item is copied before its slot is overwritten. Example,
		// inserting at 1 with size 3: size becomes 4, items[3]=items[2], items[2]=items[1], then
		// items[1] is set.
		for (int m = size - 1; m > i; --m)
			items[m] = items[m - 1];

		items[i] = any;
	}

	public void setNull(int index)
	{
		// Leaves a gap that compact closes, or a later remove or removeAt.
		if (index >= 0 && index < size)
			items[index] = null;
	}
	
	// Move the non-null items forward to close the NULL gaps
	public void compact()
	{
		// skips counts the nulls seen so far, and each non-null item moves back by that many, so
		// order is kept. Example [A, null, B, null, C]: B moves to 1, C moves to 2, and size
		// becomes 3.
		int skips = 0;
		for (int i = 0; i < size; ++i)
		{
			if (items[i] == null)
				++skips;
			else
			{
				if (skips > 0)
				{
					items[i - skips] = items[i];
					items[i] = null;
				}
			}
		}
		size -= skips;
	}

	public void sort(Comparator<Object> comparator)
	{
		// Sorts only the live range, 0 to size - 1.
		Arrays.sort(items, 0, size, comparator);
	}

	public int size()
	{
		return size;
	}

	public boolean isEmpty()
	{
		return size == 0;
	}

	public boolean isFull()
	{
		return size == capacity;
	}

	public void clear()
	{
		for (int i = 0; i < size; ++i)
			items[i] = null;	// help to release memory
		size = 0;
	}

	public void add(T any)
	{
		if (size >= capacity)
			resize(capacity * 2);
		items[size++] = any;
	}

	public boolean contains(T any)
	{
		if (any == null)
			return false;
		for (int i = 0; i < size; ++i)
			if (any.equals(items[i]))
				return true;
		return false;
	}

	public boolean remove(Object any)
	{
		if (any == null)
			return false;
		for (int i = 0; i < size; ++i)
			if (any.equals(items[i]))
			{
				// Removes only the first equal item. compact also closes any gaps left earlier by
				// setNull.
				items[i] = null;	// help to release memory
				compact();
				return true;
			}
		return false;
	}

	public void swap(int indexA, int indexB)
	{
		// Equal indices, or indices at or past size, are ignored.
		if (indexA == indexB || indexA >= size || indexB >= size)
			return;
		Object any = items[indexA];
		items[indexA] = items[indexB];
		items[indexB] = any;
	}

	public void removeAt(int i)
	{
		if (i < size)
		{
			items[i] = null;	// help to release memory
			compact();
		}
	}

	@SuppressWarnings("unchecked")
	public T removeLast()
	{
		// Returns null when the list is empty, which cannot be told apart from a stored null.
		T any = null;
		if (size > 0)
		{
			any = (T) items[size - 1];
			items[size - 1] = null;	// help to release memory
			--size;
		}
		return any;
	}

	public int indexOf(T any)
	{
		if (any == null)
			return -1;
		for (int i = 0; i < size; ++i)
			if (any.equals(items[i]))
				return i;
		return -1;
	}

	public int lastIndexOf(T any)
	{
		if (any == null)
			return -1;
		for (int i = size - 1; i >= 0; --i)
			if (any.equals(items[i]))
				return i;
		return -1;
	}

	public void resize(int newCapacity)
	{
		if (capacity == newCapacity)
			return;
		// Shrinking below size drops the items past the new capacity.
		if (size > newCapacity)
			size = newCapacity;

		Object[] newItems = new Object[newCapacity];
		System.arraycopy(items, 0, newItems, 0, size);
		items = newItems;
		capacity = newCapacity;
	}

	@SuppressWarnings("unchecked")
	public void toArray(T[] array)
	{
		if (array == null)
			return;

		// array must have at least size slots; nothing is allocated here.
		for (int i = 0; i < size; ++i)
			array[i] = (T) items[i];
	}
}
