/*
 * Client-side JAX-RPC service for the orders port, giving its default address and a port stub at
 * that address or at a supplied URL.
 */
package com.talbero.www.services.ordersservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface OrdersService extends Service {
    public String getOrdersServicePortAddress();

    public OrdersServicePort getOrdersServicePort() throws ServiceException;

    public OrdersServicePort getOrdersServicePort(URL portAddress) throws ServiceException;
}
