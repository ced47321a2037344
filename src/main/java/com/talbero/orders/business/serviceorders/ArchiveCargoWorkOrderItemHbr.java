/*
 * Persistent field holder for an archived cargo work order item. It holds quantities, status,
 * notes, flattened gkey and id pairs for related records, audit stamps, numbered flex fields, the
 * archive date, an original gkey and the owning archived order. Identity rests on the gkey alone:
 * it is the primary key and drives equals and hashCode, and unsaved items fall back to object
 * identity. Accessors are plain field reads and writes with no checks or conversions.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Abstract, so only subclasses such as ArchiveCargoWorkOrderItem are instantiated.
 */
public abstract  class ArchiveCargoWorkOrderItemHbr extends HibernatingEntity implements java.io.Serializable {
   // Fields    
	private Long arCrgwoiGkey;
	/**
	 * Ordered and completed quantities are nullable Doubles, and nothing here ties completed to
	 * ordered.
	 */
	private Double arCrgwoiQtyOrdered;
	private Double arCrgwoiQtyCompleted;
	/**
	 * Status uses the service order status enum.
	 */
	private ServiceOrderStatusEnum arCrgwoiStatus;
	private String arCrgwoiNotes;
	/**
	 * Each related record is kept as a gkey plus a readable id. The subclass's reference setters
	 * write both halves of a pair together.
	 */
	private Long arCrgwoiBillOfLadingGkey;
	private String arCrgwoiBillOfLadingId;
	private Long arCrgwoiBlItemGkey;
	private String arCrgwoiBlItemId;
	private Long arCrgwoiLotGkey;
	private String arCrgwoiLotId;
	private Long arCrgwoiEventTypGkey;
	private String arCrgwoiEventTypeId;
	/**
	 * Creation and change stamps are stored as given; nothing in this class fills them in.
	 */
	private Date arCrgwoiCreated;
	private String arCrgwoiCreator;
	private Date arCrgwoiChanged;
	private String arCrgwoiChanger;
	/**
	 * Ten flex strings, five flex doubles and five flex dates hold values with no meaning attached
	 * here.
	 */
	private String arCrgwoiFlexString01;
	private String arCrgwoiFlexString02;
	private String arCrgwoiFlexString03;
	private String arCrgwoiFlexString04;
	private String arCrgwoiFlexString05;
	private String arCrgwoiFlexString06;
	private String arCrgwoiFlexString07;
	private String arCrgwoiFlexString08;
	private String arCrgwoiFlexString09;
	private String arCrgwoiFlexString10;
	private Double arCrgwoiFlexDouble01;
	private Double arCrgwoiFlexDouble02;
	private Double arCrgwoiFlexDouble03;
	private Double arCrgwoiFlexDouble04;
	private Double arCrgwoiFlexDouble05;
	private Date arCrgwoiFlexDate01;
	private Date arCrgwoiFlexDate02;
	private Date arCrgwoiFlexDate03;
	private Date arCrgwoiFlexDate04;
	private Date arCrgwoiFlexDate05;
	/**
	 * Set by the subclass's onArchive once event copying has finished.
	 */
	private Date arCrgwoiArchiveDate;
	private Long arCrgwoiOriginalGkey;
    /**
     * Owning archived order. ArchiveCargoWorkOrder sets it on each item it clones during a purge.
     */
    private ArchiveCargoWorkOrder arCrgwoiOrder;
   // Constructors
   /** default constructor */
    public ArchiveCargoWorkOrderItemHbr() {
    	// default constructor
    }
   // Property accessors
	@Override
	public Serializable getPrimaryKey() {
		// The gkey serves as the primary key, so the key is null until one is assigned.
		return getArCrgwoiGkey();
	}
	@Override
	public boolean equals(Object other) {
		// The identity check comes first, so an item always equals itself, even before it has a
		// gkey.
		if (this ==other) {
			return true;
		}
		Object id = getArCrgwoiGkey();
		// Without a gkey no other object is equal, because there is nothing stable to compare.
		if (id ==null) {
			return false;
		}
		// Any ArchiveCargoWorkOrderItemHbr subclass instance qualifies, and a null argument fails
		// here. Two items with gkey 42 are therefore equal whatever their concrete type.
		if (!(other instanceof ArchiveCargoWorkOrderItemHbr)) {
			return false;
		}
		// Comparison is by gkey value, so two separate instances carrying the same gkey compare
		// equal.
		ArchiveCargoWorkOrderItemHbr that = (ArchiveCargoWorkOrderItemHbr)other;
		return id.equals(that.getArCrgwoiGkey());
	}
	@Override
	public int hashCode() {
		Object id = getArCrgwoiGkey();
		// Matches equals: items with a gkey hash by it, others by identity. The hash changes when
		// a gkey is assigned, so an item stored in a hash set beforehand is not found by lookup
		// afterward.
		return id ==null ? System.identityHashCode(this) : id.hashCode();
	}

