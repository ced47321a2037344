/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.util.HashMap;
import java.util.Map;

/**
 * A form variform: by id, its title, a format whose {0} is filled with the value of the title field of the entity
 * the form is opened on. The host reads them from the variform definitions; here they are defined with
 * define (an unknown id has no title).
 */
public class FormVariform {

    private static final Map<String, FormVariform> VARIFORMS = new HashMap<String, FormVariform>();

    private final String _id;
    private final String _titleFormat;
    private final MetafieldId _titleField;
    private MetafieldIdList _fields = new MetafieldIdList();

    private FormVariform(String inId, String inTitleFormat, MetafieldId inTitleField) {
        _id = inId;
        _titleFormat = inTitleFormat;
        _titleField = inTitleField;
    }

    /** Defines the form variform of the id: its title format and the field filling it. */
    public static synchronized FormVariform define(String inId, String inTitleFormat, MetafieldId inTitleField) {
        FormVariform variform = new FormVariform(inId, inTitleFormat, inTitleField);
        VARIFORMS.put(inId, variform);
        return variform;
    }

    /** The form variform of the id, or null when none is defined. */
    public static synchronized FormVariform find(String inId) {
        return VARIFORMS.get(inId);
    }

    public String getTitleFormat() {
        return _titleFormat;
    }

    public MetafieldId getTitleField() {
        return _titleField;
    }

    /** The fields of the form, in form order (a form without a layout strategy lays them out). */
    public MetafieldIdList getFields() {
        return _fields;
    }

    public FormVariform setFields(MetafieldIdList inFields) {
        _fields = inFields;
        return this;
    }

    public String toString() {
        return _id;
    }
}
