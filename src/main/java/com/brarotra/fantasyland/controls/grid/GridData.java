package com.brarotra.fantasyland.controls.grid;

/**
 * Contract for one grid cell: GridItem.setData calls setData with a value and its absolute index,
 * passing null once the index runs past the end of the data.
 */
public interface GridData<T> {
    void setData(T t, int position);
}