	public Long getArCrgwoiGkey() {
		return arCrgwoiGkey;
	}

	/**
	 * Assigning a gkey changes this item's equality and hash code.
	 */
	public void setArCrgwoiGkey(Long arCrgwoiGkey) {
		this.arCrgwoiGkey = arCrgwoiGkey;
	}

	/**
	 * Quantities default to null until set.
	 */
	public Double getArCrgwoiQtyOrdered() {
		return arCrgwoiQtyOrdered;
	}

	public void setArCrgwoiQtyOrdered(Double arCrgwoiQtyOrdered) {
		this.arCrgwoiQtyOrdered = arCrgwoiQtyOrdered;
	}

	public Double getArCrgwoiQtyCompleted() {
		return arCrgwoiQtyCompleted;
	}

	public void setArCrgwoiQtyCompleted(Double arCrgwoiQtyCompleted) {
		this.arCrgwoiQtyCompleted = arCrgwoiQtyCompleted;
	}

	public ServiceOrderStatusEnum getArCrgwoiStatus() {
		return arCrgwoiStatus;
	}

	public void setArCrgwoiStatus(ServiceOrderStatusEnum arCrgwoiStatus) {
		this.arCrgwoiStatus = arCrgwoiStatus;
	}

	public String getArCrgwoiNotes() {
		return arCrgwoiNotes;
	}

	public void setArCrgwoiNotes(String arCrgwoiNotes) {
		this.arCrgwoiNotes = arCrgwoiNotes;
	}

	/**
	 * The BL gkey and id are written together by setArCrgwoiBillOfLading in the subclass.
	 */
	public Long getArCrgwoiBillOfLadingGkey() {
		return arCrgwoiBillOfLadingGkey;
	}

	public void setArCrgwoiBillOfLadingGkey(Long arCrgwoiBillOfLadingGkey) {
		this.arCrgwoiBillOfLadingGkey = arCrgwoiBillOfLadingGkey;
	}

	public String getArCrgwoiBillOfLadingId() {
		return arCrgwoiBillOfLadingId;
	}

	public void setArCrgwoiBillOfLadingId(String arCrgwoiBillOfLadingId) {
		this.arCrgwoiBillOfLadingId = arCrgwoiBillOfLadingId;
	}

	/**
	 * getCrgwoBlItem uses this gkey to find the archived or live BL item.
	 */
	public Long getArCrgwoiBlItemGkey() {
		return arCrgwoiBlItemGkey;
	}

	public void setArCrgwoiBlItemGkey(Long arCrgwoiBlItemGkey) {
		this.arCrgwoiBlItemGkey = arCrgwoiBlItemGkey;
	}

	public String getArCrgwoiBlItemId() {
		return arCrgwoiBlItemId;
	}

	public void setArCrgwoiBlItemId(String arCrgwoiBlItemId) {
		this.arCrgwoiBlItemId = arCrgwoiBlItemId;
	}

	/**
	 * The lot gkey and id are written together by setArCrgwoiLot in the subclass.
	 */
	public Long getArCrgwoiLotGkey() {
		return arCrgwoiLotGkey;
	}

	public void setArCrgwoiLotGkey(Long arCrgwoiLotGkey) {
		this.arCrgwoiLotGkey = arCrgwoiLotGkey;
	}

	public String getArCrgwoiLotId() {
		return arCrgwoiLotId;
	}

	public void setArCrgwoiLotId(String arCrgwoiLotId) {
		this.arCrgwoiLotId = arCrgwoiLotId;
	}

	/**
	 * The event type gkey and id are written together by setArCrgwoiEvntTyp in the subclass.
	 */
	public Long getArCrgwoiEventTypGkey() {
		return arCrgwoiEventTypGkey;
	}

