/*
 * Marker for set-valued collection attributes; it declares no members of its own.
 */
package com.quatato.encina.admin.eaj;

public
interface SetAttribute extends CollectionAttribute
{
}
