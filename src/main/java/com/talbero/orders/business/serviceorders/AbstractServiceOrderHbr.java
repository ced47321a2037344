package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Domain object for <i>Service Order</i>
 * <p/>
 * Service Orders are used to represent the relationship between the services
 * requested and the equipment (aka units) to which those service requests apply.
 * <p/>
 * Service orders are managed using different sub types. This allows for service orders
 * to represent different things (such as fumigation).
 * <p/>
 * Service Order is extended through the use of ItemServiceType; Service Orders can be decomposed into multiple
 * line items (see ServiceOrderItem), and multiple ItemServiceType 'child' entities of ServiceOrderItem,
 * each representing a requested service to be tracked.  Use the ItemServiceType entity to indicate which services
 * are being requested; do not use this object itself to describe the requested services.
 * <p/>
 * This version supports the basic entity, relationships, and access methods.
 *
 * @see ServiceOrderItem
 * @see ItemServiceType
 * @see ServiceOrderTypeEnum
 * @see ItemServiceTypeUnit
 */

public abstract class AbstractServiceOrderHbr extends HibernatingEntity implements Serializable {


    //
    // BEGIN PROPERTIES
    //


    /*
      * Identifier.
    */
    private Long srvoGkey;

    /*
    * Service Order sub type
    */
    private ServiceOrderTypeEnum srvoSubType;

    /*
      * Service Order number provided at input. This is optional - that is, service orders can have null numbers.
    */
    private String srvoNbr;

    /*
    * Service Order status.
    */
    private ServiceOrderStatusEnum srvoStatus;

    /*
  * Date of cancellation.
  */
    private Date srvoCancelDate;

    /*
    * Reason for cancellation
    */
    private String srvoCancelNotes;

    /*
   * General notes about this Service Order.
   */
    private String srvoNotes;

    /*
  * Date of planned start.
  */
    private Date srvoStartDate;

    /*
     * Completion date of the Service Order.
     */
    private Date srvoCompletionDate;

    /**
     * Audit fields recording who created or last changed the order, and when; nothing in this
     * class sets them itself.
     */
    private Date srvoCreated;
    private String srvoCreator;
    private Date srvoChanged;
    private String srvoChanger;

    /**
     * Ten general-purpose text slots; the meaning of each is set outside this class.
     */
    private String srvoFlexString01;
    private String srvoFlexString02;
    private String srvoFlexString03;
    private String srvoFlexString04;
    private String srvoFlexString05;
    private String srvoFlexString06;
    private String srvoFlexString07;
    private String srvoFlexString08;
    private String srvoFlexString09;
    private String srvoFlexString10;

    /**
     * Five general-purpose numeric slots; they are nullable, so an empty slot is null rather than
     * zero.
     */
    private Double srvoFlexDouble01;
    private Double srvoFlexDouble02;
    private Double srvoFlexDouble03;
    private Double srvoFlexDouble04;
    private Double srvoFlexDouble05;

    /**
     * Five general-purpose date slots, each null when unused.
     */
    private Date srvoFlexDate01;
    private Date srvoFlexDate02;
    private Date srvoFlexDate03;
    private Date srvoFlexDate04;
    private Date srvoFlexDate05;

    /**
     * The billing party and the line are both business units; a setter leaves the other field
     * unchanged.
     */
    private ScopedBizUnit srvoBillingParty;

    private ScopedBizUnit srvoLine;


    /**
     * The facility is held by reference, like the business units above.
     */
    private Facility srvoFacility;

    //
    // END PROPERTIES
    //

    //
    // BEGIN METHODS

    @Override
    public Serializable getPrimaryKey() {
        // The primary key is the gkey, so it stays null until the entity has been given its
        // identifier.
        return getSrvoGkey();
    }

    /**
     * Override of equals to determine equality
     *
     * @param obj the other object to compare
     * @return true if they are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Identity comes first, so an object always equals itself, even before it has a gkey.
        if (this == obj) {
            return true;
        }
        Object id = getSrvoGkey();
        // Two unsaved orders are never equal, even when every field matches, because neither has
        // an identity to compare yet.
        if (id == null) {
            return false;
        }
        // Any subclass instance can match, so orders of different sub types are equal whenever
        // their gkeys match.
        if (!(obj instanceof AbstractServiceOrderHbr)) {
            return false;
        }
        AbstractServiceOrderHbr other = (AbstractServiceOrderHbr) obj;
        // Only the gkey is compared; every other field is ignored.
        return id.equals(other.getSrvoGkey());
    }

    /**
     * Override of hashCode that generates hash code
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Before the gkey is set, the hash comes from object identity. If an order sits in a hash
        // set and then gets its gkey, its hash changes and the set can no longer find it.
        Object id = getSrvoGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    //
    // END METHODS
    //

    //
    // BEGIN ACCESSOR METHODS
    //

    /**
     * Return the gkey on this AbstractServiceOrderHbr
     *
     * @return the gkey
     */
    public Long getSrvoGkey() {
        return srvoGkey;
    }

