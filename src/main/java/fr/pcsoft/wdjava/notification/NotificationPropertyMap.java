/*
 * Turns the notification properties PROP_IDENTIFIANT through PROP_VISIBLESURECRANVERROUILLAGE into
 * case numbers 1 to 10 through an array indexed by enum ordinal; every other property maps to 0.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NotificationPropertyMap
{
  /**
   * The array is sized from the enum at class load, so every ordinal present at run time has a
   * slot, including constants not listed below.
   */
  static final int[] indexes = new int[EWDPropriete.values().length];
  static 
  {
    // Each lookup has its own try. A constant missing from the enum at run time throws
    // NoSuchFieldError, which leaves only that entry 0 instead of failing class loading, and the
    // lookups after it still run.
    try
    {
      indexes[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 1;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_NOM.ordinal()] = 2;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_DESCRIPTION.ordinal()] = 3;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_SON.ordinal()] = 4;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_PRIORITE.ordinal()] = 5;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_COULEURLED.ordinal()] = 6;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_VIBRATION.ordinal()] = 7;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_AFFICHAGELED.ordinal()] = 8;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_BADGEACTIF.ordinal()] = 9;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_VISIBLESURECRANVERROUILLAGE.ordinal()] = 10;
    }
    catch( NoSuchFieldError ex )
    {
    }
  }
}
