/*
 * Holds the persistent state of an archived service order as plain fields with getters and
 * setters, and builds its identity rules on arSrvoGkey. equals, hashCode and getPrimaryKey all
 * read the key through getArSrvoGkey, so they change together once a key is set. The subclass
 * AbstractArchiveServiceOrder fills arSrvoArchiveDate and the billing party and line id strings.
 * Every field is private, so other classes reach it only through its setter. No setter here
 * validates or copies its argument.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Declared abstract although it has no abstract methods, so only subclasses such as
 * AbstractArchiveServiceOrder can be created.
 */
public abstract class AbstractArchiveServiceOrderHbr extends HibernatingEntity
		implements Serializable 
{
	
	/**
	 * Identity of the row. While it is null, equals matches this object only to itself and
	 * hashCode falls back to identityHashCode.
	 */
	private Long					arSrvoGkey;
	/**
	 * Sub type and status are held as enum values, unlike billing party and line, which are id
	 * strings.
	 */
	private ServiceOrderTypeEnum	arSrvoSubType;
	private String					arSrvoNbr;
	private ServiceOrderStatusEnum	arSrvoStatus;
	/**
	 * Cancel date and cancel notes are independent, and nothing here requires one when the other
	 * is set.
	 */
	private Date					arSrvoCancelDate;
	private String					arSrvoCancelNotes;
	private String					arSrvoNotes;
	/**
	 * Start and completion dates are not checked against each other, so a completion before the
	 * start is accepted.
	 */
	private Date					arSrvoStartDate;
	private Date					arSrvoCompletionDate;
	/**
	 * Billing party and line keep only a bzu id string, filled by the subclass setters that take a
	 * ScopedBizUnit, so reading them back gives a string rather than a ScopedBizUnit.
	 */
	private String					arSrvoBillingPartyId;
	private String					arSrvoLineId;
	/**
	 * Created, creator, changed and changer are only stored and returned here. No method in this
	 * class stamps them, unlike arSrvoArchiveDate, which the subclass sets in onArchive.
	 */
	private Date					arSrvoCreated;
	private String					arSrvoCreator;
	private Date					arSrvoChanged;
	private String					arSrvoChanger;
	
	private Date					arSrvoArchiveDate;
	/**
	 * Separate from arSrvoGkey and unused by equals, hashCode and getPrimaryKey, so two objects
	 * sharing this value are still unequal when their gkeys differ.
	 */
	private Long					arSrvoOriginalGkey;
 
    /**
     * Flex strings fields
     */
    private String                  arSrvoFlexString01;
    private String                  arSrvoFlexString02;
    private String                  arSrvoFlexString03;
    private String                  arSrvoFlexString04;
    private String                  arSrvoFlexString05;
    private String                  arSrvoFlexString06;
    private String                  arSrvoFlexString07;
    private String                  arSrvoFlexString08;
    private String                  arSrvoFlexString09;
    private String                  arSrvoFlexString10;


    /**
     * Flex double fields
     */
    private Double                  arSrvoFlexDouble01;
    private Double                  arSrvoFlexDouble02;
    private Double                  arSrvoFlexDouble03;
    private Double                  arSrvoFlexDouble04;
    private Double                  arSrvoFlexDouble05;

    /**
     * Flex date fields
     */
    private Date                    arSrvoFlexDate01;
    private Date                    arSrvoFlexDate02;
    private Date                    arSrvoFlexDate03;
    private Date                    arSrvoFlexDate04;
    private Date                    arSrvoFlexDate05;
    /**
     * Held as a Facility object reference, unlike the billing party and line, which keep only an
     * id string.
     */
    private Facility				arSrvoFacility;
    
    
	/**
	 * Returns the gkey through its getter, so the primary key is null until setArSrvoGkey is
	 * called.
	 */
	@Override
	public  Serializable getPrimaryKey() {
		return getArSrvoGkey();
	}

	@Override
	public boolean equals (Object other) {
		// The same instance is always equal to itself, even when gkey is null.
		if (this == other) {
			return true;
		}
		final Object id = getArSrvoGkey();
		// Without a gkey no other object can be equal, so two unsaved orders with identical fields
		// still differ.
		if (id == null) {
				return false;
		}
		// instanceof accepts any subclass, so an AbstractArchiveServiceOrder and another subclass
		// instance that both have gkey 42 compare equal. A null argument also returns false here.
		if (!(other instanceof AbstractArchiveServiceOrderHbr)) {
			return false;
		}
		AbstractArchiveServiceOrderHbr that = (AbstractArchiveServiceOrderHbr) other;
		// Uses the other object's getter, so a subclass that overrides getArSrvoGkey takes part in
		// the comparison.
		return id.equals(that.getArSrvoGkey());
	}

	@Override
	public int hashCode () {
		final Object id = getArSrvoGkey();
		// Agrees with equals: unkeyed objects hash by identity and keyed ones by the Long value,
		// so gkey 42 gives 42. The hash changes when the gkey is first set, so a hashed collection
		// that held the object before then will not find it afterwards.
		return ((id == null) ? System.identityHashCode(this) : id.hashCode());
	}

	public Long getArSrvoGkey () {
		return arSrvoGkey;
	}

	/**
	 * Setting or replacing the key changes this object's equals and hashCode results.
	 */
	public void setArSrvoGkey (Long arSrvoGkey) {
		this.arSrvoGkey = arSrvoGkey;
	}

	public ServiceOrderTypeEnum getArSrvoSubType () {
		return arSrvoSubType;
	}

	public void setArSrvoSubType (ServiceOrderTypeEnum arSrvoSubType) {
		this.arSrvoSubType = arSrvoSubType;
	}

	public String getArSrvoNbr () {
		return arSrvoNbr;
	}

	public void setArSrvoNbr (String arSrvoNbr) {
		this.arSrvoNbr = arSrvoNbr;
	}

	public ServiceOrderStatusEnum getArSrvoStatus () {
		return arSrvoStatus;
	}

	public void setArSrvoStatus (ServiceOrderStatusEnum arSrvoStatus) {
		this.arSrvoStatus = arSrvoStatus;
	}


	public Date getArSrvoCancelDate () {
		return arSrvoCancelDate;
	}

	/**
	 * Date arguments are stored by reference and not copied, so later changes to the caller's Date
	 * show through here.
	 */
	public void setArSrvoCancelDate (Date arSrvoCancelDate) {
		this.arSrvoCancelDate = arSrvoCancelDate;
	}

	public String getArSrvoCancelNotes () {
		return arSrvoCancelNotes;
	}

	public void setArSrvoCancelNotes (String arSrvoCancelNotes) {
		this.arSrvoCancelNotes = arSrvoCancelNotes;
	}

	public String getArSrvoNotes () {
		return arSrvoNotes;
	}

	public void setArSrvoNotes (String arSrvoNotes) {
		this.arSrvoNotes = arSrvoNotes;
	}

	public Date getArSrvoStartDate () {
		return arSrvoStartDate;
	}

	public void setArSrvoStartDate (Date arSrvoStartDate) {
		this.arSrvoStartDate = arSrvoStartDate;
	}

	public Date getArSrvoCompletionDate () {
		return arSrvoCompletionDate;
	}

	public void setArSrvoCompletionDate (Date arSrvoCompletionDate) {
		this.arSrvoCompletionDate = arSrvoCompletionDate;
	}

	public String getArSrvoBillingPartyId () { 
		return arSrvoBillingPartyId;
	}

	/**
	 * Takes the raw id string directly. The subclass overload that takes a ScopedBizUnit also ends
	 * here, passing getBzuId().
	 */
	public void setArSrvoBillingPartyId (String arSrvoBillingPartyId) {
		this.arSrvoBillingPartyId = arSrvoBillingPartyId;
	}

	public String getArSrvoLineId () {
		return arSrvoLineId;
	}

	public void setArSrvoLineId (String arSrvoLineId) {
		this.arSrvoLineId = arSrvoLineId;
	}
	
	public Date getArSrvoCreated () {
		return arSrvoCreated;
	}

	public void setArSrvoCreated (Date arSrvoCreated) {
		this.arSrvoCreated = arSrvoCreated;
	}
	
	public String getArSrvoCreator () {
		return arSrvoCreator;
	}

	public void setArSrvoCreator (String arSrvoCreator) {
		this.arSrvoCreator = arSrvoCreator;
	}

	public Date getArSrvoChanged () {
		return arSrvoChanged;
	}

	public void setArSrvoChanged (Date arSrvoChanged) {
		this.arSrvoChanged = arSrvoChanged;
	}
	
	public String getArSrvoChanger () {
		return arSrvoChanger;
	}

	public void setArSrvoChanger (String arSrvoChanger) {
		this.arSrvoChanger = arSrvoChanger;
	}

	
	public Date getArSrvoArchiveDate () {
		return arSrvoArchiveDate;
	}

	/**
	 * onArchive in AbstractArchiveServiceOrder calls this with the current time, and callers may
	 * also set it directly.
	 */
	public void setArSrvoArchiveDate (Date arSrvoArchiveDate) {
		this.arSrvoArchiveDate = arSrvoArchiveDate;
	}
	
	public Long getArSrvoOriginalGkey () {
		return arSrvoOriginalGkey;
	}

	public void setArSrvoOriginalGkey (Long arSrvoOriginalGkey) {
		this.arSrvoOriginalGkey = arSrvoOriginalGkey;
	}

    /**
     * Flex string accessors pass values through with no length or format check, and slots 01 to 10
     * do not depend on each other.
     */
    public String getArSrvoFlexString01() {
        return arSrvoFlexString01;
    }

    public void setArSrvoFlexString01(String arSrvoFlexString01) {
        this.arSrvoFlexString01 = arSrvoFlexString01;
    }

    public String getArSrvoFlexString02() {
        return arSrvoFlexString02;
    }
   
    public void setArSrvoFlexString02(String arSrvoFlexString02) {
        this.arSrvoFlexString02 = arSrvoFlexString02;
    }

    public String getArSrvoFlexString03() {
        return arSrvoFlexString03;
    }

    public void setArSrvoFlexString03(String arSrvoFlexString03) {
        this.arSrvoFlexString03 = arSrvoFlexString03;
    }

    public String getArSrvoFlexString04() {
        return arSrvoFlexString04;
    }

    public void setArSrvoFlexString04(String arSrvoFlexString04) {
        this.arSrvoFlexString04 = arSrvoFlexString04;
    }

    public String getArSrvoFlexString05() {
        return arSrvoFlexString05;
    }

    public void setArSrvoFlexString05(String arSrvoFlexString05) {
        this.arSrvoFlexString05 = arSrvoFlexString05;
    }

    public String getArSrvoFlexString06() {
        return arSrvoFlexString06;
    }

    public void setArSrvoFlexString06(String arSrvoFlexString06) {
        this.arSrvoFlexString06 = arSrvoFlexString06;
    }

    public String getArSrvoFlexString07() {
        return arSrvoFlexString07;
    }

    public void setArSrvoFlexString07(String arSrvoFlexString07) {
        this.arSrvoFlexString07 = arSrvoFlexString07;
    }

    public String getArSrvoFlexString08() {
        return arSrvoFlexString08;
    }
    
    public void setArSrvoFlexString08(String arSrvoFlexString08) {
        this.arSrvoFlexString08 = arSrvoFlexString08;
    }
    
    public String getArSrvoFlexString09() {
        return arSrvoFlexString09;
    }
    
    public void setArSrvoFlexString09(String arSrvoFlexString09) {
        this.arSrvoFlexString09 = arSrvoFlexString09;
    }
    
    public String getArSrvoFlexString10() {
        return arSrvoFlexString10;
    }
    
    public void setArSrvoFlexString10(String arSrvoFlexString10) {
        this.arSrvoFlexString10 = arSrvoFlexString10;
    }

    /**
     * Returns a boxed value that may be null, so callers unboxing to double must check for null
     * first or get a NullPointerException.
     */
    public Double getArSrvoFlexDouble01() {
        return arSrvoFlexDouble01;
    }

    public void setArSrvoFlexDouble01(Double arSrvoFlexDouble01) {
        this.arSrvoFlexDouble01 = arSrvoFlexDouble01;
    }
    
    public Double getArSrvoFlexDouble02() {
        return arSrvoFlexDouble02;
    }
    
    public void setArSrvoFlexDouble02(Double arSrvoFlexDouble02) {
        this.arSrvoFlexDouble02 = arSrvoFlexDouble02;
    }
    
    public Double getArSrvoFlexDouble03() {
        return arSrvoFlexDouble03;
    }
    
    public void setArSrvoFlexDouble03(Double arSrvoFlexDouble03) {
        this.arSrvoFlexDouble03 = arSrvoFlexDouble03;
    }
    
    public Double getArSrvoFlexDouble04() {
        return arSrvoFlexDouble04;
    }
    
    public void setArSrvoFlexDouble04(Double arSrvoFlexDouble04) {
        this.arSrvoFlexDouble04 = arSrvoFlexDouble04;
    }
    
    public Double getArSrvoFlexDouble05() {
        return arSrvoFlexDouble05;
    }
    
    public void setArSrvoFlexDouble05(Double arSrvoFlexDouble05) {
        this.arSrvoFlexDouble05 = arSrvoFlexDouble05;
    }
    
    /**
     * Returns the stored Date reference itself, so changes made through it alter this entity's
     * state.
     */
    public Date getArSrvoFlexDate01() {
        return arSrvoFlexDate01;
    }
    
    public void setArSrvoFlexDate01(Date arSrvoFlexDate01) {
        this.arSrvoFlexDate01 = arSrvoFlexDate01;
    }
    
    public Date getArSrvoFlexDate02() {
        return arSrvoFlexDate02;
    }
    
    public void setArSrvoFlexDate02(Date arSrvoFlexDate02) {
        this.arSrvoFlexDate02 = arSrvoFlexDate02;
    }
    
    public Date getArSrvoFlexDate03() {
        return arSrvoFlexDate03;
    }
    
    public void setArSrvoFlexDate03(Date arSrvoFlexDate03) {
        this.arSrvoFlexDate03 = arSrvoFlexDate03;
    }
    
    public Date getArSrvoFlexDate04() {
        return arSrvoFlexDate04;
    }
    
    public void setArSrvoFlexDate04(Date arSrvoFlexDate04) {
        this.arSrvoFlexDate04 = arSrvoFlexDate04;
    }
    
    public Date getArSrvoFlexDate05() {
        return arSrvoFlexDate05;
    }
    
    /**
     * The last of the five flex date slots, and like the others it accepts null.
     */
    public void setArSrvoFlexDate05(Date arSrvoFlexDate05) {
        this.arSrvoFlexDate05 = arSrvoFlexDate05;
    }
    
    /**
     * Returns the stored reference, which is null until setArSrvoFacility is called.
     */
    public Facility getArSrvoFacility () {
    		return this.arSrvoFacility;
	}
    
    /**
     * Keeps the Facility reference as given, with no id extraction as in the subclass's billing
     * party and line setters.
     */
    public void setArSrvoFacility (Facility arSrvoFacility) {
    		this.arSrvoFacility = arSrvoFacility;
	}
    
}
