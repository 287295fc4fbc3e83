/*
 * Empty abstract class with no members; only subclasses could ever be instantiated.
 */
package com.org.suspension.zk.model;

public abstract class ReservedD
{
}
