/*
 * Native allocator for WDCodeBarresJNI: one form creates a fresh instance, the other passes an
 * existing native handle to the constructor.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.allocation.NativeAllocator;

final class CodeBarresJniAllocator implements NativeAllocator<WDCodeBarresJNI> {
	@Override
	public WDCodeBarresJNI allocate() {
		return new WDCodeBarresJNI();
	}

	@Override
	public WDCodeBarresJNI allocate(long p_lHandle) {
		return new WDCodeBarresJNI(p_lHandle);
	}
}
//FIN UNIT CodeBarresJniAllocator
