/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class Placard extends com.talbero.framework.persistence.HibernatingEntity {

    private String _placardId;
    public String getPlacardId() {
        return _placardId;
    }

    public void setPlacardId(String inPlacardId) {
        _placardId = inPlacardId;
    }

    /** The kept placard of the id, or null. */
    public static com.talbero.inventory.business.imdg.Placard findPlacard(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("Placard"))) {
            if (inId != null && inId.equals(((Placard) o)._placardId)) {
                return (Placard) o;
            }
        }
        return null;
    }


    private String _placardText;
    public String getPlacardText() {
        return _placardText;
    }


    private Double _placardMinWtKg;

    /** The least weight (kg) of the goods from which the placard is to be shown. */
    public Double getPlacardMinWtKg() {
        return _placardMinWtKg;
    }

    /** Makes and keeps a placard of the id and text, shown from the weight given. */
    public static Placard createPlacard(String inId, String inText, double inMinWtKg) {
        Placard placard = new Placard();
        placard._placardId = inId;
        placard._placardText = inText;
        placard._placardMinWtKg = Double.valueOf(inMinWtKg);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(placard);
        return placard;
    }
}
