package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;

/**
 * Hibernate-mapped base for a CargoWorkOrderItem, an atomic object of service work that
 * has a status in the Service Order (Work Order) realm.
 */
public abstract class CargoWorkOrderItemHbr extends HibernatingEntity implements Serializable {

	/**
	 * This is the surrogate key. It is the only field that equals and hashCode read.
	 */
	private Long crgwoiGkey;
	
	/**
	 * This is a Double wrapper, so it may be null as well as zero. Callers comparing it with the
	 * completed quantity must handle null before unboxing, or they get a NullPointerException.
	 */
	private Double crgwoiQtyOrdered;
 
	/**
	 * This may be null. No code here enforces any relation to the ordered quantity, such as
	 * staying at or below it.
	 */
	private Double crgwoiQtyCompleted;
 
	/**
	 * This setter does no transition checking. Any ServiceOrderStatusEnum value, or null, is
	 * accepted as is.
	 */
	private ServiceOrderStatusEnum crgwoiStatus;
 
	private String crgwoiNotes;
 
	/**
	 * These audit fields (created, creator, changed, changer) are plain stored values. Nothing in
	 * this class fills them in or keeps them consistent.
	 */
	private Date crgwoiCreated;
 
	private String crgwoiCreator;
 
	private Date crgwoiChanged;
 
	private String crgwoiChanger;

	/**
	 * The flex strings, doubles and dates are generic slots with no validation. Their meaning is
	 * not defined by this class.
	 */
	private String crgwoiFlexString01;

	private String crgwoiFlexString02;

	private String crgwoiFlexString03;

	private String crgwoiFlexString04;

	private String crgwoiFlexString05;

	private String crgwoiFlexString06;

	private String crgwoiFlexString07;

	private String crgwoiFlexString08;

	private String crgwoiFlexString09;

	private String crgwoiFlexString10;

	private Double crgwoiFlexDouble01;

	private Double crgwoiFlexDouble02;

	private Double crgwoiFlexDouble03;

	private Double crgwoiFlexDouble04;

	private Double crgwoiFlexDouble05;

	private Date crgwoiFlexDate01;

	private Date crgwoiFlexDate02;

	private Date crgwoiFlexDate03;

	private Date crgwoiFlexDate04;

	private Date crgwoiFlexDate05;

	/**
	 * This is the owning work order. No code here keeps it in step with a collection on the order
	 * side.
	 */
	private CargoWorkOrder crgwoiOrder;
	 
	/**
	 * The bill of lading, BL item and lot links are set independently. This class does not check
	 * that the item or lot belongs to the referenced bill of lading.
	 */
	private BillOfLading crgwoiBillOfLading;
 
	private BlItem crgwoiBlItem;
	
	private CargoLot crgwoiLot;
	
	private EventType crgwoiEvntTyp;
	 
	@Override
	public Serializable getPrimaryKey() {
		// The primary key is the gkey. It is null until one is assigned, and in that state equals
		// and hashCode fall back to identity.
		return getCrgwoiGkey();
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		// Equality rests only on the gkey (primary key). Two distinct instances with the same
		// non-null gkey are equal even if every other field differs, so mutable fields never
		// affect equals or hashCode.
		Object myId = this.getCrgwoiGkey();
		if (myId == null) {
			// An unsaved item with no gkey is equal only to itself. Two transient items with
			// identical data stay distinct, so both can sit in one HashSet before they are
			// persisted.
			return false; //if we don't have an id, then we only equal ourself, which was determined by  == above. 
		}
		// The check is against the Hbr base type, so any subclass instance with the same gkey
		// compares equal. A null argument fails instanceof and returns false.
		if (! (that instanceof CargoWorkOrderItemHbr)) {
			return false; // also covers that == null
		}
		CargoWorkOrderItemHbr thatObj = (CargoWorkOrderItemHbr) that;
		// Only this side's gkey is checked for null. If the other object has a null gkey,
		// Long.equals(null) returns false.
		return myId.equals(thatObj.getCrgwoiGkey());
	}

