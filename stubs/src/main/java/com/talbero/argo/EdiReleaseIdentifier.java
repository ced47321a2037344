/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiReleaseIdentifier {

    private com.talbero.argo.EdiCode[] _ediAdditionalEdiCodesArray;
    public com.talbero.argo.EdiCode[] getEdiAdditionalEdiCodesArray() {
        return _ediAdditionalEdiCodesArray == null ? new com.talbero.argo.EdiCode[0] : _ediAdditionalEdiCodesArray;
    }

    public com.talbero.argo.EdiCode getEdiAdditionalEdiCodesArray(int inIndex) {
        return _ediAdditionalEdiCodesArray[inIndex];
    }


    private String _releaseIdentifierNbr;
    public String getReleaseIdentifierNbr() {
        return _releaseIdentifierNbr;
    }

    public void setReleaseIdentifierNbr(String inReleaseIdentifierNbr) {
        _releaseIdentifierNbr = inReleaseIdentifierNbr;
    }

}
