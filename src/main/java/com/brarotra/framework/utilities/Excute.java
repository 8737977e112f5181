/*
 * A callback type with a single no-argument execute method.
 */
package com.brarotra.framework.utilities;

public interface Excute {
	void execute();
}
