/*
 * Contract for objects that release what they hold through a single dispose call.
 */
package com.brarotra.framework.resources;

public interface Disposable {
	public void dispose();
}
