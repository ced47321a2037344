/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public interface IArchiveable {

    /** The class of the archived copy of the entity. */
    Class getArchiveClass();

    /** Whether the entity is archived before it is purged. */
    boolean doArchive();
}
