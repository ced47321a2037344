package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.reference.ContactInfo;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;

import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Contact details of a cargo service order for one address type.
 */
public class CargoServiceOrderAddress extends CargoServiceOrderAddressHbr implements IArchiveable {

	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		// Both local checks run after the parent validation, and a violation from either is
		// chained onto the parent's result rather than replacing it.
		BizViolation bv = super.validateChanges(inChanges);
		try {
			// Uniqueness is checked first; if it throws, the billing party check is skipped for
			// this change.
			validateUniqueness(inChanges);
			validateBillingParty(inChanges);
		} catch (BizViolation inBizViolation) {
			bv = inBizViolation.appendToChain(bv);
		}
		return bv;
	}

	/**
	 * Validate if the new selected contact is same as the CSO's initial bill-to party when BILL_TO address type contact is modified.
	 * @param inChanges 
	 * @throws BizViolation
	 */
	private void validateBillingParty(FieldChanges inChanges) throws BizViolation {
		// BILL_TO is changed and address details are selected
		if ((inChanges.hasFieldChange(ServiceOrderField.CRGSOADDR_BZU) || inChanges.hasFieldChange(OrdersField.CRGSOADDR_TYPE))
				&& CargoServiceOrderAddressTypeEnum.BILL_TO.equals(getCrgsoaddrType())) {
			// With no billing party on the order, any BILL_TO contact is accepted.
			if (getCrgsoaddrCargoServiceOrder().getSrvoBillingParty() != null) {
				if (!getCrgsoaddrCargoServiceOrder().getSrvoBillingParty().equals(getCrgsoaddrBzu())) {
					// The new party may be null; it is then reported as null next to the order's
					// billing party id.
					String billToParty = getCrgsoaddrBzu() == null ? null : getCrgsoaddrBzu().getBzuId();
					throw BizViolation.create(
							OrdersPropertyKeys.ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS, null, getCrgsoaddrCargoServiceOrder()
									.getSrvoBillingParty().getBzuId(), billToParty);
				}
			}
		}
	}

	/**
	 * Method to create/update a contact to a CSO object
	 * @param inCrgso
	 * @param inCtInfoVao
	 * @return CargoServiceOrderAddress
	 */
	@Nullable
	public static CargoServiceOrderAddress createOrUpdateCargoServiceOrderAddress(CargoServiceOrder inCrgso, ValueObject inCtInfoVao) {
		// A null VAO means no contact is given; nothing is created and null is returned.
		if (inCtInfoVao == null)
			return null;

		CargoServiceOrderAddressTypeEnum addrtype = (CargoServiceOrderAddressTypeEnum) inCtInfoVao
				.getFieldValue(OrdersField.CRGSOADDR_TYPE);
		// Looks up the existing row by type and order, so at most one address per type is
		// expected; more than one match would fail in getUniqueEntityByDomainQuery.
		CargoServiceOrderAddress crgsoaddr = findCargoServiceOrderAddress(addrtype, inCrgso);
		// An update happens only when the VAO carries a gkey and a row of that type exists; a gkey
		// with no matching row, or a match with no gkey, falls through to creating a new address.
		if (inCtInfoVao.getFieldValue(OrdersField.CRGSOADDR_GKEY) != null && crgsoaddr != null) {
			crgsoaddr.updateContactInfoFromVao(inCtInfoVao);
		} else {
			// The business unit gkey and id are cleared before a new row is built from the VAO, so
			// a new address never takes its party from these two fields.
			inCtInfoVao.unsetFieldValue(ServiceOrderField.CRGSOADDR_CT_BZU_GKEY);
			inCtInfoVao.unsetFieldValue(ServiceOrderField.CRGSOADDR_CT_BZU_ID);
			crgsoaddr = createCargoServiceOrderAddress(inCrgso, inCtInfoVao);
		}
		return crgsoaddr;
	}

	/**
	 * Method to find or create a contact to a CSO object
	 * @param inTypeEnum
	 * @param inCrgso
	 * @param inBzu
	 * @param inCtInfo
	 * @return
	 */
	public static CargoServiceOrderAddress findOrCreateCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum inTypeEnum, CargoServiceOrder inCrgso,
			ScopedBizUnit inBzu, ContactInfo inCtInfo) {
		CargoServiceOrderAddress crgsoaddr = findCargoServiceOrderAddress(inTypeEnum, inCrgso);
		// A new row is saved only when none exists for this type; an existing one is returned as
		// it stands, and the given party and contact are ignored.
		if (crgsoaddr == null) {
			crgsoaddr = createCargoServiceOrderAddress(inTypeEnum, inCrgso, inBzu, inCtInfo);
		}
		return crgsoaddr;
	}

	/**
	 * Find corresponding contact details of CSO for a particular type.
	 * @param inTypeEnum
	 * @param inCrgso
	 * @return CargoServiceOrderAddress
	 */
	@Nullable
	public static CargoServiceOrderAddress findCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum inTypeEnum, CargoServiceOrder inCrgso) {
		DomainQuery dq = QueryUtils
				.createDomainQuery(CargoServiceOrderAddress.class.getSimpleName())
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOADDR_TYPE, inTypeEnum))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOADDR_CARGO_SERVICE_ORDER, inCrgso.getSrvoGkey()));
		return (CargoServiceOrderAddress) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}

	/**
	 * Utility method to get all addresses of a CSO in the form of Value Holder
	 * @param inCrgso A CargoServiceOrder object
	 * @return Array of {@link ValueHolder}, or null if there are none
	 */
	public static ValueHolder[] getCargoServiceOrderAddressesAsVao(CargoServiceOrder inCrgso) {

		Set addresses = inCrgso.getCrgsoAddresses();
		ValueHolder[] resultArray = new ValueHolder[0];

		if (addresses != null) {
			Object[] vaoArray = addresses.toArray();
			// Sized from the set, so every slot is filled once per element and none is left null.
			resultArray = new ValueHolder[addresses.size()];
			// Enter each element into the ValueObject Array
			int j = 0;
			for (int i = 0; i < vaoArray.length; i++) {
				CargoServiceOrderAddress address = (CargoServiceOrderAddress) vaoArray[i];
				ValueObject vao = address.getValueObject();
				String ctName = null;
				String stateCode = null;
				String cntryCode = null;
				String city = null;
				String bzuId = null;
				if (address.getCrgsoaddrBzu() != null) {
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_BZU_ID, address.getCrgsoaddrBzu().getBzuId());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_BZU_GKEY, address.getCrgsoaddrBzu().getBzuGkey());
					bzuId = address.getCrgsoaddrBzu().getBzuId();
				}
				if (address.getCrgsoaddrCtct() != null) {
					ctName = address.getCrgsoaddrCtct().getCtctName();
					city = address.getCrgsoaddrCtct().getCtctCity();
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_ADDR1, address.getCrgsoaddrCtct().getCtctAddressLine1());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_ADDR2, address.getCrgsoaddrCtct().getCtctAddressLine2());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_ADDR3, address.getCrgsoaddrCtct().getCtctAddressLine3());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_MAIL_CODE, address.getCrgsoaddrCtct().getCtctMailCode());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_EMAIL, address.getCrgsoaddrCtct().getCtctEmailAddress());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_FAX, address.getCrgsoaddrCtct().getCtctFax());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_TEL, address.getCrgsoaddrCtct().getCtctTel());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_SMS, address.getCrgsoaddrCtct().getCtctSms());
					vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_WEBSITE, address.getCrgsoaddrCtct().getCtctWebSiteURL());
					if (address.getCrgsoaddrCtct().getCtctState() != null) {
						stateCode = address.getCrgsoaddrCtct().getCtctState().getStateCode();
						vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_STATE_GKEY, address.getCrgsoaddrCtct().getCtctState().getStateGkey());
					}
					if (address.getCrgsoaddrCtct().getCtctCountry() != null) {
						cntryCode = address.getCrgsoaddrCtct().getCtctCountry().getCntryCode();
					}
				}
				// BZU and state are always overwritten, even with null, while the other fields
				// keep any value the VAO already holds.
				vao.setFieldValue(ServiceOrderField.CRGSOADDR_BZU, bzuId);
				vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_NAME, ctName);
				vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_CITY, city);
				vao.setFieldValue(ServiceOrderField.CRGSOADDR_CT_STATE, stateCode);
				vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_STATE_CODE, stateCode);
				vao.setFieldIfNotPresent(ServiceOrderField.CRGSOADDR_CT_COUNTRY, cntryCode);
				resultArray[j++] = vao;
			}
		}
		// A set that is null or empty gives null rather than an empty array, so callers must check
		// for null.
		return (resultArray.length == 0) ? null : resultArray;
	}

	//creates a contact
	private static CargoServiceOrderAddress createCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum inTypeEnum,
			CargoServiceOrder inCrgso, ScopedBizUnit inBzu, ContactInfo inCtInfo) {
		CargoServiceOrderAddress crgsoaddr = new CargoServiceOrderAddress();
		crgsoaddr.setCrgsoaddrCargoServiceOrder(inCrgso);
		crgsoaddr.setCrgsoaddrBzu(inBzu);
		crgsoaddr.setCrgsoaddrType(inTypeEnum);
		crgsoaddr.setCrgsoaddrCtct(inCtInfo);
		// Saved at once so later queries by type and order find it within the same session.
		HibernateApi.getInstance().saveOrUpdate(crgsoaddr);
		return crgsoaddr;
	}

	/**
	 * Utility method to create a CargoServiceOrderAddress given instances of the CSO and ValueObject
	 * @param inCrgso The CargoServiceOrder which is to be linked to the new CSO
	 * @param inCtInfoVao ValueObject containing the required fields
	 * @return The CargoServiceOrderAddress object which gets created
	 */
	public static CargoServiceOrderAddress createCargoServiceOrderAddress(CargoServiceOrder inCrgso, ValueHolder inCtInfoVao) {
		CargoServiceOrderAddress crgsoaddr = new CargoServiceOrderAddress();
		crgsoaddr.setCrgsoaddrCargoServiceOrder(inCrgso);
		crgsoaddr.updateContactInfoFromVao(inCtInfoVao);
		// Type, party and contact come only from the VAO fields that updateContactInfoFromVao
		// copies.
		HibernateApi.getInstance().saveOrUpdate(crgsoaddr);
		return crgsoaddr;
	}

	/**
	 * Util to check if a contact with given address type exists in a list of contacts
	 * @param inTypeEnum
	 * @param inCtInfoVaos
	 * @return
	 */
	public static boolean isAddrTypeExist(CargoServiceOrderAddressTypeEnum inTypeEnum, ValueHolder[] inCtInfoVaos) {

		// A null array counts as no contacts and gives false.
		if (inCtInfoVaos != null) {
			for (ValueHolder vh : inCtInfoVaos) {
				if (inTypeEnum.equals(vh.getFieldValue(OrdersField.CRGSOADDR_TYPE))) {
					return true;
				}
			}
		}
		return false;
	}

	//Method to validate for duplicate contact types added on UI
	private void validateUniqueness(FieldChanges inChanges) throws BizViolation {
		if (inChanges.hasFieldChange(OrdersField.CRGSOADDR_TYPE) || inChanges.hasFieldChange(OrdersField.CRGSOADDR_BZU)
				|| inChanges.hasFieldChange(OrdersField.CRGSOADDR_CARGO_SERVICE_ORDER)) {
			// Scans the order's loaded addresses; the set may already hold this entity, so the
			// gkey test below keeps an existing row from clashing with itself.
			boolean isExists = findIfAddressExists(getCrgsoaddrType());

			DomainQuery dq = QueryUtils.createDomainQuery(getEntityName()).addDqPredicate(
					PredicateFactory.eq(OrdersField.CRGSOADDR_TYPE, getCrgsoaddrType()));
			dq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOADDR_CARGO_SERVICE_ORDER, getCrgsoaddrCargoServiceOrder().getSrvoGkey()));

			Object pkValue = getPrimaryKey();
			if (pkValue != null) {
				dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
			}
			// Unsaved rows are checked against the loaded addresses, saved rows against the other stored rows of the order.
			if ((isExists && (getCrgsoaddrGkey() == null))
					|| (getCrgsoaddrGkey() != null && HibernateApi.getInstance().existsByDomainQuery(dq))) {
				throw BizViolation.create(FrameworkPropertyKeys.CRUD__DUPLICATE_NATURAL_KEY, null, OrdersField.CRGSOADDR_TYPE, getCrgsoaddrType());
			}
		}
	}

	/*Method to find through the Existing ContactInfo and check for existence of same type of new addition.*/
	private boolean findIfAddressExists(CargoServiceOrderAddressTypeEnum inCrgsoaddrType) {
		// Assumes the address is already linked to an order; a null order fails here.
		Set addresses = this.getCrgsoaddrCargoServiceOrder().getCrgsoAddresses();
		if (addresses != null) {
			Object[] vaoArray = addresses.toArray();
			for (Object crgsoaddr : vaoArray) {
				CargoServiceOrderAddress addr = (CargoServiceOrderAddress) crgsoaddr;
				if (inCrgsoaddrType.equals(addr.getCrgsoaddrType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Accepts a Value Object to fill in only those fields that are present in the VAO object
	 * @param inContactVao A Value Object that has field-value pairs differing from the present state of the object
	 */
	private void updateContactInfoFromVao(ValueHolder inContactVao) {
		if (inContactVao == null)
			return;
		for (Iterator itr = inContactVao.getFields().iterator(); itr.hasNext();) {
			MetafieldId field = (MetafieldId) itr.next();
			// Only fields known to the persistence layer with a non-null value are copied, so a
			// null in the VAO never clears a stored value.
			if ((HiberCache.getFieldType(field.getFieldId()) != null) && (inContactVao.getFieldValue(field) != null)) {
				setFieldValue(field, inContactVao.getFieldValue(field));
			}
		}
	}

	public Class getArchiveClass() {
		return ArchiveCargoServiceOrderAddress.class;
	}

	/* (non-Javadoc)
	 * @see IArchiveable#doArchive()
	 */
	public boolean doArchive() {
		UserContext userContext = ContextHelper.getThreadUserContext();
		// Archiving before purge follows the cargo service order setting for the current thread's
		// user context.
		return ArgoConfig.ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
	}

}
