/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

/**
 * How a field's values are checked; MIXED: the letter case is kept as typed.
 */
public interface IValidationModel {

    LetterCase MIXED = LetterCase.MIXED;
}
