/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

/**
 * An archived copy of an entity, told when it has been made from the live entity.
 */
public interface IArchiveLifeCycle {

    void onArchive(HibernatingEntity inEntity);
}
