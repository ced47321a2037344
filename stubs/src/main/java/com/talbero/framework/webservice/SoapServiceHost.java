/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The host's SOAP web services (axis 1.4): at the start it deploys the services of a module's WSDD file and
 * serves them over HTTP on this machine at http://host:port/apex/services/name (host and port are settings of the
 * bean; port 0: a free port, see getPort). Each call runs in a unit of
 * work of the caller's user context (the user of HTTP basic authentication, else the system user).
 */
public class SoapServiceHost implements InitializingBean, DisposableBean {

    public static final String CONTEXT_PATH = "/apex/services/";

    private String _deployment;
    private String _host;
    private int _port;
    private AxisServer _engine;
    private HttpServer _server;

    public void setDeployment(String inDeployment) {
        _deployment = inDeployment;
    }

    public void setHost(String inHost) {
        _host = inHost;
    }

    public void setPort(int inPort) {
        _port = inPort;
    }

    public int getPort() {
        return _server == null ? _port : _server.getAddress().getPort();
    }

    public void afterPropertiesSet() throws IOException {
        InputStream wsdd = SoapServiceHost.class.getClassLoader().getResourceAsStream(_deployment);
        if (wsdd == null) {
            throw new IllegalStateException("no web service deployment " + _deployment + " on the classpath");
        }
        _engine = new AxisServer(new FileProvider(wsdd));
        try {
            _server = HttpServer.create(new InetSocketAddress(_host, _port), 0);
        } catch (IOException e) {
            LOGGER.error("cannot serve the SOAP web services on port " + _port + ": " + e);
            return;
        }
        _server.createContext(CONTEXT_PATH, new HttpHandler() {
            public void handle(HttpExchange inExchange) throws IOException {
                serve(inExchange);
            }
        });
        _server.start();
        LOGGER.info("SOAP web services at http://" + _host + ":" + getPort() + CONTEXT_PATH);
    }

    public void destroy() {
        if (_server != null) {
            _server.stop(0);
            _server = null;
        }
    }

    private void serve(HttpExchange inExchange) throws IOException {
        String service = inExchange.getRequestURI().getPath().substring(CONTEXT_PATH.length());
        MessageContext mc = new MessageContext(_engine);
        mc.setTargetService(service);
        mc.setRequestMessage(new Message(inExchange.getRequestBody(), false,
                inExchange.getRequestHeaders().getFirst("Content-Type"), null));
        final MessageContext call = mc;
        final AxisFault[] fault = new AxisFault[1];
        new PersistenceTemplate(callerOf(inExchange)).invokeRunnable(new Runnable() {
            public void run() {
                try {
                    _engine.invoke(call);
                } catch (AxisFault e) {
                    fault[0] = e;
                }
            }
        });
        Message response = fault[0] == null ? mc.getResponseMessage() : new Message(fault[0]);
        int status = fault[0] == null ? 200 : 500;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
        } catch (Exception e) {
            throw new IOException(e);
        }
        inExchange.getResponseHeaders().set("Content-Type", response.getContentType(mc.getSOAPConstants()));
        inExchange.sendResponseHeaders(status, body.size());
        OutputStream out = inExchange.getResponseBody();
        out.write(body.toByteArray());
        out.close();
    }

    private static UserContext callerOf(HttpExchange inExchange) {
        String auth = inExchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String user = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            String name = user.contains(":") ? user.substring(0, user.indexOf(':')) : user;
            return UserContextUtils.createUserContext(name, name, null);
        }
        return UserContextUtils.getSystemUserContext();
    }

    private static final Logger LOGGER = Logger.getLogger(SoapServiceHost.class);
}
