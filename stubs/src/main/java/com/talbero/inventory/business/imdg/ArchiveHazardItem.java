/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

/**
 * Archived copy of a hazard item: its IMDG class, explosive class and UN number.
 */
public class ArchiveHazardItem extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arHzrdiGkey;
    private ImdgClass _arHzrdiImdgCode;
    private String _arHzrdiExplosiveClass;
    private String _arHzrdiUNnum;

    public ArchiveHazardItem() {
    }

    /** A copy of the item. */
    public ArchiveHazardItem(HazardItem inItem) {
        _arHzrdiImdgCode = inItem.getHzrdiImdgClass();
        _arHzrdiExplosiveClass = inItem.getHzrdiExplosiveClass();
        _arHzrdiUNnum = inItem.getHzrdiUNnum();
    }

    public java.io.Serializable getPrimaryKey() {
        return _arHzrdiGkey;
    }

    public ImdgClass getArHzrdiImdgCode() {
        return _arHzrdiImdgCode;
    }

    public String getArHzrdiExplosiveClass() {
        return _arHzrdiExplosiveClass;
    }

    public String getArHzrdiUNnum() {
        return _arHzrdiUNnum;
    }
}
