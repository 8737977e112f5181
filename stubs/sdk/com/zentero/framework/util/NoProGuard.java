/*
 * Stand-in for NoProGuard of the zentero payment framework (Q-coin pay SDK), which no registry serves:
 * the marker that keeps a class's names through obfuscation.
 */
package com.zentero.framework.util;

public interface NoProGuard
{
}