    /**
     * Set the gkey on this AbstractServiceOrderHbr.
     *
     * @param inSrvoGkey the gkey to set on this AbstractServiceOrderHbr
     */
    protected void setSrvoGkey(Long inSrvoGkey) {
        // The setter is protected so that only subclasses and persistence set the key. Setting it
        // changes the results of equals and hashCode.
        srvoGkey = inSrvoGkey;
    }

    public ServiceOrderTypeEnum getSrvoSubType() {
        return srvoSubType;
    }

    /**
     * The sub type decides which kind of service order this row represents.
     */
    protected void setSrvoSubType(ServiceOrderTypeEnum inSrvoSubType) {
        this.srvoSubType = inSrvoSubType;
    }

    /**
     * Return the Service Order (client-provided) number  on this AbstractServiceOrderHbr
     *
     * @return the Service Order number
     */
    public String getSrvoNbr() {
        return srvoNbr;
    }

    /**
     * Set the Service Order (client_provided) number on this AbstractServiceOrderHbr.
     *
     * @param inSrvoNbr the Service Order number to set
     */
    protected void setSrvoNbr(String inSrvoNbr) {
        // A null number is allowed, so lookups by number must expect that some orders have none.
        srvoNbr = inSrvoNbr;
    }


    public ServiceOrderStatusEnum getSrvoStatus() {
        return srvoStatus;
    }

    /**
     * Status is held as an enum, and this setter enforces no order between statuses.
     */
    protected void setSrvoStatus(ServiceOrderStatusEnum inSrvoStatus) {
        srvoStatus = inSrvoStatus;
    }

    public Date getSrvoCancelDate() {
        return srvoCancelDate;
    }

    /**
     * The cancellation date and notes are set independently; nothing here ties them to the status.
     */
    protected void setSrvoCancelDate(Date inSrvoCancelDate) {
        srvoCancelDate = inSrvoCancelDate;
    }

    public String getSrvoCancelNotes() {
        return srvoCancelNotes;
    }

    protected void setSrvoCancelNotes(String inSrvoCancelNotes) {
        srvoCancelNotes = inSrvoCancelNotes;
    }

    public String getSrvoNotes() {
        return srvoNotes;
    }

    protected void setSrvoNotes(String inSrvoNotes) {
        srvoNotes = inSrvoNotes;
    }

    public Date getSrvoStartDate() {
        return srvoStartDate;
    }

    protected void setSrvoStartDate(Date inSrvoStartDate) {
        srvoStartDate = inSrvoStartDate;
    }

    public Date getSrvoCompletionDate() {
        return srvoCompletionDate;
    }

    protected void setSrvoCompletionDate(Date inSrvoCompletionDate) {
        srvoCompletionDate = inSrvoCompletionDate;
    }

    public Date getSrvoCreated() {
        return srvoCreated;
    }

    protected void setSrvoCreated(Date inSrvoCreated) {
        srvoCreated = inSrvoCreated;
    }

    public String getSrvoCreator() {
        return srvoCreator;
    }

    protected void setSrvoCreator(String inSrvoCreator) {
        srvoCreator = inSrvoCreator;
    }

    public Date getSrvoChanged() {
        return srvoChanged;
    }

    protected void setSrvoChanged(Date inSrvoChanged) {
        srvoChanged = inSrvoChanged;
    }

    public String getSrvoChanger() {
        return srvoChanger;
    }

    protected void setSrvoChanger(String inSrvoChanger) {
        srvoChanger = inSrvoChanger;
    }

    public String getSrvoFlexString01() {
        return srvoFlexString01;
    }

    protected void setSrvoFlexString01(String inSrvoFlexString01) {
        srvoFlexString01 = inSrvoFlexString01;
    }

    public String getSrvoFlexString02() {
        return srvoFlexString02;
    }

    protected void setSrvoFlexString02(String inSrvoFlexString02) {
        srvoFlexString02 = inSrvoFlexString02;
    }

    public String getSrvoFlexString03() {
        return srvoFlexString03;
    }

    protected void setSrvoFlexString03(String inSrvoFlexString03) {
        srvoFlexString03 = inSrvoFlexString03;
    }

    public String getSrvoFlexString04() {
        return srvoFlexString04;
    }

