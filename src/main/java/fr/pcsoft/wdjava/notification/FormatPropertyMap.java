/*
 * Turns property enum constants into small case numbers through an array indexed by ordinal:
 * PROP_TYPE gives 1 and so on up to PROP_MESSAGESECONDAIRE, which gives 5, while every other
 * property stays 0.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.EWDPropriete;

class FormatPropertyMap
{
  static final int[] indexes = new int[EWDPropriete.values().length];
  static 
  {
    // Each lookup has its own try, so a constant missing from the enum at run time throws
    // NoSuchFieldError only for its own entry. That entry stays 0, and class initialization still
    // succeeds.
    try
    {
      indexes[EWDPropriete.PROP_TYPE.ordinal()] = 1;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_TITRE.ordinal()] = 2;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_GRANDEICONE.ordinal()] = 3;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_CONTENU.ordinal()] = 4;
    }
    catch( NoSuchFieldError ex )
    {
    }

    try
    {
      indexes[EWDPropriete.PROP_MESSAGESECONDAIRE.ordinal()] = 5;
    }
    catch( NoSuchFieldError ex )
    {
    }
  }
}
