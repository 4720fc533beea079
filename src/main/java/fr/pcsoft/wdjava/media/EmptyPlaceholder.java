/*
 * Declares a package-private class with no members, state or behaviour.
 */
package fr.pcsoft.wdjava.media;

class EmptyPlaceholder
{
}
