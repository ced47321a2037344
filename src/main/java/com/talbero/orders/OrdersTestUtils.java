/*
 * Static test helpers: parseDate turns text into a Date by a SimpleDateFormat pattern, and
 * deleteList hands each list element to ArgoUtils.carefulDelete.
 */
package com.talbero.orders;

import com.talbero.argo.business.api.ArgoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public final class OrdersTestUtils {

	private OrdersTestUtils() {
		super();
	}

	/**
	 * On a ParseException the stack trace is logged and null is returned instead of throwing, so
	 * callers must check for null.
	 */
	public static Date parseDate(String inDateStr, String inDateFormat){
		SimpleDateFormat sdf = new SimpleDateFormat(inDateFormat);
		try {
			return sdf.parse(inDateStr);
		} catch (ParseException e) {
            LOGGER.error("Stack Trace:: ",e);
		}
		return null;
	}

	public static void deleteList(final List inList){
		Iterator iterator = inList.iterator();
		while(iterator.hasNext()){
			ArgoUtils.carefulDelete(iterator.next());
		}
	}

    public static final Logger LOGGER = Logger.getLogger(OrdersTestUtils.class);

}
