/*
 * A single check of whether a condition currently holds.
 */
package fr.pcsoft.wdjava.media;

public interface MediaCondition {
    public boolean isEnabled();
}
