/*
 * Holds an equipment ISO group, a nominal length and a nominal height as one value, so triplets
 * with the same three parts compare equal and hash alike and can serve as keys in hash-based
 * collections.
 */
package com.talbero.orders.business;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;

public class EqTypeTriplet {


  public EqTypeTriplet(EquipIsoGroupEnum inIsoGroup, EquipNominalLengthEnum inLength, EquipNominalHeightEnum inHeight) {
    _isoGroup = inIsoGroup;
    _length = inLength;
    _height = inHeight;
  }

  public EquipIsoGroupEnum getIsoGroup() {
    return _isoGroup;
  }

  public EquipNominalLengthEnum getLength() {
    return _length;
  }

  public EquipNominalHeightEnum getHeight() {
    return _height;
  }


  /**
   * Compares height, ISO group and length in turn, treating two nulls in the same slot as equal;
   * because the classes must match exactly, a subclass instance never equals a base instance.
   */
  @SuppressWarnings({"NonFinalFieldReferenceInEquals"})
  @Override
  public boolean equals(Object inObject) {
    if (this == inObject) {
      return true;
    }
    if (inObject == null || getClass() != inObject.getClass()) {
      return false;
    }

    EqTypeTriplet that = (EqTypeTriplet)inObject;

    if (_height != null ? !_height.equals(that.getHeight()) : that.getHeight() != null) {
      return false;
    }
    if (_isoGroup != null ? !_isoGroup.equals(that.getIsoGroup()) : that.getIsoGroup() != null) {
      return false;
    }
    if (_length != null ? !_length.equals(that.getLength()) : that.getLength() != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    // Folds group, length and height with multiplier 29, and a null part counts as 0, so a triplet
    // with all parts null hashes to 0.
    result = _isoGroup != null ? _isoGroup.hashCode() : 0;
    result = 29 * result + (_length != null ? _length.hashCode() : 0);
    result = 29 * result + (_height != null ? _height.hashCode() : 0);
    return result;
  }

  private EquipIsoGroupEnum _isoGroup;
  private EquipNominalLengthEnum _length;
  private EquipNominalHeightEnum _height;
}