	public void setArCrgwoiEventTypGkey(Long arCrgwoiEventTypGkey) {
		this.arCrgwoiEventTypGkey = arCrgwoiEventTypGkey;
	}

	public String getArCrgwoiEventTypeId() {
		return arCrgwoiEventTypeId;
	}

	public void setArCrgwoiEventTypeId(String arCrgwoiEventTypeId) {
		this.arCrgwoiEventTypeId = arCrgwoiEventTypeId;
	}

	/**
	 * Audit accessors keep whatever they are given; nothing here stamps the current time or user.
	 */
	public Date getArCrgwoiCreated() {
		return arCrgwoiCreated;
	}

	public void setArCrgwoiCreated(Date arCrgwoiCreated) {
		this.arCrgwoiCreated = arCrgwoiCreated;
	}

	public String getArCrgwoiCreator() {
		return arCrgwoiCreator;
	}

	public void setArCrgwoiCreator(String arCrgwoiCreator) {
		this.arCrgwoiCreator = arCrgwoiCreator;
	}

	public Date getArCrgwoiChanged() {
		return arCrgwoiChanged;
	}

	public void setArCrgwoiChanged(Date arCrgwoiChanged) {
		this.arCrgwoiChanged = arCrgwoiChanged;
	}

	public String getArCrgwoiChanger() {
		return arCrgwoiChanger;
	}

	public void setArCrgwoiChanger(String arCrgwoiChanger) {
		this.arCrgwoiChanger = arCrgwoiChanger;
	}

	/**
	 * Flex accessors are uniform: the index in the name selects the field, and values pass through
	 * unchanged.
	 */
	public String getArCrgwoiFlexString01() {
		return arCrgwoiFlexString01;
	}

	public void setArCrgwoiFlexString01(String arCrgwoiFlexString01) {
		this.arCrgwoiFlexString01 = arCrgwoiFlexString01;
	}

	public String getArCrgwoiFlexString02() {
		return arCrgwoiFlexString02;
	}

	public void setArCrgwoiFlexString02(String arCrgwoiFlexString02) {
		this.arCrgwoiFlexString02 = arCrgwoiFlexString02;
	}

	public String getArCrgwoiFlexString03() {
		return arCrgwoiFlexString03;
	}

	public void setArCrgwoiFlexString03(String arCrgwoiFlexString03) {
		this.arCrgwoiFlexString03 = arCrgwoiFlexString03;
	}

	public String getArCrgwoiFlexString04() {
		return arCrgwoiFlexString04;
	}

	public void setArCrgwoiFlexString04(String arCrgwoiFlexString04) {
		this.arCrgwoiFlexString04 = arCrgwoiFlexString04;
	}

	public String getArCrgwoiFlexString05() {
		return arCrgwoiFlexString05;
	}

	public void setArCrgwoiFlexString05(String arCrgwoiFlexString05) {
		this.arCrgwoiFlexString05 = arCrgwoiFlexString05;
	}

	public String getArCrgwoiFlexString06() {
		return arCrgwoiFlexString06;
	}

	public void setArCrgwoiFlexString06(String arCrgwoiFlexString06) {
		this.arCrgwoiFlexString06 = arCrgwoiFlexString06;
	}

	public String getArCrgwoiFlexString07() {
		return arCrgwoiFlexString07;
	}

	public void setArCrgwoiFlexString07(String arCrgwoiFlexString07) {
		this.arCrgwoiFlexString07 = arCrgwoiFlexString07;
	}

	public String getArCrgwoiFlexString08() {
		return arCrgwoiFlexString08;
	}

	public void setArCrgwoiFlexString08(String arCrgwoiFlexString08) {
		this.arCrgwoiFlexString08 = arCrgwoiFlexString08;
	}

	public String getArCrgwoiFlexString09() {
		return arCrgwoiFlexString09;
	}

	public void setArCrgwoiFlexString09(String arCrgwoiFlexString09) {
		this.arCrgwoiFlexString09 = arCrgwoiFlexString09;
	}

	public String getArCrgwoiFlexString10() {
		return arCrgwoiFlexString10;
	}

	public void setArCrgwoiFlexString10(String arCrgwoiFlexString10) {
		this.arCrgwoiFlexString10 = arCrgwoiFlexString10;
	}

