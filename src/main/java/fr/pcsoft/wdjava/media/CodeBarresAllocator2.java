/*
 * Allocator that creates new WDCodeBarresJNI objects. It reports type code 111 and says it is not
 * dynamic.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class CodeBarresAllocator2 implements IWDAllocateur {
    @Override
    public Class getClasseWD() {
        return WDCodeBarresJNI.class;
    }

    @Override
    public WDObjet creerInstance() {
        return new WDCodeBarresJNI();
    }

    @Override
    public int getTypeWL() {
        return 111;
    }

    @Override
    public boolean isDynamique() {
        return false;
    }
}
