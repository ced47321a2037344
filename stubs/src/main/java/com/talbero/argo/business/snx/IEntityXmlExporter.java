/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

/** Writes the entities of the keys it is given as SNX elements. */
public interface IEntityXmlExporter {

    void setPrimaryKeys(java.io.Serializable[] inPrimaryKeys);

    /** One element per entity of the keys. */
    java.util.Iterator getElementIterator();
}