	/**
	 * Flex doubles are nullable, so callers must handle null before unboxing.
	 */
	public Double getArCrgwoiFlexDouble01() {
		return arCrgwoiFlexDouble01;
	}

	public void setArCrgwoiFlexDouble01(Double arCrgwoiFlexDouble01) {
		this.arCrgwoiFlexDouble01 = arCrgwoiFlexDouble01;
	}

	public Double getArCrgwoiFlexDouble02() {
		return arCrgwoiFlexDouble02;
	}

	public void setArCrgwoiFlexDouble02(Double arCrgwoiFlexDouble02) {
		this.arCrgwoiFlexDouble02 = arCrgwoiFlexDouble02;
	}

	public Double getArCrgwoiFlexDouble03() {
		return arCrgwoiFlexDouble03;
	}

	public void setArCrgwoiFlexDouble03(Double arCrgwoiFlexDouble03) {
		this.arCrgwoiFlexDouble03 = arCrgwoiFlexDouble03;
	}

	public Double getArCrgwoiFlexDouble04() {
		return arCrgwoiFlexDouble04;
	}

	public void setArCrgwoiFlexDouble04(Double arCrgwoiFlexDouble04) {
		this.arCrgwoiFlexDouble04 = arCrgwoiFlexDouble04;
	}

	public Double getArCrgwoiFlexDouble05() {
		return arCrgwoiFlexDouble05;
	}

	public void setArCrgwoiFlexDouble05(Double arCrgwoiFlexDouble05) {
		this.arCrgwoiFlexDouble05 = arCrgwoiFlexDouble05;
	}

	/**
	 * Flex dates are stored as the same Date instance that was passed in.
	 */
	public Date getArCrgwoiFlexDate01() {
		return arCrgwoiFlexDate01;
	}

	public void setArCrgwoiFlexDate01(Date arCrgwoiFlexDate01) {
		this.arCrgwoiFlexDate01 = arCrgwoiFlexDate01;
	}

	public Date getArCrgwoiFlexDate02() {
		return arCrgwoiFlexDate02;
	}

	public void setArCrgwoiFlexDate02(Date arCrgwoiFlexDate02) {
		this.arCrgwoiFlexDate02 = arCrgwoiFlexDate02;
	}

	public Date getArCrgwoiFlexDate03() {
		return arCrgwoiFlexDate03;
	}

	public void setArCrgwoiFlexDate03(Date arCrgwoiFlexDate03) {
		this.arCrgwoiFlexDate03 = arCrgwoiFlexDate03;
	}

	public Date getArCrgwoiFlexDate04() {
		return arCrgwoiFlexDate04;
	}

	public void setArCrgwoiFlexDate04(Date arCrgwoiFlexDate04) {
		this.arCrgwoiFlexDate04 = arCrgwoiFlexDate04;
	}

	public Date getArCrgwoiFlexDate05() {
		return arCrgwoiFlexDate05;
	}

	public void setArCrgwoiFlexDate05(Date arCrgwoiFlexDate05) {
		this.arCrgwoiFlexDate05 = arCrgwoiFlexDate05;
	}

	/**
	 * Stays null until onArchive in the subclass sets it.
	 */
	public Date getArCrgwoiArchiveDate() {
		return arCrgwoiArchiveDate;
	}

	public void setArCrgwoiArchiveDate(Date arCrgwoiArchiveDate) {
		this.arCrgwoiArchiveDate = arCrgwoiArchiveDate;
	}

	/**
	 * The original gkey is separate from this item's own gkey, which is the one used for identity
	 * and equality.
	 */
	public Long getArCrgwoiOriginalGkey() {
		return arCrgwoiOriginalGkey;
	}

	public void setArCrgwoiOriginalGkey(Long arCrgwoiOriginalGkey) {
		this.arCrgwoiOriginalGkey = arCrgwoiOriginalGkey;
	}

	/**
	 * Back-reference to the owning archived order; null for items not attached to one.
	 */
	public ArchiveCargoWorkOrder getArCrgwoiOrder() {
		return arCrgwoiOrder;
	}

	/**
	 * Storing the order here does not add the item to the order's item set.
	 * ArchiveCargoWorkOrder.setArCrgwoItems builds that set itself.
	 */
	public void setArCrgwoiOrder(ArchiveCargoWorkOrder arCrgwoiOrder) {
		this.arCrgwoiOrder = arCrgwoiOrder;
	}
}
