/*
 * Object allocator that builds a new default WDCodeBarres on each allocate call.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.allocation.ObjectAllocator;

final class CodeBarresAllocator implements ObjectAllocator<WDCodeBarres> {
	@Override
	public WDCodeBarres allocate() {
		return new WDCodeBarres();
	}
}
//FIN UNIT CodeBarresAllocator