	@Override
	public int hashCode() {
		Object myId = this.getCrgwoiGkey();
		// This must mirror equals: with no gkey it uses identity, otherwise the gkey's hash.
		// Assigning a gkey after the object has been put in a hash-based collection changes its
		// hash code, so it can no longer be found there. For example, an item added to a HashSet
		// while its gkey is null is hashed by identity; once it gets a gkey, lookups in that set
		// use the new hash and miss it.
		return myId == null ? System.identityHashCode(this) : myId.hashCode();
	}
	public Long getCrgwoiGkey() {
		return this.crgwoiGkey;
	}

	/**
	 * Setters are protected, so callers outside the package or a subclass cannot reassign the key.
	 * Changing the gkey of an object that is already in a hash-based collection breaks lookups
	 * there.
	 */
	protected void setCrgwoiGkey(Long aValue) {
		this.crgwoiGkey = aValue;
	}

	/**
	 * @return the crgwoiQtyOrdered
	 */
	 
	public Double getCrgwoiQtyOrdered() {
		return this.crgwoiQtyOrdered;
	}
	 
	/**
	 * @param aValue the crgwoiQtyOrdered to set
	 */
	protected void setCrgwoiQtyOrdered(Double aValue) {
		this.crgwoiQtyOrdered = aValue;
	}


	/**
	 * @return the crgwoiQtyCompleted
	 */
	 
	public Double getCrgwoiQtyCompleted() {
		return this.crgwoiQtyCompleted;
	}
	 
	/**
	 * @param aValue the crgwoiQtyCompleted to set
	 */
	protected void setCrgwoiQtyCompleted(Double aValue) {
		this.crgwoiQtyCompleted = aValue;
	}



	/**
	 * @return the crgwoiStatus
	 */
	 

	public ServiceOrderStatusEnum getCrgwoiStatus() {
		return this.crgwoiStatus;
	}
	 
	/**
	 * @param aValue the crgwoiStatus to set
	 */
	protected void setCrgwoiStatus(ServiceOrderStatusEnum aValue) {
		this.crgwoiStatus = aValue;
	}
	/**
	 * @return the crgwoiNotes
	 */
	 
	public String getCrgwoiNotes() {
		return this.crgwoiNotes;
	}
	 
	/**
	 * @param aValue the crgwoiNotes to set
	 */
	protected void setCrgwoiNotes(String aValue) {
		this.crgwoiNotes = aValue;
	}

/**
	 * @return the crgwoiCreated
	 */
	 
	public Date getCrgwoiCreated() {
		return this.crgwoiCreated;
	}
	 
	/**
	 * @param aValue the crgwoiCreated to set
	 */
	protected void setCrgwoiCreated(Date aValue) {
		this.crgwoiCreated = aValue;
	}

	/**
	 * @return the crgwoiCreator
	 */
	 
	public String getCrgwoiCreator() {
		return this.crgwoiCreator;
	}
	 
	/**
	 * @param aValue the crgwoiCreator to set
	 */
	protected void setCrgwoiCreator(String aValue) {
		this.crgwoiCreator = aValue;
	}

	/**
	 * @return the crgwoiChanged
	 */
	 
	public Date getCrgwoiChanged() {
		return this.crgwoiChanged;
	}
	 
	/**
	 * @param aValue the crgwoiChanged to set
	 */
	protected void setCrgwoiChanged(Date aValue) {
		this.crgwoiChanged = aValue;
	}

	/**
	 * @return the crgwoiChanger
	 */
	 
	public String getCrgwoiChanger() {
		return this.crgwoiChanger;
	}
	 
	/**
	 * @param aValue the crgwoiChanger to set
	 */
	protected void setCrgwoiChanger(String aValue) {
		this.crgwoiChanger = aValue;
	}

	/**
	 * @return the crgwoiFlexString01
	 */
	 
