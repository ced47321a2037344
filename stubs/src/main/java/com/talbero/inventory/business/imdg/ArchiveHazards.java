/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

/**
 * Archived copy of hazards: copies of their items.
 */
public class ArchiveHazards extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.framework.persistence.IArchiveLifeCycle {

    /** Copies the live hazards' items. */
    public void onArchive(com.talbero.framework.persistence.HibernatingEntity inEntity) {
        _arHzrdItems.clear();
        for (java.util.Iterator it = ((Hazards) inEntity).getHazardItemsIterator(); it.hasNext(); ) {
            _arHzrdItems.add(new ArchiveHazardItem((HazardItem) it.next()));
        }
    }


    private Long _arHzrdGkey;
    private java.util.List _arHzrdItems = new java.util.ArrayList();

    public ArchiveHazards() {
    }

    /** A copy of the hazards and their items. */
    public ArchiveHazards(Hazards inHazards) {
        for (java.util.Iterator it = inHazards.getHazardItemsIterator(); it.hasNext(); ) {
            _arHzrdItems.add(new ArchiveHazardItem((HazardItem) it.next()));
        }
    }

    public java.io.Serializable getPrimaryKey() {
        return _arHzrdGkey;
    }

    public java.util.List getArHzrdItems() {
        return _arHzrdItems;
    }

    /** The items, the most severe first: by IMDG class (class 1 before class 9), then UN number. */
    public java.util.Iterator getArHazardItemsIteratorOrderedBySeverity() {
        java.util.List sorted = new java.util.ArrayList(_arHzrdItems);
        java.util.Collections.sort(sorted, new java.util.Comparator() {
            public int compare(Object inA, Object inB) {
                ArchiveHazardItem a = (ArchiveHazardItem) inA;
                ArchiveHazardItem b = (ArchiveHazardItem) inB;
                int c = String.valueOf(a.getArHzrdiImdgCode() == null ? null : a.getArHzrdiImdgCode().getKey())
                        .compareTo(String.valueOf(b.getArHzrdiImdgCode() == null ? null : b.getArHzrdiImdgCode().getKey()));
                return c != 0 ? c : String.valueOf(a.getArHzrdiUNnum()).compareTo(String.valueOf(b.getArHzrdiUNnum()));
            }
        });
        return sorted.iterator();
    }
}
