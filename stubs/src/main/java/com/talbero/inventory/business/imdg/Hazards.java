/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class Hazards extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.framework.persistence.IArchiveable {

    /** Hazards are archived as ArchiveHazards. */
    public Class getArchiveClass() {
        return ArchiveHazards.class;
    }

    public boolean doArchive() {
        return true;
    }


    private Long _hzrdGkey;

    public Long getHzrdGkey() {
        return _hzrdGkey;
    }

    public void setHzrdGkey(Long inHzrdGkey) {
        _hzrdGkey = inHzrdGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _hzrdGkey;
    }

    /** A new, empty set of hazards (kept in the store as its owner is). */
    public static com.talbero.inventory.business.imdg.Hazards createHazardsEntity() {
        return new Hazards();
    }


    /** Replaces the items by those the value holders give (one item per holder, its fields as held). */
    public void setHazardsHazItemsVao(com.talbero.framework.util.ValueHolder[] inValueObjectArray) {
        deleteAllHazardItems();
        addHazardsHazItemsVao(inValueObjectArray);
    }


    /** Removes the items, and their rows from the store (as an orphan delete does). */
    public void deleteAllHazardItems() {
        for (Object item : new java.util.ArrayList(_hzrdItems)) {
            com.talbero.framework.persistence.HibernateApi.getInstance().delete(item);
        }
        _hzrdItems.clear();
    }


    private java.util.List _hzrdItems = new java.util.ArrayList();
    /** Whether an item has no IMDG class. */
    public boolean isIMDGClassUnknown() {
        if (_hzrdItems != null) {
            for (Object o : _hzrdItems) {
                if (((HazardItem) o).getHzrdiImdgClass() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public java.util.List getHzrdItems() {
        return _hzrdItems;
    }


    /** The items as value objects, one per item with its fields. */
    public com.talbero.framework.util.ValueObject[] getHazardsHazItemsVao() {
        com.talbero.framework.util.ValueObject[] vaos = new com.talbero.framework.util.ValueObject[_hzrdItems.size()];
        for (int i = 0; i < vaos.length; i++) {
            vaos[i] = ((HazardItem) _hzrdItems.get(i)).toValueObject();
        }
        return vaos;
    }


    /** Adds one item per value holder, its fields as held. */
    public void addHazardsHazItemsVao(com.talbero.framework.util.ValueHolder[] inValueHolderArray) {
        if (inValueHolderArray == null) {
            return;
        }
        for (com.talbero.framework.util.ValueHolder vh : inValueHolderArray) {
            HazardItem item = new HazardItem(this, null, null);
            item.fromValueHolder(vh);
            _hzrdItems.add(item);
        }
    }


    /** A copy of the hazards and their items, owned by no entity yet. */
    public com.talbero.inventory.business.imdg.Hazards cloneHazards() {
        Hazards copy = new Hazards();
        for (Object item : _hzrdItems) {
            copy._hzrdItems.add(((HazardItem) item).cloneItem(copy));
        }
        return copy;
    }

    private String _hzrdOwnerEntityName;
    private Long _hzrdOwnerEntityGkey;

    public String getHzrdOwnerEntityName() {
        return _hzrdOwnerEntityName;
    }

    public Long getHzrdOwnerEntityGkey() {
        return _hzrdOwnerEntityGkey;
    }

    /** Points the hazards at the entity that owns them (its entity name and key); they are kept with their items. */
    public void attachHazardToEntity(String inEntityName, Long inEntityGkey) {
        _hzrdOwnerEntityName = inEntityName;
        _hzrdOwnerEntityGkey = inEntityGkey;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(this);
    }

    public java.util.Iterator getHazardItemsIterator() {
        return _hzrdItems.iterator();
    }

    /** The items, the most severe first: by IMDG class (class 1 before class 9), then UN number. */
    public java.util.Iterator getHazardItemsIteratorOrderedBySeverity() {
        java.util.List sorted = new java.util.ArrayList(_hzrdItems);
        java.util.Collections.sort(sorted, new java.util.Comparator() {
            public int compare(Object inA, Object inB) {
                HazardItem a = (HazardItem) inA;
                HazardItem b = (HazardItem) inB;
                int c = String.valueOf(keyOf(a.getHzrdiImdgClass())).compareTo(String.valueOf(keyOf(b.getHzrdiImdgClass())));
                return c != 0 ? c : String.valueOf(a.getHzrdiUNnum()).compareTo(String.valueOf(b.getHzrdiUNnum()));
            }
        });
        return sorted.iterator();
    }

    /** The IMDG class of the most severe item, or null when there are none. */
    public ImdgClass getWorstHazardClass() {
        java.util.Iterator it = getHazardItemsIteratorOrderedBySeverity();
        return it.hasNext() ? ((HazardItem) it.next()).getHzrdiImdgClass() : null;
    }

    /** The first item of the IMDG class, or null. */
    public HazardItem findHazardItem(ImdgClass inImdgClass) {
        for (Object o : _hzrdItems) {
            HazardItem item = (HazardItem) o;
            if (sameClass(item.getHzrdiImdgClass(), inImdgClass)) {
                return item;
            }
        }
        return null;
    }

    /** The item of the IMDG class and UN number, or null. */
    public HazardItem findHazardItem(ImdgClass inImdgClass, String inUnNbr) {
        for (Object o : _hzrdItems) {
            HazardItem item = (HazardItem) o;
            if (sameClass(item.getHzrdiImdgClass(), inImdgClass)
                    && (inUnNbr == null ? item.getHzrdiUNnum() == null : inUnNbr.equals(item.getHzrdiUNnum()))) {
                return item;
            }
        }
        return null;
    }

    /** A copy of the hazards and their items, still naming the same owner. */
    public Hazards deepClone() {
        Hazards copy = cloneHazards();
        copy.attachHazardToEntity(_hzrdOwnerEntityName, _hzrdOwnerEntityGkey);
        return copy;
    }

    /** Adds an item of the IMDG class and UN number. */
    public HazardItem addHazardItem(ImdgClass inImdgClass, String inUnNbr) {
        HazardItem item = new HazardItem(this, inImdgClass, inUnNbr);
        _hzrdItems.add(item);
        return item;
    }

    /** Adds an item of the IMDG class given by its class number; a number that names no class is refused. */
    public HazardItem addHazardItem(String inImdgClass, String inUnNbr) throws com.talbero.framework.util.BizViolation {
        ImdgClass imdgClass = ImdgClass.getEnum(inImdgClass);
        if (imdgClass == null) {
            throw com.talbero.framework.util.BizViolation.create(com.talbero.inventory.InventoryPropertyKeys.UNKNOWN_IMDG_CLASS, null, inImdgClass);
        }
        return addHazardItem(imdgClass, inUnNbr);
    }

    private static boolean sameClass(ImdgClass inA, ImdgClass inB) {
        return inA == inB || (inA != null && inB != null && keyOf(inA) != null && keyOf(inA).equals(keyOf(inB)));
    }

    private static String keyOf(ImdgClass inClass) {
        return inClass == null ? null : inClass.getKey();
    }
}
