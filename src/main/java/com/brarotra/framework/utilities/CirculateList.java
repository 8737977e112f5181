/*
 * A fixed-capacity ring buffer that can grow or shrink at either end. first is the slot of the
 * front item and last is the slot just past the back item, so the live items are the slots from
 * first up to, but not including, last. Every method moves these two indices with wrap-around at
 * capacity. Lookups and removals take positions counted from first. Iteration uses a separate
 * cursor, set by prepareIterate and advanced by next.
 */
package com.brarotra.framework.utilities;

public class CirculateList<T>
{
    private Object[] items;
    private int capacity;
    /**
     * Slot one past the back item, where addLast writes next; it equals first when the list is
     * empty.
     */
    private int last;
    private int first;
    private int iterator = -1;  // only used for iterate
    public int capacity()
    {
        return capacity;
    }

    /**
     * Values below 1 become 1. Because one slot stays free, capacity n holds at most n - 1 items,
     * so a capacity of 1 can never hold an item.
     */
    public CirculateList(int _capacity)
    {
        if (_capacity < 1)
            _capacity = 1;
        capacity = _capacity; 
        // Equal indices mean empty; clear puts them back at this same middle slot.
        last = first = _capacity / 2;
        items = new Object[_capacity];
    }

    public boolean isEmpty()
    {
        return first == last;
    }

    // one slot always stays empty so that a full list differs from an empty one
    public boolean isFull()
    {
        int index = last + 1;
        if (index == capacity)
            index = 0;
        return index == first;
    }
    
    public int getCount()
    {
        // Example with capacity 8, first 6, last 2: 2 - 6 = -4, plus 8 gives 4 items, in slots 6,
        // 7, 0 and 1.
        int count = last - first;
        if (count < 0)
            count += capacity;
        return count;
    }

    @SuppressWarnings("unchecked")
    public T indexOf(int i)
    {
        // Converts the logical position to a slot and wraps at most once. Nothing checks i against
        // getCount, so i must lie in 0 to count - 1. With capacity 8, first 6 and i 3, 9 - 8 gives
        // slot 1.
        i = first + i;
        return (T)((i >= capacity) ? items[i - capacity] : items[i]);
    }

    @SuppressWarnings("unchecked")
    public T getFirst()
    {
        // There is no empty check, so on an empty list this reads the slot at first, which holds
        // no live item.
        return (T)items[first];
    }

    @SuppressWarnings("unchecked")
    public T getLast()
    {
        // last points past the back item, so the back item sits one slot earlier, wrapping to
        // capacity - 1 when last is 0.
        return (T)((last == 0) ? items[capacity - 1] : items[last - 1]);
    }

    public void addFirst(T item)
    {
        // When the list is full the item is dropped without any signal; callers can test isFull
        // first.
        if (!isFull())
        {
            // first steps back before the write so the new item becomes the front; stepping back
            // from 0 wraps to capacity - 1.
            first--;
            if (first < 0)
                first = capacity - 1;
            items[first] = item;
        }
    }

    public void addLast(T item)
    {
        if (!isFull())
        {
            // Writes into the free slot at last and then advances it, the reverse order of
            // addFirst.
            items[last] = item;
            last++;
            if (last >= capacity)
                last = 0;
        }
    }

    public void removeFirst()
    {
        if (first == last)
            return;
        items[first] = null;  // help to release memory
        first++;
        if (first >= capacity)
            first = 0;
    }

    public void removeLast()
    {
        if (first == last)
            return;
        // last points one past the back item, so it must step back before that slot is cleared.
        last--;
        if (last < 0)
            last = capacity - 1;
        items[last] = null;  // help to release memory
    }

    public void removeAt(int index)
    {
        // absIndex is not wrapped here, so it may exceed capacity when the list wraps; the modulo
        // in the second loop maps it back.
        int absIndex = first + index;
        if (first < last)
        {
            // In the unwrapped case the items after the removed one shift down a slot, the free
            // slot at last is copied onto the old back slot, and removeLast then shrinks the range
            // by one.
            if (absIndex >= first && absIndex < last)
            {
                for (int i = absIndex; i < last; i++)
                    items[i] = items[i + 1];
            }
            else
                return;
        }
        else if (first > last)
        {
            if (last > absIndex || absIndex >= first)
            {
                // In the wrapped case i runs up to capacity + last, which equals first + count.
                // Example with capacity 8, first 6, last 2, index 1: absIndex is 7, slots 7←0, 0←1
                // and 1←2 are copied, and removeLast sets last to 1.
                for (int i = absIndex; i < capacity + last; i++)
                    items[i % capacity] = items[(i+1) % capacity];
            }
            else
                return;
        }
        else // first = last, empty set
            return;
        removeLast();
    }

    public boolean remove(T item)
    {
        // contains returns the position counted from first, which is what removeAt expects.
        int index = contains(item);
        if (index >= 0)
        {
            removeAt(index);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public int contains(T any)
    {
        // Compares with ==, so only the same instance matches, not an equal object. Returns the
        // position counted from first, or -1.
        if (first < last)
        {
            for (int i = first; i < last; i++)
                if ((T)items[i] == any)
                    return i - first;
        }
        else if (first > last)
        {
            int i = first;
            for (; i < capacity; i++)
                if ((T)items[i] == any)
                    return i - first;
            // A slot in the low segment is preceded by capacity - first items from the upper
            // segment, hence that offset.
            for (i = 0; i < last; i++)
                if ((T)items[i] == any)
                    return capacity - first + i;
        }

        return -1;
    }

    public void clear()
    {
        if (first < last)
        {
            for (int i = first; i < last; i++)
                items[i] = null;  // help to release memory
        }
        else if (first > last)
        {
            for (int i = first; i < capacity; i++)
                items[i] = null;  // help to release memory
            for (int i = 0; i < last; i++)
                items[i] = null;  // help to release memory
        }
        first = last = capacity / 2;
        // Invalidates any iteration in progress, so next returns null until prepareIterate runs
        // again.
        iterator = -1;
    }

    public boolean prepareIterate()
    {
        // Returns false when the list is empty, but the cursor is set either way.
        iterator = first;
        return first != last;
    }

    public T next()
    {
        // -1 means prepareIterate has not run since construction or the last clear.
        if (iterator < 0 || iterator >= capacity)
            return null;
        // The cursor is never compared with last and keeps cycling through the array, so the
        // caller must stop after getCount calls.
        @SuppressWarnings("unchecked")
        T any = (T)items[iterator++];
        if (iterator == capacity)
            iterator = 0;
        return any;   
    }
}
