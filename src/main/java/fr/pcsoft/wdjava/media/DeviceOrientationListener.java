/*
 * Stores each orientation angle Android reports into the CameraController's deviceOrientation
 * field, overwriting the previous value, including the unknown-orientation value
 * OrientationEventListener sends when the device lies flat.
 */
package fr.pcsoft.wdjava.media;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener
{
    final CameraController cameraController;

    DeviceOrientationListener(final CameraController cameraController, final Context context)
    {
        super(context);
        this.cameraController = cameraController;
    }

    @Override
    public void onOrientationChanged(final int orientation)
    {
        cameraController.deviceOrientation = orientation;
    }
}