	public String getCrgwoiFlexString01() {
		return this.crgwoiFlexString01;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString01 to set
	 */
	protected void setCrgwoiFlexString01(String aValue) {
		this.crgwoiFlexString01 = aValue;
	}


	/**
	 * @return the crgwoiFlexString02
	 */
	 
	public String getCrgwoiFlexString02() {
		return this.crgwoiFlexString02;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString02 to set
	 */
	protected void setCrgwoiFlexString02(String aValue) {
		this.crgwoiFlexString02 = aValue;
	}


	/**
	 * @return the crgwoiFlexString03
	 */
	 
	public String getCrgwoiFlexString03() {
		return this.crgwoiFlexString03;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString03 to set
	 */
	protected void setCrgwoiFlexString03(String aValue) {
		this.crgwoiFlexString03 = aValue;
	}


	/**
	 * @return the crgwoiFlexString04
	 */
	 
	public String getCrgwoiFlexString04() {
		return this.crgwoiFlexString04;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString04 to set
	 */
	protected void setCrgwoiFlexString04(String aValue) {
		this.crgwoiFlexString04 = aValue;
	}


	/**
	 * @return the crgwoiFlexString05
	 */
	 
	public String getCrgwoiFlexString05() {
		return this.crgwoiFlexString05;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString05 to set
	 */
	protected void setCrgwoiFlexString05(String aValue) {
		this.crgwoiFlexString05 = aValue;
	}


	/**
	 * @return the crgwoiFlexString06
	 */
	 
	public String getCrgwoiFlexString06() {
		return this.crgwoiFlexString06;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString06 to set
	 */
	protected void setCrgwoiFlexString06(String aValue) {
		this.crgwoiFlexString06 = aValue;
	}


	/**
	 * @return the crgwoiFlexString07
	 */
	 
	public String getCrgwoiFlexString07() {
		return this.crgwoiFlexString07;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString07 to set
	 */
	protected void setCrgwoiFlexString07(String aValue) {
		this.crgwoiFlexString07 = aValue;
	}


	/**
	 * @return the crgwoiFlexString08
	 */
	 
	public String getCrgwoiFlexString08() {
		return this.crgwoiFlexString08;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString08 to set
	 */
	protected void setCrgwoiFlexString08(String aValue) {
		this.crgwoiFlexString08 = aValue;
	}


	/**
	 * @return the crgwoiFlexString09
	 */
	 
	public String getCrgwoiFlexString09() {
		return this.crgwoiFlexString09;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString09 to set
	 */
	protected void setCrgwoiFlexString09(String aValue) {
		this.crgwoiFlexString09 = aValue;
	}


	/**
	 * @return the crgwoiFlexString10
	 */
	 
	public String getCrgwoiFlexString10() {
		return this.crgwoiFlexString10;
	}
	 
	/**
	 * @param aValue the crgwoiFlexString10 to set
	 */
	protected void setCrgwoiFlexString10(String aValue) {
		this.crgwoiFlexString10 = aValue;
	}


	/**
	 * @return the crgwoiFlexDouble01
	 */
	 
	public Double getCrgwoiFlexDouble01() {
		return this.crgwoiFlexDouble01;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDouble01 to set
	 */
	protected void setCrgwoiFlexDouble01(Double aValue) {
		this.crgwoiFlexDouble01 = aValue;
	}


	/**
	 * @return the crgwoiFlexDouble02
	 */
	 
	public Double getCrgwoiFlexDouble02() {
		return this.crgwoiFlexDouble02;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDouble02 to set
	 */
	protected void setCrgwoiFlexDouble02(Double aValue) {
		this.crgwoiFlexDouble02 = aValue;
	}


	/**
	 * @return the crgwoiFlexDouble03
	 */
	 
	public Double getCrgwoiFlexDouble03() {
		return this.crgwoiFlexDouble03;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDouble03 to set
	 */
	protected void setCrgwoiFlexDouble03(Double aValue) {
		this.crgwoiFlexDouble03 = aValue;
	}


	/**
	 * @return the crgwoiFlexDouble04
	 */
	 
	public Double getCrgwoiFlexDouble04() {
		return this.crgwoiFlexDouble04;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDouble04 to set
	 */
	protected void setCrgwoiFlexDouble04(Double aValue) {
		this.crgwoiFlexDouble04 = aValue;
	}


	/**
	 * @return the crgwoiFlexDouble05
	 */
	 
	public Double getCrgwoiFlexDouble05() {
		return this.crgwoiFlexDouble05;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDouble05 to set
	 */
	protected void setCrgwoiFlexDouble05(Double aValue) {
		this.crgwoiFlexDouble05 = aValue;
	}


	/**
	 * @return the crgwoiFlexDate01
	 */
	 
	public Date getCrgwoiFlexDate01() {
		return this.crgwoiFlexDate01;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDate01 to set
	 */
	protected void setCrgwoiFlexDate01(Date aValue) {
		this.crgwoiFlexDate01 = aValue;
	}


	/**
	 * @return the crgwoiFlexDate02
	 */
	 
	public Date getCrgwoiFlexDate02() {
		return this.crgwoiFlexDate02;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDate02 to set
	 */
	protected void setCrgwoiFlexDate02(Date aValue) {
		this.crgwoiFlexDate02 = aValue;
	}


	/**
	 * @return the crgwoiFlexDate03
	 */
	 
	public Date getCrgwoiFlexDate03() {
		return this.crgwoiFlexDate03;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDate03 to set
	 */
	protected void setCrgwoiFlexDate03(Date aValue) {
		this.crgwoiFlexDate03 = aValue;
	}


	/**
	 * @return the crgwoiFlexDate04
	 */
	 
	public Date getCrgwoiFlexDate04() {
		return this.crgwoiFlexDate04;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDate04 to set
	 */
	protected void setCrgwoiFlexDate04(Date aValue) {
		this.crgwoiFlexDate04 = aValue;
	}


	/**
	 * @return the crgwoiFlexDate05
	 */
	 
	public Date getCrgwoiFlexDate05() {
		return this.crgwoiFlexDate05;
	}
	 
	/**
	 * @param aValue the crgwoiFlexDate05 to set
	 */
	protected void setCrgwoiFlexDate05(Date aValue) {
		this.crgwoiFlexDate05 = aValue;
	}


	/**
	 * @return the crgwoiOrder
	 */
	 
	public CargoWorkOrder getCrgwoiOrder() {
		return this.crgwoiOrder;
	}
	 
	/**
	 * @param aValue the crgwoiOrder to set
	 */
	protected void setCrgwoiOrder(CargoWorkOrder aValue) {
		this.crgwoiOrder = aValue;
	}

	public BillOfLading getCrgwoiBillOfLading() {
		return this.crgwoiBillOfLading;
	}
	 
	/**
	 * @param aValue the crgwoiBillOfLading to set
	 */
	protected void setCrgwoiBillOfLading(BillOfLading aValue) {
		this.crgwoiBillOfLading = aValue;
	}
	 
	public BlItem getCrgwoiBlItem() {
		return this.crgwoiBlItem;
	}
	 
	/**
	 * @param aValue the crgwoiBlItem to set
	 */
	protected void setCrgwoiBlItem(BlItem aValue) {
		this.crgwoiBlItem = aValue;
	}
	public CargoLot getCrgwoiLot() {
		return this.crgwoiLot;
	}
	 
	/**
	 * @param aValue the crgwoiLot to set
	 */
	protected void setCrgwoiLot(CargoLot aValue) {
		this.crgwoiLot = aValue;
	}

	public EventType getCrgwoiEvntTyp() {
		return this.crgwoiEvntTyp;
	}
	 
	/**
	 * @param aValue the crgwoiEvntTyp to set
	 */
	protected void setCrgwoiEvntTyp(EventType aValue) {
		this.crgwoiEvntTyp = aValue;
	}

}
