/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.navigation;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.command.ICommand;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.FormVariform;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.util.BizFailure;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's navigation tree: the nodes a module ships in its navigation file (a node's id, its parent, and the
 * screen it opens: a class and the String arguments it is made with), the table variforms its screens list and
 * the form variforms' titles and fields.
 * Opening a node makes its screen and opens it: a table screen makes its view (its actions, then its rows), a
 * command runs. The file also names the screen each registered action of the screens opens on the selected rows
 * (an inspector, made with a row's key, or a command run on the rows): as a command provider, the tree registers
 * those commands.
 */
public class NavigationTree implements IUiEntityCommandProvider {

    private static final NavigationTree INSTANCE = new NavigationTree();

    private final Map<NavigationId, Node> _nodes = new LinkedHashMap<NavigationId, Node>();
    private final Map<UserAction, String> _commandScreens = new LinkedHashMap<UserAction, String>();

    public static NavigationTree getInstance() {
        return INSTANCE;
    }

    /** Reads a navigation file from the class path: its table and form variforms and its nodes (a node read again is replaced). */
    public synchronized void load(String inResource) {
        Element root;
        InputStream in = NavigationTree.class.getClassLoader().getResourceAsStream(inResource);
        if (in == null) {
            throw BizFailure.create("no navigation file " + inResource + " on the class path");
        }
        try {
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw BizFailure.create("cannot read the navigation file " + inResource + ": " + e);
        }
        NodeList variforms = root.getElementsByTagName("tableVariform");
        for (int i = 0; i < variforms.getLength(); i++) {
            Element variform = (Element) variforms.item(i);
            List<MetafieldId> fields = new ArrayList<MetafieldId>();
            for (String field : variform.getAttribute("fields").trim().split("\\s+")) {
                if (!field.isEmpty()) {
                    fields.add(MetafieldIdFactory.valueOf(field));
                }
            }
            TableVariform.define(variform.getAttribute("id"), variform.getAttribute("entity"),
                    variform.hasAttribute("form") ? variform.getAttribute("form") : null, fields.toArray(new MetafieldId[fields.size()]));
        }
        NodeList forms = root.getElementsByTagName("formVariform");
        for (int i = 0; i < forms.getLength(); i++) {
            Element form = (Element) forms.item(i);
            com.talbero.framework.metafields.MetafieldIdList fields = new com.talbero.framework.metafields.MetafieldIdList();
            for (String field : form.getAttribute("fields").trim().split("\\s+")) {
                if (!field.isEmpty()) {
                    fields.add(MetafieldIdFactory.valueOf(field));
                }
            }
            FormVariform.define(form.getAttribute("id"), form.hasAttribute("title") ? form.getAttribute("title") : null,
                    form.hasAttribute("titleField") ? MetafieldIdFactory.valueOf(form.getAttribute("titleField")) : null).setFields(fields);
        }
        NodeList nodes = root.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            NodeList argElements = element.getElementsByTagName("arg");
            String[] args = new String[argElements.getLength()];
            for (int j = 0; j < args.length; j++) {
                args[j] = argElements.item(j).getTextContent().trim();
            }
            NavigationId id = NavigationId.getInstance(element.getAttribute("id"));
            _nodes.put(id, new Node(element.hasAttribute("parent") ? NavigationId.getInstance(element.getAttribute("parent")) : null,
                    element.hasAttribute("screen") ? element.getAttribute("screen") : null, args));
        }
        NodeList commands = root.getElementsByTagName("command");
        for (int i = 0; i < commands.getLength(); i++) {
            Element command = (Element) commands.item(i);
            _commandScreens.put(new UserAction(command.getAttribute("action")), command.getAttribute("screen"));
        }
    }

    /** Registers, for each action the navigation files name, the command opening its screen on the selected rows. */
    public synchronized void register(IUiEntityCommandRegistry inRegistry) {
        for (Map.Entry<UserAction, String> entry : _commandScreens.entrySet()) {
            inRegistry.register(entry.getKey(), new OpenScreenCommand(entry.getValue()));
        }
    }

    /** The parent of the node (null for a root or an unknown node). */
    public synchronized NavigationId getParent(NavigationId inId) {
        Node node = _nodes.get(inId);
        return node == null ? null : node.getParent();
    }

    /**
     * Opens the screen of the node, as a click on it does: makes the screen with the node's arguments and opens it
     * (a table screen makes its view, a command runs). Fails for a node that is not in the tree or opens no screen.
     */
    public Object open(NavigationId inId) {
        Node node;
        synchronized (this) {
            node = _nodes.get(inId);
        }
        if (node == null || node.getScreen() == null) {
            throw BizFailure.create("navigation node " + inId + (node == null ? " is not in the navigation tree" : " opens no screen"));
        }
        Object screen = node.makeScreen();
        if (screen instanceof ITableViewController) {
            ((ITableViewController) screen).getTableView();
        } else if (screen instanceof ICommand) {
            ((ICommand) screen).execute();
        }
        return screen;
    }

    /**
     * Opens the screen of the class on each selected row: the screen is made with the row's key and its view is
     * built (an inspector: its panes and tabs), as its window shows it.
     */
    public static class OpenScreenCommand extends AbstractEntityCommand implements IUiEntityCommand {
        private final String _screen;
        private final List<Object> _opened = new ArrayList<Object>();

        OpenScreenCommand(String inScreen) {
            _screen = inScreen;
        }

        public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
            super.execute(inEntityName, inPrimaryKeys);
            try {
                Class screenClass = Class.forName(_screen);
                if (com.talbero.framework.presentation.command.IEntityCommand.class.isAssignableFrom(screenClass)) {
                    // a command (a form opened on the selected rows) is made anew and run on them all
                    com.talbero.framework.presentation.command.IEntityCommand command =
                            (com.talbero.framework.presentation.command.IEntityCommand) screenClass.getConstructor().newInstance();
                    _opened.add(command);
                    command.execute(inEntityName, inPrimaryKeys);
                    return;
                }
                for (Serializable key : inPrimaryKeys) {
                    Object screen = screenClass.getConstructor(Serializable.class).newInstance(key);
                    screen.getClass().getMethod("getComponent").invoke(screen);
                    _opened.add(screen);
                }
            } catch (InvocationTargetException e) {
                throw BizFailure.wrap(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw BizFailure.create("cannot make the screen " + _screen + " on the keys: " + e);
            }
        }

        public int getPrimaryKeySupport() {
            return PK_SUPPORT_ONE | PK_SUPPORT_MANY;
        }

        /** The screens opened, in order. */
        public List<Object> getOpenedScreens() {
            return new ArrayList<Object>(_opened);
        }
    }

    private static class Node {
        private final NavigationId _parent;
        private final String _screen;
        private final String[] _args;

        Node(NavigationId inParent, String inScreen, String[] inArgs) {
            _parent = inParent;
            _screen = inScreen;
            _args = inArgs;
        }

        NavigationId getParent() {
            return _parent;
        }

        String getScreen() {
            return _screen;
        }

        /** The screen class made with the constructor taking the node's arguments, all Strings. */
        Object makeScreen() {
            Class[] types = new Class[_args.length];
            Arrays.fill(types, String.class);
            try {
                Constructor constructor = Class.forName(_screen).getConstructor(types);
                return constructor.newInstance((Object[]) _args);
            } catch (InvocationTargetException e) {
                throw BizFailure.wrap(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw BizFailure.create("cannot make the screen " + _screen + " of " + _args.length + " String arguments: " + e);
            }
        }
    }
}