    protected void setSrvoFlexString04(String inSrvoFlexString04) {
        srvoFlexString04 = inSrvoFlexString04;
    }

    public String getSrvoFlexString05() {
        return srvoFlexString05;
    }

    protected void setSrvoFlexString05(String inSrvoFlexString05) {
        srvoFlexString05 = inSrvoFlexString05;
    }

    public String getSrvoFlexString06() {
        return srvoFlexString06;
    }

    protected void setSrvoFlexString06(String inSrvoFlexString06) {
        srvoFlexString06 = inSrvoFlexString06;
    }

    public String getSrvoFlexString07() {
        return srvoFlexString07;
    }

    protected void setSrvoFlexString07(String inSrvoFlexString07) {
        srvoFlexString07 = inSrvoFlexString07;
    }

    public String getSrvoFlexString08() {
        return srvoFlexString08;
    }

    protected void setSrvoFlexString08(String inSrvoFlexString08) {
        srvoFlexString08 = inSrvoFlexString08;
    }

    public String getSrvoFlexString09() {
        return srvoFlexString09;
    }

    protected void setSrvoFlexString09(String inSrvoFlexString09) {
        srvoFlexString09 = inSrvoFlexString09;
    }

    public String getSrvoFlexString10() {
        return srvoFlexString10;
    }

    protected void setSrvoFlexString10(String inSrvoFlexString10) {
        srvoFlexString10 = inSrvoFlexString10;
    }

    public Double getSrvoFlexDouble01() {
        return srvoFlexDouble01;
    }

    protected void setSrvoFlexDouble01(Double inSrvoFlexDouble01) {
        srvoFlexDouble01 = inSrvoFlexDouble01;
    }

    public Double getSrvoFlexDouble02() {
        return srvoFlexDouble02;
    }

    protected void setSrvoFlexDouble02(Double inSrvoFlexDouble02) {
        srvoFlexDouble02 = inSrvoFlexDouble02;
    }

    public Double getSrvoFlexDouble03() {
        return srvoFlexDouble03;
    }

    protected void setSrvoFlexDouble03(Double inSrvoFlexDouble03) {
        srvoFlexDouble03 = inSrvoFlexDouble03;
    }

    public Double getSrvoFlexDouble04() {
        return srvoFlexDouble04;
    }

    protected void setSrvoFlexDouble04(Double inSrvoFlexDouble04) {
        srvoFlexDouble04 = inSrvoFlexDouble04;
    }

    public Double getSrvoFlexDouble05() {
        return srvoFlexDouble05;
    }

    protected void setSrvoFlexDouble05(Double inSrvoFlexDouble05) {
        srvoFlexDouble05 = inSrvoFlexDouble05;
    }

    public Date getSrvoFlexDate01() {
        return srvoFlexDate01;
    }

    protected void setSrvoFlexDate01(Date inSrvoFlexDate01) {
        srvoFlexDate01 = inSrvoFlexDate01;
    }

    public Date getSrvoFlexDate02() {
        return srvoFlexDate02;
    }

    protected void setSrvoFlexDate02(Date inSrvoFlexDate02) {
        srvoFlexDate02 = inSrvoFlexDate02;
    }

    public Date getSrvoFlexDate03() {
        return srvoFlexDate03;
    }

    protected void setSrvoFlexDate03(Date inSrvoFlexDate03) {
        srvoFlexDate03 = inSrvoFlexDate03;
    }

    public Date getSrvoFlexDate04() {
        return srvoFlexDate04;
    }

    protected void setSrvoFlexDate04(Date inSrvoFlexDate04) {
        srvoFlexDate04 = inSrvoFlexDate04;
    }

    public Date getSrvoFlexDate05() {
        return srvoFlexDate05;
    }

    protected void setSrvoFlexDate05(Date inSrvoFlexDate05) {
        srvoFlexDate05 = inSrvoFlexDate05;
    }

    public ScopedBizUnit getSrvoBillingParty() {
        return srvoBillingParty;
    }

    protected void setSrvoBillingParty(ScopedBizUnit inSrvoBillingParty) {
        srvoBillingParty = inSrvoBillingParty;
    }

    public ScopedBizUnit getSrvoLine() {
        return srvoLine;
    }

    protected void setSrvoLine(ScopedBizUnit inSrvoLine) {
        srvoLine = inSrvoLine;
    }

    public Facility getSrvoFacility() {
        return srvoFacility;
    }

    protected void setSrvoFacility(Facility inSrvoFacility) {
        srvoFacility = inSrvoFacility;
    }

    //
    // END ACCESSOR METHODS
    //
}
