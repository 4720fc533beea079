/*
 * Media error with an optional numeric code. getErrorCode returns 0 unless the int constructor
 * supplied a code.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.WDException;

public class MediaException extends WDException {
    private int errorCode = 0;

    public MediaException(String msg) {
        super(msg);
    }

    public MediaException(String msg, String originalMsg) {
        super(msg, originalMsg);
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    public MediaException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }
}
