/*
 * Drives the legacy android.hardware.Camera API for the base CameraController. It picks and
 * switches cameras by index and maps facing names to indexes. It computes preview and capture
 * rotations and locks or unlocks the device. When preview starts, it tries a focus parameter, and
 * if that throws, an AutoFocusManager takes over until stopPreview cancels it. cameraId is the
 * shared selection: -1 means not chosen yet, and openCameraDevice resolves it.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.OrientationEventListener;

import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;
import fr.pcsoft.wdjava.ui.utils.ScreenUtils;

import java.util.Iterator;

public class CameraController2 extends CameraController {
    /**
     * Exists only after the focus parameter failed in onPreviewReady. It is cancelled and cleared
     * in stopPreview.
     */
    protected AutoFocusManager autoFocusManager = null;

    private static final String[] strings = {
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray("")),
            decodeString(toDecodeArray(""))
    };

    @Override
    protected void setCameraId(int id) throws MediaException {
        // Valid ids run from 0 to count minus 1. With 2 cameras, id 2 throws.
        if (id < 0 || id >= getCameraCount()) {
            throw new MediaException(Messages.getMessage(strings[0]));
        }
        // With no open camera the id is only stored, to be used by the next open. Choosing the
        // same id does nothing more.
        if (null == this.camera || cameraId == id) {
            cameraId = id;
            return;
        }

        // Switching needs this order: release the old device, reset parameters, store the new id,
        // then open. Listeners are told to start again afterwards.
        releaseCamera();
        resetParameters();
        cameraId = id;
        openCamera();

        if (null == listeners || listeners.isEmpty()) {
            return;
        }

        Iterator<CaptureListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStart();
        }
    }

    @Override
    protected final int indexOfValue(String value) {
        // Returns the first index whose facing matches the name: strings[4] for back and
        // strings[3] for front. It returns -1 when nothing matches.
        int count = getCameraCount();
        for (int i = 0; i < count; i++) {
            int facing = getCameraFacing(i);
            switch (facing) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    if (value.equals(strings[4])) {
                        return i;
                    }
                    break;

                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    if (value.equals(strings[3])) {
                        return i;
                    }
                    break;
            }
        }
        return -1;
    }

    @Override
    protected void onPreviewReady() {
        try {
            // If the parameter is rejected, any earlier manager is cancelled before a new one is
            // made, so only one ever runs.
            setParameter(strings[2], new WDChaine(strings[1]));
        } catch (MediaException e) {
            // The parameter could not be applied: fall back on the manager
            if (autoFocusManager != null) {
                autoFocusManager.cancel();
                autoFocusManager = null;
            }
            autoFocusManager = new AutoFocusManager(camera);
        }
    }

    @Override
    protected Camera openCameraDevice() {
        // An unset id resolves to the first back-facing camera. If there is none but at least one
        // camera exists, index 0 is used.
        if (cameraId == -1) {
            int count = getCameraCount();
            for (int i = 0; i < count; ++i) {
                CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId == -1 && count > 0) {
                cameraId = 0;
            }
        }
        return Camera.open(cameraId);
    }

    @Override
    protected boolean canUseCamera(Camera camera) {
        // Always returns true after locking the device back to this process.
        camera.lock();
        return true;
    }

    @Override
    protected void updateDisplayRotation() {
        if (camera != null) {
            // Front cameras are mirrored, so the angle is negated. For a front camera with
            // orientation 270 and rotation 90, (270+90)%360 is 0, 360-0 is 360, and 360%360 gives
            // 0. For a back camera with orientation 90 and rotation 0, the result is 90.
            int rotation = ScreenUtils.getRotationDegrees(ActivityUtils.getCurrentActivity());
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayOrientation = (360 - (info.orientation + rotation) % 360) % 360;
            } else {
                displayOrientation = (360 + (info.orientation - rotation)) % 360;
            }
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    @Override
    protected boolean requiresRelease(Camera camera) {
        // Always returns true after unlocking the device.
        camera.unlock();
        return true;
    }

    @Override
    public String getParameterText(String name) throws MediaException {
        // Builds one entry per camera, with entries separated by strings[6]. Each entry is its
        // 1-based index, a tab, and the facing name. For a back camera then a front camera, this
        // gives "1\t"+strings[4]+strings[6]+"2\t"+strings[3].
        if (name.equals(strings[7])) {
            StringBuilder buffer = new StringBuilder();

            int count = getCameraCount();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    buffer.append(strings[6]);
                }

                int facing = getCameraFacing(i);
                buffer.append(i + 1).append("\t");
                switch (facing) {
                    case Camera.CameraInfo.CAMERA_FACING_BACK:
                        buffer.append(strings[4]);
                        continue;

                    case Camera.CameraInfo.CAMERA_FACING_FRONT:
                        buffer.append(strings[3]);
                        continue;
                }

                // Reached only for an unknown facing. The value is logged, and the entry keeps
                // only its number and tab.
                WDDebugLog.log(strings[5] + facing);
            }

            return buffer.toString();
        }

        return super.getParameterText(name);
    }

    @Override
    protected int getDisplayRotation() {
        // An unknown orientation counts as 0.
        if (deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            deviceOrientation = 0;
        }
        // This rounds to the nearest multiple of 90 and stores it back in the field. For example,
        // 100 gives 145/90=1, so 90, and 320 gives 365/90=4, so 360. The modulo below folds 360 to
        // 0.
        deviceOrientation = (90 * ((45 + deviceOrientation) / 90));
        CameraInfo localCameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraId, localCameraInfo);
        // For a front camera with orientation 270 and a device at 90, (360+180)%360 gives 180. A
        // back camera adds the device angle instead.
        if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 + (localCameraInfo.orientation - deviceOrientation)) % 360;
        }
        return (360 + (localCameraInfo.orientation + deviceOrientation)) % 360;
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    private int getCameraFacing(int cameraIndex) {
        CameraInfo localCameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraIndex, localCameraInfo);
        return localCameraInfo.facing;
    }

    @Override
    public void stopPreview() {
        // The manager is cancelled before the base class stops the preview.
        if (autoFocusManager != null) {
            autoFocusManager.cancel();
            autoFocusManager = null;
        }
        super.stopPreview();
    }

    @Override
    protected boolean shouldSkipSetting() {
        // Returns true only when the current camera faces the front.
        return getCameraFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Each char is XORed in place with a key picked by index modulo 5: 0x48, 0x0d, 0x51, 0x3a, and
     * 0x3f for remainder 4. The result is interned.
     */
    private static String decodeString(char[] string) {
        int len = string.length;
        for (int i = 0; len > i; i++) {
            int key = 0x3f;
            switch (i % 5) {
                case 0:
                    key = 0x48;
                    break;
                case 1:
                    key = 0x0d;
                    break;
                case 2:
                    key = 0x51;
                    break;
                case 3:
                    key = 0x3a;
                    break;
            }
            string[i] = (char) (string[i] ^ key);
        }
        return new String(string).intern();
    }

    /**
     * A one-char input is first XORed with 0x3f. Other inputs are returned unchanged.
     */
    private static char[] toDecodeArray(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x3f;
        }
        return array;
    }
}
