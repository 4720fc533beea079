/*
 * Holds one frame's bounds, overlay size and raw data. isComplete is true only when all three are
 * non-null, and dirty is a public flag this class never reads.
 */
package fr.pcsoft.wdjava.media;

import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.utils.Dimension;

public final class ScanFrame
{
    public Rect bounds = null;
    public Dimension overlay = null;
    public byte[] data = null;
    public boolean dirty = false;

    public final boolean isComplete()
    {
        return bounds != null && overlay != null && data != null;
    }
}
