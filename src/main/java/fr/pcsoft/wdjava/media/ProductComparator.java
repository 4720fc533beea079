package fr.pcsoft.wdjava.media;

import java.util.Comparator;

class ProductComparator implements Comparator<String> {

	final CameraController owner;

	@Override
	public int compare(String obj1, String obj2) {
		return parseProduct(obj1) - parseProduct(obj2);
	}

	/**
	 * Produit des deux valeurs séparées par une tabulation (0 si le format n'est pas respecté).
	 */
	private int parseProduct(String obj) {
		int	p = obj.indexOf("\t");
		if (p <= 0 || p >= obj.length()-1) return 0;
		return fr.pcsoft.wdjava.core.StringConverter.toInt(obj.substring(0, p)) * fr.pcsoft.wdjava.core.StringConverter.toInt(obj.substring(p+1));
	}

	ProductComparator(CameraController owner) {
		this.owner = owner;
	}
}
//FIN UNIT ProductComparator
